package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Resolves a drawable resource by name: loadResource caches the Drawable from the resource id, so
 * every getContent call returns that same instance, and getContent throws IllegalStateException if
 * loading never ran.
 */
public class DrawableResource extends Resource {
    private Drawable content = null;

    public DrawableResource(String resourceName) {
        super(resourceName);
    }

    public Drawable getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not " +
                    "loaded.");
        }
        return content;
    }

    @Override
    public String getResourceType() {
        return "drawable";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getDrawable(getResourceIdentifier());
    }
}
