/*
 * Keeps composable lambdas as fields of one object, so each lambda is created once and the same
 * instance is reused wherever it is passed. Three of them wrap one button in a Box with a
 * background colour, centring it and padding it on every side. Two show a full-width button whose
 * click handler does nothing. The remaining two are RowScope content for a button: one pairs a
 * close icon with a label, and the other is a bold help label.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Composable lambdas shared by the button composables.
internal object ComposableSingletons {

    /**
     * A white background with the help button centred and inset by 20 dp on every side.
     */
    val spacer20Lambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(White),
            contentAlignment = Alignment.Center,
        ) {
            HelpButton(
                modifier = Modifier.padding(20.dp),
            )
        }
    }

    internal val closeButtonContent: @Composable RowScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 18 by 18 dp icon sits to the left of the text and is centred vertically by the
            // Row; the Text's 10 dp horizontal padding spaces it from the icon.
            Image(
                painter = painterResource(R.drawable.icon_close),
                contentDescription = "",
                modifier = Modifier.width(18.dp).height(18.dp),
            )
            Text(
                text = stringResource(id = R.string.close),
                color = White,
                style = NhsBrandTheme.typography.button,
                modifier = Modifier.padding(horizontal = 10.dp),
            )
        }
    }

    /**
     * Same layout as the white Box, but with an OuterSpace background and only 1 dp of padding
     * around the close button.
     */
    internal val dividerLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(OuterSpace),
            contentAlignment = Alignment.Center,
        ) {
            NhsCloseButton(
                modifier = Modifier
                    .padding(1.dp),
            )
        }
    }


    /**
     * The primary button with the continue label spans the full width, and clicking it has no
     * effect.
     */
    internal val continueButtonLambda: @Composable () -> Unit = {
        NhsButton(
            onClick = { },
            modifier = Modifier,
            text = R.string.continue_button_text,
            fillMaxWidth = true,
        )

    }

    /**
     * The secondary button with the continue label, also full width and with a click handler that
     * does nothing.
     */
    internal val outlinedContinueButtonLambda: @Composable () -> Unit = {
        NhsButtonSecondary(
            onClick = { },
            modifier = Modifier,
            text = R.string.continue_button_text,
            fillMaxWidth = true,
        )
    }

    internal val outlinedHelpLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.app_help),
            fontWeight = FontWeight.Bold,
            style = NhsBrandTheme.typography.body,
        )
    }

    /**
     * The app help button on an OuterSpace background, inset by 16 dp on every side.
     */
    internal val spacer16Lambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.background(OuterSpace),
            contentAlignment = Alignment.Center,
        ) {
            NhsAppHelpButton(
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}
