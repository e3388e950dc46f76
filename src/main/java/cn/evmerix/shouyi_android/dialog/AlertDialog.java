/*
 * Builds a two-button alert whose chained setters only store texts, listeners and options and
 * return this; convertView later applies them to the dialog_recharge layout. Depending on
 * setIsInput, the body is either a read-only text or an editable field whose every change is
 * reported to the input listener. The button click handlers only call their listener and pass it
 * the dialog, so dismissing is left to the listener.
 */
package cn.evmerix.shouyi_android.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evmerix.base.dialog.BaseDialog;
import cn.evmerix.base.dialog.ViewHolder;
import cn.evmerix.shouyi_android.R;

public class AlertDialog extends BaseDialog {

    private String mLeftButton, mRightButton, mContent, mTitle, mHint;
    private LeftListener mLeftListener;
    private RightListener mRightListener;
    /**
     * False by default, which shows the content text and hides the input field.
     */
    private boolean mIsInput = false;
    private OnInPutListener mOnInPutListener;
    /**
     * Zero or less means no limit; a positive value is used both as the input's character cap and
     * as the content text's maximum width in pixels.
     */
    private int mMaxLenght;

    public AlertDialog setLeftButton(String mLeftButton, LeftListener mLeftListener) {
        this.mLeftButton = mLeftButton;
        this.mLeftListener = mLeftListener;
        return this;
    }

    public AlertDialog setRightButton(String mRightButton, RightListener mRightListener) {
        this.mRightButton = mRightButton;
        this.mRightListener = mRightListener;
        return this;
    }

    public AlertDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    public AlertDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public AlertDialog setIsInput(boolean isInput) {
        this.mIsInput = isInput;
        return this;
    }

    public AlertDialog setOnInPutListener(OnInPutListener OnInPutListener) {
        this.mOnInPutListener = OnInPutListener;
        return this;
    }

    public AlertDialog setHint(String hint) {
        this.mHint = hint;
        return this;
    }

    public AlertDialog setMaxLength(int lenght) {
        this.mMaxLenght = lenght;
        return this;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.dialog_recharge;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialog dialog) {

    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        Button cancel = holder.getView(R.id.cancel);
        EditText mEd_Content = holder.getView(R.id.ed_content);
        Button continue_recharge = holder.getView(R.id.continue_recharge);
        TextView title = holder.getView(R.id.title);
        TextView content = holder.getView(R.id.content);
        cancel.setText(mLeftButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing and the dialog stays open.
                if (mLeftListener != null)
                    mLeftListener.onListener(dialog);
            }
        });
        continue_recharge.setText(mRightButton);
        continue_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null)
                    mRightListener.onListener(dialog);
            }
        });
        content.setText(mContent);
        // A null or empty title sets the title view to GONE, so it takes no space.
        if (TextUtils.isEmpty(mTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(mTitle);
        }

        // Without a hint, whatever hint the layout gives the field stays.
        if (!TextUtils.isEmpty(mHint))
            mEd_Content.setHint(mHint);
        if (mMaxLenght > 0) {
            content.setMaxWidth(mMaxLenght);
            // For example, 20 lets at most 20 characters be typed or pasted into the field.
            mEd_Content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLenght)});
        }
        if (mIsInput) {
            mEd_Content.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            mEd_Content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reports the whole current text after each edit, not just the changed part;
                    // with no listener the text is only kept in the field.
                    if (mOnInPutListener != null)
                        mOnInPutListener.onInPutListener(dialog, s.toString());
                }
            });
        } else {
            mEd_Content.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    public AlertDialog init() {
        // Applies the base dialog options (outside cancel on, width -1, margin 45) and returns
        // this, so callers chain it like the setters.
        setOutCancel(true).setWidth(-1).setMargin(45);
        return this;
    }

    /**
     * Called with the dialog when the left button is clicked.
     */
    public interface LeftListener {
        void onListener(BaseDialog dialog);
    }

    /**
     * Called with the dialog when the right button is clicked.
     */
    public interface RightListener {
        void onListener(BaseDialog dialog);
    }

    /**
     * Receives the dialog and the full text of the input field after each change.
     */
    public interface OnInPutListener {
        void onInPutListener(BaseDialog dialog, String value);
    }
}
