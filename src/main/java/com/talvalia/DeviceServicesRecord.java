/*
 * Explorers report a device through updateService, which marks the explorer enabled and merges the
 * shared fields into baseInfo. The inet route goes into that explorer's entry in records, and
 * routes on other channels go onto baseInfo. getInetRecord copies baseInfo and attaches one inet
 * route, taken from the first explorer in priorityOrder that qualifies. getRecord and
 * getRecordExcludingEnabled then keep or drop routes according to the names of the enabled
 * explorers. Enabling an explorer can emit discovery and explorer-set metrics. Disabling one also
 * disables every explorer whose inet route differs from its record. The services map is kept apart
 * from all of this, keyed by sid.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Tracks one device as seen through several explorers: per-explorer records, per-explorer enabled
 * flags and a priority order for picking the inet route. Most methods lock on this
 * instance.
 */
public class DeviceServicesRecord {
   /**
    * This is the record's own copy of the given info, with routes cleared; non-inet routes later
    * merge onto it. It stays null when the constructor is given null.
    */
   public DeviceInfo baseInfo;
   public final Map<String, ServiceInfo> services;
   /**
    * Maps an explorer id to its enabled flag. setEnabled and disableService treat an id that is
    * absent as disabled.
    */
   public final Map<String, Boolean> enabled;
   /**
    * Maps an explorer id to a record holding the inet route that explorer reported; entries are
    * created on demand by getOrCreateRecord.
    */
   public Map<String, DeviceInfo> records;
   /**
    * Explorer ids, tried front to back by getFirstPriorityMatch when getInetRecord picks whose
    * inet route to use.
    */
   public LinkedList<String> priorityOrder;

   public DeviceServicesRecord(DeviceInfo baseInfo, ServiceInfo inetService) {
      if (baseInfo != null) {
         this.baseInfo = new DeviceInfo(baseInfo);
         this.baseInfo.routes = null;
      }

      this.services = new HashMap<>();
      if (inetService != null) {
         this.services.put(inetService.sid, inetService);
      }

      this.enabled = new HashMap<>();
      this.records = new HashMap<>();
      this.priorityOrder = new LinkedList<>();
      synchronized (this) {
         this.priorityOrder.clear();
         // Because both calls use addFirst, the final order is mdns then tclocal, so mdns wins
         // when both qualify.
         this.priorityOrder.addFirst("tclocal");
         this.priorityOrder.addFirst("mdns");
      }
   }

   public synchronized List<ServiceInfo> getAllServices() {
      ArrayList<ServiceInfo> result = new ArrayList<>();
      result.addAll(this.services.values());
      return result;
   }

   /**
    * Returns services only when the any-enabled state equals the argument, and an empty list
    * otherwise. For a local base device, entries with a null, empty or placeholder id, or with the
    * LOCAL or TRANSIENT flag, are left out.
    */
   public synchronized List<ServiceInfo> getServicesByState(boolean enabled) {
      ArrayList<ServiceInfo> result = new ArrayList<>();
      // isAnyEnabled is always true for a local base device, so asking such a record for disabled
      // services gives an empty list.
      if (isAnyEnabled() == enabled) {
         if (CommonUtils.isLocal(this.baseInfo)) {
            for (ServiceInfo service : this.services.values()) {
               boolean isValid = service != null && !CommonUtils.isNullOrEmpty(service.sid) && !CommonUtils.isCallback(service);
               // The service is skipped when either the LOCAL or the TRANSIENT bit is set in its
               // flags.
               if (!isValid || (service.flags & (DeviceFlag.LOCAL.value | DeviceFlag.TRANSIENT.value)) != 0) {
                  continue;
               }

               result.add(service);
            }
         } else {
            result.addAll(this.services.values());
         }
      }

      return result;
   }

