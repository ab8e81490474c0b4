// Stand-in for the VK SDK 1.x photo model (com.vk.sdk.api.model.VKApiPhoto).
package com.vk.sdk.api.model;

public class VKApiPhoto extends VKAttachments.VKApiAttachment {
}
