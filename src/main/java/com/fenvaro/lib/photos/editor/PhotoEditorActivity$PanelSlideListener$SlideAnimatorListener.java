package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.graphics.RectF;

import app.editor.listener.EditorHost;

/**
 * Tracks the main container's slide-in: marks the activity busy while it runs and restores editing
 * state when it ends.
 */
class PhotoEditorActivity$PanelSlideListener$SlideAnimatorListener implements Animator.AnimatorListener {

    final PhotoEditorActivity$PanelSlideListener panelListener;

    PhotoEditorActivity$PanelSlideListener$SlideAnimatorListener(PhotoEditorActivity$PanelSlideListener panelListener) {
        this.panelListener = panelListener;
    }

    public void onAnimationCancel(Animator animator) {
        // A cancelled slide hides the extra undo and redo buttons but leaves the busy flag as it
        // was, since only onAnimationEnd clears it.
        this.panelListener.activity.redoButton.setVisibility(8);
        this.panelListener.activity.undoButton2.setVisibility(8);
    }

    public void onAnimationEnd(Animator animator) {
        this.panelListener.activity.isBusy2 = false;
        if (this.panelListener.activity.editMode == EditorHost.EditTool.Splicing && this.panelListener.activity.currentEffect != null && this.panelListener.activity.allowZoom) {
            this.panelListener.activity.allowZoom = false;
            RectF bounds = this.panelListener.activity.currentEffect.getBounds();
            if (bounds != null) {
                // Takes the effect's bottom plus one more of its own height; with bottom 900 and
                // height 300 that gives 1200, and it scrolls there only when the editor is shorter
                // than 1200.
                float y = bounds.bottom + bounds.height();
                if (y > this.panelListener.activity.editorView.getEditorHeight()) {
                    this.panelListener.activity.scrollView.setScrollY((int) y);
                }
            }
            // Cleared here so a later slide does not scroll to the same effect again.
            this.panelListener.activity.currentEffect = null;
        }
        this.panelListener.activity.redoButton.setVisibility(8);
        this.panelListener.activity.undoButton2.setVisibility(8);
        if (this.panelListener.activity.editFragment != null) {
            this.panelListener.activity.gestureLayout.setCanOperate(false);
            this.panelListener.activity.gestureLayout.reset();
        }
        // Splicing keeps its own scroll position, so only the other modes rescale for the
        // fragment.
        if (this.panelListener.activity.editMode != EditorHost.EditTool.Splicing) {
            this.panelListener.activity.updateScaleForFragment(this.panelListener.fragment, true);
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        this.panelListener.activity.isBusy2 = true;
    }

}
