/*
 * Tracks mDNS services for one explorer. onServiceAdded parses a service name into a record and
 * compares it with the record registry, returning a stored device when nothing changed and
 * otherwise marking the record NEED_CONNECT or NEED_RESOLVE. onServiceResolved turns the resolved
 * address and TXT fields into a device and a description. It gets their services by exchange or
 * from the stored hash, marks the record COMPLETED and tells the host's refresher when the result
 * differs. The services map, keyed by device uuid, is filled there and emptied by
 * applyDisabledTransports, which reports each dropped device lost.
 */
package com.talvalia;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.http.conn.util.InetAddressUtils;

public class MdnsServiceTracker {

    /**
     * listener is passed to every exchange and refresh, is told of changes after each resolve, and
     * its transport id is what applyDisabledTransports checks.
     */
    public Explorer listener;
    public ExplorerListener host;
    public DeviceRegistry store;
    public RecordRegistry recordRegistry;
    public MdnsDiscoveryManager transport;
    /**
     * Last published services per device uuid; each resolve compares against the previous entry to
     * decide whether the refresher hears about it.
     */
    public Map<String, DeviceServices> services = new HashMap<String, DeviceServices>();
    /** Transports without a network now ("inet", "cloud"); guarded by lock. */
    public final Object lock = new Object();
    public final Set<String> disabledTransports = new HashSet<>();
    /**
     * The host must also be an ExplorerManager, because its store is taken here and its refresher
     * is used later. The mDNS explorer sets listener and transport when it attaches.
     */
    public MdnsServiceTracker(Explorer listener, MdnsDiscoveryManager transport, ExplorerListener host) {
        this.listener = listener;
        this.transport = transport;
        this.host = host;
        this.store = ((ExplorerManager) host).records;
        // Each tracker starts with its own empty registry; records are stored by service name and
        // also searched by sid and uuid.
        this.recordRegistry = new RecordRegistry();
    }

