/*
 * Defines a message-based service protocol for reporting services that are added or removed and
 * for signalling that a search or a discovery has completed. ServiceClient encodes each handler
 * call as a named message with a struct of optional fields and writes it to an output protocol.
 * ServiceProcessor reads such messages from an input protocol, rebuilds the arguments and calls a
 * ServiceHandler. The Args classes hold the field headers, whose ids and types the processor's
 * switch cases match. Only discoveryComplete is answered: the client blocks for the reply, and the
 * processor writes an empty result with the request's sequence id.
 */
package com.talvalia;

import java.io.Serializable;

public class ServiceMessages
{
    /**
     * The four notifications; ServiceClient sends them as messages, and ServiceProcessor delivers
     * them to an implementation of this interface.
     */
    public static interface ServiceHandler
    {
        void serviceAdded(DeviceInfo device, ServiceInfo description, String explorerId) throws ProtocolException;
        void serviceRemoved(DeviceInfo device, ServiceInfo description, String explorerId) throws ProtocolException;
        void searchComplete(String explorerId);
        void discoveryComplete(String explorerId);
    }

    /**
     * Client side of the protocol; each method writes one message to _oprot and flushes it, and
     * only discoveryComplete then reads a reply from _iprot.
     */
    public static class ServiceClient implements DeviceServiceIface, ServiceHandler
    {
        public ServiceClient(Protocol inputProtocol, Protocol outputProtocol)
        {
            _iprot = inputProtocol;
            _oprot = outputProtocol;
        }

        /**
         * Read only by discoveryComplete, which waits for its reply here.
         */
        public Protocol _iprot;

        public Protocol _oprot;

        /**
         * Shared counter for all four calls, pre-incremented per message, so the first message
         * carries 1; discoveryComplete's reply must echo the latest value.
         */
        public int _seqid;

        @Override
        public void serviceAdded(DeviceInfo device, ServiceInfo descriprion, String explorerId) throws ProtocolException
        {
            // Writes message type 1 with the next sequence id, then the argument struct.
            _oprot.writeMessageBegin(new MessageHeader("serviceAdded", (byte) 1, ++_seqid));
            ProtocolHelper.writeStructBegin("serviceAdded_args", _oprot);
            // A null argument writes no field at all; the processor then leaves that argument
            // null, so nulls arrive as null.
            if (device != null)
            {
                _oprot.writeFieldBegin(ServiceAddedArgs.deviceField);
                device.write(_oprot);
                _oprot.writeFieldEnd();
            }
            if (descriprion != null)
            {
                _oprot.writeFieldBegin(ServiceAddedArgs.descriptionField);
                descriprion.write(_oprot);
                _oprot.writeFieldEnd();
            }
            if (explorerId != null)
            {
                _oprot.writeFieldBegin(ServiceAddedArgs.explorerIdField);
                _oprot.writeString(explorerId);
                _oprot.writeFieldEnd();
            }
            // The field stop marks the end of the struct; the flush pushes the message out, and no
            // reply is read for this call.
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
            _oprot.writeMessageEnd();
            _oprot.transport.flush();
        }

        @Override
        public void serviceRemoved(DeviceInfo device, ServiceInfo descriprion, String explorerId) throws ProtocolException
        {
            // Same layout as serviceAdded but under the serviceRemoved name and its own field
            // headers; ids 1 to 3 match the processor's cases.
            _oprot.writeMessageBegin(new MessageHeader("serviceRemoved", (byte) 1, ++_seqid));
            ProtocolHelper.writeStructBegin("serviceRemoved_args", _oprot);
            if (device != null)
            {
                _oprot.writeFieldBegin(ServiceRemovedArgs.deviceField);
                device.write(_oprot);
                _oprot.writeFieldEnd();
            }
            if (descriprion != null)
            {
                _oprot.writeFieldBegin(ServiceRemovedArgs.descriptionField);
                descriprion.write(_oprot);
                _oprot.writeFieldEnd();
            }
            if (explorerId != null)
            {
                _oprot.writeFieldBegin(ServiceRemovedArgs.explorerIdField);
                _oprot.writeString(explorerId);
                _oprot.writeFieldEnd();
            }
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
            _oprot.writeMessageEnd();
            _oprot.transport.flush();
        }

        @Override
        public void searchComplete(String explorerId)
        {
            // Sends only the optional explorer id, as field 1, without waiting for a reply.
            _oprot.writeMessageBegin(new MessageHeader("searchComplete", (byte) 1, ++_seqid));
            ProtocolHelper.writeStructBegin("searchComplete_args", _oprot);
            if (explorerId != null)
            {
                _oprot.writeFieldBegin(SearchCompleteArgs.explorerIdField);
                _oprot.writeString(explorerId);
                _oprot.writeFieldEnd();
            }
            _oprot.writeFieldStop();
            _oprot.writeStructEnd();
            _oprot.writeMessageEnd();
            _oprot.transport.flush();
        }

