package com.talvalia;

import java.util.HashMap;

/**
 * Server-side dispatcher for addServiceFilter, removeServiceFilter and refresh; every reply reuses
 * the request's seqId so the caller can match it.
 */
public class ServiceFilterProcessor<I extends ServiceFilterHandler> implements MessageProcessor {
    public ServiceFilterHandler processor;

    public ServiceFilterProcessor(ServiceFilterHandler processor) {
        this.processor = processor;
    }

    @Override
    public boolean process(Protocol protocol, Protocol protocol2) {
        MessageHeader message = protocol.readMessageBegin();
        int seqId = message.seqid;
        try {
            if (message.name.equals("addServiceFilter")) {
                protocol.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                // Reads fields until a stop field (type 0), so field order on the wire does not
                // matter.
                while (true) {
                    FieldHeader field = protocol.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    // Field 1 is taken only as a map (type 13) and field 2 only as a struct (type
                    // 12); anything else is skipped, so absent fields leave filter or callback
                    // null.
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = protocol.readMapBegin();
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            // Key is read before value; a repeated key keeps the last value.
                            filter.put(protocol.readString(), protocol.readString());
                        }
                        protocol.readMapEnd();
                    } else {
                        ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    }
                    protocol.readFieldEnd();
                }
                protocol.readStructEnd();
                protocol.readMessageEnd();
                ServiceFilterHandler manager = this.processor;
                // Filter and callback are passed on as read, even when null.
                manager.addServiceFilter(filter, callback);
                // Type 2 is used for normal replies and 3 for error replies; this result struct is
                // empty, so only a stop field is written.
                protocol2.writeMessageBegin(new MessageHeader("addServiceFilter", (byte) 2, seqId));
                protocol2.writeStructBegin(new StructHeader("addServiceFilter_result"));
                protocol2.writeFieldStop();
                protocol2.writeStructEnd();
                protocol2.writeMessageEnd();
            } else if (message.name.equals("removeServiceFilter")) {
                protocol.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                while (true) {
                    FieldHeader field = protocol.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = protocol.readMapBegin();
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            filter.put(protocol.readString(), protocol.readString());
                        }
                        protocol.readMapEnd();
                    } else {
                        ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    }
                    protocol.readFieldEnd();
                }
                protocol.readStructEnd();
                protocol.readMessageEnd();
                ServiceFilterHandler manager = this.processor;
                if (manager == null) {
                    throw null;
                }
                // IllegalArgumentException is not a ProtocolException, so it leaves process without a
                // reply being written.
                if (filter == null) {
                    throw new IllegalArgumentException("filter cannot be null.");
                }
                manager.removeServiceFilter(new ServiceFilter(filter), callback);
                protocol2.writeMessageBegin(new MessageHeader("removeServiceFilter", (byte) 2, seqId));
                protocol2.writeStructBegin(new StructHeader("removeServiceFilter_result"));
                protocol2.writeFieldStop();
                protocol2.writeStructEnd();
                protocol2.writeMessageEnd();
            } else if (message.name.equals("refresh")) {
                protocol.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                while (true) {
                    FieldHeader field = protocol.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(protocol);
                        } else {
                            ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = protocol.readMapBegin();
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            filter.put(protocol.readString(), protocol.readString());
                        }
                        protocol.readMapEnd();
                    } else {
                        ProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    }
                    protocol.readFieldEnd();
                }
                protocol.readStructEnd();
                protocol.readMessageEnd();
                // Marks which fields of the result struct are set
                boolean[] isSet = new boolean[1];
                ServiceFilterHandler manager = this.processor;
                // refresh's boolean is sent back as the single field of the result struct.
                boolean success = manager.refresh(filter, callback);
                // Set right after the call, so the success field is always written.
                isSet[0] = true;
                protocol2.writeMessageBegin(new MessageHeader("refresh", (byte) 2, seqId));
                protocol2.writeStructBegin(new StructHeader("refresh_result"));
                if (isSet[0]) {
                    protocol2.writeFieldBegin(RefreshResult.SUCCESS_FIELD_DESC);
                    protocol2.writeBool(success);
                    protocol2.writeFieldEnd();
                }
                protocol2.writeFieldStop();
                protocol2.writeStructEnd();
                protocol2.writeMessageEnd();
            } else {
                // The argument struct is skipped so the stream stays aligned, then an error
                // carrying code 1 and the method name is returned.
                ProtocolUtil.skip(protocol, (byte) 12, Integer.MAX_VALUE);
                protocol.readMessageEnd();
                ApplicationException error = new ApplicationException(1, "Invalid method name: '" + message.name + "'");
                protocol2.writeMessageBegin(new MessageHeader(message.name, (byte) 3, message.seqid));
                error.write(protocol2);
                protocol2.writeMessageEnd();
            }
            // Flushing ends each handled message so the reply leaves the transport buffer.
            protocol2.transport.flush();
            return true;
        } catch (ProtocolException e) {
            // The request is finished first, then an error reply with code 7 and the exception
            // message is written and flushed.
            protocol.readMessageEnd();
            ApplicationException error = new ApplicationException(7, e.getMessage());
            protocol2.writeMessageBegin(new MessageHeader(message.name, (byte) 3, seqId));
            error.write(protocol2);
            protocol2.writeMessageEnd();
            protocol2.transport.flush();
            return false;
        }
    }
}
