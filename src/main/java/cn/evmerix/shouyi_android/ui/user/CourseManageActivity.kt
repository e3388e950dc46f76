/*
 * Shows one program's course list, lets its owner rename or delete the program, and lets the owner
 * delete single courses. The start helper packs the program id, author id, title and a
 * write-center flag into the intent, and onCreate reads them back. onCreate builds the list before
 * the header, shows a loading view, and then calls firstLoad. firstLoad and loadMore choose
 * between two repository queries based on the write-center flag. Each change that succeeds posts
 * UpdateProgramEvent so other screens can refresh. After a deletion, the screen either reloads or
 * closes.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.feed.CreateProgram
import cn.evmerix.data.data.bean.social.DynamicBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.CourseManageAdapter
import cn.evmerix.shouyi_android.dialog.AlertDialog
import cn.evmerix.shouyi_android.dialog.CourseDeleteDialog
import cn.evmerix.shouyi_android.dialog.EditRatioDialog
import cn.evmerix.shouyi_android.dialog.ProgramEditDialog
import cn.evmerix.shouyi_android.event.UpdateProgramEvent
import cn.evmerix.shouyi_android.toast
import cn.evmerix.view.divideritemdecoration.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_course_manage.*

import org.greenrobot.eventbus.EventBus

class CourseManageActivity : BaseListLoadMoreActivity<DynamicBean>() {

    /**
     * Created in initList. initHead calls showMore on it through a safe call, so it must exist
     * before initHead runs, or the more-button setting is silently skipped.
     */
    var adapter: CourseManageAdapter? = null

    private var mSocialRepository: SocialRepository? = null
    /**
     * Holds the userId extra, or -1 if the extra is missing. It is set in onCreate before any
     * load, so the let blocks in firstLoad and loadMore see a value.
     */
    private var mAuthorId: Int? = null
    /**
     * Holds the plazaId extra, or -1 if missing. The same id is used for the list queries, for
     * renaming and for deleting the program.
     */
    private var mPlazaId: Int = 0
    private var mTitle: String? = null
    /**
     * Stays null when no account is logged in. initHead treats null as a viewer who cannot edit.
     */
    private var mUserBean: UserBean? = null
    /**
     * When true, the list comes from getMyCourseList; otherwise it comes from courseList. Both
     * take the same arguments.
     */
    private var mIsWriteCenter: Boolean = false

    companion object {
        /**
         * The extra keys written here must match the keys read in onCreate. Otherwise the defaults
         * apply (-1 ids, null title, false flag).
         */
        fun start(context: Context, plazaId: Int, userId: Int, title: String, isWriteCenter: Boolean) {
            val intent = Intent(context, CourseManageActivity::class.java)
            intent.putExtra("plazaId", plazaId)
            intent.putExtra("userId", userId)
            intent.putExtra("title", title)
            intent.putExtra("isWriteCenter", isWriteCenter)
            context.startActivity(intent)
        }
    }

    /**
     * 初始化默认参数和视图
     *
     * @param savedInstanceState 数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_manage)

        mAuthorId = intent.getIntExtra("userId", -1)
        mPlazaId = intent.getIntExtra("plazaId", -1)
        mTitle = intent.getStringExtra("title")
        mIsWriteCenter = intent.getBooleanExtra("isWriteCenter", false)
        mSocialRepository = SocialRepository()

        if (AccountRepository.isLogin()) {
            mUserBean = AccountRepository.getUser()
        }

        // initList must run before initHead, because initHead uses the adapter that initList
        // creates.
        initList()
        initHead()

        // The loading view shown here is hidden only in the load callback's onComplete, which is
        // registered in initList.
        baseLoadingView.showLoading()
        firstLoad()
    }

    /**
     * 头部初始化
     */
    private fun initHead() {
        if (mUserBean == null) {
            baseHeadView.showTitle(mTitle)
            adapter?.showMore(false)
        } else {
            // Edit controls appear only when the logged-in user's id equals the author id from the
            // intent. For example, author 12 and user 12 show the edit icon and the item more
            // buttons, while user 7 gets a plain title.
            if (mAuthorId == mUserBean?.id ) {
                adapter?.showMore(true)
                baseHeadView.showTitle(mTitle, mContext, R.drawable.ic_personal_center_edit_yellow, 8, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The edit icon opens a menu whose two entries lead to the rename dialog
                        // or the delete confirmation.
                        ProgramEditDialog().setOnMenuListener(object : ProgramEditDialog.OnMenuListener {

                            override fun onEdit() {
                                upDateTitleProgram()
                            }

                            override fun onDelete() {
                                deleteProgram()
                            }
                        }).show(supportFragmentManager)
                    }
                })
            } else {
                baseHeadView.showTitle(mTitle)
                adapter?.showMore(false)
            }
        }

        baseHeadView.showBackButton(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        setWindowColor(R.color.white)
    }

    /**
     * 修改专栏名称
     */
    internal fun upDateTitleProgram() {
        // The setters are chained with safe calls, so if one returns null, the rest of the chain,
        // including show, is skipped.
        EditRatioDialog()
                .setTitle("修改名称")
                ?.setHint("请输入名称")
                ?.setMaxLength(30)
                ?.setListener(object : EditRatioDialog.OnListener {

                    override fun onConfirmButton(dialog: BaseDialog, content: String) {
                        dialog.dismiss()
                        // Only the name is set on the request. The program is addressed by
                        // mPlazaId.
                        val createProgram = CreateProgram()
                        createProgram.name = content
                        mSocialRepository?.upDateProgram(mPlazaId, createProgram, object : DataCallBack<EmptyBean> {
                            override fun onSuccess(data: EmptyBean?) {
                                toast("已更新")
                                // After success, the header takes the new name directly instead of
                                // reloading it.
                                baseHeadView.showTitle(content)
                                EventBus.getDefault().post(UpdateProgramEvent())
                            }

                            override fun onError(response: ApiErrorBean?) {
                                // Failures only show the server's message. The header keeps the
                                // old title.
                                toast(response?.info)
                            }

                            override fun onComplete() {

                            }
                        })
                    }

                    override fun onCancelButton(dialog: BaseDialog, content: String) {
                        dialog.dismiss()
                    }
                })
                ?.show(supportFragmentManager)
    }

    /**
     * 删除专栏
     */
    internal fun deleteProgram() {
        AlertDialog()
                .setContent("该专栏和专栏下的所有课程将被删除，且不可恢复？")
                .setLeftButton("取消", object : AlertDialog.LeftListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                })
                .setRightButton("确定", object : AlertDialog.RightListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()
                        // Deletion runs only after the confirm button. The cancel button just
                        // closes the dialog.
                        mSocialRepository?.deleteProgram(mPlazaId, object : DataCallBack<EmptyBean> {
                            override fun onSuccess(data: EmptyBean?) {
                                EventBus.getDefault().post(UpdateProgramEvent())
                                toast("已删除")
                                // The program no longer exists, so the screen closes after
                                // notifying listeners.
                                finish()
                            }

                            override fun onError(response: ApiErrorBean?) {
                                toast(response?.info)
                            }

                            override fun onComplete() {

                            }
                        })
                    }
                }).init().show(supportFragmentManager)
    }

    /**
     * 显示空视图
     */
    private fun showEmptyView() {
        // The empty placeholder and the refresh layout are never visible together. This method and
        // hideEmptyView swap them.
        ll_default.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    /**
     * 隐藏空视图
     */
    private fun hideEmptyView() {
        ll_default.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * 初始化列表
     */
    private fun initList() {
        val layoutManager = LinearLayoutManager(mContext)
        ry_view.layoutManager = layoutManager
        adapter = CourseManageAdapter(mContext, ry_view)
        ry_view.adapter = adapter
        // Adds spacing between items: 20dp converted to pixels for the current screen density.
        ry_view.addItemDecoration(SpaceItemDecoration(0, CommonUtil.convertDpToPixel(20f, mContext).toInt()))

        setRefreshLayout(swipeRefreshLayout)
        setLoadMoreAdapter(adapter)
        // Automatic empty handling is turned off. The load callback below switches to ll_default
        // itself.
        setAutoEmptyView(false)

        setLoadCallback(object : DataListCallBack<DynamicBean> {
            override fun onSuccess(data: ListData<DynamicBean>?) {

                // A null result or null list counts as size 0 and shows the empty view. For
                // example, a list of 3 items hides it.
                val size = data?.list?.size?:0
                if (size > 0) {
                    hideEmptyView()
                } else {
                    showEmptyView()
                }
            }

            override fun onError(response: ApiErrorBean?) {

            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }
        })

        // Tapping an item's more control opens a menu. Its delete entry then asks for
        // confirmation, so a course is deleted only after two steps.
        adapter?.setListener(object : CourseManageAdapter.OnListener {
            override fun onListener(courseId: Int) {
                CourseDeleteDialog().setOnMenuListener(object : CourseDeleteDialog.OnMenuListener {
                    override fun onDelete() {
                        deleteCourseDelete(courseId)
                    }
                }).show(supportFragmentManager)
            }
        })
    }

    /**
     * 删除课程
     */
    internal fun deleteCourseDelete(courseId: Int) {
        AlertDialog()
                .setContent("该课程将被删除，且不可恢复？")
                .setLeftButton("取消", object : AlertDialog.LeftListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                })
                .setRightButton("确定", object : AlertDialog.RightListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()
                        mSocialRepository?.deleteCourse(courseId, object : DataCallBack<EmptyBean> {
                            override fun onSuccess(data: EmptyBean?) {
                                EventBus.getDefault().post(UpdateProgramEvent())
                                toast("已删除")
                                // The list reloads from the first page after a deletion, so the
                                // removed course disappears.
                                firstLoad()
                            }

                            override fun onError(response: ApiErrorBean?) {
                                toast(response?.info)
                            }

                            override fun onComplete() {

                            }
                        })
                    }
                }).init().show(supportFragmentManager)
    }

    /**
     * 首次加载数据
     */
    override fun firstLoad() {
        // The base class's firstLoad runs before the request, which then uses the current
        // pageNumber and pageLength.
        super.firstLoad()
        if (mIsWriteCenter) {
            // The result goes to firstLoadCallback, and loadMore sends its results to
            // loadMoreCallback. The base class tells first loads and appended pages apart by which
            // callback is used.
            mAuthorId?.let { mSocialRepository?.getMyCourseList(mPlazaId, it, pageNumber, pageLength, firstLoadCallback) }
        } else {
            mAuthorId?.let { mSocialRepository?.courseList(mPlazaId, it, pageNumber, pageLength, firstLoadCallback) }
        }
    }

    /**
     * 加载更多数据
     */
    override fun loadMore() {
        // Uses the same query choice as firstLoad, so following pages come from the same source as
        // the first page.
        if (mIsWriteCenter) {
            mAuthorId?.let { mSocialRepository?.getMyCourseList(mPlazaId, it, pageNumber, pageLength, loadMoreCallback) }
        } else {
            mAuthorId?.let { mSocialRepository?.courseList(mPlazaId, it, pageNumber, pageLength, loadMoreCallback) }
        }
    }

    /**
     * 退出页面的处理
     */
    override fun onDestroy() {
        super.onDestroy()
        // The repository is released after the base class finishes its own teardown.
        mSocialRepository?.onDestroy()
    }
}
