/*
 * Sends HTTP POST requests, with either a string body or a multipart entity, and GET requests, and
 * returns the response body as text. A non-200 status, a missing entity or any caught exception
 * gives an empty string instead. Each request method creates its own DefaultHttpClient and shuts
 * down its connection manager in finally, so no connection is shared between calls. All three
 * methods turn the body into text through readResponse.
 */
package nl.telvenex.alliance.util;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebUtils {

	/**
	 * Sends the given string unchanged as a UTF-8 body, with XML Accept and Content-Type headers.
	 */
	public static String sendPOSTRequest(String urlp, String nameValuePairs)
			throws IOException {
		String responseString = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlp);

		try {

			StringEntity entity = new StringEntity(nameValuePairs, "UTF-8");
			httpPost.setEntity(entity);
			httpPost.addHeader("Accept", "application/xml");
			httpPost.addHeader("Content-Type", "application/xml");
			HttpResponse postResponse = httpClient.execute(httpPost);

			int statusCode = postResponse.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes such as 201 or 204, is logged
			// and gives an empty string.
			if (statusCode != 200) {
				Log.w("Posting Data", "Error " + statusCode
						+ ": While posting data to " + urlp);
				return responseString;
			}
			HttpEntity getResEntity = postResponse.getEntity();
			if (getResEntity == null) {
				return responseString;
			}
			InputStream input = getResEntity.getContent();
			responseString = readResponse(input);

		} catch (IOException e) {
			// Aborting stops the in-flight request before the finally block shuts down the
			// connection manager.
			httpPost.abort();
			Log.w("Posting Data", "I/O Error: While retrieving data from "
					+ urlp, e);
		} catch (IllegalStateException e) {
			httpPost.abort();
			// Only the URL is logged here, not the exception.
			Log.w("Posting Data", "Incorrect URL Error: " + urlp);
		} catch (Exception e) {
			httpPost.abort();
			Log.w("Posting Data", "Error: While retrieving data from " + urlp,
					e);
		} finally {
			// The client built above is always a DefaultHttpClient, so the else branch is the one
			// that runs.
			if (httpClient instanceof AndroidHttpClient) {

				((AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return responseString;

	}

	/**
	 * Uses the same flow as sendPOSTRequest, but adds no headers of its own, so the Content-Type
	 * comes from the caller's multipart entity.
	 */
	public static String uploadFilet(final String urlp, MultipartEntity reqEntity)
			throws IOException {
		
		String responseString = "";

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlp);

		try {
			httpPost.setEntity(reqEntity);
			HttpResponse postResponse = httpClient.execute(httpPost);

			int statusCode = postResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.w("Posting Data", "Error " + statusCode
						+ ": While posting data to " + urlp);
				return responseString;
			}
			HttpEntity getResEntity = postResponse.getEntity();
			if (getResEntity == null) {
				return responseString;
			}
			InputStream input = getResEntity.getContent();
			responseString = readResponse(input);

		} catch (IOException e) {
			httpPost.abort();
			Log.w("Posting Data", "I/O Error: While retrieving data from "
					+ urlp, e);
		} catch (IllegalStateException e) {
			httpPost.abort();
			Log.w("Posting Data", "Incorrect URL Error: " + urlp);
			// Also logs the exception text as a second warning.
			Log.w("Posting Data", "Incorrect URL Error: " + e);
		} catch (Exception e) {
			httpPost.abort();
			Log.w("Posting Data", "Error: While retrieving data from " + urlp,
					e);
		} finally {
			if (httpClient instanceof AndroidHttpClient) {

				((AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return responseString;

	}

	/**
	 * Sends a GET with no extra headers, and closes the body stream after reading it.
	 */
	public static String sendGETRequest(final String urlp) throws Exception {
		String responseString = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(urlp);

		try {
			HttpResponse getResponse = httpClient.execute(httpGet);

			int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.w("Getting Data", "Error " + statusCode
						+ ": While retrieving data from " + urlp);
				return responseString;
			}

			HttpEntity getResEntity = getResponse.getEntity();
			// A response without an entity leaves the result as an empty string.
			if (getResEntity != null) {
				InputStream input = getResEntity.getContent();
				responseString = readResponse(input);
				input.close();

			}
		} catch (IOException e) {
			httpGet.abort();
			Log.w("Getting Data", "I/O Error: While retrieving data from "
					+ urlp, e);
		} catch (IllegalStateException e) {
			httpGet.abort();
			Log.w("Getting Data", "Incorrect URL Error: " + urlp);
		} catch (Exception e) {
			httpGet.abort();
			Log.w("Getting Data", "Error: While retrieving data from " + urlp,
					e);
		} finally {
			if (httpClient instanceof AndroidHttpClient) {
				((AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return responseString;
	}

	/**
	 * Reads in 256-byte chunks until end of stream and leaves the stream open for the caller. It
	 * then removes carriage returns and tabs and turns the literal text "&#x1B;" into the
	 * character with code 1. Example: "a\r\n\tb" becomes "a\nb".
	 */
	public static String readResponse(final InputStream input)
			throws IOException {
		char[] data = new char[256];
		int length = 0;
		StringBuffer buffer = new StringBuffer();
		// Decodes with the platform default charset; any charset in the response headers is
		// ignored.
		InputStreamReader reader = new InputStreamReader(input);
		while ((length = reader.read(data)) != -1) {
			buffer.append(data, 0, length);
		}
		return buffer.toString().replace("&#x1B;", String.valueOf((char) 1))
				.replace("\r", "").replace("\t", "");
	}
}
