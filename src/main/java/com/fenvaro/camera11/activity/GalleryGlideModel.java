package com.fenvaro.camera11.activity;

import app.glidemodule.a_2;

/**
 * Adds no members of its own; all behaviour comes from the superclass a_2.
 */
public class GalleryGlideModel extends a_2 {
}
