package com.fenlalin.online.nhsonline

/**
 * Every helper this factory creates gets the same autoCloser instance; the delegate still builds
 * the underlying helper.
 */
public class AutoClosingOpenHelper(
    private val delegate: DbOpenHelper.Factory,
    private val autoCloser: AutoCloser,
) : DbOpenHelper.Factory {
    /**
     * Creates the delegate's helper for [configuration] and wraps it in an [AutoClosingHelper]
     * that shares [autoCloser].
     *
     * @param configuration The database configuration.
     * @return The auto-closing helper.
     */
    public override fun create(configuration: DbOpenHelper.Configuration): AutoClosingHelper =
        AutoClosingHelper(
            delegate = delegate.create(configuration = configuration),
            autoCloser = autoCloser,
        )
}
