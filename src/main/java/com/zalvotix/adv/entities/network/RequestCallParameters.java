/*
 * Holds the filled form parameter that is passed to the request task when a banner form is
 * submitted.
 */
package com.zalvotix.adv.entities.network;

import com.zalvotix.adv.entities.banner.FormParameter;

public class RequestCallParameters {
    public FormParameter parameterObject;

    public RequestCallParameters(FormParameter data) {
        parameterObject = data;
    }
}
