/*
 * Declares the dataProvider field header with type code 11 and id 1.
 */
package com.talvalia;

import java.io.Serializable;

public final class DataProviderSchema implements Serializable {
  public static final FieldHeader DATA_PROVIDER_FIELD =
      new FieldHeader("dataProvider", (byte) 11, (short) 1);
}
