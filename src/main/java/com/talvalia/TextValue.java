/*
 * A value object that holds one text string and returns it from getText.
 */
package com.talvalia;

public class TextValue extends BaseValue implements NamedValue {

    public String text;

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
