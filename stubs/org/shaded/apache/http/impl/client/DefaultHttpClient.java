// Replacement for the shaded Apache HttpClient that the app imports: no registry serves this
// package. A small working client on java.net.HttpURLConnection, with only the members that the
// app calls.
package org.shaded.apache.http.impl.client;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.shaded.apache.http.client.HttpClient;
import org.shaded.apache.http.client.ResponseHandler;
import org.shaded.apache.http.client.methods.HttpGet;

public class DefaultHttpClient implements HttpClient {

    @Override
    public <T> T execute(HttpGet request, ResponseHandler<? extends T> responseHandler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            return responseHandler.handleResponse(connection);
        } finally {
            // Each call drops its connection; Apache's client keeps connections alive for reuse.
            connection.disconnect();
        }
    }
}
