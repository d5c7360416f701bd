/* Stand-in for the cast SDK's command result callback (com.icastsdk is not served). */
package com.icastsdk.service.capability.listeners;

import com.icastsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
