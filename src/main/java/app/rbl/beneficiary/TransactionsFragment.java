/*
 * Builds its list from AppState.transactions at once. When online, it then posts the login id,
 * session id, remitter code and channel to the history request, with itself as the listener. On
 * "RGH0" it builds the list again from the history that request stored.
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

import java.util.HashMap;
import java.util.Map;

import app.network.RghRequest;
import common.NetworkUtils;
import config.AppConstants;
import listener.ResponseListener;
import rbl.history.RblHistoryAdapter;
import session.SessionManager;
import state.AppState;

/**
 * The sender's transfers: shows the history already loaded, fetches it again and shows the reply.
 */
public class TransactionsFragment extends Fragment implements ResponseListener {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rbl_transactions, container, false);
        // The list is shown before the post, so the screen has the last known history while
        // waiting or offline; when offline, nothing is posted.
        showTransactions();
        if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
            SessionManager session = new SessionManager(getActivity());
            Map<String, String> map = new HashMap<>();
            map.put(AppConstants.KEY_LOGIN_ID, session.getLoginId());
            // This is the session id that RblRequest stored from an earlier reply.
            map.put("SessionID", session.getSessionId());
            map.put("RemitterCode", session.getRemitterCode());
            map.put(AppConstants.KEY_CHANNEL, AppConstants.VALUE_CHANNEL);
            RghRequest.getInstance(getActivity()).sendRequest(this, AppConstants.ACTION_FETCH_TRANSACTIONS, map);
        }
        return rootView;
    }

    private void showTransactions() {
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RblHistoryAdapter(getActivity(), AppState.transactions,
                AppConstants.RECHARGE_LISTENER, AppConstants.RECHARGE_LISTENER));
    }

    @Override
    public void onResponse(String status, String message) {
        // "RGH1", "ELSE" and "ERROR" are ignored, leaving the old list shown. The activity check
        // skips a reply that arrives after the fragment has left its activity, when getActivity is
        // null.
        if (status.equals("RGH0") && getActivity() != null) {
            showTransactions();
        }
    }
}