    /**
     * Returns the stored device only when a complete known record with the same hash and sequence
     * already has a device in the store; every other path returns null after setting the new
     * record's state for the later resolve.
     */
    public final DeviceInfo onServiceAdded(final String serviceName) {
        // Stays NEED_CONNECT unless the changed-record branch finds the hash in the hash services
        // table.
        MdnsRecord.State state = MdnsRecord.State.NEED_CONNECT;

        String message = "processServiceAdded " + serviceName;

        final MdnsRecord record = MdnsRecord.fromServiceName(serviceName);
        // An unparsable service name is rejected with IllegalArgumentException carrying that name.
        if (record == null) {
            throw new IllegalArgumentException(
                    String.format("Could not create a mdns record. Service Name: %s",
                            serviceName));
        }
        MdnsRecord known;

        // The lookup matches on sid and uuid, so a known record can be found even if the new one
        // would sit under a different name.
        synchronized (recordRegistry) {
            known = recordRegistry.find(record.getSid(), record.getUuid());
        }
        if (known != null) {
            boolean knownRecordComplete = false;

            // complete is read under the record's own monitor, the same monitor onServiceResolved
            // holds when it sets complete to true.
            synchronized (known) {
                knownRecordComplete = known.complete;
            }

            boolean knownHashSame = known.getHash().equals(record.getHash());

            int sequence;
            synchronized (record) {
                sequence = record.sequence;
            }
            boolean seqSame = false;
            synchronized (known) {
                seqSame = sequence == known.sequence;
            }

            // Looks the record's hash up in the stored hash services.
            String hash = record.getHash();
            // hashService becomes true only when the "hashservices" table has a row for this hash
            // with a non-empty first column. It stays false when there is no platform or no
            // provider, or when the query fails and is logged.
            boolean hashService = false;
            CorePlatform<?> platform = PlatformCoreManager.getPlatform();
            if (platform != null) {
                HashServicesProvider provider = platform.getFeature(HashServicesFeature.class).getProvider();
                if (provider != null) {
                    Cursor cursor = null;
                    try {
                        cursor = ((HashServicesDatabase) provider).database.query("hashservices",
                                new String[]{"hash"}, "hash=?", new String[]{hash}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            hashService = !CommonUtils.isNullOrEmpty(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        PlatformLog.error("AndroidHashServicesProvider", "Fail to query database", e);
                    } finally {
                        // The cursor is closed in finally, whether the query succeeded, found
                        // nothing or threw.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    PlatformLog.debug("DiscoveryStore", "hash service provider doesn't exist", null);
                }
            }

            // Example: a known record that is complete, has the same hash and has sequence 5
            // against a new sequence 6 is replaced and reconnected. With sequence 5 on both sides
            // and the device in the store, the stored device is returned.
            if (knownRecordComplete && knownHashSame) {
                if (!seqSame) {
                    PlatformLog.debug("JmdnsServiceManager", message + " Known record, different sequence.", null);
                    // The new record takes the known one's place and keeps NEED_CONNECT, so its
                    // resolve does a full exchange.
                    recordRegistry.replace(known, record);
                } else {
                    // Returning here leaves the registry and the new record's state untouched.
                    DeviceInfo oldInfo = store.getDevice(record.getUuid(), false);
                    if (oldInfo != null) {
                        PlatformLog.debug("JmdnsServiceManager", message + " Known record, in DiscoveryStore.", null);
                        return oldInfo;
                    } else {
                        PlatformLog.debug("JmdnsServiceManager", message + " Known record, not in DiscoveryStore.", null);
                    }
                    // The record is known but the device has left the store, so the record is
                    // replaced and reconnected.
                    recordRegistry.replace(known, record);
                }
            } else {
                PlatformLog.debug("JmdnsServiceManager", message + " Known record, complete="
                        + knownRecordComplete + " sameHash=" + knownHashSame, null);
                // An incomplete known record or a changed hash is always replaced. NEED_RESOLVE is
                // chosen only when the hash is in the table, so resolve can build services from
                // it.
                recordRegistry.replace(known, record);
                if (hashService) {
                    state = MdnsRecord.State.NEED_RESOLVE;
                }
            }
            // The state goes on the new record that now stands in the registry, not on the
            // replaced one.
            record.state = state;

        } else {
            PlatformLog.debug("JmdnsServiceManager", message + " Unknown record.", null);
            record.state = state;
            synchronized (recordRegistry) {
                // An unknown record is stored under its full service name, which is the key
                // onServiceResolved looks it up by.
                recordRegistry.records.put(record.getName(), record);
            }
        }

        return null;
    }


    /**
     * Builds the device and its description from the resolved service and publishes the device's services.
     */
    public void onServiceResolved(final ResolveEvent info) {
        // Assumes the event is a ResolveEventImpl and reads its service name and DNS record
        // directly.
        String serviceName = ((ResolveEventImpl) info).name;
        DnsRecord serviceInfo = ((ResolveEventImpl) info).info;
        // The registry record may be missing, and then the TXT fields alone must supply the uuid
        // and the sid.
        MdnsServiceData data = new MdnsServiceData(serviceInfo, recordRegistry.get(serviceName));
        Map<String, String> txt = data.txtRecord;
        MdnsRecord record = data.record;

        DeviceInfo device;
        // Without any address no device is built, and the final error log is reached.
        if (data.serviceInfo.getAddresses() != null && data.serviceInfo.getAddresses().length != 0) {
            // Only the first address is used. An IPv4 literal stays in hostAddress, an IPv6
            // literal moves to ipv6 and clears hostAddress, and anything else clears both.
            String hostAddress = data.serviceInfo.getAddresses()[0].getHostAddress();
            String ipv6;
            if (hostAddress != null) {
                if (InetAddressUtils.isIPv4Address(hostAddress)) {
                    ipv6 = null;
                } else if (InetAddressUtils.isIPv6Address(hostAddress)) {
                    ipv6 = hostAddress;
                    hostAddress = null;
                } else {
                    hostAddress = null;
                    ipv6 = null;
                }
            } else {
                ipv6 = null;
            }
            Route route;
            if (CommonUtils.isNullOrEmpty(hostAddress) && CommonUtils.isNullOrEmpty(ipv6) && CommonUtils.isNullOrEmpty(null)) {
                route = null;
            } else {
                route = new Route();
                route.hostname = null;
                route.ipv4 = hostAddress;
                route.ipv6 = ipv6;
            }
            route.setUnsecurePort(((TextRecord) data.serviceInfo).port);
            // A discovery version of -1 from the TXT fields rejects the device before any field is
            // read.
            if (MdnsServiceData.getDiscoveryVersion(txt) == -1) {
                PlatformLog.error("AndroidMdnsUtil", "no discovery version found, return", null);
                device = null;
            } else {
                device = new DeviceInfo();
                // The uuid comes from the "u" field, or from the registry record when "u" is
                // empty; if neither has one the device is dropped.
                String uuid = txt.get("u");
                if (CommonUtils.isNullOrEmpty(uuid)) {
                    if (record == null) {
                        PlatformLog.error("AndroidMdnsUtil", "Unable to create UUID for Device from TXT record.", null);
                        device = null;
                    } else {
                        String recordUuid = record.getUuid();
                        if (CommonUtils.isNullOrEmpty(recordUuid)) {
                            PlatformLog.error("AndroidMdnsUtil", "Unable to create UUID for Device from Avahi service name.", null);
                            device = null;
                        } else {
                            device.uuid = recordUuid;
                        }
                    }
                } else {
                    device.uuid = uuid;
                }
                if (device != null) {
                    String deviceUuid = device.uuid;
                    // A uuid equal to the local device's uuid is refused, so the local device
                    // never enters the results.
                    if (CommonUtils.isNullOrEmpty(deviceUuid) ? false : deviceUuid.equals(CommonUtils.getLocalUuid())) {
                        PlatformLog.error("AndroidMdnsUtil", "Unable to populate device with the same UUID as local device", null);
                        device = null;
                    } else {
                        String name = txt.get("n");
                        // Friendly name falls back to the uuid when "n" is empty.
                        device.friendlyName = CommonUtils.isNullOrEmpty(name) ? device.uuid : name;
                        device.deviceType = MdnsServiceData.parseInt(txt.get("t"), 0);
                        device.accountHint = txt.get("at");
                        device.cdsId = txt.get("c");
                        device.family = txt.get("fy");
                        // protocolVersion is set only when "pv" is present; otherwise the field
                        // keeps whatever DeviceInfo starts with.
                        if (txt.containsKey("pv")) {
                            device.protocolVersion = MdnsServiceData.parseInt(txt.get("pv"), 0);
                        }
                        if (!CommonUtils.isNullOrEmpty("inet")) {
                            // The secure port from "sp" must be positive and differ from the
                            // unsecure port. With unsecure port 4000, "sp" 4000 drops the device,
                            // while "sp" 4001 stores the route under "inet" with both ports and
                            // records the "ad" field as a device extra.
                            int securePort = MdnsServiceData.parseInt(txt.get("sp"), -1);
                            if (securePort > 0 && securePort != route.unsecurePort) {
                                route.setSecurePort(securePort);
                                device.putRoute("inet", route);
                                CommonUtils.putDeviceExtra(device, "dev.amazon.device.type", txt.get("ad"));
                            } else {
                                PlatformLog.error("AndroidMdnsUtil", "Unable to find secure port for Device: " + device.uuid, null);
                                device = null;
                            }
                        } else {
                            PlatformLog.error("AndroidMdnsUtil", "Unable to create route for Device: " + device.uuid, null);
                            device = null;
                        }
                    }
                }
            }
        } else {
            PlatformLog.debug("AndroidMdnsUtil", "No ipv4 address", null);
            device = null;
        }

        // The description is checked separately from the device and repeats the discovery version
        // test.
        ServiceInfo description;
        if (MdnsServiceData.getDiscoveryVersion(txt) == -1) {
            PlatformLog.error("AndroidMdnsUtil", "no discovery version found, return", null);
            description = null;
        } else {
            description = new ServiceInfo();
            // The sid comes from "i", or from the registry record when "i" is empty; if neither
            // has one the description is dropped.
            String sid = txt.get("i");
            if (CommonUtils.isNullOrEmpty(sid)) {
                if (record == null) {
                    PlatformLog.error("AndroidMdnsUtil", "Unable to get sid for Description.", null);
                    description = null;
                } else {
                    String recordSid = record.getSid();
                    if (CommonUtils.isNullOrEmpty(recordSid)) {
                        PlatformLog.error("AndroidMdnsUtil", "Unable to get sid for Description", null);
                        description = null;
                    } else {
                        description.sid = recordSid;
                    }
                }
            } else {
                description.sid = sid;
            }
            if (description != null) {
                // Only the one device-manager sid is kept; any other sid is rejected with an info
                // log rather than an error.
                if (!"amzn.dmgr".equals(description.sid)) {
                    PlatformLog.info("AndroidMdnsUtil", "Rejecting Description, expected only DeviceManager service", null);
                    description = null;
                } else {
                    String failure = null;
                    description.setAccessLevel(MdnsServiceData.parseInt(txt.get("a"), DeviceFlag.ALL.value));
                    // Any of the TRANSIENT, SAME_ACCOUNT or LOCAL bits in the access level rejects
                    // the description.
                    if ((description.accessLevel & (DeviceFlag.TRANSIENT.value | DeviceFlag.SAME_ACCOUNT.value | DeviceFlag.LOCAL.value)) != 0) {
                        failure = "Rejecting DeviceManager description, needs to be publicly accessible.";
                    } else {
                        description.setVersion((short) MdnsServiceData.parseInt(txt.get("v"), 0));
                        // Example: "v" 3 with "mv" 2 passes and takes its name from "sn". "v" 1
                        // fails the version check, and "mv" 3 fails the minimum-version check.
                        if (description.version < 2) {
                            failure = "Other DeviceManager version is too low to use this version of DeviceManager";
                        } else {
                            description.setSecurity(MdnsServiceData.parseInt(txt.get("s"), Capability.NONE.value));
                            description.flags = MdnsServiceData.parseInt(txt.get("f"), 0);
                            description.isSet[2] = true;
                            short minVersion = description.minVersion = (short) MdnsServiceData.parseInt(txt.get("mv"), 0);
                            description.isSet[4] = true;
                            if (minVersion <= 2) {
                                description.friendlyName = txt.get("sn");
                            } else {
                                failure = "Other DeviceManager requires higher version, ignoring service";
                            }
                        }
                    }
                    // failure holds the message of the first check that failed, and any failure
                    // drops the description.
                    if (failure != null) {
                        PlatformLog.error("AndroidMdnsUtil", failure, null);
                        description = null;
                    }
                }
            }
        }

        // A device and a description are both required before anything is published.
        if (device != null && description != null) {
            // The record is looked up again by name; if it is gone, a warning is logged and
            // nothing is published or marked complete.
            MdnsRecord resolveRecord = this.recordRegistry.get(serviceName);
            if (resolveRecord == null) {
                PlatformLog.warning("JmdnsServiceManager", "Cannot find the record. Service Name: " + serviceName, null);
            } else {
                DeviceServices deviceServices;
                // NEED_CONNECT always exchanges services over "inet". Any other state first builds
                // services from the record's hash and exchanges only when that returns null.
                if (resolveRecord.state == MdnsRecord.State.NEED_CONNECT) {
                    PlatformLog.info("JmdnsServiceManager", "Device info only or hash unknown, exchange services", null);
                    deviceServices = CommonUtils.exchangeServices(device, "inet", store, (ExplorerManager) this.host, listener, false);
                } else {
                    PlatformLog.info("JmdnsServiceManager", "Services found with known hash", null);
                    deviceServices = DiscoveryUtil.createServicesFromHash(device, resolveRecord.getHash(), store, this.host, listener, true);
                    if (deviceServices == null) {
                        deviceServices = CommonUtils.exchangeServices(device, "inet", store, (ExplorerManager) this.host, listener, false);
                    }
                }
                if (deviceServices != null) {
                    // Marking the record complete lets a later onServiceAdded with the same hash
                    // and sequence reuse the stored device.
                    synchronized (resolveRecord) {
                        resolveRecord.complete = true;
                    }
                    List<ServiceInfo> serviceList = deviceServices.services;
                    if (serviceList == null) {
                        PlatformLog.error("DiscoveryStore", "Invalid input null services, can't sort", null);
                    } else {
                        // The list is sorted with the store's comparator before it is stored, so
                        // later comparisons with the previous entry see services in one consistent
                        // order.
                        Collections.sort(serviceList, DeviceRegistry.SERVICE_COMPARATOR);
                    }
                    // The new entry always replaces the old one. The refresher is called only for
                    // a new uuid, a device that fails deepEquals, or a services list that differs.
                    DeviceServices previous = this.services.put(deviceServices.device.uuid, deviceServices);
                    if (previous == null || !previous.device.deepEquals(deviceServices.device)
                            || !Objects.equals(previous.services, deviceServices.services)) {
                        ((ExplorerManager) this.host).refresher.onServicesExchanged(listener, deviceServices);
                    }
                }
                // COMPLETED and notifyChanged happen even when no services could be obtained.
                resolveRecord.state = MdnsRecord.State.COMPLETED;
                listener.notifyChanged();
            }
            return;
        }
        // Reached when either the device or the description was rejected; nothing is stored or
        // marked.
        PlatformLog.error("JmdnsServiceManager", "Failed to populate device or description", null);
    }

    /**
     * Drops the devices found while the explorer's transport is disabled; the owner hears each
     * one lost. Callers hold lock.
     */
    public void applyDisabledTransports() {
        // Does nothing unless the listener is attached and its transport id has been disabled.
        if (listener == null || !disabledTransports.contains(listener.getTransportId())) {
            return;
        }
        List<DeviceServices> lost;
        // The map is copied and cleared under this tracker's monitor, and the lost callbacks run
        // afterwards, outside that monitor.
        synchronized (this) {
            lost = new ArrayList<>(services.values());
            services.clear();
        }
        for (DeviceServices deviceServices : lost) {
            // Each dropped entry produces exactly one deviceLost call with the listener and that
            // entry's device.
            host.deviceLost(listener, deviceServices.device);
        }
    }
}
