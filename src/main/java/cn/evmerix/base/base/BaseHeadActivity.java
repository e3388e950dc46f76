/*
 * Activity base that wraps each layout passed to setContentView in a fixed frame. The frame holds
 * a status bar spacer, a window image, and stubs for a header, a loading view and an empty view.
 * onCreate installs the frame, and each setContentView overload funnels into the three-argument
 * one. That overload adds the page into contentArea, looks up the stubs and sizes the spacer. The
 * header, loading and empty wrappers are inflated from their stubs on first request and cached, so
 * those getters, hideStatusBar and the light and dark mode methods need a setContentView call
 * first.
 */
package cn.evmerix.base.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import cn.evmerix.base.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class BaseHeadActivity extends BaseActivity implements IBaseHead {

    //加载的顶部
    private ViewStub viewStubBaseHead;

    //  respond加载的地方
    private FrameLayout contentArea;

    //加载界面
    private ViewStub viewStubBaseLoading;

    //空布局
    private ViewStub viewStubBaseEmpty;

    //空布局的加载信息
    private EmptyView baseEmptyView;

    //加载界面
    private LoadingView baseLoadingView;

    //头部信息的界面
    private HeadView baseHeadView;

    private ImageView ivWindow;
    // 状态栏占位
    private View statusBarView;

    private void findViews() {

        viewStubBaseHead = (ViewStub) findViewById(R.id.view_stub_base_head);
        contentArea = (FrameLayout) findViewById(R.id.contentArea);
        viewStubBaseLoading = (ViewStub) findViewById(R.id.view_stub_base_loading);
        viewStubBaseEmpty = (ViewStub) findViewById(R.id.view_stub_base_empty);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Calling the superclass directly installs the frame. This class's own setContentView
        // would try to add into contentArea, which has not been found yet.
        super.setContentView(R.layout.base_head_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //获取组件id
        contentArea = (FrameLayout) findViewById(R.id.contentArea);
        ivWindow = (ImageView) findViewById(R.id.ivWindow);
    }

    // 根据layout创建加载到指定FrameLayout
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater lif = getLayoutInflater();
        // Passing contentArea as parent with attachToRoot false gives the view FrameLayout params
        // from its XML without adding it twice.
        View view = lif.inflate(layoutResID, contentArea, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View selfView) {
        ViewGroup.LayoutParams exParams = selfView.getLayoutParams();
        // A view made in code has no params yet: it fills contentArea, as Activity's own does.
        if (exParams == null) {
            exParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(selfView, exParams);
    }

    @Override
    public void setContentView(View selfView, ViewGroup.LayoutParams params) {

        //  添加页面
        contentArea.addView(selfView, 0, params);


        // 初始化组件
        findViews();

        setStatusBarHeight();


    }


    /**
     * set status bar height
     */
    private void setStatusBarHeight() {

        statusBarView = findViewById(R.id.statusBar);
        // The statusBar view must sit in a LinearLayout, or this cast fails. Its height is then
        // set to the device's status bar height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        params.height = statusbarHeight;
        QMUIStatusBarHelper.setStatusBarLightMode(this);

    }

    public void hideStatusBar() {
        statusBarView.setVisibility(View.GONE);
    }

    public void setStatusBarLightMode() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Fetching the header here inflates it if it has not been inflated yet.
        getBaseHeadView().changeTitleTextColor(Color.parseColor("#666666"));
        getBaseHeadView().getHeadBackButton().setImageResource(R.drawable.ic_top_arrow_left_gray);
        ivWindow.setImageResource(R.drawable.ic_white_9_25_1);
    }

    public void setStatusBarDarkMode() {
        getBaseHeadView().changeTitleTextColor(Color.parseColor("#06CFC9"));
        getBaseHeadView().getHeadBackButton().setImageResource(R.drawable.ic_top_arrow_left_white);
        ivWindow.setImageResource(R.drawable.ic_bg_theme_black);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

    }


    /**
     * color is a colour resource id. The image is cleared first so the background colour shows
     * through.
     */
    public void setWindowColor(int color) {
        ivWindow.setImageResource(0);
        ivWindow.setBackgroundColor(ContextCompat.getColor(mContext, color));
    }

    public void setWindowResource(int resId) {
        ivWindow.setImageResource(resId);
    }


    @Override
    public LoadingView getBaseLoadingView() {
        // A ViewStub can be inflated only once, so the wrapper is kept and later calls return it.
        if (baseLoadingView == null) {
            View view = viewStubBaseLoading.inflate();
            baseLoadingView = new LoadingView(view);
        }
        return baseLoadingView;
    }

    @Override
    public EmptyView getBaseEmptyView() {
        if (baseEmptyView == null) {
            View view = viewStubBaseEmpty.inflate();
            baseEmptyView = new EmptyView(view);
        }
        return baseEmptyView;
    }

    @Override
    public HeadView getBaseHeadView() {
        if (baseHeadView == null) {
            View view = viewStubBaseHead.inflate();
            baseHeadView = new HeadView(view);
        }
        return baseHeadView;
    }


}
