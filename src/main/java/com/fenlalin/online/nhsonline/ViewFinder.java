package com.fenlalin.online.nhsonline;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks a view up by id among a layout root's children and their descendants, the way view
 * binding classes do (the view-binding library is not served by the registries this build uses).
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
