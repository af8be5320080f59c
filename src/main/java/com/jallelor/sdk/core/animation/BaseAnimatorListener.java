/*
 * Gives animator listeners a base in which no callback acts on the animation; each only updates
 * two static counters, so subclasses override just the events they need. The two-argument
 * onAnimationStart updates a counter and then calls the one-argument form, so an override of the
 * one-argument form also receives starts that report a direction.
 */
package com.jallelor.sdk.core.animation;

import android.animation.Animator;

public abstract class BaseAnimatorListener implements Animator.AnimatorListener {
    // Counters that only feed the control-flow checks below.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation, boolean isReverse) {
        int value = secondaryCounter;
        int shared = value & 5;
        // This expression equals secondaryCounter + 5, so from the initial 0 it sets
        // primaryCounter to 5. The onAnimationStart call that follows then yields 5 + 21 = 26.
        primaryCounter = (shared + (value ^ 5 | shared)) % 128;
        onAnimationStart(animation);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        int value = secondaryCounter;
        // This equals value + 47. The same add-through-bitwise form appears in each callback here,
        // each with its own constant.
        int sum = ((value | 47) << 1) - (value ^ 47);
        primaryCounter = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        int value = primaryCounter;
        secondaryCounter = ((value & 13) - ~(value | 13) - 1) % 128;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
        int value = primaryCounter;
        int toggled = value & ~75 | ~value & 75;
        int carry = (value & 75) << 1;
        int sum = ((toggled | carry) << 1) - (carry ^ toggled);
        secondaryCounter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 1 / 0;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        int value = primaryCounter;
        int shared = value & 21;
        int sum = ((value ^ 21 | shared) << 1) - ((value | 21) & ~shared);
        secondaryCounter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 17 / 0;
        }
    }
}
