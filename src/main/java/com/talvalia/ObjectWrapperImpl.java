package com.talvalia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Wraps a value in a local binder, so that a call in the same process can hand it back. */
public final class ObjectWrapperImpl extends Binder implements ObjectWrapper {
    public final Object value;

    public ObjectWrapperImpl(Object value) {
        this.value = value;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The wrapper behind a binder read from a parcel, or null when it is not a local one. */
    public static ObjectWrapper asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof ObjectWrapper ? (ObjectWrapper) local : null;
    }

    public static Object unwrap(ObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapperImpl) {
            return ((ObjectWrapperImpl) wrapper).value;
        }
        throw new IllegalArgumentException("Not a local object wrapper: " + wrapper);
    }
}
