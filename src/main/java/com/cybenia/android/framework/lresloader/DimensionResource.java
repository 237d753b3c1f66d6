package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

/**
 * Resolves a dimen resource by name: loadResource caches Resources.getDimension as a Float, and
 * getContent returns it or throws IllegalStateException if loading never ran.
 */
public class DimensionResource extends Resource {
    private Float content = null;

    public DimensionResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "dimen";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getDimension(getResourceIdentifier());
    }

    public Float getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not loaded.");
        }
        return content;
    }
}
