package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

/**
 * Names an id resource whose identifier is all a caller needs, so loadResource caches nothing and
 * there is no getContent.
 */
public class IdResource extends Resource {
    public IdResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "id";
    }

    @Override
    public void loadResource(Resources res) {

    }
}
