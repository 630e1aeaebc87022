/*
 * Posts tracking text over HttpURLConnection and returns the reply as UTF-8 text, or null on any
 * non-200 status or any exception; the connection is disconnected in every case.
 */
package com.qualerel.track;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 默认的http发送器：POST上报内容，返回响应内容
 */
public class DefaultTrackSender implements ITrackSender {
    /**
     * Connect and read each wait at most 15,000 ms.
     */
    private static final int TIMEOUT = 15 * 1000;

    @Override
    public String send(String url, String content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and reads the status; any other code, even 201 or
            // 204, returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Errors print only when tracking's log flag is on.
            if (Track.log) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
