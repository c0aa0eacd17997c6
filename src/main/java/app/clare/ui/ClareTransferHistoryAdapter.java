/*
 * Binds transfer history records into rows for a sticky-header list: account name, number, IFSC,
 * amount with the currency symbol, RRN, a status colored by its value, and a timestamp reformatted
 * for display. Row data comes from the transfers list given to the constructor, and a new header
 * block starts every 100 rows.
 */
package app.clare.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.BaseListAdapter;
import config.AppConstants;
import crash.CrashReporter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import model.ClareTransfer;
import session.SessionManager;

import com.ellavex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClareTransferHistoryAdapter extends BaseListAdapter<String> implements StickyListHeadersAdapter,
        View.OnClickListener {
    public static final String TAG = "c";
    public final Context context;
    public LayoutInflater inflater;
    /**
     * transfers is the caller's list and drives getCount and getView; the other two are copies
     * taken in the constructor and do not follow later changes to it.
     */
    public List<ClareTransfer> transfers, displayedTransfers, backupTransfers;
    public int selectedPosition = 0;
    public ProgressDialog progressDialog;
    public SessionManager userSession;

    public ClareTransferHistoryAdapter(Context context, List<ClareTransfer> transfers) {
        this.context = context;
        this.transfers = transfers;
        userSession = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        backupTransfers = new ArrayList<>();
        backupTransfers.addAll(this.transfers);
        displayedTransfers = new ArrayList<>();
        displayedTransfers.addAll(this.transfers);
    }

    public static class HeaderViewHolder {
    }

    /**
     * Rows 0 to 99 share header 0, and row 100 starts header 1.
     */
    @Override
    public long getHeaderId(int position) {
        // every block of 100 rows shares one header
        return position / 100;
    }

    /**
     * Headers carry no data, so every header shows the same list_header layout whatever its
     * position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ClareTransferHistoryAdapter.HeaderViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(new HeaderViewHolder());
        } else {
            holder = (ClareTransferHistoryAdapter.HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return transfers.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClareTransferHistoryAdapter.TransferViewHolder holder;
        // Child views are looked up once per inflated row and kept in a holder on the tag;
        // recycled rows reuse it. No click listeners are attached to these views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clare_trans, parent, false);
            holder = new ClareTransferHistoryAdapter.TransferViewHolder();
            holder.accountNameView = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amountView = (TextView) convertView.findViewById(R.id.amt);
            holder.costView = (TextView) convertView.findViewById(R.id.yourcost);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.rrnView = (TextView) convertView.findViewById(R.id.rrn);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ClareTransferHistoryAdapter.TransferViewHolder) convertView.getTag();
        }

        try {
            if (transfers.size() > 0 && transfers != null) {
                holder.accountNameView.setText(transfers.get(position).getAccountName());
                holder.accountNumberView.setText(transfers.get(position).getAccountNumber());
                holder.ifscView.setText(transfers.get(position).getIfsc());
                holder.amountView.setText(AppConstants.CURRENCY_SYMBOL + transfers.get(position).getAmt());
                // The cost text is set, but the view is made INVISIBLE, which hides it while
                // keeping its space in the row layout.
                holder.costView.setText(AppConstants.CURRENCY_SYMBOL + transfers.get(position).getCost());
                holder.costView.setVisibility(View.INVISIBLE);
                holder.rrnView.setText("RRN " + transfers.get(position).getRrn());
                // The status text is always shown as received; only the color differs. SUCCESS,
                // PENDING and FAILED each map to a fixed color, and any other value is shown in
                // black.
                if (transfers.get(position).getStatus().equals("SUCCESS")) {
                    holder.statusView.setText(transfers.get(position).getStatus());
                    holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                } else if (transfers.get(position).getStatus().equals("PENDING")) {
                    holder.statusView.setText(transfers.get(position).getStatus());
                    holder.statusView.setTextColor(Color.parseColor("#0093C4"));
                } else if (transfers.get(position).getStatus().equals("FAILED")) {
                    holder.statusView.setText(transfers.get(position).getStatus());
                    holder.statusView.setTextColor(Color.parseColor("#ffff0000"));
                } else {
                    holder.statusView.setText(transfers.get(position).getStatus());
                    holder.statusView.setTextColor(Color.BLACK);
                }
                try {
                    // The server string is parsed as date and time joined by a T and printed with
                    // a space in its place; both formats use the device's default time zone, so
                    // the clock time is unchanged. The literal text null is shown as it is.
                    if (!transfers.get(position).getTimestamp().equals("null")) {
                        Date trandate =
                                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transfers.get(position).getTimestamp());
                        DateFormat printFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        holder.timeView.setText(printFormat.format(trandate));
                    } else {
                        holder.timeView.setText(transfers.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // A timestamp in any other form fails to parse, and the raw text is shown
                    // instead, so the row still displays a time.
                    e.printStackTrace();
                    holder.timeView.setText(transfers.get(position).getTimestamp());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            // Any other failure is recorded, and the row is returned with whatever fields were set
            // before it.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    public static class TransferViewHolder {
        public TextView amountView, accountNameView, accountNumberView, ifscView, statusView, costView,
        rrnView, timeView;
    }
}
