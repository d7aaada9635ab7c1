/*
 * Holds fixed arrays of theme attribute resource ids grouped by UI component, a shared instance
 * that acts as a value provider backed by the settings holder, and two small static helpers. The
 * arrays are public and static, so callers read them directly; nothing here changes their
 * contents. get() delegates to the settings holder on each call. The helpers compare two ints and
 * map a numeric tool type to a text label.
 */
package app.styles;

import com.alrarix.clarovideo_atv.R;

import settings.SettingsHolder;

import provider.ProviderConfig;
import provider.ProviderConfigs;
import provider.ValueProvider;

public final class ThemeAttributes implements ValueProvider {
    /**
     * Attribute ids for guidance text and guided action and step styling, listed alphabetically by
     * attribute name. Each attribute is identified by its position in the array, so inserting or
     * reordering entries shifts every later index.
     */
    public static final int[] guidanceStyleables = {R.attr.guidanceBreadcrumbStyle, R.attr.guidanceContainerStyle, R.attr.guidanceDescriptionStyle, R.attr.guidanceEntryAnimation, R.attr.guidanceIconStyle, R.attr.guidanceTitleStyle, R.attr.guidedActionCheckedAnimation, R.attr.guidedActionContentWidth, R.attr.guidedActionContentWidthNoIcon, R.attr.guidedActionContentWidthWeight, R.attr.guidedActionContentWidthWeightTwoPanels, R.attr.guidedActionDescriptionMinLines, R.attr.guidedActionDisabledChevronAlpha, R.attr.guidedActionEnabledChevronAlpha, R.attr.guidedActionItemCheckmarkStyle, R.attr.guidedActionItemChevronStyle, R.attr.guidedActionItemContainerStyle, R.attr.guidedActionItemContentStyle, R.attr.guidedActionItemDescriptionStyle, R.attr.guidedActionItemIconStyle, R.attr.guidedActionItemTitleStyle, R.attr.guidedActionPressedAnimation, R.attr.guidedActionTitleMaxLines, R.attr.guidedActionTitleMinLines, R.attr.guidedActionUncheckedAnimation, R.attr.guidedActionUnpressedAnimation, R.attr.guidedActionVerticalPadding, R.attr.guidedActionsBackground, R.attr.guidedActionsBackgroundDark, R.attr.guidedActionsContainerStyle, R.attr.guidedActionsElevation, R.attr.guidedActionsEntryAnimation, R.attr.guidedActionsListStyle, R.attr.guidedActionsSelectorDrawable, R.attr.guidedActionsSelectorHideAnimation, R.attr.guidedActionsSelectorShowAnimation, R.attr.guidedActionsSelectorStyle, R.attr.guidedButtonActionsListStyle, R.attr.guidedButtonActionsWidthWeight, R.attr.guidedStepBackground, R.attr.guidedStepEntryAnimation, R.attr.guidedStepExitAnimation, R.attr.guidedStepHeightWeight, R.attr.guidedStepImeAppearingAnimation, R.attr.guidedStepImeDisappearingAnimation, R.attr.guidedStepKeyline, R.attr.guidedStepReentryAnimation, R.attr.guidedStepReturnAnimation, R.attr.guidedStepTheme, R.attr.guidedStepThemeFlag, R.attr.guidedSubActionsListStyle};
    /**
     * Attribute ids for browse padding, card, details, header, overlay dimming, playback, row and
     * search styling, kept in alphabetical order like the guidance array.
     */
    public static final int[] browseStyleables = {R.attr.baseCardViewStyle, R.attr.browsePaddingBottom, R.attr.browsePaddingEnd, R.attr.browsePaddingStart, R.attr.browsePaddingTop, R.attr.browseRowsFadingEdgeLength, R.attr.browseRowsMarginStart, R.attr.browseRowsMarginTop, R.attr.browseTitleIconStyle, R.attr.browseTitleTextStyle, R.attr.browseTitleViewLayout, R.attr.browseTitleViewStyle, R.attr.defaultBrandColor, R.attr.defaultBrandColorDark, R.attr.defaultSearchBrightColor, R.attr.defaultSearchColor, R.attr.defaultSearchIcon, R.attr.defaultSearchIconColor, R.attr.defaultSectionHeaderColor, R.attr.detailsActionButtonStyle, R.attr.detailsDescriptionBodyStyle, R.attr.detailsDescriptionSubtitleStyle, R.attr.detailsDescriptionTitleStyle, R.attr.errorMessageStyle, R.attr.headerStyle, R.attr.headersVerticalGridStyle, R.attr.imageCardViewBadgeStyle, R.attr.imageCardViewContentStyle, R.attr.imageCardViewImageStyle, R.attr.imageCardViewInfoAreaStyle, R.attr.imageCardViewStyle, R.attr.imageCardViewTitleStyle, R.attr.itemsVerticalGridStyle, R.attr.overlayDimActiveLevel, R.attr.overlayDimDimmedLevel, R.attr.overlayDimMaskColor, R.attr.playbackControlButtonLabelStyle, R.attr.playbackControlsActionIcons, R.attr.playbackControlsAutoHideTickleTimeout, R.attr.playbackControlsAutoHideTimeout, R.attr.playbackControlsButtonStyle, R.attr.playbackControlsIconHighlightColor, R.attr.playbackControlsTimeStyle, R.attr.playbackMediaItemDetailsStyle, R.attr.playbackMediaItemDurationStyle, R.attr.playbackMediaItemNameStyle, R.attr.playbackMediaItemNumberStyle, R.attr.playbackMediaItemNumberViewFlipperLayout, R.attr.playbackMediaItemNumberViewFlipperStyle, R.attr.playbackMediaItemPaddingStart, R.attr.playbackMediaItemRowStyle, R.attr.playbackMediaItemSeparatorStyle, R.attr.playbackMediaListHeaderStyle, R.attr.playbackMediaListHeaderTitleStyle, R.attr.playbackPaddingEnd, R.attr.playbackPaddingStart, R.attr.playbackProgressPrimaryColor, R.attr.playbackProgressSecondaryColor, R.attr.rowHeaderDescriptionStyle, R.attr.rowHeaderDockStyle, R.attr.rowHeaderStyle, R.attr.rowHorizontalGridStyle, R.attr.rowHoverCardDescriptionStyle, R.attr.rowHoverCardTitleStyle, R.attr.rowsVerticalGridStyle, R.attr.searchOrbViewStyle, R.attr.sectionHeaderStyle};
    /**
     * Attribute ids for the colours, radii and gaps of page-indicator dots and arrows.
     */
    public static final int[] pageIndicatorStyleables = {R.attr.arrowBgColor, R.attr.arrowColor, R.attr.arrowRadius, R.attr.dotBgColor, R.attr.dotToArrowGap, R.attr.dotToDotGap, R.attr.lbDotRadius};
    /**
     * Attribute ids for card background, foreground, type, visibility and animation timing.
     */
    public static final int[] cardStyleables = {R.attr.activatedAnimationDuration, R.attr.cardBackground, R.attr.cardForeground, R.attr.cardType, R.attr.extraVisibility, R.attr.infoVisibility, R.attr.selectedAnimationDelay, R.attr.selectedAnimationDuration};
    public static final int[] layoutStyleables = {R.attr.layout_viewType};
    /**
     * The three integer literals are attribute ids written as raw numbers. They hold positions 0
     * to 2, ahead of the named entries.
     */
    public static final int[] focusOutStyleables = {16842927, 16843028, 16843029, R.attr.focusOutEnd, R.attr.focusOutFront, R.attr.focusOutSideEnd, R.attr.focusOutSideStart, R.attr.horizontalMargin, R.attr.verticalMargin};
    /**
     * Two raw attribute ids at positions 0 and 1, followed by the named date format attribute at
     * position 2.
     */
    public static final int[] datePickerStyleables = {16843583, 16843584, R.attr.datePickerFormat};
    public static final int[] rowsStyleables = {R.attr.numberOfRows, R.attr.rowHeight};
    public static final int[] imageCardStyleables = {R.attr.infoAreaBackground, R.attr.lbImageCardViewType};
    /**
     * Attribute ids named after media controls, one per playback action or rating icon.
     */
    public static final int[] mediaIconStyleables = {R.attr.closed_captioning, R.attr.fast_forward, R.attr.high_quality, R.attr.pause, R.attr.picture_in_picture, R.attr.play, R.attr.repeat, R.attr.repeat_one, R.attr.rewind, R.attr.shuffle, R.attr.skip_next, R.attr.skip_previous, R.attr.thumb_down, R.attr.thumb_down_outline, R.attr.thumb_up, R.attr.thumb_up_outline};
    /**
     * Attribute ids for text resizing: the trigger, the resized size and padding adjustments, and
     * whether line spacing is kept.
     */
    public static final int[] resizeTextStyleables = {R.attr.maintainLineSpacing, R.attr.resizeTrigger, R.attr.resizedPaddingAdjustmentBottom, R.attr.resizedPaddingAdjustmentTop, R.attr.resizedTextSize};
    public static final int[] searchOrbStyleables = {R.attr.searchOrbBrightColor, R.attr.searchOrbColor, R.attr.searchOrbIcon, R.attr.searchOrbIconColor};
    /**
     * Three raw attribute ids at positions 0 to 2, then the named slide edge attribute at position
     * 3.
     */
    public static final int[] slideStyleables = {16843073, 16843160, 16843746, R.attr.lb_slideEdge};
    public static final int[] gridStyleables = {R.attr.columnWidth, R.attr.numberOfColumns};
    /**
     * Shared instance. The class has no instance fields, so every instance behaves the same and
     * this one can be reused.
     */
    public static final ThemeAttributes instance = new ThemeAttributes();

    /**
     * Compares two primitive ints with ==, so no boxing or unboxing takes place.
     */
    public static final boolean intsEqual(int first, int second) {
        return first == second;
    }

    @Override // provider.ValueProvider
    public Object get() {
        ProviderConfig providerConfig = ProviderConfigs.defaultConfig;
        return SettingsHolder.instance.load().value();
    }

    /**
     * Maps 1 to Touch, 2 to Mouse, 3 to Stylus and 4 to Eraser. Zero, negative values and anything
     * above 4 pass every test and fall through to Unknown.
     */
    public static String toolTypeName(int toolType) {
        // The nested conditionals read from the outside in, and each != test that holds moves one
        // level deeper. For 3, the != 1 and != 2 tests hold, the != 3 test fails, and the result
        // is Stylus.
        return toolType != 1 ? toolType != 2 ? toolType != 3 ? toolType != 4 ? "Unknown" : "Eraser" : "Stylus" : "Mouse" : "Touch";
    }
}
