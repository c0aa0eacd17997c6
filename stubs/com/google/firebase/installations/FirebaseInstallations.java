package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase installations, whose ids are registered with Google's servers and which
 * needs Firebase's common library. The id is made on the device, once per run.
 */
public class FirebaseInstallations {

    private static FirebaseInstallations instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public Task<String> getId() {
        // Already complete here; Firebase's own task may finish later, once the id is read or
        // registered.
        return Tasks.forResult(id);
    }
}
