/*
 * Sends HTTP requests through Apache HttpClient, building a new client for each call with
 * 10-second connect and read timeouts. executeHttpGet returns the response body as text,
 * decompressing it when the server marks it as gzip, and logs it. The two WithRespCode methods
 * ignore the body and return only whether the status was 200, 201 or 202, giving false when the
 * request throws an IOException.
 */
package ru.GallaLix.FunnyLib.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.GallaLix.FunnyLib.util.ALog;

class Communicator {

	/**
	 * Milliseconds, applied both as the connection timeout and as the socket read timeout.
	 */
	private static final int TIME_OUT = 10000;

    /**
     * The status code is not checked, so an error page comes back like any other body; connection,
     * decoding and read exceptions propagate to the caller.
     */
    public static String executeHttpGet(final String url) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet(url);
		request.setHeader("Accept-Encoding", "gzip");

		HttpResponse response =  client.execute(request);

		// body -> string
		InputStream instream = response.getEntity().getContent();
		// Gzip is only requested, so the stream is wrapped in a GZIPInputStream only when the
		// Content-Encoding header says gzip (any letter case); otherwise the raw bytes are decoded
		// as UTF-8.
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(
				instream, "utf-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		long start = System.currentTimeMillis();
		int count = 0;
		// readLine drops line terminators and each line gets "\n" back, so a body "true" becomes
		// "true\n" and "\r\n" endings become "\n".
		while ((line = in.readLine()) != null) {
			sb.append(line).append("\n");
			count++;
		}
		instream.close();

		String page = sb.toString();
		ALog.log(String.format("server response url:%s\n%s", url, page));
	    return page;
    }

	/**
	 * Only IOException is caught; other exceptions, such as one thrown while building the request
	 * from the URL, still reach the caller.
	 */
	public static boolean executeGetWithRespCode(String url) {
		boolean result = false;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(url);
			request.setHeader("Accept-Encoding", "gzip");
			HttpResponse response = client.execute(request);
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				result = isOkStatus(statusCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as the GET variant but sends a POST with no body, so any data must travel in the URL's
	 * query string.
	 */
	public static boolean executePostWithRespCode(String url) {
		boolean result = false;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(url);
			request.setHeader("Accept-Encoding", "gzip");
			HttpResponse response = client.execute(request);
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				result = isOkStatus(statusCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only 200, 201 and 202 count as success; every other code, 204 included, gives false.
	 */
	private static boolean isOkStatus(int statusCode) {
		switch (statusCode) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
			case HttpStatus.SC_ACCEPTED:
				return true;
			default:
				return false;
		}
	}

}
