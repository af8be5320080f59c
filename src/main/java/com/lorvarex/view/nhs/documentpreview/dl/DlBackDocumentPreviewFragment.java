/*
 * Declares an empty subclass, so all behaviour comes from BaseBackDocumentPreviewFragment.
 */
package com.lorvarex.view.nhs.documentpreview.dl;

import com.lorvarex.view.nhs.documentpreview.base.BaseBackDocumentPreviewFragment;

public class DlBackDocumentPreviewFragment extends BaseBackDocumentPreviewFragment {

}
