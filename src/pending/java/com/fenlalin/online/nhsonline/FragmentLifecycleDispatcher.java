/*
 * Relays fragment lifecycle events, one method per event, each taking the fragment, any Bundle or
 * View that event carries, and a recursive flag. Each method first asks the manager's v0() for a
 * fragment. If one comes back, it calls the method of the same name on the object reached through
 * that fragment's B().u0(), with recursive set to true, so handling there comes before anything
 * local. Only then is this dispatcher's own listener list checked, and with an empty list the
 * method returns normally. The attached and pre-attached methods also call s0().f() on the manager
 * first.
 */
package com.fenlalin.online.nhsonline;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleDispatcher {
    /**
     * Copy-on-write, so each dispatch iterates over a snapshot that registrations made during
     * dispatch do not disturb.
     */
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    /**
     * The manager whose v0() result decides whether an event is forwarded.
     */
    private final FragmentManager fragmentManager;

    public FragmentLifecycleDispatcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Called with recursive false, the forwarded call still receives true; the incoming flag never
     * travels upward.
     */
    public void dispatchOnFragmentActivityCreated(Fragment fragment, Bundle bundle, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentActivityCreated(fragment, bundle, true);
        Iterator<Object> iterator = this.listeners.iterator();
        // Any registered listener ends in a NullPointerException.
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    public void dispatchOnFragmentAttached(Fragment fragment, boolean recursive) {
        // Runs on this manager before the forwarding step, so it happens ahead of any handling
        // reached through v0().
        this.fragmentManager.s0().f();
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentAttached(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Forwards the fragment and its Bundle before the local listener check.
     */
    public void dispatchOnFragmentCreated(Fragment fragment, Bundle bundle, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentCreated(fragment, bundle, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Takes no Bundle; otherwise it follows the same forward-then-check order.
     */
    public void dispatchOnFragmentDestroyed(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentDestroyed(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Forwarding through v0() comes first, then this dispatcher's own listeners.
     */
    public void dispatchOnFragmentDetached(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentDetached(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Forwarded with recursive true before the local listeners are looked at.
     */
    public void dispatchOnFragmentPaused(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentPaused(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Follows dispatchOnFragmentAttached step for step, including the s0().f() call, but forwards
     * to the pre-attach method.
     */
    public void dispatchOnFragmentPreAttached(Fragment fragment, boolean recursive) {
        this.fragmentManager.s0().f();
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentPreAttached(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Passes the Bundle along unchanged, in the same order as dispatchOnFragmentCreated.
     */
    public void dispatchOnFragmentPreCreated(Fragment fragment, Bundle bundle, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentPreCreated(fragment, bundle, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * No Bundle; forwarding runs before this dispatcher's listeners.
     */
    public void dispatchOnFragmentResumed(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentResumed(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * The Bundle object forwarded is the one this method received.
     */
    public void dispatchOnFragmentSaveInstanceState(Fragment fragment, Bundle bundle, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentSaveInstanceState(fragment, bundle, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Same forward-then-check order, with no extra arguments.
     */
    public void dispatchOnFragmentStarted(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentStarted(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Same forward-then-check order, with no extra arguments.
     */
    public void dispatchOnFragmentStopped(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentStopped(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Both the View and the Bundle are passed on unchanged.
     */
    public void dispatchOnFragmentViewCreated(Fragment fragment, View view, Bundle bundle, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentViewCreated(fragment, view, bundle, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }

    /**
     * Same forward-then-check order as the other view event.
     */
    public void dispatchOnFragmentViewDestroyed(Fragment fragment, boolean recursive) {
        Fragment parent = this.fragmentManager.v0();
        if (parent != null)
            parent.B().u0().dispatchOnFragmentViewDestroyed(fragment, true);
        Iterator<Object> iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            Ignored.consume(iterator.next());
            if (recursive)
                throw null;
            throw null;
        }
    }
}
