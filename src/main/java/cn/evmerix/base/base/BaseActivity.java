/*
 * Base activity that gives subclasses one reusable spinner dialog and two registries of work to
 * stop: Retrofit calls added through addApiCall and Rx disposables added through
 * addDisposableObserver. onDestroy cancels both registries and dismisses the dialog before handing
 * over to the superclass. onResume and onPause report the page to the Umeng analytics agent.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog dialog;
    public FragmentActivity mContext;
    private CompositeDisposable compositeDisposable;

    private List<Call> calls;

    /**
     * The list is made on first use. The same call added twice is kept twice and cancelled twice
     * in onDestroy.
     */
    public void addApiCall(Call call) {
        if(calls == null) {
            calls = new ArrayList<>();
        }
        calls.add(call);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // mContext is null until onCreate reaches this line.
        mContext = this;

    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void showProgressDialog() {
        showProgressDialog("正在加载…");
    }

    /**
     * Only the first call creates the dialog; later calls just change the message and show it
     * again.
     */
    public void showProgressDialog(String tip) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(tip);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        } else {
            dialog.setMessage(tip);
            dialog.show();
        }
    }

    /**
     * The cancel flag is applied only when this call creates the dialog. If a dialog already
     * exists, its earlier cancel setting stays.
     */
    public void showProgressDialog(String tips, boolean cancel) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(tips);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(cancel);
            dialog.show();
        } else {
            dialog.setMessage(tips);
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if(calls !=null && calls.size()>0) {
            for (int i = 0; i < calls.size(); i++) {
                Call call = calls.get(i);
                call.cancel();
            }
        }
        cancelDisposableObserver();
        dismissProgressDialog();
        super.onDestroy();
    }


    /**
     * Returns its argument, so a subscription can be registered in the same expression that
     * creates it.
     */
    public Disposable addDisposableObserver(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
        return disposable;
    }


    public void cancelDisposableObserver() {
        if (compositeDisposable != null) {
            // clear disposes every registered item but keeps the container usable, so observers
            // can still be added afterwards.
            compositeDisposable.clear();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public String getResString(@StringRes int stringId) {
        return getResources().getString(stringId);
    }

}
