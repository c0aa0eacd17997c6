/*
 * Shows the beneficiary list and reloads it on demand. Registering itself as PRIMARY_BACK_OP lets
 * other screens call onRechargeResult. That call posts the user id and customer mobile from the
 * session to the beneficiaries URL, and after a "0" reply it rebuilds the adapter over
 * AppData.beneficiaries.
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

import app.adapter.BeneficiaryAdapter;
import config.AppConstants;
import data.AppData;
import listener.RechargeListener;
import requests.BeneficiaryListRequest;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import session.SessionManager;

/**
 * The money-transfer tabs' list of the customer's beneficiaries ({@link AppData#beneficiaries}),
 * each with its transfer and delete. It loads again when told (after a delete's reply, or when the
 * transfer screen closes, as {@link AppConstants#PRIMARY_BACK_OP}).
 */
public class BeneficiaryListFragment extends Fragment implements RechargeListener {

    public StickyListHeadersListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ekobenelist, container, false);
        listView = rootView.findViewById(R.id.list);
        // Registered on each view creation, so the latest view wins. The static field keeps this
        // fragment once it is detached, which is why onRechargeResult checks getActivity.
        AppConstants.PRIMARY_BACK_OP = this;
        show();
        return rootView;
    }

    private void show() {
        // Builds a new adapter over the shared list each time rather than refreshing the old one.
        // It is handed this fragment and AppConstants.rechargeListener.
        listView.setAdapter(new BeneficiaryAdapter(getActivity(), AppData.beneficiaries, this, AppConstants.rechargeListener));
    }

    @Override
    public void onRechargeResult(SessionManager session, RechargeBean bean, String tag, String value) {
        // A detached fragment has no activity to build the request or the adapter with, so the
        // reload is skipped.
        if (getActivity() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        params.put(AppConstants.PARAM_CUSTOMER_MOBILE, session.getCustomerMobile());
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        BeneficiaryListRequest.getInstance(getActivity()).sendRequest((code, message) -> {
            // Only code "0" redraws, and only while still attached; any other code leaves the old
            // rows and shows no message.
            if (code.equals("0") && getActivity() != null) {
                show();
            }
        }, AppConstants.URL_BENEFICIARIES, params);
    }
}
