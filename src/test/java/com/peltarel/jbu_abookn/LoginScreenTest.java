/*
 * Tests the parts of the login screen that need no server: the launcher's hand-off, the one-time
 * privacy notice and sign screen, the permission request, the form's length rules, the offline
 * case, and the QnA link and back key. Each test starts from freshProcess(), so static fields
 * written by an earlier test do not carry over. Robolectric gives each test a new app environment,
 * so no agreement exists unless agreed() writes one.
 */
package com.peltarel.jbu_abookn;

import static com.peltarel.jbu_abookn.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	@Before
	public void setUp() {
		freshProcess();
	}

	/**
	 * An AlertDialog delivers a button click through a handler message. Idling the main looper
	 * runs that message, so the assertions after a click see its effect.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSetsTheDeviceAndOpensLoginInAutoMode() {
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("auto", next.getStringExtra("mode"));
		assertEquals(Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID), Xidstory_main.did);
	}

	@Test
	public void privacyNoticeHidesTheFormUntilAgreedOnce() {
		loginActivity login = launch(null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.pstring), shadowOf(notice).getMessage().toString());
		assertEquals(View.GONE, login.findViewById(R.id.idedit).getVisibility());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, login.findViewById(R.id.idedit).getVisibility());
		assertEquals("ok", rows("select privacy from privacy"));

		// reset() forgets the dialogs of the first launch, so the null check below looks only at
		// the second launch.
		ShadowAlertDialog.reset();
		loginActivity again = launch(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, again.findViewById(R.id.passedit).getVisibility());
	}

	@Test
	public void decliningThePrivacyNoticeClosesTheScreen() {
		loginActivity login = launch(null);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(login.isFinishing());
		assertEquals("", rows("select privacy from privacy"));
	}

	@Test
	public void signScreenOpensUntilAgreed() {
		loginActivity login = launch(null);
		// The sign screen is expected on each launch until a sign row exists. started() drains
		// every queued intent and keeps the first that names SignActivity.
		Intent sign = started(login, SignActivity.class.getName());
		assertNotNull(sign);

		// The sign screen is built from the very intent that the login screen sent.
		SignActivity screen = Robolectric.buildActivity(SignActivity.class, sign).setup().get();
		screen.findViewById(R.id.signbutton).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("ok", rows("select privacy from sign"));

		loginActivity again = launch(null);
		assertNull(started(again, SignActivity.class.getName()));
	}

	@Test
	public void permissionsAreAskedAndADenialOffersTheSettings() {
		loginActivity login = launch(null);
		// launch() runs setup(), so the permission request has already been made when it returns;
		// fine location must be asked for first.
		String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

		// The callback is called directly with both permissions denied, because Robolectric shows
		// no system permission dialog that could answer it.
		login.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("앱 권한", shadowOf(dialog).getTitle().toString());
		// The positive button must open this app's own page in the system settings, addressed as a
		// package: URI.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent settings = started(login, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		assertEquals("package:com.peltarel.jbu_abookn", settings.getDataString());
	}

	@Test
	public void formRulesStopTheLoginBeforeItIsSent() {
		agreed();
		loginActivity login = launch(null);
		EditText id = login.findViewById(R.id.idedit);
		EditText pass = login.findViewById(R.id.passedit);

		id.setText("ab");
		pass.setText("secret");
		login.findViewById(R.id.loginbuttonb).performClick();
		assertEquals(login.getString(R.string.all_message19), ShadowToast.getTextOfLatestToast());

		id.setText("abc");
		pass.setText("se");
		login.findViewById(R.id.loginbuttonb).performClick();
		assertEquals(login.getString(R.string.all_message20), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		id.setText("abcdefghijklmnopqrstuvwxyz");
		assertEquals("abcdefghijklmnopqrs", id.getText().toString());
		assertEquals(login.getString(R.string.all_message17), ShadowToast.getTextOfLatestToast());
		pass.setText("01234567890123456789");
		assertEquals(19, pass.getText().length());
		assertEquals(login.getString(R.string.all_message18), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkSaysSo() {
		agreed();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		loginActivity login = launch(null);
		((EditText) login.findViewById(R.id.idedit)).setText("20231234");
		((EditText) login.findViewById(R.id.passedit)).setText("pass1234");
		login.findViewById(R.id.loginbuttonb).performClick();
		assertEquals(login.getString(R.string.chmsg_str4), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void qnaLinkOpensTheBrowserAndBackClosesTheApp() {
		agreed();
		loginActivity login = launch(null);
		login.findViewById(R.id.maintext1).performClick();
		Intent browser = started(login, Intent.ACTION_VIEW);
		assertEquals("http://qna.example/index.html?scCode=10016", browser.getDataString());

		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
