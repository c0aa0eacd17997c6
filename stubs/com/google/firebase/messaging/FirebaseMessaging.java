package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase messaging's entry class, whose token comes from Google's servers and which
 * needs Firebase's common library (the served messaging library's own copy is left out of the
 * class path by scripts/aapt.sh). The token is made on the device, once per run.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        // Already complete here; Firebase's task completes when its servers send the token.
        return Tasks.forResult(token);
    }
}
