/*
 * Fragment base class with one spinner dialog, made lazily and reused across calls, that is
 * dismissed when the fragment is destroyed.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {


    private ProgressDialog dialog;
    /**
     * Starts true; nothing in this class reads or changes it.
     */
    public  boolean isFirstLoad=true;

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void showProgressDialog() {
        showProgressDialog("正在加载…");
    }

    public void showProgressDialog(String tip) {
        if (dialog == null) {
            // getActivity is null when the fragment is not attached, so this must run while
            // attached.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(tip);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        } else {
            dialog.setMessage(tip);
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }


}
