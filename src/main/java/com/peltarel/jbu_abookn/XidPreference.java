/*
 * Saves login state in the xid_pref shared preferences. Each write uses apply(), which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.peltarel.jbu_abookn;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored login: the session cookies and the values of the last login. */
public class XidPreference {
	private final SharedPreferences pref;

	public XidPreference(Context context) {
		pref=context.getSharedPreferences("xid_pref", Context.MODE_PRIVATE);
	}

	/**
	 * A cookie named S is kept as the keys cookie_S_value, cookie_S_domain and cookie_S_path, so a
	 * second cookie with the same name replaces the first.
	 */
	public void put_cookie(String name, String value, String domain, String path) {
		pref.edit()
			.putString("cookie_"+name+"_value", value)
			.putString("cookie_"+name+"_domain", domain)
			.putString("cookie_"+name+"_path", path)
			.apply();
	}

	public void put_main_value(String id, String pass, String name, String did, String gubun, String deptnm, String mac_id, String mac_name) {
		pref.edit()
			.putString("id", id)
			.putString("pass", pass)
			.putString("name", name)
			.putString("did", did)
			.putString("gubun", gubun)
			.putString("deptnm", deptnm)
			.putString("mac_id", mac_id)
			.putString("mac_name", mac_name)
			.apply();
	}
}
