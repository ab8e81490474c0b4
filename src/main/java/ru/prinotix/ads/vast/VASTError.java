/*
 * Lists VAST error codes, each paired with a number and a readable description; fromCode maps a
 * number back to its constant.
 */
package ru.prinotix.ads.vast;

public enum VASTError {
    /**
     * fromCode also returns this constant for any number that matches no code.
     */
    UNKNOWN_ERROR(0, "Unknown error."),

    // video player related errors
    PARSING(100, "XML parsing error."),
    SCHEMA(101, "VAST schema validation error."),
    UNSUPPORTED_VERSION(102, "VAST version of response not supported."),

    /**
     * The 2xx codes cover mismatches between the ad received and what the player expects to show.
     */
    TRAFFICKING(200, "Trafficking error. Video player received an Ad type that it was not expecting and/or cannot display."),
    UNEXPECTED_LINEARITY(201, "Video player expecting different linearity."),
    UNEXPECTED_DURATION(202, "Video player expecting different duration."),
    UNEXPECTED_SIZE(203, "Video player expecting different size."),

    // vast ad related errors
    GENERAL_WRAPPER(300, "General Wrapper error."),
    TIMEOUT_WRAPPER(301, "Timeout of VAST URI provided in Wrapper element, or of VAST URI provided " +
            "in a subsequent Wrapper element. (URI was either unavailable or reached a timeout as " +
            "defined by the video player.)"),
    LIMIT_WRAPPER(302, "Wrapper limit reached, as defined by the video player. " +
            "Too many Wrapper responses have been received with no InLine response. "),
    WRONG_WRAPPER(303, "No Ads VAST response after one or more Wrappers. "),


    // vast linear related info
    LINEAR_ERROR(400, "General Linear error. Video player is unable to display the Linear Ad."),
    LINEAR_NOT_FOUND(401, "File not found. Unable to find Linear/MediaFile from URI."),
    LINEAR_TIMEOUT(402, "Timeout of MediaFile URI."),
    LINEAR_INVALID(403, "Couldn’t find MediaFile that is supported by this video player, based on the attributes of the MediaFile element."),
    /**
     * There is no 404 entry, so fromCode(404) returns UNKNOWN_ERROR rather than a linear error.
     */
    LINEAR_UNSUPPORTED(405, "Problem displaying MediaFile. Video player found a MediaFile with supported " +
            "type but couldn’t display it. MediaFile may include: unsupported codecs, different MIME type " +
            "than MediaFile@type, unsupported delivery method, etc."),

    // vast non linear related info
    NON_LINEAR_ERROR(500, "General NonLinearAds error."),
    NON_LINEAR_SIZE(501, "Unable to display NonLinear Ad because creative dimensions do not align with creative " +
            " display area (i.e. creative dimension too large)."),
    NON_LINEAR_NOT_FOUND(502, "Unable to fetch NonLinearAds/NonLinear resource."),
    NON_LINEAR_INVALID(503, "Couldn’t find NonLinearresource with supported type."),

    // vast companion related error
    COMPANION_ERROR(600, "General CompanionAds error."),
    COMPANION_SIZE(601, "Unable to display Companion because creative dimensions do not " +
            "fit within Companion display area (i.e., no available space)."),
    COMPANION_INVALID(602, "Unable to display Required Companion."),
    COMPANION_NOT_FOUND(603, "Unable to fetch CompanionAds/Companion resource."),
    COMPANION_UNSUPPORTED(604, "Couldn’t find Companion resource with supported type."),

    // undefined error
    UNDEFINED_ERROR(900, "Undefined Error."),

    // VPAID error
    VPAID_ERROR(901, "General VPAID error.");

    /**
     * fromCode compares against code; toString appends both code and description.
     */
    public final int code;
    public final String description;

    private VASTError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Searches in declaration order. All codes are distinct, so at most one constant can match:
     * 302 gives LIMIT_WRAPPER, and 999 falls through to UNKNOWN_ERROR.
     */
    public static VASTError fromCode(int code) {
        final VASTError[] errors = values();
        for (int i = 0; i < errors.length; i++) {
            if (errors[i].code == code) {
                return errors[i];
            }
        }

        return UNKNOWN_ERROR;
    }

    @Override
    public String toString() {
        // The result has the form PARSING(100, XML parsing error.), built from the constant name,
        // the code and the description.
        return super.toString() + "(" + code + ", " + description + ")";
    }
}
