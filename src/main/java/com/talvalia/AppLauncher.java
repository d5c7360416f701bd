/*
 * Holds one app's description values, copied from a DescriptionBuilder, and starts that app on
 * Android. launch picks one of three paths: the package's default launch intent when neither
 * customActionName nor serviceName is set, a started service when only serviceName is set, and
 * otherwise an activity whose class is customActionName. getDescription builds a new ServiceInfo
 * on each call and copies only the non-empty lists and a non-null priority into it. getId builds a
 * whole description just to read its sid.
 */
package com.talvalia;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class AppLauncher implements AppEntry {

	public final String id;
	public final List<DeviceFlag> deviceFlags;
	public final List<Capability> capabilities;
	public final List<Condition> conditions;
	public final Short priority;
	public final String extraData;
	public final String customActionName;
	public final String serviceName;
	public final Context context;
	public final String packageName;

	public AppLauncher(DescriptionBuilder descriptionBuilder) {
		id = descriptionBuilder.id;
		deviceFlags = descriptionBuilder.deviceFlags;
		capabilities = descriptionBuilder.capabilities;
		conditions = descriptionBuilder.conditions;
		priority = descriptionBuilder.priority;
		// Only extraData goes through CommonUtils.checkValue; every other field is taken from the
		// builder as given.
		extraData = CommonUtils.checkValue(descriptionBuilder.extraData, "ServiceDescription");
		customActionName = descriptionBuilder.customActionName;
		serviceName = descriptionBuilder.serviceName;
		context = descriptionBuilder.context;
		packageName = descriptionBuilder.packageName;
	}

	@Override
	public String getPackageName() {
		return this.packageName;
	}

	@Override
	public void launch() {
		Intent launchIntent;
		StringBuilder message;
		Intent intent;
		// customActionName wins when both names are set, because the service branch below runs
		// only when customActionName is null.
		if (customActionName == null && serviceName == null) {
			message = new StringBuilder();
			message.append("Launching ");
			message.append(this.packageName);
			message.append(" with default launch intent");
			PlatformLog.debug("ServiceDescription", message.toString(), null);
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// A package that is not installed or has no launcher activity has no launch intent.
			if (launchIntent == null) {
				PlatformLog.error("ServiceDescription", "No launch intent for " + this.packageName, null);
				return;
			}
		} else if (customActionName == null) {
			message = new StringBuilder();
			message.append("Launching ");
			message.append(this.packageName);
			message.append(" with custom service launch ");
			message.append(serviceName);
			PlatformLog.debug("ServiceDescription", message.toString(), null);
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, serviceName);
			context.startService(intent);
			return;
		} else {
			message = new StringBuilder();
			message.append("Launching ");
			message.append(this.packageName);
			message.append(" with custom action launch ");
			message.append(customActionName);
			PlatformLog.debug("ServiceDescription", message.toString(), null);
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, customActionName);
			launchIntent = intent;
		}

		// Only the default-intent and custom-action paths reach this call.
		context.startActivity(launchIntent);
	}

	@Override // com.talvalia.AppEntry
	public ServiceInfo getDescription() {
		ServiceInfo description = new ServiceInfo();
		description.sid = id;
		// The lists must be non-null; an empty list leaves the description's device flags
		// untouched rather than setting an empty list.
		if (deviceFlags.size() != 0) {
			// Copies the list through an array so the description gets its own list built by
			// CommonUtils.toList.
			description.setDeviceFlags(CommonUtils.toList(deviceFlags.toArray(new DeviceFlag[deviceFlags.size()])));
		}

		if (capabilities.size() != 0) {
			description.setCapabilities(CommonUtils.toList(capabilities.toArray(new Capability[capabilities.size()])));
		}

		if (conditions.size() != 0) {
			description.conditions = CommonUtils.toList(conditions.toArray(new Condition[conditions.size()]));
			// Conditions are assigned directly rather than through a setter, so slot 2 of isSet is
			// marked here by hand.
			description.isSet[2] = true;
		}

		// A null priority leaves the description's priority unset.
		if (priority != null) {
			description.setPriority(priority);
		}

		description.extraData = extraData;
		return description;
	}

	@Override // com.talvalia.AppEntry
	public String getId() {
		// The sid always equals id, but it is read back through a full description built on each
		// call.
		return this.getDescription().sid;
	}
}
