package com.talvalia;

import java.io.IOException;

/** A node of data that writes itself to a {@link NodeWriter}. */
public abstract class DataNode implements Cloneable {
    @Override
    public abstract Object clone();

    public abstract void write(NodeWriter os) throws IOException;

    public abstract DataNode copy();
}
