/*
 * Binds a list of payment records into a list with sticky headers, one row per record showing
 * status, operator transaction, bank, IFSC, account number, amount and time. Rows are built once
 * and then reused, with each row's child views cached in an ItemHolder stored in the row's tag.
 * Every row's refund control carries its row index in its tag and shares the adapter as click
 * listener. A click opens the ResendRf screen with extras read from the shared
 * AppData.paymentRecords at that index, not from ekoTransactions.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.ekodmr.eko.ResendRf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.recharge.model.PaymentRecord;
import app.ui.adapter.BaseListAdapter;
import crash.CrashReporter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import config.AppConstants;
import data.AppData;

public class EkoTransactionAdapter extends BaseListAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Short text written to CrashReporter's log just before each exception this adapter records.
     */
    public static final String TAG = "t";
    public final Context context;
    public List<PaymentRecord> ekoTransactions;
    public LayoutInflater inflater;
    public int position = 0;

    public EkoTransactionAdapter(Context context, List<PaymentRecord> ekoTransactions) {
        this.context = context;
        this.ekoTransactions = ekoTransactions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getHeaderId(int i) {
        // Puts every block of 100 consecutive rows under one header id: rows 0 to 99 get 0, row
        // 250 gets 2.
        return i / 100;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // The holder has no fields and nothing is bound, so a header shows only the static content
        // of the list_header layout.
        HeaderHolder headerHolder;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_header, viewGroup, false);
            headerHolder = new HeaderHolder();
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }

        return view;
    }

    @Override
    public int getCount() {
        return ekoTransactions.size();
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        ItemHolder itemHolder;

        // With no recycled row, the layout is inflated and its child views are looked up once;
        // later calls only read them back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_ekotransactions, viewGroup, false);
            itemHolder = new ItemHolder();
            itemHolder.statusView = view.findViewById(R.id.status);
            itemHolder.optxnView = view.findViewById(R.id.optxn);
            itemHolder.bankView = view.findViewById(R.id.bank);
            itemHolder.accountView = view.findViewById(R.id.acno);
            itemHolder.ifscView = view.findViewById(R.id.ifsc);
            itemHolder.amountView = view.findViewById(R.id.amount);
            itemHolder.timestampView = view.findViewById(R.id.timestamp);
            itemHolder.refundButton = view.findViewById(R.id.refund);
            // One listener per inflated row is enough, because the row index the click needs is
            // written into the tag on every bind.
            itemHolder.refundButton.setOnClickListener(this);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        try {

            // Any exception while binding, such as a null status or timestamp, lands in the outer
            // catch and is reported. A recycled row then keeps whatever text it showed for its
            // previous record.
            if (ekoTransactions.size() > 0) {
                if (ekoTransactions != null) {


                    // Status is compared case-sensitively. SUCCESS shows green, FAILED shows red,
                    // and any other value also shows green.
                    if (ekoTransactions.get(index).getStatus().equals("SUCCESS")) {
                        itemHolder.statusView.setText("Status : " + ekoTransactions.get(index).getStatus());
                        itemHolder.statusView.setTextColor(Color.parseColor("#ff007700"));
                    } else if (ekoTransactions.get(index).getStatus().equals("FAILED")) {
                        itemHolder.statusView.setText("Status : " + ekoTransactions.get(index).getStatus());
                        itemHolder.statusView.setTextColor(Color.RED);
                    } else {
                        itemHolder.statusView.setText("Status : " + ekoTransactions.get(index).getStatus());
                        itemHolder.statusView.setTextColor(Color.parseColor("#ff007700"));
                    }

                    // The "OP Txn." label shows the record's getBranch value.
                    itemHolder.optxnView.setText("OP Txn. : " + ekoTransactions.get(index).getBranch());
                    itemHolder.bankView.setText("Bank : " + ekoTransactions.get(index).getBank());
                    itemHolder.ifscView.setText("IFSC : " + ekoTransactions.get(index).getIfsc());
                    itemHolder.accountView.setText("Account No. : " + ekoTransactions.get(index).getAccountNo());
                    // The amount is shown after the configured currency symbol with no formatting
                    // of its own, so it appears exactly as getAmount returns it.
                    itemHolder.amountView.setText("Amount : " + AppConstants.CURRENCY_SYMBOL + ekoTransactions.get(index).getAmount());

                    // The tag is rewritten on every bind because rows are recycled; otherwise a
                    // click would use the index of the record the view first showed.
                    itemHolder.refundButton.setTag(index);

                    try {
                        // The output here is a 24-hour clock. For example,
                        // 2023-04-05T14:30:00 becomes 2023-04-05 14:30:00.
                        if (!ekoTransactions.get(index).getTimestamp().equals("null")) {
                            // Both formats use the default time zone, so parsing and reformatting
                            // do not shift the clock time.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(ekoTransactions.get(index).getTimestamp());
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String timeString = format.format(date);
                            itemHolder.timestampView.setText("Time : " + timeString);
                        } else {
                            // A timestamp that is exactly the text "null" is shown as is, without
                            // parsing.
                            itemHolder.timestampView.setText("Time : " + ekoTransactions.get(index).getTimestamp());
                        }

                    } catch (Exception e) {
                        // When parsing fails, the raw timestamp is shown and the exception is
                        // reported, so the rest of the row still binds.
                        e.printStackTrace();

                        itemHolder.timestampView.setText("Time : " + ekoTransactions.get(index).getTimestamp());

                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the Integer set during binding, unboxed here; a view without one throws,
            // and the outer catch reports it.
            int index = (int) view.getTag();
            int id = view.getId();
            if (id == R.id.refund) {
                // The cast of context to Activity requires the adapter to be built with an
                // Activity; any other Context throws and is reported without navigating.
                Intent intent = new Intent(context, ResendRf.class);
                intent.putExtra(AppConstants.EXTRA_REMARKS, AppData.paymentRecords.get(index).getRemarks());
                intent.putExtra(AppConstants.EXTRA_BRANCH, AppData.paymentRecords.get(index).getBranch());
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public static class HeaderHolder {
    }

    public static class ItemHolder {
        public TextView statusView, optxnView, bankView;
        public TextView accountView, amountView, ifscView, refundButton, timestampView;
    }
}
