// Stand-in for TypefaceHelper's TypefaceHelper (com.norbsoft.typefacehelper), written for this
// project from its callers.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {
    private static TypefaceCollection defaultCollection;

    /**
     * Sets the collection that typeface(View) applies.
     */
    public static void init(TypefaceCollection typefaceCollection) {
        defaultCollection = typefaceCollection;
    }

    /**
     * Gives a TextView, or every TextView inside a ViewGroup, the default collection's typeface for
     * its current style. Views whose style has no typeface in the collection are left as they are;
     * nothing happens before init.
     */
    public static void typeface(View view) {
        if (defaultCollection == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            int style = current == null ? Typeface.NORMAL : current.getStyle();
            Typeface typeface = defaultCollection.get(style);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                typeface(group.getChildAt(i));
            }
        }
    }
}
