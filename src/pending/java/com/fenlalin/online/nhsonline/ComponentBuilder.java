/*
 * Fluent builder: each setter returns the builder so calls can chain, and build produces the
 * BuiltComponent.
 */
package com.fenlalin.online.nhsonline;

import androidx.lifecycle.p;

public interface ComponentBuilder {

    ComponentBuilder setLifecycleOwner(p lifecycleOwner);
    ComponentBuilder setConfig(ComponentConfig config);
    BuiltComponent build();

}
