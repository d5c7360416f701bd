package com.talvalia;

/** A screen the app shows: its name, class and id. */
public final class Endpoint {
    public final String name;
    public final String className;
    public final long id;

    public Endpoint(String name, String className, long id) {
        this.name = name;
        this.className = className;
        this.id = id;
    }
}
