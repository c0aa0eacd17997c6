/*
 * Shows received-fund rows in a RecyclerView with a text search, loads more pages as the user
 * scrolls, and shares a single row as plain text. The caller's list is kept as displayedItems and
 * rebuilt in place by filter(), while allItems holds every loaded row. Binding the last row calls
 * requestPage(), and the reply reaches onResponse(), which reads the static
 * AppData.fundReceivedList and sets the static AppConstants.hasMorePages flag; both are shared
 * beyond this class. The endpoint called depends on whether the context is a
 * DMRFundReceivedActivity.
 */
package app.adapter;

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
import com.ellavex.activity.DMRFundReceivedActivity;
import com.ellavex.model.FundReceivedBean;

import listener.ActionListener2;
import listener.ResponseListener;
import session.SessionManager;
import crash.CrashReporter;
import dialog.MessageDialog;
import app.network2.FundReceivedRequest;
import config.AppConstants;
import common.NetworkUtils;
import data.AppData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ResponseListener so replies to its own page requests come back to onResponse().
 */
public class FundReceivedAdapter extends RecyclerView.Adapter<FundReceivedAdapter.FundReceivedViewHolder> implements ResponseListener {

    /**
     * Logged to the crash reporter right before each recorded exception.
     */
    public static final String TAG = "i";
    public final Context context;
    /**
     * The caller's list itself. filter() and onResponse() clear and refill it in place, and
     * getItemCount() reports its size.
     */
    public List<FundReceivedBean> displayedItems;
    public List<FundReceivedBean> snapshotItems;
    public List<FundReceivedBean> allItems;
    public LayoutInflater layoutInflater;
    public ActionListener2 listener;
    /**
     * Set to this in the constructor and passed with every request so replies reach onResponse().
     */
    public ResponseListener responseListener;
    public int pageIndex = 0;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public String filterType = "";
    public String fromDate;
    public String toDate;
    /**
     * Last lower-cased search text; empty means none. onResponse() uses it to decide how new rows
     * are shown.
     */
    private String currentQuery = "";

    public FundReceivedAdapter(Context context, List<FundReceivedBean> displayedItems, ActionListener2 listener, String fromDate, String toDate) {
        this.context = context;
        this.displayedItems = displayedItems;
        this.listener = listener;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;

        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // The user can't cancel the dialog. hideProgress(), called at the start of every reply, is
        // what closes it.
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // filter() searches this copy; rows added by paging are appended to it as well.
        allItems = new ArrayList<>();
        allItems.addAll(this.displayedItems);

        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(this.displayedItems);
    }

