// Stand-in for the VK SDK 1.x user model (com.vk.sdk.api.model.VKApiUserFull): the fields the app
// reads. sex is VK's code (1 female, 2 male, 0 not given), bdate "D.M" or "D.M.YYYY".
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int id;
    public int sex;
    public String bdate;
}
