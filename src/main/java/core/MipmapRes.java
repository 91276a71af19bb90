package core;

import app.camera.R;

/**
 * The mipmap images this code names, under the names it uses: each one is the app's R.mipmap entry.
 */
public final class MipmapRes {
    private MipmapRes() {
    }

    public static final int compareWhite = R.mipmap.compare_white;
}
