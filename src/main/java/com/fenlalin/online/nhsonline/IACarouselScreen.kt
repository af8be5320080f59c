/*
 * Shows a three-page onboarding carousel built with Jetpack Compose. carouselScreen creates a
 * three-page pager state and hands it to a full-screen box that holds a HorizontalPager and a
 * footer aligned to the bottom. Each page index maps to a page composable that draws through
 * pageScaffold, which paints the background, sets orientation-dependent top padding and can add a
 * logo header. Pages two and three load a PNG from assets and lay it out either as a two-column
 * landscape row or as a scrolling portrait column. If the image fails to load, it is simply left
 * out, and the last page's continue button calls the onAction passed into carouselScreen.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.ImageBitmap

import java.io.IOException

/**
 * Label resource id for the continue button, passed positionally to NhsButtonSecondary in
 * messagesProfileSection.
 */
private const val CONTINUE_BUTTON_TEXT_RES = R.string.continue_button_text

@Composable
internal fun homeScreenPage() {
    // Orientation is read from the current Configuration, so a rotation that updates the
    // configuration recomposes this page with the other layout.
    val orientation = LocalConfiguration.current.orientation
    val context = LocalContext.current
    // remember has no keys, so the asset is decoded on first composition and the same bitmap (or
    // null on failure) is reused on later recompositions.
    val lr = remember { context.loadAssetBitmap("homescreen-android.png") }

    // The header logo is hidden in landscape because landscapeLayout draws the logo itself at the
    // top of its left column.
    pageScaffold(
        orientation = orientation,
        showLogo = !orientation.isLandscape()
    ) {
        homeScreenScaffoldContent(orientation, lr)
    }
}

@Composable
private fun BoxScope.homeScreenScaffoldContent(orientation: Int, lr: ImageBitmap?) {
    // Landscape puts the title and description beside the image, and portrait stacks them above it
    // in a scrolling column.
    if (orientation.isLandscape()) {
        landscapeLayout(
            content = {
                Text(
                    text = stringResource(R.string.ia_carousel_home_title),
                    modifier = Modifier.semantics { homeTitleSemantics() },
                    color = NhsColors.primary,
                    style = MaterialTheme.typography.headlineSmall
                )

                Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

                Text(
                    text = annotatedStringResource(R.string.ia_carousel_home_desc),
                    color = NhsColors.primary,
                    style = MaterialTheme.typography.bodyLarge
                )
            },
            image = lr,
            imageDescription = stringResource(R.string.ia_carousel_home_image_desc)
        )
    } else {
        // portraitScrollableContent adds the side and bottom padding and vertical scrolling, so
        // the content lambda only lists children.
        portraitScrollableContent(topPadding = NhsDimens.portraitContentTopPadding) {
            homeScreenPortraitContent(lr)
        }
    }
}

