/*
 * Base for host-provided document capture control screens. The host supplies its own toolbar,
 * title view and cancel button through abstract getters, and onViewCreated wires them into the
 * host activity. The title text and cancel listener must be set through their setters before the
 * view is created, because onViewCreated reads them only once. The cancel button is shown only
 * when the saved flow configuration enables it. Hint behaviour from CaptureHintView is left to
 * subclasses.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.a.f;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * System views mirror
 * Implemented by hosts to mirror system views
 */
public abstract class DocumentCaptureControlViewFragment extends ViewFragment implements CaptureHintView {

    public f hostActivity;
    public View.OnClickListener cancelBtnListener;

    public String toolbarTitleText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity is not an f; onViewCreated relies on this
        // field being set here.
        hostActivity = (f) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        TextView toolbarTitle = getToolbarTitle();
        if (toolbar != null) {
            // Installs the host's toolbar as the activity's action bar; when getToolbar returns
            // null, the activity's existing action bar, if any, stays in place.
            hostActivity.setSupportActionBar(toolbar);
        }

        if (toolbarTitle != null) {
            // A null title is shown as empty text instead of being passed to setText.
            toolbarTitle.setText(toolbarTitleText == null? "" :toolbarTitleText);
        }

        if(hostActivity.getSupportActionBar() != null) {
            // Allows to hide toolbar title
            hostActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Visibility is only ever set to VISIBLE here, so the host layout decides the default. A
        // null cancelBtnListener leaves the button visible but without a click handler.
        if(FlowConfiguration.getSavedFlowConfiguration().isDisplayCancelButton()) {
            ImageButton cancelButton = getCancelButton();
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(cancelBtnListener);
            }
        }
    }

    public void setToolbarTitleText(String toolbarTitleText) {
        this.toolbarTitleText = toolbarTitleText;
    }

    /**
     * Invoked when the capture screen is shown
     */
    public abstract void onShown();

    /**
     * Priovides Toolbar for mirroring
     */
    public abstract Toolbar getToolbar();

    /**
     * Provides Toolbar's title for mirroring
     */
    public abstract TextView getToolbarTitle();

    /**
     * Provides Cancel Button for mirroring
     */
    public abstract ImageButton getCancelButton();

    public void setCancelBtnListener(View.OnClickListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }
}
