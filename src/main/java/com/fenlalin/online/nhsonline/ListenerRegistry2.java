/*
 * Process-wide registry holding a set of listeners. getInstance creates the single instance on
 * first use, and getListeners hands out a read-only view of the set.
 */
package com.fenlalin.online.nhsonline;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry2 {

    /**
     * Volatile, so a thread reading it outside the lock sees a fully constructed instance.
     */
    public static volatile ListenerRegistry2 INSTANCE;

    public final Set listeners = new HashSet();

    public static ListenerRegistry2 getInstance() {
        // Double-checked locking reads the field once without the lock, then again under the class
        // lock, so two racing callers cannot both create an instance.
        ListenerRegistry2 instance = INSTANCE;
        if(instance ==null) {
            synchronized (ListenerRegistry2.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = new ListenerRegistry2();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }

    public Set getListeners() {
       synchronized(listeners) {
           // The view cannot be modified, but it still reflects later changes to the underlying
           // set.
           return Collections.unmodifiableSet(listeners);
        }
    }

}
