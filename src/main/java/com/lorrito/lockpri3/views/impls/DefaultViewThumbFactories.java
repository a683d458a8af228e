/*
 * Supplies two ready-made factories, one for picture thumbnail items and one for video thumbnail
 * items; each call creates a new view.
 */
package com.lorrito.lockpri3.views.impls;

import android.content.Context;

import com.lorrito.lockpri3.views.factories.ViewThumbFactory;
import com.lorrito.lockpri3.views.interfaces.IViewThumbItemOperator;

public class DefaultViewThumbFactories {
    public static final ViewThumbFactory TYPE_PIC = new ViewThumbFactory() {
        @Override
        public IViewThumbItemOperator getViewThumbItem(Context context) {
            // build constructs the item and runs its inflation, so the returned view already has
            // its children bound.
            return ViewNormalThumbItem_.build(context);
        }
    };

    public static final ViewThumbFactory TYPE_VIDEO = new ViewThumbFactory() {
        @Override
        public IViewThumbItemOperator getViewThumbItem(Context context) {
            return ViewVideoThumbItem_.build(context);
        }
    };
}
