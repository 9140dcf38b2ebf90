package nl.telvenex.alliance.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The app's wait dialog: a spinner, with a title and message only when they are given. The
 * screens keep the returned dialog and call show() and dismiss() on it again.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		return show(context, title, message, true, false);
	}

	public static MyProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setMessage(message);
		}
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
