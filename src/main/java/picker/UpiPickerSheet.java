/*
 * Built through newInstance, which stores the VPA list as JSON in the fragment arguments so that
 * it survives recreation. onCreateView parses that list into a plain ListView. A tap hands the
 * chosen VPA to the listener and closes the sheet, while a cancel reports onCancelled. The
 * listener is a plain field and is not saved in the arguments.
 */
package picker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

/** A sheet that lets the payer choose one of the order's payee VPAs; closing it cancels. */
public class UpiPickerSheet extends BottomSheetDialogFragment {

    /** Told which VPA was chosen, or that the sheet was closed without one. */
    public interface Listener {
        void onCancelled();

        void onSelected(String vpa);
    }

    /**
     * The bundle key under which newInstance stores the JSON and onCreateView reads it back.
     */
    private static final String ARG_VPAS = "vpas";
    private Listener listener;

    /** A sheet of the VPAs in {@code vpasJson}, a JSON array of strings. */
    public static UpiPickerSheet newInstance(String vpasJson) {
        UpiPickerSheet sheet = new UpiPickerSheet();
        Bundle args = new Bundle();
        args.putString(ARG_VPAS, vpasJson);
        sheet.setArguments(args);
        return sheet;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set, so the sheet
        // must come from newInstance. For example, ["p","q"] gives two rows in that order.
        String[] vpas = new Gson().fromJson(requireArguments().getString(ARG_VPAS), String[].class);
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, vpas));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Clearing the field first means the listener hears at most one of onSelected and
            // onCancelled, and a second tap during dismissal reports nothing.
            Listener chosen = listener;
            listener = null;
            dismiss();
            if (chosen != null) {
                chosen.onSelected(vpas[position]);
            }
        });
        return list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Calling super first keeps DialogFragment's own cancel handling. The listener is then
        // told, unless a selection has already cleared it.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
