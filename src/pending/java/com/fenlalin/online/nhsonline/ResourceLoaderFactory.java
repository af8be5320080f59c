/*
 * Holds a Context and two LoaderDependency values, and for each manifest string passes all four to
 * ResourceLoader.create to build a ResourceLoader.
 */
package com.fenlalin.online.nhsonline;

import android.content.Context;

public class ResourceLoaderFactory {

    public final Context context;

    public final LoaderDependency primaryCache;

    public final LoaderDependency secondaryCache;

    public ResourceLoaderFactory(Context context, LoaderDependency primaryCache, LoaderDependency secondaryCache){
        this.context = context;
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
    }

    public ResourceLoader create(String manifest) {
        return ResourceLoader.create(context, primaryCache, secondaryCache, manifest);
    }

}
