/*
 * A lazily created singleton over FormRequest. The constructor sets the texts used for an empty
 * reply and for a failure, and read turns a reply into the shared transaction list.
 */
package network;

import android.content.Context;

import com.ellavex.model.TransactionBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.network3.FormRequest;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;

/**
 * Sends the transaction search. The transactions found go to AppData.transactions and the listener
 * hears "TRANS"; none found is "ELSE", a reply that can't be read or a failed request "ERROR".
 */
public class TransactionFetcher extends FormRequest {

    public static TransactionFetcher instance;

    public TransactionFetcher(Context context) {
        super(context);
        emptyReply = "No transaction found!";
        failureMessage = AppConstants.MSG_DEFAULT_ERROR;
    }

    public static TransactionFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionFetcher(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) {
        // Gson maps the JSON array onto TransactionBean objects. The result is copied into an
        // ArrayList so that later code can add or remove rows, which the fixed-size Arrays.asList
        // view would refuse.
        AppData.transactions = new ArrayList<>(Arrays.asList(new Gson().fromJson(response, TransactionBean[].class)));
        // Reported through onStatus, unlike PaymentRequestFetcher, which reports through
        // onResponse.
        callback.onStatus("TRANS", "Transactions Load");
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
