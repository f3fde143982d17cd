/*
 * Registers the application's Glide configuration; the only change from the defaults is turning
 * off manifest module parsing.
 */
package com.lanterel.jianjiao.comm.tools.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块；Glide 注解处理器据此在本包生成 GlideApp
 */
@GlideModule
public final class JianjiaoGlideModule extends AppGlideModule {

    /**
     * 不再解析清单里的旧式 GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
