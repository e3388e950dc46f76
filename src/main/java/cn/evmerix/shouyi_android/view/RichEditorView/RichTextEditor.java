/*
 * Keeps a vertical LinearLayout in a ScrollView whose children are EditText blocks and ImageViews
 * tagged with their path. mLastFocusEdit marks where insertImage splits the text. setData builds
 * the children from GraphicBean blocks, and buildEditData reads them back in order as EditData.
 */
package cn.evmerix.shouyi_android.view.RichEditorView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.data.data.bean.feed.GraphicBean;

/**
 * 图文编辑器：a column of text blocks and pictures. A picture goes in at the cursor and splits the
 * text there; backspace at the start of a text block removes the picture above it.
 */
public class RichTextEditor extends ScrollView {
    /**
     * Child order is document order; buildEditData walks it front to back.
     */
    private LinearLayout mAllLayout;
    /**
     * addEditText sets it when null, so after construction or setData it is the first text block
     * until focus moves.
     */
    private EditText mLastFocusEdit;

    /**
     * One output block: inputStr for text or imagePath for a picture, with the other left null.
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAllLayout = new LinearLayout(context);
        mAllLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mAllLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText first = addEditText(0, "");
        first.setHint("请输入内容");
    }

    /**
     * Rebuilds the editor from saved blocks. A picture shows its local file when the block still
     * has one, otherwise its stored path.
     */
    public void setData(List<GraphicBean> beans) {
        mAllLayout.removeAllViews();
        // Cleared so the first text block added below becomes the insertion target.
        mLastFocusEdit = null;
        for (GraphicBean bean : beans) {
            // Type 0 is text; any other type becomes a picture.
            if (bean.getType() == 0) {
                addEditText(mAllLayout.getChildCount(), bean.getContent());
            } else {
                addImage(mAllLayout.getChildCount(),
                        bean.getAbsolutePath() != null ? bean.getAbsolutePath() : bean.getContent());
            }
        }
        // Adds a trailing text block after a final picture or an empty list; with no children,
        // lastChild() is null and fails the check.
        if (!(lastChild() instanceof EditText)) {
            addEditText(mAllLayout.getChildCount(), "");
        }
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < mAllLayout.getChildCount(); i++) {
            View child = mAllLayout.getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Empty blocks are skipped, so a picture inserted at the end of a block yields no
                // empty text entry.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                data.inputStr = text;
            } else {
                // addImage stores the path as the tag, so the cast holds for each picture.
                data.imagePath = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Puts the picture at the cursor of the focused text block; the text after the cursor moves
     * into a new block below the picture.
     */
    public void insertImage(String imagePath) {
        if (imagePath == null) {
            return;
        }
        // Falls back to the last child when nothing has focus; the cast expects that child to be a
        // text block.
        EditText edit = mLastFocusEdit != null ? mLastFocusEdit : (EditText) lastChild();
        int index = mAllLayout.indexOfChild(edit);
        // A negative selection start means there is no cursor, so the split goes to the end. For
        // "abcdef" with the cursor at 3, "abc" stays and "def" moves below the picture.
        int cursor = edit.getSelectionStart() < 0 ? edit.length() : edit.getSelectionStart();
        String after = edit.getText().toString().substring(cursor);
        edit.getText().delete(cursor, edit.length());
        addImage(index + 1, imagePath);
        EditText next = addEditText(index + 2, after);
        // Focusing the tail at its start also makes it mLastFocusEdit through its focus listener.
        next.requestFocus();
        next.setSelection(0);
    }

    public View getFocusChangeView() {
        return mLastFocusEdit;
    }

    /**
     * Bottom of the focused text block measured from the top of the window, leaving out any
     * scrolling of the views above this editor.
     */
    public float getFocusViewDistanceForTop() {
        if (mLastFocusEdit == null) {
            return 0f;
        }
        // Takes the bottom inside the inner layout minus this editor's scroll, then adds each
        // ancestor's top: bottom 500, scroll 200, editor top 100 and parent top 50 give 450.
        float distance = mLastFocusEdit.getBottom() - getScrollY();
        View view = this;
        while (view != null) {
            distance += view.getTop();
            // The walk ends at the root, whose parent is not a View.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return distance;
    }

    private View lastChild() {
        return mAllLayout.getChildAt(mAllLayout.getChildCount() - 1);
    }

    private EditText addEditText(int index, String text) {
        final EditText edit = new EditText(getContext());
        edit.setBackground(null);
        // 10 dp in pixels: a density of 3 gives 30.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        edit.setPadding(padding, padding, padding, padding);
        edit.setText(text);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusEdit = edit;
                }
            }
        });
        edit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a backspace key-down with the cursor at 0 and nothing selected merges;
                // returning false still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && edit.getSelectionStart() == 0 && edit.getSelectionEnd() == 0) {
                    removeImageAbove(edit);
                }
                return false;
            }
        });
        mAllLayout.addView(edit, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mLastFocusEdit == null) {
            mLastFocusEdit = edit;
        }
        return edit;
    }

    private void addImage(int index, String imagePath) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setTag(imagePath);
        mAllLayout.addView(image, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(image).load(imagePath).into(image);
    }

    /**
     * Removes the picture just above the block; the block's text joins the text above the picture.
     */
    private void removeImageAbove(EditText edit) {
        int index = mAllLayout.indexOfChild(edit);
        // Nothing happens for the first block or when text sits directly above.
        if (index < 1 || !(mAllLayout.getChildAt(index - 1) instanceof ImageView)) {
            return;
        }
        mAllLayout.removeViewAt(index - 1);
        // After the removal, index - 2 is the child above the former picture; for index 1 it is
        // -1, getChildAt gives null and no merge happens.
        View above = mAllLayout.getChildAt(index - 2);
        // If another picture sits above, only the picture is removed and this block stays.
        if (above instanceof EditText) {
            EditText previous = (EditText) above;
            // "abc" above and "def" here become "abcdef", with the cursor at 3, right after "c".
            int cursor = previous.length();
            previous.append(edit.getText());
            mAllLayout.removeView(edit);
            previous.requestFocus();
            previous.setSelection(cursor);
        }
    }
}
