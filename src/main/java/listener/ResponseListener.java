/*
 * Implementers write only onResponse. onStatus and onResult hand both arguments over unchanged, so
 * overriding either one cuts that name off.
 */
package listener;

/**
 * Receives a request's outcome: a status code ("SUCCESS", "FAILED", "ERROR", …) and the message
 * or reply that goes with it. Requests report it under several names; each comes to
 * {@link #onResponse}.
 */
public interface ResponseListener {

    void onResponse(String status, String message);

    default void onStatus(String status, String message) {
        onResponse(status, message);
    }

    default void onResult(String status, String message) {
        onResponse(status, message);
    }
}
