// Stand-in for the VK SDK 1.x token (com.vk.sdk.VKAccessToken): a local token made by
// VKSdk.authorize, holding the signed-in user's id.
package com.vk.sdk;

public class VKAccessToken {
    public final int userId;

    VKAccessToken(int userId) {
        this.userId = userId;
    }
}
