package app.network3;

import c3.m_2;
import c3.o_2;

import d3.k_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose body is the params map; the super call passes 1 as the method code, and headers
 * are always an empty map.
 */
public class MapBodyRequest extends k_2 {

    public Map<String, String> params;
    public m_2.c_2 priority = m_2.c_2.HIGH;

    public MapBodyRequest(String url, Map<String, String> params,
                          o_2.b_2<String> listener, o_2.a_2 errorListener) {
        super(1, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public Map<String, String> z() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public Map<String, String> B() {
        return params;
    }

    /**
     * Every instance reports HIGH priority unless the public field is reassigned before the
     * request is queued.
     */
    @Override
    public m_2.c_2 G() {
        return priority;
    }
}
