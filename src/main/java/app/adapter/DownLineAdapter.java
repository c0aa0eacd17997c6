/*
 * Shows down-line transaction rows in a RecyclerView, narrows them with a text search, loads more
 * pages from the server as the user scrolls, and shares a single row as plain text. The
 * constructor copies the caller's list into allItems. filter() rebuilds the caller's own list
 * object, displayedItems, from allItems in place, and getItemCount() and binding read that list.
 * Binding the last row calls requestPage(), and the reply reaches onResponse(), which reads the
 * new rows from the static AppData.downLineItems and sets the static AppConstants.hasMorePages
 * flag; both are shared beyond this class. The progress dialog opens before a request goes out and
 * closes when any reply arrives.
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
import com.ellavex.model.DownLineBean;

import listener.ActionListener2;
import listener.ResponseListener;
import session.SessionManager;
import crash.CrashReporter;
import dialog.MessageDialog;
import app.network2.DownLineService;
import config.AppConstants;
import common.NetworkUtils;
import data.AppData;
import image.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ResponseListener so the adapter itself receives the replies to the page requests it
 * sends.
 */
public class DownLineAdapter extends RecyclerView.Adapter<DownLineAdapter.DownLineViewHolder> implements ResponseListener {

    /**
     * Logged to the crash reporter just before each recorded exception.
     */
    public static final String TAG = "h";
    public final Context context;
    /**
     * The caller's own list, not a copy. filter() and onResponse() clear and refill it, so the
     * caller sees those changes, and getItemCount() reports its size.
     */
    public List<DownLineBean> displayedItems;
    public List<DownLineBean> snapshotItems;
    public List<DownLineBean> allItems;
    public LayoutInflater layoutInflater;
    public ActionListener2 listener;
    /**
     * Set to this in the constructor and handed to DownLineService with every request, which
     * routes replies to onResponse().
     */
    public ResponseListener responseListener;
    public int pageIndex = 0;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public String fromDate;
    public String toDate;
    /**
     * Sent as the filter-type parameter on every page request, alongside fromDate and toDate.
     */
    public String filterType;
    /**
     * Last search text, already lower-cased; empty means no search. onResponse() reads it to
     * decide whether new rows go straight to the display or through filter().
     */
    private String filterText = "";

    public DownLineAdapter(Context context, List<DownLineBean> displayedItems, ActionListener2 listener, String fromDate, String toDate, String filterType) {
        this.context = context;
        this.displayedItems = displayedItems;
        this.listener = listener;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.filterType = filterType;

        // The session supplies the user key for requests and the icon path for row images.
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // The user can't dismiss the dialog. Only hideProgress() closes it, and onResponse() calls
        // that first for every reply.
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // allItems is the source filter() searches. Constructor-time rows go into it here, and
        // rows added later by paging are appended in onResponse.
        allItems = new ArrayList<>();
        allItems.addAll(this.displayedItems);

        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(this.displayedItems);
    }

