/*
 * Mutable holder of every value an AppLauncher is made from. Each field starts as null until set,
 * including priority, which is a boxed Short.
 */
package com.talvalia;

import android.content.Context;

import java.util.List;

/** The values an AppLauncher is made from. */
public class DescriptionBuilder {
    public String id;
    public List<DeviceFlag> deviceFlags;
    public List<Capability> capabilities;
    public List<Condition> conditions;
    public Short priority;
    public String extraData;
    public String customActionName;
    public String serviceName;
    public Context context;
    public String packageName;
}
