/*
 * Records agreement to the terms: the sign button adds an "ok" row to the sign table in the
 * xid_menu database and closes the screen, so the login screen's later check finds a row and stops
 * opening it.
 */
package com.peltarel.jbu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/** The terms to agree to once; loginActivity.sign() opens it while the sign table is empty. */
public class SignActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);

		findViewById(R.id.signbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creating the table if it is absent lets the insert work on a first start; the
				// gita column is left null.
				SQLiteDatabase db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
				db.execSQL("insert into sign(privacy) values(?)", new Object[]{"ok"});
				db.close();
				finish();
			}
		});
	}
}
