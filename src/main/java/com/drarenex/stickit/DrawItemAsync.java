/*
 * Renders an item into a square bitmap on a background thread, shows it in an ImageView and hides
 * a progress bar once a bitmap exists. The views and context are held weakly, so a task that
 * outlives its screen either draws nothing or sets nothing. An AsyncDrawable placed in the
 * ImageView links the view back to its task. cancelPotentialWork uses that link to find and cancel
 * a task left over from an earlier item when the view is reused.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class DrawItemAsync extends AsyncTask<Void, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<ProgressBar> progressBarReference;
	private WeakReference<Context> contextReference;
	private final DrawItemAsyncSupport item;
	private WidgetConfig widgetConfig;
	private boolean isPreview;
	private int size;
	private int page;

	public DrawItemAsync(ImageView imageView, ProgressBar progressBar, DrawItemAsyncSupport item, WidgetConfig widgetConfig, int size) {
		// A page of -1 means no page, which selects the page-less draw call.
		this(imageView, progressBar, item, widgetConfig, size, false, -1);
	}

	public DrawItemAsync(ImageView imageView, ProgressBar progressBar, DrawItemAsyncSupport item, WidgetConfig widgetConfig, int size, int page) {
		this(imageView, progressBar, item, widgetConfig, size, false, page);
	}

	public DrawItemAsync(ImageView imageView, ProgressBar progressBar, DrawItemAsyncSupport item, WidgetConfig widgetConfig, int size, boolean isPreview, int page) {
		this.item = item;
		this.widgetConfig = widgetConfig;
		this.isPreview = isPreview;
		this.page = page;

		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageViewReference = new WeakReference<>(imageView);

		// The progress bar is optional; a null one leaves this reference null, and onPostExecute
		// then skips it.
		if(progressBar != null) progressBarReference = new WeakReference<>(progressBar);
		else progressBarReference = null;

		// save required data
		contextReference = new WeakReference<>(imageView.getContext());
		this.size = size;
	}

	public DrawItemAsync(ImageView imageView, ProgressBar progressBar, DrawItemAsyncSupport item, int size) {
		this(imageView, progressBar, item, null, size);
	}

	public DrawItemAsync(ImageView imageView, ProgressBar progressBar, DrawItemAsyncSupport item, int size, boolean isPreview) {
		this(imageView, progressBar, item, null, size, isPreview, -1);
	}

	// Draw image in background.
	@Override
	protected Bitmap doInBackground(Void... params) {
		Context context = contextReference.get();

		// is the context be released?
		if(context == null) return null;

		// Configurable items choose by case: a preview first, then the default paper color when no
		// config was given, then the config with or without a page. Both flags are passed as true.
		// Other items get the plain size-by-size call.
		if (item instanceof DrawConfigurableItemAsyncSupport) {
			if (isPreview) {
				return ((DrawConfigurableItemAsyncSupport) item).DrawPreviewToBitmap(context, size, size, true, true);
			} else if (widgetConfig == null) {
				return ((DrawConfigurableItemAsyncSupport) item).DrawToBitmap(context, size, size, ((DrawConfigurableItemAsyncSupport) item).getDefaultPaperColor(), true, true);
			} else {
				if(page < 0) {
					return ((DrawConfigurableItemAsyncSupport) item).DrawToBitmap(context, size, size, widgetConfig, true, true);
				} else {
					return ((DrawConfigurableItemAsyncSupport) item).DrawToBitmap(context, size, size, widgetConfig, true, true, page);
				}
			}
		} else {
			return item.DrawToBitmap(context, size, size);
		}
	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) return;

		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();

			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			}

			if(progressBarReference != null) {
				ProgressBar progressBar = progressBarReference.get();

				if(progressBar != null) {
					// A null bitmap, such as when the context was released, keeps the progress bar
					// visible.
					progressBar.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	/**
	 * Returns false when the view's current task is already drawing this same item object, so no
	 * new task is needed. Otherwise it cancels any other task and returns true, which it also does
	 * when no task is attached.
	 */
	public synchronized static boolean cancelPotentialWork(DrawItemAsyncSupport item, ImageView imageView) {
		DrawItemAsync drawItemAsync = getDrawItemAsync(imageView);

		if (drawItemAsync != null) {
			DrawItemAsyncSupport bmpWorkerItem = drawItemAsync.item;

			if (bmpWorkerItem != null && bmpWorkerItem == item) {
				return false;
			} else {
				drawItemAsync.cancel(true);
			}
		}

		return true;
	}

	/**
	 * @param imageView Any imageView
	 * @return Retrieve the currently active work task (if any) associated with this imageView.
	 * null if there is no such task.
	 */
	private static DrawItemAsync getDrawItemAsync(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();

			// Only an AsyncDrawable carries a task link; for any other drawable no task is found.
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getDrawItemAsync();
			}
		}

		return null;
	}

	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Held weakly so the placeholder drawable does not keep its task alive.
		 */
		private final WeakReference<DrawItemAsync> drawAsyncReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, DrawItemAsync drawAsync) {
			super(res, bitmap);
			drawAsyncReference = new WeakReference<>(drawAsync);
		}

		public DrawItemAsync getDrawItemAsync() {
			return drawAsyncReference.get();
		}
	}
}
