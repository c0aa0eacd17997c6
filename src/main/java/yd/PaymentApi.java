/*
 * Builds, without running, a JSON POST to a given address through one shared OkHttp client.
 */
package yd;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The status of a UPI payment order, asked at the address its order gave, with the order as JSON. */
public class PaymentApi {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static PaymentApi instance;
    /**
     * A single client lets every call share its connection pool and threads.
     */
    public final OkHttpClient client = new OkHttpClient();

    public static PaymentApi getInstance() {
        if (instance == null) {
            instance = new PaymentApi();
        }
        return instance;
    }

    public Call requestStatus(String url, String json) {
        // The returned Call has not started; the caller must execute or enqueue it.
        return client.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }
}
