/*
 * Supplies the back-page preview layout that BaseDocumentPreviewFragment inflates in onCreateView.
 */
package com.lorvarex.view.nhs.documentpreview.base;

import com.lorvarex.view.R;

public abstract class BaseBackDocumentPreviewFragment extends BaseDocumentPreviewFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_document_preview;
    }
}
