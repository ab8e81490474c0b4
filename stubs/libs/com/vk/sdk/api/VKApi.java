// Stand-in for the VK SDK 1.x method factory (com.vk.sdk.api.VKApi): the requests it makes answer
// from what they were given, for the user signed in through VKSdk.authorize.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;
import com.vk.sdk.api.methods.VKApiWall;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;

import java.io.File;

public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }

    /**
     * Uploads the file as a wall photo; a file that isn't there gives an error.
     */
    public static VKRequest uploadWallPhotoRequest(final File image, final long userId, final int groupId) {
        return new VKRequest() {
            @Override
            protected Object answer() {
                if (!image.isFile()) {
                    return null;
                }
                VKPhotoArray photos = new VKPhotoArray();
                photos.add(new VKApiPhoto());
                return photos;
            }
        };
    }
}
