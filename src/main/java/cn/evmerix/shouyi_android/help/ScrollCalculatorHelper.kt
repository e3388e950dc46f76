/*
 * Autoplays videos in a RecyclerView, with the owner forwarding scroll events here. When scrolling
 * stops, the first fully visible player whose centre lies in the band starts. While scrolling, the
 * playing item is released once it leaves the visible range, except in full screen.
 */
package cn.evmerix.shouyi_android.help

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 列表自动播放：停止滚动后播放中间区域内完整可见的视频，滑出屏幕的视频释放
 * @param playId 列表项中播放器的id
 * @param rangeTop 播放区域上边界（屏幕坐标）
 * @param rangeBottom 播放区域下边界（屏幕坐标）
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view)
        }
    }

    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        val position = GSYVideoManager.instance().playPosition
        if (position >= 0 && (position < firstVisibleItem || position > lastVisibleItem)) {
            //全屏时继续播放
            val activity = view.context as? Activity
            if (activity != null && GSYVideoManager.isFullState(activity)) return
            //滑出屏幕，释放视频
            GSYVideoManager.releaseAllVideos()
        }
    }

    private fun playVideo(view: RecyclerView) {
        for (i in 0 until view.childCount) {
            val player = view.getChildAt(i).findViewById<StandardGSYVideoPlayer>(playId) ?: continue
            val rect = Rect()
            player.getLocalVisibleRect(rect)
            //只播放完整可见的视频
            if (rect.top != 0 || rect.bottom != player.height) continue
            val location = IntArray(2)
            player.getLocationOnScreen(location)
            val center = location[1] + player.height / 2
            // A 400 px player at screen y 300 has its centre at 500 and plays for a band of
            // 300..900; both bounds count.
            if (center in rangeTop..rangeBottom) {
                val state = player.currentState
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_NORMAL || state == StandardGSYVideoPlayer.CURRENT_STATE_ERROR) {
                    player.startPlayLogic()
                }
                // Returning on the first match starts at most one video per stop, and players in
                // states other than normal or error are left as they are.
                return
            }
        }
    }
}
