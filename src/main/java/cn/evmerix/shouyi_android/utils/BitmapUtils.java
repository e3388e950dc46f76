/*
 * Static helpers that draw a View into a bitmap, save a bitmap as a JPEG in a folder on external
 * storage, and crop or scale a bitmap to a target size. createFitBitmap compares the bitmap with
 * the ImageView's size: any side that is too short is scaled up first, then
 * createLargeToSmallBitmap center-crops the result. scaleBitmap only center-crops to the view's
 * aspect ratio and does not scale. The methods share no state other than TAG.
 */
package cn.evmerix.shouyi_android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description:截取VIEW的图文混排图片，生成图片
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 将View转为BMP图片
     *
     * @param view 将要转变的View
     * @return 转换成的bitmap对象
     */
    public static Bitmap converView2Bitmap(View view) {
        // Uses the measured size, so the view must already have been measured; a zero width or
        // height returns null.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            // ARGB_8888 stores 4 bytes per pixel, e.g. 1080x1920 takes about 8 MB.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        }
        return bitmap;
    }

    /**
     * 把Bitmap图片保存至本地sd卡
     *
     * @param context  用于发送广播和提示
     * @param image    保存的图片对象
     * @param dirName  保存的文件夹名
     * @return 图片保存是否成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap image, String dirName) {
        // A null bitmap returns false before anything touches the disk.
        if (image == null) return false;
        boolean flag = false;
        File file;
        FileOutputStream fos;
        File appDir = new File(Environment.getExternalStorageDirectory(), dirName); //保存到指定文件夹下
        if (!appDir.exists()) {
            // mkdir creates only the last folder level.
            appDir.mkdir();
        }
        // A millisecond timestamp names the file, so each save writes a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(appDir, fileName);
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 70; the flag holds compress's result and decides the toast and the
            // return value.
            flag = image.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            Log.d(TAG, uri.toString());
            // The media scan broadcast is sent whether or not compression succeeded.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (flag) {
                Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Toast.makeText(context, "图片保存错误", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (IOException e) {
            // An IOException returns false with no toast.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 对bitmap进行适当的截取
     *
     * @param v         目标ImageView
     * @param bmpSource bmpSource对象
     * @return 适配后的bitmap对象
     */
    public static Bitmap createFitBitmap(ImageView v, Bitmap bmpSource) {
        Bitmap bmpFit = null;
        Log.i(TAG, "createFitBitmap<---------------------");
        // Uses the laid-out size, so the ImageView must have had layout.
        int widthTarget = v.getWidth();
        int heightTarget = v.getHeight();
        int widthBitmap = bmpSource.getWidth();
        int heightBitmap = bmpSource.getHeight();

        Log.i(TAG, "widthTarget = " + widthTarget);
        Log.i(TAG, "heightTarget = " + heightTarget);
        Log.i(TAG, "widthBitmap = " + widthBitmap);
        Log.i(TAG, "heightBitmap = " + heightBitmap);

        // Both sides are large enough, so only a center crop is needed.
        if (widthBitmap >= widthTarget && heightBitmap >= heightTarget) {
            bmpFit = createLargeToSmallBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, bmpSource);
        } else if (widthBitmap >= widthTarget && heightBitmap < heightTarget) {
            // E.g. an 800x300 bitmap into a 400x400 view: scale 400/300 gives 1066x400, then the
            // crop starts at x=333, y=0.
            Bitmap temp = createLargeWidthToEqualHeightBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, bmpSource);
            bmpFit = createLargeToSmallBitmap(temp.getWidth(), temp.getHeight(), widthTarget, heightTarget, temp);
        } else if (widthBitmap < widthTarget && heightBitmap >= heightTarget) {
            // Mirror case: scaling matches the width, then the height is cropped.
            Bitmap temp = createLargeHeightToEqualWidthBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, bmpSource);
            bmpFit = createLargeToSmallBitmap(temp.getWidth(), temp.getHeight(), widthTarget, heightTarget, temp);
        } else {
            // Both sides are too small. Scaling by the smaller ratio brings one side to the
            // target, then the recursion reaches a branch above. E.g. 200x100 into 400x400: scale
            // 2 gives 400x200, and the width branch makes it 800x400, cropped at x=200.
            Bitmap temp = createSmallToEqualBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, bmpSource);
            bmpFit = createFitBitmap(v, temp);
        }
        Log.i(TAG, "createFitBitmap--------------------->");
        return bmpFit;
    }

    /*
        大图转换成小图*/
    private static Bitmap createLargeToSmallBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
        Log.i(TAG, "createLargeToSmallBitmap<---------------------");
        Log.i(TAG, "widthTarget = " + widthTarget);
        Log.i(TAG, "heightTarget = " + heightTarget);
        Log.i(TAG, "widthBitmap = " + widthBitmap);
        Log.i(TAG, "heightBitmap = " + heightBitmap);

        // Offsets center the crop; integer division rounds down, e.g. a 5-pixel excess gives 2.
        int x = (widthBitmap - widthTarget) / 2;
        int y = (heightBitmap - heightTarget) / 2;
        Bitmap fitBitmap = Bitmap.createBitmap(bitmap, x, y, widthTarget, heightTarget);

        Log.i(TAG, "createLargeToSmallBitmap--------------------->");
        return fitBitmap;
    }

    /*
        宽度大，高度小，按目标高度等比缩放*/
    private static Bitmap createLargeWidthToEqualHeightBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
        Log.i(TAG, "createLargeWidthToEqualHeightBitmap<---------------------");
        Log.i(TAG, "widthTarget = " + widthTarget);
        Log.i(TAG, "heightTarget = " + heightTarget);
        Log.i(TAG, "widthBitmap = " + widthBitmap);
        Log.i(TAG, "heightBitmap = " + heightBitmap);

        // The scale comes from the heights; the new width is truncated by the int cast.
        double scale = (heightTarget * 1.0) / (heightBitmap * 1.0);
        Bitmap fitBitmap = Bitmap.createScaledBitmap(bitmap, (int) (widthBitmap * scale), heightTarget, false);

        Log.i(TAG, "createLargeWidthToEq/**/ualHeightBitmap--------------------->");
        return fitBitmap;
    }

    /*
        高度大，宽度小，按目标宽度等比缩放*/
    private static Bitmap createLargeHeightToEqualWidthBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
        Log.i(TAG, "createLargeHeightToEqualWidthBitmap<---------------------");
        Log.i(TAG, "widthTarget = " + widthTarget);
        Log.i(TAG, "heightTarget = " + heightTarget);
        Log.i(TAG, "widthBitmap = " + widthBitmap);
        Log.i(TAG, "heightBitmap = " + heightBitmap);

        // The scale comes from the widths; the new height is truncated by the int cast.
        double scale = (widthTarget * 1.0) / (widthBitmap * 1.0);
        Bitmap fitBitmap = Bitmap.createScaledBitmap(bitmap, widthTarget, (int) (heightBitmap * scale), false);

        Log.i(TAG, "createLargeHeightToEqualWidthBitmap--------------------->");
        return fitBitmap;
    }

    /*
        ******************小图转大图*************************
        小图转大图，找缩放比例*/
    private static Bitmap createSmallToEqualBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
        Log.i(TAG, "createSmallToEqualBitmap<---------------------");
        Log.i(TAG, "widthTarget = " + widthTarget);
        Log.i(TAG, "heightTarget = " + heightTarget);
        Log.i(TAG, "widthBitmap = " + widthBitmap);
        Log.i(TAG, "heightBitmap = " + heightBitmap);

        double scaleWidth = (widthTarget * 1.0) / (widthBitmap * 1.0);
        double scaleHeight = (heightTarget * 1.0) / (heightBitmap * 1.0);
        // The smaller ratio keeps the aspect ratio, so the other side never overshoots its target.
        double scale = Math.min(scaleWidth, scaleHeight);
        Bitmap fitBitmap = Bitmap.createScaledBitmap(bitmap, (int) (widthBitmap * scale), (int) (heightBitmap * scale), false);

        Log.i(TAG, "createSmallToEqualBitmap--------------------->");
        return fitBitmap;
    }

    /**
     * 按视图宽高比居中裁剪图片
     */
    public static Bitmap scaleBitmap(Bitmap bm, float viewWidth, float viewHeight) {
        // Works out a crop rectangle in bitmap pixels whose aspect ratio matches the view, then
        // cuts it out.
        float bmWidth = bm.getWidth(), bmHeight = bm.getHeight();
        float cropX = 0;
        float cropY = 0;
        float cropWidth = 1;
        float cropHeight = 2;
        // Landscape view, e.g. 400x200 (ratio 2) over a 1000x1000 bitmap: cropHeight 500 fits, so
        // the full width is kept at y=250. A bitmap too short for that instead keeps its full
        // height and crops the width.
        if (viewWidth > viewHeight) {
            float viewScale = viewWidth / viewHeight;
            cropHeight = bmWidth / viewScale;
            if (bmHeight > cropHeight) {
                cropWidth = bmWidth;
                cropY = (bmHeight - cropHeight) / 2;
            } else {
                cropWidth = bmHeight * viewScale;
                cropHeight = bmHeight;
                cropX = (bmWidth - cropWidth) / 2;
            }
            Log.e("gacmy", "scale:" + viewScale + " scaleWidth:" + cropWidth + " scaleHeight:" + cropHeight);
        } else if (viewWidth < viewHeight) {
            float viewScale = viewHeight / viewWidth;
            cropWidth = bmHeight / viewScale;
            if (bmWidth > cropWidth) {
                cropHeight = bmHeight;
                cropX = (bmWidth - cropWidth) / 2;
            } else {
                cropHeight = bmWidth * viewScale;
                cropWidth = bmWidth;
                cropY = (bmHeight - cropHeight) / 2;
            }
        } else {
            // Square view: the largest centered square, based on the shorter side.
            if (bmWidth > bmHeight) {
                cropX = (bmWidth - bmHeight) / 2;
                cropWidth = bmHeight;
                cropHeight = bmHeight;
            } else {
                cropY = (bmHeight - bmWidth) / 2;
                cropWidth = bmWidth;
                cropHeight = bmWidth;
            }
        }
        try {
            // Any exception from createBitmap, such as a rectangle outside the bitmap, returns
            // null.
            bm = Bitmap.createBitmap(bm, (int) cropX, (int) cropY, (int) cropWidth, (int) cropHeight, null, false);
        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }
}
