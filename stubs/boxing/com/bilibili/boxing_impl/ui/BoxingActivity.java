// Stand-in for boxing-impl's BoxingActivity: the picker that lists the device's pictures or videos and returns the chosen ones.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads its BoxingConfig from Boxing.EXTRA_CONFIG and answers RESULT_OK with Boxing.EXTRA_RESULT.
 */
public class BoxingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PickerFragment()).commit();
        }
    }

    /**
     * The newest media first, three a row. With a max count of 1 a tap picks at once (through the
     * cropper when the config has a crop option); otherwise taps mark up to the max and 完成
     * returns them.
     */
    public static class PickerFragment extends Fragment {
        private static final int REQUEST_CROP = 1;
        private static final int REQUEST_CAMERA = 2;
        private static final int COLUMNS = 3;

        private BoxingConfig mConfig;
        private boolean mVideo;
        private final List<BaseMedia> mMedias = new ArrayList<>();
        private final ArrayList<BaseMedia> mSelected = new ArrayList<>();
        private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
        private TextView mDoneButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mConfig = requireActivity().getIntent().getParcelableExtra(Boxing.EXTRA_CONFIG);
            mVideo = mConfig.getMode() == BoxingConfig.Mode.VIDEO;
            loadMedia();

            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(getContext());
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView cancel = barText("取消");
            cancel.setOnClickListener(v -> requireActivity().finish());
            TextView title = barText(mVideo ? "选择视频" : "选择图片");
            title.setGravity(Gravity.CENTER);
            mDoneButton = barText("完成");
            mDoneButton.setOnClickListener(v -> {
                if (!mSelected.isEmpty()) {
                    finishWith(mSelected);
                }
            });
            mDoneButton.setVisibility(mConfig.getMaxCount() > 1 ? View.VISIBLE : View.INVISIBLE);
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(mDoneButton);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

            if (mMedias.isEmpty() && !mConfig.isNeedCamera()) {
                TextView empty = barText(mVideo ? "没有视频" : "没有图片");
                empty.setGravity(Gravity.CENTER);
                root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                return root;
            }
            RecyclerView grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            mAdapter = new MediaAdapter();
            grid.setAdapter(mAdapter);
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }

        private TextView barText(String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setPadding(dp(16), 0, dp(16), 0);
            return textView;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private Uri contentUri() {
            return mVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        @SuppressWarnings("deprecation")
        private void loadMedia() {
            // Without the storage permission this stub lists nothing and never asks for the
            // permission; Boxing's picker requests it before it loads media.
            try (Cursor cursor = requireContext().getContentResolver().query(contentUri(),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        mMedias.add(toMedia(path));
                    }
                }
            } catch (SecurityException e) {
                // Without the storage permission there is nothing to list.
            }
        }

        /** The file path of a media uri, or null. */
        @SuppressWarnings("deprecation")
        private String queryPath(Uri uri) {
            try (Cursor cursor = requireContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        private BaseMedia toMedia(String path) {
            return mVideo ? new VideoMedia(path) : new ImageMedia(path);
        }

        private void onMediaClick(BaseMedia media) {
            if (mSelected.contains(media)) {
                mSelected.remove(media);
            } else if (mConfig.getMaxCount() <= 1) {
                pick(media);
                return;
            } else if (mSelected.size() < mConfig.getMaxCount()) {
                mSelected.add(media);
            } else {
                Toast.makeText(getContext(), "最多选择" + mConfig.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
            }
            mDoneButton.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + "/" + mConfig.getMaxCount() + ")");
            mAdapter.notifyDataSetChanged();
        }

        private void openCamera() {
            try {
                startActivityForResult(new Intent(mVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            }
        }

        private void pick(BaseMedia media) {
            if (media instanceof ImageMedia && mConfig.getCropOption() != null && BoxingCrop.getInstance().isInitialized()) {
                BoxingCrop.getInstance().onStartCrop(requireContext(), this, mConfig.getCropOption(), media.getPath(), REQUEST_CROP);
                return;
            }
            ArrayList<BaseMedia> result = new ArrayList<>();
            result.add(media);
            finishWith(result);
        }

        private void finishWith(ArrayList<BaseMedia> result) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, result);
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CROP) {
                Uri output = BoxingCrop.getInstance().onCropFinish(resultCode, data);
                if (output != null) {
                    ArrayList<BaseMedia> result = new ArrayList<>();
                    result.add(new ImageMedia(output.getPath()));
                    finishWith(result);
                }
            } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                String path = queryPath(data.getData());
                if (path != null) {
                    pick(toMedia(path));
                }
            }
        }

        private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private int cameraCount() {
                return mConfig.isNeedCamera() ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                cell.setPadding(dp(1), dp(1), dp(1), dp(1));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.parseColor("#EEEEEE"));
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(parent.getContext());
                mark.setTextColor(Color.WHITE);
                mark.setPadding(dp(6), dp(2), dp(6), dp(2));
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                ImageView image = (ImageView) cell.getChildAt(0);
                TextView mark = (TextView) cell.getChildAt(1);
                if (position < cameraCount()) {
                    image.setImageDrawable(null);
                    mark.setText(mVideo ? "拍摄视频" : "拍照");
                    mark.setTextColor(Color.parseColor("#333333"));
                    mark.setBackgroundColor(Color.TRANSPARENT);
                    cell.setOnClickListener(v -> openCamera());
                    return;
                }
                final BaseMedia media = mMedias.get(position - cameraCount());
                int size = cell.getLayoutParams().height;
                BoxingMediaLoader.getInstance().displayThumbnail(image, media.getPath(), size, size);
                boolean selected = mSelected.contains(media);
                mark.setText(selected ? "✓" : mVideo ? "视频" : "");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(selected ? Color.parseColor("#FF8A00") : Color.TRANSPARENT);
                cell.setOnClickListener(v -> onMediaClick(media));
            }

            @Override
            public int getItemCount() {
                return cameraCount() + mMedias.size();
            }
        }
    }
}
