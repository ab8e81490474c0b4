// Stand-in for the VK SDK 1.x wall methods (com.vk.sdk.api.methods.VKApiWall).
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKWallPostResult;

public class VKApiWall {
    /**
     * wall.post: a post needs a "message" or "attachments"; the answer is a VKWallPostResult
     * (given through setModelClass).
     */
    public VKRequest post(final VKParameters parameters) {
        return new VKRequest(null) {
            @Override
            protected Object answer() {
                Object message = parameters.get("message");
                Object attachments = parameters.get("attachments");
                boolean hasMessage = message != null && String.valueOf(message).length() > 0;
                boolean hasAttachments = attachments instanceof VKAttachments
                        ? !((VKAttachments) attachments).isEmpty() : attachments != null;
                if (!hasMessage && !hasAttachments) {
                    return null;
                }
                return new VKWallPostResult();
            }
        };
    }
}
