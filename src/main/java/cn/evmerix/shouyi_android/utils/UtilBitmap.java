package cn.evmerix.shouyi_android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Screenshot of a screen and a frosted-glass version of an image.
 */
public class UtilBitmap {

    /**
     * The activity's window as a bitmap; null when the context is no activity or the window has no
     * size yet.
     */
    public Bitmap getDrawing(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return BitmapUtils.converView2Bitmap(((Activity) context).getWindow().getDecorView());
    }

    /**
     * Blurs the image shown in imageView (shrinks it by radius, then scales it back with filtering)
     * and lays overlayColor over it.
     */
    public void blurImageView(Context context, ImageView imageView, float radius, int overlayColor) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(1, (int) (source.getWidth() / radius));
        int height = Math.max(1, (int) (source.getHeight() / radius));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(blurred).drawColor(overlayColor);
        imageView.setImageBitmap(blurred);
    }
}
