/*
 * Holds one Volley RequestQueue for the whole process. getInstance creates it on first use, with a
 * disk cache in the app's cache directory and a HurlStack network, and starts it at once.
 */
package app.network3;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class NetworkQueue {
    public RequestQueue requestQueue;
    /**
     * Static, so the context given on first creation is the one the queue's cache directory comes
     * from.
     */
    public static Context appContext;
    public static NetworkQueue instance;

    public NetworkQueue(Context appContext) {
        this.appContext = appContext;
        // The queue is built and started in the constructor, so it is ready as soon as getInstance
        // returns.
        requestQueue = createRequestQueue();
    }

    /**
     * Synchronized so two first calls at once create only one instance; the context passed to
     * later calls is ignored.
     */
    public static synchronized NetworkQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueue(context);
        }
        return instance;
    }

    public RequestQueue createRequestQueue() {
        // The null check makes repeat calls return the existing queue instead of starting another.
        if (requestQueue == null) {
            // 10 MB cache in the app's cache directory
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10485760);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
}
