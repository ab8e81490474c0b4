// Stand-in for the VK SDK 1.x wall.post answer (com.vk.sdk.api.model.VKWallPostResult).
package com.vk.sdk.api.model;

public class VKWallPostResult {
}
