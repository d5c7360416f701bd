/*
 * Server-side dispatcher for three calls: addServiceFilter, removeServiceFilter and refresh.
 * process reads one message from in, decodes its argument struct, calls the handler and writes a
 * reply to out with the same name and sequence id. Each argument struct has an optional
 * string-to-string map as field 1 and an optional CallbackDescription struct as field 2; fields
 * with other ids or types are skipped. An unknown method name gets an ApplicationException reply
 * with code 1. A ProtocolException raised while handling gets a reply with code 7 and makes
 * process return false.
 */
package com.talvalia;

import java.util.HashMap;

public class ServiceFilterProcessor<I extends ServiceFilterHandler> implements MessageProcessor {
    /**
     * Receives the decoded arguments of every recognized call.
     */
    public ServiceFilterHandler handler;

    public ServiceFilterProcessor(ServiceFilterHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(Protocol in, Protocol out) {
        MessageHeader message = in.readMessageBegin();
        // Kept so every reply, including an error reply from the catch block, carries the caller's
        // sequence id.
        int seqId = message.seqid;
        try {
            // Each recognized name runs the same argument loop; only the handler call and the
            // reply differ.
            if (message.name.equals("addServiceFilter")) {
                in.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                while (true) {
                    FieldHeader field = in.readFieldBegin();
                    // Field type 0 is the stop marker that ends the argument struct.
                    if (field.type == 0) {
                        break;
                    }
                    // A field counts only with the expected id and type, id 1 with type 13 and id
                    // 2 with type 12; a mismatch is skipped over, not rejected.
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(in);
                        } else {
                            ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = in.readMapBegin();
                        // A repeated field 1 replaces the earlier map, and a repeated key keeps
                        // its last value; with no field 1 the filter stays null.
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            filter.put(in.readString(), in.readString());
                        }
                        in.readMapEnd();
                    } else {
                        ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                    }
                    in.readFieldEnd();
                }
                in.readStructEnd();
                in.readMessageEnd();
                // Unlike removeServiceFilter, this passes a null filter or callback to the handler
                // as is.
                this.handler.addServiceFilter(filter, callback);
                // Message type 2 marks a normal reply; this result struct is empty and holds only
                // the stop field.
                out.writeMessageBegin(new MessageHeader("addServiceFilter", (byte) 2, seqId));
                out.writeStructBegin(new StructHeader("addServiceFilter_result"));
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
            } else if (message.name.equals("removeServiceFilter")) {
                in.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                while (true) {
                    FieldHeader field = in.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(in);
                        } else {
                            ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = in.readMapBegin();
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            filter.put(in.readString(), in.readString());
                        }
                        in.readMapEnd();
                    } else {
                        ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                    }
                    in.readFieldEnd();
                }
                in.readStructEnd();
                in.readMessageEnd();
                ServiceFilterHandler handler = this.handler;
                // throw null raises NullPointerException when no handler is set.
                if (handler == null) {
                    throw null;
                }
                // IllegalArgumentException is not a ProtocolException, so it leaves process without a
                // reply being written.
                if (filter == null) {
                    throw new IllegalArgumentException("filter cannot be null.");
                }
                // The map is wrapped in a ServiceFilter here, while addServiceFilter and refresh
                // pass the raw map.
                handler.removeServiceFilter(new ServiceFilter(filter), callback);
                out.writeMessageBegin(new MessageHeader("removeServiceFilter", (byte) 2, seqId));
                out.writeStructBegin(new StructHeader("removeServiceFilter_result"));
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
            } else if (message.name.equals("refresh")) {
                in.readStructBegin();
                HashMap<String, String> filter = null;
                CallbackDescription callback = null;
                while (true) {
                    FieldHeader field = in.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    if (field.id != 1) {
                        if (field.id == 2 && field.type == 12) {
                            callback = new CallbackDescription();
                            callback.read(in);
                        } else {
                            ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                        }
                    } else if (field.type == 13) {
                        MapHeader mapHeader = in.readMapBegin();
                        filter = new HashMap<>();
                        for (int i = 0; i < mapHeader.size; i++) {
                            filter.put(in.readString(), in.readString());
                        }
                        in.readMapEnd();
                    } else {
                        ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
                    }
                    in.readFieldEnd();
                }
                in.readStructEnd();
                in.readMessageEnd();
                // Marks which fields of the result struct are set
                boolean[] isSet = new boolean[1];
                // The handler's boolean becomes the success field of the reply.
                boolean success = this.handler.refresh(filter, callback);
                isSet[0] = true;
                out.writeMessageBegin(new MessageHeader("refresh", (byte) 2, seqId));
                out.writeStructBegin(new StructHeader("refresh_result"));
                if (isSet[0]) {
                    out.writeFieldBegin(RefreshResult.SUCCESS_FIELD_DESC);
                    out.writeBool(success);
                    out.writeFieldEnd();
                }
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
            } else {
                // The arguments of an unknown call are skipped as one struct of type 12, which
                // keeps the stream aligned for the next message.
                ProtocolUtil.skip(in, (byte) 12, Integer.MAX_VALUE);
                in.readMessageEnd();
                ApplicationException error = new ApplicationException(1, "Invalid method name: '" + message.name + "'");
                // Message type 3 marks an exception reply.
                out.writeMessageBegin(new MessageHeader(message.name, (byte) 3, message.seqid));
                error.write(out);
                out.writeMessageEnd();
            }
            // Flushing sends the reply of any branch; process returns true even after the
            // unknown-name reply.
            out.transport.flush();
            return true;
        } catch (ProtocolException e) {
            // Ends the incoming message before writing the error reply, which reuses the original
            // name and sequence id.
            in.readMessageEnd();
            ApplicationException error = new ApplicationException(7, e.getMessage());
            out.writeMessageBegin(new MessageHeader(message.name, (byte) 3, seqId));
            error.write(out);
            out.writeMessageEnd();
            out.transport.flush();
            return false;
        }
    }
}
