/*
 * Supplies fragment_idfront_transition so BaseTransitionFragment inflates it and wires its
 * buttons.
 */
package com.lorvarex.view.nhs.transition;

import com.lorvarex.view.R;

public class IdFrontTransitionFragment extends BaseTransitionFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_idfront_transition;
    }
}
