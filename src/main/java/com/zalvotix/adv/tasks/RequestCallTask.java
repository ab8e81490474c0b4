/*
 * Runs off the main thread. For each form given, it builds a url-encoded body from the form's text
 * fields and sends it as one POST to the form's url, then logs the response code or the failure.
 * Forms are handled one after another, and a failure on one doesn't stop the rest.
 */
package com.zalvotix.adv.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvotix.adv.entities.banner.FormParameter;
import com.zalvotix.adv.entities.network.RequestCallParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the fields of a filled-in form to the form's url, url-encoded as httpFieldName=value.
 */
public class RequestCallTask extends AsyncTask<RequestCallParameters, Void, Void> {

    @Override
    protected Void doInBackground(RequestCallParameters... params) {
        for (RequestCallParameters parameters : params) {
            FormParameter form = parameters.parameterObject;
            HttpURLConnection connection = null;
            try {
                StringBuilder body = new StringBuilder();
                for (FormParameter.Field field : form.getTextFields()) {
                    // Puts & only between pairs, so fields (name, Ann) and (phone, 1 2) give
                    // name=Ann&phone=1+2, and no fields give an empty body.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(field.getHttpFieldName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                connection = (HttpURLConnection) new URL(form.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // getOutputStream can only be used to write the body once output is enabled here.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                // Reading the response code waits for the server's reply, which completes the
                // request.
                Log.d("RequestCallTask", form.getUrl() + " -> " + connection.getResponseCode());
            } catch (IOException e) {
                Log.e("RequestCallTask", "Form not sent: " + form.getUrl(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
