package com.talvalia;

public class ServiceAddedCallback implements ConnectionManager.ConnectionCallback
{

	public final DeviceInfo service;
	public final ServiceInfo transport;
	public final String action;


	/**
	 * registrarService is not kept. Only the device, service info and action are passed on.
	 */
	public ServiceAddedCallback(RegistrarService registrarService, DeviceInfo availableService, ServiceInfo transport, String action)
	{
		this.service = availableService;
		this.transport = transport;
		this.action = action;
	}

	@Override
	public void onResult(Object result) throws ProtocolException {
		// The result must be a ServiceHandler or the cast throws ClassCastException.
		final ServiceMessages.ServiceHandler serviceHandler = (ServiceMessages.ServiceHandler)result;
		serviceHandler.serviceAdded(this.service, this.transport, this.action);
	}

	@Override
	public void onProgress(int status) {
		// Every status reported here is logged as a connection failure.
		PlatformLog.error("RegistrarService", "Failed to connect to service added callback: " + status, null);
	}
}
