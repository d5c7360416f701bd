package com.talvalia;

/** An explorer whose devices' services come from service exchanges (DeviceOwner.ServiceExchangeTask). */
public interface ExchangingService extends Service {
}
