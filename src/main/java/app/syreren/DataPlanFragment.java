/*
 * Shows the data plans of one plan type as a list. onCreateView filters the shared
 * AppCache.dataPlans list down to entries whose type equals the "type" argument, and hands them to
 * a DataPlanAdapter on a RecyclerView. RechargePlansFragment creates one instance per tab and
 * supplies that argument, so the bundle must be set before the view is built. A null or empty
 * cache shows a toast instead. Any exception is reported to CrashReporter, and the inflated view
 * is still returned.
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
import adapter.DataPlanAdapter;
import models.DataPlan;
import cache.AppCache;

public class DataPlanFragment extends Fragment {

    private static final String LOG_TAG = "f";
    private View rootView;
    private String title = "Recharge";
    SessionManager dataStore;

    public DataPlanFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the list is shown; onCreate sets the same mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        DataPlanAdapter dataPlanAdapter;
        RecyclerView recyclerView;
        try{
            int position =  getArguments().getInt("position");
            String type = getArguments().getString("type");
            // When the cache is null or empty the list is never wired up, and the user sees only
            // the toast over an empty layout.
            if(AppCache.dataPlans!=null && AppCache.dataPlans.size()>0) {
                List<DataPlan> dataPlans = new ArrayList<>();
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                for(int i=0; i<AppCache.dataPlans.size();i++){
                    // The match is exact and case-sensitive. A plan whose getType() returns null
                    // throws here, and the catch below leaves the list without an adapter.
                    if(AppCache.dataPlans.get(i).getType().equals(type)){
                       dataPlans.add(AppCache.dataPlans.get(i));
                    }
                }

                dataPlanAdapter = new DataPlanAdapter(getActivity(), dataPlans, type);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(dataPlanAdapter);
            } else{
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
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
