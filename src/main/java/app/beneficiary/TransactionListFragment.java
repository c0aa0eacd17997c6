/*
 * Shows BankRepository.transactions through an anonymous adapter that reads the static list on
 * every bind and count, keeping no list of its own. Each row fills five views from one
 * TransactionReport, several of them joining fields with double spaces.
 */
package app.beneficiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import app.bank.TransactionReport;
import bank.BankRepository;
import config.AppConstants;

/** The remitter's transfers, newest first, as the last history reply left them in {@link BankRepository}. */
public class TransactionListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rbl_transactions, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is used. Views are then
                // looked up by id on every bind instead of being cached in the holder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_ipaytrans, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position indexes the shared static list directly. If that list is replaced
                // or shrunk without the adapter being notified, a bind can read a different report
                // or go out of range.
                TransactionReport report = BankRepository.transactions.get(position);
                ((TextView) holder.itemView.findViewById(R.id.amount)).setText(AppConstants.CURRENCY + report.getAmount());
                ((TextView) holder.itemView.findViewById(R.id.status)).setText(report.getStatus());
                ((TextView) holder.itemView.findViewById(R.id.accountnumber)).setText(report.getBankName() + "  "
                        + report.getAccountNumber() + "  " + report.getIfsc());
                ((TextView) holder.itemView.findViewById(R.id.mode)).setText(report.getMode() + "  " + report.getUtr());
                ((TextView) holder.itemView.findViewById(R.id.date)).setText(report.getDate() + "  " + report.getMessage());
            }

            @Override
            public int getItemCount() {
                // The count also comes from the static list at call time, so it follows changes
                // whenever the RecyclerView asks again.
                return BankRepository.transactions.size();
            }
        });
        return rootView;
    }
}
