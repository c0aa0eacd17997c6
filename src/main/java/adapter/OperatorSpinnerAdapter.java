/*
 * ArrayAdapter for SpinnerItem rows that uses the same layout for the closed spinner and its
 * dropdown. It sets each row's label and icon and can optionally override text size, colour and
 * gravity.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.R;

import java.util.List;

import models.SpinnerItem;

/**
 * A spinner of icon-and-text rows (operators, circles, plan kinds). A text size, colour or
 * gravity of 0 keeps the row's own.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    /**
     * Zero means keep the layout's value, and textSize is in sp. Because 0 is the "unset" marker,
     * a colour value of 0 cannot be applied through this adapter.
     */
    private final int textSize, textColor, gravity;

    public OperatorSpinnerAdapter(Context context, int textViewId, List<SpinnerItem> items, int textSize,
                                  int textColor, int gravity) {
        super(context, R.layout.spinner_row, textViewId, items);
        this.textSize = textSize;
        this.textColor = textColor;
        this.gravity = gravity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Overrides are only applied when non-zero, so a reused
        // row keeps its previous text styling, which is the same for every row of one adapter.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.spinner_row, parent, false);
        TextView text = row.findViewById(R.id.custome_txt);
        text.setText(getItem(position).getLabel());
        if (textSize != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        if (gravity != 0) {
            text.setGravity(gravity);
        }
        ((ImageView) row.findViewById(R.id.custome_icon)).setImageResource(getItem(position).getIcon());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows go through getView, so they get the same layout, icon and overrides as the
        // selected view.
        return getView(position, convertView, parent);
    }
}