@Composable
private fun ColumnScope.homeScreenPortraitContent(lr: ImageBitmap?) {
    // The heading semantics let screen readers announce this title as a heading and move between
    // headings.
    Text(
        text = stringResource(R.string.ia_carousel_home_title),
        modifier = Modifier.semantics { homeTitleSemantics() },
        color = NhsColors.primary,
        style = MaterialTheme.typography.headlineSmall
    )

    Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

    Text(
        text = annotatedStringResource(R.string.ia_carousel_home_desc),
        color = NhsColors.primary,
        style = MaterialTheme.typography.bodyLarge
    )

    Spacer(modifier = Modifier.height(NhsDimens.contentSpacing))

    // The image is drawn only when loading succeeded, and FillWidth scales its height in
    // proportion to the full column width.
    lr?.let {
        Image(
            bitmap = it,
            contentDescription = stringResource(R.string.ia_carousel_home_image_desc),
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}

private fun SemanticsPropertyReceiver.homeTitleSemantics() {
    heading()
}

/**
 * Lays out a text column and an optional image column side by side, centred vertically, with the
 * whole row scrolling vertically when it is taller than the screen.
 */
@Composable
internal fun landscapeLayout(
    content: @Composable () -> Unit,
    image: ImageBitmap?,
    imageDescription: String
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = NhsDimens.landscapeStartPadding,
                top = NhsDimens.landscapeTopPadding,
                end = NhsDimens.landscapeEndPadding,
                bottom = NhsDimens.landscapeBottomPadding
            )
            .verticalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left column: logo and text
        Column(
            modifier = Modifier
                .weight(1.4f)
                .padding(start = NhsDimens.landscapeTextHorizontalPadding, end = NhsDimens.landscapeTextHorizontalPadding)
        ) {
            nhsLogoIcon()

            Spacer(modifier = Modifier.height(NhsDimens.blockSpacing))

            content()
        }

        // Right column: image, only when it could be loaded
        image?.let {
            Image(
                bitmap = it,
                contentDescription = imageDescription,
                modifier = Modifier
                    .weight(1f)
                    .padding(top = NhsDimens.landscapeImageTopPadding),
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Composable
internal fun logoHeader(orientation: Int = LocalConfiguration.current.orientation) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = contentSidePadding(orientation), top = NhsDimens.logoTop, bottom = 0.dp)
    ) {
        Box(modifier = Modifier.align(Alignment.Center)) {
            nhsLogoIcon()
        }
    }
}

/**
 * Wraps portrait content in a full-size padded column. The padding is applied before
 * verticalScroll, so it stays fixed around the scrolling region.
 */
@Composable
private fun portraitScrollableContent(
    topPadding: Dp,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = NhsDimens.contentHorizontalPadding,
                top = topPadding,
                end = NhsDimens.contentHorizontalPadding,
                bottom = NhsDimens.contentBottomPadding
            )
            .verticalScroll(rememberScrollState())
    ) {
        content()
    }
}

/**
 * Emits its texts and button straight into the caller's layout without a container of its own, so
 * they stack only because both callers invoke it inside a Column.
 */
@Composable
private fun messagesProfileSection(
    onContinue: () -> Unit,
    isWide: Boolean
) {
    Text(
        text = annotatedStringResource(R.string.ia_carousel_messages_desc),
        color = NhsColors.primary,
        style = MaterialTheme.typography.bodyLarge
    )

    Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

    Text(
        text = annotatedStringResource(R.string.ia_carousel_profile_desc),
        color = NhsColors.primary,
        style = MaterialTheme.typography.bodyLarge
    )

    Spacer(modifier = Modifier.height(NhsDimens.blockSpacing))

    // Full-width button on narrow screens
    NhsButtonSecondary(
        onContinue,
        if (!isWide) Modifier.fillMaxWidth() else Modifier,
        CONTINUE_BUTTON_TEXT_RES,
        NhsColors.white,
        true
    )
}

@Composable
private fun nhsLogoIcon() {
    // The string is resolved here because stringResource is composable and cannot be called inside
    // the non-composable semantics block.
    val nhsLogoContentDescription = stringResource(R.string.nhs_logo)
    // contentDescription is null and clearAndSetSemantics replaces the icon's semantics with the
    // single description, so screen readers announce the logo once.
    Icon(
        painter = painterResource(id = R.drawable.nhslogowhite),
        contentDescription = null,
        modifier = Modifier
            .width(NhsDimens.logoWidth)
            .height(NhsDimens.logoHeight)
            .clearAndSetSemantics { nhsLogoSemantics(nhsLogoContentDescription) },
        tint = NhsColors.white
    )
}

private fun SemanticsPropertyReceiver.nhsLogoSemantics(description: String) {
    contentDescription = description
}

@Composable
fun pageScaffold(
    orientation: Int,
    showLogo: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    // Box stacks its children rather than arranging them, so the logo header and the content
    // overlap. Each page keeps clear of the header through its own top padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NhsColors.background)
            .padding(top = contentTopPadding(orientation))
    ) {
        if (showLogo) {
            logoHeader(orientation)
        }
        content()
    }
}

