// Stand-in for the VK SDK 1.x attachment list (com.vk.sdk.api.model.VKAttachments).
package com.vk.sdk.api.model;

import java.util.Collections;

public class VKAttachments extends VKList<VKAttachments.VKApiAttachment> {
    public VKAttachments(VKApiAttachment... attachments) {
        Collections.addAll(this, attachments);
    }

    /**
     * Something a wall post can carry: a photo or a link.
     */
    public static abstract class VKApiAttachment {
    }
}
