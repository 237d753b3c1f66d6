/*
 * Resolves an integer resource by name: loadResource caches the value as an Integer, and
 * getContent unboxes it to int or throws IllegalStateException if loading never ran.
 */
package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

public class IntegerResource extends Resource {
    private Integer content = null;

    public IntegerResource(String resourceName) {
        super(resourceName);
    }

    public int getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not " +
                    "loaded.");
        }
        return content;
    }

    @Override
    public String getResourceType() {
        return "integer";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getInteger(getResourceIdentifier());
    }
}
