/*
 * Base class for a no-title dialog fragment whose window size, dim, opacity and cancel behavior
 * come from chained setters. onCreate takes the layout id from the subclass. onCreateView inflates
 * that layout and passes a ViewHolder to convertView. onStart applies the stored window values in
 * initParams, then calls bindView with a second ViewHolder over the same view. The setters only
 * store fields and take effect at the next onStart, so they should be called before the dialog is
 * shown.
 */
package cn.evmerix.base.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evmerix.base.R;
import cn.evmerix.base.util.CommonUtil;

/**
 * DialogFragment基类
 */

public abstract class BaseDialog extends DialogFragment {

    private View mView;
    /**
     * Copied into the window's dimAmount in initParams; 0.5 is the default.
     */
    private float dimAmount = 0.5f;  //背景灰色深度,[0-1]
    /**
     * width and height are codes, not plain sizes: 0 means wrap content, -1 and -2 mean different
     * things for each axis, and any other value is a dp size; margin is a dp gap on each side,
     * used only when width is -1.
     */
    private int width,height,margin; //界面宽高及边距
    private boolean showBottom;      //是否底部弹出
    private float alpha = 1f;        //透明度[0-1]
    private boolean outCancel = true;//是否点击空白取消

    public abstract int setLayoutRes();//设置正在显示的layout
    public abstract void convertView(ViewHolder holder, BaseDialog dialog);//基本界面的设置(已设置的view不需在bindView中获取)
    public abstract void bindView(ViewHolder holder, BaseDialog dialog);//对已设置完毕的view再次操作(如获取用户输入的内容)
    @LayoutRes
    protected int layoutId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so onCreateView can inflate the layout without calling the subclass
        // again.
        this.layoutId = setLayoutRes();
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog); //无标题样式
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(this.layoutId, container, false);
        // This holder's cache lives only for this call; bindView gets a fresh holder, so views it
        // needs are looked up again.
        convertView(ViewHolder.create(mView), this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initParams runs on every start, before bindView, so bindView sees the window after its
        // attributes are set.
        initParams();
        bindView(ViewHolder.create(mView), this);
    }

    //设置窗口参数
    private void initParams(){
        Window window = getDialog().getWindow();
        if(null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if(this.showBottom){
                params.gravity=Gravity.BOTTOM; //使dialog显示在底部
            }
            // For width -1, the margin is removed from both sides: if the margin converts to 48 px
            // on a 1080-px-wide screen, the width is 1080 - 96 = 984.
            switch (width){
                case 0:
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.width = getContext().getResources().getDisplayMetrics().widthPixels-((int) CommonUtil.convertDpToPixel(margin, getContext()))*2; //屏幕宽度减去两侧边距
                    break;
                case -2:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    params.width = (int) CommonUtil.convertDpToPixel(width, getContext());
                    break;
            }
            // The height codes are swapped relative to width: -1 is match parent and -2 is 65% of
            // the screen height, e.g. 2000 px gives 1300.
            switch (height){
                case 0:
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case -1:
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case -2:
                    params.height = (int)(getContext().getResources().getDisplayMetrics().heightPixels * 0.65);
                    break;
                default:
                    params.height = (int) CommonUtil.convertDpToPixel(height, getContext());
                    break;
            }
            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
        // Applied even when the window is null.
        setCancelable(outCancel); //是否响应点击外部返回
    }

    public BaseDialog setWidth(int width){
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height){
        this.height = height;
        return this;
    }

    public BaseDialog setMargin(int margin){
        this.margin = margin;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount){
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setAlpha(float alpha){
        this.alpha = alpha;
        return  this;
    }

    public BaseDialog setOutCancel(boolean outCancel){
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog showBottom(boolean showBottom){
        this.showBottom = showBottom;
        return this;
    }

    /**
     * If the fragment is already added, the transaction begun here is never committed. The tag is
     * the current time, so the tag check used by the bottom dialog does not apply here.
     * commitAllowingStateLoss allows showing after state is saved, but the add may then be lost.
     */
    public void show(FragmentManager manager){
        FragmentTransaction ft = manager.beginTransaction();
        if(this.isAdded()){
            return;
        }
        ft.add(this,String.valueOf(System.currentTimeMillis()))
          .commitAllowingStateLoss();
    }


    @Override
    public void dismiss() {
        // Exceptions from the superclass dismiss are printed instead of thrown.
        try {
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
