/*
 * Supplies grid cells for a list of operators. Each cell shows the operator's icon, loaded through
 * ImageLoader from the bean's provider icon value, and its provider name. getCount and getView
 * read items3, and cells reuse a holder stored as the view's tag.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.model.ClickOperatorBean;

import crash.CrashReporter;
import image.ImageLoader;
import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class OperatorGridAdapter extends BaseListAdapter<String> {
    public static final String TAG = "o";
    public final Context context;
    public List<ClickOperatorBean> items3;
    public String type;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;

    public OperatorGridAdapter(Context context, List<ClickOperatorBean> items3, String type) {
        this.context = context;
        this.items3 = items3;
        this.type = type;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items3.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class OperatorHolder {
        public ImageView imageView;
        public TextView textView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OperatorHolder operatorHolder;
        // The first use of a cell inflates it and keeps its two child views in a holder. A
        // recycled cell takes the holder from its tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_op, parent, false);
            operatorHolder = new OperatorHolder();
            operatorHolder.imageView = convertView.findViewById(R.id.android_gridview_image);
            operatorHolder.textView = convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(operatorHolder);
        } else {
            operatorHolder = (OperatorHolder) convertView.getTag();
        }
        try {
            if ((items3.size() > 0) && (items3 != null)) {
                // ImageLoader gets the cell's image view as its target, so a recycled cell
                // receives a fresh load request for its current position.
                ImageLoader.load(operatorHolder.imageView, items3.get(position).getProvidericon(), null);
                operatorHolder.textView.setText(items3.get(position).getProvidername());
            }
        } catch (Exception e) {
            // Binding failures are reported and swallowed, so the cell is still returned even if
            // its image or name was not updated.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return convertView;
    }
}
