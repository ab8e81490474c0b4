/*
 * Reads an e-mail's recipient, subject and opening text from a JSON object string.
 */
package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an e-mail to its recipient.
 */
public class SendEmailParameter extends AbstractParameter {
    private String recipient;
    private String subject;
    private String introductoryText;

    @Override
    public void fillFields(String json) {
        try {
            // Malformed JSON throws here and leaves all three fields null on a fresh object.
            JSONObject object = new JSONObject(json);
            recipient = object.optString("recipient");
            subject = object.optString("subject");
            // The JSON key is snake_case, unlike the field, and a missing key gives an empty
            // string.
            introductoryText = object.optString("introductory_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getIntroductoryText() {
        return introductoryText;
    }
}
