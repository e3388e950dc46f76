/*
 * Declares what a base screen offers subclasses: loading, empty and toolbar wrappers, plus page
 * background setters taking a resource id or a color value.
 */
package cn.evmerix.base.base;

public interface IBasebarHead {
    /**
     * 获取基础进度弹框View
     *
     * @return
     */
    LoadingView getBaseLoadingView();

    /**
     * 获取空白View
     *
     * @return
     */
    EmptyView getBaseEmptyView();

    /**
     * 获取导航View
     *
     * @return
     */
    ToolbarHeadView getBaseHeadView();

    /**
     * 设置页面背景图
     */
    void setActivityBackground(int ResId);

    /**
     * 设置页面背景色
     */
    void setActivityBackgroundColor(int color);
}
