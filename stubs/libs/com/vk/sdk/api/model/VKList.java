// Stand-in for the VK SDK 1.x model list (com.vk.sdk.api.model.VKList).
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
}
