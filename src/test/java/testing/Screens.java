/*
 * Reads and clicks what the screens show. rowText and clickInRow give the RecyclerView an exact
 * layout before they look up a row's holder. dialogText and confirm work on the latest dialog that
 * Robolectric recorded.
 */
package testing;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Reads what a screen shows: a list's rows, the message dialog on top. */
public final class Screens {

    private Screens() {
    }

    public static int rows(RecyclerView list) {
        // Returns -1 for a list with no adapter yet, which tells it apart from an empty list,
        // which gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The text of view {@code id} in row {@code position}, the list laid out as on a tall screen. */
    public static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // A RecyclerView binds rows only when it is laid out, so an exact 1080 by 6000 layout
        // after the scroll lets the row's holder be found instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The message of the message dialog showing, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when the latest dialog is not a SweetAlertDialog and when it has been
        // dismissed.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    // Wallet screens.
    /** Clicks view {@code id} in row {@code position}, the list laid out as on a tall screen. */
    public static void clickInRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Presses the confirm button of the message dialog on top. */
    public static void confirm() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }
}
