/*
 * Runs the document capture control screen: it inflates a toolbar, a cancel button and two stacked
 * hint images, then animates those hints on request. initHint fades the inactive hint in over 300
 * ms, scales both hints together over 900 ms, and then swaps the inactive hint for the active one.
 * showHint and hideHint fade the active hint in or out over 800 ms, and isAnimationFinished
 * reports to the caller through isHintFinished when each animation has ended. onCreateView must
 * run before any hint method, and initHintView must run before initHint, because subclasses pick
 * their drawables from isBackSide.
 */
package com.lorvarex.view.nhs.capturecontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.view.screen.DocumentCaptureControlViewFragment;
import com.lorvarex.view.R;
import com.lorvarex.view.utils.AccessibilityHelper;

public abstract class BaseCaptureControlFragment extends DocumentCaptureControlViewFragment {

    /**
     * These four views are bound in onCreateView and stay null until then.
     */
    public Toolbar toolbar;
    public ImageButton cancelButton;
    public AppCompatImageView inactiveHint;
    public AppCompatImageView activeHint;

    public static final float ALPHA_VISIBLE = 1.0F;
    public static final float ALPHA_HIDDEN = 0.0F;
    public static final float HINT_ANIMATION_GREEN_BOOK_SCALE_FACTOR = 2.0F;
    public static final float HINT_ANIMATION_DEFAULT_SCALE_FACTOR = 1.6F;
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    public static final int HINT_ANIMATION_SHOW_HIDE_TIME = 800;
    public static final int HINT_ANIMATION_DELAY_300_MILLIS = 300;
    public static final int HINT_ANIMATION_DURATION = 900;
    /**
     * Target scale for both hints, which each subclass sets in setScaleFactor at the start of
     * every initHint run.
     */
    public float animationScaleFactor = HINT_ANIMATION_DEFAULT_SCALE_FACTOR;
    public boolean isBackSide = false;
    public DocumentShape documentShape;
    /**
     * Keeps a second hideHint call from starting another fade; initHint and showHint clear it.
     */
    public boolean isHidingAnimationPlaying = false;
    /**
     * Stays false while a hint animation runs and becomes true in that animation's end callback,
     * or through resetHint.
     */
    public boolean isAnimationFinished = false;

    /**
     * Stores the shape that gates showHint and the page side that subclasses read in
     * initHintDrawables.
     */
    @Override
    public void initHintView(DocumentShape documentShape, boolean isBackSidePage) {
        this.documentShape = documentShape;
        this.isBackSide = isBackSidePage;
    }

    @Override
    public void initHint() {
        // Both flags are reset first, so a hide that was interrupted cannot block later hide
        // calls.
        isHidingAnimationPlaying = false;
        isAnimationFinished = false;
        inactiveHint.setVisibility(View.VISIBLE);
        // The scale factor and the drawables are set before the fade starts, so the scale
        // animators below read the current factor.
        setScaleFactor();
        initHintDrawables();
        // Stage one fades the inactive hint to full opacity in 300 ms, and stage two starts from
        // its end callback.
        inactiveHint.animate().alpha(ALPHA_VISIBLE).setDuration(HINT_ANIMATION_DELAY_300_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both images scale to the same target, so they stay aligned; with the default 1.6
                // each grows to 160% of its size over 900 ms.
                ObjectAnimator scaleInactiveDocumentX = ObjectAnimator.ofFloat(inactiveHint, SCALE_X, animationScaleFactor);
                ObjectAnimator scaleInactiveDocumentY = ObjectAnimator.ofFloat(inactiveHint, SCALE_Y, animationScaleFactor);
                ObjectAnimator scaleActiveDocumentX = ObjectAnimator.ofFloat(activeHint, SCALE_X, animationScaleFactor);
                ObjectAnimator scaleActiveDocumentY = ObjectAnimator.ofFloat(activeHint, SCALE_Y, animationScaleFactor);
                scaleInactiveDocumentX.setDuration(HINT_ANIMATION_DURATION);
                scaleInactiveDocumentY.setDuration(HINT_ANIMATION_DURATION);
                scaleActiveDocumentX.setDuration(HINT_ANIMATION_DURATION);
                scaleActiveDocumentY.setDuration(HINT_ANIMATION_DURATION);
                AnimatorSet scaleAnimationSet = new AnimatorSet();
                // Each play() call adds its pair of animators with no ordering between pairs, so
                // all four start together.
                scaleAnimationSet.play(scaleInactiveDocumentX).with(scaleInactiveDocumentY);
                scaleAnimationSet.play(scaleActiveDocumentX).with(scaleActiveDocumentY);
                scaleAnimationSet.start();
                scaleAnimationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once scaling ends, the inactive image is removed from layout and the
                        // active one is shown; only then does the hint count as finished.
                        inactiveHint.setVisibility(View.GONE);
                        activeHint.setVisibility(View.VISIBLE);
                        isAnimationFinished = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

        });
    }

    @Override
    public void showHint() {
        // Only these three shapes fade the active hint in; for any other shape, or a null one,
        // neither the flags nor the view change.
        if (documentShape == DocumentShape.PASSPORT ||
                documentShape == DocumentShape.ID ||
                documentShape == DocumentShape.GREEN_BOOK) {
            isHidingAnimationPlaying = false;
            isAnimationFinished = false;
            activeHint.animate().alpha(ALPHA_VISIBLE).setDuration(HINT_ANIMATION_SHOW_HIDE_TIME).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimationFinished = true;
                }
            });
        }
    }

    @Override
    public void hideHint() {
        // While a hide is in progress, or after one ends, further calls return at once until
        // showHint or initHint clears the guard.
        if (isHidingAnimationPlaying) {
            return;
        }
        isHidingAnimationPlaying = true;
        isAnimationFinished = false;
        activeHint.animate().alpha(ALPHA_HIDDEN).setDuration(HINT_ANIMATION_SHOW_HIDE_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationFinished = true;
            }
        });

    }

    @Override
    public boolean isHintFinished() {
        return isAnimationFinished;
    }

    @Override
    public void resetHint() {
        // This sets the flag only and leaves any running animation and the views as they are.
        isAnimationFinished = true;
    }

    /**
     * initHint calls this hook before initHintDrawables.
     */
    abstract public void setScaleFactor();

    abstract public void initHintDrawables();

    @Override
    public TextView getToolbarTitle() {
        return null;
    }

    @Override
    @Nullable
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    @Nullable
    public ImageButton getCancelButton() {
        return this.cancelButton;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(
                R.layout.fragment_document_capture_control,
                container,
                false);

        this.toolbar = view.findViewById(R.id.toolbarCaptureControl);
        this.cancelButton = view.findViewById(R.id.ibAllCancel);
        this.inactiveHint = view.findViewById(R.id.ivCaptureControlInactiveHint);
        this.activeHint = view.findViewById(R.id.ivCaptureControlActiveHint);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen description is announced on resume and again by onShown when the fragment is
        // visible.
        makeAccessibilityAnnouncementIfNeeded();
    }

    @Override
    public void onShown() {
        if (isVisible()) {
            makeAccessibilityAnnouncementIfNeeded();
        }
    }

    @NonNull
    abstract public String getScreenDescription();

    /**
     * Returns without announcing when the fragment has no context, for example when it is not
     * attached.
     */
    private void makeAccessibilityAnnouncementIfNeeded() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AccessibilityHelper.announceForAccessibilityIfNeeded(context, getScreenDescription());
    }

}
