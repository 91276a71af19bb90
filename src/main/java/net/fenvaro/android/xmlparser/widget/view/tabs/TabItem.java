/*
 * Holds tab settings declared in XML. At construction it reads text, icon and a layout resource
 * from the Styleable.TabItem attributes into final public fields for other code to read.
 */
package net.fenvaro.android.xmlparser.widget.view.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import app.widget.res.Styleable;

public class TabItem extends View {
    public final CharSequence text;
    public final Drawable icon;
    public final int layoutRes;

    public TabItem(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain the styled attributes.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                Styleable.TabItem);
        text = a.getText(Styleable.TabItem_text);
        icon = a.getDrawable(Styleable.TabItem_icon);
        // The default of 0 means no layout attribute was given, since 0 is never a valid resource
        // id.
        layoutRes = a.getResourceId(Styleable.TabItem_layout, 0);
        // The attribute array must be recycled once every value has been read, and it cannot be
        // used after this call.
        a.recycle();
    }
}
