package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

/**
 * Resolves a string-array resource by name: loadResource caches the array, and getContent returns
 * that same array object or throws IllegalStateException if loading never ran.
 */
public class StringArrayResource extends Resource {
    private String[] content = null;

    public StringArrayResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "array";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getStringArray(getResourceIdentifier());
    }

    public String[] getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not loaded.");
        }
        return content;
    }
}
