/*
 * A Volley StringRequest that sends a given map as its form body, with high priority and no extra
 * headers. The map is kept as passed and returned each time Volley asks for the parameters.
 */
package app.network3;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MapBodyRequest extends StringRequest {

    public Map<String, String> params;
    /**
     * getPriority returns this, so the queue serves this request ahead of normal-priority ones.
     */
    public Request.Priority priority = Request.Priority.HIGH;

    public MapBodyRequest(String url, Map<String, String> params,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST, so the map from getParams becomes the request body.
        super(1, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new empty map, so no headers are added beyond Volley's defaults.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }
}
