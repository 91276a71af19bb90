package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

/**
 * Slides the lower panel down and, once it is fully hidden, starts the main container sliding back
 * up.
 */
class PhotoEditorActivity$PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {

    final PhotoEditorActivity activity;
    final Fragment fragment;

    PhotoEditorActivity$PanelSlideListener(PhotoEditorActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float translationY = (float) valueAnimator.getAnimatedValue();
        this.activity.fragmentContainer2.setTranslationY(translationY);
        // Exact float equality: the main slide starts only when the animator lands exactly on the
        // panel height, which is normally the animator's end value.
        if (translationY == ((float) this.activity.fragmentContainer2.getHeight()) * 1.0f) {
            this.activity.mainContainer.setAlpha(1.0f);
            this.activity.mainContainer.setTranslationY((float) this.activity.mainContainer.getHeight());
            float f = ((float) this.activity.mainContainer.getHeight()) * 1.0f;
            ValueAnimator ofFloat = ValueAnimator.ofFloat(f, 0.0f);
            // Duration equals the distance in pixels, so a 600 px container takes 600 ms, about
            // one pixel per millisecond.
            ofFloat.setDuration((long) (((int) f)));
            ofFloat.addUpdateListener(new PhotoEditorActivity$PanelSlideListener$SlideUpdateListener(this));
            ofFloat.addListener(new PhotoEditorActivity$PanelSlideListener$SlideAnimatorListener(this));
            ofFloat.start();
        }
    }

}
