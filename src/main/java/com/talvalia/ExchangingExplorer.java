package com.talvalia;

/** An explorer whose devices' services come from service exchanges (ExplorerManager.ServiceExchangeTask). */
public interface ExchangingExplorer extends Explorer {
}
