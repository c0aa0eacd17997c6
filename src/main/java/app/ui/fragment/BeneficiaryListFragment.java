/*
 * Shows the user's beneficiaries in a sticky-header list backed by the shared
 * AppData.clareBeneficiaries list and refreshes them from the server on demand. A request starts
 * from swipe-to-refresh or from onAction; creating the view sends nothing and just renders what
 * the shared list already holds. The fragment registers itself as the static
 * AppConstants.actionListener in onCreate, so other screens can reach it, and clears that slot in
 * onDestroy. Replies arrive in onResponse, which stops the spinner and builds a new adapter over
 * the same shared list.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.ellavex.R;

import common.NetworkUtils;
import config.AppConstants;
import data.AppData;
import session.SessionManager;
import listener.ActionListener;
import listener.ResponseListener;
import crash.CrashReporter;
import dialog.MessageDialog;
import app.clare.ui.ClareBeneficiaryAdapter;
import rb.BeneficiaryListApi;

public class BeneficiaryListFragment extends Fragment implements ResponseListener, ActionListener {

    public static final String TAG = "a";
    public View rootView;

    public StickyListHeadersListView listView;

    public Activity activity = null;
    public SwipeRefreshLayout refreshLayout;
    public ResponseListener requestCallback;
    /**
     * Set to this fragment in onCreate and handed to each adapter built here, so the adapter can
     * trigger onAction and, through it, a fresh request.
     */
    public ActionListener retryListener;
    public SessionManager userData;

    public BeneficiaryListFragment() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // The identity check leaves the slot alone when a newer instance has already registered
        // itself, so destroying an old fragment does not cut off the current one.
        if (AppConstants.actionListener == this) {
            AppConstants.actionListener = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity field, so onAttach or onCreate must have set it before the view is
        // built.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clbenelist, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);

        refreshLayout.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter reads the shared AppData.clareBeneficiaries list, so the first render shows
        // whatever was cached before any request is made.
        ClareBeneficiaryAdapter adapter = new ClareBeneficiaryAdapter(getActivity(), AppData.clareBeneficiaries, retryListener);
        listView.setAdapter(adapter);

        try {
            // Pulling down calls requestBeneficiaryList. The spinner the swipe starts is stopped
            // either in onResponse or in the offline branch of that method.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestBeneficiaryList();
                }
            });

        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * Sends user id, username and channel. Results come back through requestCallback (this
     * fragment) into onResponse.
     */
    public final void requestBeneficiaryList() {

        try {
            if (NetworkUtils.Companion.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, userData.getUserId());
                params.put(AppConstants.KEY_USERNAME, userData.getUsername());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);

                BeneficiaryListApi api = BeneficiaryListApi.getInstance(getActivity());
                api.request(requestCallback, AppConstants.ENDPOINT_BENEFICIARY_LIST, params);

            } else {
                // With no network, no request is sent, so the refresh spinner is cleared here.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Ignores all three arguments and re-fetches the list. This fragment is the retryListener
     * passed to every adapter it creates.
     */
    @Override
    public void onAction(String code, String msg, String displayDescription) {
        try {
            requestBeneficiaryList();

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    @Override
    public void onResponse(String code, String msg) {

        try {
            // Stopped before the switch, so every reply ends the refresh animation, including
            // codes the switch does not handle.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);


            switch (code) {
                case "BENE": {
                    // "BENE" and "ELSE" both rebuild the adapter from AppData.clareBeneficiaries, which
                    // the request is expected to have filled by this point. Any other code only
                    // clears the spinner.
                    listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    ClareBeneficiaryAdapter adapter = new ClareBeneficiaryAdapter(getActivity(), AppData.clareBeneficiaries, retryListener);
                    listView.setAdapter(adapter);
                    break;

                }
                case "ERROR": {
                    // Shows the server message through the stored activity field rather than
                    // getActivity().
                    new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(msg).show();
                    break;
                }
                case "ELSE": {
                    listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    ClareBeneficiaryAdapter adapter = new ClareBeneficiaryAdapter(getActivity(), AppData.clareBeneficiaries, retryListener);
                    listView.setAdapter(adapter);
                    break;

                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; onCreate sets activity again from getActivity() in any case.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is called before super.onCreate, so it must already return the host activity at this
        // point.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        activity = getActivity();
        userData = new SessionManager(getActivity());
        requestCallback = this;
        retryListener = this;
        // This is a static reference, so the most recently created instance receives reloads until
        // another instance replaces it or this instance is destroyed.
        AppConstants.actionListener = this;
    }

}
