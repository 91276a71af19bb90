package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.module.AppGlideModule;
import com.fenvaro.camera11.activity.GalleryGlideModel;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module: Glide looks this class up by name when it is first used
 * (normally Glide's annotation processor writes it; that processor is not part of this build).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GalleryGlideModel();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
