package cn.evmerix.base.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import cn.evmerix.base.R;

/**
 * Fragment twin of BaseHeadActivity: setContentView puts the page into the contentArea of
 * base_head_fragment, whose loading and empty stubs are inflated on first request.
 */
public class BaseHeadFragment extends BaseFragment {

    //加载界面
    private ViewStub viewStubBaseLoading;

    //空布局
    private ViewStub viewStubBaseEmpty;

    //空布局的加载信息
    private EmptyView baseEmptyView;

    //加载界面
    private LoadingView baseLoadingView;

    /**
     * Returns the frame that holds the page; onCreateView returns it.
     */
    public View setContentView(View content) {
        View root = LayoutInflater.from(content.getContext()).inflate(R.layout.base_head_fragment, null);
        FrameLayout contentArea = (FrameLayout) root.findViewById(R.id.contentArea);
        // Index 0 keeps the loading and empty stubs above the page.
        contentArea.addView(content, 0);
        viewStubBaseLoading = (ViewStub) root.findViewById(R.id.view_stub_base_loading);
        viewStubBaseEmpty = (ViewStub) root.findViewById(R.id.view_stub_base_empty);
        // A new view (for example after the view was destroyed in a ViewPager) gets new stubs.
        baseLoadingView = null;
        baseEmptyView = null;
        return root;
    }

    public LoadingView getBaseLoadingView() {
        if (baseLoadingView == null) {
            baseLoadingView = new LoadingView(viewStubBaseLoading.inflate());
        }
        return baseLoadingView;
    }

    public EmptyView getBaseEmptyView() {
        if (baseEmptyView == null) {
            baseEmptyView = new EmptyView(viewStubBaseEmpty.inflate());
        }
        return baseEmptyView;
    }
}
