/*
 * Connection callback that, once connected, forwards a service-added notice for one device,
 * service and explorer id to the resulting handler; progress statuses are only logged as errors.
 */
package com.talvalia;

public class ServiceAddedCallback implements ConnectionManager.ConnectionCallback
{

	public final DeviceInfo device;
	public final ServiceInfo service;
	public final String explorerId;


	/**
	 * registrarService is not kept. Only the device, service info and explorer id are passed on.
	 */
	public ServiceAddedCallback(RegistrarService registrarService, DeviceInfo device, ServiceInfo service, String explorerId)
	{
		this.device = device;
		this.service = service;
		this.explorerId = explorerId;
	}

	@Override
	public void onResult(Object result) throws ProtocolException {
		// result must be a ServiceMessages.ServiceHandler, or the cast throws ClassCastException.
		final ServiceMessages.ServiceHandler serviceHandler = (ServiceMessages.ServiceHandler)result;
		serviceHandler.serviceAdded(this.device, this.service, this.explorerId);
	}

	@Override
	public void onProgress(int status) {
		PlatformLog.error("RegistrarService", "Failed to connect to service added callback: " + status, null);
	}
}
