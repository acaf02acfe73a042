// Replacement for the shaded Apache HttpClient that the app imports: no registry serves this
// package. A small working client on java.net.HttpURLConnection, with only the members that the
// app calls.
package org.shaded.apache.http.impl.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.shaded.apache.http.client.ResponseHandler;

// The response body as text; a status of 300 and above fails with an IOException.
public class BasicResponseHandler implements ResponseHandler<String> {

    @Override
    public String handleResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status >= 300) {
            throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
        }
        // Always decodes as UTF-8; Apache's uses the response charset, defaulting to ISO-8859-1.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
