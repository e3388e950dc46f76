/*
 * Lets the user withdraw part of a balance to an Alipay or WeChat account. The caller passes the
 * balance as the "amount" extra, and onCreate sets the layout and runs init, which reads that
 * balance and the saved accounts before it sets up the head, the views and the withdrawal config
 * in that order. The config arrives asynchronously and drives a live fee preview while the amount
 * is typed. Submitting checks the input, cuts it to two decimals and sends it with the chosen pay
 * type; on success it saves the account, posts a refresh event and closes with RESULT_OK.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.helper.MoneyHelper;
import cn.evmerix.base.util.AlgorithmUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.account.WithdrawConfigBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.TransactionRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.shouyi_android.MoneyValueFilter;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.event.RefreshWithdrawalRecordEvent;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现界面
 *
 */
public class CashOutActivity extends BaseHeadActivity implements View.OnClickListener {

    private TextView tv_balance;
    private RadioButton rb_pay_pay;
    private RadioButton rb_pay_wechat;
    private RadioGroup rg_pay;
    private EditText ed_paynumber;
    private EditText ed_money;
    private TextView tv_submit;
    private TextView tv_allsum;
    private RelativeLayout ra_vailcode;
    /**
     * Upper limit for both the preview and submit; it defaults to 0 when the extra is missing, so
     * then every positive amount is refused.
     */
    private double mMaxAmount;
    private TextView tv_realsum;
    private TextView tv_service_charge;

    private TransactionRepository repository = new TransactionRepository();
    /**
     * Stays null until getWithdrawConfig succeeds; until then each edit of the amount only shows
     * an error toast.
     */
    private WithdrawConfigBean withdrawConfigBean;
    /**
     * Both saved accounts are read once in init and used to refill the account field when the pay
     * method changes.
     */
    private String mAliPayAccount;
    private String mWxPayAccount;

