/*
 * One screen handles both registration and password reset, reusing the login layout and chosen by
 * the isRegister extra. Login-only controls are hidden and the verification-code row is shown.
 * Sending a code needs an 11-character phone number; the returned VerifyCodeBean is stored, and a
 * 60-second countdown is driven by messages to handler. Submitting checks phone, code, password,
 * the stored VerifyCodeBean and the agreement checkbox in that order, then calls register or
 * resetPassword with one shared callback that maps known server messages to a custom toast or a
 * dialog. onDestroy releases the repository and drops pending countdown messages.
 */
package cn.evmerix.shouyi_android.ui.account;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.bean.user.VerifyCodeBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.common.CommonRuleWebActivity;
import cn.evmerix.shouyi_android.dialog.VerifyCodeErrorDialog;

public class RegisterResetActivity extends BaseHeadActivity implements View.OnClickListener {
    private EditText ed_phone, ed_password, ed_vailcode;
    private TextView tv_loginchange, tv_login, tv_look_time, tv_register, tv_xy, tv_xy_text;
    private ImageView im_look_password, im_wechat;
    private View li_register;
    /**
     * Tracks whether the password field shows plain text; toggled by the eye icon.
     */
    private boolean isShowPassword = false;
    private RelativeLayout ra_password, ra_vailcode;
    /**
     * Seconds left on the resend countdown: reset to 60 after each successful send and decreased
     * by one per tick.
     */
    private int time = 60;
    private CheckBox ckBox;
    private UserRepository userRepository = new UserRepository();
    /**
     * Null until a code has been sent successfully; submission is refused while null, and it is
     * passed along with the typed code on submit.
     */
    private VerifyCodeBean mVerifyCodeBean;
    private boolean isRegister;
    /**
     * Each message with what 0 shows the remaining seconds, decrements, and schedules the next
     * tick one second later. From 60 the label reads "(60)" down to "(1)"; the tick at 0 shows
     * "重新发送" and re-enables the button. Returning false lets Handler also run its own
     * handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (time > 0) {
                    tv_look_time.setText(String.format("重新发送(%s)", time));
                    time--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tv_look_time.setText("重新发送");
                    tv_look_time.setEnabled(true);
                }
            }
            return false;
        }
    });
    private View mTipLayoutView;
    private TextView mTipView;

    /**
     * The flag selects the mode: true registers, false resets the password.
     */
    public static void start(Context context, boolean isRegister) {
        Intent intent = new Intent(context, RegisterResetActivity.class);
        intent.putExtra("isRegister", isRegister);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing extra defaults to password-reset mode.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // Inflated once with no parent and reused as the custom toast view for the wrong-password
        // message.
        mTipLayoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_center_tip, null, false);
        mTipView = mTipLayoutView.findViewById(R.id.tv_tip);