@Composable
fun carouselScreen(
    onAction: () -> Unit = {}
) {
    val orientation = LocalConfiguration.current.orientation
    // The page count of 3 has to match the three cases in pagerPageContent, and any other index
    // would draw an empty page.
    val pagerState = rememberPagerState(pageCount = { 3 })
    // NhsBlueTheme wraps the whole carousel, so the MaterialTheme typography read by the pages
    // comes from it.
    NhsBlueTheme {
        carouselContent(orientation, pagerState, onAction)
    }
}

@Composable
private fun carouselContent(
    orientation: Int,
    pagerState: PagerState,
    onAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NhsColors.background)
            .systemBarsPadding()
            .padding(top = contentTopPadding(orientation))
    ) {
        // The pager and the footer get the same pagerState, so the footer sees the page the pager
        // is showing.
        HorizontalPager(
            state = pagerState
        ) { page ->
            pagerPageContent(page, onAction)
        }

        // The footer comes after the pager inside the Box, so it is drawn on top of the page
        // content at the bottom centre.
        CarouselFooter(
            pagerState,
            Modifier.align(Alignment.BottomCenter),
            NhsColors.background,
            NhsColors.accent,
            NhsColors.primary,
            NhsColors.primary
        )
    }
}

@Composable
private fun pagerPageContent(page: Int, onAction: () -> Unit) {
    // The when has no else branch, so an index outside 0..2 renders nothing.
    when (page) {
        0 -> welcomePage()
        1 -> homeScreenPage()
        2 -> threeAreasPage(onAction)
    }
}

@Composable
internal fun welcomePage() {
    val orientation = LocalConfiguration.current.orientation
    pageScaffold(
        orientation = orientation
    ) {
        welcomePageContent(orientation)
    }
}

