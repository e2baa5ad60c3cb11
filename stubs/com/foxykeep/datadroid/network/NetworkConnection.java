/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. A GET of one address through java.net.HttpURLConnection, so the JVM's proxy
 * settings (http.proxyHost, http.proxyPort) apply.
 */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkConnection {

    private final String url;

    public NetworkConnection(Context context, String url) {
        this.url = url;
    }

    /** Fetches the address; a failed connection or an HTTP error status throws. */
    public ConnectionResult execute() throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new ConnectionException("HTTP " + status + " from " + url, null, status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new ConnectionResult(body.toString("UTF-8"));
        } catch (IOException e) {
            throw new ConnectionException("No answer from " + url, e, -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class ConnectionResult {

        public final String body;

        public ConnectionResult(String body) {
            this.body = body;
        }
    }
}