        @Override
        public void discoveryComplete(String explorerId)
        {
            try
            {
                // Unlike the other three calls, this one waits for the processor's reply after
                // flushing the request.
                _oprot.writeMessageBegin(new MessageHeader("discoveryComplete", (byte) 1, ++_seqid));
                ProtocolHelper.writeStructBegin("discoveryComplete_args", _oprot);
                if (explorerId != null)
                {
                    _oprot.writeFieldBegin(DiscoveryCompleteArgs.explorerIdField);
                    _oprot.writeString(explorerId);
                    _oprot.writeFieldEnd();
                }
                _oprot.writeFieldStop();
                _oprot.writeStructEnd();
                _oprot.writeMessageEnd();
                _oprot.transport.flush();

                // Blocks until the reply header arrives on the input protocol.
                MessageHeader msg = _iprot.readMessageBegin();
                // Message type 3 is an exception reply.
                if (msg.type == 3)
                {
                    ApplicationException x = ApplicationException.read(_iprot);
                    _iprot.readMessageEnd();
                    throw x;
                }
                // The reply must carry the sequence id of the message just sent; anything else
                // raises ApplicationException with code 4.
                if (msg.seqid != _seqid)
                {
                    throw new ApplicationException(4,
                            "discoveryComplete failed: out of sequence response");
                }
                _iprot.readStructBegin();
                FieldHeader field;
                // The result struct carries no values, so every field up to the stop field (type
                // 0) is skipped.
                while (true)
                {
                    field = _iprot.readFieldBegin();
                    if (field.type == 0)
                    {
                        _iprot.readStructEnd();
                        _iprot.readMessageEnd();
                        return;
                    }
                    ProtocolUtil.skip(_iprot, field.type, Integer.MAX_VALUE);
                    _iprot.readFieldEnd();
                }
            } catch (Throwable thrown)
            {
                // Any failure, including a checked exception that this method does not declare, is
                // rethrown unchanged.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any exception, checked or not, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            // The cast to T is erased at runtime, so the original throwable is thrown without
            // wrapping.
            throw (T) thrown;
        }

        public static class ServiceClientFactory implements ClientFactory
        {
            @Override
            public DeviceServiceIface getClient(Protocol prot)
            {
                // The same protocol serves both directions of the client.
                return new ServiceClient(prot, prot);
            }
        }

    }

