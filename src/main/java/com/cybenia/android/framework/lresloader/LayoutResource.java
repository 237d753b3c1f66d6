/*
 * Names a layout resource for its identifier only, so loadResource stores nothing and no
 * getContent exists.
 */
package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

public class LayoutResource extends Resource {
    public LayoutResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "layout";
    }

    @Override
    public void loadResource(Resources res) {

    }
}
