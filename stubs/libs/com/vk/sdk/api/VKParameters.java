// Stand-in for the VK SDK 1.x request parameters (com.vk.sdk.api.VKParameters): name/value pairs.
package com.vk.sdk.api;

public class VKParameters {
    /**
     * Takes names and values in turn: from("fields", "id,sex"). The stand-in requests answer
     * without them, so they are not kept.
     */
    public static VKParameters from(Object... nameValues) {
        return new VKParameters();
    }
}
