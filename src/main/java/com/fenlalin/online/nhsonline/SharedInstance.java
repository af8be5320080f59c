/*
 * A final class whose only member is a shared INSTANCE, created when the class loads.
 */
package com.fenlalin.online.nhsonline;

import org.jetbrains.annotations.NotNull;

public final class SharedInstance {
    @NotNull
    public static final SharedInstance INSTANCE = new SharedInstance();
}
