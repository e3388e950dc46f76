/*
 * Collects photos of both sides of an ID card, a contact phone number and an SMS code, then
 * uploads the photos and submits a personal certification request. Picker results store each local
 * image path in onActivityResult, and the SMS button stores the VerifyCodeBean whose id goes out
 * with the typed code. submit validates every input, fills mApplyUserCertification and uploads the
 * front photo through the OssUploadsService bound in init. Upload completion then chains the
 * steps: the front result records its OSS path and starts the back upload, and the back result
 * records its path and calls submitInfo on the UI thread. On success submitInfo starts a profile
 * reload, returns RESULT_OK and finishes. The binding is undone in onDestroy.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.evmerix.base.base.BaseHeadBarActivity;
import cn.evmerix.base.base.ToolbarHeadView;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.social.ApplyUserCertification;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.bean.user.VerifyCodeBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.SocialRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.oss.OssUploadBean;
import cn.evmerix.libOss.oss.OssUploadType;
import cn.evmerix.libOss.oss.OssUploadsService;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.service.UserInfoLoadIntentService;
import cn.evmerix.view.ImageLoaderHelper;
import cn.evmerix.view.smsButton.SmsButtonView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.photo.PhotoPickerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人提交
 */
public class PersonalIdSubmitActivity extends BaseHeadBarActivity implements View.OnClickListener {
    /**
     * These request codes tag both the picker results and the upload jobs, so the same value tells
     * front from back in onActivityResult and in onFinal.
     */
    private static final int REVERSE_REQUEST_CODE = 12;
    private static final int POSITIVE_REQUEST_CODE = 11;
    private ImageView im_posid, im_backid;

    private EditText ed_phone, ed_vailcode;
    private SmsButtonView mBtnSms;
    private RelativeLayout ra_vailcode;
    private TextView tv_submit;

    private UserRepository mUserRepository;
    private SocialRepository mSocialRepository;
    private OssUploadsService mOssUploadsService;
    private MyConn mMyConn;
    private VerifyCodeBean mVerifyCodeBean;
    private ApplyUserCertification mApplyUserCertification;
    private UserBean mUserBean;

