/*
 * RecyclerView shows every touch to onInterceptTouchEvent, which feeds it to a GestureDetector.
 * When the detector reports a completed single tap, the row under the finger is passed to
 * onItemClick. Long presses arrive separately, through the detector's onLongPress.
 */
package listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns taps and long presses on a RecyclerView's rows into item clicks. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /** Told which row was tapped or long-pressed. */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final ItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes detector.onTouchEvent return true on the finger-up that
                // ends a tap, and that is what triggers the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The press's coordinates decide the row; a press between rows finds no child and
                // is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && detector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION for a row that is being
            // removed or not yet bound, so listeners should check the position.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Never claims the gesture, so scrolling and the rows' own touch handling go on as usual;
        // this is also why onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
