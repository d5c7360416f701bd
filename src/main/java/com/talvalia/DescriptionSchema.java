/*
 * Declares the description field header with type code 12 and id 1.
 */
package com.talvalia;

import java.io.Serializable;

public final class DescriptionSchema implements Serializable {
  public static final FieldHeader DESCRIPTION_FIELD =
      new FieldHeader("description", (byte) 12, (short) 1);
}
