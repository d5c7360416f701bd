package com.talvalia;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class Util {
  private Util() {}

  /** Lower case that does not depend on the default locale; null stays null. */
  @Nullable
  public static String toLowerInvariant(@Nullable String text) {
    return text == null ? null : text.toLowerCase(Locale.US);
  }
}
