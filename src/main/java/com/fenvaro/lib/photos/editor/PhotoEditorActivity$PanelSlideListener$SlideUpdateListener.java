package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

/**
 * Drives the main container's vertical slide back into place once the lower panel has finished
 * sliding away.
 */
class PhotoEditorActivity$PanelSlideListener$SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PhotoEditorActivity$PanelSlideListener panelListener;

    PhotoEditorActivity$PanelSlideListener$SlideUpdateListener(PhotoEditorActivity$PanelSlideListener panelListener) {
        this.panelListener = panelListener;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator is built with ofFloat, so the animated value is always a Float and the cast
        // holds.
        this.panelListener.activity.mainContainer.setTranslationY((float) valueAnimator.getAnimatedValue());
    }

}
