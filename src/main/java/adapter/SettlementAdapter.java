/*
 * Adapter over a mixed SettlementBean list. Items whose type is exactly "ACCOUNT" are bank
 * accounts with a settle button; all others are past settlements shown with amount, bank and
 * timestamp. The settle button opens an amount dialog, and a non-blank submit sends a settle
 * request with the session token and user id, with this adapter as the response listener. On
 * success a dialog is shown, and the host context, which must implement ActionListener, gets
 * onRefresh("SETTLEMENT", ...).
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.SettlementBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConstants;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import requests.EkoRequest;
import session.SessionManager;

/**
 * The settlement screen's rows: the agent's bank accounts, each of which can take a settlement
 * (the amount asked in a dialog, an empty one showing its error), and the settlements paid into
 * them. Once the backend has paid one, the screen (an {@link ActionListener}) loads the list again.
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementHolder> implements ResponseListener {

    public final Context context;
    public final List<SettlementBean> items;

    public SettlementAdapter(Context context, List<SettlementBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SettlementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettlementHolder(LayoutInflater.from(context).inflate(R.layout.list_settlement, parent, false));
    }

    @Override
    public void onBindViewHolder(SettlementHolder holder, int position) {
        SettlementBean item = items.get(position);
        // The comparison starts from the constant, so a null type is safe and, like a differently
        // cased type, is treated as a settlement record.
        boolean account = "ACCOUNT".equals(item.type);
        holder.title.setText(account ? item.bank : AppConstants.CURRENCY_SYMBOL + item.amount + " to " + item.bank);
        holder.account.setText("A/C No. : " + item.accountNumber + "   IFSC : " + item.ifsc);
        holder.status.setText(account ? item.status : item.status + "   " + item.timestamp);
        // The click listener is set on every row, but only account rows can reach it, because the
        // button is GONE otherwise.
        holder.settle.setVisibility(account ? View.VISIBLE : View.GONE);
        holder.settle.setOnClickListener(v -> askAmount(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void askAmount(SettlementBean item) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_settle);
        ((TextView) dialog.findViewById(R.id.title)).setText(item.bank + " " + item.accountNumber);
        // The field is read on submit, not when the dialog opens, so whatever was last typed is
        // used.
        final EditText amount = dialog.findViewById(R.id.amount);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Only blank input is rejected here. Any other text is trimmed and sent, so "  500 "
            // goes out as "500".
            boolean empty = amount.getText().toString().trim().isEmpty();
            dialog.findViewById(R.id.erroramount).setVisibility(empty ? View.VISIBLE : View.GONE);
            if (!empty) {
                // The dialog closes before the request goes out, so a second tap on submit cannot
                // send the same amount again.
                dialog.dismiss();
                settle(item.id, amount.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private void settle(String accountId, String amount) {
        SessionManager session = new SessionManager(context);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_TOKEN, session.getToken());
        params.put(AppConstants.KEY_USER_ID, session.getUserId());
        params.put(AppConstants.ACCOUNT_ID_KEY, accountId);
        params.put(AppConstants.AMOUNT_KEY, amount);
        // The EkoRequest singleton calls back into onResponse on this adapter. The row's item.id
        // is what is sent as the account id.
        EkoRequest.getInstance(context).sendRequest(this, AppConstants.URL_SETTLE, params);
    }

    @Override
    public void onResponse(String status, String message) {
        // This is an exact match on "SUCCESS". On success the host context is cast to
        // ActionListener after the dialog is shown, so an adapter built with any other Context
        // throws ClassCastException there.
        if (status.equals("SUCCESS")) {
            new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(status).setContentText(message).show();
            ((ActionListener) context).onRefresh("SETTLEMENT", status, message);
        } else {
            new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
        }
    }

    public static class SettlementHolder extends RecyclerView.ViewHolder {
        public final TextView title, account, status, settle;

        public SettlementHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            account = view.findViewById(R.id.acno);
            status = view.findViewById(R.id.status);
            settle = view.findViewById(R.id.settle);
        }
    }
}
