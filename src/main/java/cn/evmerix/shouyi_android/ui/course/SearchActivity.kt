/*
 * Search entry screen that keeps recent search terms as a JSON string array in shared preferences
 * under the key held in historySP. A search starts from the keyboard's search action or from
 * iv_search and opens SearchResultNewActivity with the typed text. The term then moves to the
 * front of the history, which is trimmed to 10 entries and saved. historyList is the in-memory
 * copy loaded in initView. setLables redraws the labels and shows or hides the delete icon and
 * text1 to match. Tapping a label reopens results for that term, and iv_delete wipes the whole
 * history.
 */
package cn.evmerix.shouyi_android.ui.course

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.base.util.SPUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.shouyi_android.R

import com.donkingliang.labels.LabelsView

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseHeadActivity() {

    // The preferences key under which the JSON history array is stored.
    var historySP = "historySP"
    // Stays null until initView loads it. putHistory and both clearHistory methods load it
    // themselves if it is still null.
    private var historyList: MutableList<String>? = null

    val layoutId: Int
        get() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        init(savedInstanceState)
    }

    /**
     * init:初始化
     *
     * @param savedInstanceState
     */
    fun init(savedInstanceState: Bundle?) {
        // initView runs first, so the history is loaded before the header and the search button
        // are set up.
        initView()
        initHead()
        initListener()
    }

    /***
     * initHead:初始化头部
     */
    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { this@SearchActivity.finish() })
        baseHeadView.showTitle("")
        setStatusBarLightMode()
    }

    //初始化视图
    private fun initView() {
        // Returning true consumes the search action. Any other IME action returns false and is
        // left to the default handling.
        etSearch!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }

        // Every read of the history property parses the stored JSON again, so this assignment
        // takes a fresh list.
        historyList = history
        setLables()
        iv_delete!!.setOnClickListener {
            clearHistory()
            setLables()
        }
    }

    /**
     * 搜索
     */
    private fun search() {
        // When StringUtils.isEmpty reports the field as empty, nothing is opened or saved.
        if (!StringUtils.isEmpty(etSearch!!.text.toString())) {
            SearchResultNewActivity.start(mContext, etSearch!!.text.toString())
            putHistory(etSearch!!.text.toString() + "")
            setLables()
        }
    }

    private fun setLables() {
        // A null list counts as size 0, so the delete icon and text1 are hidden.
        if (historyList?.size ?: 0 > 0) {
            iv_delete!!.visibility = View.VISIBLE
            text1!!.visibility = View.VISIBLE
        } else {
            iv_delete!!.visibility = View.GONE
            text1!!.visibility = View.GONE
        }
        if (null != lv_labe) {
            // The label text is the history string itself.
            lv_labe!!.setLabels(historyList, LabelsView.LabelTextProvider<String> { label, position, `data` -> `data` })
        }

        if (null != lv_labe) {
            // The term is looked up in historyList by position when the label is clicked, so it
            // reflects the list as it is at that moment.
            lv_labe!!.setOnLabelClickListener { label, data, position ->
                SearchResultNewActivity.start(mContext, historyList?.get(position) ?: "")
            }
        }
    }


    private val history: MutableList<String>
        get() {
            // "[]" is the default when nothing has been stored yet, which yields an empty list on
            // first use.
            val list = GsonUtil.fromJsonArray<String>(SPUtils.getSp(this, historySP, "[]") as String?, String::class.java) as List<String>?
            return list as MutableList<String>
        }

    private fun putHistory(history: String) {
        if (historyList == null) {
            historyList = this.history
        }
        // For example, searching b with history [a, b, c] gives [b, a, c]. Adding a new term to 10
        // entries puts it first and drops the last, leaving 10.
        if (historyList!!.contains(history)) {
            historyList!!.remove(history)
            historyList!!.add(0, history)
        } else {
            historyList!!.add(0, history)
            while (historyList!!.size > 10) {
                historyList!!.removeAt(historyList!!.size - 1)
            }
        }
        // The whole list is written back as JSON after every change.
        SPUtils.setSP(this, historySP, GsonUtil.objectToJson(historyList))
    }

    /**
     * initListener:初始化监听事件
     */
    private fun initListener() {
        iv_search!!.setOnClickListener { search() }
    }

    // Removes a single term, loading the list first if needed, then saves the result.
    private fun clearHistory(history: String) {
        if (historyList == null) {
            historyList = this.history
        }
        historyList!!.remove(history)
        SPUtils.setSP(this, historySP, GsonUtil.objectToJson(historyList))
    }

    /**
     * 清空搜索记录
     */
    private fun clearHistory() {
        if (historyList == null) {
            historyList = this.history
        }
        // Clearing and then saving stores an empty JSON array, so a reload also finds no history.
        historyList!!.clear()
        SPUtils.setSP(this, historySP, GsonUtil.objectToJson(historyList))
    }
}