    /**
     * Asks the server for the rows after the given offset. Without a connection a warning dialog
     * is shown and nothing is sent, so the progress dialog never opens. Any exception is logged
     * and swallowed.
     */
    private void requestPage(String pageIndex, String pageSize, String fromdate, String todate, String callType) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Every request carries the signed-in user's key from the session, plus the fixed
                // client type.
                params.put(AppConstants.KEY_USER, session.getUserKey());
                params.put(AppConstants.KEY_PAGE_INDEX, pageIndex);
                params.put(AppConstants.KEY_PAGE_SIZE, pageSize);
                params.put(AppConstants.KEY_FROM_DATE, fromdate);
                params.put(AppConstants.KEY_TO_DATE, todate);
                params.put(AppConstants.KEY_FILTER_TYPE, callType);
                params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);

                // The reply comes back through responseListener, which is this adapter's
                // onResponse().
                DownLineService.getInstance(context).sendRequest(responseListener, AppConstants.DOWN_LINE_URL, params);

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
     * Checking isShowing() first keeps a second request from calling show() on a dialog that is
     * already open. The mirror check in hideProgress() keeps dismiss() from running on a closed
     * one.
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
     * Turns a server timestamp into one line in 12-hour time for the share text. For example,
     * "2023-04-05T14:30:00" becomes "05-04-2023 02:30 PM", with the AM/PM marker following the
     * default locale. Because realdate starts as the input, text that doesn't match the input
     * pattern is logged and returned unchanged.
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
     * Rebuilds displayedItems from allItems for the given search text and refreshes the view. The
     * text and each of seven row fields are lower-cased with the default locale before a substring
     * test, so matching ignores case. For example, "SUC" becomes "suc" and keeps a row whose
     * status is "Success". An empty string restores every loaded row.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved so onResponse() can reapply the same search to rows that arrive later.
            filterText = charText;
            displayedItems.clear();

            // The list is cleared before matching, so a failure partway through leaves it
            // half-filled; the catch still notifies the view.
            if (charText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                // The else-if chain stops at the first matching field, so each row is added at
                // most once even when several fields contain the text.
                for (DownLineBean bean : allItems) {

                    if (bean.getUname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getAmountcharged().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getOptranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getReqid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    } else if (bean.getMn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(bean);
                    }

                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            notifyDataSetChanged();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills one recycled row from displayedItems at the given position. If that row is the last
     * one, it may then request the next page. Any exception is logged, and the row's views not yet
     * set keep what they held before.
     */
    @Override
    public void onBindViewHolder(DownLineViewHolder holder, int position) {
        try {

            if (displayedItems.size() > 0 && displayedItems != null) {
                holder.userNameView.setText(displayedItems.get(position).getUname());
                // Provider name and type appear as "Name ( Type ) ", with the type in parentheses.
                holder.providerView.setText(displayedItems.get(position).getProvidername() + " ( " + displayedItems.get(position).getProvidertype() + " ) ");
                holder.mnView.setText(displayedItems.get(position).getMn());
                // The amount text is parsed with Double.valueOf and printed back, so "150" shows
                // as "150.0" after the currency symbol. Text that isn't a number throws and lands
                // in the outer catch.
                holder.chargedView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(displayedItems.get(position).getAmountcharged()).toString());
                holder.statusView.setText(displayedItems.get(position).getStatus());

                // Each ID line is set visible or gone on every bind because holders are reused.
                // Without the VISIBLE branch, a row with an ID could stay hidden after the holder
                // showed a row without one. GONE also frees the line's space.
                if (displayedItems.get(position).getOptranid().length() > 0) {
                    holder.optranIdView.setVisibility(View.VISIBLE);
                    holder.optranIdView.setText(displayedItems.get(position).getOptranid() + " ( OP Txn. ID )");
                } else holder.optranIdView.setVisibility(View.GONE);

                if (displayedItems.get(position).getTranid().length() > 0) {
                    holder.tranIdView.setVisibility(View.VISIBLE);
                    holder.tranIdView.setText(displayedItems.get(position).getTranid() + " ( Txn. ID )");
                } else holder.tranIdView.setVisibility(View.GONE);

                if (displayedItems.get(position).getReqid().length() > 0) {
                    holder.reqIdView.setVisibility(View.VISIBLE);
                    holder.reqIdView.setText(displayedItems.get(position).getReqid() + " ( Req. ID )");
                } else holder.reqIdView.setVisibility(View.GONE);

                holder.amountView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(displayedItems.get(position).getAmt()).toString());

                try {
                    // The icon URL joins the configured prefix, the session's icon path, the
                    // provider name and the configured suffix, in that order.
                    ImageLoader.load(holder.iconView, AppConstants.ICON_URL_PREFIX + session.getIconPath()
                            + displayedItems.get(position).getProvidername() + AppConstants.ICON_URL_SUFFIX, null);

                    // An empty value or the literal text "null" is shown as it is rather than
                    // parsed.
                    if (displayedItems.get(position).getTimestamp().equals("null") || displayedItems.get(position).getTimestamp().equals("")) {
                        holder.timeView.setText(displayedItems.get(position).getTimestamp());
                    } else {
                        // Server format yyyy-MM-dd'T'HH:mm:ss becomes a two-line value. For
                        // example, "2023-04-05T14:30:00" is shown as "05-04-2023" on the first
                        // line and "14:30:00" on the second, in 24-hour time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                        Date date = dateFormat.parse(displayedItems.get(position).getTimestamp());
                        DateFormat date2 = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                        String date3 = date2.format(date);

                        holder.timeView.setText(date3);
                    }

                } catch (Exception ex) {
                    // A timestamp that doesn't parse is shown raw. The icon load shares this try
                    // block, so a failure there also lands here and writes the raw timestamp.
                    holder.timeView.setText(displayedItems.get(position).getTimestamp());

                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(ex);

                    ex.printStackTrace();
                }
            }

            // Request the next page once the last item is bound
            if (position == (getItemCount() - 1)) {
                // The offset sent is the count of all loaded rows, not of displayed ones. With 50
                // loaded rows the request asks for index "50", even while a search narrows the
                // display.
                String pageIndex = Integer.toString(allItems.size());
                // Both conditions must hold: the shared flag must still allow paging, and at least
                // 50 rows must be displayed. A search that leaves, say, 12 rows never triggers a
                // request.
                if (AppConstants.hasMorePages && getItemCount() >= 50)
                    requestPage(pageIndex, AppConstants.PAGE_SIZE, fromDate, toDate, filterType);
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public DownLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        DownLineViewHolder dhcrhv = new DownLineViewHolder(view);

        return dhcrhv;
    }

    @Override
    public int getItemCount() {
        int returnVal = 0;
        returnVal = displayedItems.size();
        return returnVal;
    }

    @Override
    public void onResponse(String errorCode, String errorMsg) {
        try {
            hideProgress();
            if (errorCode.equals("DOWN")) {
                // Every page that holds rows is appended, a short last one too.
                if (AppData.downLineItems.size() > 0) {
                    // Rows are appended to allItems, and shown through the current filter.
                    allItems.addAll(AppData.downLineItems);
                    // With a search active, filter() rebuilds the display from allItems, which
                    // already holds the new rows, so only the matching ones appear.
                    if (filterText.length() == 0)
                        displayedItems.addAll(AppData.downLineItems);
                    else
                        filter(filterText);
                    // Setting the shared flag to true lets the next bind of the last row ask for
                    // another page.
                    AppConstants.hasMorePages = true;
                    notifyDataSetChanged();
                }
            } else if (errorCode.equals("ELSE")) {
                // The flag is static, so this stops paging for every reader of
                // AppConstants.hasMorePages, not only this adapter.
                AppConstants.hasMorePages = false;
            } else if (errorCode.equals("ERROR")) {
                // The server's own message becomes the dialog body.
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
     * Holds a row's views and handles taps on its share control. As an inner class it reads the
     * adapter's list through DownLineAdapter.this.
     */
    public class DownLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView userNameView;
        public TextView providerView;
        public TextView mnView;
        public TextView chargedView;
        public TextView optranIdView;
        public TextView tranIdView;
        public ImageView iconView;
        public TextView reqIdView;
        public TextView timeView;
        public TextView statusView;
        public TextView amountView;
        public TextView shareButton;

        public DownLineViewHolder(View convertView) {
            super(convertView);
            userNameView = (TextView) convertView.findViewById(R.id.list_username);
            providerView = (TextView) convertView.findViewById(R.id.list_provider);
            iconView = (ImageView) convertView.findViewById(R.id.icon);
            mnView = (TextView) convertView.findViewById(R.id.list_mn);
            chargedView = (TextView) convertView.findViewById(R.id.list_charged);
            optranIdView = (TextView) convertView.findViewById(R.id.list_optrans);
            tranIdView = (TextView) convertView.findViewById(R.id.list_transid);
            reqIdView = (TextView) convertView.findViewById(R.id.list_reqid);
            timeView = (TextView) convertView.findViewById(R.id.list_time);
            statusView = (TextView) convertView.findViewById(R.id.list_status);
            amountView = (TextView) convertView.findViewById(R.id.list_amt);

            shareButton = (TextView) convertView.findViewById(R.id.share);

            // The holder itself is the click listener, so each tap arrives in onClick() with the
            // tapped view.
            convertView.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // Only the share id is handled; clicks from any other view fall through to default
                // and do nothing.
                switch (view.getId()) {
                    case R.id.share:

                        try {
                            // Builds the share text as one labelled line per field, each ending in
                            // a newline.
                            String header = "Name ( ID ) : ";
                            // getAdapterPosition() is taken as the row index of displayedItems. If the list has
                            // changed since binding, the shared text can come from a different
                            // row, or the call can throw and show the toast.
                            header += ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getUname() + "\n";

                            header += "Provider ( Type ) : ";
                            header += ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getProvidername();
                            header += " ( " + ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getProvidertype() + " ) " + "\n";

                            header += "Number : " + ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getMn() + "\n";
                            header += "Status : " + ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getStatus() + "\n";

                            // Amounts are shared as the raw server text, unlike the row, which
                            // reformats them through Double. For example, "150" is shared as "150"
                            // but shown as "150.0".
                            header += "Amount : " + AppConstants.CURRENCY_SYMBOL + ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getAmt() + "\n";
                            header += "Amount Charged : " + AppConstants.CURRENCY_SYMBOL + ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getAmountcharged() + "\n";

                            header += "OP Txn ID : ";
                            header += ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getOptranid() + "\n";

                            header += "Txn ID : ";
                            header += ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getTranid() + "\n";

                            header += "Req ID : ";
                            header += ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getReqid() + "\n";

                            header += "Timestamp : ";
                            header += formatTimestamp(DownLineAdapter.this, ((DownLineBean) getItems(DownLineAdapter.this).get(getAdapterPosition())).getTimestamp()) + "\n";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, header);
                            sendIntent.setType("text/plain");
                            // A chooser titled "Share via" lets the user pick the app that
                            // receives this plain-text ACTION_SEND intent.
                            getContext(DownLineAdapter.this).startActivity(Intent.createChooser(sendIntent, "Share via"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building or sending the text ends in a short
                            // centred toast instead of a crash report.
                            Toast toast = Toast.makeText(getContext(DownLineAdapter.this), getContext(DownLineAdapter.this).getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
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
     * These static accessors let the holder's onClick() reach the adapter's context, date
     * formatting and displayed list.
     */
    public static Context getContext(DownLineAdapter downLineVh) {
        return downLineVh.context;
    }

    public static String formatTimestamp(DownLineAdapter downLineVh, String timestamp) {
        return downLineVh.formatDate(timestamp);
    }

    /**
     * Returns a raw List, so each caller casts the element back to DownLineBean.
     */
    public static List getItems(DownLineAdapter downLineVh) {
        return downLineVh.displayedItems;
    }

}
