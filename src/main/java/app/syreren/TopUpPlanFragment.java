/*
 * Lists the top-up plans of one type. onCreateView keeps the entries of the shared AppCache.plans
 * list whose type equals the "type" bundle argument, and shows them through a TopUpPlanAdapter in
 * a RecyclerView. The bundle must carry that argument before the view is created. A null or empty
 * cache gives a toast, and any exception is sent to CrashReporter while the inflated view is still
 * returned.
 */
package app.syreren;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import java.util.ArrayList;
import java.util.List;

import crash.CrashReporter;
import session.SessionManager;
import adapters.TopUpPlanAdapter;
import plans.PlanItem2;
import cache.AppCache;

public class TopUpPlanFragment extends Fragment {

    private static final String LOG_TAG = "e";
    private View rootView;
    private String title = "Recharge";
    SessionManager dataStore;

    public TopUpPlanFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this list is visible; onCreate sets the same mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        TopUpPlanAdapter topUpPlanAdapter;
        RecyclerView recyclerView;
        try {
            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");
            // With no cached plans the list stays unbound, leaving only the toast over an empty
            // layout.
            if (AppCache.plans != null && AppCache.plans.size() > 0) {
                List<PlanItem2> planItems = new ArrayList<>();
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                for (int i = 0; i < AppCache.plans.size(); i++) {
                    // An exact, case-sensitive comparison. A null getType() throws, and the catch
                    // leaves the list without an adapter.
                    if (AppCache.plans.get(i).getType().equals(type)) {
                        planItems.add(AppCache.plans.get(i));
                    }
                }
                // The adapter receives the type as well as the already filtered items.
                topUpPlanAdapter = new TopUpPlanAdapter(getActivity(), planItems, type);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(topUpPlanAdapter);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        dataStore = new SessionManager(getActivity());
    }

}
