/*
 * Declares an empty subclass, so every behaviour is inherited from
 * BaseFrontDocumentPreviewFragment.
 */
package com.lorvarex.view.nhs.documentpreview.passport;

import com.lorvarex.view.nhs.documentpreview.base.BaseFrontDocumentPreviewFragment;

public class PassportDocumentPreviewFragment extends BaseFrontDocumentPreviewFragment {

}
