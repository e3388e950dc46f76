package cn.evmerix.shouyi_android

/**
 * File locations of the app.
 */
object FileConfig {
    /** Folder for saved pictures, relative to external storage (BitmapUtils.saveImageToGallery adds the root). */
    @JvmField
    val storePath_image = "zwz_image"
}
