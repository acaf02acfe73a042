// Replacement for the shaded Apache HttpClient that the app imports: no registry serves this
// package. A small working client on java.net.HttpURLConnection, with only the members that the
// app calls.
package org.shaded.apache.http.client;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseHandler<T> {

    /**
     * Apache's receives an HttpResponse, not a connection.
     */
    T handleResponse(HttpURLConnection connection) throws IOException;
}
