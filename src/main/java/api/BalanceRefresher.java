/*
 * Builds a limit request from the session's user id and a fixed format value and sends it through
 * LimitRequest. getInstance makes a new refresher each time, holding only the given Context.
 */
package api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import config.AppConstants;
import requests.LimitRequest;
import session.SessionManager;

/**
 * After money moved: fetches the agent's limits again, which the money-transfer tabs
 * ({@link AppConstants#rechargeListener}) are told of and show.
 */
public class BalanceRefresher {

    public final Context context;

    public BalanceRefresher(Context context) {
        this.context = context;
    }

    public static BalanceRefresher getInstance(Context context) {
        return new BalanceRefresher(context);
    }

    public void refresh() {
        SessionManager session = new SessionManager(context);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        // The listener passed here does nothing with the reply's code or message.
        LimitRequest.getInstance(context).sendRequest((code, message) -> {
        }, AppConstants.URL_LIMIT, params);
    }
}
