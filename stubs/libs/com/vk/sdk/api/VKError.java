// Stand-in for the VK SDK 1.x error (com.vk.sdk.api.VKError): a request failed.
package com.vk.sdk.api;

public class VKError {
}
