/*
 * Launches the app as a phone would, with no mode set. It then prints the login screen's title,
 * the text of each visible text view, and any alert dialog still showing, with its two buttons. It
 * writes only to standard out and asserts nothing.
 */
package com.peltarel.jbu_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: runs the app on Robolectric, the Android host here, and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden form
		// fields are left out of the printout.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, so an empty input box still shows what
			// it asks for.
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
	}

	@Test
	public void start() {
		loginActivity login = AppHost.launch(null);
		System.out.println("== " + login.getTitle() + " ==");
		print(login.getWindow().getDecorView().findViewById(android.R.id.content));
		// Only the latest dialog is printed, and only while it is showing; a dismissed one prints
		// nothing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== " + shadowOf(dialog).getTitle() + " ==\n" + shadowOf(dialog).getMessage());
			System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}
}
