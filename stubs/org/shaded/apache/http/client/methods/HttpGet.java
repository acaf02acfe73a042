// Replacement for the shaded Apache HttpClient that the app imports: no registry serves this
// package. A small working client on java.net.HttpURLConnection, with only the members that the
// app calls.
package org.shaded.apache.http.client.methods;

import java.net.URI;

public class HttpGet {

    private final URI uri;

    public HttpGet(String uri) {
        this.uri = URI.create(uri);
    }

    public URI getURI() {
        return uri;
    }
}
