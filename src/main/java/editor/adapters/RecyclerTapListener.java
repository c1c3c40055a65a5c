/*
 * Detects single taps on RecyclerView children and reports the tapped view and its adapter
 * position to an OnTapListener. A GestureDetector decides which events complete a tap. Touch
 * events are only observed and never intercepted.
 */
package editor.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener{
    private OnTapListener listener;
    GestureDetector gestureDetector;

    public RecyclerTapListener(Context context, final OnTapListener listener) {
        this.listener = listener;

        // onSingleTapUp returns true, so onTouchEvent reports true for the event that completes a
        // single tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        View child = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // A tap counts only when there is a child under the touch point, a listener is set and the
        // detector reports a single tap.
        if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
            listener.onTap(child, rv.getChildAdapterPosition(child));
        }

        // Returning false leaves every event to the RecyclerView and its children, so scrolling
        // and item clicks keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnTapListener {
        void onTap(View view, int position);
    }
}
