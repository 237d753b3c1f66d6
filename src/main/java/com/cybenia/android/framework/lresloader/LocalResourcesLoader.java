/*
 * Resolves each given Resource's identifier by name, type and the app package, then loads its
 * value when loadResources is true; with false, getContent on value-holding types throws.
 */
package com.cybenia.android.framework.lresloader;

import android.content.Context;
import android.content.res.Resources;

public class LocalResourcesLoader {
    public static void initializeResources(Context context,
                                           boolean loadResources,
                                           Resource... resources) {
        Resources resourceSource = context.getResources();
        String packageName = context.getPackageName();
        for (Resource res : resources) {
            // getIdentifier returns 0 for an unknown name, which equals
            // ILLEGAL_RESOURCE_IDENTIFIER, so getResourceIdentifier will throw later.
            int resourceIdentifier =
                    resourceSource.getIdentifier(res.getResourceName(), res.getResourceType(),
                            packageName);
            res.initialize(resourceIdentifier);
            if (loadResources) {
                res.loadResource(resourceSource);
            }
        }
    }
}
