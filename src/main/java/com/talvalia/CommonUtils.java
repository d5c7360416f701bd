package com.talvalia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Patterns;
import android.webkit.WebView;

import java.util.List;
import java.util.Locale;

/**
 * App helpers (Wi-Fi name, play time text, URL check, store page, closing a dialog's WebView) and
 * those of the device platform (the local device, the registrar connection, service access).
 */
public final class CommonUtils {

    /** The connected Wi-Fi's name without its quotes, or "" when there is none or it can't be read. */
    public static String getWifiName(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Milliseconds as m:ss, or h:mm:ss from one hour on: 65000 gives "01:05", 3725000 "1:02:05". */
    public static String formatTime(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        long hours = seconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** Opens the app's page in the store app, or in the browser when no store app is there. */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** Starts the installed app, or opens its store page when it isn't installed. */
    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            openStorePage(context, packageName);
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    /** A dismissed dialog's WebView stops loading and is destroyed. */
    public static void onDismissWebView(WebView webView, DialogInterface dialog) {
        webView.stopLoading();
        webView.destroy();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A value made fit for a colon-separated route URI: surrounding quotes (as Wi-Fi SSIDs have)
     * and colons removed; null stays null.
     */
    public static String sanitize(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value.replace(":", "");
    }

    /** The value of a description field named by tag, as given. */
    public static String checkValue(String value, String tag) {
        return value;
    }

    @SafeVarargs
    public static <T> java.util.List<T> toList(T... items) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(items));
    }

    /** This device: one id for the process, this model's name, no routes unless withRoutes. */
    public static synchronized DeviceInfo getLocalDevice(boolean withRoutes) {
        if (localDevice == null) {
            localDevice = new DeviceInfo();
            localDevice.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
            localDevice.friendlyName = android.os.Build.MODEL;
            localDevice.routes = new java.util.HashMap<>();
        }
        DeviceInfo copy = new DeviceInfo(localDevice);
        if (!withRoutes) {
            copy.routes = null;
        }
        return copy;
    }

    static DeviceInfo localDevice;

    public static boolean isLocal(DeviceInfo device) {
        return device != null && getLocalDevice(false).uuid.equals(device.uuid);
    }

    public static String getDeviceLabel(DeviceInfo device) {
        return device == null ? "local" : device.friendlyName + "(" + device.uuid + ")";
    }

    public static String describeDevice(DeviceInfo device) {
        return device == null ? "local" : getDeviceLabel(device) + " routes=" + device.routes;
    }

    /** A service without an id is this app's bridge, reached on the app's own channel. */
    public static boolean isBridgeService(ServiceInfo service) {
        return service == null || isNullOrEmpty(service.sid);
    }

    public static boolean requiresEncryption(int security) {
        return (security & Capability.SECURE.value) != 0;
    }

    public static boolean isSupportedProtocol(String name) {
        return "bp".equals(name);
    }

    /** The protocol of that name over the transport, or null when unsupported. */
    public static Protocol newProtocol(String name, ConnectionTransport transport) {
        return isSupportedProtocol(name) ? new DefaultProtocol(transport, false, true) : null;
    }

    public interface StringWriter {
        void writeString(String text);
    }

    /** Writes text as its UTF-8 bytes, as the HTTP-like heads are. */
    public static StringWriter newStringWriter(ConnectionTransport transport) {
        return text -> {
            byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            transport.write(bytes, 0, bytes.length);
        };
    }

    public static void putDeviceExtra(DeviceInfo device, String key, String value) {
        if (value != null) {
            if (device.extras == null) {
                device.extras = new java.util.HashMap<>();
            }
            device.extras.put(key, value);
        }
    }

    /** The device type key that putDeviceExtra keeps for a caller. */
    public static String getDeviceKey(DeviceInfo device) {
        return device.extras == null ? null : device.extras.get("dev.amazon.device.type");
    }

    /** The registrar's description. */
    public static ServiceInfo createDefaultDescription() {
        return new ServiceInfo("registrar", "Registrar", DeviceFlag.ALL.value, 0, 0, (short) 1);
    }

    public static boolean hasFlag(int bits, Condition flag) {
        return (bits & flag.value) != 0;
    }

    public static boolean hasFlag(int bits, DeviceFlag flag) {
        return (bits & flag.value) != 0;
    }

    public static boolean hasFlag(int bits, Capability flag) {
        return (bits & flag.value) != 0;
    }

    /** A service the platform hosts in this process (object cache): never launched, never an app's. */
    public static boolean isSystemSid(String sid) {
        return sid != null && ObjectCacheTransport.cachedClients.containsKey(sid);
    }

    /** One of the platform core's own system services, as opposed to those of its service factories. */
    public static boolean isPlatformSid(String sid) {
        PlatformManager platform = PlatformManager.getInstance();
        return platform instanceof PlatformCoreManager && ((PlatformCoreManager) platform).systemServiceRegistry != null
                && ((PlatformCoreManager) platform).systemServiceRegistry.services.containsKey(sid);
    }

    /** The device the registrar knows under uuid, or null. */
    public static DeviceInfo findDevice(String uuid) {
        ConnectionManager<DiscoveryService, DiscoveryClient> registrar = getDiscoveryConnection();
        try {
            return registrar.getClient().getDevice(uuid);
        } catch (ServerException unknown) {
            return null;
        } finally {
            registrar.close();
        }
    }

    /** The registrar's description of the service the request names, or null. */
    public static ServiceInfo findServiceInfo(ConnectionRequest request) {
        ConnectionManager<DiscoveryService, DiscoveryClient> registrar = getDiscoveryConnection();
        try {
            java.util.List<ServiceInfo> found = registrar.getClient().findServices(request);
            return found == null || found.isEmpty() ? null : found.get(0);
        } finally {
            registrar.close();
        }
    }

    /** A connection to the registrar of this process, open. */
    public static ConnectionManager<DiscoveryService, DiscoveryClient> getDiscoveryConnection() {
        ConnectionManager<DiscoveryService, DiscoveryClient> registrar =
                new ConnectionManager<>(createDefaultDescription(), null);
        registrar.connectDefault();
        return registrar;
    }

    /** Puts a route of this device, as the one serving on that channel knows it. */
    public static synchronized void putLocalRoute(String channel, Route route) {
        getLocalDevice(false);
        localDevice.putRoute(channel, route);
    }

    public static String getLocalUuid() {
        return getLocalDevice(false).uuid;
    }

    /** Callback registrations are services named "wlink_cb_<n>[_<app>]" (RegistrarService). */
    public static boolean isCallback(ServiceInfo service) {
        return service != null && service.sid != null && service.sid.startsWith("wlink_cb_");
    }

    /** The DeviceFlag bits a device holds towards this one: LOCAL for itself, SAME_ACCOUNT for its account. */
    public static int getAccessLevel(DeviceInfo device) {
        if (isLocal(device)) {
            return DeviceFlag.LOCAL.value | DeviceFlag.SAME_ACCOUNT.value;
        }
        String account = getLocalDevice(false).accountHint;
        return account != null && account.equals(device.accountHint) ? DeviceFlag.SAME_ACCOUNT.value : DeviceFlag.ALL.value;
    }

    /** A LOCAL or LOCAL_ONLY service is for its own device, a SAME_ACCOUNT one for its account. */
    public static boolean isServiceAllowed(ServiceInfo service, int accessLevel) {
        if ((service.accessLevel & (DeviceFlag.LOCAL.value | DeviceFlag.LOCAL_ONLY.value)) != 0) {
            return (accessLevel & DeviceFlag.LOCAL.value) != 0;
        }
        return (service.accessLevel & DeviceFlag.SAME_ACCOUNT.value) == 0 || (accessLevel & DeviceFlag.SAME_ACCOUNT.value) != 0;
    }

    public static String callbackToString(CallbackDescription callback) {
        return callback == null ? "null" : describeDevice(callback.device) + "/"
                + (callback.description == null ? null : callback.description.sid) + "@" + callback.channel;
    }

    /**
     * Connects to the device's device manager on the channel, hands over this device's services
     * it may reach and returns the peer's; null when that fails.
     */
    public static DeviceServices exchangeServices(DeviceInfo device, String channel, DeviceRegistry records,
            ExplorerManager owner, Explorer explorer, boolean unused) {
        ConnectionManager<RemoteServiceClient, RemoteServiceClient> connection = new ConnectionManager<>(device,
                DeviceManagerService.DESCRIPTION, new RemoteServiceClient.RemoteServiceClientFactory(),
                java.util.Collections.singletonList(channel));
        try {
            DeviceInfo local = getLocalDevice(true);
            List<ServiceInfo> mine = DeviceRegistry.filterServices(owner.registrar.getServicesForDevice(local), device);
            return connection.connectDefault().exchangeDeviceServices(new DeviceServices(local, mine),
                    DeviceManagerService.DESCRIPTION.sid);
        } catch (RuntimeException e) {
            PlatformLog.warning("DiscoveryManager", "Exchange of services failed with " + describeDevice(device) + " on " + channel, e);
            return null;
        } finally {
            connection.close();
        }
    }

    /** The device's services as its device manager lists them; null when that fails. */
    public static DeviceServices fetchServices(DeviceInfo device, ExplorerManager owner, String channel, Explorer explorer,
            DeviceRegistry records) {
        ConnectionManager<RemoteServiceClient, RemoteServiceClient> connection = new ConnectionManager<>(device,
                DeviceManagerService.DESCRIPTION, new RemoteServiceClient.RemoteServiceClientFactory(),
                channel == null ? null : java.util.Collections.singletonList(channel));
        try {
            return connection.connectDefault().getDeviceServices();
        } catch (RuntimeException e) {
            PlatformLog.warning("DiscoveryManager", "Fetching services failed from " + describeDevice(device), e);
            return null;
        } finally {
            connection.close();
        }
    }
}
