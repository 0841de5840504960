/*
 * Renders a mixed list of item objects into spinner rows, choosing how to fill each row by the
 * item's runtime type. getView and getDropDownView both go through createViewFromResource. The
 * first passes the closed-spinner layout and the second the drop-down layout, so one item type can
 * look different in each place. Most lookups by view id are null-checked, which lets the same code
 * serve several layouts. When a Spinner is supplied, the drop-down row at its current selection
 * gets a highlight background, and isEnabled turns some rows into unselectable separators or
 * disabled entries.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarenex.stickit.util.GraphicUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<Object> {
	/**
	 * Used only to highlight the selected row in the drop-down. It is null when built through the
	 * constructors without a spinner, and then no row is highlighted.
	 */
	private Spinner mSpinner;
	private int mResource;
	/**
	 * Layout for drop-down rows, kept separately from mResource so rows in the open list can use a
	 * different layout than the closed spinner.
	 */
	private int mDropDownResource;
	private LayoutInflater mInflater;

	public MySpinnerAdapter(Context context, int textViewResourceId, List<Object> objects
	) {
		this(context, null, textViewResourceId, objects);
	}

	public MySpinnerAdapter(Context context, Spinner sender, int textViewResourceId, List<Object> objects
	) {
		super(context, textViewResourceId, objects);
		mSpinner = sender;
		
		// init runs after super so that getContext() already returns the context passed in, which
		// the inflater lookup needs.
		init(textViewResourceId);
	}

	public MySpinnerAdapter(Context context, int textViewResourceId, LocalizedSpinnerItem[] objects) {
		this(context, null, textViewResourceId, objects);
	}

	public MySpinnerAdapter(Context context, Spinner sender, int textViewResourceId, LocalizedSpinnerItem[] objects
	) {
		super(context, textViewResourceId, objects);
		mSpinner = sender;
		
		init(textViewResourceId);
	}
	
	/**
	 * Both layouts start as the constructor's resource; only setDropDownViewResource makes them
	 * differ.
	 */
	private void init(int resource) {
		mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDropDownResource = resource;
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates resource without attaching it to
	 * parent. The resource id also decides the kind and size of preview in several branches below,
	 * so the same item renders differently per layout.
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		
		if(convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}
		
		// Each type check below is independent, and blocks for types the item does not match are
		// skipped.
		Object objItem = getItem(position);
		if(objItem instanceof WidgetFontEnum) {
			WidgetFontEnum item = (WidgetFontEnum)objItem;
			
			View viewPreview = view.findViewById(R.id.spinner_widget_font_preview);
			
			if(viewPreview != null) {
				
				// The drop-down and long font layouts hold a TextView and show sample text in the
				// font itself. Any other layout with this id is treated as holding an ImageView,
				// drawn at 48 dp.
				if(resource == R.layout.spinner_widget_font_dropdown_item ||
						resource == R.layout.spinner_widget_font_item_long) {
					
					TextView txtPreview = (TextView) viewPreview;
					
					Typeface font = item.getTypeface(getContext());
					txtPreview.setTypeface(font);
					txtPreview.setText(R.string.font_preview);
				} else {
					ImageView preview = (ImageView) viewPreview;
					ProgressBar progressBar = view.findViewById(R.id.spinner_widget_font_progressBar);
					// The progress bar is made visible before drawPreview starts, and is handed to
					// it along with the image view.
					if(progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
					
					item.drawPreview(
							preview,
							progressBar, 
							(int) GraphicUtils.dpToPx(view.getContext(), 48));
				}
			}
		}
		
		if(objItem instanceof WidgetPenColor) {
			WidgetPenColor item = (WidgetPenColor)objItem;
			
			View colorName = view.findViewById(R.id.spinner_widget_color_colorName);
			if(colorName != null) {
				((TextView)colorName).setText(item.toString(getContext()));
			}
			
			View colorView = view.findViewById(R.id.spinner_widget_color_previewImage);
			if(colorView != null) {					
				// CUSTOM has no single color, so it gets a six-stop gradient from (0,0) to
				// (width,height). The factory builds a new shader for each size it is given, so
				// the gradient spans the view's diagonal at any size.
				if(item == WidgetPenColor.CUSTOM) {
					ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
					    public Shader resize(int width, int height) {
					        return new LinearGradient(0, 0, width, height,
					                new int[] {
					                		0xFFFF0000,
					                		0xFFFFA500,
					                		0xFFFFFF00,
					                		0xFF008000,
					                		0xFF0000FF,
					                		0xFFEE82EE },
					                new float[] { 0, 0.2f, 0.35f, 0.5f, 0.75f, 1 },
					                Shader.TileMode.REPEAT);
					    }
					};
					PaintDrawable drawable = new PaintDrawable();
					drawable.setShape(new RectShape());
					drawable.setShaderFactory(shaderFactory);
					((ImageView)colorView).setBackground(drawable);
				} else {
					((ImageView)colorView).setBackgroundColor(item.Color);
				}
			}
		}

		if(objItem instanceof ShareSendToSpinnerItem) {
			ShareSendToSpinnerItem item = (ShareSendToSpinnerItem)objItem;
			
			// set application icon
			ImageView imgIcon = view.findViewById(R.id.spinner_widget_share_sendTo_appIcon);
			// These three lookups have no null check, so any layout used with this item type must
			// contain all three views.
			imgIcon.setImageDrawable(item.icon);
			
			// First set application name
			TextView txtAppName = view.findViewById(R.id.spinner_widget_share_sendTo_appName);
			txtAppName.setText(item.name);
			
			// last set application information
			TextView txtAppInfo = view.findViewById(R.id.spinner_widget_share_sendTo_appInfo);
			txtAppInfo.setText(item.packageName);
		}

		if(objItem instanceof PagesSpinnerItem) {
			PagesSpinnerItem item = (PagesSpinnerItem) objItem;
			
			View viewCount = view.findViewById(R.id.spinner_widget_pages_number);
			View viewPage = view.findViewById(R.id.spinner_widget_pages_item);
			View viewAdd = view.findViewById(R.id.spinner_widget_pages_add);
			
			if(viewCount != null){
				// The last position is the add-page row, and the others are pages numbered from 1.
				// With 3 items, positions 0 and 1 show 1 and 2, and position 2 shows the add
				// control.
				if(position < getCount() - 1){
					((TextView)viewCount).setText(String.valueOf(position + 1));
					
					// Both visibilities are set in each case because a recycled row may still be
					// in the other case's state.
					if(viewAdd != null)
						viewAdd.setVisibility(View.GONE);
					
					if(viewPage != null)
						viewPage.setVisibility(View.VISIBLE);
					
					ImageView previewImage = view.findViewById(R.id.spinner_widget_page_previewImage);
					ProgressBar progressBar = view.findViewById(R.id.spinner_widget_page_progressBar);
					
					if(previewImage != null && progressBar != null) {
						View tempView = view.findViewById(R.id.spinner_widget_pages_wrapper);
						if(tempView != null)
							tempView.setBackgroundColor(item.getBgColor());

						tempView = view.findViewById(R.id.spinner_widget_pages_paper_color);
						if(tempView != null){
							// A multiply filter tints the view's existing background with the
							// page's paper color. The swatch is hidden in MONO_COLOR mode, and
							// INVISIBLE keeps its space.
							if(item.showBgColorPreview()){
								tempView.setVisibility(View.VISIBLE);
								
								((ImageView)tempView).getBackground().setColorFilter(item.getPaperColor(), PorterDuff.Mode.MULTIPLY);
							}else{
								tempView.setVisibility(View.INVISIBLE);
							}
						}
						
						Resources r = view.getResources();
						// Rounded dp-to-pixel conversion. At density 1.5, 136 * 1.5 + 0.5 = 204.5,
						// which the cast truncates to 204.
						int px = (int) (136 * r.getDisplayMetrics().density + 0.5f);
						
						item.drawPreview(previewImage, progressBar, px);
					}
				}else{
					if(viewPage != null)
						viewPage.setVisibility(View.GONE);
					if(viewAdd != null){
						viewAdd.setVisibility(View.VISIBLE);
						// The add control follows the item's enabled flag, which isEnabled also
						// reports so the row cannot be picked while disabled.
						viewAdd.setEnabled(item.isEnabled());
					}
				}
			}
		}
		
		if(objItem instanceof RecoveryNotesSpinnerItem) {
			RecoveryNotesSpinnerItem item = (RecoveryNotesSpinnerItem)objItem;
			
			View styleName = view.findViewById(R.id.spinner_widget_recovery_style);
			// Layouts with a style view show style and variation in separate fields. Otherwise the
			// two are joined as "Style - Variation" in the variation view.
			if(styleName != null) {
				((TextView)styleName).setText(item.widgetConfig.Variation.Style.toString(getContext()));
				
				styleName = view.findViewById(R.id.spinner_widget_recovery_variation);
				if(styleName != null)
					((TextView)styleName).setText(item.widgetConfig.Variation.toString(getContext()));
			}else{
				if((styleName = view.findViewById(R.id.spinner_widget_recovery_variation)) != null) {
					((TextView)styleName).setText(String.format("%s - %s", item.widgetConfig.Variation.Style.toString(getContext()), item.widgetConfig.Variation.toString(getContext())));
				}
			}
			
			// Takes the device locale's short date pattern, then widens any run of one to four y
			// to yyyy, so M/d/yy becomes M/d/yyyy and years print in full. The cast to
			// SimpleDateFormat is what gives access to toPattern.
			String datePattern = ((SimpleDateFormat) DateFormat.getDateFormat(this.getContext())).toPattern();
			String regEx = "y{1,4}";
			datePattern = datePattern.replaceAll(regEx, "yyyy");
			
			View txtPages = view.findViewById(R.id.spinner_widget_recovery_pages);
			if(txtPages != null){
				((TextView)txtPages).setText(String.valueOf(item.widgetConfig.getPagesCount()));
				// The page count is shown only for notes with more than one page. INVISIBLE rather
				// than GONE keeps the layout from shifting.
				txtPages.setVisibility(item.widgetConfig.getPagesCount() > 1 ? View.VISIBLE : View.INVISIBLE);
			}
			txtPages = view.findViewById(R.id.spinner_widget_recovery_created);
			if(txtPages != null){
				((TextView)txtPages).setText(
						this.getContext().getString(R.string.duplicateNote_created) 
						+ " " 
						+ DateFormat.format(datePattern, new Date(item.widgetConfig.Created)));
			}
			txtPages = view.findViewById(R.id.spinner_widget_recovery_removed);
			// A Removed value of 0 prints a dash placeholder instead of a date.
			if(txtPages != null){
				((TextView)txtPages).setText(
						this.getContext().getString(R.string.duplicateNote_removed) 
						+ " " 
						+ (item.widgetConfig.Removed == 0 ? "- - -" : DateFormat.format(datePattern, new Date(item.widgetConfig.Removed))));
			}
			
			View viewPreview = view.findViewById(R.id.spinner_widget_recovery_previewImage);
			if(viewPreview != null) {
				ImageView preview = (ImageView) viewPreview;
				ProgressBar progressBar = view.findViewById(R.id.spinner_widget_recovery_progressBar);

				int dp = 0;
				// Preview size depends on the layout: 88 dp in the drop-down and 44 dp in the
				// closed spinner. Any other layout draws no preview and hides the progress bar.
				switch(resource) {
				case R.layout.spinner_widget_recovery_dropdown_item:
					dp = 88;
					break;
				case R.layout.spinner_widget_recovery_item:
					dp = 44;
					break;
				default:
					dp = 0;
				}
				
				if(dp > 0){
					if(progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
					
					Resources r = viewPreview.getResources();
					// 44 dp at density 2 gives 44 * 2 + 0.5 = 88.5, truncated to 88 pixels.
					int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);
					item.widgetConfig.Variation.drawFullPreview(
							preview, 
							progressBar, 
							px, 
							item.widgetConfig);
				}else{
					if(progressBar != null)
						progressBar.setVisibility(View.GONE);
				}
			}
		}
		
		if(objItem instanceof WidgetStyleEnum) {
			WidgetStyleEnum item = (WidgetStyleEnum)objItem;
			
			View styleName = view.findViewById(R.id.spinner_widget_style_styleName);
			if(styleName != null) {
				((TextView)styleName).setText(item.toString(getContext()));
			}
			
			View viewPreview = view.findViewById(R.id.spinner_widget_style_previewImage);
			if(viewPreview != null) {
				ImageView preview = (ImageView) viewPreview;
				ProgressBar progressBar = view.findViewById(R.id.spinner_widget_style_progressBar);

				int dp = 0;
				// Same sizing scheme as recovery rows, with 92 dp and 46 dp, but converted through
				// GraphicUtils.dpToPx.
				switch(resource) {
				case R.layout.spinner_widget_style_dropdown_item:
					dp = 92;
					break;
				case R.layout.spinner_widget_style_item:
					dp = 46;
					break;
				default:
					dp = 0;
				}
				
				if(dp > 0){
					if(progressBar != null)
						progressBar.setVisibility(View.VISIBLE);

					item.drawPreview(preview, progressBar, (int)GraphicUtils.dpToPx(getContext(), dp));
				}else{
					if(progressBar != null)
						progressBar.setVisibility(View.GONE);
				}
			}
		}
		
		if(objItem instanceof WidgetVariationEnum) {
			WidgetVariationEnum item = (WidgetVariationEnum)objItem;
			
			// A negative Id marks a separator label. The item part is hidden and the separator
			// shows the label text, and isEnabled makes this row unselectable.
			if(item.Id < 0){
				// Simple label
				View innerView = view.findViewById(R.id.spinner_widget_style_item);
				if(innerView != null)
					innerView.setVisibility(View.GONE);
				
				innerView = view.findViewById(R.id.spinner_widget_style_separator);
				if(innerView != null)
					innerView.setVisibility(View.VISIBLE);
				
				innerView = view.findViewById(R.id.spinner_widget_style_separator_text);
				if(innerView != null)
					((TextView)innerView).setText(item.toString(getContext()));
			}else{
				View innerView = view.findViewById(R.id.label_new);
				if(innerView != null){
					// The new badge appears only for variations flagged as new that have not been
					// used yet.
					if(item.isNew() && !item.wasUsed()) {
						innerView.setVisibility(View.VISIBLE);
					}else {
						innerView.setVisibility(View.GONE);
					}
				}
				
				// Style/Variation selection
				innerView = view.findViewById(R.id.spinner_widget_style_separator);
				// Hides the separator and shows the item part, undoing the label state a recycled
				// row may carry.
				if(innerView != null)
					innerView.setVisibility(View.GONE);
				
				innerView = view.findViewById(R.id.spinner_widget_style_item);
				if(innerView != null)
					innerView.setVisibility(View.VISIBLE);
				
				innerView = view.findViewById(R.id.spinner_widget_style_styleName);
				if(innerView != null)
					((TextView)innerView).setText(item.Style.toString(getContext()));
				
				innerView = view.findViewById(R.id.spinner_widget_style_themeName);
				if(innerView != null)
					((TextView)innerView).setText(item.toString(getContext()));
				
				// draw preview image
				View viewPreview = view.findViewById(R.id.spinner_widget_style_previewImage);
				if(viewPreview != null) {
					ImageView preview = (ImageView) viewPreview;
					ProgressBar progressBar = view.findViewById(R.id.spinner_widget_style_progressBar);
	
					int dp = 0;
					// Uses 92 dp drop-down and 46 dp closed-spinner previews, the same sizes as
					// style rows, keyed to the variation layouts.
					switch(resource) {
					case R.layout.spinner_widget_variation_dropdown_item:
						dp = 92;
						break;
					case R.layout.spinner_widget_variation_item:
						dp = 46;
						break;
					default:
						dp = 0;
					}
					
					if(dp > 0){
						if(progressBar != null)
							progressBar.setVisibility(View.VISIBLE);
						
						Resources r = viewPreview.getResources();
						int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);
						item.drawPreview(
								preview, 
								progressBar, 
								px);
					}else{
						if(progressBar != null)
							progressBar.setVisibility(View.GONE);
					}				
				}
			}
		}
		
		return view;
	}
	
	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
		// Kept here as well because createViewFromResource inflates rows itself rather than
		// through the base class.
		mDropDownResource = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view;
		
		view = createViewFromResource(position, convertView, parent, mDropDownResource);
		
		// Highlighting needs a spinner. Background 0 clears a highlight that a recycled row may
		// still carry from an earlier selected position.
		if(mSpinner != null){
			if(position == mSpinner.getSelectedItemPosition()){
				view.setBackgroundResource(R.color.SpinnerSelectedItem);
			} else {
				view.setBackgroundResource(0);
			}			
		}
		
		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		boolean retValue = true;
		
		// Every row is enabled by default; only the two item types below can turn a row off.
		Object objItem = getItem(position);
		if(objItem instanceof WidgetVariationEnum){
			WidgetVariationEnum item = (WidgetVariationEnum)objItem;
			
			// if Id is less than 0 this is a simple label and not an item
			retValue = item.Id < 0 ? false : true;
		}
		
		if(objItem instanceof PagesSpinnerItem){
			PagesSpinnerItem item = (PagesSpinnerItem)objItem;
			retValue = item.isEnabled();
		}
		
		return retValue;
	}
}
