package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

import java.io.InputStream;

/**
 * Keeps the Resources object instead of the content, so each getContent call opens a new
 * InputStream on the raw resource, which the caller must close.
 */
public class RawResource extends Resource {
    private Resources res = null;

    public RawResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String getResourceType() {
        return "raw";
    }

    @Override
    public void loadResource(Resources res) {
        this.res = res;
    }

    public InputStream getContent() {
        // res stays null until loadResource runs, which serves as the "not loaded" marker here.
        if (res == null) {
            throw new IllegalStateException("Resource:" + getResourceName() + ". Was not " +
                    "loaded.");
        }
        return res.openRawResource(getResourceIdentifier());
    }
}
