/*
 * Shows a toast for a string resource on the main thread and applies the regular typeface to its
 * message text. showToast keeps the toast in a static field so cancelToast can hide it later;
 * postToast shows a toast without keeping it. Both post their work through MainThreadRunner. If
 * that work throws, they post it once more and drop any error from the second try.
 */
package com.priravik.priravik.ui.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priravik.priravik.ui.typeface.TypefaceHelper;
import ru.priravik.tools.MainThreadRunner;

public abstract class ToastUtils {

	/**
	 * Holds only the last toast from showToast. Each call replaces it, so cancelToast cannot reach
	 * earlier toasts.
	 */
	private static Toast currentToast;

	/**
	 * Show toast and keep it so it can be hidden later
	 */
	public static void showToast(final Context context, final int messageResId, final boolean longDuration) {

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				currentToast = Toast.makeText(context, messageResId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				showWithStyledText(currentToast);
			}
		};

		MainThreadRunner.post(new Runnable() {
			@Override
			public void run() {
				// A failure is retried once in a new post. A second failure is swallowed, so the
				// toast may simply not appear.
				try {
					runnable.run();
				} catch (Throwable e) {
					MainThreadRunner.post(new Runnable() {
						@Override
						public void run() {
							try {
								runnable.run();
							} catch (Throwable ignore) {}
						}
					});
				}
			}
		});
	}

	/**
	 * Hide created toast
	 * @see ToastUtils#showToast(Context, int, boolean)
	 */
	public static void cancelToast() {
		// Does nothing if showToast has never run.
		if (currentToast != null) {
			currentToast.cancel();
		}
	}

	/**
	 * Show toast without keeping a reference to it
	 */
	public static void postToast(final Context context, final int messageResId, final boolean longDuration) {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				showWithStyledText(Toast.makeText(context, messageResId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
			}
		};

		MainThreadRunner.post(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable e) {
					MainThreadRunner.post(new Runnable() {
						@Override
						public void run() {
							try {
								runnable.run();
							} catch (Throwable ignore) {}
						}
					});
				}
			}
		});
	}

	private static void showWithStyledText(Toast toast) {
		// The toast is shown before its message view is styled. getView can return null, and in
		// that case the default font stays.
		toast.show();
		View toastView = toast.getView();
		if (toastView != null) {
			View toastMessageView = toastView.findViewById(android.R.id.message);
			if (toastMessageView != null && toastMessageView instanceof TextView) {
				TypefaceHelper.applyRegularViews((TextView) toastMessageView);
			}
		}
	}
}
