/*
 * Serves the device-manager service: a peer sends its DeviceServices in an exchangeDeviceServices
 * call and gets back this device's info with the local services it may reach. The stub decodes the
 * call, runs exchangeDeviceServices on the "inet" channel, writes the result struct and flushes
 * the transport.
 */
package com.talvalia;

/**
 * The device manager every device serves ("amzn.dmgr", the one announced over mDNS): a peer
 * hands its device and services over and gets this device's back.
 */
public class DeviceManagerService extends BaseService {
    public static final ServiceInfo DESCRIPTION =
            new ServiceInfo("amzn.dmgr", "DeviceManager", DeviceFlag.ALL.value, Capability.NONE.value, 0, (short) 2);
    public final ExplorerManager owner;

    public DeviceManagerService(ExplorerManager owner) {
        this.owner = owner;
        this.description = DESCRIPTION;
    }

    /** Takes the peer's services in through an explorer of the channel and answers with the ones it may reach. */
    public DeviceServices exchangeDeviceServices(DeviceServices peer, String channel) {
        // The break means only the first explorer of the channel is told about the peer; with no
        // explorer that call is skipped, but the reply is still built.
        for (Explorer explorer : owner.getExplorersByKind(channel)) {
            owner.refresher.onServicesExchanged(explorer, peer);
            break;
        }
        DeviceInfo local = CommonUtils.getLocalDevice(true);
        // Local services are filtered by the access level derived from the peer's device, so the
        // peer receives only those allowed to it.
        return new DeviceServices(local, DeviceRegistry.filterServices(owner.registrar.getServicesForDevice(local), peer.device));
    }

    @Override
    public MessageProcessor createStub() {
        return new ServiceProcessor<DeviceManagerService>(this) {
            @Override
            protected boolean handle(MessageHeader message, Protocol in, Protocol out) {
                // Any other method name returns false before anything is read from the input.
                if (!"exchangeDeviceServices".equals(message.name)) {
                    return false;
                }
                DeviceServices peer = new DeviceServices();
                ProtocolHelper.readStruct(in, field -> {
                    if (field.id == 1 && field.type == 12) {
                        peer.read(in);
                        return true;
                    }
                    return false;
                });
                in.readMessageEnd();
                DeviceServices mine = exchangeDeviceServices(peer, "inet");
                // The reply keeps the call's name and seqid so the caller can pair it with its
                // request.
                out.writeMessageBegin(new MessageHeader(message.name, (byte) 2, message.seqid));
                ProtocolHelper.writeStructBegin("exchangeDeviceServices_result", out);
                out.writeFieldBegin(SuccessFieldDesc.successField);
                mine.write(out);
                out.writeFieldEnd();
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
                out.transport.flush();
                return true;
            }
        };
    }
}
