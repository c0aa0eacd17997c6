/*
 * Shows the customer's transfers and reloads them on demand. It registers itself as
 * SECONDARY_BACK_OP and triggers its own first load. Each load posts the user id and customer
 * mobile from the session to the transactions URL, and after a "0" reply it sets a fresh adapter
 * over AppData.paymentRecords.
 */
package beneficiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.adapter.EkoTransactionAdapter;
import config.AppConstants;
import data.AppData;
import listener.RechargeListener;
import requests.TransactionsRequest;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import session.SessionManager;

/**
 * The money-transfer tabs' list of the customer's transfers ({@link AppData#paymentRecords}),
 * each with its refund. It loads them when shown and again when told (when the transfer screen
 * closes or a refund is paid, as {@link AppConstants#SECONDARY_BACK_OP}).
 */
public class TransactionsFragment extends Fragment implements RechargeListener {

    public StickyListHeadersListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ekotransactions, container, false);
        listView = rootView.findViewById(R.id.list);
        // An adapter over whatever paymentRecords already holds is set at once, so the list shows
        // before the fresh load returns.
        listView.setAdapter(new EkoTransactionAdapter(getActivity(), AppData.paymentRecords));
        AppConstants.SECONDARY_BACK_OP = this;
        // The first load goes through the same path as a reload from outside; the null bean and
        // the "1" and "2" are not read by it.
        onRechargeResult(new SessionManager(getActivity()), null, "1", "2");
        return rootView;
    }

    @Override
    public void onRechargeResult(SessionManager session, RechargeBean bean, String tag, String value) {
        // After detachment there is no activity for the request or the adapter, so nothing is
        // sent.
        if (getActivity() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        params.put(AppConstants.PARAM_CUSTOMER_MOBILE, session.getCustomerMobile());
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        TransactionsRequest.getInstance(getActivity()).sendRequest((code, message) -> {
            // Only code "0" replaces the adapter, and only if the fragment is still attached;
            // other codes keep the rows shown and show no message.
            if (code.equals("0") && getActivity() != null) {
                listView.setAdapter(new EkoTransactionAdapter(getActivity(), AppData.paymentRecords));
            }
        }, AppConstants.URL_EKO_TRANSACTIONS, params);
    }
}
