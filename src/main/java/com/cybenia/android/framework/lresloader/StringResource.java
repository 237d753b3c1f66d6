package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

/**
 * Resolves a string resource by name: loadResource caches the text, and getContent returns it or
 * throws IllegalStateException if loading never ran.
 */
public class StringResource extends Resource {
    private String content = null;

    public StringResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "string";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getString(getResourceIdentifier());
    }

    public String getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not loaded.");
        }
        return content;
    }
}
