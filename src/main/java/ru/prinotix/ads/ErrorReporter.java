/*
 * Gathers reportable errors in memory and sends them as one JSON batch to an HTTP endpoint.
 * addError appends to the list and restarts a five-second timer on the main thread, so a burst of
 * errors goes out once, five seconds after the last one. When the timer fires, SendRunnable hands
 * a copy of the pending list to a SendErrorsTask and clears the list. The task builds {"errors":
 * [...]} from each error's toJson and posts it with the SDK version as user agent and Basic
 * authorization from AdsManager. A failed send is logged and the batch is not queued again.
 */
package ru.prinotix.ads;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum  ErrorReporter {
    INSTANCE;

    /**
     * Read once when the class loads, so setting the system property later has no effect.
     */
    private static final String SERVER_URL = System.getProperty("prinotix.errors", "https://rtb.mobileads.example/auth/log");

    public static ErrorReporter getInstance() {
        return ErrorReporter.INSTANCE;
    }

    public interface ReportableError {
        JSONObject toJson() throws JSONException;
    }

    /**
     * Gives the full printed stack trace, including causes, as one string.
     */
    static String throwableToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Bound to the main looper, so SendRunnable always runs on the main thread.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    ArrayList<ReportableError> errors = new ArrayList<ReportableError>();
    private Runnable send = new SendRunnable(this);

    /**
     * Removing before posting makes this a debounce: errors added at 0 s and 3 s are sent together
     * at 8 s.
     */
    public void addError(ReportableError error) {
        errors.add(error);
        mainThreadHandler.removeCallbacks(send);
        mainThreadHandler.postDelayed(send, 5000);
    }

    public static class ParsingError implements ReportableError {

        private String request;
        private String response;
        private String description;

        /**
         * Null request or response becomes ""; the description is "name|stack trace", e.g.
         * errorName "BadJson" with no exception gives "BadJson|", and both null give "|".
         */
        public ParsingError(String request, String response, String errorName, Exception ex) {
            this.request = request == null ? "" : request;
            this.response = response == null ? "" : response;

            StringBuilder builder = new StringBuilder();
            if (errorName != null) {
                builder.append(errorName);
            }

            builder.append("|");
            if (ex != null) {
                builder.append(throwableToString(ex));
            }

            description = builder.toString();
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            jsonObject.put("sdk_version", AdsManager.getInstance().getVersion());
            jsonObject.put("request", request);
            jsonObject.put("response", response);
            jsonObject.put("desc", description);
            return jsonObject;
        }
    }

    private class SendRunnable implements Runnable {
        final ErrorReporter errorReporter;

        SendRunnable(ErrorReporter errorReporter) {
            this.errorReporter = errorReporter;
        }

        @Override
        public void run() {
            // The task's constructor copies the list before clear runs, so clearing does not empty
            // the batch being sent.
            if (errorReporter.errors.size() > 0) {
                new SendErrorsTask(errorReporter, errorReporter.errors).execute();
                errorReporter.errors.clear();
            }
        }
    }

    class SendErrorsTask extends AsyncTask<Void, Void, Boolean> {
        final ErrorReporter errorReporter;

        private ArrayList<ReportableError> errorsToSend;

        public SendErrorsTask(ErrorReporter errorReporter, List<ReportableError> errorsToSend) {
            this.errorReporter = errorReporter;
            this.errorsToSend = new ArrayList<ReportableError>(errorsToSend);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            AdsLog.w("Attempting to send " + errorsToSend.size() + " errors to server");

            JSONObject outputJson;
            // If any single error fails in toJson, the whole batch is dropped, because the pending
            // list was already cleared.
            try {
                JSONArray errorsArray = new JSONArray();
                for (ReportableError  error: errorsToSend) {
                    errorsArray.put(error.toJson());
                }
                outputJson = new JSONObject();
                outputJson.put("errors", errorsArray);
            } catch (JSONException e) {
                AdsLog.e("Cannot form errors data", e);
                return false;
            }

            HttpURLConnection urlConnection = null;
            OutputStream outputStream = null;

            try {
                urlConnection = (HttpURLConnection) new URL(SERVER_URL).openConnection();

                urlConnection.setConnectTimeout(15 * 1000);
                urlConnection.setReadTimeout(15 * 1000);
                urlConnection.setRequestProperty("User-Agent",
                        "mobileads-android-sdk/" + AdsManager.getInstance().getVersion());
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Authorization",
                        "Basic " + AdsManager.getInstance().getAuthorizationString());

                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                // With output enabled and no method set, HttpURLConnection sends the request as a
                // POST.
                urlConnection.setDoOutput(true);

                outputStream = new DataOutputStream(urlConnection.getOutputStream());
                outputStream.write(outputJson.toString().getBytes("UTF-8"));

                // getResponseCode sends the body and waits for the reply; only 200 counts as
                // success, so even 201 or 204 is logged as a failure.
                final int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    AdsLog.w("Sent " + errorsToSend.size() + " errors");
                    return true;
                } else {
                    AdsLog.e("Failed to send " + errorsToSend.size()
                            + " errors to server, status code = " + statusCode);
                    return false;
                }

            } catch (Exception e) {
                AdsLog.e("Failed to send " + errorsToSend.size() + " errors to server", e);
                return false;
            } finally {
                // Errors while closing are ignored so that they cannot replace the result already
                // returned.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception ignored) {
                    // ignore
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }
}
