/*
 * Collects three images (front photo, back photo and business licence), a contact phone number and
 * an SMS verification code for an organisation certification request. Each picked image's local
 * path is kept and previewed. On submit, after input checks, the three paths are uploaded one
 * after another through a bound upload service. Each upload's completion callback stores the
 * remote path on the shared request bean and starts the next upload. The last completion sends the
 * certification API call. mOssUploadsService is only assigned once the binding connects in MyConn,
 * so uploads depend on that having happened.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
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
 * 公司认证提交
 */

public class CompanyIdSubmitActivity extends BaseHeadBarActivity implements View.OnClickListener
{
    private ImageView im_posid;
    private ImageView im_backid;
    private ImageView im_companyid;
    private TextView tv_submit;
    private RelativeLayout ra_vailcode;
    private EditText ed_phone;
    private EditText ed_vailcode;
    private SmsButtonView mBtnSms;

    private SocialRepository mSocialRepository;
    /**
     * Filled in stages: submit sets contact, type and verification code; the upload callbacks in
     * MyConn set the three image paths; submitInfo sends it.
     */
    private ApplyUserCertification mApplyUserCertification;
    private MyConn mMyConn;
    /**
     * Set only when sending a code succeeds; submit refuses to continue while it is null, and its
     * id is paired with the typed code.
     */
    private VerifyCodeBean mVerifyCodeBean;
    private UserRepository mUserRepository;
    private OssUploadsService mOssUploadsService;

    /**
     * Despite the names, these three hold local file paths from ImageMedia.getPath(), not remote
     * URLs; an empty string means no image has been chosen yet, which submit checks.
     */
    private String positive_url = "";
    private String reverse_url = "";
    private String business_url = "";

    /**
     * Each code is used twice, as the picker request code read in onActivityResult and as the
     * upload request code read in onFinal, so one number identifies the same image in both steps.
     */
    private static final int POSITIVE_REQUEST_CODE = 11;
    private static final int REVERSE_REQUEST_CODE = 12;
    private static final int BUSINESS_REQUEST_CODE = 13;


