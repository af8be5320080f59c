/*
 * Holds an Activity and answers type checks and casts on it, so callers can check whether it is a
 * FragmentActivity before casting.
 */
package com.fenlalin.online.nhsonline;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class ActivityHost {
    /**
     * Typed as Object; only the constructor sets it, from the Activity argument.
     */
    public final Object host;

    public ActivityHost(Activity activity) {
        super();
        NullChecks.checkNotNull(activity, "Activity must not be null");
        this.host = activity;
    }

    public final boolean isFragmentActivity(){
        return this.host instanceof FragmentActivity;
    }

    public final boolean isActivity(){
        return this.host instanceof Activity;
    }

    public final Activity asActivity() {
        return (Activity) host;
    }

    /**
     * Throws ClassCastException unless isFragmentActivity returns true.
     */
    public final FragmentActivity asFragmentActivity(){
        return (FragmentActivity) host;
    }

}
