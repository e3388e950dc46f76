/*
 * Declares getters for a page's loading view, empty view and head view, so callers can use any
 * implementing screen through one type.
 */
package cn.evmerix.base.base;

public interface IBaseHead {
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
    HeadView getBaseHeadView();
}