    /**
     * Started for a result; submitInfo sets RESULT_OK only after the server accepts the request,
     * so the caller can tell a completed submission from a back press.
     */
    public static void start(Activity activity, int requestCode)
    {

        Intent intent = new Intent(activity, CompanyIdSubmitActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_company_id_submit;
    }

    @Override
    public boolean openImmersionTheme()
    {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState)
    {
        // Both repositories are created here and released in onDestroy.
        mSocialRepository = new SocialRepository();
        mUserRepository = new UserRepository();
        mApplyUserCertification = new ApplyUserCertification();
        // Binding is asynchronous; the service instance only becomes available later, in
        // MyConn.onServiceConnected.
        initService();
        initHead();
        initView();
    }

    private void initHead()
    {
        ToolbarHeadView baseHeadView = getBaseHeadView();
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        baseHeadView.setTitleColor(mContext.getResources().getColor(R.color.gray2));
        baseHeadView.showTitle("机构认证");

        baseHeadView.changeBackground(mContext.getResources().getColor(R.color.white));
        switchAndroidNativeLightStatusBar(mContext, true);

    }

    private void initView()
    {
        im_posid = (ImageView) findViewById(R.id.im_posid);
        im_backid = (ImageView) findViewById(R.id.im_backid);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_vailcode = (EditText) findViewById(R.id.ed_vailcode);
        mBtnSms = (SmsButtonView) findViewById(R.id.btn_sms);
        ra_vailcode = (RelativeLayout) findViewById(R.id.ra_vailcode);
        ed_vailcode = (EditText) findViewById(R.id.ed_vailcode);

        im_companyid = (ImageView) findViewById(R.id.im_companyid);
        tv_submit = (TextView) findViewById(R.id.btn_submit_code);

        im_posid.setOnClickListener(this);
        im_backid.setOnClickListener(this);
        mBtnSms.setOnClickListener(this);
        im_companyid.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * The same MyConn instance is later passed to unbindService in onDestroy, so it is created
     * once and kept in a field.
     */
    private void initService()
    {
        if (mMyConn == null)
        {
            mMyConn = new MyConn();
        }
        Intent intent = new Intent(this, OssUploadsService.class);
        // BIND_AUTO_CREATE creates the upload service if it is not already running.
        bindService(intent, mMyConn, BIND_AUTO_CREATE);
    }

    /**
     * 提交按钮
     */
    private void submit()
    {
        String phone = ed_phone.getText().toString().trim();
        String vailcode = ed_vailcode.getText().toString().trim();
        // The checks run in a fixed order (front, back, licence, phone, fetched code, typed code),
        // and only the first failing one is reported.
        if (TextUtils.isEmpty(positive_url))
        {
            ToastHelper.ShowToast("请选择正面照", mContext);
            return;
        }
        if (TextUtils.isEmpty(reverse_url))
        {
            ToastHelper.ShowToast("请选择反面照", mContext);
            return;
        }
        if (TextUtils.isEmpty(business_url))
        {
            ToastHelper.ShowToast("请选择营业执照", mContext);
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            ToastHelper.ShowToast("请输入手机号码", mContext);
            return;
        }
        // A code must have been requested successfully on this screen, because its server id is
        // needed below.
        if (mVerifyCodeBean == null)
        {
            ToastHelper.ShowToast("请获取验证码", mContext);
            return;
        }
        if (TextUtils.isEmpty(vailcode))
        {
            ToastHelper.ShowToast("请输入验证码", mContext);
            return;
        }
        ApplyUserCertification.UserVerifyCodeApiBean userVerifyCodeApiBean = new ApplyUserCertification.UserVerifyCodeApiBean();
        userVerifyCodeApiBean.setCode(vailcode);
        // The id from the send response ties the typed code to that specific send request.
        userVerifyCodeApiBean.setId(mVerifyCodeBean.getId());

        mApplyUserCertification.setContactMobile(phone);
        // The type is fixed to "MECHANISM" for this organisation certification screen.
        mApplyUserCertification.setType("MECHANISM");
        mApplyUserCertification.setUserVerifyCodeApi(userVerifyCodeApiBean);
        //上传图片，先传正面照，其余在上传回调里依次上传
        mOssUploadsService.startUpload(
                String.valueOf(AccountRepository.getUser().id),
                new String[]{positive_url},
                OssUploadType.IMAGE, POSITIVE_REQUEST_CODE
        );


    }

    /**
     * 提交信息
     */
    private void submitInfo()
    {
        // On success, it starts a user info reload, closes the dialog, sets RESULT_OK and
        // finishes. On error it only shows the server message, and the dialog is closed in
        // onComplete either way.
        mSocialRepository.applyUserCertification(mApplyUserCertification, new DataCallBack<EmptyBean>()
        {
            @Override
            public void onSuccess(EmptyBean data)
            {
                UserInfoLoadIntentService.start(mContext);
                dismissProgressDialog();
                ToastHelper.ShowToast("已提交",mContext);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiErrorBean error)
            {
                ToastHelper.ShowToast(error.getInfo(),mContext);
            }

            @Override
            public void onComplete()
            {
                dismissProgressDialog();
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getVerifyCode(String phone)
    {
        // The button is disabled while the request is in flight. onError re-enables it and
        // restores its label; onSuccess hands it to the countdown instead.
        mBtnSms.setText("获取中...");
        mBtnSms.setClickable(false);
        mUserRepository.sendVerifyCodePostBean(phone, new DataCallBack<VerifyCodeBean>()
        {
            @Override
            public void onSuccess(VerifyCodeBean data)
            {
                // The countdown starts first; the text set next is the label shown once the
                // countdown finishes.
                mBtnSms.startCountTime();
                mBtnSms.setFinishNormalText("获取验证码");
                ToastHelper.ShowToast("验证码已经成功发送，请查收", CompanyIdSubmitActivity.this);
                // Storing the response here is what unlocks the mVerifyCodeBean check in submit.
                mVerifyCodeBean = data;
            }

            @Override
            public void onError(ApiErrorBean error)
            {
                mBtnSms.setText("获取验证码");
                mBtnSms.setClickable(true);

                ToastHelper.ShowToast(error.getInfo(), CompanyIdSubmitActivity.this);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.im_posid://正面
                // Each picker allows one image, and the request code chooses which field
                // onActivityResult fills.
                PhotoPickerHelper.chooseMedia(mContext, POSITIVE_REQUEST_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false);
                break;
            case R.id.im_backid://反面
                PhotoPickerHelper.chooseMedia(mContext, REVERSE_REQUEST_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false);
                break;
            case R.id.im_companyid://营业执照
                PhotoPickerHelper.chooseMedia(mContext, BUSINESS_REQUEST_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false);
                break;
            case R.id.btn_submit_code://提交
                submit();
                break;
            case R.id.btn_sms:
                final String phone = ed_phone.getText().toString().trim();
                // Only an 11-character number is accepted; for example, a 10-digit entry gets a
                // centre toast and no request is sent.
                if (TextUtils.isEmpty(phone) || phone.length() != 11)
                {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                    return;
                }
                getVerifyCode(phone);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and keeps any previously chosen path.
        if (data == null || resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // Only the first item is used, since every picker call asks for a single image.
        ArrayList<BaseMedia> media = Boxing.getResult(data);
        if (media == null || media.size() == 0)
        {
            return;
        }
        BaseMedia baseMedia = media.get(0);
        ImageMedia imageMedia = null;
        // Non-image media leaves imageMedia null, so the switch below changes neither the stored
        // path nor the preview.
        if (baseMedia != null && baseMedia instanceof ImageMedia)
        {
            imageMedia = (ImageMedia) baseMedia;
        }
        switch (requestCode)
        {
            case POSITIVE_REQUEST_CODE://正面
                if (imageMedia != null)
                {
                    positive_url = imageMedia.getPath();
                    ImageLoaderHelper.loadImage(mContext, positive_url, im_posid, R.drawable.img_personal_certification_upload_id_card_front_uploaded);
                }
                break;
            case REVERSE_REQUEST_CODE://反面
                if (imageMedia != null)
                {
                    reverse_url = imageMedia.getPath();
                    ImageLoaderHelper.loadImage(mContext, reverse_url, im_backid, R.drawable.img_personal_certification_upload_id_card_on_the_back_not_upload);
                }
                break;

            case BUSINESS_REQUEST_CODE://营业执照
                if (imageMedia != null)
                {
                    business_url = imageMedia.getPath();
                    ImageLoaderHelper.loadImage(mContext, business_url, im_companyid, R.drawable.img_personal_certification_upload_id_card_on_the_back_not_upload);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the connection bound in initService, then lets both repositories clean up.
        unbindService(mMyConn);
        mSocialRepository.onDestroy();
        mUserRepository.onDestroy();
    }

    /**
     * Receives the upload service from the binding and installs the listener that drives the
     * upload chain and the final submission.
     */
    class MyConn implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {

            // The binder is cast to the service's own binder type to reach the instance. The
            // listener is installed on every connection.
            mOssUploadsService = ((OssUploadsService.MyBinder) service).getService();
            mOssUploadsService.setListener(new OssUploadsService.UploadListener()
            {
                @Override
                public void onFinal(List<OssUploadBean> data, int requestCode)
                {
                    // A null or empty result returns without starting the next upload or
                    // submitting.
                    if (data == null || data.isEmpty())
                    {
                        return;
                    }
                    // Only the first entry is read, because each upload is started with a single
                    // path.
                    String url = data.get(0).ossPath;

                    // The chain runs POSITIVE to REVERSE to BUSINESS to submitInfo, each step
                    // keyed by the request code passed to startUpload.
                    switch (requestCode)
                    {
                        case POSITIVE_REQUEST_CODE://正面

                            mApplyUserCertification.setIdentityPositive(url);
                            mOssUploadsService.startUpload(
                                    String.valueOf(AccountRepository.getUser().id),
                                    new String[]{reverse_url},
                                    OssUploadType.IMAGE, REVERSE_REQUEST_CODE
                            );
                            break;
                        case REVERSE_REQUEST_CODE://反面

                            mOssUploadsService.startUpload(
                                    String.valueOf(AccountRepository.getUser().id),
                                    new String[]{business_url},
                                    OssUploadType.IMAGE, BUSINESS_REQUEST_CODE
                            );
                            // The remote path is captured in the local url, so recording it after
                            // starting the next upload still stores the back image's path.
                            mApplyUserCertification.setIdentityNegative(url);
                            break;

                        case BUSINESS_REQUEST_CODE://营业执照

                            mApplyUserCertification.setBusinessLicense(url);
                            // The dialog swap and the API call are posted to the UI thread. The
                            // upload progress dialog is replaced by a non-cancelable "submitting"
                            // one that submitInfo closes.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                showProgressDialog("正在提交",false);
                                submitInfo();
                            });
                            break;
                    }
                }

                @Override
                public void onProgress(int index, float percent, int requestCode)
                {
                    // percent is truncated to an int (for example, 42.7 shows as 42), and %%
                    // prints a literal percent sign. The dialog is re-shown on each progress tick.
                    runOnUiThread(() -> showProgressDialog(String.format("上传中证件中%s %% ", (int) percent), false));
                }

                @Override
                public void onSuccess(int index, OssUploadBean data, int requestCode)
                {

                }

                @Override
                public void onFail(int index, String message, int requestCode)
                {
                    // A failure shows the message and closes the dialog; no further upload is
                    // started, so the chain stops at the failed image.
                    runOnUiThread(() -> {
                        ToastHelper.ShowToast(message, mContext);
                        dismissProgressDialog();
                    });
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

        @Override
        public void onBindingDied(ComponentName name)
        {

        }

        @Override
        public void onNullBinding(ComponentName name)
        {

        }
    }
}
