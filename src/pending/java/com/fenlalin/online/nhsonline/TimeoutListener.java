/*
 * An input-event callback whose implementers supply onEvent and onFailure. By default, onRetry and
 * onEnvironmentChange both call onFailure, it reports disabled and not cancelled, and it uses the
 * default timeout.
 */
package com.fenlalin.online.nhsonline;

public interface TimeoutListener extends NodeBase {

    void onEvent(InputEvent event, InputPass pass,
                 long bounds);

    void onFailure();

    default void onRetry() {
        onFailure();
    }

    default boolean isEnabled() {
        return false;
    }

    default long getTimeoutMillis() {
        return Timeouts.Companion.getDefault();
    }

    @Override
    default void onEnvironmentChange() {
        onFailure();
    }

    default boolean isCancelled() {
        return false;
    }
}
