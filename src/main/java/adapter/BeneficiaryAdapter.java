/*
 * Binds SP beneficiaries to list rows that show nickname, bank, account number and IFSC. A tap on
 * a row's transfer button starts SPTransferActivity with that beneficiary's id, name, account
 * number and IFSC. The caller's list is kept as given and is read by position both when binding
 * and when clicking, so any change to it needs a notify call.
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
import com.ellavex.spdmr.sptransfer.SPTransferActivity;

import java.util.List;

import config.AppConstants;
import listener.RechargeListener;
import model.Beneficiary;

/**
 * The SP customer's beneficiaries. A row's transfer button opens the transfer screen for that
 * beneficiary.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryHolder> {

    private final Context context;
    private final List<Beneficiary> beneficiaries;

    /** The two listeners are the screens the list's caller keeps informed; a row only opens the transfer. */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, RechargeListener primary,
                              RechargeListener secondary) {
        this.context = context;
        // Held by reference, not copied, so the item count and the bound rows follow the caller's
        // edits once the adapter is notified.
        this.beneficiaries = beneficiaries;
    }

    class BeneficiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name, bank, account, ifsc;

        BeneficiaryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.nickname);
            bank = view.findViewById(R.id.bank);
            account = view.findViewById(R.id.accountnumber);
            ifsc = view.findViewById(R.id.ifsc);
            // Only the transfer button gets this listener; no other view in the row has a click
            // listener set here.
            view.findViewById(R.id.trans).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row is looked up at click time, so it is the beneficiary now at this holder's
            // position, not necessarily the one bound first.
            Beneficiary beneficiary = beneficiaries.get(getAdapterPosition());
            Intent intent = new Intent(context, SPTransferActivity.class);
            // The four extras go out under "beneficiarycode", "payeename", "accountnumber" and
            // "ifsc", the values of these constants, and the transfer screen must read those
            // names.
            intent.putExtra(AppConstants.EXTRA_BENEFICIARY_ID, beneficiary.getBeneficiaryId());
            intent.putExtra(AppConstants.EXTRA_PAYEE_NAME, beneficiary.getName());
            intent.putExtra(AppConstants.EXTRA_ACCOUNT_NUMBER, beneficiary.getAccountNumber());
            intent.putExtra(AppConstants.EXTRA_IFSC, beneficiary.getIfsc());
            // The transition on the next line casts the context to Activity; any other context
            // makes that cast throw, and nothing here catches it.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
    }

    @Override
    public BeneficiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and attachToRoot false, so the parent supplies the
        // layout params while RecyclerView attaches the view itself.
        return new BeneficiaryHolder(LayoutInflater.from(context).inflate(R.layout.list_spbenef, parent, false));
    }

    @Override
    public void onBindViewHolder(BeneficiaryHolder holder, int position) {
        Beneficiary beneficiary = beneficiaries.get(position);
        holder.name.setText(beneficiary.getName());
        holder.bank.setText(beneficiary.getBankName());
        holder.account.setText(beneficiary.getAccountNumber());
        holder.ifsc.setText(beneficiary.getIfsc());
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }
}
