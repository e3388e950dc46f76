/*
 * Wraps the ImageView with id iv_bg inside a given view, so callers can set its picture from a
 * resource id, a bitmap or a drawable. The view passed in must contain that id, or the setters
 * fail on a null field.
 */
package cn.evmerix.base.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.evmerix.base.R;

public class BaseBackgroundView {
    private ImageView bg;

    public BaseBackgroundView(View view) {
        findViews(view);
    }

    private void findViews(View v) {
        bg = v.findViewById(R.id.iv_bg);
    }

    public void setBackground(int resourceId) {
        bg.setImageResource(resourceId);
    }

    public void setBackground(Bitmap bitmap) {
        bg.setImageBitmap(bitmap);
    }

    public void setBackground(Drawable drawable) {
        bg.setImageDrawable(drawable);
    }
}
