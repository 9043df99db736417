/*
 * Tests logins against a local UnivServer built from stubs/server/data.json on the port of the
 * app's mainurl. The privacy notice and sign screen are agreed beforehand, so the form is usable
 * at once. Replies arrive on network threads and are handled on the main looper, so each test
 * polls with waitFor(), and it counts a finished login screen as a successful login. server.data
 * is the live JSONObject that the server answers from, so a test can change it before logging in.
 */
package com.peltarel.jbu_abookn;

import static com.peltarel.jbu_abookn.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import univserver.UnivServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private UnivServer server;

	@Before
	public void setUp() throws Exception {
		freshProcess();
		agreed();
		// Each test gets its own server. It is stopped in tearDown so that the next test can bind
		// the same port.
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Fills in the form and presses login as a user would. It returns before any reply has
	 * arrived.
	 */
	private static loginActivity login(String id, String pass) {
		loginActivity login = launch(null);
		((EditText) login.findViewById(R.id.idedit)).setText(id);
		((EditText) login.findViewById(R.id.passedit)).setText(pass);
		login.findViewById(R.id.loginbuttonb).performClick();
		return login;
	}

	/** Credentials kept by an earlier login, as the login screen stores them. */
	private static void stored(String id, String pass) throws Exception {
		// Only the id and password columns are filled; the other columns stay null, and the tests
		// expect that to be enough for a launch to log in at once.
		sql("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT)");
		sql("insert into xid_log2(xid_id,xid_pass) values(?,?)", id, URLEncoder.encode(pass, "UTF-8"));
	}

	@Test
	public void studentLoginStoresTheAccountCoursesAndNotices() {
		loginActivity login = login("20231234", "pass1234");
		waitFor(login::isFinishing);

		assertEquals("20231234|김민준", rows("select xid_id||'|'||xid_name from xid_log2"));
		assertEquals("20231234", rows("select id from iam"));
		assertEquals("1001|1", rows("select usernum||'|'||usergubun from muser_num_info"));
		assertEquals("2026-20-10-CSE2041-01-1-A|Y|2026-20-10-GEN1001-02-1||2026-25-CSE1001-01|",
				rows("select sdcode||'|'||ifnull(sedit,'') from roll_book_subject order by sun"));
		assertEquals("202620|20261201|20261231", rows("select sugang_semester_num||'|'||modify_start_date||'|'||modify_end_date from roll_book_edit"));
		assertEquals(1, Xidstory_main.m_edit.size());
		assertEquals("vave|sound|soundfile", rows("select gubun from xid_push"));
		assertEquals("XIDSESSION", rows("select cname from XID_COOKIE"));
		assertEquals("9001|9002", rows("select notice_num from hnoticedbs1"));
		assertEquals("2", Xidstory_main.hsemester);

		// A second launch logs in again with the stored account; the notices must not be
		// duplicated, so there are still two rows.
		loginActivity again = launch(null);
		waitFor(again::isFinishing);
		assertEquals("9001|9002", rows("select notice_num from hnoticedbs1"));
	}

	@Test
	public void staffGetsNoRollBook() {
		loginActivity login = login("staff01", "staff1234");
		waitFor(login::isFinishing);
		assertEquals(0, Xidstory_main.studentgubun);
		assertEquals("staff01", rows("select xid_id from xid_log2"));
		assertEquals("", rows("select sno from roll_book_subject"));
	}

	@Test
	public void wrongPasswordOrUnknownIdKeepsTheForm() {
		// The server answers NoIdPass for the wrong password and NoUser for the unknown id. Both
		// must give the same all_message22 toast, keep the form open and store no account.
		for (String[] account : new String[][]{{"20231234", "wrong99"}, {"nobody", "pass1234"}}) {
			// Clearing the toast from the previous pass makes waitFor wait for this login's reply.
			ShadowToast.reset();
			loginActivity login = login(account[0], account[1]);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(login.getString(R.string.all_message22), ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
			assertEquals("", rows("select xid_id from xid_log2"));
		}
	}

	@Test
	public void storedCredentialsLogInAtOnce() throws Exception {
		// With a stored account row, a launch is expected to log in with no typing.
		stored("prof01", "prof1234");
		loginActivity login = launch(null);
		waitFor(login::isFinishing);
		assertEquals("prof01", Xidstory_main.xidid);
		assertEquals(2, Xidstory_main.studentgubun);
		assertEquals("2001|2", rows("select usernum||'|'||usergubun from muser_num_info"));

		// freshProcess() empties the static xidid, so the third launch can get 20235678 only from
		// the row that the manual login stored. The '!' in the password changes under URL
		// encoding, and the server decodes duser_pw before it compares.
		sql("delete from xid_log2");
		loginActivity manual = login("20235678", "hana5678!");
		waitFor(manual::isFinishing);
		freshProcess();
		loginActivity next = launch(null);
		waitFor(next::isFinishing);
		assertEquals("20235678", Xidstory_main.xidid);
	}

	@Test
	public void preloginReturnsOk() throws Exception {
		stored("20231234", "pass1234");
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		loginActivity login = launch("prelogin");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("login", shadowOf(login).getResultIntent().getStringExtra("gubun"));
		assertEquals("XIDSESSION", rows("select cname from XID_COOKIE"));
	}

	@Test
	public void newerVersionOffersTheStore() throws Exception {
		// Raising android_version in the server's data makes the login reply carry a newer version
		// than the app's.
		server.data.put("android_version", "1.1");
		loginActivity login = login("20231234", "pass1234");
		// Polls until the latest dialog is no longer the progress dialog, which means the reply
		// has been handled.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.all_message23), shadowOf(update).getMessage().toString());
		assertFalse(login.isFinishing());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.peltarel.jbu_abookn", started(login, Intent.ACTION_VIEW).getDataString());
	}
}
