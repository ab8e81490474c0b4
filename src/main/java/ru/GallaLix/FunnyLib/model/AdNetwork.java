/*
 * Gson-mapped ad network entry holding an ID and a price, along with constants naming the known
 * network IDs.
 */
package ru.GallaLix.FunnyLib.model;

import com.google.gson.annotations.SerializedName;

public class AdNetwork {
    public static final int ET_AD_NETWORK = -1;
    public static final int ADMOB_AD_NETWORK = 0;
    public static final int ZALVOTIX_AD_NETWORK = 1;
    public static final int NORLENIA_AD_NETWORK = 2;
    public static final int AD_CAMP_NETWORK = 3;
    public static final int START_APP_NETWORK = 4;
    public static final int AD_TO_APP_NETWORK = 5;

    /**
     * Integer.MIN_VALUE stays in place when the JSON has no "id".
     */
    @SerializedName("id")
    private int adNetId = Integer.MIN_VALUE;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one; it remains when
     * "price" is absent.
     */
    @SerializedName("price")
    private double adNetPrice = Double.MIN_VALUE;

    public AdNetwork(){}

    public int getId() {
        return adNetId;
    }

    public double getPrice() {
        return adNetPrice;
    }

    /**
     * Builds the built-in network entry with the largest possible price.
     */
    public static AdNetwork getDefNetwork() {
        AdNetwork adNetwork = new AdNetwork();
        adNetwork.adNetId = ET_AD_NETWORK;
        adNetwork.adNetPrice = Double.MAX_VALUE;
        return adNetwork;
    }
}
