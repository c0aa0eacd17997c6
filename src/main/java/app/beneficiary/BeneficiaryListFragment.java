/*
 * Fragment that shows the static BankRepository.beneficiaries list through BeneficiaryAdapter,
 * reading it each time the view is created. It uses the hosting activity as the adapter's context.
 */
package app.beneficiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import app.beneficiary4.BeneficiaryAdapter;
import bank.BankRepository;
import config.AppConstants;

/** The remitter's beneficiaries, as the last remitter reply left them in {@link BankRepository}. */
public class BeneficiaryListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rbl_beneficiaries, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The static list is passed as is, and LISTENER_RECHARGE fills both listener arguments.
        recyclerView.setAdapter(new BeneficiaryAdapter(getActivity(), BankRepository.beneficiaries,
                AppConstants.LISTENER_RECHARGE, AppConstants.LISTENER_RECHARGE));
        return rootView;
    }
}
