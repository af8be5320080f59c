/*
 * Declares an empty subclass, so all behaviour comes from BaseFrontDocumentPreviewFragment.
 */
package com.lorvarex.view.nhs.documentpreview.dl;

import com.lorvarex.view.nhs.documentpreview.base.BaseFrontDocumentPreviewFragment;

public class DlFrontDocumentPreviewFragment extends BaseFrontDocumentPreviewFragment {

}
