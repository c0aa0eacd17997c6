/*
 * Shows the beneficiaries held in AppState.beneficiaries when its view is created; it posts
 * nothing.
 */
package app.rbl.beneficiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import config.AppConstants;
import rbl.history.BeneficiaryAdapter;
import state.AppState;

/** The sender's beneficiaries, as the last beneficiary list left them in {@link AppState}. */
public class BeneficiariesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rbl_beneficiaries, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built once here, from whatever AppState.beneficiaries holds at that
        // moment; nothing in this fragment builds it again.
        recyclerView.setAdapter(new BeneficiaryAdapter(getActivity(), AppState.beneficiaries,
                AppConstants.RECHARGE_LISTENER, AppConstants.RECHARGE_LISTENER));
        return rootView;
    }
}
