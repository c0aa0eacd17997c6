/*
 * Works through shared state: AppData.paymentRequests holds the rows, and
 * AppConstants.actionListener holds the registered instance. Each time a reply arrives with "REQ"
 * or "ELSE", a new MyRequestsAdapter is built over that list, rather than the existing adapter
 * being notified. reloadListener (this instance) is handed to each adapter. onCreate must run
 * before onCreateView, because it sets up activity, sessionManager and both listener fields.
 */
package app.home;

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

import app.network2.PaymentListApi;

import app.adapter.MyRequestsAdapter;

import common.NetworkUtils;

import config.AppConstants;

import data.AppData;

import session.SessionManager;

import crash.CrashReporter;

import dialog.MessageDialog;

import listener.ActionListener;
import listener.ResponseListener;

/**
 * Lists the current user's payment requests from AppData.paymentRequests and reloads them on
 * swipe, on onAction, or when a create screen reports a new request.
 */
public class PaymentRequestListFragment extends Fragment implements ResponseListener,ActionListener {
    /**
     * Written to CrashReporter just before each recorded exception.
     */
    public static final String LOG_TAG = "b";
    public View rootView;
    /**
     * Set to this in onCreate and passed to every MyRequestsAdapter, whose calls reach onAction,
     * which reloads the list.
     */
    public ActionListener reloadListener;
    public ResponseListener responseListener;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public SessionManager sessionManager;
    public Activity activity = null;

    public PaymentRequestListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);
        refreshLayout = rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        recyclerView = rootView.findViewById(R.id.activity_listview);
        // Shows whatever AppData.paymentRequests already holds, before the network reply replaces
        // the adapter.
        MyRequestsAdapter mAdapter = new MyRequestsAdapter(getActivity(), AppData.paymentRequests,reloadListener);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        try {
            // Each view creation starts a fresh fetch; the swipe gesture repeats the same call.
            loadPaymentRequests();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadPaymentRequests();
                }
            });
        } catch (Exception e) {
            // Stops the refresh indicator so it does not spin forever after a failure here.
            refreshLayout.setRefreshing(false);
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Clears the global only when it still points at this instance, so a newer instance that
        // registered later stays registered.
        if (AppConstants.actionListener == this) {
            AppConstants.actionListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Overwrites the activity captured in onAttach with getActivity().
        activity = getActivity();
        sessionManager = new SessionManager(getActivity());
        responseListener = this;
        reloadListener = this;
        // Global registration: the most recently created instance replaces any earlier one.
        AppConstants.actionListener = this;
    }

    /**
     * Shows no progress dialog; the swipe indicator is stopped either in onResponse or in the
     * offline branch. The reply arrives through onResponse tagged "REQ", "ELSE", "ERROR" or
     * another value.
     */
    public void loadPaymentRequests() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                Map<String, String> postParams = new HashMap<>();
                postParams.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                postParams.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                PaymentListApi.getInstance(activity).sendRequest(responseListener, AppConstants.PAYMENT_LIST_TAG, postParams);
               } else {
                refreshLayout.setRefreshing(false);
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Ignores all three arguments and always reloads the whole list.
     */
    @Override
    public void onAction(String message, String type, String value) {
        loadPaymentRequests();
    }

    /**
     * Stops the refresh indicator for every tag; the null check covers replies that arrive before
     * onCreateView has assigned refreshLayout. "REQ" and "ELSE" both rebuild the adapter from
     * AppData.paymentRequests, "ERROR" shows the server message, and any other tag shows the
     * generic server message.
     */
    @Override
    public void onResponse(String tag, String message) {
        try {
            if (refreshLayout != null){
                refreshLayout.setRefreshing(false);
            }
            if (tag.equals("REQ")){
                // Looks the list up again through rootView and rebuilds the layout manager and
                // animator along with the new adapter.
                recyclerView = rootView.findViewById(R.id.activity_listview);
                MyRequestsAdapter mAdapter = new MyRequestsAdapter(getActivity(), AppData.paymentRequests,reloadListener);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            } else if (tag.equals("ERROR")){
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }else if (tag.equals("ELSE")){
                recyclerView = rootView.findViewById(R.id.activity_listview);
                MyRequestsAdapter mAdapter = new MyRequestsAdapter(getActivity(), AppData.paymentRequests,reloadListener);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }else {

                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
