package com.cybenia.android.framework.lresloader;

import android.content.res.Resources;

/**
 * Base class for local resources loader. Use {@link com.cybenia.android.framework
 * .lresloader.LocalResourcesLoader} to initialize resources.
 */
public abstract class Resource {
    /**
     * getIdentifier returns 0 when nothing matches, so 0 also means not initialized.
     */
    public static final int ILLEGAL_RESOURCE_IDENTIFIER = 0;

    private final String resourceName;

    // will be initialized from LocalResourcesLoader
    private int resourceIdentifier = ILLEGAL_RESOURCE_IDENTIFIER;

    protected Resource(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceIdentifier() {
        // Also throws when the loader found no match for this name and type.
        if (resourceIdentifier == ILLEGAL_RESOURCE_IDENTIFIER) {
            throw new IllegalStateException("Resource:" + resourceName + ". Was not " +
                    "initialized properly.");
        }
        return resourceIdentifier;
    }

    /**
     * Accepts 0 without a check. The error surfaces on the next getResourceIdentifier.
     */
    public final void initialize(int resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }


    /**
     * @return string identifier of the resource type.
     */
    public abstract String getResourceType();

    /**
     * Load and cache resource. Do not call directly, use {@link com.cybenia.android
     * .framework.lresloader.LocalResourcesLoader}
     */
    public abstract void loadResource(Resources res);
}
