/*
 * A bottom-sheet dialog whose inflated layout offers a save-image entry. Tapping that entry passes
 * the dialog itself to the listener registered through setOnItemListener. The listener field is
 * read only at click time, so it may be set before or after the view is created. A tap with no
 * listener does nothing.
 */
package com.bilibili.boxing_impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 保存图片弹窗
 */

public class SelectSaveLocalDialog extends BottomSheetDialogFragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_select_save_local, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The layout must contain tv_save_img, or findViewById returns null and the
        // setOnClickListener call below throws.
        TextView mTvSaveImg = (TextView) view.findViewById(R.id.tv_save_img);

        mTvSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This null check covers taps that happen before any listener is set or after it
                // is cleared with null.
                if (mOnItemListener != null)
                    mOnItemListener.saveImage(SelectSaveLocalDialog.this);
            }
        });
    }

    /**
     * 设置保存图片的点击回调
     *
     * @param onItemListener 回调，可为 null
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    private OnItemListener mOnItemListener;

    public interface OnItemListener {
        void saveImage(SelectSaveLocalDialog dialog);
    }
}
