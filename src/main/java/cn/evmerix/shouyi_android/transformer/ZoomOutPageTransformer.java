/*
 * Scales ViewPager pages between 0.9 and 1 according to their distance from the centre, and nudges
 * side pages a couple of pixels toward the middle.
 */
package cn.evmerix.shouyi_android.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 1) {
            // Linear in the offset: position 0 gives 1.0, position 0.5 gives 0.5*0.1+0.9 = 0.95,
            // and position 1 gives 0.9.
            float scale = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
            page.setScaleX(scale);
            //如果往右滑动--position>0 如果往左滑动--position<0
            if (position > 0) {
                page.setTranslationX(-scale * 2);
            } else if (position < 0) {
                page.setTranslationX(2 * scale);
            }
            page.setScaleY(scale);
        } else {
            // Pages more than one page to the right stay at the minimum size.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
