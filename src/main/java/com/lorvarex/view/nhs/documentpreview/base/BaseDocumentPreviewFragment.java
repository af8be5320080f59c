/*
 * Shows a captured document for review: the view is inflated from a layout each subclass chooses
 * and shows the image from getDocumentImage. Its two buttons call the inherited submit() and
 * recapture(). onDocumentCaptured replaces the displayed bitmap, and a fixed preview description
 * is announced for accessibility on resume and when the fragment is shown. The fragment provides
 * no toolbar or cancel button.
 */
package com.lorvarex.view.nhs.documentpreview.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lorvarex.sdk.api.flow.view.screen.PreviewViewFragment;
import com.lorvarex.view.R;
import com.lorvarex.view.utils.AccessibilityHelper;

public abstract class BaseDocumentPreviewFragment extends PreviewViewFragment {

    public ImageView imageView;
    public Button buttonSubmit;
    public Button imageButtonRecapture;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chosen layout must contain the image and both button ids; otherwise findViewById
        // returns null and the next call on that view throws.
        View view = inflater.inflate(getLayoutId(), container, false);
        imageView = view.findViewById(R.id.ivDocumentPreviewImage);
        imageView.setImageBitmap(getDocumentImage());
        buttonSubmit = view.findViewById(R.id.btnDocumentPreviewSubmit);
        // Method references route the clicks to the inherited submit() and recapture(); the View
        // argument is ignored.
        buttonSubmit.setOnClickListener(this::onSubmitClicked);
        imageButtonRecapture = view.findViewById(R.id.btnDocumentPreviewRecapture);
        imageButtonRecapture.setOnClickListener(this::onRecaptureClicked);
        return view;
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Nullable
    @Override
    public ImageButton getCancelButton() {
        return null;
    }

    @Override
    public void onDocumentCaptured(Bitmap bitmap) {
        // imageView is null until onCreateView runs, so a bitmap delivered earlier is dropped.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void onSubmitClicked(View view) {
        submit();
    }

    private void onRecaptureClicked(View view) {
        recapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        makeAccessibilityAnnouncementIfNeeded();
    }

    @Override
    public void onShown() {
        if (isVisible()) {
            makeAccessibilityAnnouncementIfNeeded();
        }
    }

    /**
     * Unlike the capture screen, the announced text here is one fixed preview string, and nothing
     * is announced when there is no context.
     */
    private void makeAccessibilityAnnouncementIfNeeded() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AccessibilityHelper.announceForAccessibilityIfNeeded(context, getString(R.string.allpreview_screendescription));
    }

    abstract public int getLayoutId();

}
