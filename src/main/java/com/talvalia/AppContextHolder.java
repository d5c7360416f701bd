/*
 * Holds the application context of any context passed in, rejecting a null context or a null
 * application context.
 */
package com.talvalia;

import android.content.Context;

public final class AppContextHolder {
  public final Context appContext;

  public AppContextHolder(Context context) {
    Assertions.requireNonNull(context);
    Context applicationContext = context.getApplicationContext();
    Assertions.requireNonNull(applicationContext);
    appContext = applicationContext;
  }
}
