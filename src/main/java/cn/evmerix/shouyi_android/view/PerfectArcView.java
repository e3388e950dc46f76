package cn.evmerix.shouyi_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image whose bottom edge is cut as an outward arc.
 */
public class PerfectArcView extends ImageView {
    private final Path mArcPath = new Path();

    public PerfectArcView(Context context) {
        super(context);
    }

    public PerfectArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Shows a vertical gradient instead of an image.
     */
    public void setColor(int startColor, int endColor) {
        setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor}));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sides end a sixth of the height above the bottom; the arc reaches the bottom edge.
        float arcHeight = h / 6f;
        mArcPath.reset();
        mArcPath.moveTo(0, 0);
        mArcPath.lineTo(w, 0);
        mArcPath.lineTo(w, h - arcHeight);
        mArcPath.quadTo(w / 2f, h + arcHeight, 0, h - arcHeight);
        mArcPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mArcPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
