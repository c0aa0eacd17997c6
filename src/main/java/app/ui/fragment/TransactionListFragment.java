/*
 * Shows the transfer history in a sticky-header list backed by AppData.clareTransfers. It fetches
 * the list when the view is created, again on swipe-to-refresh, and whenever update is called. In
 * onCreate it stores itself as AppConstants.transactionReloadListener, which
 * AddBeneficiaryFragment calls after each reply it handles. Replies come back to onResponse
 * through requestCallback, which stops the spinner and rebuilds the adapter from the shared list.
 * onCreate must run before onCreateView, because the view setup uses activity and userData.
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
import listener.ResponseListener;
import listeners.LocationOperation;
import crash.CrashReporter;
import dialog.MessageDialog;
import app.clare.ui.ClareTransferHistoryAdapter;
import rb.TransactionListApi;

public class TransactionListFragment extends Fragment implements ResponseListener, LocationOperation {


    public static final String TAG = "c";
    public View rootView;

    public StickyListHeadersListView listView;

    public Activity activity = null;
    public SwipeRefreshLayout refreshLayout;
    public ResponseListener requestCallback;
    public SessionManager userData;
    public LocationOperation refreshListener;

    public TransactionListFragment() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_cltranslist, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);

        refreshLayout.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter is built from the cached AppData.clareTransfers first; the request below then
        // fetches fresh data.
        ClareTransferHistoryAdapter adapter = new ClareTransferHistoryAdapter(getActivity(), AppData.clareTransfers);
        listView.setAdapter(adapter);

        try {
            // Each time the view is created a fresh request is sent, so the cached list shown
            // above is replaced only once the reply arrives.
            requestTransactionList();


            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    requestTransactionList();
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
     * Sends user id, username and channel to the transaction-list endpoint, and TransactionListApi
     * calls back into onResponse through requestCallback. When offline it shows a warning and
     * sends nothing.
     */
    public final void requestTransactionList() {

        try {
            if (NetworkUtils.Companion.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, userData.getUserId());
                params.put(AppConstants.KEY_USERNAME, userData.getUsername());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);

                TransactionListApi api = TransactionListApi.getInstance(getActivity());
                api.request(requestCallback, AppConstants.ENDPOINT_TRANSACTION_LIST, params);

            } else {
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
     * LocationOperation callback: its arguments are ignored and it re-fetches the list.
     */
    @Override
    public void update(String code, String msg, String displayDescription) {
        requestTransactionList();

    }

    @Override
    public void onResponse(String code, String msg) {
        try {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            // "LIST" and "ELSE" rebuild the adapter from AppData.clareTransfers. "ERROR" shows msg.
            // Other codes only stop the spinner.
            switch (code) {
                case "LIST": {
                    listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    ClareTransferHistoryAdapter adapter = new ClareTransferHistoryAdapter(getActivity(), AppData.clareTransfers);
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
                    ClareTransferHistoryAdapter adapter = new ClareTransferHistoryAdapter(getActivity(), AppData.clareTransfers);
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

        // Stores the host only when the context is an Activity; onCreate then overwrites it with
        // getActivity().
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is used before super.onCreate, so the fragment must already be attached.
        // The static transactionReloadListener slot then points at the most recently created
        // instance.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userData = new SessionManager(getActivity());
        requestCallback = this;
        refreshListener = this;
        AppConstants.transactionReloadListener = this;
    }

}
