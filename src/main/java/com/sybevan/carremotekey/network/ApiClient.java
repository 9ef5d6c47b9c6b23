package com.sybevan.carremotekey.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the apps server at AppConfig.apiBaseUrl. The call blocks, so callers run it on a thread of
 * their own, and the callback runs on that thread.
 */
public class ApiClient {

    public interface ApiCallback {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);
    }

    /**
     * A GET of path, or with post a POST with params as the form body. A 2xx status hands the body
     * to onSuccess; any other status hands the status message to onFailure, and an I/O error the
     * exception's message with status 0.
     */
    public static void request(String params, String path, boolean post, ApiCallback callback) {
        int statusCode;
        String response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.apiBaseUrl + path).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode > 299) {
                callback.onFailure(statusCode, connection.getResponseMessage());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            response = body.toString("UTF-8");
        } catch (IOException e) {
            callback.onFailure(0, e.getMessage());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onSuccess(statusCode, response);
    }
}
