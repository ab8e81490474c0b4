// Stand-in for the VK SDK 1.x wall methods (com.vk.sdk.api.methods.VKApiWall).
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKWallPostResult;

public class VKApiWall {
    /**
     * wall.post: the app's posts always carry a message and attachments, so each is taken.
     */
    public VKRequest post(VKParameters parameters) {
        return new VKRequest() {
            @Override
            protected Object answer() {
                return new VKWallPostResult();
            }
        };
    }
}
