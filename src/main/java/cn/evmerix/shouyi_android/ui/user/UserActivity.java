/*
 * Shows the signed-in user's cached profile and lets the user change avatar, nickname, intro,
 * birthday and gender. Nickname and intro are edited in separate activities started with
 * EDIT_CODE, and on return the views are redrawn from AccountRepository. Birthday and gender are
 * picked in bottom sheets and sent at once through upUser, which caches the UserBean the server
 * returns and redraws. An avatar goes picker result, then upload by the bound OssUploadsService
 * tagged UP_IMG_CODE, then onFinal, then submitHeadImg and upUser. The service is bound in init
 * and unbound in onDestroy, and mOssUploadsService stays null until onServiceConnected runs.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadBarActivity;
import cn.evmerix.base.base.ToolbarHeadView;
import cn.evmerix.base.util.DateUtils;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.oss.OssUploadBean;
import cn.evmerix.libOss.oss.OssUploadType;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.dialog.DateBottomSheetDialog;
import cn.evmerix.shouyi_android.dialog.TwoBottomSheetDialog;
import cn.evmerix.view.ImageLoaderHelper;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.photo.PhotoPickerHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserActivity extends BaseHeadBarActivity implements View.OnClickListener {
    /**
     * Sends every profile edit made on this screen, through upUser.
     */
    private UserRepository repository = new UserRepository();
    private ImageView im_arrow;
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_bir;
    private TextView tv_region;
    private TextView tv_intro;

    /**
     * Request code passed to the photo picker and matched in onActivityResult.
     */
    private static final int CHOOSE_PHOTO = 100;
    /**
     * Shared by the nickname and intro editors, because both results are handled the same way, by
     * a redraw from the cache.
     */
    static final int EDIT_CODE = 33;
    /**
     * Passed to startUpload and echoed back in the listener callbacks; onFinal acts only on
     * uploads carrying this code.
     */
    private static final int UP_IMG_CODE = 0x0b;//上传图片

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    /**
     * The service is bound first so it can connect while the UI is built. initView must run before
     * initListener, because the listeners go on the views it looks up.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        initService();
        initHead();
        initView();
        initListener();
    }

    /**
     * Created once and kept, so the same instance is handed to bindService here and to
     * unbindService in onDestroy.
     */
    private ServiceConnection mMyConn;
    private OssUploadsService mOssUploadsService;

    private void initService() {
        if (mMyConn == null) {
            mMyConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    OssUploadsService.MyBinder binder = (OssUploadsService.MyBinder) service;
                    mOssUploadsService = binder.getService();
                    // Every callback that touches the UI posts its work through runOnUiThread
                    // rather than touching views directly.
                    mOssUploadsService.setListener(new OssUploadsService.UploadListener() {
                        @Override
                        public void onSuccess(int index, OssUploadBean bean, int requestCode) {
                        }

                        @Override
                        public void onFinal(List<OssUploadBean> beans, int requestCode) {
                            if (beans != null && !beans.isEmpty()) {
                                // Only one image is uploaded per pick, so only the first result's
                                // path is used.
                                String ossPath = beans.get(0).ossPath;
                                if (requestCode == UP_IMG_CODE) {
                                    runOnUiThread(() -> {
                                        dismissProgressDialog();
                                        // Swaps the upload progress dialog for a non-cancelable
                                        // submit dialog; upUser's onComplete or onError dismisses
                                        // it.
                                        showProgressDialog("正在提交", false);
                                        submitHeadImg(ossPath);
                                    });
                                }
                            }
                        }

                        @Override
                        public void onProgress(int index, float percent, int requestCode) {
                            // The percentage is truncated to an int, e.g. 42.7 shows as 42, and %%
                            // prints a literal percent sign.
                            runOnUiThread(() -> showProgressDialog(String.format("上传中%s %%", (int) percent), false));
                        }

                        @Override
                        public void onFail(int index, String tip, int requestCode) {
                            runOnUiThread(() -> {
                                ToastHelper.ShowToast(tip, mContext);
                                dismissProgressDialog();
                            });
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onBindingDied(ComponentName name) {

                }

                @Override
                public void onNullBinding(ComponentName name) {

                }
            };
        }
        Intent intent = new Intent(this, OssUploadsService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; onServiceConnected
        // fires later, not during this call.
        bindService(intent, mMyConn, BIND_AUTO_CREATE);
    }

    /**
     * Builds a UserBean that carries only the new avatar path and submits it.
     */
    private void submitHeadImg(String ossPath) {
        UserBean userBean = new UserBean();
        userBean.setAvatar(ossPath);
        upUser(userBean);
    }

    private void initHead() {
        ToolbarHeadView toolbarHeadView = getBaseHeadView();
        toolbarHeadView.showBackButton(R.drawable.ic_top_arrow_left_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header ends up transparent after the white background is set, so the background
        // drawable set just after shows behind the toolbar.
        toolbarHeadView.setTitleColor(mContext.getResources().getColor(R.color.turquoise1));
        toolbarHeadView.showTitle("我的资料");
        toolbarHeadView.changeBackground(mContext.getResources().getColor(R.color.white));
        switchAndroidNativeLightStatusBar(mContext, false);
        toolbarHeadView.changeBackground(mContext.getResources().getColor(R.color.transparent));
        setActivityBackground(R.drawable.ic_bg_theme_black);
    }

    /**
     * Both sheets are built on first tap and reused, so each listener is attached only once.
     */
    private DateBottomSheetDialog dateBottomSheetDialog;
    private TwoBottomSheetDialog twoBottomSheetDialog;

    private void initView() {
        im_arrow = (ImageView) findViewById(R.id.im_arrow);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_bir = (TextView) findViewById(R.id.tv_bir);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        setUserData();
    }

    private void initListener() {
        im_head.setOnClickListener(this);
        im_arrow.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_bir.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        tv_intro.setOnClickListener(this);
    }

    /**
     * Redraws from the cached user; if none is cached, the views keep their current text. Gender 0
     * shows blank, 1 shows "男" and any other value shows "女". A null or 0 birthday shows blank.
     */
    private void setUserData() {
        UserBean user = AccountRepository.getUser();
        if (user != null) {
            ImageLoaderHelper.loadAvatar(this, user.avatarFull, im_head, R.drawable.default_avatar);
            tv_name.setText(user.nickName);
            tv_sex.setText(user.gender == 0 ? "" : user.gender == 1 ? "男" : "女");
            tv_bir.setText(user.birthday != null && user.birthday != 0 ? DateUtils.formatDate(user.birthday) : "");
            tv_intro.setText(user.intro != null && !user.intro.equals("") ? user.intro : "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_head://更改头像
                // Opens the picker in single-image mode with at most 1 item, answered in
                // onActivityResult under CHOOSE_PHOTO.
                PhotoPickerHelper.chooseMedia(mContext, CHOOSE_PHOTO, 1, PhotoPickerHelper.Mode.SINGLE_IMG, true, true);
                break;

            case R.id.tv_name://昵称
                // The current text is passed as the starting value. On return only setUserData
                // runs, so the change shows only if AccountRepository already holds it.
                EditNicknameActivity.Companion.start(this, tv_name.getText().toString(), EDIT_CODE);
                break;
            case R.id.tv_intro://简介
                EditIntroUserActivity.Companion.start(this, tv_intro.getText().toString(), EDIT_CODE);
                break;
            case R.id.tv_bir:
                if (dateBottomSheetDialog == null) {
                    dateBottomSheetDialog = new DateBottomSheetDialog(this);
                    dateBottomSheetDialog.setListener(dateString -> {
                        dateBottomSheetDialog.dismiss();
                        showProgressDialog();
                        UserBean userBean = new UserBean();
                        // The picked string is parsed as yyyy-MM-dd into epoch milliseconds, e.g.
                        // "2000-01-31" becomes that day's midnight in the default time zone.
                        userBean.setBirthday(DateUtils.string2Date(dateString, "yyyy-MM-dd").getTime());
                        upUser(userBean);
                    });
                }
                dateBottomSheetDialog.show();
                break;
            case R.id.tv_sex:
                if (twoBottomSheetDialog == null) {
                    twoBottomSheetDialog = new TwoBottomSheetDialog(this);
                    twoBottomSheetDialog.setOnItemClickListener(new TwoBottomSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos, @NotNull String text) {
                            twoBottomSheetDialog.dismiss();
                            // Picking the gender already shown sends no request.
                            if (!tv_sex.getText().equals(text)) {
                                showProgressDialog();
                                UserBean userBean = new UserBean();
                                // Row 0 maps to gender 1 and row 1 to gender 2, the same values
                                // setUserData turns back into text.
                                userBean.setGender(pos == 0 ? 1 : 2);
                                upUser(userBean);
                            }
                        }
                    });
                }
                // Preselects row 0 only when "男" is shown; a blank or any other text selects row
                // 1.
                twoBottomSheetDialog.setCheckPos("男".equals(tv_sex.getText()) ? 0 : 1);
                twoBottomSheetDialog.show();
                break;
        }
    }

    /**
     * On success the returned user replaces the cache and the screen is redrawn. The progress
     * dialog is dismissed in both onError and onComplete.
     */
    private void upUser(UserBean userBean) {
        //上传修改信息
        repository.editUserInfo(userBean, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                AccountRepository.saveUser(data);
                setUserData();
                ToastHelper.ShowCenterToast("修改成功", UserActivity.this);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowCenterToast(error.getInfo(), UserActivity.this);
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor returns no data, and nothing is changed.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case EDIT_CODE://昵称或者简介修改
                setUserData();
                break;
            case CHOOSE_PHOTO:
                List<BaseMedia> medias = Boxing.getResult(data);
                ImageMedia media = null;
                // Only the first picked item is used, and only when it is an image.
                if (medias.get(0) != null && medias.get(0) instanceof ImageMedia) {
                    media = (ImageMedia) medias.get(0);
                }
                if (media != null) {
                    String imagePath = media.getPath();
                    // The user id is passed as a string. Progress, failure and completion come
                    // back through the listener set in initService, tagged UP_IMG_CODE.
                    mOssUploadsService.startUpload(String.valueOf(AccountRepository.getUser().id), new String[]{imagePath}, OssUploadType.IMAGE, UP_IMG_CODE);
                }
                break;
        }
    }

    @Override
    public boolean openImmersionTheme() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initService, using the same connection object.
        unbindService(mMyConn);
    }
}
