/*
 * Maps a type string from the banner configuration to a ParameterTypes value and builds the
 * matching parameter object. Both public methods build the lookup table on first use, so either
 * may be called first. The table is a plain static HashMap with no locking. A string that is not
 * in the table gives a null type from getType, and getParameterForType returns an
 * AbstractParameter whose fillFields does nothing.
 */
package com.zalvotix.adv.fabrics;

import com.zalvotix.adv.entities.banner.AbstractParameter;
import com.zalvotix.adv.entities.banner.CallParameter;
import com.zalvotix.adv.entities.banner.ExternalLinkParameter;
import com.zalvotix.adv.entities.banner.FormParameter;
import com.zalvotix.adv.entities.banner.InternalLinkParameter;
import com.zalvotix.adv.entities.banner.MapParameter;
import com.zalvotix.adv.entities.banner.SendEmailParameter;

import java.util.HashMap;

public class ParametersFabric {
    public enum ParameterTypes {
        EXTERNAL_LINK, CALL, MAP, FORM, INTERNAL_LINK, SEND_EMAIL
    }

    public static AbstractParameter getParameterForType(String type){
        if (typesHashMap == null)
        {
            initTypesHashMap();
        }
        // Lookup is exact and case-sensitive: "Call" or "send_email" is not found and falls
        // through to the no-op parameter.
        if (typesHashMap.get(type) == null)
            return new AbstractParameter() {
                @Override
                public void fillFields(String json) {

                }
            };
        switch (typesHashMap.get(type)) {
            case EXTERNAL_LINK:
                return new ExternalLinkParameter();
            case CALL:
                return new CallParameter();
            case MAP:
                return new MapParameter();
            case FORM:
                return new FormParameter();
            case INTERNAL_LINK:
                return new InternalLinkParameter();
            case SEND_EMAIL:
                return new SendEmailParameter();
        }
        // Reached only if a mapped value has no case in the switch; every current enum value has
        // one.
        return new AbstractParameter() {
            @Override
            public void fillFields(String json) {

            }
        };
    }

    public static ParameterTypes getType(String type) {
        if (typesHashMap == null)
        {
            initTypesHashMap();
        }
        return typesHashMap.get(type);
    }

    /**
     * Keys are the exact strings used in the configuration; "sendmail" is the key for SEND_EMAIL.
     */
    private static HashMap<String, ParameterTypes> typesHashMap;
    private static void initTypesHashMap()
    {
        typesHashMap = new HashMap<>();
        typesHashMap.put("call", ParameterTypes.CALL);
        typesHashMap.put("external_link", ParameterTypes.EXTERNAL_LINK);
        typesHashMap.put("form", ParameterTypes.FORM);
        typesHashMap.put("map", ParameterTypes.MAP);
        typesHashMap.put("internal_link", ParameterTypes.INTERNAL_LINK);
        typesHashMap.put("sendmail", ParameterTypes.SEND_EMAIL);
    }
}
