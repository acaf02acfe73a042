// Stand-in for Firebase Instance ID: the push service needs Google Play services and Google's
// servers, which no machine here has. It hands out one random token per process, as the push
// service would for this install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null; Firebase's is null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
