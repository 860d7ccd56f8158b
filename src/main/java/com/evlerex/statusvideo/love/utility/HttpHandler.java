package com.evlerex.statusvideo.love.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking JSON POST for the AsyncTasks of VideoDetailActivity, with the same headers as
 * SendRequest. Must not run on the main thread.
 */
public class HttpHandler {

    private PreferenceManager session;

    public HttpHandler(Context context) {
        session = new PreferenceManager(context);
    }

    /**
     * Returns the reply's text, or null when the call fails or the server answers with an error.
     */
    public String makeServiceCall(String url, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("accesstoken", session.getAccessToken());
            connection.setRequestProperty("pst", session.getpst());
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