   /**
    * Builds the inet record, then removes every route whose key equals the name of an enabled
    * explorer; when no explorer is enabled, no route is removed.
    */
   public synchronized DeviceInfo getRecordExcludingEnabled() {
      DeviceInfo inetRecord = this.getInetRecord();
      // No route is put when no enabled id is in priorityOrder, so routes can be null.
      if (isAnyEnabled() && inetRecord.routes != null) {
         Set<String> enabledServices = this.getEnabledServices();

         for (String enabled : enabledServices) {
            inetRecord.routes.remove(enabled);
         }
      }

      return inetRecord;
   }

   public synchronized boolean isAnyEnabled() {
      if (CommonUtils.isLocal(this.baseInfo)) {
         return true;
      } else {
         for (String id : this.enabled.keySet()) {
            // The stored Boolean is unboxed, and the first true flag ends the search.
            if (this.enabled.get(id)) {
               return true;
            }
         }

         return false;
      }
   }

   public synchronized DeviceInfo getRecord(boolean showExtraRoutes) {
      DeviceInfo baseRecord = this.getInetRecord();
      // If showExtraRoutes is false, the unfiltered inet record is returned. If it is true and
      // nothing is enabled, null is returned. Otherwise the routes are filtered.
      if (!this.isAnyEnabled() || !showExtraRoutes) {
         return showExtraRoutes ? null : baseRecord;
      } else {
         return this.filterRoutes(baseRecord);
      }
   }

   /**
    * Changes the given info in place, keeping only the routes whose key is the name of an enabled
    * explorer. The shown callers hold this record's lock.
    */
   public final DeviceInfo filterRoutes(DeviceInfo baseInfo) {
      if (baseInfo.getRouteCount() != 0) {
         Map<String, Route> routes = baseInfo.routes;
         Set<String> enabledServices = this.getEnabledServices();
         Iterator<Entry<String, Route>> iter = routes.entrySet().iterator();

         while (iter.hasNext()) {
            Entry<String, Route> entry = iter.next();
            // Route keys are compared with explorer names, not ids: a route keyed "inet" survives
            // only while some enabled explorer's name is "inet".
            if (!enabledServices.contains(entry.getKey())) {
               iter.remove();
            }
         }
      } else {
         PlatformLog.log("DeviceServicesRecord", CommonUtils.describeDevice(this.baseInfo) + " is enabled but it does not have any routes.", null);
      }

      return baseInfo;
   }

   /**
    * Collects the names of all enabled explorers. An enabled id with no registered explorer
    * contributes nothing.
    */
   public final Set<String> getEnabledServices() {
      Set<String> ret = new HashSet<>();

      for (String id : this.enabled.keySet()) {
         if (this.enabled.get(id)) {
            ret.addAll(this.getServiceNames(id));
         }
      }

      return ret;
   }

   public final Set<String> getEnabledNames() {
      Set<String> ret = new HashSet<>(this.enabled.keySet().size());

      for (String id : this.enabled.keySet()) {
         if (this.enabled.get(id)) {
            ret.add(id);
         }
      }

      return ret;
   }

   /**
    * Returns the enabled ids whose explorer name equals serviceName, sorted in natural String
    * order, so reportExplorers lists them in a stable order.
    */
   public final SortedSet<String> getEnabledNamesWith(String serviceName) {
      Set<String> enabledNames = this.getEnabledNames();
      SortedSet<String> ret = new TreeSet<>();

      for (String name : enabledNames) {
         List<String> names = this.getServiceNames(name);
         if (names.contains(serviceName)) {
            ret.add(name);
         }
      }

      return ret;
   }

   /**
    * Looks the id up in the shared core manager. It returns a one-element list holding the
    * explorer's name, or an empty list when the id is not registered.
    */
   public final List<String> getServiceNames(String id) {
      Explorer explorer = PlatformCoreManager.getSharedInstance().transportsById.get(id);
      if (explorer == null) {
         return Collections.emptyList();
      } else {
         List<String> result = new ArrayList<>();
         result.add(explorer.getName());
         return result;
      }
   }

