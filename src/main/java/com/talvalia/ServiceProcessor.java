package com.talvalia;

/**
 * Serves a hosted service's calls; each call it does not serve gets the unknown-method error
 * (code 1). The registrar serves none on the wire: this process reaches it through the object
 * cache channel.
 */
public class ServiceProcessor<T> implements MessageProcessor {
    public final T service;

    public ServiceProcessor(T service) {
        this.service = service;
    }

    @Override
    public boolean process(Protocol in, Protocol out) {
        MessageHeader message = in.readMessageBegin();
        if (!handle(message, in, out)) {
            ProtocolUtil.skip(in, (byte) 12, Integer.MAX_VALUE);
            in.readMessageEnd();
            out.writeMessageBegin(new MessageHeader(message.name, (byte) 3, message.seqid));
            new ApplicationException(1, "Invalid method name: '" + message.name + "'").write(out);
            out.writeMessageEnd();
            out.transport.flush();
        }
        return true;
    }

    /** Serves the call and answers it; false when this service has no such call (arguments unread). */
    protected boolean handle(MessageHeader message, Protocol in, Protocol out) {
        return false;
    }
}
