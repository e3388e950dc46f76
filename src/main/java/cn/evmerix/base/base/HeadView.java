/*
 * Wraps a header layout without a toolbar. The constructor looks up the back buttons, the title,
 * the right buttons, the divider and the header area once, and the methods set their content,
 * listeners and visibility. The constructor changes no visibility, so each control keeps its
 * layout state until a show or hide method runs. Show methods affect only the control they name,
 * except replaceRightButton, which swaps between the text and image right buttons.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.evmerix.base.R;

public class HeadView {
    private ImageButton headBackButton;
    private TextView headTitle;
    private Button headRightButton;
    private ImageButton HeadRightImageButton2;
    private ImageButton HeadRightImageButton;
    private RelativeLayout headArea;
    private View headDivideLine;
    private TextView headBackTextButton;

    private void findViews(View view) {
        // Each lookup is cast to the widget type the methods use; an id absent from the passed
        // view leaves its field null, and the first method touching it throws
        // NullPointerException.
        headBackButton = (ImageButton) view.findViewById(R.id.headBackButton);
        headTitle = (TextView) view.findViewById(R.id.headTitle);
        headRightButton = (Button) view.findViewById(R.id.headRightButton);
        HeadRightImageButton2 = (ImageButton) view.findViewById(R.id.HeadRightImageButton2);
        HeadRightImageButton = (ImageButton) view.findViewById(R.id.HeadRightImageButton);
        headDivideLine = view.findViewById(R.id.head_divide_line);
        headArea = (RelativeLayout) view.findViewById(R.id.headArea);
        headBackTextButton = (TextView) view.findViewById(R.id.headBackTextButton);
    }

    //以下为返回方法
    public ImageButton getHeadBackButton() {
        return headBackButton;
    }

    public ImageButton getHeadRightImageButton2() {
        return HeadRightImageButton2;
    }

    public ImageButton getHeadRightImageButton() {
        return HeadRightImageButton;
    }

    //以下方法为显示或隐藏文字返回按钮
    public void showHeadBackTxtButton() {
        // Only visibility changes here; the text and listener come from the showBackButton(String,
        // ...) overloads.
        headBackTextButton.setVisibility(View.VISIBLE);
    }

    public void hideHeadBackTxtButton() {
        headBackTextButton.setVisibility(View.GONE);
    }

    public TextView getHeadBackTxtButton(){
        return headBackTextButton;
    }

    public HeadView(View view) {
        findViews(view);
    }

    /**
     * 显示headView
     */
    public void showBaseHead() {
        headArea.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏headView
     */
    public void hideBaseHead() {
        // Hides headArea as a whole while child visibilities are kept, so showing it again
        // restores the previous buttons.
        headArea.setVisibility(View.GONE);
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
     * headTitle,显示标题，可以设置颜色，
     *
     * @param text
     * @param resColor
     */
    public void showTitle(String text, int resColor, Context context) {
        // resColor is a color resource id resolved through the given context, not a color value.
        headTitle.setTextColor(ContextCompat.getColor(context, resColor));
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
    }

    /**
     * headTitle,显示标题，右侧带图标
     *
     * @param text
     * @param iconRes  R.drawable.  (标题右侧图标）
     * @param drawablePadding 图标与文字的间距
     */
    public void showTitle(String text, Context context, int iconRes, int drawablePadding, View.OnClickListener onClicklistener) {
        // 将资源文件中的图片变成一个drawable
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        // 确定drawable的边界（左上右下），如果不写这行代码，图片不会显示出来
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Puts the icon to the right of the text and clears the left, top and bottom slots.
        headTitle.setCompoundDrawables(null, null, drawable, null);
        // drawablePadding is in pixels.
        headTitle.setCompoundDrawablePadding(drawablePadding);
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
        // The listener goes on the whole title view, so a tap on the text or the icon triggers it.
        headTitle.setOnClickListener(onClicklistener);
    }

    /**
     * 获得当前的标题栏
     *
     * @return
     */
    public String getTitle() {
        // Returns whatever text the view holds, including text set by the layout.
        return headTitle.getText().toString();
    }

    /**
     * HeadView
     * 显示返回按钮（传统方式）
     *
     * @param listener
     */
    public void showBackButton(View.OnClickListener listener) {
        // Only the image back button is shown; the text back button is left as it is.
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
     * HeadView
     * 显示返回按钮,可设置文本
     *
     * @param text
     * @param listener
     */
    public void showBackButton(String text, View.OnClickListener listener) {
        // Uses the text back button and leaves the image back button untouched, so both can end up
        // visible together.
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
        // color here is a resolved color value, unlike the resource id taken by the color overload
        // of showHeadRightButton.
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
        // color is a resource id resolved with the context before it is applied.
        headRightButton.setTextColor(ContextCompat.getColor(context, color));
        headRightButton.setText(text);
    }

    public void showHeadRightImageButton(int res, View.OnClickListener listener) {
        // The listener and image go on the first right image button; HeadRightImageButton2 has its
        // own method.
        HeadRightImageButton.setOnClickListener(listener);
        HeadRightImageButton.setVisibility(View.VISIBLE);
        HeadRightImageButton.setImageResource(res);
    }

    /**
     * HeadView
     * 显示第二右边按钮
     *
     * @param resId
     * @param listener
     */
    public void showHeadRightImageButton2(int resId, View.OnClickListener listener) {
        HeadRightImageButton2.setOnClickListener(listener);
        HeadRightImageButton2.setVisibility(View.VISIBLE);
        HeadRightImageButton2.setImageResource(resId);
    }

    /**
     * 替换右边btn
     *
     * @param type     0 为文本按钮，其他为图片按钮
     * @param text
     * @param res      图片资源，如果type为0，则该参数无效
     * @param color
     * @param context
     * @param listener
     */
    public void replaceRightButton(int type, String text, int res, @ColorRes int color, Context context, View.OnClickListener listener) {
        // Example: type 0 hides the image button and shows text in the color resource. Type 1, or
        // any other value, hides the text button and shows res, ignoring text, color and context.
        // HeadRightImageButton2 is never touched.
        if (type == 0) {
            HeadRightImageButton.setVisibility(View.GONE);
            headRightButton.setOnClickListener(listener);
            headRightButton.setVisibility(View.VISIBLE);
            headRightButton.setTextColor(ContextCompat.getColor(context, color));
            headRightButton.setText(text);
        } else {
            headRightButton.setVisibility(View.GONE);
            HeadRightImageButton.setOnClickListener(listener);
            HeadRightImageButton.setVisibility(View.VISIBLE);
            HeadRightImageButton.setImageResource(res);
        }
    }

    /**
     * 更改headView背景
     *
     * @param resId
     */
    public void changeHeadBackground(int resId) {
        // resId can be any drawable resource, including a color resource, since
        // setBackgroundResource resolves it as a drawable.
        headArea.setBackgroundResource(resId);
    }

    //默认主题样式
    public void changeThemeStyle() {
        // Applies the primary color background, a white title and the default back icon, and hides
        // the divider; the right buttons and the text back button keep their colors.
        changeHeadBackground(R.color.colorPrimary);
        changeTitleTextColor(Color.WHITE);
        headBackButton.setImageResource(R.drawable.nav_icon_back);
        hideDivideLine();
    }

    /**
     * 更改标题颜色
     *
     * @param color
     */
    public void changeTitleTextColor(int color) {
        // color is a resolved color value such as Color.WHITE, not a resource id.
        headTitle.setTextColor(color);
    }

    /**
     * 更改右边按钮文字颜色
     *
     * @param color
     */
    public void changeTitleRightTextColor(int color) {
        // Changes the text color of headRightButton, the right text button; the title keeps its
        // color.
        headRightButton.setTextColor(color);
    }

    /**
     * 隐藏分割线
     */
    public void hideDivideLine() {
        headDivideLine.setVisibility(View.GONE);
    }

    /**
     * 显示分割线
     */
    public void showDivideLine() {
        headDivideLine.setVisibility(View.VISIBLE);
    }
}
