/*
 * Wraps an inflated empty-state layout: a frame holding an image, a text and a reload button. The
 * constructor hides the frame, the image and the button, so nothing shows until a show method
 * runs. The set methods only change content, while the show methods also make the frame visible.
 */
package cn.evmerix.base.base;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.R;

public class EmptyView {
    private FrameLayout baseEmptyArea;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private Button baseReload;

    private void findViews(View view) {
        baseEmptyArea = (FrameLayout) view.findViewById(R.id.base_empty_area);
        emptyImageView = (ImageView) view.findViewById(R.id.emptyImageView);
        emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        baseReload = (Button) view.findViewById(R.id.base_reload);
    }

    public EmptyView(View view) {
        findViews(view);
        // Text visibility is left as the layout defines it.
        emptyImageView.setVisibility(View.GONE);
        baseReload.setVisibility(View.GONE);
        baseEmptyArea.setVisibility(View.GONE);
    }
    public void showEmptyView() {
        baseEmptyArea.setVisibility(View.VISIBLE);
    }

    public View getBaseEmptyView(){
        return baseEmptyArea;
    }

    public void hideEmptyView() {
        baseEmptyArea.setVisibility(View.GONE);
    }

    //设置点击某处可重新加载
    public void setReloadOnClick(View.OnClickListener listener) {
        // The listener covers the whole frame, not only the reload button, which keeps any
        // listener given through setButton.
        baseEmptyArea.setOnClickListener(listener);
    }

    //如果已设置重新加载点击事件，通过这句话可以清除
    public void cleanReloadOnClick() {
        baseEmptyArea.setOnClickListener(null);
    }

    //隐藏重新加载按钮
    public void hideButton() {
        baseReload.setVisibility(View.GONE);
    }

    //显示重新加载按钮
    public void setButton() {
        baseReload.setVisibility(View.VISIBLE);
    }

    //重置重新加载按钮的样式和监听
    public void setButton(int drawable, int color, View.OnClickListener listener) {
        // drawable is a resource id; color is a resolved color value, not a resource id.
        baseReload.setVisibility(View.VISIBLE);
        baseReload.setBackgroundResource(drawable);
        baseReload.setTextColor(color);
        baseReload.setOnClickListener(listener);
    }

    /**
     * 设置没有数据时的图片、提示语，并显示空白View
     *
     * @param resImg
     * @param str
     */
    public void showEmptyView(int resImg, String str) {
        // Fills the image and the text, then shows the frame through showEmptyView().
        emptyTextView.setText(str);
        emptyImageView.setImageResource(resImg);
        emptyImageView.setVisibility(View.VISIBLE);
        showEmptyView();
    }

    /**
     * 设置没有数据时需要设置的图片、 提示语
     *
     * @param resImg
     * @param str
     */
    public void setEmptyView(int resImg, String str) {
        emptyTextView.setText(str);
        emptyImageView.setImageResource(resImg);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置没有数据时需要设置的图片、 提示语及其颜色
     *
     * @param resImg
     * @param str
     * @param color
     */
    public void setEmptyView(int resImg, String str,int color) {
        // color is a resolved color value applied to the text only.
        emptyTextView.setText(str);
        emptyTextView.setTextColor(color);
        emptyImageView.setImageResource(resImg);
        emptyImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置控件的背景颜色
     * @param color
     */
    public void setEmptyViewBackground(int color){
        baseEmptyArea.setBackgroundColor(color);
    }
    /**
     * 设置没有数据的提示语
     * @param str
     */
    public void setEmptyViewText(String str) {
        emptyTextView.setText(str);
        // Unlike the other setters, this also forces the text visible; the image is left as it is.
        emptyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示没有数据的图片
     */
    public void shwoEmptyView(int resImg) {
        // Shows the image and the frame but leaves the current text unchanged.
        emptyImageView.setImageResource(resImg);
        emptyImageView.setVisibility(View.VISIBLE);
        showEmptyView();
    }
}
