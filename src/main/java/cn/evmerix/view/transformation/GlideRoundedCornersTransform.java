/*
 * A Glide bitmap transformation that centre-crops to the output size and then paints the crop,
 * through a BitmapShader, into a new ARGB_8888 bitmap from the pool as a rounded rectangle. For
 * TOP_LEFT_TOP_RIGHT it paints the bottom strip again as a plain rectangle. The cache key, equals
 * and hashCode all combine ID, the corner type and radius, so each pairing of corner type and
 * radius is cached apart.
 */
package cn.evmerix.view.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Centre-crops the image and rounds the corners picked by CornerType.
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "cn.evmerix.view.transformation.GlideRoundedCornersTransform";
    private final float radius;
    private final CornerType cornerType;

    public enum CornerType {
        ALL,
        TOP_LEFT_TOP_RIGHT
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // pool.get, unlike getDirty, hands back a cleared bitmap, so the pixels outside the
        // rounded rectangle stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The result has the crop's size, so the shader maps each source pixel onto the same spot.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // With a 200x100 crop and radius 16 the strip from y 84 to 100 is painted again from the
        // same shader, which squares the two bottom corners while the top ones stay round.
        if (cornerType == CornerType.TOP_LEFT_TOP_RIGHT) {
            // Square the bottom corners again.
            canvas.drawRect(0, source.getHeight() - radius, source.getWidth(), source.getHeight(), paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The enum name is appended, e.g. the ID followed by ALL.
        messageDigest.update((ID + cornerType).getBytes(StandardCharsets.UTF_8));
        // The float radius goes in as its four IEEE bytes.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).radius == radius
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + cornerType).hashCode() * 31 + Float.floatToIntBits(radius);
    }
}
