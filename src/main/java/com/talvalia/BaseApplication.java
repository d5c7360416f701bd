package com.talvalia;

import android.app.Application;

/**
 * Application base that MyApp extends.
 */
public class BaseApplication extends Application {
}
