/*
 * Builds an inet endpoint URI for a route from the current Wi-Fi SSID and the route's MAC, IPv4
 * address and ports. The route field stays null when the address, every usable port or the SSID is
 * missing.
 */
package com.talvalia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiRouteDescriptor {
    public final String route;
    public final Context context;

    public String getSsid() {
                WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                // A null connection info gives a null SSID, which makes the constructor log an
                // invalid SSID.
                if (info != null) {
                        return info.getSSID();
                } else {
                        return null;
                }
        }

    public WifiRouteDescriptor(Route route, Context context) {
                this.context = context;
                // Called from the constructor, so the context has to be assigned first, as the
                // line above does.
                String ssid = getSsid();
                String uri = null;
                // Needs an IPv4 address and at least one port that is flagged as set and
                // non-negative. Both port values still go into the URI even if only one passed.
                if (route.ipv4 != null
                                && (route.portsSet[0] && route.unsecurePort >= 0 || route.portsSet[1] && route.securePort >= 0)) {
                        String localSsid = CommonUtils.sanitize(ssid);
                        // An SSID that sanitizes to null or empty also leaves the route null; the
                        // MAC gets no such check.
                        if (!CommonUtils.isNullOrEmpty(localSsid)) {
                                String mac = CommonUtils.sanitize(route.macAddress);
                                String ipv4 = route.ipv4;
                                int unsecurePort = route.unsecurePort;
                                int securePort = route.securePort;
                                PlatformLog.debug("RouteUtil", "Created uri for local inet route", null);
                                uri = "uri:urn:inet-endpoint:ssid:" + localSsid + ":mac:" + mac + ":ipv4:" + ipv4
                                                + ":unsec:" + unsecurePort + ":sec:" + securePort;
                        } else {
                                PlatformLog.info("RouteUtil", "Invalid local SSID", null);
                        }
                } else {
                        PlatformLog.info("RouteUtil", "Incomplete or null inet route", null);
                }
                this.route = uri;
        }
}
