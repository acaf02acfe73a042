// Replacement for the shaded Apache HttpClient that the app imports: no registry serves this
// package. A small working client on java.net.HttpURLConnection, with only the members that the
// app calls.
package org.shaded.apache.http.client;

import java.io.IOException;

import org.shaded.apache.http.client.methods.HttpGet;

/**
 * Apache's accepts any HttpUriRequest, not only HttpGet.
 */
public interface HttpClient {

    <T> T execute(HttpGet request, ResponseHandler<? extends T> responseHandler) throws IOException;
}
