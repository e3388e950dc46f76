/*
 * Holds storage folder paths, built once when the class loads, under the external storage root:
 * one for images and one for videos.
 */
package cn.evmerix.base;

import android.os.Environment;

import java.io.File;

public class Config {
    /**
     * 我是所有的常量。我命名的时候请遵守下规则：
     * 1.我通常以小写字母开头；
     * 2.但是如果我常为了匹配某种命名而出现（比如表字段名，或者是返回键值对中的那个key
     * ，我就用首字母大写的方式）.
     */

    public  static  String  storePath_image = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"zwz_image";

    public  static  String  storePath_video = Environment.getExternalStorageDirectory()+File.separator+"zwz_Video";


}
