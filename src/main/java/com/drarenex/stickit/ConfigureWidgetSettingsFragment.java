/*
 * Builds the widget settings page inside the ConfigureWidget activity and keeps it in step with
 * the activity's shared WidgetConfig. onCreateView reads the config and fills every control from
 * it; onActivityCreated then attaches listeners that write each change back into that same object.
 * Most handlers end in updateRememberSettingsButton, which enables the remember button only when
 * the config differs from the saved default and asks the activity to redraw its preview. Color
 * rows open a dialog whose layout and callbacks depend on the clicked view's id. updateContent
 * runs on resume and from the show-all button, and shows or hides whole panels according to the
 * activity's settingsPageContent.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.drarenex.stickit.util.GraphicUtils;
import com.larswerkman.holocolorpicker.ColorPalette;
import com.larswerkman.holocolorpicker.ColorPicker;

public class ConfigureWidgetSettingsFragment extends Fragment {
    /**
     * Assigned in onCreateView to the activity's own widgetConfig object. Handlers change its
     * fields in place, so the activity sees every edit without any separate hand-off.
     */
    WidgetConfig widgetConfig;
    /**
     * Kept so the visibility and size helpers can look views up by id later. It is null before
     * onCreateView, and those helpers then do nothing.
     */
    private View mRootView;
    ScrollView mScrollView;
    View mShowAllButton;
    Spinner mAppWidgetStyle, mAppWidgetDecoration;
    ImageView mAtteriskVariation;
    TextView mAppWidgetStyleName, mAppWidgetDecorationName;
    View mPaperColor;
    TextView mPaperColorLabel;
    TextView mPaperColorName;
    SpinnerStyleImageButton mPaperColorIcon;
    View mHighlighterColor;
    TextView mHighlighterColorName;
    SpinnerStyleImageButton mHighlighterColorIcon;
    CheckBox mSizePreview;
    SeekBar mAppWidgetOpacity;
    TextView mAppWidgetOpacityValue;
    CustomSeekBar mWidgetScale;
    TextView mWidgetScaleValue;
    TextView mWidgetScaleLabel;
    View mTextColor;
    TextView mTextColorName;
    SpinnerStyleImageButton mTextColorIcon;
    Spinner mTypeface;
    CustomSeekBar mLineSpacing;
    TextView mLineSpacingValue;
    CustomSeekBar mTextSize;
    TextView mTextSizeValue;
    ContentAlignmentMenuView mTextAlign;
    Switch mTextWordWrap;
    View mDrawingColor;
    TextView mDrawingColorName;
    SpinnerStyleImageButton mDrawingColorIcon;
    TextView mDrawingAlignLabel;
    ContentAlignmentMenuView mDrawingAlign;
    Switch mDrawingAutocrop;
    Switch mDrawingAutoscale;
    Switch mAutoLock;
    Button mAppWidgetRememberSettings;
    TextView mAppWidgetRememberSettingsExplanation;
    /**
     * These three toggles act as a single-choice group by hand. Each listener unchecks the other
     * two when it is turned on. Turning one off by itself does not touch the config.
     */
    ToggleButton iqNormal, iqHigh, iqBest;

    /**
     * Alpha for the paper color icon when the current style supports paper colors.
     */
    private final float ENABLED_ALPHA = 1.0f;

    /**
     * Alpha for the paper color icon when the style has no paper colors; the icon stays faintly
     * visible rather than hidden.
     */
    private final float DISABLED_ALPHA = 0.1f;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in the lifecycle callbacks instead.
     */
    public ConfigureWidgetSettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be ConfigureWidget; any other host throws
        // ClassCastException here. This line must come before every control initializer below,
        // because they all read widgetConfig.
        widgetConfig = ((ConfigureWidget)getActivity()).widgetConfig;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.configure_widget_settings_fragment, container, false);

        mScrollView = mRootView.findViewById(R.id.scroll);

        mShowAllButton = mRootView.findViewById(R.id.settings_show_all);

        mAppWidgetStyle = mRootView.findViewById(R.id.widgetconfig_spinner_style);
        // The style spinner lists every WidgetStyleEnum value, and its selection is the ordinal of
        // the config's current style. No listeners are attached until onActivityCreated, so these
        // initial setters do not write back into the config from here.
        MySpinnerAdapter widgetStyleAdapter = new MySpinnerAdapter(
                getActivity(), mAppWidgetStyle, R.layout.spinner_widget_style_item,
                WidgetStyleEnum.values());
        widgetStyleAdapter.setDropDownViewResource(R.layout.spinner_widget_style_dropdown_item);
        mAppWidgetStyle.setAdapter(widgetStyleAdapter);
        mAppWidgetStyle.setSelection(WidgetStyleEnum.ordinal(widgetConfig.Variation.Style));

        mAppWidgetDecoration = mRootView.findViewById(R.id.widgetconfig_spinner_decoration);
        mAtteriskVariation = mRootView.findViewById(R.id.atterisk_variations);
        // Needs both mAppWidgetDecoration and the config's Variation, so it runs after the
        // decoration spinner is found. It builds the variation list for the current style only.
        updateDecorationSpinner();
        // Refreshes the style and decoration names and the mAtteriskVariation marker for the style
        // just selected.
        updateStyleAndDecorationNames();

        mPaperColorLabel = mRootView.findViewById(R.id.widgetconfig_label_paper_color);
        mPaperColor = mRootView.findViewById(R.id.paper_color);
        mPaperColorIcon = mPaperColor.findViewById(R.id.paper_color_icon);
        mPaperColorName = mPaperColor.findViewById(R.id.paper_color_name);
        // updatePaperColor sets the icon and name. updatePaperColorSelectorState then dims or
        // disables them when the style does not support paper colors.
        updatePaperColor();
        updatePaperColorSelectorState();

        mHighlighterColor = mRootView.findViewById(R.id.highlighter_color);
        mHighlighterColorIcon = mHighlighterColor.findViewById(R.id.highlighter_color_icon);
        mHighlighterColorName = mHighlighterColor.findViewById(R.id.highlighter_color_name);
        updateHighlighterColor();

        // show size of widget
        mSizePreview = mRootView.findViewById(R.id.widgetsize_preview);
        // This only loads the saved flag; the listener that writes it back is attached later.
        mSizePreview.setChecked(widgetConfig.ShowSizePreview);

        // Opacity
        mAppWidgetOpacity = mRootView.findViewById(R.id.widgetconfig_seekBar_opacity);
        // Opacity is stored as a plain percentage and used directly as the seek bar progress, with
        // no conversion.
        mAppWidgetOpacity.setProgress(widgetConfig.Opacity.Percentage);
        mAppWidgetOpacityValue = mRootView.findViewById(R.id.widgetconfig_textview_opacity);
        mAppWidgetOpacityValue.setText(widgetConfig.Opacity.toString());

        // widget size
        mWidgetScaleLabel = mRootView.findViewById(R.id.widgetmargin_label);
        mWidgetScale = mRootView.findViewById(R.id.widgetsize_adjuster);
        // The scale is stored in the config as percents, but the bar works in WidgetScale values.
        // valueFromPercents converts in this direction, and the seek-bar listener converts back
        // with valueToPercents.
        mWidgetScale.setMaxValue(WidgetScale.MAX_VALUE, 5);
        mWidgetScale.setProgressValue(WidgetScale.valueFromPercents(widgetConfig.Scale));
        mWidgetScaleValue = mRootView.findViewById(R.id.widgetsize_adjuster_value);
        // The label is built from the bar's own value, not from the config. This matches what the
        // seek-bar listener shows later.
        mWidgetScaleValue.setText(WidgetScale.toString(getContext(), mWidgetScale.getProgressValue()));

        // Text Color
        mTextColor = mRootView.findViewById(R.id.text_color);
        mTextColorIcon = mTextColor.findViewById(R.id.text_color_icon);
        mTextColorName = mTextColor.findViewById(R.id.text_color_name);
        updateTextColor();

        // Typeface
        mTypeface = mRootView.findViewById(R.id.typeface_spinner);
        // Fonts are filtered by the current language charset. The same charset is passed to
        // ordinal below, so the selection index matches the adapter's filtered list.
        MySpinnerAdapter typefaceAdapter = new MySpinnerAdapter(
                getActivity(), mTypeface, R.layout.spinner_widget_font_item_long,
                WidgetFontEnum.values(WidgetFontEnum.getCurrentLanguageCharset(getContext())));
        typefaceAdapter.setDropDownViewResource(R.layout.spinner_widget_font_dropdown_item);
        mTypeface.setAdapter(typefaceAdapter);

        mTypeface.setSelection(WidgetFontEnum.ordinal(widgetConfig.getFont(),
                WidgetFontEnum.getCurrentLanguageCharset(getContext())));

        // word-wrap
        mTextWordWrap = mRootView.findViewById(R.id.text_wordwrap);
        mTextWordWrap.setChecked(widgetConfig.getTextWordWrap());

        // line spacing
        mLineSpacing = mRootView.findViewById(R.id.linespacing_adjuster);
        // Line spacing can go below or above its neutral point, hence PositiveNegative mode. Like
        // scale, it is stored as percents and converted in both directions.
        mLineSpacing.setMode(CustomSeekBar.Mode.PositiveNegative);
        mLineSpacing.setMaxValue(WidgetTextLineSpacing.MAX_VALUE);
        mLineSpacing.setProgressValue(WidgetTextLineSpacing.valueFromPercents(widgetConfig.getTextLineSpacing()));
        mLineSpacingValue = mRootView.findViewById(R.id.linespacing_adjuster_value);
        mLineSpacingValue.setText(WidgetTextLineSpacing.toString(getContext(), mLineSpacing.getProgressValue()));

        // text size
        mTextSize = mRootView.findViewById(R.id.textsize_adjuster);
        // Text size uses Positive mode, and its Size field goes straight into the bar with no
        // percent conversion.
        mTextSize.setMode(CustomSeekBar.Mode.Positive);
        mTextSize.setMaxValue(WidgetTextSize.MAX_SIZE);
        mTextSize.setProgressValue(widgetConfig.getTextSize().Size);
        mTextSizeValue = mRootView.findViewById(R.id.textsize_adjuster_value);
        mTextSizeValue.setText(widgetConfig.getTextSize().toString(getContext()));

        // Text Alignment
        mTextAlign = mRootView.findViewById(R.id.widgetconfig_textalign);
        mTextAlign.setSelectedItem(widgetConfig.getTextAlignment());

        // Drawing Color
        mDrawingColor = mRootView.findViewById(R.id.drawing_color);
        mDrawingColorIcon = mDrawingColor.findViewById(R.id.drawing_color_icon);
        mDrawingColorName = mDrawingColor.findViewById(R.id.drawing_color_name);
        updateDrawingColor();

        // Drawing Alignment
        mDrawingAlignLabel = mRootView.findViewById(R.id.widgetconfig_label_drawing_align);
        mDrawingAlign = mRootView.findViewById(R.id.widgetconfig_drawingalign);
        mDrawingAlign.setSelectedItem(widgetConfig.getDrawingAlignment());
        // Alignment only matters when the drawing is cropped or scaled. It is therefore enabled
        // for any render mode other than NORMAL, and the label follows the control's enabled
        // state.
        mDrawingAlign.setEnabled(widgetConfig.getDrawingRenderMode() != WidgetDrawingRenderMode.NORMAL);
        mDrawingAlignLabel.setEnabled(mDrawingAlign.isEnabled());

        // Drawing render mode
        mDrawingAutocrop = mRootView.findViewById(R.id.drawing_autocrop);
        // Two switches encode three modes. Both off means NORMAL, crop on alone means AUTO_CROP,
        // and both on means SCALE_TO_FIT. Crop is checked for SCALE_TO_FIT as well, because
        // scaling always implies cropping here.
        mDrawingAutocrop.setChecked(widgetConfig.getDrawingRenderMode() == WidgetDrawingRenderMode.AUTO_CROP ||
                widgetConfig.getDrawingRenderMode() == WidgetDrawingRenderMode.SCALE_TO_FIT);
        mDrawingAutoscale = mRootView.findViewById(R.id.drawing_autoscale);
        mDrawingAutoscale.setChecked(widgetConfig.getDrawingRenderMode() == WidgetDrawingRenderMode.SCALE_TO_FIT);

        // auto-lock
        mAutoLock = mRootView.findViewById(R.id.widgetconfig_autolock);
        mAutoLock.setChecked(widgetConfig.AutoLock);

        mAppWidgetRememberSettings = mRootView.findViewById(R.id.widgetconfig_remember);
        mAppWidgetRememberSettingsExplanation = mRootView.findViewById(R.id.widgetconfig_remember_explanation);

        // The fields map as iqNormal to the iq_good view (GOOD), iqHigh to iq_better (BETTER) and
        // iqBest to iq_best (BEST). Exactly the toggle matching the stored quality starts checked.
        iqBest = mRootView.findViewById(R.id.widgetconfig_iq_best);
        iqBest.setChecked(widgetConfig.ImageQuality == WidgetImageQuality.BEST);
        iqNormal = mRootView.findViewById(R.id.widgetconfig_iq_good);
        iqNormal.setChecked(widgetConfig.ImageQuality == WidgetImageQuality.GOOD);
        iqHigh = mRootView.findViewById(R.id.widgetconfig_iq_better);
        iqHigh.setChecked(widgetConfig.ImageQuality == WidgetImageQuality.BETTER);

        // The ad wrapper exists only in some layouts, hence the null check. If the activity
        // already recorded that an inline ad is available, the wrapper shows at once and the
        // scroll view is constrained to end above it.
        mAdWrapper = mRootView.findViewById(R.id.ad_wrap);
        final ConstraintLayout rootContainer = mRootView.findViewById(R.id.root_container);
        if (mAdWrapper != null) {
            if (((ConfigureWidget)getActivity()).inlineAdAvailable) {
                mAdWrapper.setVisibility(View.VISIBLE);
                shrinkScrollView(rootContainer);
            } else {
                mAdWrapper.setVisibility(View.GONE);
            }
        }
        
        ViewGroup adContainer = mRootView.findViewById(R.id.ad_container);
        if (adContainer != null) {
            // The container's height is fixed to the activity's maximum inline ad height, so the
            // space is reserved before any ad arrives.
            adContainer.getLayoutParams().height = ((ConfigureWidget)getActivity()).getInlieAdMaxHeightInPX();

            final AdView adViewInline = ((ConfigureWidget)getActivity()).mAdViewInline;
            if (adViewInline != null) {
                ((ConfigureWidget)getActivity()).setInlineAdListener(new ConfigureWidget.OnInlineAdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The visibility check stops a later load from replaying the slide-in once
                        // the wrapper is already shown.
                        if (mAdWrapper != null && mAdWrapper.getVisibility() != View.VISIBLE) {
                            if (rootContainer != null) {
                                Transition transition = new Slide(Gravity.BOTTOM);
                                transition.setDuration(2000);
                                transition.addListener(new Transition.TransitionListener() {
                                    @Override
                                    public void onTransitionStart(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        if (rootContainer != null) {
                                            // Re-pinning the scroll view after the animation keeps
                                            // the settings list from sitting under the ad once it
                                            // is visible.
                                            shrinkScrollView(rootContainer);
                                        }
                                    }

                                    @Override
                                    public void onTransitionCancel(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionPause(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionResume(Transition transition) {

                                    }
                                });

                                // beginDelayedTransition must run before the visibility change
                                // below, so the framework captures the before and after states and
                                // animates between them.
                                TransitionManager.beginDelayedTransition(rootContainer, transition);
                            }
                            mAdWrapper.setVisibility(View.VISIBLE);
                            ((ConfigureWidget) getActivity()).inlineAdAvailable = true;
                        }
                    }
                });

                // The AdView belongs to the activity and outlives this fragment's views. A view
                // can have only one parent, and addView throws IllegalStateException if it already
                // has one. So it is detached from whatever container held it last.
                ViewGroup parent = (ViewGroup)adViewInline.getParent();
                if (parent != null) {
                    // This clears every child of the old parent, not just the ad.
                    parent.removeAllViews();
                }

                adContainer.addView(adViewInline);
            }
        }

        onSizeModeChanged();
        // Runs once all controls hold the config's values, so the remember button and the activity
        // preview start out consistent with the loaded config.
        updateRememberSettingsButton();

        return mRootView;
    }

    /**
     * The ad wrapper view; it stays null when the current layout has no ad area.
     */
    private View mAdWrapper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The FULL choice is stored on the activity, not in this fragment, so the full page
        // survives the updateContent call made in onResume.
        mShowAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfigureWidget)getActivity()).settingsPageContent = ConfigureWidget.SettingsPageContent.FULL;
                updateContent();
            }
        });
        mAppWidgetRememberSettings.setOnClickListener(mRememberOnClickListener);
        // All four bars share one listener that switches on the view id.
        mAppWidgetOpacity.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mWidgetScale.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mLineSpacing.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mTextSize.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mAppWidgetStyle.setOnItemSelectedListener(mOnItemSelectedListener);
        mAppWidgetDecoration.setOnItemSelectedListener(mOnItemSelectedListener);

        mPaperColor.setOnClickListener(mOnClickListener);

        mTypeface.setOnItemSelectedListener(mOnItemSelectedListener);

        mTextColor.setOnClickListener(mOnClickListener);
        mHighlighterColor.setOnClickListener(mOnClickListener);
        mDrawingColor.setOnClickListener(mOnClickListener);

        mTextWordWrap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                widgetConfig.setTextWordWrap(b);
                updateRememberSettingsButton();
            }
        });

        mSizePreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This reads the checkbox itself rather than the callback argument. It refreshes
                // only the activity preview and does not recompute the remember button.
                widgetConfig.ShowSizePreview = mSizePreview != null ? mSizePreview.isChecked() : false;
                ConfigureWidget activity = (ConfigureWidget)getActivity();
                if (activity != null) {
                    activity.UpdatePreview();
                }
            }
        });

        // Turning this toggle on sets GOOD and unchecks the others. The other listeners then fire
        // with false and return without any changes, so no loop occurs.
        iqNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    widgetConfig.ImageQuality = WidgetImageQuality.GOOD;
                    if (iqBest != null) iqBest.setChecked(false);
                    if (iqHigh != null) iqHigh.setChecked(false);
                    onSizeModeChanged();
                    updateRememberSettingsButton();
                    showImageQualityTip();
                }
            }
        });
        // Same pattern as the GOOD toggle, writing BETTER.
        iqHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    widgetConfig.ImageQuality = WidgetImageQuality.BETTER;
                    if (iqBest != null) iqBest.setChecked(false);
                    if (iqNormal != null) iqNormal.setChecked(false);
                    onSizeModeChanged();
                    updateRememberSettingsButton();
                    showImageQualityTip();
                }
            }
        });
        // Same pattern, writing BEST.
        iqBest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    widgetConfig.ImageQuality = WidgetImageQuality.BEST;
                    if (iqNormal != null) iqNormal.setChecked(false);
                    if (iqHigh != null) iqHigh.setChecked(false);
                    onSizeModeChanged();
                    updateRememberSettingsButton();
                }
            }
        });

        mAutoLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stored auto-lock flag follows the switch, and the remember button is then
                // recomputed against the default.
                widgetConfig.AutoLock = b;
                updateRememberSettingsButton();
            }
        });

        mTextWordWrap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                widgetConfig.setTextWordWrap(b);
                updateRememberSettingsButton();
            }
        });

        mDrawingAutocrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the scale switch before anything changes, to detect whether unchecking
                // crop must also clear scale.
                boolean autoScale = mDrawingAutoscale != null ? mDrawingAutoscale.isChecked() : false;

                // enable/disable drawing align
                if (mDrawingAlign != null) {
                    // Alignment is enabled exactly while cropping is on.
                    mDrawingAlign.setEnabled(b);
                    mDrawingAlignLabel.setEnabled(mDrawingAlign.isEnabled());
                }

                // Example: both switches are on and the user turns crop off. Clearing scale fires
                // the scale listener with false; it sees both switches off, stores NORMAL and
                // updates the remember button. This branch therefore skips its own mode write.
                if (autoScale && !b) {
                    // disable autoscale too
                    mDrawingAutoscale.setChecked(false);
                } else {
                    // Otherwise the mode is derived from the switches. Scale on gives
                    // SCALE_TO_FIT, crop on alone gives AUTO_CROP, and neither gives NORMAL.
                    if (mDrawingAutoscale != null && mDrawingAutoscale.isChecked()) {
                        widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.SCALE_TO_FIT);
                    } else if (mDrawingAutocrop != null && mDrawingAutocrop.isChecked()) {
                        widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.AUTO_CROP);
                    } else {
                        widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.NORMAL);
                    }

                    updateRememberSettingsButton();
                }

                ((ConfigureWidget)getActivity()).UpdateQuickSettings();
            }
        });

        mDrawingAutoscale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // autoCrop here is true when the crop switch is unchecked, or when that switch is
                // missing.
                boolean autoCrop = mDrawingAutocrop != null ? !mDrawingAutocrop.isChecked() : true;
                // Example: crop is off and the user turns scale on. Checking crop fires the crop
                // listener, which sees scale checked and stores SCALE_TO_FIT. That listener has
                // already set the mode and enabled alignment, so this handler returns.
                if (autoCrop && b) {
                    // autocrop too
                    mDrawingAutocrop.setChecked(true);
                    return;
                }

                // Reached when scale turns off, or turns on while crop is already on. It uses the
                // same three-way derivation as the crop listener.
                if (mDrawingAutoscale != null && mDrawingAutoscale.isChecked()) {
                    widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.SCALE_TO_FIT);
                } else if (mDrawingAutocrop != null && mDrawingAutocrop.isChecked()) {
                    widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.AUTO_CROP);
                } else {
                    widgetConfig.setDrawingRenderMode(WidgetDrawingRenderMode.NORMAL);
                }

                updateRememberSettingsButton();
            }
        });

        // Alignment picks are stored at once, and the activity's quick settings are refreshed to
        // match.
        mDrawingAlign.setOnItemSelectedListener(new ContentAlignmentMenuView.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(WidgetContentAlignment option) {
                widgetConfig.setDrawingAlignment(option);
                updateRememberSettingsButton();
                ((ConfigureWidget)getActivity()).UpdateQuickSettings();
            }
        });

        mTextAlign.setOnItemSelectedListener(new ContentAlignmentMenuView.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(WidgetContentAlignment option) {
                widgetConfig.setTextAlignment(option);
                updateRememberSettingsButton();
                ((ConfigureWidget)getActivity()).UpdateQuickSettings();
            }
        });
    }

    /**
     * Saves the current config as the new default, then recomputes the button state against that
     * newly saved default.
     */
    final View.OnClickListener mRememberOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            widgetConfig.saveCurrentSettingsAsDefault();

            updateRememberSettingsButton();
        }
    };

    /**
     * Shared by the style, decoration and typeface spinners, and dispatched on the spinner's id.
     */
    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.typeface_spinner:
                    widgetConfig.setFont((WidgetFontEnum)mTypeface.getSelectedItem());
                    ((ConfigureWidget)getActivity()).UpdateQuickSettings();
                    break;

                case R.id.widgetconfig_spinner_style:
                    WidgetStyleEnum style = (WidgetStyleEnum)mAppWidgetStyle.getSelectedItem();

                    // Comparing ids makes a repeat report of the same style a no-op, so the chosen
                    // decoration is kept. A real style change resets the variation to that style's
                    // first one. It then rebuilds the decoration list and updates whether paper
                    // colors apply.
                    if (widgetConfig.Variation.Style.Id != style.Id) {
                        widgetConfig.Variation = WidgetVariationEnum.getFirstVariation(style);
                        updateDecorationSpinner();
                        updatePaperColorSelectorState();
                    }

                    break;

                case R.id.widgetconfig_spinner_decoration:
                    // Picking a decoration marks it used and saves the whole set of used
                    // variations to preferences. The asterisk then disappears once no new, unused
                    // variation of this style remains.
                    widgetConfig.Variation = (WidgetVariationEnum)mAppWidgetDecoration.getSelectedItem();
                    widgetConfig.Variation.setUsed(true);
                    // save
                    AppPreferences.setUsedVariations(getContext(), WidgetVariationEnum.getUsedItems());
                    updateStyleAndDecorationNames();
                    break;
            }

            updateRememberSettingsButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Handles the four color rows. Each opens a picker dialog seeded with the current color, and
     * confirming writes the chosen color back to the config.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            FragmentActivity activity = getActivity();
            // Without an attached activity there is nothing to build a dialog on, so the click is
            // ignored.
            if (activity == null) return;

            // hide toast before showing the dialog
            ((ConfigureWidget)getActivity()).hideToast();

            // The AppCompat theme wrapper gives the dialog that theme whatever the activity's own
            // theme is.
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat));

            Context context = getContext();
            if (context == null) return;

            View contentView;
            switch (view.getId()) {
                case R.id.text_color:
                case R.id.drawing_color:
                    // Text and drawing colors share the pen color layout.
                    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pen_color, null);
                    break;

                case R.id.paper_color:
                    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_paper_color, null);
                    break;

                case R.id.highlighter_color:
                    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_highlighter_color, null);
                    break;

                default:
                    // invalid button for click listener
                    return;
            }

            // init
            mColorPicker = contentView.findViewById(R.id.colorpicker);
            mColorPicker.addSVBar(contentView.findViewById(R.id.svbar));
            ColorPalette colorPalette = contentView.findViewById(R.id.colorpalette);

            switch (view.getId()) {
                case R.id.text_color:
                case R.id.drawing_color:
                    // A previously chosen custom color is offered as an extra palette swatch, but
                    // only when one has been defined.
                    if (!WidgetPenColor.isUndefinedColor(widgetConfig.LastCustomPenColor)) {
                        colorPalette.addItem(widgetConfig.LastCustomPenColor);
                    }
                    break;

                case R.id.paper_color:
                    if (!WidgetPaperColor.isUndefinedColor(widgetConfig.LastCustomPaperColor)) {
                        colorPalette.addItem(widgetConfig.LastCustomPaperColor);
                    }
                    break;

                case R.id.highlighter_color:
                    if (!WidgetHighlighterColor.isUndefinedColor(widgetConfig.LastCustomHighlighterColor)) {
                        colorPalette.addItem(widgetConfig.LastCustomHighlighterColor);
                    }
                    break;
            }

            // Items must be added before inflateItems, and the palette inflated before the picker
            // is handed to it.
            colorPalette.inflateItems();
            colorPalette.setColorPicker(mColorPicker);

            // The picker starts on the current paper color, with the same color as the old center
            // for comparison. On confirm, a color that WidgetPaperColor treats as custom is also
            // remembered, so it appears as a swatch next time.
            if (view.getId() == R.id.paper_color) {
                mColorPicker.setColor(widgetConfig.getPaperColor());
                mColorPicker.setOldCenterColor(widgetConfig.getPaperColor());

                dialog.setView(contentView);

                dialog.setTitle(Html.fromHtml("<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" + getString(R.string.widget_config_paper_color_label) + "</font>"));
                dialog.setIcon(R.drawable.ic_dialog_color);
                dialog.setCancelable(true)
                        .setPositiveButton(R.string.widget_config_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                if (mColorPicker != null) {
                                    widgetConfig.setPaperColor(mColorPicker.getColor());
                                    if (WidgetPaperColor.isCustom(widgetConfig.getPaperColor())) {
                                        widgetConfig.LastCustomPaperColor = widgetConfig.getPaperColor();
                                    }
                                    updatePaperColor();
                                    updateRememberSettingsButton();
                                    ((ConfigureWidget)getActivity()).UpdateQuickSettings();
                                }
                            }
                        })
                        .setNegativeButton(R.string.widget_config_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                // Cancel changes nothing, because the config is only written in
                                // the positive callback.
                                d.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {

                            }
                        });
            }

            // Same flow for text color. A custom pick is stored in LastCustomPenColor, the value
            // shared with the drawing color dialog.
            if (view.getId() == R.id.text_color) {
                mColorPicker.setColor(widgetConfig.getTextColor());
                mColorPicker.setOldCenterColor(widgetConfig.getTextColor());

                dialog.setView(contentView);

                dialog.setTitle(Html.fromHtml("<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" + getString(R.string.widget_config_text_color_label) + "</font>"));
                dialog.setIcon(R.drawable.ic_dialog_color);
                dialog.setCancelable(true)
                        .setPositiveButton(R.string.widget_config_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                if (mColorPicker != null) {
                                    widgetConfig.setTextColor(mColorPicker.getColor());
                                    if (WidgetPenColor.isCustom(widgetConfig.getTextColor())) {
                                        widgetConfig.LastCustomPenColor = widgetConfig.getTextColor();
                                    }
                                    updateTextColor();
                                    updateRememberSettingsButton();
                                    ((ConfigureWidget)getActivity()).UpdateQuickSettings();
                                }
                            }
                        })
                        .setNegativeButton(R.string.widget_config_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {

                            }
                        });
            }

            // Same flow for the highlighter. A custom pick is kept in its own
            // LastCustomHighlighterColor slot.
            if (view.getId() == R.id.highlighter_color) {
                mColorPicker.setColor(widgetConfig.getHighlighterColor());
                mColorPicker.setOldCenterColor(widgetConfig.getHighlighterColor());

                dialog.setView(contentView);

                dialog.setTitle(Html.fromHtml("<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" + getString(R.string.widget_config_highlighter_color_label) + "</font>"));
                dialog.setIcon(R.drawable.ic_dialog_color);
                dialog.setCancelable(true)
                        .setPositiveButton(R.string.widget_config_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                if (mColorPicker != null) {
                                    widgetConfig.setHighlighterColor(mColorPicker.getColor());
                                    if (WidgetHighlighterColor.isCustom(widgetConfig.getHighlighterColor())) {
                                        widgetConfig.LastCustomHighlighterColor = widgetConfig.getHighlighterColor();
                                    }
                                    updateHighlighterColor();
                                    updateRememberSettingsButton();
                                }
                            }
                        })
                        .setNegativeButton(R.string.widget_config_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {

                            }
                        });
            }

            // Same flow for drawing color. A custom pick also overwrites LastCustomPenColor, so
            // both pen dialogs offer the most recent custom pen color from either one.
            if (view.getId() == R.id.drawing_color) {
                mColorPicker.setColor(widgetConfig.getDrawingColor());
                mColorPicker.setOldCenterColor(widgetConfig.getDrawingColor());

                dialog.setView(contentView);

                dialog.setTitle(Html.fromHtml("<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" + getString(R.string.widget_config_drawing_color_label) + "</font>"));
                dialog.setIcon(R.drawable.ic_dialog_color);
                dialog.setCancelable(true)
                        .setPositiveButton(R.string.widget_config_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                if (mColorPicker != null) {
                                    widgetConfig.setDrawingColor(mColorPicker.getColor());
                                    if (WidgetPenColor.isCustom(widgetConfig.getDrawingColor())) {
                                        widgetConfig.LastCustomPenColor = widgetConfig.getDrawingColor();
                                    }
                                    updateDrawingColor();
                                    updateRememberSettingsButton();
                                    ((ConfigureWidget)getActivity()).UpdateQuickSettings();
                                }
                            }
                        })
                        .setNegativeButton(R.string.widget_config_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {

                            }
                        });
            }

            // show
            ConfigureWidget.registerDialog(dialog.show());
        }
    };

    /**
     * The picker from the color dialog opened last, shared between onClick and its button
     * callbacks.
     */
    ColorPicker mColorPicker;

    /**
     * Called after most edits. A null config counts as not default, which leaves the button
     * enabled. It always asks the activity to redraw the preview, so it is the usual path by which
     * edits reach the preview.
     */
    private synchronized void updateRememberSettingsButton() {
        boolean isDefault = false;
        if (widgetConfig != null)
            isDefault = widgetConfig.isDefaultConfig();

        if (mAppWidgetRememberSettings != null) {
            mAppWidgetRememberSettings.setEnabled(!isDefault);
        }
        if (mAppWidgetRememberSettingsExplanation != null) {
            Context context = getContext();

            if (context != null) {
                // The explanation text is dimmed along with the button when there is nothing new
                // to remember.
                mAppWidgetRememberSettingsExplanation.setTextColor((!isDefault)
                        ? ContextCompat.getColor(context, R.color.formExplanation)
                        : ContextCompat.getColor(context, R.color.formExplanationDisabled));
            }
        }

        ConfigureWidget activity = (ConfigureWidget)getActivity();
        if (activity != null) {
            activity.UpdatePreview();
        }
    }

    /**
     * Builds a new adapter holding only the variations of the config's current style, then selects
     * the current variation. With one variation or none there is nothing to choose, so the spinner
     * is disabled.
     */
    private void updateDecorationSpinner() {
        MySpinnerAdapter widgetDecorationAdapter = new MySpinnerAdapter(
                getActivity(), mAppWidgetDecoration, R.layout.spinner_widget_variation_item,
                WidgetVariationEnum.values(widgetConfig.Variation.Style.Id));
        widgetDecorationAdapter.setDropDownViewResource(R.layout.spinner_widget_variation_dropdown_item);
        mAppWidgetDecoration.setAdapter(widgetDecorationAdapter);

        mAppWidgetDecoration.setSelection(WidgetVariationEnum.ordinal(widgetConfig.Variation, true));

        mAppWidgetDecoration.setEnabled(widgetDecorationAdapter.getCount() > 1);
        mAppWidgetDecoration.invalidate();
    }

    /**
     * The mAtteriskVariation marker is visible when at least one variation of the current style is
     * new and has not been used yet.
     */
    private void updateStyleAndDecorationNames() {
        if (mAppWidgetStyleName != null) {
            mAppWidgetStyleName.setText(widgetConfig.Variation.Style.toString(getContext()));
            mAppWidgetDecorationName.setText(widgetConfig.Variation.toString(getContext()));
        }

        if (mAtteriskVariation != null) {
            boolean show = false;

            // Used or not-new variations are skipped, and the loop stops at the first match. For
            // example, one unused new variation in the current style is enough to show the marker.
            for (WidgetVariationEnum v : WidgetVariationEnum.values()) {
                if (!v.isNew() || v.wasUsed()) continue;
                if (v.Style.equals(widgetConfig.Variation.Style)) {
                    show = true;
                    break;
                }
            }
            mAtteriskVariation.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updatePaperColorSelectorState() {
        // Paper colors apply only to styles whose SupportsPaperColors flag is set; the row, label,
        // icon and name all follow it.
        boolean enabled = widgetConfig.Variation.Style.SupportsPaperColors;

        if (mPaperColor != null) {
            mPaperColor.setEnabled(enabled);
        }

        if (mPaperColorLabel != null) {
            mPaperColorLabel.setEnabled(enabled);
        }

        if (mPaperColorIcon != null) {
            // The icon is dimmed with alpha rather than through its enabled state.
            mPaperColorIcon.setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
        }

        if (mPaperColorName != null) {
            mPaperColorName.setEnabled(enabled);
        }
    }

    /**
     * Refreshes the paper color row's preview drawable and display name from the config.
     */
    private void updatePaperColor() {
        if (mPaperColorIcon != null) {
            mPaperColorIcon.setImageDrawable(WidgetPaperColor.getPreview(widgetConfig.getPaperColor(),
                    1, 0xff888888));
        }

        if (mPaperColorName != null) {
            mPaperColorName.setText(WidgetPaperColor.getName(getContext(), widgetConfig.getPaperColor()));
        }
    }

    /**
     * Refreshes the drawing color row using WidgetPenColor, the same helper used for text color.
     */
    private void updateDrawingColor() {
        if (mDrawingColorIcon != null) {
            mDrawingColorIcon.setImageDrawable(WidgetPenColor.getPreview(widgetConfig.getDrawingColor(),
                    1, 0xff888888));
        }

        if (mDrawingColorName != null) {
            mDrawingColorName.setText(WidgetPenColor.getName(getContext(), widgetConfig.getDrawingColor()));
        }
    }

    /**
     * Refreshes the text color row's preview and name from the config's text color.
     */
    private void updateTextColor() {
        if (mTextColorIcon != null) {
            mTextColorIcon.setImageDrawable(WidgetPenColor.getPreview(widgetConfig.getTextColor(),
                    1, 0xff888888));
        }

        if (mTextColorName != null) {
            mTextColorName.setText(WidgetPenColor.getName(getContext(), widgetConfig.getTextColor()));
        }
    }

    /**
     * Refreshes the highlighter row using WidgetHighlighterColor.
     */
    private void updateHighlighterColor() {
        if (mHighlighterColorIcon != null) {
            mHighlighterColorIcon.setImageDrawable(WidgetHighlighterColor.getPreview(widgetConfig.getHighlighterColor(),
                    1, 0xff888888));
        }

        if (mHighlighterColorName != null) {
            mHighlighterColorName.setText(WidgetHighlighterColor.getName(getContext(), widgetConfig.getHighlighterColor()));
        }
    }

    /**
     * fromUser is ignored, so changes made from code after the listener is attached also write
     * into the config. Opacity stores the raw progress. Scale and line spacing convert the bar's
     * value into percents, and text size stores the bar's value directly.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.widgetconfig_seekBar_opacity:
                    widgetConfig.Opacity.Percentage = progress;
                    mAppWidgetOpacityValue.setText(widgetConfig.Opacity.toString());
                    break;

                case R.id.widgetsize_adjuster:
                    CustomSeekBar widgetScaleBar = (CustomSeekBar)seekBar;
                    widgetConfig.Scale = WidgetScale.valueToPercents(widgetScaleBar.getProgressValue());
                    mWidgetScaleValue.setText(WidgetScale.toString(seekBar.getContext(),
                            widgetScaleBar.getProgressValue()));
                    break;

                case R.id.textsize_adjuster:
                    // The size is written into the object returned by getTextSize rather than
                    // through a setter.
                    widgetConfig.getTextSize().Size = ((CustomSeekBar)seekBar).getProgressValue();
                    mTextSizeValue.setText(widgetConfig.getTextSize().toString(seekBar.getContext()));
                    break;

                case R.id.linespacing_adjuster:
                    CustomSeekBar lineSpacingBar = (CustomSeekBar)seekBar;
                    widgetConfig.setTextLineSpacing(WidgetTextLineSpacing.valueToPercents(lineSpacingBar.getProgressValue()));
                    mLineSpacingValue.setText(WidgetTextLineSpacing.toString(seekBar.getContext(),
                            lineSpacingBar.getProgressValue()));
                    break;
            }

            // Runs for every bar, including ids not listed above, so the preview refreshes on each
            // step of a drag.
            updateRememberSettingsButton();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Clones the current constraints so that all other constraints survive. It then pins the
     * scroll view's top to the parent and its bottom to the top of the ad wrapper, so the list
     * ends above the ad instead of running under it.
     */
    private static void shrinkScrollView(ConstraintLayout constraintLayout) {
        if (constraintLayout == null) return;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        constraintSet.connect(R.id.scroll, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(R.id.scroll, ConstraintSet.BOTTOM, R.id.ad_wrap, ConstraintSet.TOP);

        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the page layout on every resume, because the activity may have changed
        // settingsPageContent while this fragment was paused.
        updateContent();
    }

    /**
     * TEXT and DRAWING show only that section plus the show-all button, hide the remember controls
     * and stretch the visible panel. FULL shows every section, hides show-all and restores natural
     * panel heights. A null setting leaves the views unchanged, and the ad container is shown in
     * all three modes.
     */
    private void updateContent() {
        ConfigureWidget.SettingsPageContent showPage = ((ConfigureWidget)getActivity()).settingsPageContent;
        if (showPage != null) {
            switch (showPage) {
                case TEXT:
                    hideView(R.id.settings_widget_label);
                    hideView(R.id.settings_widget_panel);
                    hideView(R.id.settings_page_label);
                    hideView(R.id.settings_page_panel);
                    showView(R.id.settings_text_label);
                    showView(R.id.settings_text_panel);
                    hideView(R.id.settings_drawing_label);
                    hideView(R.id.settings_drawing_panel);
                    showView(R.id.settings_show_all);
                    hideView(R.id.widgetconfig_remember);
                    hideView(R.id.widgetconfig_remember_explanation);
                    stretchView(R.id.settings_text_panel);
                    showView(R.id.ad_container);
                    break;

                case DRAWING:
                    hideView(R.id.settings_widget_label);
                    hideView(R.id.settings_widget_panel);
                    hideView(R.id.settings_page_label);
                    hideView(R.id.settings_page_panel);
                    hideView(R.id.settings_text_label);
                    hideView(R.id.settings_text_panel);
                    showView(R.id.settings_drawing_label);
                    showView(R.id.settings_drawing_panel);
                    showView(R.id.settings_show_all);
                    hideView(R.id.widgetconfig_remember);
                    hideView(R.id.widgetconfig_remember_explanation);
                    stretchView(R.id.settings_drawing_panel);
                    showView(R.id.ad_container);
                    break;

                case FULL:
                    showView(R.id.settings_widget_label);
                    showView(R.id.settings_widget_panel);
                    showView(R.id.settings_page_label);
                    showView(R.id.settings_page_panel);
                    showView(R.id.settings_text_label);
                    showView(R.id.settings_text_panel);
                    showView(R.id.settings_drawing_label);
                    showView(R.id.settings_drawing_panel);
                    hideView(R.id.settings_show_all);
                    showView(R.id.widgetconfig_remember);
                    showView(R.id.widgetconfig_remember_explanation);
                    shrinkView(R.id.settings_text_panel);
                    shrinkView(R.id.settings_drawing_panel);
                    showView(R.id.ad_container);
                    break;
            }
        }
    }

    private void hideView(@IdRes int resId) {
        setViewVisibility(resId, false);
    }

    private void showView(@IdRes int resId) {
        setViewVisibility(resId, true);
    }

    /**
     * Hidden views use GONE so they take up no space. Ids missing from the current layout are
     * skipped.
     */
    private void setViewVisibility(@IdRes int resId, boolean visible) {
        if (mRootView != null) {
            View v = mRootView.findViewById(resId);
            if (v != null) {
                v.setVisibility((visible) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Acts only in the layout variant that contains w600_layout. There, height 0 with weight 1
     * makes the panel fill the remaining height of its parent, and the cast requires that parent
     * to be a LinearLayout.
     */
    private void stretchView(@IdRes int resId) {
        if (mRootView == null || mRootView.findViewById(R.id.w600_layout) == null) {
            return;
        }

        View v = mRootView.findViewById(resId);
        if (v != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            params.height = 0;
            params.weight = 1f;
        }
    }

    /**
     * Undoes stretchView in the w600_layout variant: no weight and wrap-content height, so panels
     * take their natural size when all sections are visible.
     */
    private void shrinkView(@IdRes int resId) {
        if (mRootView == null || mRootView.findViewById(R.id.w600_layout) == null) {
            return;
        }

        View v = mRootView.findViewById(resId);
        if (v != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            params.weight = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void showImageQualityTip() { }

    public void onSizeModeChanged() {
    }

    public void update() {

    }
}
