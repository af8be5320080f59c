/*
 * Empty abstract base type that screen fragments extend from Fragment.
 */
package com.lorvarex.sdk.api.flow.view.screen.base;

import androidx.fragment.app.Fragment;

public abstract class ViewFragment extends Fragment {


}
