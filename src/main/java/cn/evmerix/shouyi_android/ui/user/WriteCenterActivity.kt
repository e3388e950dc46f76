/*
 * Runs a creator's writing-center screen: it loads the signed-in user's profile, their column
 * (program) list and overall statistics from the repositories, and sends taps to verification,
 * column creation, video upload and title editing. onCreate registers with EventBus and takes the
 * cached account user, then starts three asynchronous loads, and each callback fills in its own
 * views. mUserBean is the shared state: the profile and title-edit replies replace it, and every
 * creator or verification check in onClick reads it. Child screens that return RESULT_OK under a
 * request code make onActivityResult reload either the profile or the column list. EventBus events
 * also refresh the list or show the banner until onDestroy unregisters.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.data.bean.social.ProgramBean
import cn.evmerix.data.data.bean.social.TotalDataBean
import cn.evmerix.data.data.bean.user.TitleUpDateBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.adapter.ColumnListAdapter
import cn.evmerix.shouyi_android.dialog.EditUserTitleDialog
import cn.evmerix.shouyi_android.dialog.SelectVerifyDialog
import cn.evmerix.shouyi_android.event.ShowAuditRollingEvent
import cn.evmerix.shouyi_android.event.UpdateProgramEvent
import cn.evmerix.shouyi_android.event.UserInfoLoadSuccessEvent
import cn.evmerix.shouyi_android.ui.video.EditVideoActivity
import cn.evmerix.view.ImageLoaderHelper

import com.bilibili.photo.PhotoPickerHelper

import kotlinx.android.synthetic.main.activity_write_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 写作中心
 */
class WriteCenterActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Created in onCreate; because they are nullable, every call goes through ?. and silently does
     * nothing if they are unset.
     */
    private var mSocialRepository: SocialRepository? = null
    private var mUserRepository: UserRepository? = null

    private var mColumnListAdapter: ColumnListAdapter? = null

    /**
     * Starts as the cached account user and is replaced by server replies in freshenUserInfo and
     * editTitleName.
     */
    private var mUserBean: UserBean? = null

    /**
     * Request codes that onActivityResult uses to tell apart the video picker, a verification
     * submission and column creation.
     */
    private val REQUEST_VIDEO_CODE = 1000
    private val APPLY_REQUESTCODE = 11//申请创作者
    private var FRESHEN_PROGRAM = 33//刷新列表

    companion object {
        /**
         * Plain startActivity with no request code, so the caller gets no result back.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WriteCenterActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_center)
        // Registration comes first so events posted while the screen is alive reach it; it is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        mSocialRepository = SocialRepository()
        mUserRepository = UserRepository()
        // Set before initList because freshenProgram reads mUserBean?.id, so the column list is
        // requested with the cached id before the profile reply arrives.
        mUserBean = AccountRepository.getUser()
        // setUserInfo runs only in the success callback, so the header keeps its layout defaults
        // until the server replies.
        freshenUserInfo()
        initHead()
        initList()
        initListener()
    }


    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        setStatusBarLightMode()
    }


    /**
     * isUserCreator is checked before isInstitutionsCreator, so a user with both flags gets the
     * yellow badge and the visible "机构认证" label.
     */
    private fun setUserInfo() {

        ImageLoaderHelper.loadAvatar(mContext,mUserBean?.avatarFull,iv_avatar,R.drawable.default_avatar)
        tv_name.text = mUserBean?.displayName
        tv_user_title.text = mUserBean?.titleName ?: ""
        if (mUserBean?.isUserCreator == true) {
            iv_authentication_tag.visibility = View.VISIBLE
            iv_authentication_tag.setImageResource(R.drawable.img_certification_yellow)
            tv_verify.text = "机构认证"
            tv_verify.visibility = View.VISIBLE
            // setCompoundDrawables needs explicit bounds, so they are taken from the drawable's
            // minimum size; 2dp is converted to pixels for the gap.
            var drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_personal_center_edit_yellow)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_user_title.setCompoundDrawables(null, null, drawable, null)
            tv_user_title.compoundDrawablePadding = CommonUtil.convertDpToPixel(2f, mContext).toInt()

        } else if (mUserBean?.isInstitutionsCreator == true) {
            iv_authentication_tag.visibility = View.VISIBLE
            iv_authentication_tag.setImageResource(R.drawable.img_certification_green)
            tv_verify.visibility = View.GONE
            var drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_personal_center_edit_yellow)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_user_title.setCompoundDrawables(null, null, drawable, null)
            tv_user_title.compoundDrawablePadding = CommonUtil.convertDpToPixel(2f, mContext).toInt()
        } else {
            iv_authentication_tag.visibility = View.GONE
            tv_verify.text = "去认证"
            tv_verify.visibility = View.VISIBLE
        }

    }


    private fun initListener() {
        // getTotalData replaces this listener once its reply succeeds.
        ic_view.setMoreListener(this)
        tv_streamer.setOnClickListener(this)
        tv_verify.setOnClickListener(this)
        tv_upload_video.setOnClickListener(this)
        tv_create_program.setOnClickListener(this)
        tv_user_title.setOnClickListener(this)
    }


    /**
     * Tapping a real item opens its course management; tapping the create placeholder opens column
     * creation with FRESHEN_PROGRAM.
     */
    private fun initList() {
        mColumnListAdapter = ColumnListAdapter(mContext)
        mColumnListAdapter?.setCreate(true)
        mColumnListAdapter?.setColumnListAdapterListener(object : ColumnListAdapter.ColumnListAdapterListener {
            override fun onItemClick(bean: ProgramBean) {
                CourseManageActivity.start(mContext, bean.id, bean.userId, bean.name, true)
            }

            override fun onCreateItem(bean: ProgramBean) {
                CreateProgramActivity.start(mContext, FRESHEN_PROGRAM)
            }
        })
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        ry_column_list.layoutManager = manager
        ry_column_list.adapter = mColumnListAdapter
        // Nested scrolling is off so this horizontal list does not take part in nested scrolling
        // with its parent.
        ry_column_list.isNestedScrollingEnabled = false
        freshenProgram()
        getTotalData()
    }


    /**
     * 刷新信息
     */
    private fun freshenUserInfo() {
        // Queries the id of the cached account user, not mUserBean.
        mUserRepository?.getUserInfo(AccountRepository.getUser().id, object : DataCallBack<UserBean> {
            override fun onSuccess(data: UserBean?) {
                mUserBean = data
                setUserInfo()
            }

            override fun onComplete() {

            }

            override fun onError(response: ApiErrorBean?) {
                // On failure only a toast is shown and mUserBean keeps its previous value.
                this@WriteCenterActivity.toast(response?.info)
            }
        })
    }


    /**
     * 刷新我的专栏
     */
    private fun freshenProgram() {
        // Falls back to id 0 when no user is cached.
        mSocialRepository?.getProgramList(mUserBean?.id ?: 0, false, 0, Int.MAX_VALUE, object : DataListCallBack<ProgramBean> {
            override fun onSuccess(data: ListData<ProgramBean>?) {
                // A create placeholder is added when the list has 3 or fewer items, and the
                // separate create button is then hidden. For example, 3 columns become 4 cards
                // with the button gone, while 4 columns get no placeholder and the button is
                // shown.
                var addCreate = false
                // A reply with no list counts as an empty one.
                val list = data?.list ?: ArrayList()
                if (list != null && list.size == 0) {
                    val bean = ProgramBean()
                    bean.createItem = true
                    list.add(bean)
                    addCreate = true
                } else if ((list?.size ?: 0) <= 3) {
                    val bean = ProgramBean()
                    bean.createItem = true
                    list?.add(bean)
                    addCreate = true
                }
                if (addCreate) {
                    tv_create_program.visibility = View.GONE
                } else {
                    tv_create_program.visibility = View.VISIBLE
                }
                // The adapter receives the list including any placeholder; uploadVideo tells the
                // two apart by createItem.
                mColumnListAdapter?.setData(list as ArrayList<ProgramBean>)
                // The switcher moves to child 1 only on success; on error it stays on its current
                // child.
                ry_viewSwitcher.displayedChild = 1
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                this@WriteCenterActivity.toast(response?.info)
            }
        })
    }


    /**
     * 获取课程的总统计信息
     */
    private fun getTotalData() {
        // On success the "more" entry appears and opens the data center; missing fields are shown
        // as 0.
        mSocialRepository?.getTotalData(object : DataCallBack<TotalDataBean> {
            override fun onSuccess(data: TotalDataBean?) {
                ic_view.showMore()
                ic_view.setMoreListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        MyDateCenterActivity.start(mContext)
                    }
                })
                ic_view.setTotalCourseIncome(data?.income ?: 0.0)
                ic_view.setTotalPlayNumber(data?.viewAmount ?: 0)
                ic_view.setTotalFansNumber(data?.fanNumber ?: 0)
                ic_view.setTotalLikeNumber(data?.favorNumber ?: 0)

            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                this@WriteCenterActivity.toast(response?.info)
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_streamer -> {
                // Tapping hides the banner; ShowAuditRollingEvent shows it again.
                tv_streamer.visibility = View.GONE
            }

            R.id.tv_create_program -> {
                // Only creators may create a column; anyone else gets the verification dialog.
                if (mUserBean?.isCreator == true) {
                    CreateProgramActivity.start(mContext, FRESHEN_PROGRAM)
                } else {
                    showVerifyDialog()
                }
            }

            R.id.tv_verify -> {
                // After this toast the let block below is skipped because the user is null.
                if (null == mUserBean) {
                    this@WriteCenterActivity.toast("数据异常")
                }
                mUserBean?.let {
                    // null or 2 opens the verification dialog, 0 shows an "under review" toast
                    // chosen by creator type, and 1 opens a submission screen. Any other status
                    // does nothing, as does 1 with neither creator flag set.
                    when (it.reviewStatus) {
                        null -> {   //未认证
                            showVerifyDialog()
                        }
                        0 -> {      //审核中
                            when {
                                it.isUserCreator -> {
                                    this@WriteCenterActivity.toast("机构认证审核中")
                                }
                                it.isInstitutionsCreator -> {
                                    this@WriteCenterActivity.toast("创作者认证审核中")
                                }
                                else -> {
                                    this@WriteCenterActivity.toast("审核中")
                                }
                            }
                        }
                        1 -> {
                            when {
                                it.isUserCreator -> {
                                    CompanyIdSubmitActivity.start(mContext, APPLY_REQUESTCODE)
                                }
                                it.isInstitutionsCreator -> {
                                    PersonalIdSubmitActivity.start(mContext, APPLY_REQUESTCODE)
                                }
                            }
                        }
                        2 -> {
                            showVerifyDialog()
                        }
                    }
                }

            }

            R.id.tv_upload_video -> {   //上传视频
                // Uploading is gated on isCreator, the same way column creation is.
                if (mUserBean?.isCreator == true) {
                    uploadVideo()
                } else {
                    showVerifyDialog()
                }
            }
            R.id.tv_user_title -> {
                titleUpdate()
            }
        }
    }


    /**
     * 上传视频
     */
    private fun uploadVideo() {
        // Needs at least one real column. An adapter holding only the placeholder, or no data at
        // all, leads to a toast and column creation instead.
        if (mColumnListAdapter?.getData()?.any { !it.createItem } == true) {
            // The picked video comes back through onActivityResult under REQUEST_VIDEO_CODE.
            PhotoPickerHelper.chooseMedia(this@WriteCenterActivity, REQUEST_VIDEO_CODE, true, PhotoPickerHelper.Mode.VIDEO)
        } else {
            this@WriteCenterActivity.toast("请先创建属于你的专栏")
            CreateProgramActivity.start(mContext, FRESHEN_PROGRAM)
        }
    }

    /**
     * 获取用户当前可修改的头衔
     */
    private fun titleUpdate() {
        // The server decides whether the title may change now; a null reply or a false isResult
        // shows the once-a-week toast.
        mUserRepository?.titleUpdate(mUserBean?.id ?: 0, object : DataCallBack<TitleUpDateBean> {
            override fun onSuccess(data: TitleUpDateBean?) {
                if (data != null && data.isResult == true) {
                    EditUserTitleDialog().setOnClickListener(object : EditUserTitleDialog.OnClickListener {
                        override fun confirm(text: String?) {
                            // The label shows the new text before the save; if editTitleName
                            // fails, only a toast is shown and the label keeps the new text.
                            this@WriteCenterActivity.tv_user_title.text = text
                            editTitleName(text)
                        }
                    }).init().show(supportFragmentManager)
                } else {
                    this@WriteCenterActivity.toast("一周只能修改一次")
                }
            }

            override fun onComplete() {

            }

            override fun onError(response: ApiErrorBean?) {
                this@WriteCenterActivity.toast(response?.info)
            }
        })
    }


    /**
     * 修改用户头衔
     */
    internal fun editTitleName(name: String?) {
        // Only titleName is set on the request bean.
        val bean = UserBean()
        bean.titleName = name
        mUserRepository?.editUserInfo(bean, object : DataCallBack<UserBean> {
            override fun onSuccess(data: UserBean?) {
                mUserBean = data
                // The reply is written to the account cache first, then UserInfoLoadSuccessEvent
                // tells other subscribers to reload.
                AccountRepository.saveUser(data)
                EventBus.getDefault().post(UserInfoLoadSuccessEvent())
                mUserBean = data
                this@WriteCenterActivity.toast("已修改")
            }

            override fun onError(response: ApiErrorBean?) {
                this@WriteCenterActivity.toast(response?.info)
            }

            override fun onComplete() {

            }
        })

    }


    /**
     * 显示认证选择对话框
     */
    private fun showVerifyDialog() {
        // The dialog gets the current creator flags, which default to false when there is no user;
        // both choices use APPLY_REQUESTCODE, so a successful return reloads the profile.
        SelectVerifyDialog().setUserCreator(mUserBean?.isUserCreator ?: false).setInstitutionsCreator(mUserBean?.isInstitutionsCreator
                ?: false).setListener(object : SelectVerifyDialog.OnListener {
            override fun applyUserCreator() {
                PersonalIdSubmitActivity.start(mContext, APPLY_REQUESTCODE)
            }

            override fun applyInstitutionsCreator() {
                CompanyIdSubmitActivity.start(mContext, APPLY_REQUESTCODE)
            }
        }).init().show(supportFragmentManager)
    }


    /**
     * Delivered on the main thread because freshenProgram's callback changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvnent(event: UpdateProgramEvent) {
        freshenProgram()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowAuditRollingEvent) {
        // Shows the banner that a tap on tv_streamer hides.
        tv_streamer.visibility = View.VISIBLE
    }


    /**
     * Only RESULT_OK is handled; the picker's returned intent is passed as-is to the video editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_CODE) {
                data?.let {
                    EditVideoActivity.start(mContext, it)
                }
            } else if (requestCode == APPLY_REQUESTCODE) {
                freshenUserInfo()
            } else if (requestCode == FRESHEN_PROGRAM) {
                freshenProgram()
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Without this the EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
