// Stand-in for the support library's SwipeRefreshLayout: calls its listener when the user pulls
// its list down from the top. The spinner itself is not drawn.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    /** OnRefreshListener; a() is onRefresh. */
    public interface b {
        void a();
    }

    private static final float PULL_DISTANCE = 100;
    private b listener;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ignored here; the library sets the spinner's colors.
     */
    public void setColorSchemeColors(int... colors) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > PULL_DISTANCE && !getChildAt(0).canScrollVertically(-1)) {
            // Fires mid-move once the pull passes 100 pixels; the support library waits for the
            // finger to lift past its threshold.
            refreshing = true;
            if (listener != null) {
                listener.a();
            }
            return true;
        }
        return false;
    }
}