   /**
    * Returns true when the enabled flag flipped or the merge changed anything. The explorer moves
    * to the front of priorityOrder only when the flag flipped and the merge took the inet path.
    * "tclocal" keeps its place, and ids not already in the list are not added.
    */
   public synchronized boolean updateService(Explorer explorer, DeviceInfo sourceInfo) {
      // setEnabled returns true only if the flag actually changed, so this is true when the
      // explorer was not enabled before this call.
      boolean wasPreviouslyAdded = this.setEnabled(explorer.getId(), Boolean.TRUE);
      MergeResult mergeResult = mergeRecord(explorer, this.baseInfo, sourceInfo, this);
      if (wasPreviouslyAdded && mergeResult.inetChanged) {
         if (!"tclocal".equals(explorer.getId())) {
            // Move the explorer to the front of the priority order
            String explorerId = explorer.getId();
            synchronized (this) {
               if (this.priorityOrder.remove(explorerId)) {
                  this.priorityOrder.addFirst(explorerId);
               }
            }
         }
      }

      return wasPreviouslyAdded || mergeResult.changed;
   }

   public static MergeResult mergeRecord(Explorer tr, DeviceInfo existingInfo, DeviceInfo updateInfo, DeviceServicesRecord servicesRecord) {
      if (updateInfo != null && existingInfo != null) {
         boolean infoChanged = false;
         // A differing value is always copied, even a null one, so an update with no friendlyName
         // clears the stored name; the next three fields behave the same way.
         if (!Objects.equals(existingInfo.friendlyName, updateInfo.friendlyName)) {
            existingInfo.friendlyName = updateInfo.friendlyName;
            infoChanged = true;
         }

         if (!Objects.equals(existingInfo.accountHint, updateInfo.accountHint)) {
            existingInfo.accountHint = updateInfo.accountHint;
            infoChanged = true;
         }

         if (!Objects.equals(existingInfo.deviceType, updateInfo.deviceType)) {
            existingInfo.deviceType = updateInfo.deviceType;
            infoChanged = true;
         }

         if (existingInfo.version != updateInfo.version) {
            existingInfo.version = updateInfo.version;
            infoChanged = true;
         }

         boolean changedExtended = false;
         ExtendedInfo newExtended = updateInfo.extended;
         // A missing extended block in the update never clears the stored one.
         if (newExtended == null) {
            PlatformLog.log("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.", null);
         } else {
            ExtendedInfo oldExtended = existingInfo.extended;
            if (oldExtended == null) {
               PlatformLog.log("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.", null);
               // The stored info now holds the same ExtendedInfo object as the update, not a
               // separate one.
               existingInfo.extended = updateInfo.extended;
               changedExtended = true;
            } else {
               if (!Objects.equals(oldExtended.vendor, newExtended.vendor)) {
                  oldExtended.vendor = newExtended.vendor;
                  changedExtended = true;
               }

               if (!Objects.equals(oldExtended.model, newExtended.model)) {
                  oldExtended.model = newExtended.model;
                  changedExtended = true;
               }

               if (!Objects.equals(oldExtended.serial, newExtended.serial)) {
                  oldExtended.serial = newExtended.serial;
                  changedExtended = true;
               }

               if (!Objects.equals(oldExtended.version, newExtended.version)) {
                  oldExtended.version = newExtended.version;
                  changedExtended = true;
               }

               if (!Objects.equals(oldExtended.label, newExtended.label)) {
                  oldExtended.label = newExtended.label;
                  changedExtended = true;
               }

               if (!Objects.equals(oldExtended.extra, newExtended.extra)) {
                  oldExtended.extra = newExtended.extra;
                  changedExtended = true;
               }

               Map<String, String> newCapabilities =
                  newExtended.capabilities != null ? newExtended.capabilities.values : null;
               // When both maps are non-empty they are merged key by key, and keys missing from
               // the new map are kept; for example, old {a=1, b=2} with new {b=3} gives {a=1, b=3}
               // and counts as a change.
               if (newCapabilities != null && !newCapabilities.isEmpty()) {
                  Map<String, String> capabilities =
                     oldExtended.capabilities != null ? oldExtended.capabilities.values : null;
                  if (capabilities != null && !capabilities.isEmpty()) {
                     for (String key : newCapabilities.keySet()) {
                        String newValue = newCapabilities.get(key);
                        String oldValue = capabilities.get(key);
                        if (!Objects.equals(oldValue, newValue)) {
                           if (oldExtended.capabilities.values == null) {
                              oldExtended.capabilities.values = new HashMap<>();
                           }

                           oldExtended.capabilities.values.put(key, newValue);
                           PlatformLog.log("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: updating value for key="
                              + key + " from=" + oldValue + " to=" + newValue, null);
                           changedExtended = true;
                        }
                     }
                  } else {
                     // An old map that is missing or empty is replaced by the update's whole
                     // capabilities object.
                     PlatformLog.log("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.", null);
                     oldExtended.capabilities = newExtended.capabilities;
                     changedExtended = true;
                  }
               } else {
                  PlatformLog.log("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.", null);
               }
            }
         }

         infoChanged |= changedExtended;
         String transportName = tr.getName();
         boolean inetChanged = false;
         boolean changedEnabled;
         // For an explorer named "inet", the route goes into that explorer's own record, keyed by
         // its id. Other explorers write straight onto existingInfo, under a key equal to their
         // name.
         if ("inet".equals(transportName)) {
            DeviceInfo r = servicesRecord.getOrCreateRecord(tr.getId());
            changedEnabled = mergeRoute(r, updateInfo, transportName, true);
            // This is set whenever the inet path is taken, even if the route itself turned out
            // unchanged.
            inetChanged = true;
         } else {
            changedEnabled = mergeRoute(existingInfo, updateInfo, transportName, true);
         }

         infoChanged |= changedEnabled;
         return new MergeResult(infoChanged, inetChanged);
      } else {
         return new MergeResult(false, false);
      }
   }

