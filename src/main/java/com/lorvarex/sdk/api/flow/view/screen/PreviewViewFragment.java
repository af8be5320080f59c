/*
 * Base for host-provided document preview screens. It mirrors the toolbar and cancel button into
 * the host activity the same way the capture control screens do. It also relays the user's submit
 * or recapture choice to the activity, which acts as a DocumentPreviewListener. The listener is
 * taken on attach and cleared on detach, so submit and recapture are no-ops while detached. The
 * captured image is read from the activity on demand through getDocumentImage, and
 * onDocumentCaptured and onShown are left to subclasses.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.a.f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.lorvarex.sdk.activity.DocuCaptureActivity;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform parent activity about events and to display detected document image
 */
public abstract class PreviewViewFragment extends ViewFragment {

    public f hostActivity;
    public DocumentPreviewListener listener;

    public View.OnClickListener cancelBtnListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts target the same activity. It must be an f and, when the context is an
        // Activity, also a DocumentPreviewListener, or ClassCastException is thrown.
        this.hostActivity = (f) getActivity();

        if(context instanceof Activity) {
            this.listener = (DocumentPreviewListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            hostActivity.setSupportActionBar(toolbar);
        }

        if(hostActivity.getSupportActionBar() != null) {
            // Allows to hide toolbar title
            hostActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The cancel listener must be set before the view is created. A null listener leaves the
        // visible button without a click handler.
        if(FlowConfiguration.getSavedFlowConfiguration().isDisplayCancelButton()) {
            ImageButton cancelButton = getCancelButton();
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(cancelBtnListener);
            }
        }

    }


    /**
     * Invoked with the captured document image
     */
    public abstract void onDocumentCaptured(Bitmap documentImage);

    /**
     * Invoked when the preview screen is shown
     */
    public abstract void onShown();

    /**
     * Priovides Toolbar for mirroring
     */
    public abstract Toolbar getToolbar();

    /**
     * Provides Cancel Button for mirroring
     */
    public abstract ImageButton getCancelButton();

    /**
     * Retrieves the document image preview
     */
    public Bitmap getDocumentImage() {
        // The hosting activity must be a DocuCaptureActivity, or this cast throws. When the
        // fragment is detached, getActivity returns null and the call throws NullPointerException.
        return ((DocuCaptureActivity) getActivity()).getCapturedBitmap();
    }

    public void recapture() {
        if(listener != null) {
            listener.recapture();
        }
    }

    public void submit() {
        if(listener != null) {
            listener.submit();
        }
    }

    public void setCancelBtnListener(View.OnClickListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }
}
