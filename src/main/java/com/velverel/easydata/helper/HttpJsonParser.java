/*
 * Builds one query string from the params and opens an HttpURLConnection to the URL. It then reads
 * the whole reply body into one string and parses that as a JSON object. SignUpActivity calls it
 * from doInBackground and treats a null result as a connection error.
 */
package com.velverel.easydata.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the app's backend calls. GET puts the params URL-encoded in the query, POST sends them as
 * a form body. The reply is parsed as a JSONObject; a failed call returns null.
 */
public class HttpJsonParser {

    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                // Both key and value are UTF-8 URL-encoded, so a user_name of "ada b" becomes
                // user_name=ada+b. Pairs follow HashMap iteration order, which is not fixed.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // With an empty map nothing is appended, so the bare URL is requested.
            if (method.equals("GET") && query.length() > 0) {
                url += "?" + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // 15000 ms each for connecting and reading. A timeout throws into the catch, and the
            // caller gets null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }
            // getInputStream throws for an HTTP error status, so such replies also end as null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();
            // A body that is not a JSON object makes this constructor throw, which also returns
            // null.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("HttpJsonParser", e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
