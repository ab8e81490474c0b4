// Stand-in for the VK SDK 1.x users methods (com.vk.sdk.api.methods.VKApiUsers).
package com.vk.sdk.api.methods;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class VKApiUsers {
    /**
     * users.get: the signed-in user (the app asks for no other). There is no profile behind it,
     * so fields other than the id stay unset.
     */
    public VKRequest get(VKParameters parameters) {
        return new VKRequest() {
            @Override
            protected Object answer() {
                VKApiUserFull user = new VKApiUserFull();
                user.id = VKSdk.getAccessToken().userId;
                VKList<VKApiUserFull> users = new VKList<VKApiUserFull>();
                users.add(user);
                return users;
            }
        };
    }
}
