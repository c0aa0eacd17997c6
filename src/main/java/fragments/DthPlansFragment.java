/*
 * Shows a non-cancelable wait dialog while the view is built and asks PlanFetcher for the named
 * operator's plans. The tabs are built when the answer arrives in onResponse. The plans are read
 * from AppCache.plans, not from the response. Each distinct plan type becomes one
 * TopUpPlanFragment page, and the pages and their types go to the pager adapter, which the
 * TabLayout then mirrors.
 */
package fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellavex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.PlanPagerAdapter;
import app.recharge.fetch.PlanFetcher;
import app.syreren.TopUpPlanFragment;
import cache.AppCache;
import config.AppConstants;
import dialog.MessageDialog;
import listener.ResponseListener;
import plans.PlanItem2;

/**
 * The DTH plans of the operator passed in (its plan-service name): loaded with
 * {@link PlanFetcher}, shown one tab a kind (plans, add-on packs).
 */
public class DthPlansFragment extends Fragment implements ResponseListener {

    private ProgressDialog progressDialog;
    private View rootView;

    public static DthPlansFragment newInstance() {
        return new DthPlansFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dthplans, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.PLEASE_WAIT);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // The fragment needs arguments holding KEY_OPERATOR_NAME; without arguments,
        // getArguments() is null and this line throws.
        params.put(AppConstants.PARAM_OPERATOR, getArguments().getString(AppConstants.KEY_OPERATOR_NAME));
        PlanFetcher.getInstance(getActivity()).request(this, AppConstants.DTH_PLANS_URL, params);
        return rootView;
    }

    @Override
    public void onResponse(String status, String message) {
        // Dismissed first, so the dialog closes on every outcome, including when the fragment has
        // already left its activity.
        progressDialog.dismiss();
        if (getActivity() == null) {
            return;
        }
        // Exact, case-sensitive match; any other status shows the message as a warning and leaves
        // the pager without pages.
        if (!status.equals("SUCCESS")) {
            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            return;
        }
        // Distinct types in first-seen order: plans typed A, B, A, C give kinds A, B, C, and so
        // three tabs.
        List<String> kinds = new ArrayList<>();
        for (PlanItem2 plan : AppCache.plans) {
            if (!kinds.contains(plan.getType())) {
                kinds.add(plan.getType());
            }
        }
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < kinds.size(); i++) {
            Bundle arguments = new Bundle();
            // The page's index and the type it shows; each page and its type sit at the same index
            // in pages and kinds.
            arguments.putInt("position", i);
            arguments.putString("type", kinds.get(i));
            Fragment page = new TopUpPlanFragment();
            page.setArguments(arguments);
            pages.add(page);
        }
        ViewPager pager = rootView.findViewById(R.id.viewpagerrecharge);
        // The child fragment manager makes this fragment own the pages; the adapter is set before
        // the tabs are linked, so the tabs take its pages.
        pager.setAdapter(new PlanPagerAdapter(getActivity(), getChildFragmentManager(), pages, kinds));
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
