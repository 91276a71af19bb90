/*
 * Text view that, when its text really changes while it is visible, jumps down by half its height
 * and slides back up over 150 ms.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label whose new text rolls in from below.
 */
public class RollTextView extends AppCompatTextView {

    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The comparison runs before super.setText replaces the old text, and a null new text
        // counts as empty.
        boolean changed = getText() != null && !getText().toString().contentEquals(text == null ? "" : text);
        super.setText(text, type);
        if (changed && isShown()) {
            setTranslationY(getHeight() / 2f);
            animate().translationY(0).setDuration(150).start();
        }
    }
}
