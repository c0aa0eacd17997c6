/*
 * Lets the user pick an operator and a circle from two spinners filled from JSON kept in
 * SessionManager, then requests that pair's plans and shows them as tabs. Picking a circle while
 * an operator code is already chosen builds the plan URL and calls TariffFetcher, with this
 * fragment as ResponseListener. onResponse then groups AppCache.dataPlans by type and gives each
 * type its own DataPlanFragment page in the ViewPager. The loaders write AppCache.operators and
 * AppCache.circles, and the spinner listeners read them back. onCreate must run before
 * onCreateView, since it creates the dataStore, progressDialog and responseListener that the
 * loaders and the fetch use.
 */
package app.syreren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ellavex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.recharge.fetch.TariffFetcher;
import listener.ResponseListener;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;
import crash.CrashReporter;
import dialog.MessageDialog;
import adapter.OperatorSpinnerAdapter;
import adapters.PlanPagerAdapter;
import models.SpinnerItem;
import models.CircleItem;
import models.OperatorEntry;
import cache.AppCache;

public class RechargePlansFragment extends Fragment implements ResponseListener {

    private static final String LOG_TAG = "d";
    /**
     * Set to this in onCreate and passed to TariffFetcher, so the result comes back to onResponse.
     */
    ResponseListener responseListener;
    private ProgressDialog progressDialog;
    private View rootView;
    private Spinner operatorSpinner, circleSpinner;
    List<CircleItem> circles;
    List<OperatorEntry> operators;
    ArrayList<String> planTypes;
    ArrayList<SpinnerItem> operatorItems, circleItems;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    PlanPagerAdapter pagerAdapter;
    /**
     * Each selected value holds either a resolved code or its placeholder label. Matching the
     * placeholder means nothing is chosen yet, which the isOperatorSelected and isCircleSelected
     * checks rely on.
     */
    private String selectedCircle = "Select Circle";
    private String selectedOperator = "Select Operator";
    private String defaultCircleLabel = "Select Circle";
    private String defaultOperatorLabel = "Select Operator";
    SessionManager dataStore;
    /**
     * Static and public, so every instance shares these. Each onCreateView overwrites them from
     * its arguments, replacing the initial labels.
     */
    public static  String opCodeLabel = "OPCODE", opNameLabel = "OPNAME";

    public RechargePlansFragment() {

    }

