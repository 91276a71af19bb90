package com.fenvaro.camera11.activity;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds no members of its own; all behaviour comes from the superclass AppGlideModule.
 */
public class GalleryGlideModel extends AppGlideModule {
}
