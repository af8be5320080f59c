/*
 * Adds add and remove operations to ListenerSource, and by default routes subscribe through
 * addListener.
 */
package com.fenlalin.online.nhsonline;

public interface MutableListenerSource extends ListenerSource {
    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    @Override
    default void subscribe(ChangeListener listener) {
        addListener(listener);
    }
}
