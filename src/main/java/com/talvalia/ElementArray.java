package com.talvalia;

/** An array of elements read through an inner accessor. */
public class ElementArray {
    public Object[] elements;

    public abstract class Accessor {
        public Accessor(Object unused) {
        }

        public abstract Object get(int i);
    }
}
