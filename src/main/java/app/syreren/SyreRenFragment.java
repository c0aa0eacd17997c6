/*
 * Shows a screen where the user picks a mobile operator and enters a phone number, then fetches
 * offers for that pair and lists them. onCreate builds the session helper and progress dialog, and
 * onCreateView fills the operator spinner from the session's operator JSON and wires the spinner
 * and number field. Both the spinner selection and the text watcher build a request URL and call
 * sendRequest once the trimmed number has exactly 10 characters and an operator code is chosen.
 * TariffFetcher reports back through onResponse, which hides the progress dialog and shows the
 * offers list from AppCache.dataPlans or an error dialog. The operator list is also stored in
 * AppCache.operatorEntries, which the spinner listener reads to turn names into codes.
 */
package app.syreren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ellavex.R;

import app.recharge.fetch.TariffFetcher;
import crash.CrashReporter;
import dialog.MessageDialog;
import session.SessionManager;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;
import adapter.DataPlanAdapter;
import adapter.OperatorSpinnerAdapter;
import models.OperatorEntry;
import models.SpinnerItem;
import cache.AppCache;

public class SyreRenFragment extends Fragment implements ResponseListener {
    /**
     * Tag written to the crash log before recording an exception; the text watcher appends "
     * input_pn" to it.
     */
    public static final String logTag = "b";
    /**
     * These three are static, so the values read from the most recently created fragment's
     * arguments are shared by every instance.
     */
    public static String opcodeKey = "OPCODE";
    public static String operatorNameKey = "OPNAME";
    public static String prefilledNumber = "";
    public EditText numberInput;
    public SessionManager apiHelper;
    /**
     * Holds the chosen operator's code, not its label, or the default label as a sentinel meaning
     * nothing is chosen yet.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";
    public ArrayList<SpinnerItem> operatorItems;
    public Spinner operatorSpinner;
    public DataPlanAdapter offersAdapter;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public List<OperatorEntry> planItems;
    public View rootView;

    /**
     * The static helpers below give outside callers access to this fragment's fields and private
     * methods, taking the fragment as the first argument.
     */
    public static String getSelectedOperator(SyreRenFragment fragment) {
        return fragment.selectedOperator;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static EditText getNumberInput(SyreRenFragment fragment) {
        return fragment.numberInput;
    }

    public static String getDefaultOperator(SyreRenFragment fragment) {
        return fragment.defaultOperator;
    }

    public static SessionManager getApiHelper(SyreRenFragment fragment) {
        return fragment.apiHelper;
    }

    public static void setSelectedOperator(SyreRenFragment fragment, String string) {
        fragment.selectedOperator = string;
    }

    public static void dispatchRequest(SyreRenFragment fragment, String string) {
        fragment.sendRequest(string);
    }

    public static boolean checkOperatorSelected(SyreRenFragment fragment) {
        return fragment.isOperatorSelected();
    }

    /**
     * The isShowing checks here and in showProgress keep repeated calls from dismissing or showing
     * the dialog twice; both need onCreate to have created the dialog first.
     */
    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public static SyreRenFragment newInstance() {
        return new SyreRenFragment();
    }

    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Equality with the default label is the only test, so any other string, even a label with no
     * cached code, counts as selected; the catch returns false if selectedOperator is null.
     */
    private boolean isOperatorSelected() {
        try {
            return !this.selectedOperator.equals(this.defaultOperator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().getWindow().setSoftInputMode(3);
        this.rootView = inflater.inflate(R.layout.fragment_planroffers, container, false);
        try {
            // A missing arguments bundle or key throws here, and the catch below then skips the
            // rest of the setup, so the view comes back without the spinner or number field wired.
            opcodeKey = this.getArguments().getString(AppConstants.OPCODE_KEY);
            operatorNameKey = this.getArguments().getString(AppConstants.OPERATOR_NAME_KEY);
            prefilledNumber = this.getArguments().getString(AppConstants.PREFILLED_NUMBER_KEY);

            this.operatorSpinner = (Spinner) this.rootView.findViewById(R.id.select_op);

            // Both the code and the name must be non-empty to limit the spinner to the suggested
            // operator; otherwise every operator with offers is listed.
            if (opcodeKey.length() > 0 && operatorNameKey.length() > 0) {
                this.loadOperatorsByCode(opcodeKey);
            } else {
                this.loadOperators();
            }
            this.operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Reset first so that a label with no match in the cache leaves the
                        // fragment in the unselected state.
                        SyreRenFragment.this.selectedOperator = SyreRenFragment.this.defaultOperator;
                        String selected = SyreRenFragment.this.operatorItems.get(position).getLabel();
                        // map the chosen operator name to its code
                        if (AppCache.operatorEntries != null && AppCache.operatorEntries.size() > 0) {
                            // The loop does not stop at a match, so if two cached entries share a
                            // name, the code of the later one wins.
                            for (int i = 0; i < AppCache.operatorEntries.size(); ++i) {
                                if (!AppCache.operatorEntries.get(i).getOperatorName().equals(selected))
                                    continue;
                                SyreRenFragment.this.selectedOperator = AppCache.operatorEntries.get(i).getOperatorCode();
                            }
                        }
                        if (SyreRenFragment.this.numberInput.getText().toString().trim().length() == 10 && SyreRenFragment.this.isOperatorSelected()) {
                            // Each placeholder in the session's URL template is replaced by the
                            // session's operator code, the trimmed number and the selected
                            // operator code, and then every space becomes %20; for example a code
                            // "AB C" ends up as "AB%20C". replaceAll treats the placeholders as
                            // regular expressions.
                            String url = AppConstants.API_BASE_URL + SyreRenFragment.this.apiHelper.getRequestUrl().replaceAll(AppConstants.OPCODE_PLACEHOLDER, SyreRenFragment.this.apiHelper.getOperatorCode()).replaceAll(AppConstants.NUMBER_PLACEHOLDER, SyreRenFragment.this.numberInput.getText().toString().trim()).replaceAll(AppConstants.OPERATOR_PLACEHOLDER, SyreRenFragment.this.selectedOperator).replaceAll(" ", "%20");
                            SyreRenFragment.this.sendRequest(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.numberInput = (EditText) this.rootView.findViewById(R.id.input_number);
            // Only a prefilled number of exactly 10 characters locks the field; a shorter or
            // longer one is ignored and the field stays empty and editable.
            if (prefilledNumber.length() == 10) {
                this.numberInput.setClickable(false);
                this.numberInput.setFocusable(false);
                this.numberInput.setText(prefilledNumber);
                this.numberInput.setSelection(this.numberInput.length());
                this.numberInput.setEnabled(false);
            }
            // The watcher is added after any prefilled text is set, so filling in a prefilled
            // number does not trigger a request by itself.
            this.numberInput.addTextChangedListener(new PhoneTextWatcher(this.numberInput));
        } catch (Exception e2) {
            e2.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e2);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds the full spinner: the default label at index 0, then each operator whose "roffer"
     * string is longer than one character. For example, roffer values "yes", "Y" and "" give a
     * spinner of the default label plus only the first operator. Every operator, listed or not,
     * goes into planItems with ids "1", "2", … in array order, and that list replaces
     * AppCache.operatorEntries. Any JSON error is logged and leaves the spinner unchanged.
     */
    public final void loadOperators() {
        try {
            if (this.getActivity() != null && this.apiHelper.getOperatorsJson() != null && this.apiHelper.getOperatorsJson().length() > 0) {
                this.planItems = new ArrayList<OperatorEntry>();
                this.operatorItems = new ArrayList<SpinnerItem>();
                this.operatorItems.add(0, new SpinnerItem(this.defaultOperator, R.drawable.ic_finger_right_direction));
                JSONArray array = new JSONArray(this.apiHelper.getOperatorsJson());
                int j = 1;
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    OperatorEntry entry = new OperatorEntry();
                    entry.setId("" + j);
                    entry.setOperatorName(json.getString("operator"));
                    entry.setOperatorCode(json.getString("code"));
                    entry.setSimpleName(json.getString("simple"));
                    entry.setRoffer(json.getString("roffer"));
                    this.planItems.add(entry);
                    if (json.getString("roffer").length() > 1) {
                        this.operatorItems.add(new SpinnerItem(json.getString("operator"), R.drawable.ic_tower));
                    }
                    ++j;
                }
                AppCache.operatorEntries = this.planItems;
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(this.getActivity(), R.id.custome_txt, this.operatorItems, 14, this.getResources().getColor(R.color.white), 48);
                this.operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds a spinner holding only operators whose code equals the suggested one and whose
     * "roffer" is longer than one character. Each match is inserted at index 0, so with several
     * matches the last one in the array ends up first. If nothing matches, only the default label
     * is shown. All entries still go to planItems, here without ids.
     */
    public final void loadOperatorsByCode(String suggestedOperatorCode) {
        try {
            if (this.getActivity() != null && this.apiHelper.getOperatorsJson() != null && this.apiHelper.getOperatorsJson().length() > 0) {
                this.planItems = new ArrayList<OperatorEntry>();
                this.operatorItems = new ArrayList<SpinnerItem>();
                JSONArray array = new JSONArray(this.apiHelper.getOperatorsJson());
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    OperatorEntry entry = new OperatorEntry();
                    entry.setOperatorName(json.getString("operator"));
                    entry.setOperatorCode(json.getString("code"));
                    entry.setSimpleName(json.getString("simple"));
                    entry.setRoffer(json.getString("roffer"));
                    this.planItems.add(entry);
                    if (json.getString("roffer").length() <= 1 || !json.getString("code").equals(suggestedOperatorCode))
                        continue;
                    this.operatorItems.add(0, new SpinnerItem(json.getString("operator"), R.drawable.ic_tower));
                }
                if (this.operatorItems.size() == 0) {
                    this.operatorItems.add(0, new SpinnerItem(this.defaultOperator, R.drawable.ic_finger_right_direction));
                }
                AppCache.operatorEntries = this.planItems;
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(this.getActivity(), R.id.custome_txt, this.operatorItems, 14, this.getResources().getColor(R.color.white), 48);
                this.operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Creates a new adapter from the current AppCache.dataPlans on each call, with an empty string
     * as its third argument, and attaches it to the list. The click callbacks do nothing, so items
     * do not react to taps.
     */
    public void setupOffersList() {
        try {
            RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.activity_listview);
            this.offersAdapter = new DataPlanAdapter(this.getActivity(), AppCache.dataPlans, "");
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(this.offersAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this.getActivity(), recyclerView, new RecyclerItemTouchListener.ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Without a connection, a warning dialog is shown instead and no progress dialog appears. With
     * one, the dialog is shown before the request starts, and onResponse hides it. The request
     * goes out with an empty parameter map.
     */
    public final void sendRequest(String url) {
        try {
            if (NetworkUtils.instance.isConnected(this.getActivity())) {
                this.progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                this.showProgress();
                HashMap<String, String> params = new HashMap<>();
                // responseListener is this fragment, set in onCreate, so the result arrives in
                // onResponse.
                TariffFetcher.getInstance(this.getActivity()).request(this.responseListener, url, params);
            } else {
                MessageDialog alertDias = new MessageDialog(this.getActivity(), MessageDialog.WARNING_TYPE);
                alertDias.setTitle(this.getActivity().getResources().getString(R.string.oops)).setMessage(this.getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String message, String messagedetail) {
        String status = message;
        String response = messagedetail;
        try {
            // The progress dialog is hidden before the status is checked, so it closes for every
            // status, including unknown ones.
            hideProgress();
            // Only "SUCCESS" shows the list. "FAILED" uses the error dialog type, while "ERROR"
            // and any other status use the warning type. Every dialog shows the response detail as
            // its message.
            if (status.equals("SUCCESS")) {
                setupOffersList();
            } else if (status.equals("FAILED")) {
                MessageDialog alertDias = new MessageDialog(SyreRenFragment.this.getActivity(), MessageDialog.ERROR_TYPE);
                alertDias.setTitle(SyreRenFragment.this.getString(R.string.oops)).setMessage(response).show();
            } else if (status.equals("ERROR")) {
                MessageDialog alertDias = new MessageDialog(SyreRenFragment.this.getActivity(), MessageDialog.WARNING_TYPE);
                alertDias.setTitle(SyreRenFragment.this.getString(R.string.oops)).setMessage(response).show();
            } else {
                MessageDialog alertDias = new MessageDialog(SyreRenFragment.this.getActivity(), MessageDialog.WARNING_TYPE);
                alertDias.setTitle(SyreRenFragment.this.getString(R.string.oops)).setMessage(response).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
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
        // This runs before super.onCreate, and the fields set below must exist before onCreateView
        // or any request, because showProgress, hideProgress and sendRequest use them without null
        // checks.
        SyreRenFragment.this.getActivity().getWindow().setSoftInputMode(3);
        super.onCreate(savedInstanceState);
        this.apiHelper = new SessionManager(this.getActivity());
        this.responseListener = this;
        this.progressDialog = new ProgressDialog(this.getActivity());
        // Not cancelable, so the dialog stays until onResponse hides it.
        this.progressDialog.setCancelable(false);
    }

    /**
     * Watches the number field and starts a request as soon as the trimmed text reaches exactly 10
     * characters.
     */
    public class PhoneTextWatcher implements TextWatcher {
        public View targetView;

        public PhoneTextWatcher(View view) {
            this.targetView = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The id check makes the watcher act only when it is attached to the number field.
            if (this.targetView.getId() == R.id.input_number) {
                try {
                    // The length test runs on every edit, so deleting a character from an
                    // 11-character entry back to 10 also triggers a request.
                    if (!SyreRenFragment.this.numberInput.getText().toString().trim().isEmpty() && SyreRenFragment.this.numberInput.getText().toString().trim().length() == 10) {
                        if (SyreRenFragment.this.isOperatorSelected()) {
                            // As in the spinner path, API_BASE_URL is prepended to getRequestUrl()
                            // with its placeholders filled.
                            String url = AppConstants.API_BASE_URL + SyreRenFragment.this.apiHelper.getRequestUrl().replaceAll(AppConstants.OPCODE_PLACEHOLDER, SyreRenFragment.this.apiHelper.getOperatorCode()).replaceAll(AppConstants.NUMBER_PLACEHOLDER, SyreRenFragment.this.numberInput.getText().toString().trim()).replaceAll(AppConstants.OPERATOR_PLACEHOLDER, SyreRenFragment.this.selectedOperator).replaceAll(" ", "%20");
                            SyreRenFragment.this.sendRequest(url);
                        }
                        // The keyboard is hidden whenever 10 characters are reached, even when no
                        // operator is selected and no request was sent; a failure to hide it is
                        // ignored.
                        try {
                            ((InputMethodManager) SyreRenFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SyreRenFragment.this.numberInput.getWindowToken(), 0);
                        } catch (Exception exception) {
                        }

                        SyreRenFragment.this.getActivity().getWindow().setSoftInputMode(3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(getLogTag() + "  input_pn");
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }
    }
}
