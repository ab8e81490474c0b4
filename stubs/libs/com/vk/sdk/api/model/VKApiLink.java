// Stand-in for the VK SDK 1.x link attachment (com.vk.sdk.api.model.VKApiLink).
package com.vk.sdk.api.model;

public class VKApiLink extends VKAttachments.VKApiAttachment {
    public String url;
}
