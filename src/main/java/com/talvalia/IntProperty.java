/*
 * An int-valued Property adapter: set unboxes the Integer and forwards it to setIntValue, so a
 * null value throws NullPointerException.
 */
package com.talvalia;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setIntValue(T object, int value);

    @Override
    public void set(T object, Integer value) {
        setIntValue(object, value.intValue());
    }
}
