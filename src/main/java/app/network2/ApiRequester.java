/*
 * Posts a form and reads the reply as a JSON array of accounts, copying six strings of each object
 * into a BankBean; the new list replaces AppData.bankList before "BANK" is sent.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.BankBean;

import app.network3.FormRequest;
import data.AppData;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the company's bank accounts and publishes them through AppData.bankList; the caller hears
 * "BANK" once the list is in place.
 */
public class ApiRequester extends FormRequest {

    public static ApiRequester instance;

    public ApiRequester(Context context) {
        super(context);
    }

    public static ApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequester(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    @Override
    protected void read(String response) throws JSONException {
        // emptyReply keeps the base default, so "[]", "" or "null" come as "ELSE" and never reach
        // this method; "BANK" therefore always means at least one account. A missing key in any
        // object throws, the base reports "ERROR", and the previous list is kept.
        List<BankBean> banks = new ArrayList<>();
        JSONArray dataAry = new JSONArray(response);
        for (int i = 0; i < dataAry.length(); i++) {
            JSONObject dataObj = dataAry.getJSONObject(i);
            BankBean bank = new BankBean();
            bank.setmId(dataObj.getString("id"));
            bank.setBankname(dataObj.getString("bankname"));
            bank.setAccountname(dataObj.getString("accountname"));
            bank.setAccountnumber(dataObj.getString("accountnumber"));
            bank.setBranchname(dataObj.getString("branchname"));
            bank.setIfsc(dataObj.getString("ifsc"));
            banks.add(bank);
        }
        AppData.bankList = banks;
        callback.onResponse("BANK", "Load");
    }
}
