/*
 * Binds one column entry in a collection list: cover image, name, play count, formatted date and a
 * selection marker. The visibility of the count, date and marker is set by three methods that
 * overwrite each other, so whichever of setChooseType, showChoose or isCreate runs last decides
 * what shows.
 */
package cn.evmerix.shouyi_android.view.itemColumnsCollectionView

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.view.ImageLoaderHelper

import kotlinx.android.synthetic.main.item_columns_collection_view.view.*

class ItemColumnsCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_columns_collection_view, this)
    }

    // In choose mode the marker is INVISIBLE rather than GONE, so it keeps its layout space until
    // showChoose makes it visible; leaving choose mode removes it entirely.
    fun setChooseType(isChoose: Boolean) {
        if (isChoose) {
            tv_play_number.visibility = GONE
            tv_date.visibility = GONE
            ivChoose.visibility = INVISIBLE
        } else {
            tv_play_number.visibility = VISIBLE
            tv_date.visibility = VISIBLE
            ivChoose.visibility = GONE
        }
    }

    fun setCover(url: String?) {
        ImageLoaderHelper.loadImage(context, url, iv_img, R.drawable.bg_default_index)
    }

    fun setColumnName(name: String?) {
        tv_column_name.text = name
    }

    fun setSendNumber(playNumber: Int) {
        tv_play_number.text = playNumber.toString()
    }

    fun setDate(date: Long) {
        tv_date.text = DateUtils.formatDate(date)
    }

    fun showChoose(choose: Boolean) {
        if (choose) {
            ivChoose.visibility = VISIBLE
        } else ivChoose.visibility = GONE
    }

    // Toggles only the count and date, leaving the choose marker as earlier calls set it.
    fun isCreate(isCreate: Boolean) {
        if (isCreate) {
            tv_play_number.visibility = VISIBLE
            tv_date.visibility = VISIBLE
        } else {
            tv_play_number.visibility = GONE
            tv_date.visibility = GONE
        }
    }
}
