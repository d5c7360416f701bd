package com.talvalia;

import java.util.Collections;
import java.util.List;

/**
 * Base class holding a name, an unmodifiable list of values and a flag.
 */
public abstract class NamedValueList implements Copyable<NamedValueList> {

    public final String name;

    /**
     * Unmodifiable view of the values.
     */
    public final List<String> values;

    public final boolean enabled;

    /**
     * Creates a new instance.
     * @param name The name
     * @param values List of values
     * @param enabled The flag value
     */
    public NamedValueList(String name, List<String> values, boolean enabled) {
        this.name = name;
        // This is a view, not a copy: later changes to the caller's list show through. A null list
        // throws NullPointerException.
        this.values = Collections.unmodifiableList(values);
        this.enabled = enabled;
    }
}
