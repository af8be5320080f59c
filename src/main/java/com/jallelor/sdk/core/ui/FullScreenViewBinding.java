/*
 * Inflates the activity_full_screen layout and looks up each required child view by id, holding
 * the results as fields for callers. inflate performs the lookups in a fixed order inside a
 * labeled block, and the first lookup that returns null breaks out of it. resId still holds that
 * id, and its resource name goes into a NullPointerException. The inflated root is cast to
 * FrameLayout and stored twice, as rootView and as headerView, and getRoot and getRootFrame return
 * that same object under two static types.
 */
package com.jallelor.sdk.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.jallelor.sdk.R;
import com.jallelor.sdk.core.animation.Controller;
import com.jallelor.sdk.core.animation.OvalOverlayView;
import com.jallelor.sdk.core.animation.ShimmerView;
import com.jallelor.sdk.core.filter.SuspendRunner;
import com.fenlalin.online.nhsonline.ViewFinder;

/**
 * Instances come only from inflate, because the constructor is private, and each public field
 * references a view inside that one inflated tree.
 */
public final class FullScreenViewBinding {

    /**
     * This is the top of the inflated tree, typed as FrameLayout, and it is the object returned by
     * both getRoot and getRootFrame.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButtonView;

    @NonNull
    public final FrameLayout headerView;

    /**
     * Unlike the other views this field is neither final nor public, so the child with id
     * jallelor__header is reachable only inside this class.
     */
    @NonNull
    private LinearLayout headerContainer;

    @NonNull
    public final FrameLayout headerContainerFrame;

    @NonNull
    public final OvalOverlayView hovalView;

    @NonNull
    public final ImageView histogramPreView;

    @NonNull
    public final ShimmerView jallelorLogoView;

    @NonNull
    public final Controller livenessDebugOverlay;

    @NonNull
    public final ImageView logoImageView;

    @NonNull
    public final AppCompatTextView promptTextView;

    @NonNull
    public final SuspendRunner rendererView;

    @NonNull
    public final AppCompatTextView debugTextView;

    @NonNull
    public final AppCompatTextView titleTextView;

    private FullScreenViewBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView closeButtonView,
            @NonNull FrameLayout headerView,
            @NonNull LinearLayout headerContainer,
            @NonNull FrameLayout headerContainerFrame,
            @NonNull OvalOverlayView hovalView,
            @NonNull ImageView histogramPreView,
            @NonNull ShimmerView jallelorLogoView,
            @NonNull Controller livenessDebugOverlay,
            @NonNull ImageView logoImageView,
            @NonNull AppCompatTextView promptTextView,
            @NonNull SuspendRunner rendererView,
            @NonNull AppCompatTextView debugTextView,
            @NonNull AppCompatTextView titleTextView
    ) {
        this.rootView = rootView;
        this.closeButtonView = closeButtonView;
        this.headerView = headerView;
        this.headerContainer = headerContainer;
        this.headerContainerFrame = headerContainerFrame;
        this.hovalView = hovalView;
        this.histogramPreView = histogramPreView;
        this.jallelorLogoView = jallelorLogoView;
        this.livenessDebugOverlay = livenessDebugOverlay;
        this.logoImageView = logoImageView;
        this.promptTextView = promptTextView;
        this.rendererView = rendererView;
        this.debugTextView = debugTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Inflating with a null parent and attachToRoot false leaves the root detached, so the caller
     * must attach getRoot itself, for example through setContentView.
     */
    @NonNull
    public static FullScreenViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.activity_full_screen, null, false);
        // Reassigned before every lookup, so that on failure it still holds the id that was not
        // found; the error message depends on this ordering.
        int resId;

        // Any break leaves this block and falls through to the throw below, so only a complete set
        // of views reaches the return.
        missingView: {
            resId = R.id.jallelor__closeButtonImageView;
            // The cast runs before the null check, so a view that exists under this id but has a
            // different type throws ClassCastException rather than the missing-view error.
            ImageView closeButtonView = (ImageView) ViewFinder.findChildViewById(rootView, resId);
            if (closeButtonView == null) break missingView;

            // The cast comes after the first lookup, so a root that is not a FrameLayout fails
            // here with ClassCastException.
            FrameLayout typedRootView = (FrameLayout) rootView;

            resId = R.id.jallelor__header;
            LinearLayout headerContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, resId);
            if (headerContainer == null) break missingView;

            resId = R.id.jallelor_header_container;
            FrameLayout headerContainerFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, resId);
            if (headerContainerFrame == null) break missingView;

            resId = R.id.jallelor__hovalView;
            OvalOverlayView hovalView = (OvalOverlayView) ViewFinder.findChildViewById(rootView, resId);
            if (hovalView == null) break missingView;

            resId = R.id.jallelor__imageHistogramPreView;
            ImageView histogramPreView = (ImageView) ViewFinder.findChildViewById(rootView, resId);
            if (histogramPreView == null) break missingView;

            resId = R.id.jallelor__jallelorLogoImageView;
            ShimmerView jallelorLogoView = (ShimmerView) ViewFinder.findChildViewById(rootView, resId);
            if (jallelorLogoView == null) break missingView;

            resId = R.id.jallelor__liveness_debug_overlay;
            Controller livenessDebugOverlay = (Controller) ViewFinder.findChildViewById(rootView, resId);
            if (livenessDebugOverlay == null) break missingView;

            resId = R.id.jallelor__logoImageView;
            ImageView logoImageView = (ImageView) ViewFinder.findChildViewById(rootView, resId);
            if (logoImageView == null) break missingView;

            resId = R.id.jallelor__promptTextView;
            AppCompatTextView promptTextView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, resId);
            if (promptTextView == null) break missingView;

            resId = R.id.jallelor__rendererView;
            SuspendRunner rendererView = (SuspendRunner) ViewFinder.findChildViewById(rootView, resId);
            if (rendererView == null) break missingView;

            resId = R.id.jallelor__textViewDebug;
            AppCompatTextView debugTextView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, resId);
            if (debugTextView == null) break missingView;

            resId = R.id.jallelor__titleTextView;
            AppCompatTextView titleTextView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, resId);
            if (titleTextView == null) break missingView;

            // The root frame fills both rootView and headerView, so headerView is the root itself.
            // The view with id jallelor__header is kept only as headerContainer.
            return new FullScreenViewBinding(
                    typedRootView, closeButtonView, typedRootView, headerContainer, headerContainerFrame,
                    hovalView, histogramPreView, jallelorLogoView,
                    livenessDebugOverlay, logoImageView, promptTextView,
                    rendererView, debugTextView, titleTextView
            );
        }
        // Example: if jallelor__promptTextView is absent, resId was last set to that id, and
        // getResourceName yields its full package:id/jallelor__promptTextView form for the
        // message.
        String resourceName = rootView.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both getters return the same object, and the second keeps the FrameLayout type so callers
     * can add children without casting.
     */
    @NonNull public View getRoot() { return this.rootView; }

    @NonNull public FrameLayout getRootFrame() { return this.rootView; }
}
