/*
 * Reads a form action from its JSON: the target url, the button labels and the list of fields.
 * Each field starts with its preset value, and setValue later replaces it with the user's input.
 * Missing keys read as empty strings. A missing "fields" array leaves the form with no fields.
 */
package com.zalvotix.adv.entities.banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A form whose fields the user fills in; RequestCallTask posts them to its url.
 */
public class FormParameter extends AbstractParameter {
    private String url;
    private String sendButtonLabel;
    private String cancelButtonLabel;
    /**
     * Fields are appended in array order, so calling fillFields again adds a second copy of every
     * field.
     */
    private List<Field> textFields = new ArrayList<Field>();

    /**
     * One field of the form, sent as httpFieldName=value.
     */
    public static class Field implements Serializable {
        private String type;
        private String hint;
        private String label;
        private String httpFieldName;
        private String value;

        public String getType() {
            return type;
        }

        public String getHint() {
            return hint;
        }

        public String getLabel() {
            return label;
        }

        public String getHttpFieldName() {
            return httpFieldName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            // Replaces the value read from the JSON with the user's input before sending.
            this.value = value;
        }
    }

    @Override
    public void fillFields(String json) {
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url");
            sendButtonLabel = object.optString("send_button_label");
            cancelButtonLabel = object.optString("cancel_button_label");
            JSONArray fields = object.optJSONArray("fields");
            // The null check lets a form without a "fields" array parse with an empty list.
            for (int i = 0; fields != null && i < fields.length(); i++) {
                JSONObject fieldObject = fields.getJSONObject(i);
                Field field = new Field();
                field.type = fieldObject.optString("type");
                field.hint = fieldObject.optString("hint");
                field.label = fieldObject.optString("label");
                field.httpFieldName = fieldObject.optString("http_field_name");
                // The preset value from the JSON, or an empty string if it has none.
                field.value = fieldObject.optString("value");
                textFields.add(field);
            }
        } catch (JSONException e) {
            // An element that is not an object stops the loop here; fields already read stay in
            // the list.
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getSendButtonLabel() {
        return sendButtonLabel;
    }

    public String getCancelButtonLabel() {
        return cancelButtonLabel;
    }

    public List<Field> getTextFields() {
        return textFields;
    }
}
