package com.talvalia;

/**
 * A session of a service, exposing its description, message processor and access decisions.
 */
public interface ServiceSession extends ServiceComponent {

    /**
     * Returns a handle identifying this session object.
     */
    Object getHandle();

    /**
     * Returns the description of the service.
     */
    ServiceInfo getDescription();

    /**
     * Initializes the session.
     */
    void initialize();

    void release();

    /**
     * Returns the message processor of this session.
     */
    MessageProcessor getProcessor();

    /**
     * Returns the access decision for the given channel descriptor.
     */
    AccessDecision checkAccess(ChannelDescriptor channelDescriptor);

    /**
     * Returns the priority of this session.
     */
    int getPriority();

    void stop();

    /**
     * Access decision for a channel of a session.
     */
    enum AccessDecision {

        ALLOW,

        DENY,

        DEFAULT

    }

}
