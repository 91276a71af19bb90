/*
 * Builds a tree of camera preferences from an XML resource by walking its pull-parser events. Each
 * start tag is created by reflection, attached to the innermost open group, and pushed on a stack
 * that the matching end tag pops. Every created preference gets the same data store, and the first
 * element becomes the returned root.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.preference.PreferenceDataStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Inflates an XML tree of camera preferences. An element is a class name, qualified or of this
 * package, with a (Context, AttributeSet) constructor; each preference reads and writes the given
 * store.
 */
public class PreferenceInflater {
    private final Context context;

    public PreferenceInflater(Context context) {
        this.context = context;
    }

    public CameraPreference inflate(int resId, PreferenceDataStore store) {
        CameraPreference root = null;
        // Holds the elements whose end tag has not been read yet, innermost on top, mirroring the
        // XML nesting.
        Deque<CameraPreference> open = new ArrayDeque<>();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            // The parser is itself the attribute source, so each constructor reads the attributes
            // of the tag being parsed at that moment.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    CameraPreference preference = newPreference(parser.getName(), attrs);
                    preference.setPreferenceDataStore(store);
                    // Under an element that is not a group, the new preference is still created
                    // and pushed but is not linked into the tree.
                    if (open.isEmpty()) {
                        root = preference;
                    } else if (open.peek() instanceof PreferenceGroup) {
                        ((PreferenceGroup) open.peek()).addChild(preference);
                    }
                    // Pushed in every case so the next end tag pops this element and not its
                    // parent.
                    open.push(preference);
                } else if (type == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot inflate preferences " + resId, e);
        }
        return root;
    }

    private CameraPreference newPreference(String name, AttributeSet attrs) {
        // "PreferenceGroup" becomes com.fenvaro.lib.cameracompat.preferences.PreferenceGroup,
        // while a name containing a dot is used as written.
        String className = name.indexOf('.') >= 0 ? name : PreferenceInflater.class.getPackage().getName() + "." + name;
        try {
            // getConstructor finds only a public (Context, AttributeSet) constructor. A missing
            // class or constructor, or one that throws, surfaces as IllegalArgumentException.
            Constructor<?> constructor = Class.forName(className).getConstructor(Context.class, AttributeSet.class);
            return (CameraPreference) constructor.newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown preference " + name, e);
        }
    }
}