    /**
     * Builds one DataPlanFragment per entry of planTypes, passing its index and type, so page i
     * shows the plans of planTypes.get(i). planTypes must be set first; if it is null, the
     * exception is logged and an empty list is returned.
     */
    private List<Fragment> createPlanFragments() {
        List<Fragment> planPager = new ArrayList<>();

        try {
            for (int i = 0; i < planTypes.size(); i++) {
                Bundle arguments = new Bundle();
                arguments.putInt("position", i);
                arguments.putString("type", planTypes.get(i));
                planPager.add(Fragment.instantiate(getActivity(), DataPlanFragment.class.getName(), arguments));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

        return planPager;
    }

    /**
     * Dismisses only when the dialog is showing, so it can be called on any response without
     * checking first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Parses the stored operators JSON into AppCache.operators and fills the operator spinner,
     * with a placeholder at position 0. Every operator gets a 1-based id, but only those whose
     * "simple" value is longer than one character appear in the spinner. Spinner positions
     * therefore need not match list indexes, which is why the listener matches by name. Example:
     * three operators where the second has an empty "simple" get ids "1","2","3", but the spinner
     * rows are placeholder, first, third. A missing key throws JSONException, which is caught and
     * leaves the spinner without an adapter.
     */
    private void loadOperators() {
        try {
            if(getActivity()!=null) {
                // With no stored JSON nothing is built, and AppCache.operators keeps whatever it
                // held before.
                if (dataStore.getOperatorsJson() != null && dataStore.getOperatorsJson().length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    operatorItems.add(0, new SpinnerItem(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                    JSONArray jsonArray = new JSONArray(dataStore.getOperatorsJson());
                    int idx = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        OperatorEntry operatorItem = new OperatorEntry();
                        operatorItem.setId(idx + "");
                        operatorItem.setOperatorName(object.getString("operator"));
                        operatorItem.setCode(object.getString("code"));
                        operatorItem.setSimple(object.getString("simple"));
                        operatorItem.setRoffer(object.getString("roffer"));
                        operators.add(operatorItem);
                        // Only operators with simple plans are offered in the spinner
                        if (object.getString("simple").length() > 1) {
                            operatorItems.add(new SpinnerItem(object.getString("operator"), R.drawable.ic_tower));
                        }
                        idx++;
                    }
                    AppCache.operators = operators;
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Used when the arguments already name an operator. The spinner shows only operators whose
     * code equals the given code and whose "simple" value is longer than one character, with no
     * placeholder, so that operator sits at position 0. Every operator still goes into
     * AppCache.operators, without ids. Several matches are each inserted at 0, leaving the last
     * match on top.
     */
    private void loadOperatorsForCode(String code) {
        try {
            if(getActivity()!=null) {
                if (dataStore.getOperatorsJson() != null && dataStore.getOperatorsJson().length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(dataStore.getOperatorsJson());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        OperatorEntry operatorItem = new OperatorEntry();
                        operatorItem.setOperatorName(object.getString("operator"));
                        operatorItem.setCode(object.getString("code"));
                        operatorItem.setSimple(object.getString("simple"));
                        operatorItem.setRoffer(object.getString("roffer"));
                        operators.add(operatorItem);
                        if (object.getString("simple").length() > 1) {
                            if (object.getString("code").equals(code)) {
                                operatorItems.add(0, new SpinnerItem(object.getString("operator"), R.drawable.ic_tower));
                            }
                        }
                    }
                    // Fall back to the placeholder entry when no operator matches the code
                    if (operatorItems.size() == 0) {
                        operatorItems.add(0, new SpinnerItem(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                    }
                    AppCache.operators = operators;
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    public static RechargePlansFragment newInstance() {
        RechargePlansFragment fragment = new RechargePlansFragment();
        return fragment;
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a plan request only while NetworkUtils reports a connection, with an empty header map;
     * the progress dialog stays up until onResponse hides it. Offline, a warning dialog is shown
     * and no request is made.
     */
    private void fetchPlans(String planUrl) {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showProgress();
                HashMap<String, String> header = new HashMap<>();
                TariffFetcher.getInstance(getActivity()).request(responseListener, planUrl, header);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * True once the operator listener has resolved a code, that is, once selectedOperator no
     * longer equals the placeholder label.
     */
    private boolean isOperatorSelected() {
        boolean selected = false;
        try {
            selected = !selectedOperator.equals(defaultOperatorLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        try {
            // Bundle.getString returns null for an absent key, so missing arguments make the
            // length check below throw. The catch then skips the rest of the setup, leaving both
            // spinners unwired.
            opCodeLabel = getArguments().getString(AppConstants.OPCODE_KEY);
            opNameLabel = getArguments().getString(AppConstants.OPNAME_KEY);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // Both values being non-empty means the caller fixed the operator; otherwise the full
            // operator list with a placeholder is offered.
            if (opCodeLabel.length() > 0 && opNameLabel.length() > 0) {
                loadOperatorsForCode(opCodeLabel);
            } else {
                loadOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset first, so picking the placeholder row, or a name not found in
                        // AppCache.operators, leaves the operator unselected. On duplicate names
                        // the last match's code wins. This listener only records the code; plans
                        // are requested from the circle listener.
                        selectedOperator = defaultOperatorLabel;
                        String operatorName = operatorItems.get(position).getLabel();
                        if (AppCache.operators != null && AppCache.operators.size() > 0) {
                            for (int i = 0; i < AppCache.operators.size(); i++) {
                                if (AppCache.operators.get(i).getOperatorName().equals(operatorName)) {
                                    selectedOperator = AppCache.operators.get(i).getCode();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            circleSpinner = (Spinner) rootView.findViewById(R.id.select_circle);
            loadCircles();
            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Same lookup as for operators, matching titles against AppCache.circles.
                        selectedCircle = defaultCircleLabel;
                        String selectedItem = circleItems.get(position).getLabel();
                        if (AppCache.circles != null && AppCache.circles.size() > 0) {
                            for (int i = 0; i < AppCache.circles.size(); i++) {
                                if (AppCache.circles.get(i).getTitle().equals(selectedItem)) {
                                    selectedCircle = AppCache.circles.get(i).getCode();
                                }
                            }
                        }

                        // A request is sent only when both hold real codes, so the circle must be
                        // chosen while an operator is already set.
                        if (isOperatorSelected() && isCircleSelected()) {
                            // Fills the stored URL template with the subscriber code, circle and
                            // operator. Spaces are encoded last, so spaces inside inserted codes
                            // are covered too: a circle code "AB CD" ends up as "AB%20CD".
                            // replaceAll treats the placeholders as regular expressions and gives
                            // "$" or "\" in replacements special meaning.
                            String planUrl = AppConstants.PLAN_URL_PREFIX + dataStore.getPlanUrl().replaceAll(AppConstants.CODE_PLACEHOLDER, dataStore.getSubscriberCode())
                                    .replaceAll(AppConstants.CIRCLE_PLACEHOLDER, selectedCircle).replaceAll(AppConstants.OPERATOR_PLACEHOLDER, selectedOperator).replaceAll(" ","%20");
                            fetchPlans(planUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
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

    /**
     * Parses the stored circles JSON into AppCache.circles and fills the circle spinner. Unlike
     * operators, every circle is shown, and each is inserted at its 1-based id after the
     * placeholder, so spinner position equals id. For example, two circles give the rows
     * placeholder, first, second, with ids "1","2".
     */
    private void loadCircles() {
        try {
            if(getActivity()!=null) {
                if (dataStore.getCirclesJson() != null && dataStore.getCirclesJson().length() > 0) {
                    circles = new ArrayList<>();
                    circleItems = new ArrayList<>();
                    circleItems.add(0, new SpinnerItem(defaultCircleLabel, R.drawable.ic_finger_right_direction));
                    JSONArray jsonArray = new JSONArray(dataStore.getCirclesJson());
                    int idx = 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        CircleItem circleItem = new CircleItem();
                        circleItem.setId(idx + "");
                        circleItem.setTitle(object.getString("title"));
                        circleItem.setCode(object.getString("code"));
                        circles.add(circleItem);
                        circleItems.add(idx, new SpinnerItem(object.getString("title"), R.drawable.ic_india_republic));
                        idx++;
                    }
                    AppCache.circles = circles;
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    circleSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * True once the circle listener has stored a code instead of the placeholder label.
     */
    private boolean isCircleSelected() {
        boolean selected = false;
        try {
            selected = !selectedCircle.equals(defaultCircleLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    /**
     * Hides the dialog before branching, so it closes on every result. Only "SUCCESS" builds the
     * pages. "FAILED" shows an error dialog, and "ERROR" or any other value shows a warning, each
     * with the message passed in.
     */
    @Override
    public void onResponse(String result, String message) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {

                planTypes = new ArrayList<>();
                if (AppCache.dataPlans != null && AppCache.dataPlans.size() > 0) {
                    for (int i = 0; i < AppCache.dataPlans.size(); i++) {
                        planTypes.add(AppCache.dataPlans.get(i).getType());
                    }
                }
                // Removes duplicates through a HashSet, whose iteration order is unspecified, so
                // the step below restores a fixed order.
                HashSet<String> tempSet = new HashSet<String>(planTypes);
                planTypes.clear();
                planTypes.addAll(tempSet);
                // Known plan types come first in a fixed order, the remaining types follow
                ArrayList<String> newList = new ArrayList<>();
                List<String> sortArr = new ArrayList<String>(Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));
                // Example: types {SMS, X, TOPUP} yield [TOPUP, SMS] from the fixed list, then X is
                // appended, giving [TOPUP, SMS, X]. Matching is exact and case-sensitive.
                for (int i = 0; i < sortArr.size(); i++) {
                    String elem = sortArr.get(i);
                    if (planTypes.contains(elem)) {
                        newList.add(elem);
                        planTypes.remove(elem);
                    }
                }
                newList.addAll(planTypes);
                planTypes = newList;
                // The same planTypes list goes to the pager adapter, so fragment i and type i stay
                // paired. An empty AppCache.dataPlans gives a pager with no pages.
                List<Fragment> listFragments = createPlanFragments();
                pagerAdapter = new PlanPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), listFragments, planTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else if (result.equals("FAILED")) {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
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
        // Created here, before onCreateView uses them. The dialog is not cancelable, so only
        // hideProgress closes it.
        responseListener = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

}
