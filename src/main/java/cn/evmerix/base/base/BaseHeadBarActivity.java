/*
 * Builds an activity shell around a fixed base layout. onCreate installs that layout, can let it
 * draw under the system bars, and routes the subclass layout from getLayoutId into the contentArea
 * frame before calling init. Every overridden setContentView ends in the three-argument form,
 * which looks up the view stubs and the ll_view container. The loading, empty and toolbar wrappers
 * are inflated from those stubs only on first request and then cached, so the toolbar head exists
 * only once getBaseHeadView has been called.
 */
package cn.evmerix.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.evmerix.base.R;

@Deprecated
public abstract class BaseHeadBarActivity extends BaseActivity implements IBasebarHead {
    /**
     * The stub fields and viewGroup are filled by findViews, which first runs inside
     * setContentView(View, LayoutParams), so they stay null until the subclass layout has been
     * set.
     */
    private ViewStub viewStubBaseHead;
    private ViewStub viewStubBaseLoading;
    private ViewStub viewStubBaseEmpty;
    private ViewStub viewStubBackgroundView;
    /**
     * These wrappers stay null until their getter first inflates the matching stub. They are then
     * reused, because a ViewStub can be inflated only once.
     */
    private LoadingView baseLoadingView;
    private EmptyView baseEmptyView;
    private FrameLayout contentArea;
    private ToolbarHeadView toolbarHeadView;
    private LinearLayout viewGroup;

    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass form directly so the base layout becomes the window content; the
        // overridden setContentView(int) would instead try to inflate it into contentArea, which
        // does not exist yet.
        super.setContentView(R.layout.base_toolbar_activity);
        //设置是否开启沉浸式状态栏
        if (openImmersionTheme()) {
            // On Lollipop and later, the layout flags let the content extend under the status bar
            // while keeping stable insets; older releases use translucent status and navigation
            // bar flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                //这样设置背景图才会填充整个屏幕
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        // This lookup has to come first: setContentView(int) inflates with contentArea as the
        // parent for layout params, and findViews only runs later, inside the three-argument form.
        contentArea = (FrameLayout) findViewById(R.id.contentArea);
        int layout = getLayoutId();
        setContentView(layout);
        // init runs only after the subclass layout is attached, so its view lookups can reach the
        // subclass views; it receives the same saved state bundle.
        init(savedInstanceState);
    }

    /**
     * This runs again on every setContentView call, so these fields follow the current base
     * layout.
     */
    private void findViews() {
        //toolbar head
        viewStubBaseHead = (ViewStub) findViewById(R.id.view_stub_base_head);

        //contentArea
        contentArea = (FrameLayout) findViewById(R.id.contentArea);

        //loading
        viewStubBaseLoading = (ViewStub) findViewById(R.id.view_stub_base_loading);

        //empty
        viewStubBaseEmpty = (ViewStub) findViewById(R.id.view_stub_base_empty);

        viewGroup = (LinearLayout) findViewById(R.id.ll_view);
    }

    //给toolbar加上状态栏高度的顶部内边距，并把高度设为状态栏高度+45dp
    protected void setStatusBarPaddingAndHeight(View toolbar) {
        //android4.4+才有这个功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A null toolbar, or an API level below KitKat, changes nothing. Example: a 24dp
            // status bar at density 3 is 72px and 45dp is 135px, so the top padding becomes 72px
            // and the height 207px, while the other paddings keep their values.
            if (toolbar != null) {
                int mStatusBarH = getStatusBarHeight(mContext);
                toolbar.setPadding(toolbar.getPaddingLeft(), mStatusBarH, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                toolbar.getLayoutParams().height = mStatusBarH
                        + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, getResources().getDisplayMetrics());
            }
        }
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name; if it is missing, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException. The result is in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 修改Android原生  LightStatusBar  LIGHTBARCOLOR
     */
    public void switchAndroidNativeLightStatusBar(Activity activity, boolean isLight) {
        View decorView = activity.getWindow().getDecorView();
        if (isLight) {
            // setSystemUiVisibility replaces the whole flag set, so the light branch drops
            // LAYOUT_STABLE and the dark branch restores the flags onCreate uses. The light status
            // bar flag only takes effect from Marshmallow on.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 修改Android原生  LightStatusBar  LIGHTBARCOLOR
     */
    public void switchAndroidNativeLightStatusBar(boolean isLight) {
        // Same as the overload above, applied to this screen's own window through mContext.
        View decorView = mContext.getWindow().getDecorView();
        if (isLight) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against contentArea without attaching gives the view FrameLayout layout params
        // from its root attributes, which the View overload then passes along.
        setContentView(getLayoutInflater().inflate(layoutResID, contentArea, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        findViews();

        // Index 0 makes the subclass view the first child, so any other children of contentArea
        // draw on top of it.
        contentArea.addView(view, 0, params);
    }


    @Override
    public LoadingView getBaseLoadingView() {
        // Needs setContentView to have run, since viewStubBaseLoading is assigned in findViews.
        if (baseLoadingView == null) {
            baseLoadingView = new LoadingView(viewStubBaseLoading.inflate());
        }
        return baseLoadingView;
    }

    @Override
    public EmptyView getBaseEmptyView() {
        if (baseEmptyView == null) {
            baseEmptyView = new EmptyView(viewStubBaseEmpty.inflate());
        }
        return baseEmptyView;
    }

    @Override
    public ToolbarHeadView getBaseHeadView() {
        if (toolbarHeadView == null) {
            toolbarHeadView = new ToolbarHeadView(viewStubBaseHead.inflate());
            // The toolbar becomes the support action bar with its built-in title hidden, leaving
            // headTitle as the visible title; it is then padded and sized for the status bar.
            setSupportActionBar(toolbarHeadView.getToolbar());
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            setStatusBarPaddingAndHeight(toolbarHeadView.getToolbar());
        }
        return toolbarHeadView;
    }

    @Override
    public void setActivityBackground(int resID) {
        // viewGroup is the ll_view container from findViews, so this works only after the layout
        // has been set.
        viewGroup.setBackgroundResource(resID);
    }

    @Override
    public void setActivityBackgroundColor(int color) {
        viewGroup.setBackgroundColor(color);
    }

    /**
     * Read once in onCreate before any content is added; true turns on the full-screen layout
     * flags.
     */
    public abstract boolean openImmersionTheme();

    /**
     * Resource id of the subclass layout, which is inflated into contentArea.
     */
    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState);
}
