package cn.evmerix.view;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide配置
 */
@GlideModule
public class MyGlideAppModule extends AppGlideModule {

}
