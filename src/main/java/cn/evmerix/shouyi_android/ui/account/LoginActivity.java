/*
 * Runs the login screen, which offers three ways in: a phone number with a password, a phone
 * number with an SMS code, or WeChat authorization through the Umeng SDK. Buttons on the main form
 * go through onClick, which checks the input and calls UserRepository; password and code login
 * both end in goLogin. The WeChat path runs authorize, checkLoginByWX and loginByWX. It then
 * either opens a dialog to bind a phone (bindPhone) or fetches a token directly in
 * loginByBindPhone. One Handler drives both 60-second resend countdowns, on the form and in the
 * dialog, from a single shared time counter, so starting one countdown stops the other.
 */
package cn.evmerix.shouyi_android.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.base.ToolbarHeadView;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.user.ResetPhoneBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.bean.user.VerifyCodeBean;
import cn.evmerix.data.data.bean.user.WXLoginBean;
import cn.evmerix.data.data.bean.user.WXLoginPostBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.TokenRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.event.LoginSuccessEvent;
import cn.evmerix.data.http.apiBean.AccessTokenBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.common.CommonRuleWebActivity;
import cn.evmerix.shouyi_android.dialog.VerifyCodeErrorDialog;
import cn.evmerix.shouyi_android.service.UserInfoLoadIntentService;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * Eye icon next to the password field; each click flips isShowPassword, the icon and the
     * field's transformation.
     */
    private ImageView im_look_password;
    private TextView tv_register, tvFindPassword;
    private TextView tv_login;
    private ImageView im_wechat;
    private EditText ed_phone, ed_password;
    private TextView tv_look_time;
    private EditText ed_vailcode;
    private RelativeLayout ra_password;
    private RelativeLayout ra_vailcode;
    private TextView tv_loginchange;
    private TextView tv_xy;
    private TextView tv_xy_text;
    private ToolbarHeadView baseHeadView;
    private CheckBox ckBox;
    /**
     * Phone length required by the code-login check in onClick. The other phone checks in this
     * class compare against the literal 11, so changing this value alone changes only that one
     * check.
     */
    private int phoneLength = 11;
    /**
     * True while the password field shows plain text; it changes only together with the icon and
     * the transformation method.
     */
    private boolean isShowPassword = false;
    /**
     * True while the password row is shown and false in SMS code mode. The tv_login branch and
     * goLogin use it to pick which login request is sent.
     */
    private boolean isPasswordLogin = false;
    /**
     * Dialog for binding a phone to a WeChat account that has no mobile number. It is built once
     * in initWeChatDialog and then shown and dismissed as needed.
     */
    private Dialog dialog;
    private EditText ed_dialig_phone, ed_dialog_vailcode;
    private TextView tv_dialog_look_time, tv_dialog_login;
    /**
     * User returned by loginByWX. bindPhone reads its id, and the dialog that leads to bindPhone
     * is opened only after this field is set.
     */
    private UserBean mWxUserBean;
    /**
     * Custom toast layout for wrong-password and wrong-code messages. It is inflated once in
     * onCreate, and mTipView is its text view.
     */
    private View mTipLayoutView;
    private TextView mTipView;
    /**
     * Created in onCreate and used only by loginByBindPhone; onDestroy releases it together with
     * mUserRepository.
     */
    private TokenRepository mTokenRepository;
    private UserRepository mUserRepository = new UserRepository();
    /**
     * Responses to the two code requests. A non-null value is the only proof that a code was
     * requested before logging in or binding. mBindPhoneVerifyCodeBean also supplies the code id
     * that bindPhone sends.
     */
    private VerifyCodeBean mVerifyCodeBean, mBindPhoneVerifyCodeBean;
    /**
     * Certificate from checkLoginByWX. Its user name feeds loginByWX, and its weak password is the
     * credential passed to loginByBindPhone.
     */
    private WXLoginBean.LoginCertBean mLoginCertBean;

    /**
     * Message codes for the handler; each code drives the countdown label of one button, either on
     * the form or in the dialog.
     */
    private static final int VERIFY_CODE_LOGIN = 0;
    private static final int VERIFY_CODE_BIND_PHONE = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTokenRepository = new TokenRepository();

        // The tip layout is inflated without a parent and then kept, so goLogin can reuse it as a
        // custom toast view.
        mTipLayoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_center_tip, null, false);
        mTipView = mTipLayoutView.findViewById(R.id.tvTipMessage);
        setStatusBarLightMode();
        // The order matters here: initView must run before iniListener and
        // showVerificationCodeLogin, because both use the views it finds. The dialog's views are
        // found and wired inside initWeChatDialog.
        initHead();
        initView();
        initWeChatDialog();
        iniListener();
        showVerificationCodeLogin();


    }

    /**
     * Looks up the views of the main form. tvFindPassword is made visible here, but
     * showVerificationCodeLogin hides it again for the starting code mode.
     */
    private void initView() {
        ed_phone = findViewById(R.id.ed_mobile);
        im_look_password = findViewById(R.id.im_look_password);
        ed_password = findViewById(R.id.ed_password);
        ra_password = findViewById(R.id.ra_password);
        tv_look_time = findViewById(R.id.btn_sms);
        ed_vailcode = findViewById(R.id.ed_vailcode);
        ra_vailcode = findViewById(R.id.ra_vailcode);
        tv_loginchange = findViewById(R.id.tv_loginchange);
        tvFindPassword = findViewById(R.id.tvFindPassword);
        tvFindPassword.setVisibility(View.VISIBLE);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_xy = findViewById(R.id.tv_xy);
        tv_xy_text = findViewById(R.id.tv_xy_text);
        im_wechat = findViewById(R.id.im_wechat);
        ckBox = findViewById(R.id.ckBox);
    }

    private void initHead() {
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * 第一次绑定手机初始化
     */
    private void initWeChatDialog() {
        // The null guard keeps the dialog and its listeners from being built twice.
        // setDialogListener needs the four inflated views, so it runs after they are assigned.
        if (dialog == null) {
            View contentView = View.inflate(getApplication(), R.layout.layout_login_dialog, null);
            ed_dialig_phone = contentView.findViewById(R.id.ed_dialig_phone);
            ed_dialog_vailcode = contentView.findViewById(R.id.ed_dialog_vailcode);
            tv_dialog_look_time = contentView.findViewById(R.id.tv_dialog_look_time);
            tv_dialog_login = contentView.findViewById(R.id.tv_dialog_login);
            setDialogListener();
            dialog = new Dialog(mContext, R.style.common_dialog);
            dialog.setContentView(contentView);
            // Touching outside the dialog does not close it, but the back key can still cancel it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void iniListener() {
        tv_loginchange.setOnClickListener(this);
        tv_look_time.setOnClickListener(this);
        im_look_password.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        im_wechat.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_xy_text.setOnClickListener(this);
        tvFindPassword.setOnClickListener(this);
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under 11 digits the send button is disabled, and any running login countdown is
                // stopped with its label reset. At 11 or more the button is enabled again. A click
                // during a countdown still sends nothing, because onClick sends only while the
                // label reads 获取验证码.
                if (s.length() < 11) {
                    handler.removeMessages(VERIFY_CODE_LOGIN);
                    tv_look_time.setText("获取验证码");
                    tv_look_time.setEnabled(false);
                } else {
                    tv_look_time.setEnabled(true);
                }
            }
        });
    }

    /**
     * Puts the form in SMS code mode: it stops the login countdown and sets isPasswordLogin to
     * false. The later visibility calls decide the final state: the code row is shown, the
     * password row and find-password link are hidden, and the switch reads 密码登录.
     */
    private void showVerificationCodeLogin() {
        handler.removeMessages(VERIFY_CODE_LOGIN);
        tv_look_time.setText("获取验证码");
        ra_vailcode.setVisibility(View.GONE);
        ra_password.setVisibility(View.VISIBLE);
        isPasswordLogin = false;
        tvFindPassword.setVisibility(View.VISIBLE);
        tv_loginchange.setText("验证码登录");
        ra_vailcode.setVisibility(View.VISIBLE);
        ra_password.setVisibility(View.GONE);
        tvFindPassword.setVisibility(View.GONE);
        tv_loginchange.setText("密码登录");
    }

    /**
     * Dispatches clicks on the main form by view id. The dialog's two buttons have their own
     * listeners in setDialogListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_look_password:
                if (isShowPassword) {
                    isShowPassword = false;
                    im_look_password.setImageResource(R.drawable.login_icon_hidden_the_password_gray);
                    ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); //密文设置
                } else {
                    isShowPassword = true;
                    im_look_password.setImageResource(R.drawable.login_icon_show_the_password_gray);
                    ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //设置明文密码
                }
                break;
            case R.id.tv_loginchange: {
                // Switching to password mode also stops the login countdown and restores the send
                // label, so coming back to code mode starts with a fresh button. Switching to code
                // mode leaves any countdown as it is.
                if (isPasswordLogin) {
                    ra_vailcode.setVisibility(View.VISIBLE);
                    ra_password.setVisibility(View.GONE);
                    isPasswordLogin = false;
                    tvFindPassword.setVisibility(View.GONE);
                    tv_loginchange.setText("密码登录");//切换为密码登录
                } else {
                    handler.removeMessages(VERIFY_CODE_LOGIN);
                    tv_look_time.setText("获取验证码");
                    ra_vailcode.setVisibility(View.GONE);
                    ra_password.setVisibility(View.VISIBLE);
                    isPasswordLogin = true;
                    tvFindPassword.setVisibility(View.VISIBLE);
                    tv_loginchange.setText("验证码登录");//切换为验证码登录
                }
                break;
            }
            case R.id.btn_sms: {
                // A request needs exactly 11 characters in the phone field. The label check blocks
                // a second request while the countdown shows 重新发送(n).
                if (!TextUtils.isEmpty(ed_phone.getText().toString()) && ed_phone.getText().toString().length() == 11) {
                    if ("获取验证码".equals(tv_look_time.getText().toString())) {
                        showProgressDialog();
                        mUserRepository.sendVerifyCodePostBean(ed_phone.getText().toString(), new DataCallBack<VerifyCodeBean>() {
                            @Override
                            public void onSuccess(VerifyCodeBean data) {
                                // Storing the response records that a code was sent; tv_login
                                // checks this before it allows code login.
                                mVerifyCodeBean = data;
                                tv_look_time.setEnabled(false);
                                // A running bind countdown stops first, as getBindCode does for
                                // this one, so one loop alone counts the shared counter down.
                                if (handler.hasMessages(VERIFY_CODE_BIND_PHONE)) {
                                    handler.removeMessages(VERIFY_CODE_BIND_PHONE);
                                    tv_dialog_look_time.setText("获取验证码");
                                    tv_dialog_look_time.setEnabled(true);
                                }
                                // Countdown example: 60 is shown first and time drops to 59. One
                                // tick follows each second until 1 is shown and time becomes 0.
                                // The next message restores the label and enables the button,
                                // about 61 seconds in all.
                                time = 60;
                                handler.sendEmptyMessage(VERIFY_CODE_LOGIN);
                            }

                            @Override
                            public void onError(ApiErrorBean error) {
                                // The progress dialog is dismissed both here and in onComplete, so
                                // either callback closes it.
                                ToastHelper.ShowCenterToast(error.getInfo(), mContext);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onComplete() {
                                dismissProgressDialog();
                            }
                        });
                    }
                } else {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                }
                break;
            }
            case R.id.tv_login:

                // The agreement checkbox gates both login modes; the return leaves onClick at once
                // without reaching break.
                if (!ckBox.isChecked()) {
                    ToastHelper.ShowCenterToast("请勾选确认用户协议", mContext);
                    return;
                }
                if (isPasswordLogin) {//密码登录
                    if (ed_phone.getText().length() == 11 && !TextUtils.isEmpty(ed_password.getText())) {
                        goLogin(isPasswordLogin);
                    } else {
                        ToastHelper.ShowCenterToast("请输入手机号码密码", mContext);
                        return;
                    }
                } else {//验证码登录
                    if (ed_phone.getText().length() != phoneLength) {
                        ToastHelper.ShowCenterToast("请输入正确手机号格式", mContext);
                        return;
                    }
                    // The code typed on the form is sent as is; the stored response only proves
                    // that a request was made.
                    if (mVerifyCodeBean == null) {
                        ToastHelper.ShowToast("请获取验证码", mContext);
                        return;
                    }
                    if (TextUtils.isEmpty(ed_vailcode.getText())) {
                        ToastHelper.ShowCenterToast("请输入验证码", mContext);
                        return;
                    }
                    goLogin(isPasswordLogin);

                }

                break;
            case R.id.im_wechat:
                logOutWx();
                break;
            case R.id.tv_register: {
                RegisterResetActivity.start(this, true);
                break;
            }
            case R.id.tvFindPassword:
                RegisterResetActivity.start(this, false);
                break;
            case R.id.tv_xy_text:
                CommonRuleWebActivity.Companion.start(mContext, "user_protocol", "用户协议");
                break;
        }
    }

    /**
     * 登录
     */
    private void goLogin(boolean isPasswordLogin) {
        // Shows progress, then sends loginByPhone or loginByVailcode depending on the flag; both
        // requests share one callback. Each request gets a new TokenRepository rather than
        // mTokenRepository.
        showProgressDialog();

        DataCallBack<AccessTokenBean> loginCallBack = new DataCallBack<AccessTokenBean>() {
            @Override
            public void onSuccess(AccessTokenBean data) {
                // On success it posts LoginSuccessEvent, starts UserInfoLoadIntentService and
                // closes the screen. finish only schedules the close, so the toast after it still
                // shows.
                EventBus.getDefault().post(new LoginSuccessEvent());
                UserInfoLoadIntentService.start(mContext);
                finish();
                ToastHelper.ShowCenterToast("登录成功", mContext);
            }

            @Override
            public void onError(ApiErrorBean error) {
                // The server text 账号或密码不正确 is relabelled by mode (密码错误 or 验证码错误) and shown in the
                // custom tip toast. 验证码不正确 opens VerifyCodeErrorDialog instead, and any other text
                // is toasted unchanged.
                if ("账号或密码不正确".equals(error.getInfo())) {
                    if (isPasswordLogin) {
                        mTipView.setText("密码错误");
                    } else {
                        mTipView.setText("验证码错误");
                    }
                    ToastHelper.ShowToast(mTipLayoutView, mContext);
                } else if ("验证码不正确".equals(error.getInfo())) {
                    new VerifyCodeErrorDialog().init().show(getSupportFragmentManager());
                } else {
                    ToastHelper.ShowCenterToast(error.getInfo(), mContext);
                }

                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        };


        if (isPasswordLogin) {

            mUserRepository.loginByPhone(ed_phone.getText().toString(), ed_password.getText().toString(), new TokenRepository(), loginCallBack);
        } else {
            mUserRepository.loginByVailcode(ed_phone.getText().toString(), ed_vailcode.getText().toString(), new TokenRepository(), loginCallBack);
        }
    }

    /**
     * 清除已有的微信授权后再进行微信登录
     */
    private void logOutWx() {
        // If WeChat is already authorized, the stored authorization is deleted first and
        // toLoginByWx runs from the completion callback. On an error only a log line is written,
        // and on cancel nothing runs, so login does not start in either case.
        if (UMShareAPI.get(mContext).isAuthorize(mContext, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(mContext).deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.d("deleteOauth", "回调成功");
                    toLoginByWx();

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Log.d("deleteOauth", throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            toLoginByWx();
        }
    }

    /**
     * 微信登录
     */
    private void toLoginByWx() {
        // getPlatformInfo starts WeChat authorization, and progress opens in onStart. An error or
        // a cancel from the SDK dismisses the progress again.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showProgressDialog();
                System.out.println("开始授权");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The access_token and openid entries from the platform data form the
                // OauthTokenBean that is posted to checkLoginByWX.
                String accessToken = data.get("access_token");
                String openId = data.get("openid");
                Log.d("onComplete", GsonUtil.objectToJson(data));
                showProgressDialog("请稍后...", false);
                WXLoginPostBean.OauthTokenBean oauthTokenBean = new WXLoginPostBean.OauthTokenBean();
                oauthTokenBean.setOpenId(openId);
                oauthTokenBean.setAccessToken(accessToken);
                mUserRepository.checkLoginByWX(new WXLoginPostBean(oauthTokenBean), new DataCallBack<WXLoginBean>() {
                    @Override
                    public void onSuccess(WXLoginBean data) {
                        // checkLoginByWX returns a login certificate. It is kept in a field
                        // because bindPhone needs its weak password later, after the user has
                        // bound a phone.
                        mLoginCertBean = data.getLoginCert();
                        mUserRepository.loginByWX(mLoginCertBean.getUserName(), new DataCallBack<UserBean>() {
                            @Override
                            public void onSuccess(UserBean data) {
                                mWxUserBean = data;
                                // A disabled account (status false) only gets a toast, and no
                                // login or binding follows.
                                if (!data.isStatus()) {
                                    ToastHelper.ShowToast(getString(R.string.account_forbidden), mContext);
                                } else {
                                    // With no mobile on the account, the binding dialog opens and
                                    // bindPhone finishes the login after binding. With a mobile,
                                    // login goes straight on using the certificate's weak
                                    // password.
                                    if (TextUtils.isEmpty(data.getMobile())) {//显示选择框
                                        showWeChatDialog();
                                    } else {
                                        //保存账号和token
                                        showProgressDialog("正在登录...", false);
                                        String password = mLoginCertBean.getWeakPassword();
                                        // Resets the dialog's send label and closes the dialog in
                                        // case it was opened earlier, before the token request
                                        // starts.
                                        tv_dialog_look_time.setText("获取验证码");
                                        dialog.dismiss();
                                        loginByBindPhone(data, password);
                                    }

                                }

                            }

                            @Override
                            public void onError(ApiErrorBean error) {
                                ToastHelper.ShowToast(error.getInfo(), mContext);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(error.getInfo(), LoginActivity.this);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissProgressDialog();
                ToastHelper.ShowToast(t.getMessage(), LoginActivity.this);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Passes activity results on to UMShareAPI, which reports back through the listeners given to
     * getPlatformInfo and deleteOauth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing if the dialog was never built.
     */
    private void showWeChatDialog() {
        if (dialog == null) {
            return;
        }
        dialog.show();
    }

    /**
     * Gets tokens for the user and password through mTokenRepository. On success it stores the
     * user, access token and refresh token in AccountRepository and closes the screen. onComplete
     * dismisses the progress dialog that the callers opened.
     */
    private void loginByBindPhone(UserBean userBean, String password) {

        mTokenRepository.getToken(userBean, password, new DataCallBack<AccessTokenBean>() {
                    @Override
                    public void onSuccess(AccessTokenBean data) {
                        AccountRepository.saveUser(userBean);
                        AccountRepository.saveToken(data.access_token);
                        AccountRepository.saveRefreshToken(data.refresh_token);
                        ToastHelper.ShowToast("登录成功", mContext);
                        finish();

                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        ToastHelper.ShowToast(error.getInfo(), mContext);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                }

        );
    }

    private void setDialogListener() {
        // The dialog's send button follows the same rules as btn_sms: 11 characters, and a request
        // only while the label reads 获取验证码.
        tv_dialog_look_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(ed_dialig_phone.getText().toString()) && ed_dialig_phone.getText().toString().length() == 11) {
                    if ("获取验证码".equals(tv_dialog_look_time.getText().toString())) {
                        getBindCode();
                    }
                } else {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                }

            }
        });

        tv_dialog_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding needs an 11-character phone, a code requested through getBindCode, and a
                // non-empty code field; each failed check shows a toast and stops.
                if (!TextUtils.isEmpty(ed_dialig_phone.getText().toString()) && ed_dialig_phone.getText().toString().length() == 11) {
                    if (mBindPhoneVerifyCodeBean == null) {
                        ToastHelper.ShowCenterToast("请获取验证码", mContext);
                        return;
                    }
                    if (TextUtils.isEmpty(ed_dialog_vailcode.getText().toString())) {
                        ToastHelper.ShowCenterToast("请正确输入验证码", mContext);
                        return;
                    }

                    bindPhone();
                } else {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                }

            }
        });
    }

    /**
     * Builds the ResetPhoneBean from the +86 country code, the trimmed phone, the WeChat user's id
     * and the code id from the bind-code response. The typed code is set last, so it is the code
     * that is sent.
     */
    private void bindPhone() {
        String phone = ed_dialig_phone.getText().toString().trim();
        String code = ed_dialog_vailcode.getText().toString().trim();
        ResetPhoneBean bean = new ResetPhoneBean();
        bean.setItac("+86");
        bean.setMobile(phone);
        bean.setUserId(String.valueOf(mWxUserBean.id));
        ResetPhoneBean.UserVerifyCodeApiBean codeApiBean = new ResetPhoneBean.UserVerifyCodeApiBean();
        codeApiBean.setCode(mBindPhoneVerifyCodeBean.getCode());
        codeApiBean.setId(mBindPhoneVerifyCodeBean.getId());
        codeApiBean.setCode(code);
        bean.setUserVerifyCodeApi(codeApiBean);

        // On success the dialog countdown stops and the dialog closes. If a certificate is
        // present, login continues through loginByBindPhone with the returned user.
        mUserRepository.resetPhone(bean, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                ToastHelper.ShowToast("绑定成功", mContext);
                handler.removeMessages(VERIFY_CODE_BIND_PHONE);
                tv_dialog_look_time.setText("获取验证码");
                dialog.dismiss();
                if (mLoginCertBean != null) {
                    showProgressDialog("正在登录...", false);
                    loginByBindPhone(data, mLoginCertBean.getWeakPassword());
                }

            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), mContext);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });


    }

    /**
     * Seconds left in whichever countdown is running. Both message codes decrement this one field,
     * which is why starting either countdown first removes the other's messages.
     */
    private int time = 60;
    /**
     * Created while the activity is constructed, so it posts to the main thread. Each message
     * updates one label and reposts itself one second later until time reaches 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message code picks the label: VERIFY_CODE_LOGIN updates the form's button and
            // VERIFY_CODE_BIND_PHONE updates the dialog's button.
            if (msg.what == VERIFY_CODE_LOGIN) {
                if (time > 0) {
                    tv_look_time.setText(String.format("重新发送(%s)", time));
                    time--;
                    handler.sendEmptyMessageDelayed(VERIFY_CODE_LOGIN, 1000);
                } else {
                    tv_look_time.setText("获取验证码");
                    tv_look_time.setEnabled(true);
                }

            } else if (msg.what == VERIFY_CODE_BIND_PHONE) {
                if (time > 0) {
                    tv_dialog_look_time.setText(String.format("重新发送(%s)", time));
                    time--;
                    handler.sendEmptyMessageDelayed(VERIFY_CODE_BIND_PHONE, 1000);
                } else {
                    tv_dialog_look_time.setText("获取验证码");
                    tv_dialog_look_time.setEnabled(true);
                }

            }
            // Returning false lets the Handler's own handleMessage run as well; that method is the
            // empty default here.
            return false;
        }
    });

    /**
     * 用于第一次微信登录的绑定手机号的验证码
     */
    private void getBindCode() {
        // Requests a code for the phone typed in the dialog. On success it stores the response,
        // stops the login countdown and starts the dialog countdown from 60.
        showProgressDialog("请稍后...");
        mUserRepository.sendVerifyCodePostBean(ed_dialig_phone.getText().toString(), new DataCallBack<VerifyCodeBean>() {
            @Override
            public void onSuccess(VerifyCodeBean data) {
                mBindPhoneVerifyCodeBean = data;
                tv_dialog_look_time.setEnabled(false);
                handler.removeMessages(VERIFY_CODE_LOGIN);
                time = 60;
                handler.sendEmptyMessage(VERIFY_CODE_BIND_PHONE);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowCenterToast(error.getInfo(), mContext);
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {

                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTokenRepository.onDestroy();
        mUserRepository.onDestroy();
        // Removing every pending message stops both countdowns, so no tick can update views after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
