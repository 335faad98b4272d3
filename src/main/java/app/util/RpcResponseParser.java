/*
 * Serves two roles. It is a Play services Task continuation that turns a finished Task<Bundle>
 * into either its Bundle or an IOException with the message SERVICE_NOT_AVAILABLE. It is also a
 * static holder for the sentinel that Lazy compares against, plus a set of int arrays of attribute
 * resource ids. The two instances and all the arrays are built in one static block, so the first
 * touch of any static member builds all of them. That includes Lazy's constructor reading
 * UNINITIALIZED. then() reads no fields, so one instance can serve any number of tasks.
 */
package app.util;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Implementing Continuation lets this be chained with Task.continueWith. The incoming Task<Bundle>
 * is only read, and the Object result is the Bundle itself.
 */
public final class RpcResponseParser implements Continuation<Bundle, Object> {
   /**
    * Shared continuation instance. It is a separate object from UNINITIALIZED, so Lazy's reference
    * check never mistakes it for the sentinel.
    */
   public static final RpcResponseParser INSTANCE;
   // Sentinel marking a lazy value that has not been computed yet.
   public static final RpcResponseParser UNINITIALIZED;
   /**
    * Each array below lists attribute resource ids, from the platform android.R.attr and the app's
    * own R.attr. An entry's index is its place in the initializer, so code that reads these
    * attributes by position depends on that order. Inserting or removing an entry shifts every
    * later index.
    */
   public static final int[] AppBarAttrs;
   public static final int[] AppBarScrollAttrs;
   public static final int[] BottomSheetAttrs;
   public static final int[] CarouselAttrs;
   public static final int[] ChipAttrs;
   public static final int[] ClockFaceAttrs;
   public static final int[] ClockHandAttrs;
   public static final int[] ExtendedFabBehaviorAttrs;
   public static final int[] FabBehaviorAttrs;
   public static final int[] ForegroundAttrs;
   public static final int[] dropdownMenuAttrs;
   public static final int[] materialButtonAttrs;
   public static final int[] materialButtonGroupAttrs;
   public static final int[] materialCalendarAttrs;
   public static final int[] calendarItemAttrs;
   public static final int[] checkBoxAttrs;
   public static final int[] materialThemeOverlayAttrs;
   public static final int[] shapeableAttrs;
   public static final int[] textAppearanceLineHeightAttrs;
   public static final int[] textViewLineHeightAttrs;
   public static final int[] toolbarAttrs;
   public static final int[] radialLayoutAttrs;
   public static final int[] scrollingViewBehaviorAttrs;
   public static final int[] shapeAppearanceAttrs;
   public static final int[] shapeableImageViewAttrs;
   public static final int[] sideSheetAttrs;
   public static final int[] snackbarAttrs;
   public static final int[] textAppearanceAttrs;
   public static final int[] textInputEditTextAttrs;
   public static final int[] textInputLayoutAttrs;
   public static final int[] themeEnforcementAttrs;

