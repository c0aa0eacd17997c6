/*
 * Binds each NotificationBean to a row and wires the row's delete button to a backend request. The
 * adapter is itself the ResponseListener for that request, so the reply to any row's delete comes
 * back to onResponse. A success is passed to the ActionListener as a "DELETE" action, and
 * reloading is left to it. Any other status shows a warning dialog with the backend's message.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.model.NotificationBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network2.CallStatusRequest;
import config.AppConstants;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import session.SessionManager;

/**
 * The agent's notifications, one row each; a row's delete button asks the backend to remove that
 * notification and, once it has, tells the listener so the screen loads the list again.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> implements ResponseListener {

    public final Context context;
    /**
     * Shown as given. The adapter never adds or removes entries, so rows only change when the
     * owner changes this list and notifies.
     */
    public final List<NotificationBean> items;
    public final ActionListener listener;

    public NotificationAdapter(Context context, List<NotificationBean> items, ActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationBean item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getMessage());
        holder.time.setText(item.getTimestamp());
        // The lambda captures this row's id on every bind, so a recycled holder always deletes the
        // item it currently shows.
        holder.delete.setOnClickListener(v -> delete(item.getId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void delete(String notificationId) {
        Map<String, String> params = new HashMap<>();
        // The user id comes from a new SessionManager on each tap rather than being held by the
        // adapter.
        params.put(AppConstants.KEY_USER_ID, new SessionManager(context).getUserId());
        params.put(AppConstants.KEY_NOTIFICATION_ID, notificationId);
        params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.CLIENT_ANDROID);
        // The application context goes to the request singleton, and this adapter is the callback.
        // Replies carry no row identity, so onResponse cannot tell which item's delete it is
        // answering.
        CallStatusRequest.getInstance(context.getApplicationContext()).sendRequest(this, AppConstants.ACTION_CLEAR_NOTIFICATIONS, params);
    }

    @Override
    public void onResponse(String status, String message) {
        // This is an exact, case-sensitive match, and any other value takes the warning branch. A
        // null status would throw here.
        if (status.equals("SUCCESS")) {
            listener.onAction("DELETE", status, message);
        } else {
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(message).show();
        }
    }

    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView message;
        public final TextView time;
        public final View delete;

        public NotificationHolder(View view) {
            super(view);
            title = view.findViewById(R.id.notification_title);
            message = view.findViewById(R.id.notification_message);
            time = view.findViewById(R.id.notification_time);
            delete = view.findViewById(R.id.btn_delete);
        }
    }
}
