/*
 * Resolves a color resource by name: loadResource caches the color int, and getContent returns it
 * or throws IllegalStateException if loading never ran.
 */
package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

public class ColorResource extends Resource {
    private Integer content = null;

    public ColorResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "color";
    }

    @Override
    public void loadResource(Resources res) {
        content = res.getColor(getResourceIdentifier());
    }

    public Integer getContent() {
        if (content == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not loaded.");
        }
        return content;
    }
}
