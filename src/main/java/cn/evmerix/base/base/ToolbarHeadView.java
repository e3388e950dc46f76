/*
 * Wraps an inflated toolbar header, binding its Toolbar, title, back buttons and right buttons
 * once in the constructor and offering setters for text, colors, listeners and visibility.
 * BaseHeadBarActivity builds one from its head stub, installs getToolbar() as the support action
 * bar, pads it for the status bar and then hands it to callers. Overloads taking a Context expect
 * a color resource id; the others take a resolved color value. No method here hides a control, and
 * the constructor changes no visibility.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.evmerix.base.R;

public class ToolbarHeadView {
    private ImageButton headBackButton;
    private TextView headTitle;
    private Button headRightButton;
    private ImageButton HeadRightImageButton2;
    private ImageButton HeadRightImageButton;
    private Toolbar mToolbarHead;
    private TextView headBackTextButton;

    public ToolbarHeadView(View view) {
        findViews(view);
    }

    private void findViews(View view) {
        // No cast is needed because findViewById is generic here; a missing id leaves the field
        // null.
        mToolbarHead = view.findViewById(R.id.toolbarHead);
        headBackButton = (ImageButton) view.findViewById(R.id.headBackButton);
        headTitle = (TextView) view.findViewById(R.id.headTitle);
        headRightButton = (Button) view.findViewById(R.id.headRightButton);
        HeadRightImageButton2 = (ImageButton) view.findViewById(R.id.HeadRightImageButton2);
        HeadRightImageButton = (ImageButton) view.findViewById(R.id.HeadRightImageButton);
        headBackTextButton = (TextView) view.findViewById(R.id.headBackTextButton);
    }

    /**
     * 获取Toolbar
     *
     * @return
     */
    public Toolbar getToolbar() {
        // BaseHeadBarActivity uses this to set the support action bar and the status bar padding,
        // so the layout must contain toolbarHead.
        return mToolbarHead;
    }

    /**
     * 获取返回按钮
     *
     * @return
     */
    public ImageButton getHeadBackButton() {
        // Exposed so callers can change the back button beyond what the show methods set, for
        // example hiding it again.
        return headBackButton;
    }

    /**
     * 获取第二个右按钮
     *
     * @return
     */
    public ImageButton getHeadRightImageButton2() {
        return HeadRightImageButton2;
    }

    /**
     * HeadView
     * 显示返回按钮（传统方式）
     *
     * @param listener
     */
    public void showBackButton(View.OnClickListener listener) {
        // Shows the image back button only; its icon comes from the layout unless the image
        // overload is used.
        headBackButton.setOnClickListener(listener);
        headBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * HeadView
     * 显示返回按钮,可设置图片
     *
     * @param image
     * @param listener
     */
    public void showBackButton(int image, View.OnClickListener listener) {
        headBackButton.setOnClickListener(listener);
        headBackButton.setImageResource(image);
        headBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * 获得当前的标题栏
     *
     * @return
     */
    public String getTitle() {
        return headTitle.getText().toString();
    }

    /**
     * headTitle,显示标题
     *
     * @param text
     */
    public void showTitle(String text) {
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
    }

    /**
     * 空实现
     *
     * @param titleResId
     */
    public void showTitle(int titleResId) {
    }

    /**
     * 设置标题栏颜色
     *
     * @param color 颜色，不是resId
     */
    public void setTitleColor(int color) {
        headTitle.setTextColor(color);
    }

    /**
     * 设置标题栏颜色
     *
     * @param colorId 颜色资源id
     * @param context
     */
    public void setTitleColor(int colorId, Context context) {
        headTitle.setTextColor(ContextCompat.getColor(context, colorId));
    }

    /**
     * HeadView
     * 显示返回按钮,可设置文本
     *
     * @param text
     * @param listener
     */
    public void showBackButton(String text, View.OnClickListener listener) {
        // Uses the text back button; the image back button keeps its visibility, so both can
        // appear at once.
        headBackTextButton.setOnClickListener(listener);
        headBackTextButton.setText(text);
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * HeadView
     * 显示返回按钮,可设置文本并设置字体颜色
     *
     * @param text
     * @param color
     * @param listener
     */
    public void showBackButton(String text, int color, View.OnClickListener listener) {
        headBackTextButton.setOnClickListener(listener);
        headBackTextButton.setText(text);
        headBackTextButton.setTextColor(color);
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * HeadView
     * 显示右边文字按钮
     *
     * @param text
     * @param listener
     */
    public void showHeadRightButton(String text, View.OnClickListener listener) {
        headRightButton.setOnClickListener(listener);
        headRightButton.setVisibility(View.VISIBLE);
        headRightButton.setText(text);
    }

    /**
     * HeadView
     * 显示右边文字按钮，可设置字体颜色
     *
     * @param text
     * @param color
     * @param context
     * @param listener
     */
    public void showHeadRightButton(String text, @ColorRes int color, Context context, View.OnClickListener listener) {
        headRightButton.setOnClickListener(listener);
        headRightButton.setVisibility(View.VISIBLE);
        // color is resolved from resources through context before it is applied.
        headRightButton.setTextColor(ContextCompat.getColor(context, color));
        headRightButton.setText(text);
    }

    /**
     * 显示右边ImageButton
     *
     * @param res
     * @param listener
     */
    public void showHeadRightImageButton(int res, View.OnClickListener listener) {
        // Only the first right image button has a show method here; HeadRightImageButton2 is
        // reached through its getter.
        HeadRightImageButton.setOnClickListener(listener);
        HeadRightImageButton.setVisibility(View.VISIBLE);
        HeadRightImageButton.setImageResource(res);
    }

    /**
     * 改变背景
     *
     * @param color 颜色，不是resId
     */
    public void changeBackground(int color) {
        // Colors the whole Toolbar, including any top padding BaseHeadBarActivity added for the
        // status bar.
        mToolbarHead.setBackgroundColor(color);
    }

    /**
     * 改变背景
     *
     * @param colorId 颜色资源id
     * @param context
     */
    public void changeBackground(int colorId, Context context) {
        // The color resource is resolved with ContextCompat before it is applied to the whole
        // Toolbar.
        mToolbarHead.setBackgroundColor(ContextCompat.getColor(context, colorId));
    }
}
