/*
 * Posts the transfer-history form, then in read maps each row of the reply's transactions array to
 * a ClareTransfer. It replaces the shared list and then tells the inherited callback. One instance
 * is made on first use and kept. Every value stays the backend's text, including amount, cost and
 * timestamp, so any number or date parsing happens wherever the list is read.
 */
package rb;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network3.FormRequest;
import data.AppData;
import listener.ResponseListener;
import model.ClareTransfer;

/**
 * Clare: the customer's transfers, newest first, into {@link AppData#clareTransfers}, reported
 * as "LIST"; a refusal as "ERROR" with the backend's message.
 */
public class TransactionListApi extends FormRequest {

    /**
     * Set once by getInstance and never cleared here.
     */
    public static TransactionListApi instance;

    public TransactionListApi(Context context) {
        super(context);
    }

    public static TransactionListApi getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListApi(context);
        }
        return instance;
    }

    public void request(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    @Override
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        // A refusal stores nothing, so the previous transfers stay visible.
        if (!reply.getString("statuscode").equals("SUCCESS")) {
            callback.onResponse("ERROR", reply.getString("status"));
            return;
        }
        List<ClareTransfer> transfers = new ArrayList<>();
        JSONArray rows = reply.getJSONArray("transactions");
        // Rows keep the array's order; nothing here sorts them.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ClareTransfer transfer = new ClareTransfer();
            transfer.setAccountName(row.getString("accountname"));
            transfer.setAccountNumber(row.getString("accountnumber"));
            transfer.setIfsc(row.getString("ifsc"));
            // Amount and cost are kept as strings such as "100.00", unparsed.
            transfer.setAmt(row.getString("amount"));
            transfer.setCost(row.getString("cost"));
            transfer.setRrn(row.getString("rrn"));
            transfer.setStatus(row.getString("status"));
            transfer.setTimestamp(row.getString("timestamp"));
            transfers.add(transfer);
        }
        // Assigned only after every row has parsed, so one bad row leaves the old list in place.
        AppData.clareTransfers = transfers;
        callback.onResponse("LIST", reply.getString("status"));
    }
}