    /**
     * Server side of the protocol; process handles one incoming message per call and returns true
     * unless a ProtocolException was caught.
     */
    public static class ServiceProcessor<I extends ServiceHandler> implements MessageProcessor
    {
        @Override
        public boolean process(Protocol iprot, Protocol oprot)
        {
            // Read before the try block so that its name and sequence id are still available for
            // the error reply.
            MessageHeader msg = iprot.readMessageBegin();
            int seqId = msg.seqid;
            try
            {
                // Dispatches on the message name; each branch reads the fields matching the
                // client's writes for that name.
                if (msg.name.equals("serviceAdded"))
                {
                    iprot.readStructBegin();
                    DeviceInfo device = null;
                    ServiceInfo descriprion = null;
                    String explorerId = null;
                    while (true)
                    {
                        FieldHeader field = iprot.readFieldBegin();
                        // Field type 0 is the stop field that ends the argument struct.
                        if (field.type == 0)
                        {
                            break;
                        }
                        // Fields are matched by id, so they may arrive in any order; a field that
                        // is absent leaves its argument null.
                        switch (field.id)
                        {
                            case 1:
                                // Type 12 is the type the argument headers give DeviceInfo and
                                // ServiceInfo; a field with this id but another type is skipped
                                // rather than parsed.
                                if (field.type == 12)
                                {
                                    device = new DeviceInfo();
                                    device.read(iprot);
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 2:
                                if (field.type == 12)
                                {
                                    descriprion = new ServiceInfo();
                                    descriprion.read(iprot);
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 3:
                                if (field.type == 11)
                                {
                                    explorerId = iprot.readString();
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                // Unknown field ids are skipped, so extra fields from the sender
                                // do not break decoding.
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    // The message is fully consumed before the handler runs, so the input is
                    // positioned at the next message even if the handler fails.
                    iprot.readStructEnd();
                    iprot.readMessageEnd();
                    // No reply is written for this message; a ProtocolException from the handler
                    // still leads to the error reply in the catch block.
                    this.handler.serviceAdded(device, descriprion, explorerId);
                    return true;
                } else if (msg.name.equals("serviceRemoved"))
                {
                    // Decoded exactly like serviceAdded, with the same field ids and types.
                    iprot.readStructBegin();
                    DeviceInfo device = null;
                    ServiceInfo descriprion = null;
                    String explorerId = null;
                    while (true)
                    {
                        FieldHeader field = iprot.readFieldBegin();
                        if (field.type == 0)
                        {
                            break;
                        }
                        switch (field.id)
                        {
                            case 1:
                                if (field.type == 12)
                                {
                                    device = new DeviceInfo();
                                    device.read(iprot);
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 2:
                                if (field.type == 12)
                                {
                                    descriprion = new ServiceInfo();
                                    descriprion.read(iprot);
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 3:
                                if (field.type == 11)
                                {
                                    explorerId = iprot.readString();
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();
                    iprot.readMessageEnd();
                    this.handler.serviceRemoved(device, descriprion, explorerId);
                    return true;
                } else if (msg.name.equals("searchComplete"))
                {
                    // Only field 1, a type 11 string, is read; everything else is skipped.
                    iprot.readStructBegin();
                    String explorerId = null;
                    while (true)
                    {
                        FieldHeader field = iprot.readFieldBegin();
                        if (field.type == 0)
                        {
                            break;
                        }
                        switch (field.id)
                        {
                            case 1:
                                if (field.type == 11)
                                {
                                    explorerId = iprot.readString();
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();
                    iprot.readMessageEnd();
                    this.handler.searchComplete(explorerId);
                    return true;
                } else if (msg.name.equals("discoveryComplete"))
                {
                    // Decoded like searchComplete; this is the only branch that writes a reply.
                    iprot.readStructBegin();
                    String explorerId = null;
                    while (true)
                    {
                        FieldHeader field = iprot.readFieldBegin();
                        if (field.type == 0)
                        {
                            break;
                        }
                        switch (field.id)
                        {
                            case 1:
                                if (field.type == 11)
                                {
                                    explorerId = iprot.readString();
                                } else
                                {
                                    ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();
                    iprot.readMessageEnd();
                    // The handler runs before the reply is written, so the waiting client is
                    // released only after the handler returns.
                    this.handler.discoveryComplete(explorerId);
                    // Message type 2 is a reply.
                    StructHeader result = new StructHeader("discoveryComplete_result");
                    // Message type 2 with the request's sequence id and an empty struct lets the
                    // client's sequence check and field loop succeed.
                    oprot.writeMessageBegin(new MessageHeader("discoveryComplete", (byte) 2, seqId));
                    oprot.writeStructBegin(result);
                    oprot.writeFieldStop();
                    oprot.writeStructEnd();
                    oprot.writeMessageEnd();
                    oprot.transport.flush();
                    return true;
                } else
                {
                    // The unread argument struct is skipped as type 12 so the input stays aligned
                    // for the next message.
                    ProtocolUtil.skip(iprot, (byte) 12, Integer.MAX_VALUE);
                    iprot.readMessageEnd();
                    // Code 1 reports the unknown name, sent back as a message of type 3, which the
                    // client treats as an exception reply.
                    ApplicationException x = new ApplicationException(1,
                            "Invalid method name: \'" + msg.name + "\'");
                    oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.transport.flush();
                    return true;
                }
            } catch (ProtocolException e)
            {
                // Ends the message even if the argument struct was only partly read.
                iprot.readMessageEnd();
                // Code 7 carries the ProtocolException's message back to the sender.
                ApplicationException x = new ApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.transport.flush();
                // false tells the caller that this message failed, unlike the unknown-name case,
                // which returns true.
                return false;
            }
        }

        public ServiceProcessor(ServiceHandler handler)
        {
            this.handler = handler;
        }

        /**
         * Receives every decoded call.
         */
        public ServiceHandler handler;

    }

    /**
     * Headers for the serviceAdded arguments; their ids 1 to 3 and types 12, 12 and 11 match the
     * processor's cases.
     */
    public static final class ServiceAddedArgs implements Serializable
    {
        public static final FieldHeader deviceField = new FieldHeader("device", (byte) 12, (short) 1);

        public static final FieldHeader descriptionField = new FieldHeader("descriprion", (byte) 12, (short) 2);

        public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short) 3);
    }

    /**
     * Headers for the serviceRemoved arguments, with the same ids and types as for serviceAdded.
     */
    public static final class ServiceRemovedArgs implements Serializable
    {
        public static final FieldHeader deviceField = new FieldHeader("device", (byte) 12, (short) 1);

        public static final FieldHeader descriptionField = new FieldHeader("descriprion", (byte) 12, (short) 2);

        public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short) 3);
    }

    /**
     * Header for the searchComplete argument, the explorer id as field 1 of type 11.
     */
    public static final class SearchCompleteArgs implements Serializable
    {
        public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short) 1);
    }

    /**
     * Header for the discoveryComplete argument, the explorer id as field 1 of type 11.
     */
    public static final class DiscoveryCompleteArgs implements Serializable
    {
        public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short) 1);
    }

}
