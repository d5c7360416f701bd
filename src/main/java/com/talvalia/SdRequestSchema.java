/*
 * Declares field headers for sd, id 1, and explorerIds, id 2, each with its type code.
 */
package com.talvalia;

import java.io.Serializable;

public final class SdRequestSchema implements Serializable {
  public static final FieldHeader SD_FIELD = new FieldHeader("sd", (byte) 12, (short) 1);
  public static final FieldHeader EXPLORER_IDS_FIELD = new FieldHeader("explorerIds", (byte) 15, (short) 2);
}
