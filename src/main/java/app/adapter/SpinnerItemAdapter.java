/*
 * Spinner adapter that shows each item as an image loaded from its URL beside its text, using the
 * same spinner_layout row for the closed spinner and for the drop-down list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.model.ItemData;

import java.util.ArrayList;

import crash.CrashReporter;
import image.ImageLoader;

public class SpinnerItemAdapter extends ArrayAdapter<ItemData> {
    public ArrayList<ItemData> items;
    public LayoutInflater inflater;

    public SpinnerItemAdapter(Activity activity, int textViewResourceId, ArrayList<ItemData> objects) {
        super(activity, textViewResourceId, objects);
        this.items = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down entries reuse getView, so the open list looks the same as the selected
        // item.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no rows are recycled.
        View layout = inflater.inflate(R.layout.spinner_layout, parent, false);
        try {
            ImageView imageView = (ImageView) layout.findViewById(R.id.img);
            TextView textView = (TextView) layout.findViewById(R.id.txt);

            ImageLoader.load(imageView, items.get(position).getImageurl(), null);
            textView.setText(items.get(position).getText());
        } catch (Exception e) {
            // If loading or binding fails, the exception is reported and the freshly inflated row
            // is still returned, possibly blank.
            CrashReporter.getInstance().recordException(e);
        }
        return layout;
    }
}
