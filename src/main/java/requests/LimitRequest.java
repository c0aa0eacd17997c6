/*
 * On code "0", replaces the shared limit list with Gson-parsed LimitBean rows and builds a
 * TransferLimit from five top-level fields. It then notifies the registered recharge listener if
 * there is one. The code is returned unchanged, so the request's own listener sees "0" too.
 */
package requests;

import android.content.Context;

import com.ellavex.model.LimitBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import app.bank.TransferLimit;
import config.AppConstants;
import data.AppData;
import session.SessionManager;

/**
 * The agent's money-transfer limits ("limits") and the amounts one transfer may move, kept in
 * {@link AppData#limitList} and {@link AppData#config}; "0" when they came. The screen that shows
 * the limit ({@link AppConstants#rechargeListener}) is told.
 */
public class LimitRequest extends EkoRequest {

    public LimitRequest(Context context) {
        super(context);
    }

    public static LimitRequest getInstance(Context context) {
        return new LimitRequest(context);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        if (code.equals("0")) {
            // Gson fills the beans; the ArrayList copy lets the list be changed later, which the
            // fixed-size Arrays.asList would not.
            AppData.limitList = new ArrayList<>(Arrays.asList(
                    new Gson().fromJson(reply.getJSONArray("limits").toString(), LimitBean[].class)));
            // All five fields are required; a missing one throws after limitList is already
            // replaced and before config is stored.
            TransferLimit config = new TransferLimit();
            config.setName(reply.getString("name"));
            config.setMinamt(reply.getString("minamt"));
            config.setMaxamt(reply.getString("maxamt"));
            config.setDisplaymessage(reply.getString("displaymessage"));
            config.setValidationmessage(reply.getString("validationmessage"));
            AppData.config = config;
            // Skipped when no screen has set the listener; otherwise it gets a fresh
            // SessionManager, null and the two fixed strings shown.
            if (AppConstants.rechargeListener != null) {
                AppConstants.rechargeListener.onRechargeResult(new SessionManager(context), null, "1", "2");
            }
        }
        // Every code, including "0", goes back unchanged.
        return code;
    }
}
