package app.network3;

import android.content.Context;

import c3.n_2;

import d3.b_2;
import d3.d_2;
import d3.h_2;

/**
 * Process-wide holder for one request queue, created lazily and started once.
 */
public class NetworkQueue {
    public n_2 requestQueue;
    public static Context appContext;
    public static NetworkQueue instance;

    public NetworkQueue(Context appContext) {
        this.appContext = appContext;
        requestQueue = createRequestQueue();
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized NetworkQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueue(context);
        }
        return instance;
    }

    /**
     * Builds the queue once, with a 10485760-byte cache (10 MB) in the cache directory, then
     * starts it; later calls reuse it.
     */
    public n_2 createRequestQueue() {
        if (requestQueue == null) {
            // 10 MB cache in the app's cache directory
            d_2 cache = new d_2(appContext.getCacheDir(), 10485760);
            b_2 network = new b_2(new h_2());
            requestQueue = new n_2(cache, network);
            requestQueue.g();
        }
        return requestQueue;
    }
}
