/*
 * Shows the transactions held in AppData.transactionList and reloads them through
 * TransactionListRequest, with this fragment as the ResponseListener. onCreateView binds the
 * current list right away and then starts a fetch, and a pull to refresh starts another one.
 * onResponse stops the refresh spinner. On "TD" or "ELSE" it binds a new adapter over
 * AppData.transactionList, and on any other code it shows the message in a warning. onCreate must
 * run before onCreateView, because accountStore and callback are set there.
 */
package app.beneficiary2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import adapter.TransactionAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;
import data.AppData;
import dialog.MessageDialog;
import requests.TransactionListRequest;
import session.SessionManager;

public class TransactionListFragment extends Fragment implements  ResponseListener {

    public static final String TAG = "c";
    public View rootView;
    /**
     * Set in onAttach and again in onCreate; used as the context for the connectivity check, the
     * request and the dialogs.
     */
    public Activity activity = null;
    public SessionManager accountStore;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set to this fragment in onCreate and passed to each request so results come back to
     * onResponse.
     */
    public ResponseListener callback;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spalltran, container, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        // Shows whatever list is already cached while the fetch is in flight.
        TransactionAdapter mAdapter = new TransactionAdapter(getActivity(), AppData.transactionList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        try {
            // Every view creation starts a fetch for the stored username.
            fetchTransactions(accountStore.getUsername());
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchTransactions(accountStore.getUsername());
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        accountStore = new SessionManager(getActivity());
        callback = this;
    }

    /**
     * Sends the user id, a "d"-prefixed millisecond request id, the username and the channel. When
     * offline it stops the spinner and warns instead; otherwise the spinner is stopped in
     * onResponse.
     */
    public void fetchTransactions(String username) {
        try {
            if (NetworkUtils.connectivityChecker.isOnline(activity)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, accountStore.getUserId());
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_USERNAME, username);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                // Errors raised while sending are recorded to Crashlytics by the catch below, and
                // no response may follow them.
                TransactionListRequest.getInstance(activity).send(callback, AppConstants.URL_TRANSACTIONS, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response_code, String response) {
        try {
            // Checked for null because swipeRefresh is only assigned in onCreateView.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // "TD" and "ELSE" both bind a new adapter over AppData.transactionList instead of
            // notifying the old one, so the list is re-read in full.
            if (response_code.equals("TD")) {
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionAdapter mAdapter = new TransactionAdapter(getActivity(), AppData.transactionList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            } else if (response_code.equals("ERROR")) {
                // "ERROR" and any other code show the response text in a warning dialog, and the
                // current list stays as it is.
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
            } else if (response_code.equals("ELSE")) {
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                TransactionAdapter mAdapter = new TransactionAdapter(getActivity(), AppData.transactionList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            } else {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
