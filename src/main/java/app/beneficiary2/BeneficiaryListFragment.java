/*
 * Shows the beneficiaries already held in AppData.beneficiaryList and picks its layout when the
 * view is created. A non-empty list is bound to a BeneficiaryAdapter in a vertical RecyclerView,
 * and an empty one gets the fallback layout. The list is read once per view creation, so later
 * changes show only when the view is rebuilt.
 */
package app.beneficiary2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import adapter.BeneficiaryAdapter;
import config.AppConstants;
import data.AppData;
import session.SessionManager;

public class BeneficiaryListFragment extends Fragment {

    public SessionManager accountStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View listView;

        // Needs beneficiaryList to be non-null here, because its size is read directly.
        if (AppData.beneficiaryList.size() > 0) {

            listView = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);
            RecyclerView recyclerView = (RecyclerView) listView.findViewById(R.id.activity_listview);
            // The adapter gets the shared list itself plus the two key constants.
            BeneficiaryAdapter recycleViewAdapter = new BeneficiaryAdapter(getActivity(),
                    AppData.beneficiaryList,
                    AppConstants.KEY_PRIMARY, AppConstants.KEY_SECONDARY);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(recycleViewAdapter);

        } else {
            listView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }

        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the window to keep the keyboard hidden before the fragment is set up.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        accountStore = new SessionManager(getActivity());
    }
}