        initView();
        iniListener();
    }

    private void initView() {
        initHead();
        ed_phone = findViewById(R.id.ed_mobile);
        im_look_password = findViewById(R.id.im_look_password);
        ed_password = findViewById(R.id.ed_password);
        ra_password = findViewById(R.id.ra_password);
        tv_look_time = findViewById(R.id.btn_sms);
        ed_vailcode = findViewById(R.id.ed_vailcode);
        ra_vailcode = findViewById(R.id.ra_vailcode);
        tv_loginchange = findViewById(R.id.tv_loginchange);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_xy = findViewById(R.id.tv_xy);
        tv_xy_text = findViewById(R.id.tv_xy_text);
        im_wechat = findViewById(R.id.im_wechat);
        li_register = findViewById(R.id.li_register);
        ckBox = findViewById(R.id.ckBox);

        // These login-screen controls have no role here, and the code row is always needed for
        // both modes.
        tv_loginchange.setVisibility(View.GONE);
        li_register.setVisibility(View.GONE);
        im_wechat.setVisibility(View.GONE);
        ra_vailcode.setVisibility(View.VISIBLE);

        if (isRegister) {
            tv_login.setText("注册");
        } else {
            tv_login.setText("重置密码");
        }
    }

    private void initHead() {
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBaseHeadView().showTitle("");
    }

    private void iniListener() {
        tv_loginchange.setOnClickListener(this);
        tv_look_time.setOnClickListener(this);
        im_look_password.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        im_wechat.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_xy_text.setOnClickListener(this);

        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms:
                // The phone number must be exactly 11 characters; no other format check is made
                // here.
                if (TextUtils.isEmpty(ed_phone.getText().toString()) || ed_phone.getText().toString().length() != 11) {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                    return;
                }

                // A send happens only when the label is exactly one of these two texts. During the
                // countdown it reads "重新发送(n)", so repeated taps send nothing.
                if ("获取验证码".equals(tv_look_time.getText().toString()) || "重新发送".equals(tv_look_time.getText().toString())) {
                    showProgressDialog();
                    userRepository.sendVerifyCodePostBean(ed_phone.getText().toString(), new DataCallBack<VerifyCodeBean>() {
                        @Override
                        public void onSuccess(VerifyCodeBean data) {
                            // On a failed send, time and the label stay as they were, so the user
                            // can tap again at once.
                            mVerifyCodeBean = data;
                            time = 60;
                            tv_look_time.setEnabled(false);
                            // The first tick runs immediately, so the label switches to "重新发送(60)"
                            // without a one-second gap.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(ApiErrorBean apiErrorBean) {
                            ToastHelper.ShowCenterToast(apiErrorBean.getInfo(), mContext);
                        }

                        @Override
                        public void onComplete() {
                            // The progress dialog is closed in onComplete, so success and error
                            // paths share one dismissal.
                            dismissProgressDialog();
                        }
                    });
                }
                break;
            case R.id.im_look_password:
                if (isShowPassword) {
                    isShowPassword = false;
                    im_look_password.setImageResource(R.drawable.login_icon_hidden_the_password_gray);
                    // PasswordTransformationMethod masks the text, while
                    // HideReturnsTransformationMethod below shows it plainly.
                    ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShowPassword = true;
                    im_look_password.setImageResource(R.drawable.login_icon_show_the_password_gray);
                    ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_login:
                // Checks stop at the first failure, so the user sees only one message per tap.
                if (TextUtils.isEmpty(ed_phone.getText().toString()) || ed_phone.getText().toString().length() != 11) {
                    ToastHelper.ShowCenterToast("请正确输入手机号码", mContext);
                    return;
                }
                if (TextUtils.isEmpty(ed_vailcode.getText().toString())) {
                    ToastHelper.ShowCenterToast("请正确输入验证码", mContext);
                    return;
                }
                if (TextUtils.isEmpty(ed_password.getText().toString())) {
                    ToastHelper.ShowCenterToast("请正确输入密码", mContext);
                    return;
                }

                if (mVerifyCodeBean == null) {
                    ToastHelper.ShowCenterToast("请先获取验证码", mContext);
                    return;
                }

                // The user agreement checkbox is checked last, after all fields and the sent-code
                // state.
                if (!ckBox.isChecked()) {
                    ToastHelper.ShowCenterToast("请勾选确认用户协议", mContext);
                    return;
                }

                // Passes the mode read from the intent, so one callback serves both requests.
                goSubmit(isRegister);
                break;
            case R.id.tv_xy_text:
                CommonRuleWebActivity.Companion.start(mContext, "user_protocol", "用户协议");
                break;
        }
    }

    private void goSubmit(boolean isRegister) {
        showProgressDialog();
        DataCallBack<UserBean> dataCallBack = new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // Both modes close the screen on success and return to whatever started it.
                finish();
                ToastHelper.ShowCenterToast("提交成功", mContext);
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
                // Server messages are compared as exact strings; any other text is shown as a
                // plain centred toast.
                if ("账号或密码不正确".equals(apiErrorBean.getInfo())) {
                    mTipView.setText("密码错误");
                    ToastHelper.ShowToast(mTipLayoutView, mContext);
                } else if ("验证码不正确".equals(apiErrorBean.getInfo())) {
                    // A wrong verification code gets a dialog instead of a toast.
                    new VerifyCodeErrorDialog().init().show(getSupportFragmentManager());
                } else {
                    ToastHelper.ShowCenterToast(apiErrorBean.getInfo(), mContext);
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        };

        // 注册
        if (isRegister) {
            userRepository.register(ed_phone.getText().toString(),
                    ed_password.getText().toString(),
                    ed_vailcode.getText().toString(),
                    mVerifyCodeBean, dataCallBack);
        } else {// 重置密码
            userRepository.resetPassword(ed_phone.getText().toString(),
                    ed_password.getText().toString(),
                    ed_vailcode.getText().toString(),
                    mVerifyCodeBean,
                    dataCallBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userRepository.onDestroy();
        // Removes any queued countdown tick so handleMessage does not update views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
