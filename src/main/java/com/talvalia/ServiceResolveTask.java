/*
 * Handles a resolve event under the registry lock. It stores the event's DNS record in
 * resolvedServices under the key name.type and notifies the registry's listener only when the
 * stored record actually changed. An event with no record, or a record without data, is only
 * logged, with its text bytes shown in readable form. A record that is equal to the stored one,
 * with the same address lists and identical text bytes, is logged as already resolved and changes
 * nothing.
 */
package com.talvalia;

public class ServiceResolveTask implements Runnable {
    public final ServiceHost service;
    public final ServiceRegistry.RegistryState registry;
    public final ResolveEvent event;

    public ServiceResolveTask(ServiceHost service, ServiceRegistry.RegistryState registry, ResolveEvent event) {
        this.service = service;
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        synchronized (this.registry) {
            boolean dnsRecordsMatch;
            ResolveEvent event = this.event;
            DnsRecord newDnsRecord = ((ResolveEventImpl) event).info;
            if (newDnsRecord == null || !newDnsRecord.hasData()) {
                StringBuilder message = new StringBuilder().append("Service Resolved called for an unresolved event: ");
                TextRecord textRecord = (TextRecord) newDnsRecord;
                // Printable bytes as they are, others as octal escapes, at most 200 of them.
                StringBuffer text = new StringBuffer();
                if (textRecord == null) {
                    text.append("null");
                } else {
                    int length = textRecord.getTextBytes().length;
                    for (int i = 0; i < length; i++) {
                        // After 200 bytes the rest is replaced by a single "...", which bounds the
                        // length of the log line.
                        if (i >= 200) {
                            text.append("...");
                            break;
                        }
                        int value = textRecord.getTextBytes()[i] & 0xff;
                        if (value >= 32 && value <= 127) {
                            text.append((char) value);
                        } else {
                            // Example: byte 10 becomes \012 and byte 200 becomes \0310; the digits
                            // after \0 come from Integer.toString in base 8.
                            text.append("\\0");
                            text.append(Integer.toString(value, 8));
                        }
                    }
                }
                ServiceRegistry.RegistryState.logger.warning(message.append(text.toString()).toString());
                return;
            }
            boolean bUpdated = false;
            // Key example: a name of printer and a type of _ipp._tcp give the key
            // printer._ipp._tcp.
            String key = ((ResolveEventImpl) event).name + "." + ((ResolveEventImpl) event).type;
            DnsRecord existingRecord = this.registry.resolvedServices.get(key);
            // A difference found by equals or in either address list counts as a change. The text
            // bytes are compared only when all of these agree.
            if (existingRecord == null || !newDnsRecord.equals(existingRecord) || !ServiceRegistry.RegistryState.sameElements(newDnsRecord.getAddresses(), existingRecord.getAddresses()) || !ServiceRegistry.RegistryState.sameElements(newDnsRecord.getOtherAddresses(), existingRecord.getOtherAddresses())) {
                dnsRecordsMatch = false;
            } else {
                byte[] btNewText = newDnsRecord.getTextBytes();
                byte[] btExistingText = existingRecord.getTextBytes();
                if (btNewText.length != btExistingText.length) {
                    dnsRecordsMatch = false;
                } else {
                    dnsRecordsMatch = true;
                    for (int i = 0; i < btNewText.length; i++) {
                        if (btNewText[i] != btExistingText[i]) {
                            dnsRecordsMatch = false;
                            break;
                        }
                    }
                }
            }
            if (!dnsRecordsMatch) {
                if (existingRecord == null) {
                    // putIfAbsent, and replace with the expected old value, make the write
                    // conditional. If the map entry changed after the get above, nothing is
                    // written and bUpdated stays false.
                    if (this.registry.resolvedServices.putIfAbsent(key, ((TextRecord) newDnsRecord).clone()) == null) {
                        bUpdated = true;
                    }
                } else if (this.registry.resolvedServices.replace(key, existingRecord, ((TextRecord) newDnsRecord).clone())) {
                    bUpdated = true;
                }
                // The listener is called only when the write above took effect.
                if (bUpdated) {
                    ((ResolveListener) this.registry.listener).serviceResolved(event);
                }
            } else {
                ServiceRegistry.RegistryState.logger.finer("Service Resolved called for a service already resolved: " + key);
            }
        }
    }
}
