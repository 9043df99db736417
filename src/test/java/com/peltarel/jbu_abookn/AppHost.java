package com.peltarel.jbu_abookn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import univserver.UnivServer;

/** The host's part, for the tests and AppRun: the device, the server stand-in on the app's own address, waiting on replies. */
class AppHost {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server of stubs/server on the port that the app's resources name. */
	static UnivServer startServer() throws Exception {
		UnivServer server = new UnivServer(Uri.parse(app().getString(R.string.mainurl)).getPort(),
				UnivServer.load("stubs/server/data.json"));
		server.start();
		return server;
	}

	/** A new process: the app's static state as a fresh start leaves it. */
	static void freshProcess() {
		Xidstory_main.xidid = "";
		Xidstory_main.xidpass = null;
		Xidstory_main.mac_id = "";
		Xidstory_main.mac_name = null;
		Xidstory_main.psokchk = "0";
		loginActivity.popcnt = "0";
		loginActivity.pchk = 0;
		loginActivity.t = null;
		loginActivity.newversion1 = "";
	}

	/** Starts the app as a phone does, follows the launcher into the login screen, and returns it. */
	static loginActivity launch(String mode) {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1e7b3d4c60");
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		if (mode != null) {
			intent.putExtra("mode", mode);
		}
		return Robolectric.buildActivity(loginActivity.class, intent).setup().get();
	}

	/** The first intent that the activity has started since the last call whose action or class is named, or null. */
	static Intent started(Activity activity, String name) {
		Intent found = null;
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (found == null && (name.equals(i.getAction())
					|| i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
				found = i;
			}
		}
		return found;
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase db = app().openOrCreateDatabase("xid_menu", 0, null);
		db.execSQL(sql, args);
		db.close();
	}

	/** The privacy notice and the sign screen, agreed to on an earlier start. */
	static void agreed() {
		sql("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
		sql("insert into privacy(privacy) values(?)", "ok");
		sql("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
		sql("insert into sign(privacy) values(?)", "ok");
	}

	/** The first column of each row of a query, joined with "|". */
	static String rows(String query, String... args) {
		SQLiteDatabase db = app().openOrCreateDatabase("xid_menu", 0, null);
		StringBuilder out = new StringBuilder();
		try (Cursor c = db.rawQuery(query, args)) {
			while (c.moveToNext()) {
				out.append(out.length() == 0 ? "" : "|").append(c.getString(0));
			}
		}
		db.close();
		return out.toString();
	}

	/** Runs the main looper until done holds, as replies arrive from the network threads. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
