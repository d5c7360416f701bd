/* Stand-in for the cast SDK's command error (com.icastsdk is not served). */
package com.icastsdk.service.command;

public class ServiceCommandError extends Exception {
    public ServiceCommandError(String message) {
        super(message);
    }
}
