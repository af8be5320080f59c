package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics

/**
 * Slot content kept as vals so the same lambda instances are reused. Each one must run inside
 * composition because it reads resources and theme values.
 */
object IaCarouselComposables {

    /**
     * Heading semantics lets screen readers jump to the title. The spacer separates it from the
     * description.
     */
    val homeTitleContent: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.ia_carousel_home_title),
            modifier = Modifier.semantics { heading() },
            color = textPrimaryColor,
            style = AppTheme.typography.heading,
        )
        Spacer(modifier = Modifier.height(Dimens.textSpacing))
        Text(
            text = annotatedStringResource(R.string.ia_carousel_home_desc),
            color = textPrimaryColor,
            style = AppTheme.typography.body,
        )
    }

    val carouselItemContent: @Composable (() -> Unit) = {
        HomeScreenPage()
    }

    val carouselPreviewContent: @Composable (() -> Unit) = {
        WelcomeIllustration()
    }

    val carouselFooterContent: @Composable (() -> Unit) = {
        ThreeAreasCarouselLayout()
    }
}
