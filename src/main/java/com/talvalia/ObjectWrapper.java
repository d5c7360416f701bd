package com.talvalia;

import android.os.IInterface;

/** A value handed across a Binder call as a binder; ObjectWrapperImpl wraps and unwraps it. */
public interface ObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
}
