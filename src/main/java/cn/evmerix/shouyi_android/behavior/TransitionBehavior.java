/*
 * Drives a collapsing-header effect on an AppBarLayout. After each layout pass and each
 * intercepted touch, it schedules a delayed pass that reads the top of the rl_main_left view. From
 * that top's ratio to the largest top seen so far, the pass fades the children of the _view_
 * layout in the app bar and scales or fades its ll_right child. maxTopHeight and maxScanleHeight
 * only grow across passes, and mLastAlpha lets non-touch passes skip re-applying an unchanged
 * alpha.
 */
package cn.evmerix.shouyi_android.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.evmerix.shouyi_android.R;

import com.google.android.material.appbar.AppBarLayout;

public class TransitionBehavior extends AppBarLayout.Behavior {

    private static final String TAG = TransitionBehavior.class.getSimpleName();
    private double maxTopHeight = 0;
    private double maxScanleHeight = 0;
    private float mLastAlpha = 0, mLastScanle = 0;

    public TransitionBehavior() {
    }

    public TransitionBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // The base layout runs first, so the delayed pass reads positions from the finished
        // layout.
        boolean layoutChild = super.onLayoutChild(parent, child, layoutDirection);
        setAlpha(parent, child,50,false);
        return layoutChild;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Touch passes use a shorter delay and re-apply values even when they are unchanged; the
        // base behavior still decides whether to intercept.
        setAlpha(parent,child,20,true);
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * Fades the header children and scales the right-hand block according to how far the main content has scrolled.
     */
    private void setAlpha(CoordinatorLayout parent, AppBarLayout child, int deleyMillis,boolean showIsTouch) {
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = parent.findViewById(R.id.rl_main_left);
                // A missing view fails the instanceof test, so the pass does nothing.
                if (view instanceof RelativeLayout && view.getId() == R.id.rl_main_left) {
                    int top = view.getTop();
                    maxTopHeight = Math.max(maxTopHeight, top);
                    RelativeLayout v_Layout = (RelativeLayout) child.findViewById(R.id._view_);
                    int childCount = v_Layout.getChildCount();

                    // Example: maxTopHeight 800 and top 500 give 320 / 220, about 1.45; top 100
                    // gives a negative value, clamped to 0.
                    float alpha = (float) ((top - 180) / (maxTopHeight / 2 - 180));
                    // Example: with maxTopHeight 800, top 150 gives 150 / 200 = 0.75, and any top
                    // from 200 up is clamped to 1.
                    float scanle = (float) ((top / (maxTopHeight / 4)));
                    if (alpha < 0)
                        alpha = 0;
                    if (scanle > 1)
                        scanle = 1;

                    for (int i = 0; i < childCount; i++) {
                        View childAt = v_Layout.getChildAt(i);
                        if (childAt.getId() == R.id.ll_right) {
                            if (showIsTouch || scanle != mLastScanle) {
                                // Above 0.7 the block is scaled and fully opaque; otherwise its
                                // scale is left where it was and only its alpha falls.
                                if (scanle > 0.7) {
                                    childAt.setScaleX(scanle);
                                    childAt.setScaleY(scanle);
                                    childAt.setAlpha(1);
                                } else {
                                    maxScanleHeight = Math.max(maxScanleHeight, top);
                                    // Example: maxScanleHeight 175 and top 120 give 70 / 125 =
                                    // 0.56.
                                    childAt.setAlpha((float) ((top - 50) / (maxScanleHeight - 50)));
                                }
                            }
                        } else {
                            if (showIsTouch || alpha != mLastAlpha)
                                childAt.setAlpha(alpha);
                        }
                    }
                    Log.i(TAG, "onLayoutChild: " + view.getY() + "    " + view.getScrollY() + "    " + top + "   " + alpha);
                    mLastAlpha = alpha;
                }
            }
        }, deleyMillis);
    }
}
