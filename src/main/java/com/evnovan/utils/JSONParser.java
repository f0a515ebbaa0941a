/*
 * Performs one blocking HTTP request and turns the body into a ReturnJson; every failure, from
 * connecting to parsing, ends as success 0 rather than as an exception.
 */
package com.evnovan.utils;

import android.util.Log;

import com.evnovan.classe.ReturnJson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Fetches a URL and parses the answer as one JSON object. An error status still carries a JSON
 * body (the forecast API answers an unknown city with "cod" 404), so that body is read too.
 */
public class JSONParser {

	/**
	 * @param params every caller passes an empty list, since the query travels in the URL
	 * @return success 1 with the parsed object, or success 0 when the request or the parse fails
	 */
	public ReturnJson makeHttpRequest(String url, String method, List<NameValuePair> params) {
		ReturnJson returnJson = new ReturnJson();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Codes 400 and up use the error stream, since getInputStream throws for them; the
			// JSON in that body is still parsed.
			InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with newlines, which JSONObject ignores between tokens.
				sb.append(line).append("\n");
			}
			reader.close();
			connection.disconnect();
			returnJson.setJsonObj(new JSONObject(sb.toString()));
			returnJson.setSuccess(1);
		} catch (Exception e) {
			Log.e("JSON Parser", "Error reading " + url + ": " + e);
			returnJson.setSuccess(0);
		}
		return returnJson;
	}
}