   static {
      // Class initialization runs this whole block once, on first use of any static member. So
      // Lazy's constructor reading UNINITIALIZED also builds INSTANCE and every array below.
      UNINITIALIZED = new RpcResponseParser();
      INSTANCE = new RpcResponseParser();
      // In every array here, platform ids come before the app's ids. Example: background is index
      // 0 here, and liftOnScroll is index 5, after the three platform entries and the app's
      // elevation and expanded.
      AppBarAttrs = new int[]{android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
            android.R.attr.keyboardNavigationCluster, com.evlanix.photos.android.R.attr.elevation,
            com.evlanix.photos.android.R.attr.expanded, com.evlanix.photos.android.R.attr.liftOnScroll,
            com.evlanix.photos.android.R.attr.liftOnScrollColor,
            com.evlanix.photos.android.R.attr.liftOnScrollTargetViewId,
            com.evlanix.photos.android.R.attr.statusBarForeground};
      // Three scroll-behavior attributes at indices 0 to 2, all from the app's own R.attr.
      AppBarScrollAttrs = new int[]{com.evlanix.photos.android.R.attr.layout_scrollEffect,
            com.evlanix.photos.android.R.attr.layout_scrollFlags,
            com.evlanix.photos.android.R.attr.layout_scrollInterpolator};
      // Indices 0 to 4 hold maxWidth, maxHeight, elevation, backgroundTint and behavior_draggable
      // in the same order as sideSheetAttrs, so those five positions mean the same thing in both
      // arrays. Later entries differ.
      BottomSheetAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation,
            com.evlanix.photos.android.R.attr.backgroundTint, com.evlanix.photos.android.R.attr.behavior_draggable,
            com.evlanix.photos.android.R.attr.behavior_expandedOffset,
            com.evlanix.photos.android.R.attr.behavior_fitToContents,
            com.evlanix.photos.android.R.attr.behavior_halfExpandedRatio,
            com.evlanix.photos.android.R.attr.behavior_hideable, com.evlanix.photos.android.R.attr.behavior_peekHeight,
            com.evlanix.photos.android.R.attr.behavior_saveFlags,
            com.evlanix.photos.android.R.attr.behavior_significantVelocityThreshold,
            com.evlanix.photos.android.R.attr.behavior_skipCollapsed,
            com.evlanix.photos.android.R.attr.gestureInsetBottomIgnored,
            com.evlanix.photos.android.R.attr.marginLeftSystemWindowInsets,
            com.evlanix.photos.android.R.attr.marginRightSystemWindowInsets,
            com.evlanix.photos.android.R.attr.marginTopSystemWindowInsets,
            com.evlanix.photos.android.R.attr.paddingBottomSystemWindowInsets,
            com.evlanix.photos.android.R.attr.paddingLeftSystemWindowInsets,
            com.evlanix.photos.android.R.attr.paddingRightSystemWindowInsets,
            com.evlanix.photos.android.R.attr.paddingTopSystemWindowInsets,
            com.evlanix.photos.android.R.attr.shapeAppearance, com.evlanix.photos.android.R.attr.shapeAppearanceOverlay,
            com.evlanix.photos.android.R.attr.shouldRemoveExpandedCorners};
      // Holds only the app's carousel_ attributes, so index 0 is carousel_alignment and the last
      // index is carousel_touchUp_velocityThreshold.
      CarouselAttrs = new int[]{com.evlanix.photos.android.R.attr.carousel_alignment,
            com.evlanix.photos.android.R.attr.carousel_backwardTransition,
            com.evlanix.photos.android.R.attr.carousel_emptyViewsBehavior,
            com.evlanix.photos.android.R.attr.carousel_firstView,
            com.evlanix.photos.android.R.attr.carousel_forwardTransition,
            com.evlanix.photos.android.R.attr.carousel_infinite, com.evlanix.photos.android.R.attr.carousel_nextState,
            com.evlanix.photos.android.R.attr.carousel_previousState,
            com.evlanix.photos.android.R.attr.carousel_touchUpMode,
            com.evlanix.photos.android.R.attr.carousel_touchUp_dampeningFactor,
            com.evlanix.photos.android.R.attr.carousel_touchUp_velocityThreshold};
      // The platform's textAppearance, textSize, textColor, ellipsize, maxWidth, text and
      // checkable take indices 0 to 6. The first app attribute, checkedIcon, therefore sits at
      // index 7.
      ChipAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
            com.evlanix.photos.android.R.attr.checkedIcon, com.evlanix.photos.android.R.attr.checkedIconEnabled,
            com.evlanix.photos.android.R.attr.checkedIconTint, com.evlanix.photos.android.R.attr.checkedIconVisible,
            com.evlanix.photos.android.R.attr.chipBackgroundColor, com.evlanix.photos.android.R.attr.chipCornerRadius,
            com.evlanix.photos.android.R.attr.chipEndPadding, com.evlanix.photos.android.R.attr.chipIcon,
            com.evlanix.photos.android.R.attr.chipIconEnabled, com.evlanix.photos.android.R.attr.chipIconSize,
            com.evlanix.photos.android.R.attr.chipIconTint, com.evlanix.photos.android.R.attr.chipIconVisible,
            com.evlanix.photos.android.R.attr.chipMinHeight, com.evlanix.photos.android.R.attr.chipMinTouchTargetSize,
            com.evlanix.photos.android.R.attr.chipStartPadding, com.evlanix.photos.android.R.attr.chipStrokeColor,
            com.evlanix.photos.android.R.attr.chipStrokeWidth, com.evlanix.photos.android.R.attr.chipSurfaceColor,
            com.evlanix.photos.android.R.attr.closeIcon, com.evlanix.photos.android.R.attr.closeIconEnabled,
            com.evlanix.photos.android.R.attr.closeIconEndPadding, com.evlanix.photos.android.R.attr.closeIconSize,
            com.evlanix.photos.android.R.attr.closeIconStartPadding, com.evlanix.photos.android.R.attr.closeIconTint,
            com.evlanix.photos.android.R.attr.closeIconVisible,
            com.evlanix.photos.android.R.attr.ensureMinTouchTargetSize, com.evlanix.photos.android.R.attr.hideMotionSpec,
            com.evlanix.photos.android.R.attr.iconEndPadding, com.evlanix.photos.android.R.attr.iconStartPadding,
            com.evlanix.photos.android.R.attr.rippleColor, com.evlanix.photos.android.R.attr.shapeAppearance,
            com.evlanix.photos.android.R.attr.shapeAppearanceOverlay, com.evlanix.photos.android.R.attr.showMotionSpec,
            com.evlanix.photos.android.R.attr.textEndPadding, com.evlanix.photos.android.R.attr.textStartPadding};
      // Two app attributes: index 0 is the face background color and index 1 is the number text
      // color.
      ClockFaceAttrs = new int[]{com.evlanix.photos.android.R.attr.clockFaceBackgroundColor,
            com.evlanix.photos.android.R.attr.clockNumberTextColor};
      // clockHandColor, materialCircleRadius and selectorSize sit at indices 0, 1 and 2.
      // materialCircleRadius is also the only entry of radialLayoutAttrs, where it is index 0.
      ClockHandAttrs = new int[]{com.evlanix.photos.android.R.attr.clockHandColor,
            com.evlanix.photos.android.R.attr.materialCircleRadius, com.evlanix.photos.android.R.attr.selectorSize};
      // behavior_autoHide is index 0 here and is also the only entry of FabBehaviorAttrs, so
      // reading index 0 gets the same attribute from either array. behavior_autoShrink exists only
      // here, at index 1.
      ExtendedFabBehaviorAttrs = new int[]{com.evlanix.photos.android.R.attr.behavior_autoHide,
            com.evlanix.photos.android.R.attr.behavior_autoShrink};
      FabBehaviorAttrs = new int[]{com.evlanix.photos.android.R.attr.behavior_autoHide};
      // Platform foreground and foregroundGravity are at 0 and 1, then the app's
      // foregroundInsidePadding is at 2.
      ForegroundAttrs = new int[]{android.R.attr.foreground, android.R.attr.foregroundGravity,
            com.evlanix.photos.android.R.attr.foregroundInsidePadding};
      // Two platform attributes, inputType and popupElevation, come before the five app
      // attributes, so simpleItems is index 6.
      dropdownMenuAttrs = new int[]{android.R.attr.inputType, android.R.attr.popupElevation,
            com.evlanix.photos.android.R.attr.dropDownBackgroundTint, com.evlanix.photos.android.R.attr.simpleItemLayout,
            com.evlanix.photos.android.R.attr.simpleItemSelectedColor,
            com.evlanix.photos.android.R.attr.simpleItemSelectedRippleColor,
            com.evlanix.photos.android.R.attr.simpleItems};
      // insetLeft, insetRight, insetTop and insetBottom sit at indices 1 to 4 here but at 0 to 3
      // in calendarItemAttrs, because background comes first here. An inset index valid for one
      // array is off by one in the other.
      materialButtonAttrs = new int[]{android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
            android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
            com.evlanix.photos.android.R.attr.backgroundTint, com.evlanix.photos.android.R.attr.backgroundTintMode,
            com.evlanix.photos.android.R.attr.cornerRadius, com.evlanix.photos.android.R.attr.elevation,
            com.evlanix.photos.android.R.attr.icon, com.evlanix.photos.android.R.attr.iconGravity,
            com.evlanix.photos.android.R.attr.iconPadding, com.evlanix.photos.android.R.attr.iconSize,
            com.evlanix.photos.android.R.attr.iconTint, com.evlanix.photos.android.R.attr.iconTintMode,
            com.evlanix.photos.android.R.attr.rippleColor, com.evlanix.photos.android.R.attr.shapeAppearance,
            com.evlanix.photos.android.R.attr.shapeAppearanceOverlay, com.evlanix.photos.android.R.attr.strokeColor,
            com.evlanix.photos.android.R.attr.strokeWidth, com.evlanix.photos.android.R.attr.toggleCheckedStateOnClick};
      // The platform attribute enabled is index 0; checkedButton, selectionRequired and
      // singleSelection follow at 1 to 3.
      materialButtonGroupAttrs = new int[]{android.R.attr.enabled, com.evlanix.photos.android.R.attr.checkedButton,
            com.evlanix.photos.android.R.attr.selectionRequired, com.evlanix.photos.android.R.attr.singleSelection};
      // windowFullscreen is the only platform entry, at index 0. backgroundTint follows at 1,
      // ahead of the day and year style attributes.
      materialCalendarAttrs = new int[]{android.R.attr.windowFullscreen, com.evlanix.photos.android.R.attr.backgroundTint,
            com.evlanix.photos.android.R.attr.dayInvalidStyle, com.evlanix.photos.android.R.attr.daySelectedStyle,
            com.evlanix.photos.android.R.attr.dayStyle, com.evlanix.photos.android.R.attr.dayTodayStyle,
            com.evlanix.photos.android.R.attr.nestedScrollable, com.evlanix.photos.android.R.attr.rangeFillColor,
            com.evlanix.photos.android.R.attr.yearSelectedStyle, com.evlanix.photos.android.R.attr.yearStyle,
            com.evlanix.photos.android.R.attr.yearTodayStyle};
      // The four insets take 0 to 3, so the item attributes run from itemFillColor at 4 to
      // itemTextColor at 9.
      calendarItemAttrs = new int[]{android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
            android.R.attr.insetBottom, com.evlanix.photos.android.R.attr.itemFillColor,
            com.evlanix.photos.android.R.attr.itemShapeAppearance,
            com.evlanix.photos.android.R.attr.itemShapeAppearanceOverlay,
            com.evlanix.photos.android.R.attr.itemStrokeColor, com.evlanix.photos.android.R.attr.itemStrokeWidth,
            com.evlanix.photos.android.R.attr.itemTextColor};
      // buttonTint is index 5 and useMaterialThemeColors is index 10 here, while
      // materialThemeOverlayAttrs holds the same two at 0 and 1.
      checkBoxAttrs = new int[]{android.R.attr.button, com.evlanix.photos.android.R.attr.buttonCompat,
            com.evlanix.photos.android.R.attr.buttonIcon, com.evlanix.photos.android.R.attr.buttonIconTint,
            com.evlanix.photos.android.R.attr.buttonIconTintMode, com.evlanix.photos.android.R.attr.buttonTint,
            com.evlanix.photos.android.R.attr.centerIfNoTextEnabled, com.evlanix.photos.android.R.attr.checkedState,
            com.evlanix.photos.android.R.attr.errorAccessibilityLabel, com.evlanix.photos.android.R.attr.errorShown,
            com.evlanix.photos.android.R.attr.useMaterialThemeColors};
      materialThemeOverlayAttrs = new int[]{com.evlanix.photos.android.R.attr.buttonTint,
            com.evlanix.photos.android.R.attr.useMaterialThemeColors};
      // Holds just shapeAppearance and shapeAppearanceOverlay. The same pair also appears,
      // adjacent and in this order, inside several other arrays here, at positions that vary, so
      // an index from this array does not carry over to them.
      shapeableAttrs = new int[]{com.evlanix.photos.android.R.attr.shapeAppearance,
            com.evlanix.photos.android.R.attr.shapeAppearanceOverlay};
      // Differs from textViewLineHeightAttrs only at index 0: letterSpacing here, textAppearance
      // there. Both put the platform lineHeight at 1 and the app's separate lineHeight at 2; these
      // are two different ids with the same name.
      textAppearanceLineHeightAttrs = new int[]{android.R.attr.letterSpacing, android.R.attr.lineHeight,
            com.evlanix.photos.android.R.attr.lineHeight};
      textViewLineHeightAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.lineHeight,
            com.evlanix.photos.android.R.attr.lineHeight};
      // Five attributes, all from the app's own R.attr, none from the platform.
      toolbarAttrs = new int[]{com.evlanix.photos.android.R.attr.logoAdjustViewBounds,
            com.evlanix.photos.android.R.attr.logoScaleType, com.evlanix.photos.android.R.attr.navigationIconTint,
            com.evlanix.photos.android.R.attr.subtitleCentered, com.evlanix.photos.android.R.attr.titleCentered};
      radialLayoutAttrs = new int[]{com.evlanix.photos.android.R.attr.materialCircleRadius};
      // A single app attribute at index 0.
      scrollingViewBehaviorAttrs = new int[]{com.evlanix.photos.android.R.attr.behavior_overlapTop};
      // The general cornerFamily and cornerSize each come before their four per-corner forms, in
      // the order BottomLeft, BottomRight, TopLeft, TopRight. So cornerFamily is index 0 and
      // cornerSize is index 5.
      shapeAppearanceAttrs = new int[]{com.evlanix.photos.android.R.attr.cornerFamily,
            com.evlanix.photos.android.R.attr.cornerFamilyBottomLeft,
            com.evlanix.photos.android.R.attr.cornerFamilyBottomRight,
            com.evlanix.photos.android.R.attr.cornerFamilyTopLeft, com.evlanix.photos.android.R.attr.cornerFamilyTopRight,
            com.evlanix.photos.android.R.attr.cornerSize, com.evlanix.photos.android.R.attr.cornerSizeBottomLeft,
            com.evlanix.photos.android.R.attr.cornerSizeBottomRight, com.evlanix.photos.android.R.attr.cornerSizeTopLeft,
            com.evlanix.photos.android.R.attr.cornerSizeTopRight};
      // contentPadding and its six directional forms take indices 0 to 6. shapeAppearance starts
      // at 7, followed by its overlay, strokeColor and strokeWidth.
      shapeableImageViewAttrs = new int[]{com.evlanix.photos.android.R.attr.contentPadding,
            com.evlanix.photos.android.R.attr.contentPaddingBottom, com.evlanix.photos.android.R.attr.contentPaddingEnd,
            com.evlanix.photos.android.R.attr.contentPaddingLeft, com.evlanix.photos.android.R.attr.contentPaddingRight,
            com.evlanix.photos.android.R.attr.contentPaddingStart, com.evlanix.photos.android.R.attr.contentPaddingTop,
            com.evlanix.photos.android.R.attr.shapeAppearance, com.evlanix.photos.android.R.attr.shapeAppearanceOverlay,
            com.evlanix.photos.android.R.attr.strokeColor, com.evlanix.photos.android.R.attr.strokeWidth};
      // coplanarSiblingViewId at index 5 is the first entry not shared with BottomSheetAttrs.
      sideSheetAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation,
            com.evlanix.photos.android.R.attr.backgroundTint, com.evlanix.photos.android.R.attr.behavior_draggable,
            com.evlanix.photos.android.R.attr.coplanarSiblingViewId, com.evlanix.photos.android.R.attr.shapeAppearance,
            com.evlanix.photos.android.R.attr.shapeAppearanceOverlay};
      // maxWidth is the only platform entry. The elevation here is the app's own id, unlike the
      // platform elevation in BottomSheetAttrs and sideSheetAttrs.
      snackbarAttrs = new int[]{android.R.attr.maxWidth, com.evlanix.photos.android.R.attr.actionTextColorAlpha,
            com.evlanix.photos.android.R.attr.animationMode,
            com.evlanix.photos.android.R.attr.backgroundOverlayColorAlpha,
            com.evlanix.photos.android.R.attr.backgroundTint, com.evlanix.photos.android.R.attr.backgroundTintMode,
            com.evlanix.photos.android.R.attr.elevation, com.evlanix.photos.android.R.attr.maxActionInlineWidth,
            com.evlanix.photos.android.R.attr.shapeAppearance, com.evlanix.photos.android.R.attr.shapeAppearanceOverlay};
      // fontFamily appears twice: the platform id at index 10 and the app's at 12, with the
      // platform textFontWeight between them.
      textAppearanceAttrs = new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, com.evlanix.photos.android.R.attr.fontFamily,
            com.evlanix.photos.android.R.attr.fontVariationSettings, com.evlanix.photos.android.R.attr.textAllCaps,
            com.evlanix.photos.android.R.attr.textLocale};
      // A single app attribute at index 0.
      textInputEditTextAttrs = new int[]{com.evlanix.photos.android.R.attr.textInputLayoutFocusedRectEnabled};
      // Seven platform entries (enabled, textColorHint, maxWidth, minWidth, hint, maxEms, minEms)
      // take indices 0 to 6. So boxBackgroundColor, the first app entry, is index 7, and each app
      // attribute's index is seven more than its rank among the app entries.
      textInputLayoutAttrs = new int[]{android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth,
            android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms,
            com.evlanix.photos.android.R.attr.boxBackgroundColor, com.evlanix.photos.android.R.attr.boxBackgroundMode,
            com.evlanix.photos.android.R.attr.boxCollapsedPaddingTop,
            com.evlanix.photos.android.R.attr.boxCornerRadiusBottomEnd,
            com.evlanix.photos.android.R.attr.boxCornerRadiusBottomStart,
            com.evlanix.photos.android.R.attr.boxCornerRadiusTopEnd,
            com.evlanix.photos.android.R.attr.boxCornerRadiusTopStart, com.evlanix.photos.android.R.attr.boxStrokeColor,
            com.evlanix.photos.android.R.attr.boxStrokeErrorColor, com.evlanix.photos.android.R.attr.boxStrokeWidth,
            com.evlanix.photos.android.R.attr.boxStrokeWidthFocused, com.evlanix.photos.android.R.attr.counterEnabled,
            com.evlanix.photos.android.R.attr.counterMaxLength,
            com.evlanix.photos.android.R.attr.counterOverflowTextAppearance,
            com.evlanix.photos.android.R.attr.counterOverflowTextColor,
            com.evlanix.photos.android.R.attr.counterTextAppearance, com.evlanix.photos.android.R.attr.counterTextColor,
            com.evlanix.photos.android.R.attr.cursorColor, com.evlanix.photos.android.R.attr.cursorErrorColor,
            com.evlanix.photos.android.R.attr.endIconCheckable,
            com.evlanix.photos.android.R.attr.endIconContentDescription,
            com.evlanix.photos.android.R.attr.endIconDrawable, com.evlanix.photos.android.R.attr.endIconMinSize,
            com.evlanix.photos.android.R.attr.endIconMode, com.evlanix.photos.android.R.attr.endIconScaleType,
            com.evlanix.photos.android.R.attr.endIconTint, com.evlanix.photos.android.R.attr.endIconTintMode,
            com.evlanix.photos.android.R.attr.errorAccessibilityLiveRegion,
            com.evlanix.photos.android.R.attr.errorContentDescription, com.evlanix.photos.android.R.attr.errorEnabled,
            com.evlanix.photos.android.R.attr.errorIconDrawable, com.evlanix.photos.android.R.attr.errorIconTint,
            com.evlanix.photos.android.R.attr.errorIconTintMode, com.evlanix.photos.android.R.attr.errorTextAppearance,
            com.evlanix.photos.android.R.attr.errorTextColor, com.evlanix.photos.android.R.attr.expandedHintEnabled,
            com.evlanix.photos.android.R.attr.helperText, com.evlanix.photos.android.R.attr.helperTextEnabled,
            com.evlanix.photos.android.R.attr.helperTextTextAppearance,
            com.evlanix.photos.android.R.attr.helperTextTextColor, com.evlanix.photos.android.R.attr.hintAnimationEnabled,
            com.evlanix.photos.android.R.attr.hintEnabled, com.evlanix.photos.android.R.attr.hintTextAppearance,
            com.evlanix.photos.android.R.attr.hintTextColor,
            com.evlanix.photos.android.R.attr.passwordToggleContentDescription,
            com.evlanix.photos.android.R.attr.passwordToggleDrawable,
            com.evlanix.photos.android.R.attr.passwordToggleEnabled, com.evlanix.photos.android.R.attr.passwordToggleTint,
            com.evlanix.photos.android.R.attr.passwordToggleTintMode, com.evlanix.photos.android.R.attr.placeholderText,
            com.evlanix.photos.android.R.attr.placeholderTextAppearance,
            com.evlanix.photos.android.R.attr.placeholderTextColor, com.evlanix.photos.android.R.attr.prefixText,
            com.evlanix.photos.android.R.attr.prefixTextAppearance, com.evlanix.photos.android.R.attr.prefixTextColor,
            com.evlanix.photos.android.R.attr.shapeAppearance, com.evlanix.photos.android.R.attr.shapeAppearanceOverlay,
            com.evlanix.photos.android.R.attr.startIconCheckable,
            com.evlanix.photos.android.R.attr.startIconContentDescription,
            com.evlanix.photos.android.R.attr.startIconDrawable, com.evlanix.photos.android.R.attr.startIconMinSize,
            com.evlanix.photos.android.R.attr.startIconScaleType, com.evlanix.photos.android.R.attr.startIconTint,
            com.evlanix.photos.android.R.attr.startIconTintMode, com.evlanix.photos.android.R.attr.suffixText,
            com.evlanix.photos.android.R.attr.suffixTextAppearance, com.evlanix.photos.android.R.attr.suffixTextColor};
      // Platform textAppearance is at 0, then the app's enforceMaterialTheme and
      // enforceTextAppearance are at 1 and 2.
      themeEnforcementAttrs = new int[]{android.R.attr.textAppearance,
            com.evlanix.photos.android.R.attr.enforceMaterialTheme,
            com.evlanix.photos.android.R.attr.enforceTextAppearance};
   }

   /**
    * Runs once the task has finished. It passes success through unchanged and turns any failure
    * into a checked IOException.
    */
   @Override
   public Object then(Task<Bundle> task) throws IOException {
      // isSuccessful() is false for both a failed and a cancelled task, so both reach the throwing
      // branch.
      if (task.isSuccessful()) {
         // The Bundle is returned as the continuation's Object result without being inspected.
         return task.getResult();
      } else {
         // Checking first skips building the message when the "Rpc" tag is not
         // loggable at that level. Logging never changes the outcome, because the throw below runs
         // either way.
         if (Log.isLoggable("Rpc", Log.DEBUG)) {
            // String.valueOf turns a null exception into the text "null", so error is never null
            // here. For example, a null exception logs "Error making request: null".
            String error = String.valueOf(task.getException());
            // A nonempty error is appended to the fixed prefix; otherwise the prefix is logged
            // alone.
            Log.d("Rpc", error.length() != 0 ? "Error making request: ".concat(error) : new String("Error making request: "));
         }

         // Callers see the fixed message SERVICE_NOT_AVAILABLE, and the task's exception rides
         // along as the cause, so the specific failure stays reachable through getCause().
         throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
      }
   }
}
