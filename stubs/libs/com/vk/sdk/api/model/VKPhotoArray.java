// Stand-in for the VK SDK 1.x photo list (com.vk.sdk.api.model.VKPhotoArray).
package com.vk.sdk.api.model;

public class VKPhotoArray extends VKList<VKApiPhoto> {
}
