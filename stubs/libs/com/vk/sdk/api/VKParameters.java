// Stand-in for the VK SDK 1.x request parameters (com.vk.sdk.api.VKParameters): name/value pairs.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
    /**
     * Takes names and values in turn: from("fields", "id,sex").
     */
    public static VKParameters from(Object... nameValues) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            parameters.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
        }
        return parameters;
    }
}