   /**
    * Puts the update's route on the channel into the target when it differs; true when it did.
    */
   static boolean mergeRoute(DeviceInfo target, DeviceInfo update, String channel, boolean copy) {
      Route route = update.routes == null ? null : update.routes.get(channel);
      // If the update has no route on this channel, nothing changes, so a merge never removes a
      // stored route.
      if (route == null || route.equals(target.routes == null ? null : target.routes.get(channel))) {
         return false;
      }
      target.putRoute(channel, new Route(route));
      return true;
   }

   /**
    * Sets the flag for an id and returns true only when the flag changes, with a missing id
    * counting as false. Any metric reporting that this triggers runs under the same lock.
    */
   public final boolean setEnabled(String name, Boolean shouldBeEnabled) {
      boolean changed = false;
      synchronized (this) {
         if ((this.enabled.containsKey(name) ? this.enabled.get(name) : Boolean.FALSE) != shouldBeEnabled.booleanValue()) {
            changed = true;
            // The inet-named enabled ids are taken before the put, so the count before the change
            // can be compared with the count after.
            SortedSet<String> existingEnabledServices = this.getEnabledNamesWith("inet");
            this.enabled.put(name, shouldBeEnabled);

            try {
               // The discovery counter is bumped only when an inet-named explorer is switched on.
               if (shouldBeEnabled && this.getServiceNames(name).contains("inet")) {
                  this.reportInetDiscovery(name);
               }

               SortedSet<String> newEnabledServices = this.getEnabledNamesWith("inet");
               // Only the two counts are compared, so swapping one inet explorer for another
               // leaves the explorer metric unsent.
               if (existingEnabledServices.size() != newEnabledServices.size()) {
                  this.reportExplorers(newEnabledServices);
               }
            } catch (Exception e) {
               // A failure while reporting is only logged, and the flag change already made stays
               // in place.
               PlatformLog.log("DeviceServicesRecord", "Caught error when generating ", e);
            }
         }

         return changed;
      }
   }

