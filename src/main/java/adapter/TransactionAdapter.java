/*
 * Lists TransactionItem rows and shows a retransfer button only on rows whose status is exactly
 * "FAILED". Each holder is its own click listener, set once when the holder is created. On click,
 * it looks up the item at the holder's current adapter position and opens SPReTransferActivity
 * with that item's bank name and amount as extras. It then applies a slide animation.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.spdmr.sptransfer.SPReTransferActivity;

import java.util.List;

import config.AppConstants;
import model.TransactionItem;

/**
 * The SP customer's transfers. A failed one offers to send its amount again, from the re-transfer
 * screen.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    private final Context context;
    private final List<TransactionItem> transactions;

    public TransactionAdapter(Context context, List<TransactionItem> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    /**
     * The holder is an inner class, not static, so each holder can reach the adapter's context and
     * list, which the click handler needs.
     */
    class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tranId, account, bank, amount, status, time, retransfer;

        TransactionHolder(View view) {
            super(view);
            tranId = view.findViewById(R.id.tranid);
            account = view.findViewById(R.id.acno);
            bank = view.findViewById(R.id.bank);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
            time = view.findViewById(R.id.time);
            retransfer = view.findViewById(R.id.btn_retransfer);
            // The listener is registered once per holder rather than on each bind, so it must find
            // its item by position at click time.
            retransfer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so the extras come from the item the holder
            // currently shows, not the one it was created for.
            TransactionItem transaction = transactions.get(getAdapterPosition());
            Intent intent = new Intent(context, SPReTransferActivity.class);
            intent.putExtra(AppConstants.EXTRA_BANK_NAME, transaction.getBankName());
            intent.putExtra(AppConstants.EXTRA_AMOUNT, transaction.getAmount());
            // The context is cast to Activity right after the activity starts, so the adapter must
            // be built with an Activity context.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionHolder(LayoutInflater.from(context).inflate(R.layout.list_sptransaction, parent, false));
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        TransactionItem transaction = transactions.get(position);
        holder.tranId.setText(transaction.getTranId());
        holder.account.setText(transaction.getAccountNumber());
        holder.bank.setText(transaction.getBankName());
        // Amount and transfer type share one view: amount "500" with type "IMPS" shows the symbol
        // followed by "500 IMPS".
        holder.amount.setText(AppConstants.CURRENCY_SYMBOL + transaction.getAmount() + " " + transaction.getTransferType());
        holder.status.setText(transaction.getStatus());
        holder.time.setText(transaction.getTimestamp());
        // This check is case-sensitive, and a null status throws here.
        holder.retransfer.setVisibility(transaction.getStatus().equals("FAILED") ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
