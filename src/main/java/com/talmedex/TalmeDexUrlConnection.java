package com.talmedex;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 *  HttpClient based helper for TalmeDex to get a response from 
 *  the TalmeDex server.
 *
 */
public class TalmeDexUrlConnection
{
	/**
	 * connect to url
	 * @param urlPath url path
	 * @param queryString query string
	 * @return response from server, or null on failure or a non-200 status
	 */
	static String connectToURL(String urlPath, String queryString)
	{
		String url = urlPath + queryString;
		// Only spaces are escaped; other characters in the query pass through unchanged.
		url = url.replaceAll(" ", "%20");
		
                HttpGet httpget;
                HttpClient httpclient;
                BasicHttpParams httpParameters;
                String respBody = null;
		
		try {
			httpget = new HttpGet(url);
		        
		        httpParameters = new BasicHttpParams();
		        
		        // 15 second connection timeout, 30 second read timeout
		        HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		        
		        // A new client is built per call, so no connection is reused between requests.
		        httpclient = new DefaultHttpClient(httpParameters);
		        HttpResponse resp = httpclient.execute(httpget);
		        
		        respBody = EntityUtils.toString(resp.getEntity());
		        
		        // The body is read before the status check, so the entity is consumed even when
		        // the result is discarded.
		        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		        	respBody = null;
		        }
		} catch (Exception e) {
			// failures are ignored and reported as a null response
		}
		
		return respBody;
	}

}