   public final void reportInetDiscovery(String name) {
      PlatformLog.metric(null, String.format("%s%s", "INET_DISCOVERY_", name), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
   }

   /**
    * Sends one counter named "INET_EXPLORERS_" followed by each id and an underscore, then the
    * duplication string. For ids a, b and c, where c has the same inet route as a, the name is
    * INET_EXPLORERS_a_b_c_0.1.0. An empty set gives INET_EXPLORERS_NONENONE.
    */
   public final void reportExplorers(SortedSet<String> enabledScanners) {
      StringBuilder inetExplorerString = new StringBuilder();
      if (enabledScanners.size() == 0) {
         inetExplorerString.append("NONE");
      } else {
         Iterator<String> iter = enabledScanners.iterator();

         while (iter.hasNext()) {
            String name = iter.next();
            inetExplorerString.append(name);
            inetExplorerString.append("_");
         }
      }

      StringBuilder duplicationString = new StringBuilder();
      if (enabledScanners.size() == 0) {
         duplicationString.append("NONE");
      } else {
         int size = enabledScanners.size();
         Route[] routes = new Route[size];
         int i = 0;

         for (Iterator<String> iter = enabledScanners.iterator(); iter.hasNext(); i++) {
            String name = iter.next();
            // Creates an empty record for any id that has none yet, so reporting can add entries
            // to records.
            DeviceInfo dr = this.getOrCreateRecord(name);
            routes[i] = getRouteFor(dr, "inet");
         }

         int[] sources = new int[size];

         // Each index starts as its own position and is replaced by the first earlier index b for
         // which isSameEndpoint returns true, i.e. the scanner it duplicates.
         for (int a = 0; a < size; a++) {
            sources[a] = a;
            boolean found = false;

            for (int b = 0; b < a && !found; b++) {
               if (isSameEndpoint(routes[a], routes[b])) {
                  sources[a] = b;
                  found = true;
               }
            }

            if (a != 0) {
               duplicationString.append(".");
            }

            duplicationString.append(sources[a]);
         }
      }

      PlatformLog.metric(null, String.format("%s%s%s",
         "INET_EXPLORERS_",
         inetExplorerString.toString(),
         duplicationString.toString()), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
   }

   /**
    * The order of the arguments matters. A null first argument matches null or a route equal to
    * new Route(). A non-null first argument never matches a null second argument.
    */
   public static boolean isSameEndpoint(Route endpoint1, Route endpoint2) {
      if (endpoint1 == null) {
         return endpoint2 == null ? true : Objects.equals(new Route(), endpoint2);
      } else {
         return Objects.equals(new Route(endpoint1), endpoint2);
      }
   }

   /**
    * Returns true only when the explorer was enabled before. If it has a record, disableConflicting
    * then runs against that record under the same lock.
    */
   public boolean disableService(Explorer explorer) {
      boolean wasEnabled;
      synchronized (this) {
         boolean changed = false;
         String name = explorer.getId();
         // An id with no entry counts as not enabled, so the call returns false and nothing is
         // changed.
         boolean isCurrentlyEnabled = this.enabled.containsKey(name) && this.enabled.get(name);
         if (isCurrentlyEnabled) {
            changed = true;
            this.enabled.put(name, Boolean.FALSE);
            if (this.records.containsKey(name)) {
               DeviceInfo record = this.records.get(name);
               this.disableConflicting(record);
            }
         }

         wasEnabled = changed;
      }

      return wasEnabled;
   }

   /**
    * Compares the given record's inet route with the inet route of every record, including its
    * own, and disables each id whose route differs. Afterwards, only ids with the same endpoint
    * can still be enabled. Nothing happens when baseInfo is null.
    */
   public synchronized void disableConflicting(DeviceInfo enabledRecord) {
      if (this.baseInfo != null) {
         Route enabledEndpoint = getRouteFor(enabledRecord, "inet");

         for (String id : this.records.keySet()) {
            DeviceInfo candidateRecord = this.records.get(id);
            Route candidateEndpoint = getRouteFor(candidateRecord, "inet");
            if (!isSameEndpoint(enabledEndpoint, candidateEndpoint)) {
               this.enabled.put(id, Boolean.FALSE);
            }
         }
      }
   }

   /**
    * Never returns null. The first lookup for an id stores an empty DeviceInfo, which later
    * lookups return.
    */
   public final synchronized DeviceInfo getOrCreateRecord(String id) {
      DeviceInfo targetRecord = this.records.get(id);
      if (targetRecord == null) {
         targetRecord = new DeviceInfo();
         this.records.put(id, targetRecord);
      }

      return targetRecord;
   }

   /**
    * Picks the first priorityOrder id that is enabled. If none is enabled, it picks the first one
    * that has any flag at all. For example, with order mdns, tclocal and flags mdns=false,
    * tclocal=true, it takes tclocal's route; with both false, it takes mdns's route.
    */
   public final synchronized DeviceInfo getInetRecord() {
      DeviceInfo result = new DeviceInfo(this.baseInfo);
      String match = this.getFirstPriorityMatch(this.getEnabledNames());
      if (match == null) {
         match = this.getFirstPriorityMatch(this.enabled.keySet());
      }

      if (match != null) {
         Route route = getRouteFor(this.getOrCreateRecord(match), "inet");
         // The route can be null when the chosen explorer's record has no inet route.
         result.putRoute("inet", route);
      }

      return result;
   }

   public final Route getRouteFor(DeviceInfo record, String name) {
      if (record == null) {
         return null;
      } else {
         Map<String, Route> routes = record.routes;
         return routes != null && routes.size() != 0 ? routes.get(name) : null;
      }
   }

   /**
    * Only ids listed in priorityOrder can ever match, and the earliest listed one wins.
    */
   public final synchronized String getFirstPriorityMatch(Set<String> newServices) {
      for (String s : this.priorityOrder) {
         if (newServices.contains(s)) {
            return s;
         }
      }

      return null;
   }

   /**
    * changed covers any field, extended or route update, while inetChanged only records that the
    * merge went through the inet branch.
    */
   public static class MergeResult {
      public boolean changed;
      public boolean inetChanged;

      public MergeResult(boolean changed, boolean inetChanged) {
         this.changed = changed;
         this.inetChanged = inetChanged;
      }
   }

   /**
    * Builds a copy of baseInfo whose routes map mixes two kinds of keys. Record routes are stored
    * under the record's explorer id. Routes from baseInfo are stored under their own channel key.
    */
   public synchronized DeviceInfo getMergedRecord() {
      DeviceInfo allInfo = new DeviceInfo(this.baseInfo);
      Map<String, Route> routesCopy = new HashMap<>();

      for (Entry<String, DeviceInfo> entry : this.records.entrySet()) {
         Map<String, Route> deviceRoutes = entry.getValue().routes;
         if (deviceRoutes != null) {
            for (Entry<String, Route> route : deviceRoutes.entrySet()) {
               // Each route of a record is written under the same record id, so a record with
               // several routes leaves only the last one iterated. For example, record x with
               // {inet=R1} together with base routes {ble=R2} gives {x=R1, ble=R2}.
               routesCopy.put(entry.getKey(), route.getValue());
            }
         }
      }

      Map<String, Route> baseRoutes = this.baseInfo.routes;
      if (baseRoutes != null) {
         for (Entry<String, Route> route : baseRoutes.entrySet()) {
            // A base route whose channel key equals a record id replaces that record's entry.
            routesCopy.put(route.getKey(), route.getValue());
         }
      }

      allInfo.routes = routesCopy;
      return allInfo;
   }

   /**
    * Returns true and stores the service when its id is new or the stored entry is not equivalent.
    * An equivalent entry is kept.
    */
   public synchronized boolean addService(ServiceInfo service) {
      String sid = service.sid;
      if (this.services.containsKey(sid)) {
         ServiceInfo existing = this.services.get(sid);
         if (!existing.equals(service)) {
            this.services.put(sid, service);
            return true;
         } else {
            return false;
         }
      } else {
         this.services.put(sid, service);
         return true;
      }
   }
}
