/*
 * Declares an empty subclass, so all behaviour comes from BaseBackDocumentPreviewFragment.
 */
package com.lorvarex.view.nhs.documentpreview.id;

import com.lorvarex.view.nhs.documentpreview.base.BaseBackDocumentPreviewFragment;

public class IdBackDocumentPreviewFragment extends BaseBackDocumentPreviewFragment {

}
