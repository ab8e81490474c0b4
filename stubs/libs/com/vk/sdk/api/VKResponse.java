// Stand-in for the VK SDK 1.x response (com.vk.sdk.api.VKResponse): the answer as a model object.
package com.vk.sdk.api;

public class VKResponse {
    /**
     * An instance of the request's model class, or null when the request has none.
     */
    public Object parsedModel;
}
