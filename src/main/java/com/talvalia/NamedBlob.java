/*
 * A data node holding a name and a byte payload; clone and copy duplicate the array, so a copy
 * never shares it with this node.
 */
package com.talvalia;

import java.io.IOException;

public class NamedBlob extends DataNode {
  public final String name;
  public final byte[] data;

  public NamedBlob(String name, byte[] data) {
    this.name = name;
    this.data = data;
  }

  @Override
  public Object clone() {
    return new NamedBlob(name, data.clone());
  }

  @Override
  public void write(NodeWriter os) throws IOException {
    // header value derived from the payload length, then the payload itself
    os.writeByte(data.length + 128 - 1);
    // The header written above is data.length + 127, for example 130 for a 3-byte payload.
    os.writeBytes(data);
  }

  @Override
  public DataNode copy() {
    return new NamedBlob(name, data.clone());
  }
}
