/*
 * Base class for a bottom sheet dialog fragment. onCreate stores the layout id and style.
 * onCreateView records the host activity in mContext, inflates the layout and passes a ViewHolder
 * to convertView. onStart can first expand the sheet, then sets window height, dim and alpha from
 * fields that the chained setters store. show adds the fragment under the fixed tag "dialog" and
 * skips the add while the manager already holds any fragment with that tag.
 */
package cn.evmerix.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.R;
import cn.evmerix.base.util.CommonUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * BottomSheetDialogFragment基类
 */

public abstract class BaseNiceBottomDialog extends BottomSheetDialogFragment {

    protected RecyclerView.Adapter mAdapter;

    private float dimAmount = 0.5f;  //背景灰色深度,[0-1]
    /**
     * 0 means wrap content and -1 means match parent; any other value, negative or not, is
     * converted from dp.
     */
    private int height;              //弹出界面高度
    private float alpha = 1f;        //透明度[0-1]
    /**
     * Every instance uses the same value, so a shown instance of any subclass blocks show for the
     * others in the same manager.
     */
    private String ADD_TAG = "dialog";

    public abstract int setLayoutRes();//设置正在显示的layout
    public abstract boolean isExpanded();//是否以完全打开的状态显示弹出界面
    public abstract void convertView(ViewHolder holder, BaseNiceBottomDialog dialog);//基本界面的设置
    public abstract Context setContext();//设置context
    @LayoutRes
    protected int layoutId;
    protected Context mContext;
    /**
     * Set only when isExpanded is true and the sheet view is found.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    protected boolean defaultStyle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutId = setLayoutRes();
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog); //无标题样式
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isExpanded()){
            // The cast relies on getDialog returning the BottomSheetDialog that
            // BottomSheetDialogFragment creates. The sheet container is found by the Material id
            // design_bottom_sheet.
            FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        // Runs after the optional expansion, whether or not the sheet was found.
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity is stored on each view creation; mContext stays null until this first
        // runs.
        mContext = getActivity();
        View mView = inflater.inflate(this.layoutId, container, false);
        convertView(ViewHolder.create(mView), this);
        return mView;
    }

    //设置窗口参数
    private void initParams(){
        Window window = getDialog().getWindow();
        if(null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            switch (height){
                case 0:
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.height = (int) CommonUtil.convertDpToPixel(height, getContext());
                    break;
            }
            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public BaseNiceBottomDialog setHeight(int height){
        this.height = height;
        return this;
    }

    public BaseNiceBottomDialog setDimAmount(float dimAmount){
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceBottomDialog setAlpha(float alpha){
        this.alpha = alpha;
        return  this;
    }

    public void show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        // The isAdded check covers this instance, and the tag lookup covers other instances.
        if (this.isAdded() || findFragment(manager) != null) {
            return;
        }
        ft.add(this, ADD_TAG);
        // Plain commit throws IllegalStateException if the manager's state is already saved.
        ft.commit();
    }

    private Fragment findFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(ADD_TAG);
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the superclass dismiss are printed instead of thrown.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
