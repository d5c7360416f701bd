package com.talvalia;

/** A locally declared service app that the registrar can describe and launch. */
public interface AppEntry {
    String getPackageName();

    void launch();

    ServiceInfo getDescription();

    String getId();
}
