/*
 * Wraps one inflated loading layout and switches its base_loading_area between VISIBLE and GONE.
 */
package cn.evmerix.base.base;

import android.view.View;

import cn.evmerix.base.R;

/**
 * Wraps an inflated loading layout. The area starts hidden.
 */
public class LoadingView {
    private View baseLoadingArea;

    private void findViews(View view) {
        baseLoadingArea = view.findViewById(R.id.base_loading_area);
    }

    public LoadingView(View view) {
        findViews(view);
        // Hidden at construction, so inflating the stub shows nothing until showLoading is called.
        baseLoadingArea.setVisibility(View.GONE);
    }

    public void showLoading() {
        baseLoadingArea.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        baseLoadingArea.setVisibility(View.GONE);
    }
}