@Composable
private fun BoxScope.welcomePageContent(orientation: Int) {
    // The start padding and top padding follow orientation, while the end and bottom padding stay
    // the same in both orientations.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = contentSidePadding(orientation),
                top = if (orientation.isLandscape()) {
                    NhsDimens.welcomeTopPaddingLandscape
                } else {
                    NhsDimens.welcomeTopPaddingPortrait
                },
                end = NhsDimens.contentHorizontalPadding,
                bottom = NhsDimens.contentBottomPadding
            )
    ) {
        Text(
            text = stringResource(id = R.string.welcome_to_nhs_app),
            modifier = Modifier.semantics { welcomeTitleSemantics() },
            color = NhsColors.primary,
            style = MaterialTheme.typography.headlineMedium
        )

        Spacer(modifier = Modifier.height(NhsDimens.contentSpacing))

        Text(
            text = stringResource(R.string.ia_carousel_welcome_message),
            color = NhsColors.primary,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

private fun SemanticsPropertyReceiver.welcomeTitleSemantics() {
    heading()
}

@Composable
internal fun threeAreasPage(onAction: () -> Unit = {}) {
    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation
    // screenWidthDp is the current width, so one phone can switch between narrow and wide when
    // rotated. For example, 411dp gives false and a full-width button, while 800dp gives true.
    val isWide = configuration.screenWidthDp >= 600
    val context = LocalContext.current
    // The asset is decoded once per composition of this page, the same as on the home page, and is
    // null when loading fails.
    val lr = remember { context.loadAssetBitmap("bottomnav-android.png") }

    pageScaffold(
        orientation = orientation,
        showLogo = !orientation.isLandscape()
    ) {
        threeAreasPageContent(orientation, lr, onAction, isWide)
    }
}

@Composable
private fun BoxScope.threeAreasPageContent(
    orientation: Int,
    lr: ImageBitmap?,
    onAction: () -> Unit,
    isWide: Boolean
) {
    // Landscape passes threeAreasSection as the left column content, while portrait repeats the
    // same texts with the image between the description and the button.
    if (orientation.isLandscape()) {
        landscapeLayout(
            content = { threeAreasSection(onAction = onAction, isWide = isWide) },
            image = lr,
            imageDescription = stringResource(R.string.ia_carousel_areas_image_desc)
        )
    } else {
        portraitScrollableContent(topPadding = NhsDimens.portraitContentTopPadding) {
            threeAreasPortraitContent(lr, onAction, isWide)
        }
    }
}

@Composable
private fun threeAreasSection(onAction: () -> Unit, isWide: Boolean) {
    Text(
        text = stringResource(R.string.ia_carousel_areas_title),
        modifier = Modifier.semantics { threeAreasTitleSemantics() },
        color = NhsColors.primary,
        style = MaterialTheme.typography.headlineSmall
    )

    Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

    Text(
        text = stringResource(R.string.ia_carousel_areas_desc),
        color = NhsColors.primary,
        style = MaterialTheme.typography.bodyLarge
    )

    Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

    messagesProfileSection(onContinue = onAction, isWide = isWide)
}

private fun SemanticsPropertyReceiver.threeAreasTitleSemantics() {
    heading()
}

@Composable
private fun ColumnScope.threeAreasPortraitContent(
    lr: ImageBitmap?,
    onAction: () -> Unit,
    isWide: Boolean
) {
    // The portrait title uses its own semantics helper, which marks it as a heading just like the
    // landscape one.
    Text(
        text = stringResource(R.string.ia_carousel_areas_title),
        modifier = Modifier.semantics { threeAreasPortraitSemantics() },
        color = NhsColors.primary,
        style = MaterialTheme.typography.headlineSmall
    )

    Spacer(modifier = Modifier.height(NhsDimens.textSpacing))

    Text(
        text = stringResource(R.string.ia_carousel_areas_desc),
        color = NhsColors.primary,
        style = MaterialTheme.typography.bodyLarge
    )

    Spacer(modifier = Modifier.height(NhsDimens.contentSpacing))

    // When the image is missing, the two surrounding spacers sit next to each other, leaving a
    // double gap before the button section.
    lr?.let {
        Image(
            bitmap = it,
            contentDescription = stringResource(R.string.ia_carousel_areas_image_desc),
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }

    Spacer(modifier = Modifier.height(NhsDimens.contentSpacing))

    messagesProfileSection(onContinue = onAction, isWide = isWide)
}

private fun SemanticsPropertyReceiver.threeAreasPortraitSemantics() {
    heading()
}

/**
 * Only ORIENTATION_LANDSCAPE counts as landscape, so portrait, square and undefined orientations
 * all get the portrait layouts and paddings.
 */
private fun Int.isLandscape() = this == Configuration.ORIENTATION_LANDSCAPE

private fun Context.loadAssetBitmap(path: String): ImageBitmap? {
    // use closes the asset stream even if decoding throws. decodeStream returns null for data it
    // cannot decode, so the result is null on either kind of failure.
    return try {
        assets.open(path).use { inputStream ->
            BitmapFactory.decodeStream(inputStream)?.asImageBitmap()
        }
    } catch (e: IOException) {
        // Only IOException, such as a missing asset, is caught and logged with the path. Any other
        // exception reaches the composable that called this.
        Log.e("ImageLoader", "Error loading image: $path", e)
        null
    }
}

/**
 * This padding is used for the logo header and the welcome page's start edge, and its value
 * depends on orientation.
 */
private fun contentSidePadding(orientation: Int) = if (orientation.isLandscape()) {
    NhsDimens.sidePaddingLandscape
} else {
    NhsDimens.sidePaddingPortrait
}

/**
 * This top padding is applied by both carouselContent and pageScaffold, so every page inside the
 * pager gets it from each of them.
 */
private fun contentTopPadding(orientation: Int) = if (orientation.isLandscape()) {
    NhsDimens.topPaddingLandscape
} else {
    NhsDimens.topPaddingPortrait
}
