/*
 * Gives ServiceSession implementations defaults: not ready, empty initialize, release and stop,
 * priority 0, and AccessDecision.DEFAULT for every access check.
 */
package com.talvalia;

/**
 * {@link ServiceSession} with no-op defaults for its lifecycle methods.
 */
public abstract class NoOpLifecycleCallbacks implements ServiceSession {
    
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public void initialize() {}
	
	@Override
	public void release() {}
	
	@Override
	public void stop() {}
	
	@Override
	public int getPriority() {
		return 0;
	}
	
	@Override
	public AccessDecision checkAccess(ChannelDescriptor channelDescriptor) {
		return AccessDecision.DEFAULT;
	}
}
