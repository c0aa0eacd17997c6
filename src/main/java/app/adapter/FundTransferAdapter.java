/*
 * Binds a paged, searchable list of fund-transfer records to a RecyclerView and lets each row be
 * shared as plain text. Rows live in three lists: items is what is drawn, allItems gathers every
 * row loaded so far, and filter rebuilds items from allItems using lastQuery. Binding the last
 * displayed row asks FundTransferFetcher for the next page, with this adapter as the listener.
 * onResponse then appends the shared AppData.fundTransfers list to allItems and filters again.
 * Paging depends on the static AppConstants.hasNextPage flag, which onResponse writes and
 * onBindViewHolder reads.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.activity.DMRFundTransferActivity;
import com.ellavex.model.FundTransferBean;

import crash.CrashReporter;
import data.AppData;
import dialog.MessageDialog;
import listener.ActionListener2;
import listener.ResponseListener;
import app.network2.FundTransferFetcher;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.FundTransferHolder> implements ResponseListener {
    public static final String TAG = "j";
    public ActionListener2 callback;
    /**
     * Set to this in the constructor, so replies to page requests arrive at onResponse below.
     */
    public ResponseListener responseListener;
    public int pageIndex = 0;
    public List<FundTransferBean> originalItems;
    /**
     * Item counts, binding and share clicks all index into this list, so positions refer to
     * filtered rows, not to allItems.
     */
    public List<FundTransferBean> items;
    /**
     * Holds every row loaded so far: the first page plus any appended pages. filter searches this
     * list, and its size is sent as the paging offset.
     */
    public List<FundTransferBean> allItems;
    public final Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * lastQuery keeps the lowercased search text, which is applied again when a new page arrives
     * so appended rows obey the current search. fromDate and toDate go unchanged into every page
     * request.
     */
    public String fromDate, toDate, lastQuery = "";
    public LayoutInflater inflater;

    /**
     * The list passed in becomes the displayed list itself and is changed in place by filter and
     * paging. allItems and originalItems are separate copies taken at construction; rows
     * appended later by paging are added to allItems as well.
     */
    public FundTransferAdapter(Context context, List<FundTransferBean> items1, ActionListener2 callback1, String fromDate1, String toDate1) {
        this.context = context;
        this.items = items1;
        this.callback = callback1;
        this.responseListener = this;
        this.fromDate = fromDate1;
        this.toDate = toDate1;
        session = new SessionManager(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(items);
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
    }

    /**
     * Both helpers check isShowing first, so a second request while one is pending, or a reply
     * after the dialog has closed, does not show or dismiss it twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the bottom progress dialog and asks for the next page, passing the number of rows
     * loaded so far as the count parameter. With no connection it shows a dialog and sends nothing. The query
     * argument is not put into the request.
     */
    private void requestFundTransfers(String count, String type1, String fromDate1, String toDate1, String query) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the dialog at the bottom of the screen instead of the centre; the message
                // and gravity are set again on each request before it is shown.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.CUSTOMER_ID_KEY, session.getUserId());
                // count is the offset of the next page; for example, with 50 rows already in
                // allItems the request carries "50".
                params.put(AppConstants.COUNT_KEY, count);
                params.put(AppConstants.TYPE_KEY, type1);
                params.put(AppConstants.FROM_DATE_KEY, fromDate1);
                params.put(AppConstants.TO_DATE_KEY, toDate1);
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);

                // The endpoint depends on the hosting screen: a DMRFundTransferActivity context
                // uses urlFundTransfer, and any other context uses FUND_TRANSFER_PATH. The reply
                // comes back through responseListener.onResponse.
                FundTransferFetcher.getInstance(context).fetchFundTransfers(responseListener, context instanceof DMRFundTransferActivity ? AppConstants.urlFundTransfer : AppConstants.FUND_TRANSFER_PATH, params);
            } else {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is reported and swallowed.
            // Nothing retries at once, but binding the last row again calls this method again
            // while paging is still allowed.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Turns a yyyy-MM-dd'T'HH:mm:ss timestamp into day-month-year with a 12-hour clock and an
     * AM/PM marker, for the share text; for example, a time part of 14:05:00 becomes 02:05 PM.
     * Both formats use the default locale. On any parse failure the input is returned unchanged.
     */
    private String formatTimestamp(String inputTimestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(inputTimestamp);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return outputFormat.format(date);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return inputTimestamp;
        }
    }

    // Shows only the items whose fields contain the given text
    public void filter(String charText) {
        try {
            // The query and each field are both lowercased with the default locale, so matching
            // ignores case.
            charText = charText.toLowerCase(Locale.getDefault());
            lastQuery = charText;
            // items is cleared before it is refilled, so calling filter twice with the same text
            // gives the same rows instead of doubling them.
            items.clear();
            if (charText.length() == 0) {
                // An empty query restores every loaded row, in load order.
                items.addAll(allItems);
            } else {
                // Fields are tested in order: user name, balance, first name, transaction id,
                // payment info, payment mode, then DEBIT. The first match adds the row and moves
                // on, so a row that matches several fields is added once. A null field throws; the
                // catch then leaves items holding only the rows added so far and skips
                // notifyDataSetChanged.
                for (FundTransferBean wp : allItems) {
                    if (wp.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getFirstName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getPaymentMode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if (wp.getDEBIT().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh is used because rows may have been removed or added anywhere in the
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final FundTransferHolder holder, int position) {
        try {
            if ((items.size() > 0) && (items != null)) {
                // DEBIT is parsed as a double and shown with the currency symbol, so "150" is
                // displayed as "150.0". An empty value or the literal "null" leaves the field
                // blank. Text that does not parse throws to the outer catch, which skips the rest
                // of this row and the paging check below.
                if (items.get(position).getDEBIT().length() > 0 && !items.get(position).getDEBIT().equals("null") && items.get(position).getDEBIT() != null) {
                    Double v = Double.valueOf(items.get(position).getDEBIT());
                    holder.debitView.setText(AppConstants.CURRENCY_SYMBOL + v.toString());

                } else {
                    // The text is cleared on purpose, because a recycled holder may still show an
                    // amount from its previous row.
                    holder.debitView.setText("");
                }
                holder.paymentModeView.setText(items.get(position).getPaymentMode());
                // CREDIT is handled by the same rules as DEBIT.
                if (items.get(position).getCREDIT().length() > 0 && !items.get(position).getCREDIT().equals("null") && items.get(position).getCREDIT() != null) {
                    Double v1 = Double.valueOf(items.get(position).getCREDIT());
                    holder.creditView.setText(AppConstants.CURRENCY_SYMBOL + v1.toString());

                } else {
                    holder.creditView.setText("");
                }
                holder.firstNameView.setText(items.get(position).getFirstName());
                holder.userNameView.setText(items.get(position).getUserName());
                // Balance is shown as raw text and is not parsed, unlike the two amounts above.
                holder.balanceView.setText(AppConstants.CURRENCY_SYMBOL + items.get(position).getBalance());
                // Visibility is set in both branches because a recycled holder keeps whatever
                // visibility the previous row gave it.
                if (items.get(position).getTranid().length() > 0) {
                    holder.tranIdView.setVisibility(View.VISIBLE);
                    holder.tranIdView.setText(items.get(position).getTranid() + " ( Txn. ID )");
                } else {
                    holder.tranIdView.setVisibility(View.GONE);
                }
                holder.infoView.setText(items.get(position).getPaymentinfo());
                try {
                    // The literal "null" or an empty timestamp is shown as stored. Anything else
                    // is parsed as yyyy-MM-dd'T'HH:mm:ss; if that fails, the catch also shows the
                    // stored text.
                    if (items.get(position).getTimestamp().equals("null") || items.get(position).getTimestamp().equals("")) {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    } else {
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date newDate = spf.parse(items.get(position).getTimestamp());
                        // Puts the date and the time on separate lines, using a 24-hour clock.
                        spf = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                        String date = spf.format(newDate);
                        holder.timeView.setText(date);
                    }
                } catch (Exception e) {
                    holder.timeView.setText(items.get(position).getTimestamp());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Load the next page once the last item is bound
            if (position == getItemCount() - 1) {
                // The offset is the size of allItems, not of the displayed list, so a narrowed
                // search still asks for rows after everything already loaded.
                String count = Integer.toString(allItems.size());
                // Paging runs only while the static hasNextPage flag is true and at least 50 rows
                // are displayed. For example, with 50 rows loaded and a search showing 12, binding
                // position 11 sends nothing. Clearing the search shows 50 rows again, and binding
                // position 49 then requests offset "50".
                if (AppConstants.hasNextPage && getItemCount() >= 50)
                    requestFundTransfers(count, AppConstants.ALL_TRANSFERS, fromDate, toDate, lastQuery);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public FundTransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed rows, which can be fewer than allItems after a search.
        return items.size();
    }

    @Override
    public void onResponse(String response, String message) {
        try {
            // The dialog is dismissed before the reply is examined, so it closes for every reply,
            // including a null one that then throws.
            hideProgress();
            // "FUND" appends the shared next page whenever it holds rows, a short last page too.
            // "ELSE" stops further paging. A response of null throws into the catch.
            if (response.equals("FUND")) {
                if (AppData.fundTransfers.size() > 0) {
                    // New rows go into allItems, not items; filter(lastQuery) then rebuilds items,
                    // so the new rows appear only if they match the current search. Nothing here
                    // removes rows already present, so a page delivered twice is appended twice.
                    allItems.addAll(AppData.fundTransfers);
                    filter(lastQuery);
                    AppConstants.hasNextPage = true;
                    notifyDataSetChanged();
                }
            } else if (response.equals("ELSE")) {
                AppConstants.hasNextPage = false;
            } else if (response.equals("ERROR")) {
                // ERROR shows the message from the reply; any other unknown response shows the
                // generic server string instead.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The holder is an inner class and not static, so its click handler can read the adapter's
     * items and context.
     */
    public class FundTransferHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView shareView, infoView, debitView, paymentModeView, creditView, firstNameView, userNameView, balanceView, tranIdView, timeView;
        public ImageView iconView;

        public FundTransferHolder(View itemView) {
            super(itemView);
            debitView = itemView.findViewById(R.id.list_debit);
            paymentModeView = itemView.findViewById(R.id.list_mode);
            creditView = itemView.findViewById(R.id.list_credit);
            iconView = itemView.findViewById(R.id.icon);
            firstNameView = itemView.findViewById(R.id.list_firstname);
            userNameView = itemView.findViewById(R.id.list_username);
            balanceView = itemView.findViewById(R.id.list_balance);
            tranIdView = itemView.findViewById(R.id.list_transid);
            infoView = itemView.findViewById(R.id.list_info);
            timeView = itemView.findViewById(R.id.list_time);
            shareView = itemView.findViewById(R.id.share);
            // Only the share view gets a click listener in this holder.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.share) {
                    try {
                        // getAdapterPosition() is used to pick the row for this holder from the displayed items.
                        String name = items.get(getAdapterPosition()).getFirstName();
                        String username = items.get(getAdapterPosition()).getUserName();
                        String mode = items.get(getAdapterPosition()).getPaymentMode();
                        // The share text uses the raw CREDIT, DEBIT and balance strings. It can
                        // therefore read "150" or "null" where the row shows "150.0" or a blank.
                        String credit = AppConstants.CURRENCY_SYMBOL + items.get(getAdapterPosition()).getCREDIT();
                        String debit = AppConstants.CURRENCY_SYMBOL + items.get(getAdapterPosition()).getDEBIT();
                        String balance = AppConstants.CURRENCY_SYMBOL + items.get(getAdapterPosition()).getBalance();
                        String tranid = items.get(getAdapterPosition()).getTranid();
                        String info = items.get(getAdapterPosition()).getPaymentinfo();
                        // The timestamp goes through formatTimestamp, so the share text uses a
                        // 12-hour clock while the row shows a 24-hour clock.
                        String time = formatTimestamp(items.get(getAdapterPosition()).getTimestamp());

                        String shareBody = "Name ( ID ) : " + name + "\n" +
                                "UserName : " + username + "\n" +
                                "Payment Mode : " + mode + "\n" +
                                "CREDIT : " + credit + "\n" +
                                "DEBIT : " + debit + "\n" +
                                "Balance : " + balance + "\n" +
                                "Txn ID : " + tranid + "\n" +
                                "Payment Info : " + info + "\n" +
                                "Timestamp : " + time + "\n";

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The chooser asks the user to pick the receiving app each time.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        // Any failure while building or sending the share shows a short centred
                        // toast. One example is items.get(-1), which happens when
                        // getAdapterPosition returns NO_POSITION while the row is being removed.
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
