/*
 * Performs one blocking HTTP GET or POST through the Apache HttpClient and wraps the outcome in a
 * BaseResponse. Builder writes the context, method, URL and form parameters straight into the
 * fields. execute then checks connectivity, builds the request, and reads the body only on HTTP
 * 200, unzipping it when the server answers with gzip. Offline gives SC_NO_INTERNET. Any exception
 * or non-200 answer gives SC_CAN_NOT_EXECUTE with an empty body, so the real HTTP code of a failed
 * call is not kept.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Communicator {

    /**
     * In milliseconds, applied to both connecting and socket reads: 20 seconds each.
     */
    private static final int TIME_OUT = 20 * 1000;

    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";

    /**
     * Package-private fields filled by Builder; urlRequest has no default, so a URL must be set
     * before execute.
     */
    Context context;
    String typeRequest = REQUEST_GET;
    String urlRequest = null;

    List<NameValuePair> params = new ArrayList<NameValuePair>();

    Communicator() {
    }

    /**
     * Проверка интернет соединения
     */
    public static boolean isOnline(Context aContext) {
        // With a null context the check is skipped and the device counts as online.
        if (aContext != null) {
            ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A connection still being set up counts as online, so the request may later fail and
            // come back as SC_CAN_NOT_EXECUTE.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                return true;
            else
                return false;
        }
        return true;
    }

    public BaseResponse execute() {
        BaseResponse result = new BaseResponse();

        if (!isOnline(context)) {
            result.setStatusCode(BaseResponse.SC_NO_INTERNET);
            result.setResponseBody("No internet connection");
            return result;
        }

        try {
            HttpRequestBase httpRequest = getRequest();

            HttpClient httpClient = getHttpClient();

            // Blocks for up to the timeouts; the callers shown run it inside doInBackground.
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            result.setStatusCode(httpResponse.getStatusLine().getStatusCode());

            if (result.getStatusCode() == BaseResponse.SC_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();

                final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

                // Only a gzip Content-Encoding header switches to the decompressing stream,
                // because the server may ignore the request header.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

                StringBuilder buffer = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line is re-terminated with a newline;
                    // CR LF endings become LF and the body ends with a newline.
                    buffer.append(line).append("\n");
                }

                // When the stream is a GZIPInputStream, closing it also closes the wrapped entity
                // stream.
                inputStream.close();

                result.setResponseBody(buffer.toString());

                return result;
            }

        } catch (Exception e) {
            // Any failure, from URL encoding through network I/O to gzip decoding, falls through
            // to SC_CAN_NOT_EXECUTE.
            e.printStackTrace();
        }

        result.setStatusCode(BaseResponse.SC_CAN_NOT_EXECUTE);
        result.setResponseBody("");

        return result;
    }

    private HttpClient getHttpClient() {
        // A new client is created for every call, so no connection is reused between requests.
        return new DefaultHttpClient(getHttpParams());
    }

    private HttpParams getHttpParams() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
        return httpParameters;
    }

    private HttpRequestBase getRequest() throws UnsupportedEncodingException {
        HttpRequestBase request;

        // Null or empty params send no query string and no form body.
        boolean isExistParams = (params != null && params.size() > 0);

        if (typeRequest.equals(REQUEST_GET)) {
            if (isExistParams) {
                // For example, url "/list" with params a=1 and b="x y" becomes "/list?a=1&b=x+y".
                urlRequest = String.format("%s?%s", urlRequest, URLEncodedUtils.format(params, "utf-8"));
            }

            request = new HttpGet(urlRequest);
        } else {
            // Any typeRequest other than GET, not only POST, builds a POST with the params as a
            // form-encoded body.
            HttpPost post = new HttpPost(urlRequest);
            if (isExistParams) {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(params, "UTF-8");

                post.setEntity(uefe);
            }
            request = post;
        }

        request.setHeader("Accept-Encoding", "gzip"); // Wants compressed data

        return request;
    }

    /**
     * Shortcut for a GET with no parameters, used by the city list download.
     */
    public static BaseResponse executeGetWithotParams(Context aContext, String url) {
        Builder builder = new Builder(aContext);
        builder.setTypeRequest(Communicator.REQUEST_GET);
        return builder.setUrl(url)
                .build()
                .execute();
    }

    /**
     * Builder wraps one Communicator, and build returns that same instance, so setter calls made
     * after build still change it.
     */
    public static class Builder {

        private Communicator communicator = new Communicator();

        public Builder(Context context) {
            this.communicator.context = context;
        }

        public Builder setTypeRequest(String typeRequest) {
            this.communicator.typeRequest = typeRequest;
            return this;
        }

        public Builder setUrl(String url) {
            this.communicator.urlRequest = url;
            return this;
        }

        /**
         * Stores the given list reference; null is allowed and means no parameters.
         */
        public Builder setParams(List<NameValuePair> params) {
            this.communicator.params = params;
            return this;
        }

        public Communicator build() {
            return communicator;
        }

    }

}
