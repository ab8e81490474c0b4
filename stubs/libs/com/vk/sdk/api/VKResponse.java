// Stand-in for the VK SDK 1.x response (com.vk.sdk.api.VKResponse): the answer as a model object.
package com.vk.sdk.api;

public class VKResponse {
    /**
     * The request's answer as its model object.
     */
    public Object parsedModel;
}
