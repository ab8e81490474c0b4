// Stand-in for the VK SDK 1.x method factory (com.vk.sdk.api.VKApi): the requests it makes answer
// from what they were given, for the user signed in through VKSdk.authorize.
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.methods.VKApiUsers;
import com.vk.sdk.api.methods.VKApiWall;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;

import java.io.File;

public class VKApi {
    private static int lastPhotoId;

    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }

    /**
     * Uploads the file as a wall photo of the group (groupId != 0), of the user userId
     * (userId != 0) or of the signed-in user; a file that isn't there gives an error.
     */
    public static VKRequest uploadWallPhotoRequest(final File image, final long userId, final int groupId) {
        return new VKRequest(VKPhotoArray.class) {
            @Override
            protected Object answer() {
                if (!image.isFile()) {
                    return null;
                }
                VKApiPhoto photo = new VKApiPhoto();
                photo.id = ++lastPhotoId;
                photo.owner_id = groupId != 0 ? -groupId : userId != 0 ? (int) userId : VKSdk.getAccessToken().userId;
                VKPhotoArray photos = new VKPhotoArray();
                photos.add(photo);
                return photos;
            }
        };
    }
}
