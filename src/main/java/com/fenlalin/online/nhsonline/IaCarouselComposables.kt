/*
 * Composable lambdas for carousel screens. The home title block shows a heading and a description
 * in the primary colour, with a fixed spacer between them. The other three slots each render a
 * single page composable: the item slot shows homeScreenPage, the preview slot shows welcomePage,
 * and the footer slot shows threeAreasPage.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics

object IaCarouselComposables {

    /**
     * The title Text is marked as a semantic heading, so accessibility services can move straight
     * to it. The description goes through annotatedStringResource, not stringResource.
     */
    val homeTitleContent: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.ia_carousel_home_title),
            modifier = Modifier.semantics { heading() },
            color = NhsColors.primary,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(NhsDimens.textSpacing))
        Text(
            text = annotatedStringResource(R.string.ia_carousel_home_desc),
            color = NhsColors.primary,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    val carouselItemContent: @Composable (() -> Unit) = {
        homeScreenPage()
    }

    val carouselPreviewContent: @Composable (() -> Unit) = {
        welcomePage()
    }

    val carouselFooterContent: @Composable (() -> Unit) = {
        threeAreasPage()
    }
}
