package com.peltarel.jbu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

/**
 * The launcher. It holds the app-wide state that the screens read and write, and opens the login
 * screen, which logs in at once when credentials are stored.
 */
public class Xidstory_main extends Activity {
	static String xidid="", xidname, xidpass, xiddeptnm, xidtelno, xidshinname;
	static String did, mac_id="", mac_name, useragentstr;
	static String psokchk="0", hyear, hsemester, autooff;
	static String ipyear, ipmonth, ipday;
	static int studentgubun, groupmodi;
	static PersistentCookieStore myCookieStoremain;
	static ArrayList<EditRuleClass> m_edit;

	/** The login server's base URL; every account is served by the same server. */
	public static String MainURL(Context context, String id)
	{
		return context.getString(R.string.mainurl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		did=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		useragentstr=System.getProperty("http.agent");

		Intent intent=new Intent(this, loginActivity.class);
		intent.putExtra("mode", "auto");
		startActivityForResult(intent, 1);
	}
}