    /**
     * An empty path means no photo has been picked for that side yet, and submit refuses to
     * continue while either path is empty.
     */
    private String positive_url = "";//正面url
    private String reverse_url = "";//反面url

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonalIdSubmitActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mUserRepository = new UserRepository();
        mSocialRepository = new SocialRepository();
        // The cached account user's id is passed to each upload in submit and onFinal.
        mUserBean = AccountRepository.getUser();
        mApplyUserCertification = new ApplyUserCertification();
        initHead();
        initService();
        initView();
        initListener();
    }

    private void initHead() {
        ToolbarHeadView baseHeadView = getBaseHeadView();
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseHeadView.setTitleColor(mContext.getResources().getColor(R.color.gray2));
        baseHeadView.showTitle("个人认证");
        baseHeadView.changeBackground(mContext.getResources().getColor(R.color.white));
        switchAndroidNativeLightStatusBar(mContext, true);
    }

    private void initView() {
        im_posid = findViewById(R.id.im_posid);
        im_backid = findViewById(R.id.im_backid);
        ed_phone = findViewById(R.id.ed_phone);

        mBtnSms = findViewById(R.id.btn_sms);

        ra_vailcode = findViewById(R.id.ra_vailcode);
        ed_vailcode = findViewById(R.id.ed_vailcode);
        tv_submit = findViewById(R.id.tv_submit);

        im_posid.setOnClickListener(this);
        im_backid.setOnClickListener(this);
        mBtnSms.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initListener() {
        ed_vailcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initService() {
        // The connection object is reused if it already exists. mOssUploadsService stays null
        // until onServiceConnected runs, and submit relies on it being set by then.
        if (mMyConn == null) {
            mMyConn = new MyConn();
        }
        Intent intent = new Intent(this, OssUploadsService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, for the lifetime of
        // the binding.
        bindService(intent, mMyConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_id_submit;
    }

    @Override
    public boolean openImmersionTheme() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_posid://正面
                // A single image is requested, and the result comes back to onActivityResult under
                // POSITIVE_REQUEST_CODE.
                PhotoPickerHelper.chooseMedia(mContext, POSITIVE_REQUEST_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false);
                break;
            case R.id.im_backid://反面
                PhotoPickerHelper.chooseMedia(mContext, REVERSE_REQUEST_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false);
                break;
            case R.id.btn_sms:
                String phone = ed_phone.getText().toString().trim();
                // The check is only on length: the trimmed number must be exactly 11 characters,
                // and no digit check is made.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                    return;
                }
                getVerifyCode(phone);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }

    }

    private void submit() {
        String phone = ed_phone.getText().toString().trim();
        String code = ed_vailcode.getText().toString().trim();
        // The checks run in a fixed order, and each one stops at the first missing input with its
        // own toast.
        if (TextUtils.isEmpty(positive_url)) {
            ToastHelper.ShowToast("请选择正面照", mContext);
            return;
        }
        if (TextUtils.isEmpty(reverse_url)) {
            ToastHelper.ShowToast("请选择反面照", mContext);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ShowToast("请输入手机号码", mContext);
            return;
        }
        // mVerifyCodeBean is set only after a successful send, so a code typed without requesting
        // one is refused here.
        if (mVerifyCodeBean == null) {
            ToastHelper.ShowToast("请获取验证码", mContext);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastHelper.ShowToast("请输入验证码", mContext);
            return;
        }
        // The code travels together with the id of the send request that produced it.
        ApplyUserCertification.UserVerifyCodeApiBean bean = new ApplyUserCertification.UserVerifyCodeApiBean();
        bean.setCode(code);
        bean.setId(mVerifyCodeBean.getId());
        mApplyUserCertification.setContactMobile(phone);
        mApplyUserCertification.setType("PERSONAL");
        mApplyUserCertification.setUserVerifyCodeApi(bean);

        // Only the front photo is uploaded here. The back upload starts from onFinal when this one
        // finishes, so the two uploads run one after the other.
        mOssUploadsService.startUpload(String.valueOf(mUserBean.id), new String[]{positive_url}, OssUploadType.IMAGE, POSITIVE_REQUEST_CODE);
    }

    private void submitInfo() {
        mSocialRepository.applyUserCertification(mApplyUserCertification, new DataCallBack<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean data) {
                // A profile reload service is started before the result is returned, so the caller
                // gets RESULT_OK and the screen closes right after the toast.
                UserInfoLoadIntentService.start(mContext);
                dismissProgressDialog();
                ToastHelper.ShowToast("已提交", mContext);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), mContext);
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed again here as well as in onSuccess and onError.
                dismissProgressDialog();
            }
        });
    }

    private void getVerifyCode(String phone) {
        // The button is disabled while the request runs. On success the countdown takes over the
        // button and its text; on error the label and clickability are restored so the user can
        // retry.
        mBtnSms.setText("获取中...");
        mBtnSms.setClickable(false);
        mUserRepository.sendVerifyCodePostBean(phone, new DataCallBack<VerifyCodeBean>() {
            @Override
            public void onSuccess(VerifyCodeBean data) {
                mBtnSms.startCountTime();
                mBtnSms.setFinishNormalText("获取验证码");
                ToastHelper.ShowToast("验证码已经成功发送，请查收", PersonalIdSubmitActivity.this);
                mVerifyCodeBean = data;
            }

            @Override
            public void onError(ApiErrorBean error) {
                mBtnSms.setText("获取验证码");
                mBtnSms.setClickable(true);
                ToastHelper.ShowToast(error.getInfo(), PersonalIdSubmitActivity.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or an empty result leave the stored paths unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<BaseMedia> medias = Boxing.getResult(data);
        if (medias == null || medias.size() == 0) return;
        BaseMedia baseMedia = medias.get(0);
        ImageMedia imageMedia = null;
        // Media that is not an ImageMedia leaves imageMedia null, so neither path is updated.
        if (baseMedia != null && baseMedia instanceof ImageMedia) {
            imageMedia = (ImageMedia) baseMedia;
        }

        switch (requestCode) {
            case POSITIVE_REQUEST_CODE:
                if (imageMedia != null) {
                    positive_url = imageMedia.getPath();
                    // The chosen file is loaded into the matching preview, with the resource
                    // drawable passed in for the image view.
                    ImageLoaderHelper.loadImage(mContext, positive_url, im_posid, R.drawable.img_personal_certification_upload_id_card_front_uploaded);
                }
                break;
            case REVERSE_REQUEST_CODE:
                if (medias != null && imageMedia != null) {
                    reverse_url = imageMedia.getPath();
                    ImageLoaderHelper.loadImage(mContext, reverse_url, im_backid, R.drawable.img_personal_certification_upload_id_card_on_the_back_not_upload);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initService.
        unbindService(mMyConn);
        mUserRepository.onDestroy();
        mSocialRepository.onDestroy();
    }

    class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder type to get the instance used for
            // uploads.
            mOssUploadsService = ((OssUploadsService.MyBinder) iBinder).getService();
            mOssUploadsService.setListener(new OssUploadsService.UploadListener() {
                @Override
                public void onProgress(int index, float progress, int requestCode) {
                    // The call is posted with runOnUiThread so it works from any thread. The float
                    // progress is truncated to an int, so 42.7 shows as 42 followed by a percent
                    // sign.
                    runOnUiThread(() -> showProgressDialog(String.format("上传中证件中%s %%", (int) progress), false));

                }

                @Override
                public void onSuccess(int index, OssUploadBean data, int requestCode) {
                }

                @Override
                public void onFail(int index, String msg, int requestCode) {
                    // The toast and the dialog change run on the UI thread. The chain stops here,
                    // because no further upload is started after a failure.
                    runOnUiThread(() -> {
                        ToastHelper.ShowToast(msg, mContext);
                        dismissProgressDialog();
                    });

                }

                @Override
                public void onFinal(List<OssUploadBean> data, int requestCode) {
                    // An empty or null result stops the chain without a message.
                    if (data == null || data.isEmpty()) {
                        return;
                    }

                    // Each upload carries one file, so the first entry's OSS path is the one for
                    // this side.
                    String path = data.get(0).ossPath;
                    switch (requestCode) {
                        case POSITIVE_REQUEST_CODE:
                            mApplyUserCertification.setIdentityPositive(path);

                            // The back photo upload starts only after the front photo's path has
                            // been stored.
                            mOssUploadsService.startUpload(String.valueOf(mUserBean.id), new String[]{reverse_url}, OssUploadType.IMAGE, REVERSE_REQUEST_CODE);

                            break;
                        case REVERSE_REQUEST_CODE:
                            mApplyUserCertification.setIdentityNegative(path);
                            // The upload dialog is swapped for a submitting one before the request
                            // goes out, and submitInfo's callbacks dismiss it.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                showProgressDialog("正在提交", false);

                                submitInfo();
                            });
                            break;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void onBindingDied(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }
    }
}
