/*
 * Binds bank account rows into a RecyclerView and filters them by a text query. The constructor
 * keeps the caller's list as the displayed list and copies it into allBanks. filterBanks clears
 * the displayed list, refills it from that copy and calls notifyDataSetChanged, so
 * onBindViewHolder and getItemCount then read the filtered rows. Because the displayed list is the
 * caller's own, filtering changes it for the caller too. Failures while binding or filtering are
 * logged to Crashlytics and swallowed, leaving the row or list as it was when the failure
 * happened.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.BankBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
    /**
     * Logged to Crashlytics just before each recorded exception, so the report shows which adapter
     * it came from.
     */
    public final static String TAG = "b";
    public final Context context;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    /**
     * displayedBanks is what the RecyclerView shows, and allBanks is the source for filtering.
     * Unless allBanks itself is changed, rows added to the caller's list after construction are
     * not found by filterBanks.
     */
    public List<BankBean> displayedBanks, allBanks, backupBanks;

    public BankAdapter(Context context, List<BankBean> displayedBanks){
        this.context=context;
        this.displayedBanks = displayedBanks;
        this.progressDialog=new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allBanks = new ArrayList<>();
        // Copied, not aliased: filterBanks clears displayedBanks, and without this copy it would
        // clear its own source as well.
        this.allBanks.addAll(this.displayedBanks);
        this.backupBanks = new ArrayList<>();
        this.backupBanks.addAll(this.displayedBanks);
    }


    /**
     * Caches the five TextViews of one list_bank row so that binding does not repeat findViewById.
     */
    public class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView bankNameText;
        public TextView accountNameText;
        public TextView accountNumberText;
        public TextView branchText;
        public TextView ifscText;

        public BankViewHolder(final View view) {
            super(view);
            this.bankNameText=(TextView) view.findViewById(R.id.bank_name);
            this.accountNameText=(TextView) view.findViewById(R.id.ac_name);
            this.accountNumberText=(TextView) view.findViewById(R.id.ac_number);
            this.branchText=(TextView) view.findViewById(R.id.brunch);
            this.ifscText=(TextView) view.findViewById(R.id.ifsc);
        }
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bank, viewGroup, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankViewHolder vh, int position) {
        try {
            // Each label is a fixed prefix plus the raw field, so a null field shows as the text
            // null, e.g. Bank : null.
            if(this.displayedBanks.size()>0 && this.displayedBanks!=null){
                vh.bankNameText.setText("Bank : "+this.displayedBanks.get(position).getBankname());
                vh.accountNameText.setText("Account Name : "+this.displayedBanks.get(position).getAccountname());
                vh.accountNumberText.setText("Account No. : "+this.displayedBanks.get(position).getAccountnumber());
                vh.branchText.setText("Branch : "+this.displayedBanks.get(position).getBranchname());
                vh.ifscText.setText("IFSC Code : "+this.displayedBanks.get(position).getIfsc());
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a filter the RecyclerView shows only the matching
        // rows.
        return this.displayedBanks.size();
    }

    /**
     * An empty query restores every bank from the snapshot. Otherwise a bank is kept if its name,
     * IFSC, account number, account name or branch contains the lowercased query. The else-if
     * chain adds each bank at most once. A null field is treated as not matching.
     */
    public void filterBanks(String charText) {
        try {
            // The query is lowercased once here, and each field is lowercased the same way before
            // the contains test. For example, the query SBI matches a bank name of Sbi Bank.
            charText = charText.toLowerCase(Locale.getDefault());
            this.displayedBanks.clear();
            if (charText.length() == 0) {
                this.displayedBanks.addAll(this.allBanks);
            }else {
                for (BankBean b : this.allBanks)
                {
                    if (b.getBankname() != null && b.getBankname().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBanks.add(b);
                    }else if (b.getIfsc() != null && b.getIfsc().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBanks.add(b);
                    }else if (b.getAccountnumber() != null && b.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBanks.add(b);
                    }else if (b.getAccountname() != null && b.getAccountname().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBanks.add(b);
                    }else if (b.getBranchname() != null && b.getBranchname().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.displayedBanks.add(b);
                    }
                }
            }
            // A full refresh is used because clearing and refilling can change any position.
            notifyDataSetChanged();
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
