package util;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Shared-element transition of the zoom viewer: the picture moves, resizes and rescales from the
 * thumbnail into the full-screen view (and back), all at once.
 */
public class PosterItem extends TransitionSet {
    public PosterItem() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new ChangeImageTransform());
    }
}
