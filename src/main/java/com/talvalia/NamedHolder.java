package com.talvalia;

/**
 * Holder created with a name.
 */
public class NamedHolder extends Holder {

    public NamedHolder(String name) {
        // Sets the name field inherited from Holder after Holder's no-argument constructor has
        // run.
        this.name = name;
    }
}