    /**
     * Requests the rows after the given offset for the fromDate to toDate range. With no
     * connection a warning dialog appears and nothing is sent. Any exception is logged and
     * swallowed.
     */
    private void requestPage(String pageIndex, String pageSize, String fromdate, String todate, String callType) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Each request carries the signed-in user's key from the session and the fixed
                // client type.
                params.put(AppConstants.KEY_USER, session.getUserKey());
                params.put(AppConstants.KEY_PAGE_INDEX, pageIndex);
                params.put(AppConstants.KEY_PAGE_SIZE, pageSize);
                params.put(AppConstants.KEY_FROM_DATE, fromdate);
                params.put(AppConstants.KEY_TO_DATE, todate);
                params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);

                // Inside a DMRFundReceivedActivity the request goes to URL_FUND_RECEIVED, and from
                // any other context to FUND_RECEIVED_URL. Either way the reply arrives at
                // onResponse().
                FundReceivedRequest.getInstance(context).sendRequest(responseListener, context instanceof DMRFundReceivedActivity ? AppConstants.URL_FUND_RECEIVED : AppConstants.FUND_RECEIVED_URL, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing() checks here and in hideProgress() keep show() and dismiss() from being
     * called twice in a row.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Converts a server timestamp to a single 12-hour line for the share text. For example,
     * "2023-04-05T14:30:00" becomes "05-04-2023 02:30 PM", with the AM/PM text from the default
     * locale. Input that doesn't match the pattern is logged and returned as it came.
     */
    private String formatDate(String strdate) {
        SimpleDateFormat sdf = null;
        String realdate = strdate;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dt = sdf.parse(strdate);

            sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            realdate = sdf.format(dt);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

        return realdate;
    }

    /**
     * Rebuilds displayedItems from allItems for the given text and refreshes the view. Matching is
     * a case-insensitive substring test over six fields: payer, balance, transaction ID, payment
     * info, payment mode and debit. For example, "cash" keeps a row whose mode is "Cash". An empty
     * string restores every loaded row.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved before matching so onResponse() can reapply the same search to later pages.
            currentQuery = charText;
            // The list is emptied before matching, so an exception partway through leaves only the
            // rows matched so far. The catch below logs without notifying the view.
            displayedItems.clear();

            if (charText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                // The else-if chain adds each row at most once, at its first matching field.
                for (FundReceivedBean bean : allItems) {

                    if (bean.getPaymentby().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getPaymentMode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getDEBIT().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    }


                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills a recycled row from displayedItems, then may request the next page when the last row
     * is bound. An exception is logged, and the row's views not yet set keep their earlier
     * contents.
     */
    @Override
    public void onBindViewHolder(FundReceivedViewHolder holder, int position) {
        try {
            if (displayedItems.size() > 0 && displayedItems != null) {
                // Debit is shown only when it is non-empty and not the literal text "null". It is
                // then parsed with Double.valueOf, so "250" shows as "250.0" after the currency
                // symbol. Otherwise the view is cleared, which matters because holders are reused.
                if (displayedItems.get(position).getDEBIT().length() > 0 &&
                        !displayedItems.get(position).getDEBIT().equals("null")
                        && displayedItems.get(position).getDEBIT() != null)
                    holder.debitView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf((displayedItems.get(position).getDEBIT())).toString());
                else
                    holder.debitView.setText("");
                holder.modeView.setText(displayedItems.get(position).getPaymentMode());

                // Credit follows the same rule as debit: real values are reformatted through
                // Double, and empty or "null" text clears the view.
                if (displayedItems.get(position).getCREDIT().length() > 0 &&
                        !displayedItems.get(position).getCREDIT().equals("null")
                        && displayedItems.get(position).getCREDIT() != null)
                    holder.creditView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf((displayedItems.get(position).getCREDIT())).toString());
                else
                    holder.creditView.setText("");

                // The label is fixed text; the payer's name goes in the view below it.
                holder.firstNameView.setText("Payment By");

                holder.userNameView.setText(displayedItems.get(position).getPaymentby());
                // Balance is shown as the raw server text, not reformatted through Double like
                // debit and credit.
                holder.balanceView.setText(AppConstants.CURRENCY_SYMBOL + (displayedItems.get(position).getBalance()));

                // The transaction ID line is set visible or gone on every bind, since a reused
                // holder may have hidden it for an earlier row.
                if (displayedItems.get(position).getTranid().length() > 0) {
                    holder.tranIdView.setVisibility(View.VISIBLE);
                    holder.tranIdView.setText(displayedItems.get(position).getTranid() + " ( Txn. ID )");
                } else holder.tranIdView.setVisibility(View.GONE);

                holder.infoView.setText(displayedItems.get(position).getPaymentinfo());

                try {
                    // An empty value or the literal text "null" is shown raw. Other values are
                    // reformatted into two lines: date, then 24-hour time.
                    if (displayedItems.get(position).getTimestamp().equals("null") || displayedItems.get(position).getTimestamp().equals("")) {
                        holder.timeView.setText(displayedItems.get(position).getTimestamp());
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                        // For example, "2023-04-05T14:30:00" becomes "05-04-2023" and "14:30:00"
                        // on two lines.
                        Date date = dateFormat.parse(displayedItems.get(position).getTimestamp());
                        DateFormat date2 = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                        String date3 = date2.format(date);

                        holder.timeView.setText(date3);
                    }

                } catch (Exception ex) {
                    // A timestamp that can't be parsed is shown raw.
                    holder.timeView.setText(displayedItems.get(position).getTimestamp());

                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(ex);

                    ex.printStackTrace();
                }
            }

            // Request the next page once the last item is bound
            if (position == getItemCount() - 1) {
                // The offset is the number of rows loaded so far, counted in allItems rather than
                // on the display. After 50 loaded rows the next request sends "50".
                String pageIndex = Integer.toString(allItems.size());
                // Paging needs both the shared flag and at least 50 displayed rows, so a search
                // that narrows the display below 50 stops further requests.
                if (AppConstants.hasMorePages && getItemCount() >= 50)
                    requestPage(pageIndex, AppConstants.PAGE_SIZE, fromDate, toDate,filterType);
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public FundReceivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row, while the parent still supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        FundReceivedViewHolder dhcrhv = new FundReceivedViewHolder(view);

        return dhcrhv;
    }

    @Override
    public int getItemCount() {
        int returnVal = 0;
        returnVal = displayedItems.size();
        return returnVal;
    }

    /**
     * On "FUND" the rows come from the static AppData.fundReceivedList. "ELSE" stops paging,
     * "ERROR" shows the server message, and any other code shows a generic server error.
     */
    @Override
    public void onResponse(String errorCode, String errorMsg) {
        try {
            hideProgress();
            if (errorCode.equals("FUND")) {
                // Any page with rows is appended, a short last page too.
                if (AppData.fundReceivedList.size() > 0) {
                    // Appended rows are added to allItems too, so filtering keeps them.
                    allItems.addAll(AppData.fundReceivedList);
                    // With a search active, filter() rebuilds the display from allItems, which
                    // already holds the new rows, so only the matching ones show.
                    if (currentQuery.length() == 0)
                        displayedItems.addAll(AppData.fundReceivedList);
                    else
                        filter(currentQuery);
                    // Re-enables the shared paging flag so the next bind of the last row can
                    // request again.
                    AppConstants.hasMorePages = true;
                    notifyDataSetChanged();
                }
            } else if (errorCode.equals("ELSE")) {
                // The flag is static, so this ends paging for every reader of it, not just this
                // adapter.
                AppConstants.hasMorePages = false;
            } else if (errorCode.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(errorMsg).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Holds a row's views and shares the bound row when its share control is tapped. It reaches
     * adapter state through FundReceivedAdapter.this.
     */
    public class FundReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView firstNameView;
        public TextView userNameView;
        public TextView balanceView;
        public TextView tranIdView;
        public TextView timeView;
        public TextView infoView;
        public TextView shareButton;
        public TextView creditView;
        public TextView debitView;
        public TextView modeView;
        public ImageView iconView;

        public FundReceivedViewHolder(View convertView) {
            super(convertView);
            // These three lookups rely on findViewById's generic return type, so no casts are
            // needed.
            debitView = convertView.findViewById(R.id.list_debit);
            modeView = convertView.findViewById(R.id.list_mode);
            creditView = convertView.findViewById(R.id.list_credit);

            iconView = (ImageView) convertView.findViewById(R.id.icon);
            firstNameView = (TextView) convertView.findViewById(R.id.list_firstname);
            userNameView = (TextView) convertView.findViewById(R.id.list_username);
            balanceView = (TextView) convertView.findViewById(R.id.list_balance);
            tranIdView = (TextView) convertView.findViewById(R.id.list_transid);
            infoView = (TextView) convertView.findViewById(R.id.list_info);
            timeView = (TextView) convertView.findViewById(R.id.list_time);

            shareButton = (TextView) convertView.findViewById(R.id.share);

            // The holder is its own click listener, so taps arrive in onClick() with the tapped
            // view.
            convertView.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // Only the share id is acted on; any other id reaches default and does nothing.
                switch (view.getId()) {
                    case R.id.share:

                        try {
                            String header = "Payment By : ";
                            // getAdapterPosition() is used as the index into displayedItems. The list changing
                            // after binding can share the wrong row or throw, which shows the
                            // toast.
                            header += ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getPaymentby() + "\n";

                            header += "Payment Mode : ";
                            header += ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getPaymentMode() + "\n";

                            // Credit, debit and balance are shared as raw server text behind the
                            // currency symbol. The row, by contrast, reformats credit and debit
                            // through Double.
                            header += "CREDIT : " + AppConstants.CURRENCY_SYMBOL + ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getCREDIT() + "\n";

                            header += "DEBIT : ";
                            header += AppConstants.CURRENCY_SYMBOL + ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getDEBIT() + "\n";

                            header += "Balance : ";
                            header += AppConstants.CURRENCY_SYMBOL + ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getBalance() + "\n";

                            header += "Txn ID : ";
                            header += ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getTranid() + "\n";

                            header += "Payment Info : ";
                            header += ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getPaymentinfo() + "\n";

                            header += "Timestamp : ";
                            header += formatTimestamp(FundReceivedAdapter.this, ((FundReceivedBean) getItems(FundReceivedAdapter.this).get(getAdapterPosition())).getTimestamp()) + "\n";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, header);
                            sendIntent.setType("text/plain");
                            // A chooser titled "Share via" lets the user pick which app receives
                            // this plain-text ACTION_SEND intent.
                            getContext(FundReceivedAdapter.this).startActivity(Intent.createChooser(sendIntent, "Share via"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building or sending the share text ends in a short
                            // centred toast rather than a crash report.
                            Toast toast = Toast.makeText(getContext(FundReceivedAdapter.this), getContext(FundReceivedAdapter.this).getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {

                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);

                e.printStackTrace();
            }
        }
    }

    /**
     * These static accessors let the holder reach the adapter's context, date formatting and
     * displayed list.
     */
    public static Context getContext(FundReceivedAdapter downLineVh) {
        return downLineVh.context;
    }

    public static String formatTimestamp(FundReceivedAdapter downLineVh, String timestamp) {
        return downLineVh.formatDate(timestamp);
    }

    /**
     * Returns a raw List, so each caller casts its element back to FundReceivedBean.
     */
    public static List getItems(FundReceivedAdapter downLineVh) {
        return downLineVh.displayedItems;
    }

}
