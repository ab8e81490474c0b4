// Stand-in for the VK SDK 1.x users methods (com.vk.sdk.api.methods.VKApiUsers).
package com.vk.sdk.api.methods;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class VKApiUsers {
    /**
     * users.get: one user for each id in "user_ids", or the signed-in user without it. There is
     * no profile behind them, so fields other than the id stay unset.
     */
    public VKRequest get(final VKParameters parameters) {
        return new VKRequest(VKList.class) {
            @Override
            protected Object answer() {
                Object userIds = parameters.get("user_ids");
                String[] ids = userIds != null ? String.valueOf(userIds).split(",")
                        : new String[]{String.valueOf(VKSdk.getAccessToken().userId)};
                VKList<VKApiUserFull> users = new VKList<VKApiUserFull>();
                for (String id : ids) {
                    VKApiUserFull user = new VKApiUserFull();
                    user.id = Integer.parseInt(id.trim());
                    users.add(user);
                }
                return users;
            }
        };
    }
}
