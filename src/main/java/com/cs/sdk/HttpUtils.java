/*
 * Sends a JSON object as the body of an HTTP POST and returns the response body as text. The
 * connect and read timeouts are 10 s each, the body is encoded with the given charset, and the
 * response is read with FileUtil.read. Every failure path returns "".
 */
package com.cs.sdk;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Posts json as the request body and returns the answer's body, or "" when the request fails
     * or the server answers with an error status.
     */
    public static String sendPostMessage(String url, JSONObject json, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
            // Closing the output stream finishes the body before getResponseCode sends the request
            // and waits for the status.
            OutputStream out = conn.getOutputStream();
            out.write(json.toString().getBytes(charset));
            out.close();
            // Only 200 counts as success, so any other 2xx status also returns "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("sendPostMessage " + url + " >> " + conn.getResponseCode());
                return "";
            }
            return FileUtil.read(conn.getInputStream(), charset);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
