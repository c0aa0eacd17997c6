/*
 * Reads a successful settlement reply into three stores in turn: the settlement rows through keep,
 * the banks through BeneficiaryListRequest.banks, and the balance into the session. It then
 * returns the "SETTLEMENT" tag. Any code other than "SUCCESS" is returned unchanged and changes
 * nothing.
 */
package request;

import android.content.Context;

import com.ellavex.model.SettlementBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import data.AppData;
import listener.ResponseListener;
import requests.BeneficiaryListRequest;
import requests.EkoRequest;
import session.SessionManager;

/**
 * The agent's settlement accounts and settlements, newest first, the banks and the wallet's
 * balance: kept in {@link AppData#SETTLEMENT_LIST}, {@link AppData#BANK_LIST} and the session;
 * "SETTLEMENT" when they came.
 */
public class SettlementListRequest extends EkoRequest {

    public SettlementListRequest(Context context) {
        super(context);
    }

    public static SettlementListRequest getInstance(Context context) {
        return new SettlementListRequest(context);
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    /**
     * Protected so a subclass can keep the rows somewhere else; this version replaces the shared
     * list.
     */
    protected void keep(List<SettlementBean> rows) {
        AppData.SETTLEMENT_LIST = rows;
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        if (!code.equals("SUCCESS")) {
            return code;
        }
        // Gson reads the array into beans; Arrays.asList is fixed-size, so the copy into an
        // ArrayList lets whoever holds the list add or remove rows.
        keep(new ArrayList<>(Arrays.asList(new Gson().fromJson(reply.getJSONArray("settlements").toString(), SettlementBean[].class))));
        // Runs after keep, so a reply without banks throws here with the settlements already
        // replaced and the balance not yet updated.
        AppData.BANK_LIST = BeneficiaryListRequest.banks(reply.getJSONArray("banks"));
        // A new SessionManager opens the same preferences file, so this is the balance every
        // getBalance call reads next.
        new SessionManager(context).setBalance(reply.getString("balance"));
        return "SETTLEMENT";
    }
}