    public static void start(FragmentActivity context, double amount) {
        Intent intent = new Intent(context, CashOutActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setContentView must come first, since init's view lookups need the inflated layout.
        init(savedInstanceState);
    }

    public void init(@Nullable Bundle savedInstanceState) {
        mMaxAmount = getIntent().getDoubleExtra("amount", 0);
        mAliPayAccount = AccountRepository.getWithdrawAlipayAccount();
        mWxPayAccount = AccountRepository.getWithdrawWxAccount();

        initHead();
        initView();
        // initConfig comes after initView so the fee preview is already wired when the config
        // lands.
        initConfig();
    }

    private void initHead() {
        getBaseHeadView().showTitle("提现");

        getBaseHeadView().showBackButton(v -> finish());

        setStatusBarDarkMode();
    }

    private void initView() {
        tv_balance = findViewById(R.id.tv_balance);
        rb_pay_pay = findViewById(R.id.rb_pay_pay);
        rb_pay_wechat = findViewById(R.id.rb_pay_wechat);
        rg_pay = findViewById(R.id.rg_pay);
        ed_paynumber = findViewById(R.id.ed_paynumber);
        ed_money = findViewById(R.id.ed_money);
        tv_allsum = findViewById(R.id.tv_allsum);
        ra_vailcode = findViewById(R.id.ra_vailcode);
        tv_realsum = findViewById(R.id.tv_realsum);
        tv_service_charge = findViewById(R.id.tv_service_charge);
        tv_submit = findViewById(R.id.tv_submit);
        // The amount field's "all" button later copies this formatted text back as the amount.
        tv_balance.setText(MoneyHelper.format(mMaxAmount));

        // Switching method fills in that method's saved account and hint. If that account is
        // empty, the field is cleared.
        rg_pay.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_pay_pay) {
                ed_paynumber.setHint("请输入支付宝号");
                ed_paynumber.setText(mAliPayAccount);
                if (!TextUtils.isEmpty(mAliPayAccount)) {
                    ed_paynumber.setSelection(mAliPayAccount.length());
                }
            } else {
                ed_paynumber.setHint("请输入微信号");
                ed_paynumber.setText(mWxPayAccount);
                if (!TextUtils.isEmpty(mWxPayAccount)) {
                    ed_paynumber.setSelection(mWxPayAccount.length());
                }
            }
        });

        // Amount text is limited by MoneyValueFilter before the watcher below parses it.
        ed_money.setFilters(new InputFilter[]{new MoneyValueFilter()});

        tv_submit.setOnClickListener(this);
        tv_allsum.setOnClickListener(this);

        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String moneyStr = ed_money.getText().toString();

                // Until the config arrives, every change shows this toast and the preview is left
                // as it was.
                if (withdrawConfigBean == null) {
                    ToastHelper.ShowToast("数据异常", mContext);
                    return;
                }

                // An empty field updates nothing, so the last preview texts stay on screen.
                if (!TextUtils.isEmpty(moneyStr)) {
                    double amount = Double.valueOf(moneyStr);

                    // Over the balance, the payout line shows the shortfall message and the fee
                    // line keeps its previous text.
                    if (amount > mMaxAmount) {
                        tv_realsum.setText("可提现余额不足");
                    } else {
                        // The rebate setting is treated as a percentage: a value of 2 gives a
                        // factor of 0.02, which AlgorithmUtil.mul combines with the amount, and
                        // AlgorithmUtil.sub takes that fee off the amount to get the payout shown.
                        double rebate = AlgorithmUtil.mul(amount, withdrawConfigBean.getWithdrawRebate() / 100.0);
                        double realAmount = AlgorithmUtil.sub(amount, rebate);

                        tv_realsum.setText(String.format("实际到账￥%s", realAmount));
                        tv_service_charge.setText(String.format("本次提现手续费￥%s", rebate));
                    }
                }
            }
        });

        // Prefills the saved Alipay account at start; this goes straight to the field and does not
        // fire the radio listener above.
        if (!TextUtils.isEmpty(mAliPayAccount)) {
            ed_paynumber.setText(mAliPayAccount);
            ed_paynumber.setSelection(mAliPayAccount.length());
        }
    }

    private void initConfig() {
        repository.getWithdrawConfig(new DataCallBack<WithdrawConfigBean>() {
            @Override
            public void onSuccess(WithdrawConfigBean data) {
                // Storing the config here is what lets the text watcher compute fees from then on.
                withdrawConfigBean = data;
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
                // On failure the config stays null, so the preview keeps showing the error toast
                // on each edit.
                ToastHelper.ShowToast(apiErrorBean.getInfo(), CashOutActivity.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allsum:
                // Setting the text fires the amount watcher, so the preview updates for the full
                // balance.
                ed_money.setText(tv_balance.getText());
                ed_money.setSelection(tv_balance.getText().length());
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }

    //提交数据
    private void submitData() {
        // Both fields are checked after trimming, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(ed_paynumber.getText().toString().trim())) {
            ToastHelper.ShowToast("请输入提现账号", this);
            return;
        }
        if (TextUtils.isEmpty(ed_money.getText().toString().trim())) {
            ToastHelper.ShowToast("请输入提现金额", this);
            return;
        }

        try {
            BigDecimal big = new BigDecimal(ed_money.getText().toString());
            // The amount is cut, not rounded, to two decimals: "10.129" becomes 10.12, and "0.001"
            // becomes 0.00, which the zero check below then refuses.
            double amount = big.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            // Nothing above the balance, and nothing of zero, is sent.
            if (amount > mMaxAmount) {
                ToastHelper.ShowToast("可提现余额不足", this);
                return;
            }
            if (amount <= 0) {
                ToastHelper.ShowToast("请正确输入提现金额", this);
                return;
            }
            String account = ed_paynumber.getText().toString().trim();
            // Any state other than the Alipay button being checked, including no button checked,
            // sends "WX_PAY".
            String payType = rg_pay.getCheckedRadioButtonId() == R.id.rb_pay_pay ? "ALI_PAY" : "WX_PAY";
            // The dialog opened here is closed in both onError and onComplete.
            showProgressDialog();
            repository.Withdraw(account, amount, payType,"", new DataCallBack<WithdrawConfigBean>() {
                @Override
                public void onSuccess(WithdrawConfigBean data) {
                    // The account is saved under the checked method before finishing, so the next
                    // visit can prefill it.
                    setAccount();
                    EventBus.getDefault().post(new RefreshWithdrawalRecordEvent());
                    ToastHelper.ShowToast("提交成功", CashOutActivity.this);
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ApiErrorBean apiErrorBean) {
                    ToastHelper.ShowToast(apiErrorBean.getInfo(), CashOutActivity.this);
                    dismissProgressDialog();
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            ToastHelper.ShowToast("请正确输入提现金额", this);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_cash_out;
    }

    /**
     * Saves the trimmed account under whichever radio is checked; with neither checked, nothing is
     * saved.
     */
    public void setAccount() {
        String accountTemp = ed_paynumber.getText().toString().trim();
        if (rb_pay_pay.isChecked()) {
            AccountRepository.saveWithdrawAlipayAccount(accountTemp);
        }
        if (rb_pay_wechat.isChecked()) {
            AccountRepository.saveWithdrawWxAccount(accountTemp);
        }
    }

}
