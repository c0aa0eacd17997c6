/*
 * On code "0", maps each row of the reply's transactions array to a PaymentRecord and replaces the
 * shared records. Every code, "0" included, is returned unchanged as the tag. All values stay the
 * backend's strings.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.recharge.model.PaymentRecord;
import data.AppData;

/**
 * The customer's transfers, newest first, kept in {@link AppData#paymentRecords} with the
 * transfer's id as the branch and its remark; "0" when they came.
 */
public class TransactionsRequest extends EkoRequest {

    public TransactionsRequest(Context context) {
        super(context);
    }

    public static TransactionsRequest getInstance(Context context) {
        return new TransactionsRequest(context);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        // Other codes keep the previous records.
        if (code.equals("0")) {
            JSONArray rows = reply.getJSONArray("transactions");
            List<PaymentRecord> records = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                PaymentRecord record = new PaymentRecord();
                record.setBranch(row.getString("tranid"));
                record.setAccountNo(row.getString("account"));
                record.setBank(row.getString("bank"));
                record.setIfsc(row.getString("ifsc"));
                record.setAmount(row.getString("amount"));
                record.setStatus(row.getString("status"));
                record.setTimestamp(row.getString("timestamp"));
                // remark is required in every row; a row without it throws, and the records are
                // not replaced.
                record.setRemarks(row.getString("remark"));
                records.add(record);
            }
            // Assigned only once every row has parsed.
            AppData.paymentRecords = records;
        }
        return code;
    }
}
