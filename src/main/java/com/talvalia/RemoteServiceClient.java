/*
 * Client stub that turns each DeviceServiceIface and UserListenerIface call into a request message
 * on outputProtocol and then blocks while it reads the matching reply from inputProtocol. Every
 * method runs the same steps: bump sequence, write a type-1 header with the method name, write the
 * argument struct, end the message and flush the transport, then read the reply header. An
 * exception reply is read and rethrown, and a sequence mismatch fails with code 4. Otherwise the
 * reply struct is scanned field by field until the stop field: value-returning methods keep field
 * 0 when it is a struct and fail with code 5 if it never arrives, while void methods skip every
 * field.
 */
package com.talvalia;

import java.util.List;

// Message type 3 is an exception reply; in a reply struct, field 0 of type 12 holds the
// result and a field of type 0 ends the struct.
public class RemoteServiceClient
implements DeviceServiceIface,
UserListenerIface {
    /**
     * Source of reply messages. The factory passes the same Protocol for both directions, so
     * requests and replies then share one transport.
     */
    public Protocol inputProtocol;
    /**
     * Sink for request messages. Each method flushes this protocol's transport after
     * writeMessageEnd, so the request is sent before the blocking read of the reply.
     */
    public Protocol outputProtocol;
    /**
     * Last sequence id sent. Each call pre-increments it, writes it into the header and requires
     * the reply's seqid to equal it. Starting from 0, the first call sends 1 and the second sends
     * 2. As an int it wraps to Integer.MIN_VALUE after Integer.MAX_VALUE, and the equality check
     * still holds because both sides use the wrapped value.
     */
    public int sequence;

    /**
     * Builds a client whose input and output are the same Protocol.
     */
    public static class RemoteServiceClientFactory
    implements ClientFactory {
        @Override
        public DeviceServiceIface getClient(Protocol p) {
            return new RemoteServiceClient(p, p);
        }
    }

    /**
     * Takes separate protocols, so reading and writing may go through different objects.
     */
    public RemoteServiceClient(Protocol inProtocol, Protocol outProtocol) {
        this.inputProtocol = inProtocol;
        this.outputProtocol = outProtocol;
    }

    /**
     * Sends an argument struct with no fields and returns the DeviceInfo read from reply field 0.
     */
    @Override
    public DeviceInfo getFullDeviceInfo() {
        try {
            // Because of the pre-increment, the header carries the new sequence value, and the
            // seqid check below compares against that value.
            this.outputProtocol.writeMessageBegin(new MessageHeader("getFullDeviceInfo", (byte) 1, ++this.sequence));
            ProtocolHelper.writeEmptyStruct("getFullDeviceInfo_args", this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            // The flush pushes any buffered request bytes out before the next step blocks waiting
            // for the reply.
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            // The exception payload and the message end are both consumed before the throw, which
            // leaves the input positioned at the next message boundary.
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            // This check runs only after the exception branch, so an exception reply is rethrown
            // whatever its seqid.
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
            }
            // Stays null unless the reply holds field 0 with type 12. A reply that carries only
            // other fields therefore ends in code 5 instead of a null return.
            DeviceInfo deviceInfo = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                // Type 0 is the stop field. The struct and the message are closed before the
                // result is checked, so the reply is fully consumed even when the call then fails.
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    // Code 5 marks a complete reply that has no result, as opposed to code 4
                    // above, which marks a reply with the wrong seqid.
                    if (deviceInfo == null) {
                        throw new ApplicationException(5, "getFullDeviceInfo failed: unknown result");
                    }
                    return deviceInfo;
                }
                // Any other field, including a field 0 of some other type, is skipped whole with
                // no depth limit, so the next readFieldBegin starts on a field boundary. If field
                // 0 arrives twice, the later value replaces the earlier one.
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    deviceInfo = new DeviceInfo();
                    deviceInfo.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public DeviceServices getDeviceServices() {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("getDeviceServices", (byte) 1, ++this.sequence));
            ProtocolHelper.writeEmptyStruct("getDeviceServices_args", this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            // Example: if an earlier call threw after sending seqid 6 and before reading its
            // reply, this call sends 7, and a reply still tagged 6 fails here with code 4.
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getDeviceServices failed: out of sequence response");
            }
            DeviceServices deviceServices = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (deviceServices == null) {
                        throw new ApplicationException(5, "getDeviceServices failed: unknown result");
                    }
                    return deviceServices;
                }
                // Type 12 marks a struct. Only a struct in field 0 is decoded, so a field 0 of
                // another type leaves the result null and the call fails with code 5.
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    deviceServices = new DeviceServices();
                    deviceServices.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("getDeviceServicesBySid", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("getDeviceServicesBySid_args", out);
            if (sid != null) {
                out.writeFieldBegin(SidFieldDesc.sidField);
                out.writeString(sid);
                out.writeFieldEnd();
            }
            // The stop field is written after the last field in every case, including when no
            // field was written, and it is what marks the end of the struct.
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
            }
            DeviceServices deviceServices = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (deviceServices == null) {
                        throw new ApplicationException(5, "getDeviceServicesBySid failed: unknown result");
                    }
                    return deviceServices;
                }
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    deviceServices = new DeviceServices();
                    deviceServices.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void remoteServicesFound(DeviceInfo di, List<ServiceInfo> si, String toDevice) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("remoteServicesFound", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("remoteServicesFound_args", out);
            if (di != null) {
                out.writeFieldBegin(ServicesFound.DEVICE_FIELD);
                di.write(out);
                out.writeFieldEnd();
            }
            if (si != null) {
                out.writeFieldBegin(ServicesFound.SERVICES_FIELD);
                // The list header states element type 12 and si.size() before any element is
                // written. An empty list writes a header with count 0 and no elements.
                out.writeListBegin(new ListHeader((byte) 12, si.size()));
                for (ServiceInfo serviceInfo : si) {
                    serviceInfo.write(out);
                }
                out.writeListEnd();
                out.writeFieldEnd();
            }
            if (toDevice != null) {
                out.writeFieldBegin(ServicesFound.TARGET_FIELD);
                out.writeString(toDevice);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            // Even though this method returns nothing, an exception reply is still thrown to the
            // caller.
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "remoteServicesFound failed: out of sequence response");
            }
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            // No result field is expected. Every field up to the stop field is skipped, and
            // reaching the stop field returns normally.
            while (true) {
                byte type = in.readFieldBegin().type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    return;
                }
                // Because every field is skipped, a reply that does carry a result field still
                // leads to the stop field.
                ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void remoteServicesLost(DeviceInfo di, List<ServiceInfo> si, String toDevice) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("remoteServicesLost", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("remoteServicesLost_args", out);
            if (di != null) {
                out.writeFieldBegin(ServicesLost.DEVICE_FIELD);
                di.write(out);
                out.writeFieldEnd();
            }
            if (si != null) {
                out.writeFieldBegin(ServicesLost.SERVICES_FIELD);
                out.writeListBegin(new ListHeader((byte) 12, si.size()));
                for (ServiceInfo serviceInfo : si) {
                    serviceInfo.write(out);
                }
                out.writeListEnd();
                out.writeFieldEnd();
            }
            if (toDevice != null) {
                out.writeFieldBegin(ServicesLost.TARGET_FIELD);
                out.writeString(toDevice);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "remoteServicesLost failed: out of sequence response");
            }
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                byte type = in.readFieldBegin().type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    return;
                }
                ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices services, String ourSid) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("exchangeDeviceServices", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("exchangeDeviceServices_args", out);
            if (services != null) {
                out.writeFieldBegin(ExchangeDeviceServices.SERVICES_FIELD);
                services.write(out);
                out.writeFieldEnd();
            }
            // ourSid is written after services, so the field order in the message follows the
            // argument order.
            if (ourSid != null) {
                out.writeFieldBegin(ExchangeDeviceServices.SID_FIELD);
                out.writeString(ourSid);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
            }
            DeviceServices deviceServices = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (deviceServices == null) {
                        throw new ApplicationException(5, "exchangeDeviceServices failed: unknown result");
                    }
                    return deviceServices;
                }
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    deviceServices = new DeviceServices();
                    deviceServices.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public ServiceInfo getLocalService(String serviceSid) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("getLocalService", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("getLocalService_args", out);
            if (serviceSid != null) {
                out.writeFieldBegin(SidFieldDesc.sidField);
                out.writeString(serviceSid);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getLocalService failed: out of sequence response");
            }
            // Null until reply field 0 holds a struct.
            ServiceInfo serviceInfo = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (serviceInfo == null) {
                        throw new ApplicationException(5, "getLocalService failed: unknown result");
                    }
                    return serviceInfo;
                }
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    serviceInfo = new ServiceInfo();
                    serviceInfo.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void registerUserListener(CallbackDescription cb, boolean activate) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("registerUserListener", (byte) 1, ++this.sequence));
            RegisterUserListenerArgs args = new RegisterUserListenerArgs(cb, activate);
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("registerUserListener_args", out);
            if (args.callback != null) {
                out.writeFieldBegin(RegisterUserListenerArgs.CALLBACK_FIELD);
                args.callback.write(out);
                out.writeFieldEnd();
            }
            // activate is a primitive boolean, so this field is written on every call, while
            // callback is left out when null.
            out.writeFieldBegin(RegisterUserListenerArgs.ACTIVATE_FIELD);
            out.writeBool(args.activate);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "registerUserListener failed: out of sequence response");
            }
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                byte type = in.readFieldBegin().type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    return;
                }
                ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void deregisterUserListener(CallbackDescription cb) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("deregisterUserListener", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("deregisterUserListener_args", out);
            if (cb != null) {
                out.writeFieldBegin(DeregisterUserListener.CALLBACK_FIELD);
                cb.write(out);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "deregisterUserListener failed: out of sequence response");
            }
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                byte type = in.readFieldBegin().type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    return;
                }
                ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean refresh) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("getCurrentUserInfo", (byte) 1, ++this.sequence));
            CurrentUserRequest args = new CurrentUserRequest(refresh);
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("getCurrentUserInfo_args", out);
            out.writeFieldBegin(CurrentUserRequest.REFRESH_FIELD);
            out.writeBool(args.refresh);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
            }
            UserInfo userInfo = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (userInfo == null) {
                        throw new ApplicationException(5, "getCurrentUserInfo failed: unknown result");
                    }
                    return userInfo;
                }
                // Only a struct in field 0 becomes the UserInfo. Other fields are skipped, so
                // extra fields in the reply are tolerated.
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    userInfo = new UserInfo();
                    userInfo.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public CallbackDescription getDataExporterFor(String sid) {
        try {
            this.outputProtocol.writeMessageBegin(new MessageHeader("getDataExporterFor", (byte) 1, ++this.sequence));
            Protocol out = this.outputProtocol;
            ProtocolHelper.writeStructBegin("getDataExporterFor_args", out);
            if (sid != null) {
                out.writeFieldBegin(SidFieldDesc.sidField);
                out.writeString(sid);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.transport.flush();
            MessageHeader msg = this.inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                ApplicationException x = ApplicationException.read(this.inputProtocol);
                this.inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequence) {
                throw new ApplicationException(4, "getDataExporterFor failed: out of sequence response");
            }
            CallbackDescription callbackDescription = null;
            Protocol in = this.inputProtocol;
            in.readStructBegin();
            while (true) {
                FieldHeader field = in.readFieldBegin();
                byte type = field.type;
                if (type == 0) {
                    in.readStructEnd();
                    this.inputProtocol.readMessageEnd();
                    if (callbackDescription == null) {
                        throw new ApplicationException(5, "getDataExporterFor failed: unknown result");
                    }
                    return callbackDescription;
                }
                // Extra fields in the reply are skipped, and a field 0 that is not a struct leaves
                // callbackDescription null, which then fails with code 5.
                if (field.id != 0 || type != 12) {
                    ProtocolUtil.skip(in, type, Integer.MAX_VALUE);
                } else {
                    callbackDescription = new CallbackDescription();
                    callbackDescription.read(in);
                }
                in.readFieldEnd();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the same throwable object is thrown without
        // wrapping. The RuntimeException return type exists only so that callers can write throw
        // rethrowUnchecked(...), which lets the compiler see every path end.
        throw (T) thrown;
    }

}
