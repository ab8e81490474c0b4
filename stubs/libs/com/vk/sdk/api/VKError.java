// Stand-in for the VK SDK 1.x error (com.vk.sdk.api.VKError): the VK API error code and message
// a request failed with.
package com.vk.sdk.api;

public class VKError {
    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
