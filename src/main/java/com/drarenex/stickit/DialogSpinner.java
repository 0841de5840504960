/*
 * Replaces a Spinner's popup with an AlertDialog that lists the adapter's drop-down views as
 * single-choice items, with theme, icon and title color read from XML attributes. performClick
 * marks the spinner as opened, notifies the events listener and builds the dialog, passing the
 * spinner itself as the dialog's click listener. Closing is inferred when the window regains focus
 * after an open, which calls performClosedEvent. The dialog is dismissed if the view leaves its
 * window.
 */
package com.drarenex.stickit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.view.ContextThemeWrapper;

import com.drarenex.stickit.util.GraphicUtils;

/**
 * A simple Spinner that shows its items in a dialog.
 */
public class DialogSpinner extends Spinner {
	/**
	 * True from performClick until the next close event; onWindowFocusChanged checks it so that
	 * focus changes without an open do not report a close.
	 */
	private boolean mOpenInitiated = false;
	private int dialogIcon = 0;
	private int dialogTheme = 0;
	private int dialogTitleColor = 0;
	/**
	 * The dialog last shown; isPopupShowing reads it so that a second dialog is not stacked on the
	 * first.
	 */
	private AlertDialog mPopup;
	private OnSpinnerEventsListener mListener;
	private DropDownAdapter mAdapter;

	public interface OnSpinnerEventsListener {

		/**
		 * Callback triggered when the spinner was opened.
		 */
		void onSpinnerOpened();

		/**
		 * Callback triggered when the spinner was closed.
		 */
		void onSpinnerClosed();

	}

	/**
	 * Decorates a {@link SpinnerAdapter} object for
	 * use as a dropdown view for Spinner. This allows to apply standard
	 * Adapters (such as custom adapters) as dropdown views.
	 *
	 */
	private static class DropDownAdapter implements ListAdapter, SpinnerAdapter {
		private SpinnerAdapter mAdapter;
		private ListAdapter mListAdapter;

		/**
		 * Creates a new instance of the DropDownAdapter class
		 * using the specified Adapter object as the underlying adapter.
		 *
		 * @param adapter the Adapter to use as the underlying adapter.
		 */
		public DropDownAdapter(SpinnerAdapter adapter) {
			// A null adapter is allowed; the methods below then report count 0, null items and
			// views, id -1 and no stable ids.
			mAdapter = adapter;
			if (adapter instanceof ListAdapter) {
				// Only an adapter that is also a ListAdapter supplies per-item enabled states; any
				// other adapter has all items treated as enabled.
				mListAdapter = (ListAdapter) adapter;
			}
		}

		@Override
		public int getCount() {
			return (mAdapter == null) ? 0 : mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return (mAdapter == null) ? null : mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return (mAdapter == null) ? -1 : mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Dialog rows use the wrapped adapter's drop-down views, not its closed-spinner view.
			return getDropDownView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView,
									ViewGroup parent) {
			return (mAdapter == null) ? null : mAdapter.getDropDownView(
					position, convertView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return (mAdapter != null) && mAdapter.hasStableIds();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			ListAdapter adapter = mListAdapter;
			if (adapter != null) {
				return adapter.areAllItemsEnabled();
			} else {
				return true;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			ListAdapter adapter = mListAdapter;
			if (adapter != null) {
				return adapter.isEnabled(position);
			} else {
				return true;
			}
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports one view type, so the list may reuse any row view for any
			// position.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}

	public DialogSpinner(Context context) {
		this(context, null);
	}

	public DialogSpinner(Context context, int mode) {
		this(context, null, android.R.attr.spinnerStyle, mode);
	}

	public DialogSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.spinnerStyle);
	}

	public DialogSpinner(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, MODE_DIALOG);
	}

	public DialogSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
		super(context, attrs, defStyleAttr, MODE_DIALOG);

		// Values are read by their index in this array: 0 is the icon, 1 the theme and 2 the title
		// color, each 0 when absent.
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.dialogIcon, android.R.attr.dialogTheme, R.attr.dialogTitleTextColor });
		dialogIcon = a.getResourceId(0, 0);
		dialogTheme = a.getResourceId(1, 0);
		dialogTitleColor = a.getResourceId(2, 0);
		a.recycle();
	}

	public void setDialogIcon(int resId) {
		this.dialogIcon = resId;
	}

	@Override
	public void setAdapter(SpinnerAdapter orig) {
		super.setAdapter(orig);

		// Rewrapped on every adapter change so the next dialog lists the current data.
		mAdapter = new DropDownAdapter(orig);
	}

	public void showPopup() {
		// A zero theme id means none was set, so the spinner's own context is used.
		Context popupContext = dialogTheme == 0 ?
				getContext() :
				new ContextThemeWrapper(getContext(), dialogTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(popupContext);

		// set dialog title
		CharSequence title = super.getPrompt();

		// The title color resource is read as a string and wrapped in an HTML font tag around the
		// prompt; with no color or no prompt, the plain prompt is used.
		if (dialogTitleColor != 0 && title != null) {
			builder.setTitle(Html.fromHtml("<font color='" + GraphicUtils.toHtmlColor(popupContext.getString(dialogTitleColor)) + "'>" + title + "</font>"));
		} else {
			builder.setTitle(title);
		}

		// set dialog icon
		builder.setIcon(dialogIcon);

		// load button and cached data
		builder.setNegativeButton(R.string.widget_config_cancel, new DialogInterface.OnClickListener(){
			// The cancel button has no action of its own; pressing it only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Built lazily from the base adapter when setAdapter has not yet filled it.
		if (mAdapter == null) {
			mAdapter = new DropDownAdapter(super.getAdapter());
		}

		// The current selection is pre-checked, and the spinner receives item clicks as the
		// dialog's click listener.
		mPopup = builder.setSingleChoiceItems(
				mAdapter,
				super.getSelectedItemPosition(),
				this).show();
	}

	@Override
	public boolean isPopupShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	@Override
	public boolean performClick() {
		// The open flag and callback are set even if a dialog is already showing; returning true
		// without calling the base method keeps the default spinner popup from opening.
		mOpenInitiated = true;
		if (mListener != null) {
			mListener.onSpinnerOpened();
		}
		if (!isPopupShowing()) {
			showPopup();
		}
		return true;
	}

	public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
		mListener = onSpinnerEventsListener;
	}

	public void performClosedEvent() {
		mOpenInitiated = false;
		if (mListener != null) {
			mListener.onSpinnerClosed();
		}
	}

	public boolean hasBeenOpened() {
		return mOpenInitiated;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The dialog takes window focus while open, so focus returning after an open is treated as
		// the dialog closing.
		if (hasBeenOpened() && hasFocus) {
			performClosedEvent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// All done with my AlertDialog
		if (mPopup != null && mPopup.isShowing()) {
			// Dismissed here so that a dialog still showing does not outlive the view's window.
			mPopup.dismiss();
			mPopup = null;
		}
	}
}
