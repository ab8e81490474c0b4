// Stand-in for the VK SDK 1.x photo model (com.vk.sdk.api.model.VKApiPhoto).
package com.vk.sdk.api.model;

public class VKApiPhoto extends VKAttachments.VKApiAttachment {
    public int id;
    /**
     * The user's id, or minus the group's id.
     */
    public int owner_id;
}
