/*
 * Supplies grid cells from a list of HomeTabBean entries, each cell showing the entry's icon
 * resource and name. getCount and getView both read items2, and cells are recycled through a
 * holder stored as the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.model.HomeTabBean;

import crash.CrashReporter;
import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class HomeTabGridAdapter extends BaseListAdapter<String> {
    public static final String TAG = "l";
    public final Context context;
    public List<HomeTabBean> items2;
    public String category;
    public LayoutInflater inflater;

    public HomeTabGridAdapter(Context context, List<HomeTabBean> items2, String category) {
        this.context = context;
        this.items2 = items2;
        this.category = category;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class HomeTabHolder {
        public ImageView imageView;
        public TextView textView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeTabHolder homeTabHolder;
        // A new cell is inflated and its two child views are looked up once. A reused cell gets
        // them back from its tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_home, parent, false);
            homeTabHolder = new HomeTabHolder();
            homeTabHolder.imageView = convertView.findViewById(R.id.android_gridview_image);
            homeTabHolder.textView = convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(homeTabHolder);
        } else {
            homeTabHolder = (HomeTabHolder) convertView.getTag();
        }
        try {
            if ((items2.size() > 0) && (items2 != null)) {
                homeTabHolder.imageView.setImageResource(items2.get(position).getIcon());
                homeTabHolder.textView.setText(items2.get(position).getName());
            }
        } catch (Exception e) {
            // Errors while binding are reported but not rethrown, so the cell is still returned,
            // possibly showing a recycled entry's icon and name.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return convertView;
    }
}
