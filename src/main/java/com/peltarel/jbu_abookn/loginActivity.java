/*
 * Runs the sign-in screen: it asks for location and Bluetooth permissions, shows a privacy notice,
 * may open SignActivity, and sends the user's id and password to a login address built by
 * Xidstory_main.MainURL. There are three login routes: the button, the auto mode in onResume, and
 * prelogin. All three build the same JSON payload, pass it through shinc.sencrypt, post it with
 * AsyncHttpClient and read the reply through shinc.sdecrypt. In the button and auto routes an Ok
 * reply copies the account into Xidstory_main's static fields, the xid_menu SQLite database and
 * XidPreference, then calls getpsdata, which either offers an update or finishes the activity.
 * Shared state sits in static fields here and in Xidstory_main, so values such as mac_id, popcnt
 * and pchk carry across instances within one process.
 */
package com.peltarel.jbu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle splits the work. onCreate binds the form, saves a usable mac_id, seeds the
 * moptions table and then runs checkPermission followed by sign. onResume prefills the fields from
 * xid_log2 and runs pri, and it logs in without a tap only when the privacy row exists and the
 * intent carries a mode extra. A successful login does not open a following screen from here; it
 * ends in getpsdata or prelogin, which finish the activity or offer an update.
 */
public class loginActivity extends Activity{
	static int pchk1=0,pchk2=0,pchk3=0,pchk4=0,pchk5=0;
	/**
	 * Static latch for CALLDialog. onRequestPermissionsResult shows the dialog only while this is
	 * 0 and then sets it to 1, so a burst of denials produces a single dialog; only the dialog's
	 * settings button puts it back to 0. Being static, it keeps its value for the whole process,
	 * across new instances of this activity.
	 */
	static int pchk;
	
	/**
	 * Built by onCreateDialog the first time showDialog(DEFAULT_PROGRESS_BAR) runs. The response
	 * handlers call dismiss on it and then removeDialog, so each later showDialog builds a new
	 * dialog and this field is reassigned.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Dialog id shared by showDialog, removeDialog and the switch in onCreateDialog; all three
	 * must use the same value for the spinner to be created and torn down.
	 */
	final int DEFAULT_PROGRESS_BAR=1;
	Handler handler3;
	/**
	 * versionName of the installed package, read in onCreate and again after a successful login.
	 * It is sent inside the receive field and parsed with Double.parseDouble in getpsdata, so a
	 * value such as 1.5 compares as the number 1.5 against newversion1.
	 */
	static String oldversion="";
	EditText idedit;
	EditText passedit;
	Button loginbutton;
	LinearLayout imgline;
	TextView maintext1;
	
	/**
	 * Package name read after a successful login and handed to newversion, which opens the store
	 * page for it.
	 */
	static String packname="";
	/**
	 * android_version from the xuser object of an Ok reply; getpsdata treats null or empty as 1.0
	 * before comparing it with oldversion.
	 */
	static String newversion1="";
	/**
	 * Holds the most recent dialog built by CALLDialog.
	 */
	static AlertDialog ad;
	/**
	 * Guard for newversion: it is "0" until the update dialog has been requested once and "1"
	 * afterwards, so the dialog appears at most once per process even when getpsdata runs again.
	 */
	static String popcnt="0";
	/**
	 * 1 while the privacy table has no row. pri sets it, and onResume returns before any automatic
	 * login while it stays 1; the notice's accept button sets it back to 0.
	 */
	int priv=0;
	/**
	 * kisa instance, created once in onCreate and used by all three login routes and by getpsdata.
	 * Its sencrypt turns the request JSON into the key or param value, and its sdecrypt or
	 * sdecryptutf turn the response body back into JSON text.
	 */
	kisa shinc;
	/**
	 * Single Toast shared by every toastshow call, so a new message replaces the one on screen
	 * instead of queuing behind it. Being static, it is reused by later instances and keeps the
	 * context it was made with.
	 */
	static Toast t;
    private BluetoothAdapter mBluetoothAdapter = null;
	
    /**
     * Creates the Toast only on the first call; later calls change its text and show it again.
     * Example: two validation messages in quick succession leave only the second one visible.
     */
    public void toastshow(String mes)
    {
    	if(t==null)
    	{
    		t=Toast.makeText(this, mes, Toast.LENGTH_SHORT); 
    	}
    	else
    	{
    		t.setText(mes);
    	}
    	t.show();
    }       
    
    /**
     * Order matters here. The views must be bound before the filters and listeners are attached,
     * and shinc must exist before any button tap. The saved mac_id and the moptions work run
     * before checkPermission and sign, which may start another activity or finish this one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);   	
         setContentView(R.layout.rn_login);

         try{
             loginbutton=findViewById(R.id.loginbuttonb);
             idedit=findViewById(R.id.idedit);
             passedit=findViewById(R.id.passedit);             
             imgline=findViewById(R.id.imageline);             
             maintext1=findViewById(R.id.maintext1);
             // The label text is wrapped in an underline tag and rendered with Html.fromHtml so it
             // reads as a link; the click listener below opens the page.
             maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));
             
             // CookieSyncManager needs createInstance before its getInstance can be used, so it is
             // called once while the activity starts.
             CookieSyncManager.createInstance(this);
         }    
         catch(Exception ee){toastshow(ee.getMessage());}
         
         // Created outside the view try block, so shinc is set before any request even when view
         // binding throws and only a toast is shown.
         shinc=new kisa();
         
         try
         {
        	 // If the package is not found, oldversion keeps its earlier static value, which is
        	 // the empty string on the first launch of the process.
        	 oldversion=this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
         }
         catch(NameNotFoundException e){}  
         
         // The filter lets at most 20 characters in, while the watchers below cut anything past
         // 19. Trace: typing the 20th character passes the filter; onTextChanged sees length 20 >
         // 19, shows the message and resets the text to its first 19 characters. The field
         // therefore never keeps more than 19 characters.
         idedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
         passedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
         
         idedit.addTextChangedListener(new TextWatcher(){

 			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including the setText below. That second call sees length
				// 19, fails the test and ends, so the truncation does not loop.
				if(s.length()>19)
				{
            		toastshow(getText(R.string.all_message17).toString());
            		idedit.setText(idedit.getText().toString().substring(0, 19));
            		int pos = idedit.getText().toString().length();
            		// setText moves the cursor to the start, so the cursor is put back after the
            		// last kept character.
            		idedit.setSelection(pos);
				}
			}            	 
                }
 			);

         passedit.addTextChangedListener(new TextWatcher(){

 			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same 19-character limit as the id field, with the password's own message.
				if(s.length()>19)
				{
            		toastshow(getText(R.string.all_message18).toString());
            		passedit.setText(passedit.getText().toString().substring(0, 19));
            		int pos = passedit.getText().toString().length();
            		passedit.setSelection(pos);
				}
			}            	 
                }
 			);
         
         // Hands the fixed Q&A address to whatever app handles ACTION_VIEW for it, normally a
         // browser; this activity stays underneath.
         maintext1.setOnClickListener(new OnClickListener()
         {

			@Override
			public void onClick(View arg0) {
            	Intent i2 = new Intent(android.content.Intent.ACTION_VIEW, 
            			Uri.parse("http://qna.example/index.html?scCode=10016"));
            	loginActivity.this.startActivity(i2);    		
        	}    	
         }
         );
         
         // Tapping the image area closes the soft keyboard. Any view in the window gives a valid
         // token, and passedit is the one used.
         imgline.setOnClickListener(new OnClickListener()
         {

			@Override
			public void onClick(View arg0) {
				 InputMethodManager imm=(InputMethodManager) 
						 getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
        	}    	
         }
         );
         
         // Manual login. It validates the fields, reloads the saved mac pair, then builds and
         // sends the payload. On an Ok reply it rebuilds the local tables and hands over to
         // getpsdata.
         loginbutton.setOnClickListener(new OnClickListener()
         {
        	 @Override
        	 public void onClick(View v) 
        	 {
        		 // no_internet shows its own message, so this only stops the tap.
        		 if(no_internet()){return;}
        		
        		 // An id or password of 0 to 2 characters is rejected with its own message before
        		 // anything is read from the database.
        		 if(idedit.getText().length()<3)
        		 {
        			 toastshow(getText(R.string.all_message19).toString());
        			 return;
        		 }
        		 else if(passedit.getText().length()<3)
        		 {
        			 toastshow(getText(R.string.all_message20).toString());
        			 return;
        		 }
        		 else if(idedit.getText().length()>20)
        		 {
             		toastshow(getText(R.string.all_message17).toString());
             		return;
        		 }
        		 else if(passedit.getText().length()>20)
        		 {
             		toastshow(getText(R.string.all_message18).toString());
             		return;
        		 }     		 
        		  		 
	     		// Reloads the first row of xid_log3 so the request uses the stored pair. Column 0
	     		// is the autoincrement sun, so columns 1 and 2 are mac_id and mac_nm. When the
	     		// table is empty, Xidstory_main keeps whatever values it already had.
	     		try{
	     			SQLiteDatabase db0 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
	     			db0.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
	     			Cursor c0 = db0.rawQuery("select * from xid_log3", null);
	     			c0.moveToFirst();   
	     			if(c0.getCount()!=0)
	     			{ 
	     				Xidstory_main.mac_id=c0.getString(1);
	     				Xidstory_main.mac_name=c0.getString(2);     				
	     			}
	     			
		     		c0.close();
		     		db0.close();				         			 
	     		}
	     		catch(Exception e)
	     		{
	     			Log.e("error",e.getMessage());
	     		}  		 
        		 
        		 if((Xidstory_main.mac_id.equals(("-1"))||Xidstory_main.mac_id.equals("0"))&&Xidstory_main.mac_id==null)	        			 	
        		 {
        			 toastshow(getText(R.string.all_message16).toString());
        			 return;
        		 }

        		 // A null name would otherwise reach URLEncoder.encode below, so it falls back to
        		 // Android.
        		 if(Xidstory_main.mac_name==null){Xidstory_main.mac_name="Android";}    				
        		 
	  	         // Spaces and double quotes are removed from the id before it is used for the URL,
	  	         // the payload and every saved row; for example "ab c" becomes abc.
	  	         final String idstr=idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");           
	  	         
	             // The host part depends on the id through Xidstory_main.MainURL, and every login
	             // route appends the same script name.
	             String urlStr=Xidstory_main.MainURL(getApplicationContext(), idstr)+"rb_login.php";
	             
	             // Unlike onResume and prelogin, this route keeps spaces and quotes in the
	             // password.
	             String passstr=passedit.getText().toString();
					
	             // Without Xidstory_main.did there is no device id to send, so the tap ends with a
	             // message and no request is made.
	             String destr=Xidstory_main.did;
	             if(destr==null)
	             {
					 toastshow(getText(R.string.all_message21).toString());
					 return;	            	 
	             }
	             
	             // Any of these three values counts as no usable mac_id. The request then goes out
	             // as Android, with the id as the device name, and the Ok handler may swap in the
	             // mac_id the server returns.
	             if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))
	             {
	            	 Xidstory_main.mac_id="Android";
	            	 Xidstory_main.mac_name=idstr;
	             }
	             
	             // Payload keys shared by all three login routes: duser_id, duser_pw, device_id,
	             // device_gubun, mac_id, receive and mac_name.
	             org.json.JSONObject json=new org.json.JSONObject();   					
				 
	             try
        		 {	             
	             	json.put("duser_id", idstr);                	
					// The password is URL-encoded inside the JSON, matching the encoded form later
					// saved in xid_log2 and XidPreference.
					json.put("duser_pw", URLEncoder.encode(passstr,"UTF-8"));	
	                	
					// When xidshinname equals this fixed name, the device is reported as pc with
					// an empty device_id; otherwise did and Android are sent.
					if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("sampleuser"))
					{
						json.put("device_id", "");
						json.put("device_gubun", "pc");               		
					}
					else
					{
						json.put("device_id", destr);
	                	json.put("device_gubun", "Android");            		
					}

					json.put("mac_id", Xidstory_main.mac_id);        				
					// Joins three values with hyphens; for example, version 2.1 on model X with
					// release 13 gives 2.1-X-13.
					json.put("receive", oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);

					// The device name is URL-encoded first, so the length test below sees the
					// encoded form. In that form each non-ASCII UTF-8 byte becomes three
					// characters; one Korean syllable, for instance, becomes 9.
					String dname="";
					if(Xidstory_main.mac_name!=null)
					{
						dname = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
					}            			
					
					if(dname.length()>40)
					{
						dname=dname.substring(1, 40); 
					}
					
					json.put("mac_name", dname);								
        		 }
	             catch (org.json.JSONException e) {Log.e("error1",e.getMessage());}
	             catch (java.io.UnsupportedEncodingException e) {Log.e("error2",e.getMessage());}
	              
	             Log.e("보낸주소",urlStr);    
					
					// If sencrypt throws, keystr stays empty and the post below is still made.
					String keystr="";
					try 
					{
						keystr=shinc.sencrypt(json.toString());
					} 
					catch (UnsupportedEncodingException e1) 
					{
						Log.e("error3", e1.getMessage());
					}
	
	             // The whole payload travels as one form field named key.
	             RequestParams params = new RequestParams();
	             params.put("key",keystr);
	             
	             AsyncHttpClient client = new AsyncHttpClient();

	             // A fresh PersistentCookieStore goes into the shared Xidstory_main field and is
	             // attached to this client. The cookies set by the login reply are therefore the
	             // ones later copied into XID_COOKIE and XidPreference.
	             try{
	     			Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
	     			client.setCookieStore(Xidstory_main.myCookieStoremain);
	             }
	             catch (Exception e){Log.e("dev",e.getMessage());}
	             
	             // Only this route sets a 25000 ms timeout; the other posts keep the client's
	             // default.
	             client.setTimeout(25000);
	             // The spinner opens before the post and is closed in onSuccess.
	             showDialog(DEFAULT_PROGRESS_BAR);
	             client.setUserAgent(Xidstory_main.useragentstr);
	             client.post(urlStr, params, new AsyncHttpResponseHandler() {
	             
	             @Override
	             public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) 
	             {
		 	         // dismiss hides the dialog and removeDialog discards it, so the next
		 	         // showDialog calls onCreateDialog again and dlgProgress points at the new
		 	         // dialog.
		 	         dlgProgress.dismiss();	             	
		 	         removeDialog(DEFAULT_PROGRESS_BAR);	 	
			 	      
	         	 String xstr="";

	         	 // Bytes are decoded with the platform default charset and passed to sdecrypt. A
	         	 // null body or a failed decode leaves xstr empty. That shows the generic message,
	         	 // then makes new JSONObject throw, ending in the JSONException catch with nothing
	         	 // stored.
	         	 if(responseBody!=null)
	         	 {
	         		try 
	         		 {
	         			xstr=new String(responseBody);
						xstr=shinc.sdecrypt(xstr);
					} 
	         		catch (UnsupportedEncodingException e1) 
					{				
						Log.e("error1", e1.getMessage());
						xstr="";
					}
	         	 }

	                 if(xstr.equals("")){toastshow(getText(R.string.all_message1).toString());}
	                 Log.e("login",xstr);
	                 
	                 try{
	                     JSONObject json = new JSONObject(xstr); 		//getting the base node
	                     // Every reply carries its status in xidedu.xmsg; the other objects are
	                     // read only for Ok.
	                     JSONObject json1 = json.getJSONObject("xidedu");
	                     String s1=json1.getString("xmsg");
	                     
	                     // PsOk sets psokchk to "1" and shows its message; since it is not Ok,
	                     // nothing else is stored on this route. NoUser and NoIdPass share one
	                     // message.
	                     if(s1.equals("PsOk"))
	                     {
	                    	 Xidstory_main.psokchk="1";
	                    	 toastshow(getText(R.string.all_message35).toString());
	                     }                     
	                     else if(s1.equals("NoUser"))
	                     {
	                   	  toastshow(getText(R.string.all_message22).toString());
	                     }                  
	                     else if(s1.equals("NoIdPass"))
	                     {
	                   	  toastshow(getText(R.string.all_message22).toString());
	                     }                        	  
	                     
	                     // Ok clears psokchk and goes on to copy the account into statics, tables
	                     // and preferences. A missing key anywhere below throws JSONException and
	                     // skips the rest, including getpsdata.
	                     if(s1.equals("Ok"))
	                     {
	                    	 Xidstory_main.psokchk="0";
	                    	 JSONObject jsonUser = json.getJSONObject("xuser");
	                    	
	                    	 String uname=jsonUser.getString("USER_NM");                    	 
	                    	 
	                    	 JSONObject jsonDevice = jsonUser.getJSONObject("device_Info");
	                    	 
	                    	 String macid=jsonDevice.getString("mac_id");

	                    	 // The server's value is adopted only when the local mac_id is one of
	                    	 // the three generic values and the server returns something other
	                    	 // than the fixed value or Android. xid_log3 is then dropped and
	                    	 // recreated so it holds exactly that one row.
	                    	 if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")))
	                    	 {
	                    		 if(!macid.equals("02:00:00:00:00:00")&&!macid.equals("Android"))
	                    		 {
	                    			 Xidstory_main.mac_id=macid;

	                        			SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	                        			db2.execSQL("drop table if exists xid_log3");
	                        			db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
	                        			db2.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{String.valueOf(Xidstory_main.mac_id), String.valueOf(Xidstory_main.mac_name)});
	                        			db2.close();
	                    		 }
	                    	 }
	                    	
	                    	 // CLSF1_NM chooses studentgubun by exact match: the first fixed name
	                    	 // gives 0, the second 2, the third 9. Every other value, including an
	                    	 // empty one, gives 1.
	                    	 String rdclass1=jsonUser.getString("CLSF1_NM");
	                    	 
	                    	 String uposition=jsonUser.getString("DEPT_NM");                  			
	                    	 
	                    	 newversion1=jsonUser.getString("android_version");  
	 						
	                    	 if(rdclass1.equals("직원"))
	                    	 {
	                    		 Xidstory_main.studentgubun=0;
	                    	 }
	                    	 else if(rdclass1.equals("교수"))
	                    	 {
	                    		 Xidstory_main.studentgubun=2;
	                    	 }
	                    	 else if(rdclass1.equals("테스트"))
	                    	 {
	                    		 Xidstory_main.studentgubun=9;
	                    	 } 	                    	 
	                    	 else 
	                    	 {
	                    		 Xidstory_main.studentgubun=1;
	                    	 }

		                     // muser_num_info is dropped and recreated so it holds a single row
		                     // for this login; muser_num_list is only created if missing and keeps
		                     // its rows.
		                     String muser_num=jsonDevice.getString("muser_num");

	                    	   SQLiteDatabase mdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
	                    	   mdb.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
				               mdb.execSQL("drop table if exists muser_num_info;");			               
				               mdb.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");
			                    
				               String numstr="insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
				               Log.e("numstr",numstr);
						               
				               mdb.execSQL(numstr, new Object[]{idstr, muser_num, Integer.toString(Xidstory_main.studentgubun)});
				               mdb.close();
				               
	                    	 // These five tables are dropped so this login starts them empty;
	                    	 // xid_mgroup and xid_sosok are not recreated here. Tables below that
	                    	 // use create if not exists without a drop, such as xid_push,
	                    	 // roll_book_user2, roll_book_mac and moption4, keep their earlier
	                    	 // rows.
	                    	 SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	                     	 db2.execSQL("drop table if exists xid_log2");
	                     	 db2.execSQL("drop table if exists xid_mgroup");
	                     	 db2.execSQL("drop table if exists xid_sosok");
	                     	 db2.execSQL("drop table if exists roll_book_subject");
	                     	 db2.execSQL("drop table if exists classtime2");

	                    	 db2.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");	                    	 
	                    	 db2.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
	                    	 db2.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");	                    	 
	                    	 // iam is dropped and recreated so it holds one row for the current
	                    	 // user.
	                    	 db2.execSQL("drop table if exists iam");
	                     	 db2.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");                    	 
		                     db2.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
		                     db2.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
		                     db2.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
		                     db2.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");               	 
		                     db2.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");	                    	 
		                     
		                     db2.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
		                     // Each cookie in the shared store is written to XidPreference by
		                     // name, value, domain and path; getCookies is called again for every
		                     // field read.
		                     XidPreference pref = new XidPreference(getApplicationContext());
		                     
		                     for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
		                     {
		                    	 pref.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName(),Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath());
		                         Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i1).getName());
		                     }
		                     
		                     // Saves id, URL-encoded password, name, did, studentgubun as text,
		                     // department, mac_id and mac_name in one call; studentgubun has
		                     // already been set from CLSF1_NM above.
		                     pref.put_main_value(idstr, URLEncoder.encode(passstr,"UTF-8"), uname, destr, Integer.toString(Xidstory_main.studentgubun), uposition, Xidstory_main.mac_id, Xidstory_main.mac_name);		                     
		                                  	            	 		
	   	               		// XID_COOKIE is emptied and refilled so it mirrors the cookie store as
	   	               		// it stands after this reply.
	   	               		db2.execSQL("drop table if exists XID_COOKIE");
	   	               		db2.execSQL("create table if not exists XID_COOKIE(sun INTEGER PRIMARY KEY AUTOINCREMENT,cname TEXT,cvalue TEXT,cdomain TEXT,cpath TEXT);");
	   	               		
	   	               		for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
	                     	{
	   	               			db2.execSQL("insert into XID_COOKIE(cname,cvalue,cdomain,cpath) values(?,?,?,?);", new Object[]{
	   	               					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName()),
	   	               					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue()),
	   	               					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain()),
	   	               					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath())});
		                     }
		                     
	                    	 Log.e("id1",idstr);
	                    	 Log.e("id2",Xidstory_main.xidid);
	                    	 // Xidstory_main.xidid still holds the previous user here, because it
	                    	 // is overwritten only afterwards. When it is non-empty and differs
	                    	 // from the new id, hnoticedbs1 is emptied so the earlier user's
	                    	 // notices go. Example: previous abc and new xyz clears it; a previous
	                    	 // empty value keeps it.
	                    	 if(!Xidstory_main.xidid.equals("")&&!Xidstory_main.xidid.equals(idstr))
	                    	 {
	                    		 db2.execSQL("drop table if exists hnoticedbs1");
	                    		 db2.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");         
	                    	 }
	                    	 
	                    	 // From here on, other code can read the signed-in user from these
	                    	 // statics; groupmodi is set to 1 on every successful login.
	                    	 Xidstory_main.xidid=idstr;
	     					 Xidstory_main.xidname=uname;
	     					 Xidstory_main.xidpass = passstr;	
	     					 Xidstory_main.xiddeptnm=uposition;
	     					 Xidstory_main.groupmodi=1;	                    	 
	                    	 
	                    	 db2.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");	   

	                    	 // This row is what onResume reads back: column 1 fills the id field
	                    	 // and column 2, URL-decoded, fills the password field.
	                    	 db2.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);", new Object[]{
	                    			 idstr,
	                    			 URLEncoder.encode(passstr,"UTF-8"),
	                    			 uname,
	                    			 destr,
	                    			 Integer.toString(Xidstory_main.studentgubun)});
	                    	 db2.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");", new Object[]{
	                    			 idstr,
	                    			 uname,
	                    			 destr});
	                    	 
	 						// c2 stays open until the end of the Ok block and is closed together
	 						// with db2.
	 						Cursor c2 = db2.rawQuery("select * from xid_push", null);
	 						c2.moveToFirst();
	 						
	 						// Defaults are inserted only into an empty xid_push, so values changed
	 						// later survive further logins.
	 						if(c2.getCount()==0)
	 						{			
	 		                    db2.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
	 		                    db2.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
	 		                    db2.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");	 						
	 						}   	                

	                    	 // getJSONObject throws when rollbooksang is absent, so a reply
	                    	 // without it skips the course tables and getpsdata.
	                    	 JSONObject jsonSemester = json.getJSONObject("rollbooksang"); 

	                    	 if(jsonSemester!=null)
	                    	 {
	                    		 // hsemester starts as the raw sugang_semester value. The checks
	                    		 // below replace it only for the known codes, so an unknown code
	                    		 // leaves that raw value in Xidstory_main.hsemester.
	                    		 Xidstory_main.hyear=jsonSemester.getString("sugang_year");    
	                    		 String hsemester=jsonSemester.getString("sugang_semester"); 
	                    		 String hsemester1=jsonSemester.getString("sugang_semester_num"); 
	                    		 Xidstory_main.hsemester=hsemester;
	                    		 
	                    		 // the semester code sits at positions 4-5 of the semester number
	                    		 if(hsemester1.length()>5)
	                    		 {
	                    			 // Example: sugang_semester_num 202410 gives 10 and hsemester
	                    			 // 1, and 202425 gives 25 and the winter label. With 5
	                    			 // characters or fewer, sugang_semester itself is tested.
	                    			 hsemester=hsemester1.substring(4,6);
	                    		 }
	                    		 
	                    		 if(hsemester!=null)
	                    		 {
			                    	 // Both one-digit and two-digit forms are accepted: 1 or 10
			                    	 // map to 1, 2 or 20 map to 2, and 15 and 25 map to fixed
			                    	 // season labels.
			                    	 if(hsemester.equals("1")||hsemester.equals("10"))
			                    	 {
			                    		 Xidstory_main.hsemester="1";
			                    	 }
			                    	 else if(hsemester.equals("15"))
			                    	 {
			                    		 Xidstory_main.hsemester="여름계절";
			                    	 }
			                    	 else if(hsemester.equals("2")||hsemester.equals("20"))
			                    	 {
			                    		 Xidstory_main.hsemester="2";
			                    	 } 
			                    	 else if(hsemester.equals("25"))
			                    	 {
			                    		 Xidstory_main.hsemester="겨울계절";
			                    	 }
	                    		 }
	                    		 else
	                    		 {
		                    		 Xidstory_main.hsemester="1";	                    			 
	                    		 }

	                    		 // m_edit is replaced by a new list on each login, so rules from
	                    		 // an earlier login do not remain. Only entries whose
	                    		 // sugang_semester_num equals the current one are kept.
	                    		 JSONArray jsonEdit=jsonSemester.getJSONArray("currentModifyDateDBList");
	                    		 int k2 = jsonEdit.length();

			                	 Xidstory_main.m_edit= new ArrayList<EditRuleClass>(1);
	                    		 for (int i = 0; i < k2; i++)      		 
	                    		 {	 	                                 
	                    			 String hsemester22=jsonEdit.getJSONObject(i).getString("sugang_semester_num");
	                    			 String semesterDate=jsonEdit.getJSONObject(i).getString("current_modify_date_num");
	                    			 String sstart=jsonEdit.getJSONObject(i).getString("modify_start_date");
	                    			 String send=jsonEdit.getJSONObject(i).getString("modify_end_date");
	                    			 
	                    			 String sstart1=jsonEdit.getJSONObject(i).getString("modify_sugang_start_date");
	                    			 String send1=jsonEdit.getJSONObject(i).getString("modify_sugang_end_date");
	                    			 
	                    			 // Each date is cut to its first 8 characters, for example
	                    			 // 20240301093000 becomes 20240301; values of 8 characters or
	                    			 // fewer are kept whole.
	                    			 if(sstart.length()>8)
	                    			 {
	                    				 sstart=sstart.substring(0, 8);
	                    			 }
	                    			 if(send.length()>8)
	                    			 {
	                    				 send=send.substring(0, 8);
	                    			 }
	                    			 
	                    			 if(sstart1.length()>8)
	                    			 {
	                    				 sstart1=sstart1.substring(0, 8);
	                    			 }
	                    			 if(send1.length()>8)
	                    			 {
	                    				 send1=send1.substring(0, 8);
	                    			 }                    			                       			
	                    			 
	                    			 if(hsemester1.equals(hsemester22))
	                    			 {                    				
	                    				 EditRuleClass rc=new EditRuleClass(hsemester22,semesterDate,sstart,send,sstart1,send1);	 
	                    				 
	                    				 Xidstory_main.m_edit.add(rc);
				                         
	                    		         // roll_book_edit is keyed by semester number plus
	                    		         // current_modify_date_num. A new pair is inserted and an
	                    		         // existing pair has its four dates updated, so repeated
	                    		         // logins do not add duplicate rows.
	                    		         Cursor c21 = db2.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?", new String[]{hsemester22, semesterDate});
	                    		      		    
	                    		         c21.moveToFirst();
	                    		         if(c21.getCount()==0)
	                    		         {
		                    				 db2.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);", new Object[]{
			                    						hsemester22,
			                    		            	semesterDate,
			                    		            	sstart,
			                    		            	send,
		                    		            		sstart1,
			                    		            	send1});
	                    		         }
	                    		         else
	                    		         {
	                    		           	 db2.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
	                     						 new Object[]{sstart, send, sstart1, send1, hsemester22, semesterDate});
	                    		         }
	                    		         c21.close();
	                    			 }
	                    		 }
	                    	 }
				             
	                    	 // studentgubun 0 skips the course lists, leaving roll_book_subject
	                    	 // empty after the drop above. Any other value fills it from three
	                    	 // arrays. All three are read first, so a missing one throws before
	                    	 // any row is inserted.
	                    	 if(Xidstory_main.studentgubun!=0)
	                    	 {
	         					JSONArray jsonRollbook = json.getJSONArray("rollbook");
	         					JSONArray jsonSeason = json.getJSONArray("seasonSugangInfoList");
		       				 	JSONArray jsonSeasonForProAndStu = json.getJSONArray("seasonSugangInfoListForProAndStu");		       				 	

		 			    		int k=jsonRollbook.length();
	                            
			                for (int  i = 0; i < k; i++) 
			                {	 	                                 
			                    String scode=jsonRollbook.getJSONObject(i).getString("sugang_code");                    
			                    
			                    // drop the last dash-separated part of the course code
			                    String [] scodeparts=scode.split("-");
			                    // Example: A-B-C-D-E-F splits into 6 parts and keeps A-B-C-D-E.
			                    // Codes with fewer than 5 or more than 8 parts are stored
			                    // unchanged as sdcode.
			                    String sdcode="";
			                    if(scodeparts.length==8)
			                    {
			                    	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4]+"-"+scodeparts[5]+"-"+scodeparts[6];
			                    }
			                    else if(scodeparts.length==7)
			                    {
			                    	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4]+"-"+scodeparts[5];
			                    }
			                    else if(scodeparts.length==6)
			                    {
			                    	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4];
			                    }      
			                    else if(scodeparts.length==5)
			                    {
			                    	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3];
			                    }			                    
			                    else
			                    {
			                    	sdcode=scode;
			                    }
			                    
			                    // is_complete is optional; without it sedit is stored as an empty
			                    // string.
			                    String nimsi = "";
		 			            
			                    if(jsonRollbook.getJSONObject(i).has("is_complete")){
			                    	nimsi=jsonRollbook.getJSONObject(i).getString("is_complete");
			                    }
			                    			 			                    
								// Rows from this list are tagged rollbook in sgubun and store the
								// shortened code in sdcode.
								db2.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,\"rollbook\",?,?);", new Object[]{
               	               		jsonRollbook.getJSONObject(i).getString("sugang_info_num"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_code"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_name"),
               	               		jsonRollbook.getJSONObject(i).getString("professor_id"),
               	               		jsonRollbook.getJSONObject(i).getString("professor_name"),
               	               		jsonRollbook.getJSONObject(i).getString("class_room"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_week"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_starttime"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_endtime"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_startdate"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_enddate"),
               	               		jsonRollbook.getJSONObject(i).getString("sugang_class"),
               	               		sdcode,
               	               		nimsi});
						            }
		       				 	
			                    // Season rows are tagged with the list name, keep the full code in
			                    // sdcode and leave sedit unset.
			                    int k11=jsonSeason.length();
			                    for (int  i = 0; i < k11; i++) 
			                    {		
			                    	String scode=jsonSeason.getJSONObject(i).getString("sugang_code");
								    				                    
									db2.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoList\",?);", new Object[]{
		               	               		jsonSeason.getJSONObject(i).getString("sugang_info_num"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_code"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_name"),
		               	               		jsonSeason.getJSONObject(i).getString("professor_id"),
		               	               		jsonSeason.getJSONObject(i).getString("professor_name"),
		               	               		jsonSeason.getJSONObject(i).getString("class_room"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_week"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_starttime"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_endtime"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_startdate"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_enddate"),
		               	               		jsonSeason.getJSONObject(i).getString("sugang_class"),
		               	               		scode});
		       				 	}	

			       				// Same layout as the season list, tagged with this list's name so
			       				// the two can be told apart in roll_book_subject.
			       				int k12=jsonSeasonForProAndStu.length();
			                    for (int  i = 0; i < k12; i++) 
			                    {		
			                    	String scode=jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_code");
								    				                    
									db2.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoListForProAndStu\",?);", new Object[]{
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_info_num"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_code"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_name"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("professor_id"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("professor_name"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("class_room"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_week"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_starttime"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_endtime"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_startdate"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_enddate"),
		               	               		jsonSeasonForProAndStu.getJSONObject(i).getString("sugang_class"),
		               	               		scode});
		       				 	}									
	                    	}
	                    	
							 c2.close();
				             db2.close();	
				             
							// The package is read again so packname is known before getpsdata,
							// which ends this screen through newversion or finish.
							PackageInfo pInfo=null;
							
						    try 
						    {
						    	pInfo=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
						    } 
						    catch (NameNotFoundException e) 
						    {
						    	Log.e("error5",e.getMessage());
						    }
						    
						    if(pInfo!=null)
						    {	
						    	 oldversion=pInfo.versionName;
						    	 packname=pInfo.packageName;
						    	 getpsdata();	
						    }
	                     }
	                 } 
	                 catch (JSONException e)
	                 {             
		            	 Log.e("dev",e.getMessage());
	                 }
	                 catch (UnsupportedEncodingException e)
	                 {           
	                	 Log.e("error6",e.getMessage());
	                 }
	             }
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] response, Throwable error)
				{
				} 
	          });

         }
         });
                 
         // Only a mac_id with at least 4 colons that is not the fixed value is written to
         // xid_log3. Example: AA:BB:CC:DD:EE:FF has 5 colons and is saved; Android has none and is
         // skipped.
         if(Xidstory_main.mac_id!=null)
         {
        	 int bo=0;
        	 for(int i=0;i<Xidstory_main.mac_id.length();i++)
        	 {
        		 if(Xidstory_main.mac_id.substring(i, i+1).equals(":"))
        		 {
        			 bo++;
        		 }
        	 }      	 
        	
       		 try{
       			if(bo<4||Xidstory_main.mac_id.equals("02:00:00:00:00:00")){}
       			else
       			{
		    		// xid_log3 is dropped and recreated so it always holds a single row, which is
		    		// what the first-row reads in the login routes rely on.
		    		SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 	      		
		    		db3.execSQL("drop table if exists xid_log3");	      	
		 			db3.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		 			db3.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{String.valueOf(Xidstory_main.mac_id), String.valueOf(Xidstory_main.mac_name)});
		 			db3.close();
       			}
          		}
          		catch(Exception e)
          		{
          			Log.e("error",e.getMessage());
          		}     		 
         }

 		// The first time, moptions gets an autooff row with value 1 and Xidstory_main.autooff is
 		// not set here. On later starts the first row's ovalue is copied to Xidstory_main.autooff.
 		SQLiteDatabase db23 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
 		db23.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");            	             
		Cursor c3 = db23.rawQuery("select * from moptions", null);
		c3.moveToFirst();    
		
		if(c3.getCount()==0)
		{
			db23.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
		}
		else
		{
			Xidstory_main.autooff=c3.getString(1);
		}
		c3.close();  
		db23.close();          

		// sign may start SignActivity on top of this one after the permission requests have been
		// issued.
		checkPermission();
		sign();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
		super.onActivityResult(requestCode, resultCode, intent);			
		
		if(resultCode==RESULT_CANCELED&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
		{
			ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
	   	}
	}	    

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Sends the task to the background, finishes and kills the process, so every static value here
     * and in Xidstory_main is lost and the next launch starts fresh.
     */
    @Override
    public void onBackPressed() 
    {
    	moveTaskToBack(true);
    	finish();
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Applies on Android 6 and later. If fine location is denied, it requests fine and coarse
     * location and nothing else on this pass. With it granted, Android 10 and later also ask for
     * background location, and Android 12 and later ask for each Bluetooth permission in a
     * separate request. Every request uses code 99.
     */
    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_DENIED)
            {
                Log.e("check1","권한없음");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 
            {            		
            		if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
           	            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
            	     }            		
            	
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    	 
                    	 if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)==PackageManager.PERMISSION_DENIED){
                             requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
                         }            		 
                    	 if(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)==PackageManager.PERMISSION_DENIED){
                             requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
                         }
                    	 if(checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE)==PackageManager.PERMISSION_DENIED){
                             requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
                         }                    	 
                     }
            }
            else if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                 // This branch runs only below Android 10 with location already granted; a device
                 // without Bluetooth LE gets a fixed message and the screen closes.
                 toastshow("비콘지원안함");
                 finish();
            }
        }
    }   	

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {

        // Only codes 95 to 99 are handled; checkPermission always uses 99.
        if(requestCode < 95 || requestCode > 99){
            return;
        }
        // Only the first permission in the result decides. A grant resets pchk1 to pchk5; a denial
        // opens CALLDialog once, while pchk is 0.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.e("check", Integer.toString(requestCode) + "권한허용");
            pchk1 = 0;
            pchk2 = 0;
            pchk3 = 0;
            pchk4 = 0;
            pchk5 = 0;
        }
        else {
            Log.e("check", Integer.toString(requestCode) + "권한거부");
            if(pchk == 0) {
                pchk = 1;
                CALLDialog(requestCode);
            }
        }
    }

    /**
     * Builds a dialog that sends the user to this app's system settings page, choosing its text
     * from the request code.
     */
    public void CALLDialog(int requestCode)
    {
    	PackageInfo pInfo=null;
    	String pack="";
    	try 
    	{
    		pInfo=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
    	} 
    	catch (NameNotFoundException e) 
    	{    	
    	}    
    	
    	// If the package lookup fails, pack stays empty and the settings intent carries an empty
    	// package.
    	if(pInfo!=null){pack=pInfo.packageName;}
    	final String finalPackageName = pack;

    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("앱 권한");
        // Codes 95 and 96 get the location text. Every other code, including the 99 used by
        // checkPermission, gets the nearby-devices text.
        if(requestCode == 95 || requestCode == 96) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " +  getText(R.string.app_name).toString() +"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        } else {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " +  getText(R.string.app_name).toString() +"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
        }       
        // Opens the app details screen and resets pchk so the next denial can show this dialog
        // again.
        builder.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + finalPackageName));
                startActivity(intent);

                pchk = 0;
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;

                dialog.cancel();
            }
        });
        // Cancel leaves the app entirely: the task goes back, the activity finishes and the
        // process is killed.
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());                
            }
        });

        ad = builder.create();
        ad.show();
    }    
    
	/**
	 * Every resume refills the form and runs the privacy check. If a mode extra is present and
	 * both fields are filled, it also logs in without a tap.
	 */
	@Override  
	public void onResume() 
    {  
        super.onResume();  
        
     	Settings.System.getString(getContentResolver(), "bluetooth_discoverability_timeout");

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
		db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");		
		Cursor c1 = db.rawQuery("select * from xid_log2", null);
			     		
		c1.moveToFirst();
		
		// The loop visits every row and the last one wins; after a login xid_log2 holds one row,
		// so that row fills the fields.
		for (int i1 = 0; i1 < c1.getCount(); i1++) 
		{            		
			idedit.setText(c1.getString(1));
			// The stored password was URL-encoded when saved, so it is decoded before being shown.
			passedit.setText(URLDecoder.decode(c1.getString(2)));				
      		c1.moveToNext();		      		
	  	}
			     		
		c1.close();
		db.close();		
     		
       	// pri runs only while priv is not 1. When it finds no privacy row it sets priv to 1, so
       	// the check below returns at once and nothing else on this resume runs.
       	if(priv!=1){pri();}

     	if(priv==1)
     	{
     		Log.e("dev", "priv");return;
     	}
    			 
         String idtext=idedit.getText().toString();
         
         // Automatic login needs an id and password in the fields and an intent extras bundle; the
         // mode extra chooses the route.
         if(!idtext.equals("")&&!passedit.getText().toString().equals(""))	
         {
	        	 Bundle bundle = getIntent().getExtras();
	             
	             if(bundle!=null)
	             {
	            	String savetext = bundle.getString("mode");
	            	 
	            	 // prelogin signs in without the spinner and returns a result to the caller.
	            	 if(savetext.equals("prelogin"))
	         	    {
	            		 prelogin();
	         	    }            	 
	         	     else if(savetext.equals("auto"))
	         	     {                                                  
		        		 // auto runs the full login of the button route, with the spinner shown,
		        		 // without waiting for a tap.
		        		 if(no_internet()){super.onResume();return;}
	        			 
		        		 showDialog(DEFAULT_PROGRESS_BAR); 		       
		    			      
					         final String idstr=idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");					             
					             
						     String urlStr=Xidstory_main.MainURL(getApplicationContext(), idstr)+"rb_login.php";
					         
					         // Here the password loses spaces and double quotes, as the id does.
					         final String passstr=passedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");	
					         
					         final String destr=Xidstory_main.did;		             
					
					         if(destr==null)
					         {
								 toastshow(getText(R.string.all_message21).toString());
								 return;	            	 
					         }						
					         
				     		// Same first-row read of xid_log3 as the button route.
				     		try{
				     			SQLiteDatabase db0 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
				     			db0.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
				     			Cursor c0 = db0.rawQuery("select * from xid_log3", null);
				     			c0.moveToFirst();   
				     			if(c0.getCount()!=0)
				     			{ 
				     				Xidstory_main.mac_id=c0.getString(1);
				     				Xidstory_main.mac_name=c0.getString(2);
				     				Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);
				     			}
					     		
					     		c0.close();
					     		db0.close();				         			 
				     		}
				     		catch(Exception e)
				     		{
				     			Log.e("error",e.getMessage());
				     		}
					         
				     		Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);
	        				
				     		// Same rule as the button route: a generic or empty mac_id is sent as
				     		// Android, with the id as the name.
				     		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))
				     		{	
				     			Xidstory_main.mac_name=idstr;				     			
				     			Xidstory_main.mac_id="Android";
				     		}				     		
				                 
						       org.json.JSONObject json=new org.json.JSONObject();   		
							      
						       try
						         {
							       	     json.put("duser_id", idstr);
							       	     json.put("duser_pw", URLEncoder.encode(passstr,"UTF-8"));	
							       	     
											if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("sampleuser"))
											{
												json.put("device_id", "");
								            	json.put("device_gubun", "pc");               		
											}
											else
											{
												json.put("device_id", destr);
									         	json.put("device_gubun", "Android");            		
											}
							    	    	json.put("mac_id", Xidstory_main.mac_id);            			
							    		    json.put("receive", oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);
							    	    	
							    		    String dname="";
							    		    if(Xidstory_main.mac_name!=null)
							    		    {
												dname = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
							    		    }
											
											if(dname.length()>40)
											{
												dname=dname.substring(1, 40); 
											}
											json.put("mac_name", dname);		
								 }
					                 catch (org.json.JSONException e) {Log.e("error7",e.getMessage());}
					                 catch (java.io.UnsupportedEncodingException e) {Log.e("error8",e.getMessage());}		                 
						       
									String keystr="";
									try 
									{
										keystr=shinc.sencrypt(json.toString());
									} 
									catch (UnsupportedEncodingException e1) 
									{
										Log.e("error9", e1.getMessage());
									}
					        	 
				               RequestParams params = new RequestParams();
				               params.put("key",keystr);
				               
				               // No timeout is set on this client, so the library default applies.
				               AsyncHttpClient client = new AsyncHttpClient();

								try
								{
							       	Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
							       	client.setCookieStore(Xidstory_main.myCookieStoremain);
								}
								catch(Exception e)
								{
									Log.e("dev",e.getMessage());
								}

							 client.setUserAgent(Xidstory_main.useragentstr);                 		        	   
				             client.post(urlStr, params, new AsyncHttpResponseHandler()        		
				             {                     		
				            	// A failed post closes the spinner and shows the generic message;
				            	// the activity stays open with the fields filled.
				            	@Override
				 				public void onFailure(int statusCode, Header[] headers,
				 						byte[] response, Throwable error)
				            	{//오류
				         	         dlgProgress.dismiss();	             	
				        	         removeDialog(DEFAULT_PROGRESS_BAR);	  		 						
				            	    toastshow(getText(R.string.all_message1).toString());		
				 				} 				        	   

				                 @Override
				                 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)        						
				                 {                     			
				 	         		 // Same close-then-remove of the spinner as the button route,
				 	         		 // so a later showDialog builds a new one.
				 	         		 dlgProgress.dismiss();		             	
				 	         		 removeDialog(DEFAULT_PROGRESS_BAR);	
				                	   
				         	         String xstr="";

				         	         if(responseBody!=null)
				         	         {
				         	        	try 
				         	         	{
				         	        		 xstr=new String(responseBody);
											xstr=shinc.sdecrypt(xstr);
										} 
				         	        	catch (UnsupportedEncodingException e1) 
				         				{				
											Log.e("error8", e1.getMessage());
											xstr="";
										}
				         	         }
  
						                 if(xstr.equals("")){toastshow(getText(R.string.all_message1).toString());}
							                 Log.e("login",xstr);
						                 
						                 try
						                 {                 	                            
							                 JSONObject json = new JSONObject(xstr); 		//getting the base node
							                 JSONObject json1 = json.getJSONObject("xidedu");
							                 String s1=json1.getString("xmsg");
							                
						                     // PsOk only sets psokchk and shows its message;
						                     // NoUser and NoIdPass return at once.
						                     if(s1.equals("PsOk"))
						                     {
						                    	 Xidstory_main.psokchk="1";
						                    	 toastshow(getText(R.string.all_message35).toString());
						                     }
						                     else if(s1.equals("NoUser"))
										     {
										   	  toastshow(getText(R.string.all_message22).toString());
										   	  return;
										     }                  
						                     else if(s1.equals("NoIdPass"))
										     {
										   	  toastshow(getText(R.string.all_message22).toString());
										   	  return;
										     }                      	  
							                 
							                 // Mostly the same work as the button route, with four
							                 // differences. Statics are set before the tables, and
							                 // roll_book_user2 is dropped and recreated empty.
							                 // hnoticedbs1 is not cleared when the user changes,
							                 // and only two course lists are read.
							                 if(s1.equals("Ok"))
							                 {
							                	 Xidstory_main.psokchk="0";
							                	 
							                	 JSONObject jsonUser = json.getJSONObject("xuser");
							 	                 String uname=jsonUser.getString("USER_NM");
							 	                 
							 	                 JSONObject jsonDevice = jsonUser.getJSONObject("device_Info");
							 	                 String macid=jsonDevice.getString("mac_id");
							 	                 
							                	 Log.e("savemac",Xidstory_main.mac_id+" : "+macid);
							 	                 
							 	                 if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")))
							 	                 {
								                    if(!macid.equals("02:00:00:00:00:00")&&!macid.equals("Android"))
								                    {
												        Xidstory_main.mac_id=macid;
	
			                        					SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						                    			db2.execSQL("drop table if exists xid_log3");
						                    			db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
						                    			db2.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{String.valueOf(Xidstory_main.mac_id), String.valueOf(Xidstory_main.mac_name)});
						                    			db2.close();

								                    	Log.e("savemac",Xidstory_main.mac_id+" : "+macid);								                    	
								                    }
							 					}
							 	                 
										         // Same CLSF1_NM to studentgubun mapping as the
										         // button route.
										         String rdclass1=jsonUser.getString("CLSF1_NM");
									        	 String uposition=jsonUser.getString("DEPT_NM");                  	
									        	 newversion1=jsonUser.getString("android_version");

							                	if(rdclass1.equals("직원"))
							                	{
							                		Xidstory_main.studentgubun=0;
							                	}
							                	else if(rdclass1.equals("교수"))
							                	{
							                		Xidstory_main.studentgubun=2;
							                	}
							                	else if(rdclass1.equals("테스트"))
					                	    	{
					                	    		Xidstory_main.studentgubun=9;
					                	    	} 
							                	else 
							                	{
							                		Xidstory_main.studentgubun=1;
							                	}
							                	
							                	 // xidid is overwritten before any table work, so
							                	 // unlike the button route there is no comparison
							                	 // with the previous user here.
							                	 Xidstory_main.xidid=idstr;
							 					 Xidstory_main.xidname=uname;
							 					 Xidstory_main.xidpass=passstr;
							 					 Xidstory_main.xiddeptnm=uposition;
							 					 Xidstory_main.groupmodi=1;	   
							 					
									                     String muser_num=jsonDevice.getString("muser_num");							                     
									                     							 	
								                    	 // muser_num_info again ends up with a single row for
								                    	 // this login.
								                    	 SQLiteDatabase mdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
 										               mdb.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
								                        mdb.execSQL("drop table if exists muser_num_info;");                             
								                        mdb.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");				                    
								                        String numstr="insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
								                        Log.e("numstr",numstr);						                     
								                        mdb.execSQL(numstr, new Object[]{idstr, muser_num, Integer.toString(Xidstory_main.studentgubun)});
								                        mdb.close();					                        

									                     // Same set of dropped tables as the button route,
									                     // plus roll_book_user2 below.
									                     SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
								                    	 db2.execSQL("drop table if exists xid_log2");
								                    	 db2.execSQL("drop table if exists xid_mgroup");
								                    	 db2.execSQL("drop table if exists xid_sosok");
								                    	 db2.execSQL("drop table if exists roll_book_subject");
								                    	 db2.execSQL("drop table if exists classtime2");
					                     
									                     db2.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");	                    	 
									                     db2.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
					                     
									                     db2.execSQL("drop table if exists iam");
									                     db2.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");			                    	 
									                    	 
									                     // roll_book_user2 is emptied here, while the button
									                     // route only creates it if missing.
									                     db2.execSQL("drop table if exists roll_book_user2");
							                    	 	 db2.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");	                    	 
				
							 		                     db2.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");															                    	
									                     db2.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");	                    
					              	                     db2.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
									                     // roll_book_edit is created before the semester
									                     // block, so the select in the edit loop finds the
									                     // table.
									                     db2.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");	   		                          
									                     db2.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");	                    	                     
									                     
									                     db2.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
										                 
										                     // Cookies and main values go to XidPreference the
										                     // same way as in the button route.
										                     XidPreference pref = new XidPreference(getApplicationContext());
										                     
										                     for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
										                     {
										                    	 pref.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName(),Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath());
											                         Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i1).getName());
										                     }
										                     pref.put_main_value(idstr, URLEncoder.encode(passstr,"UTF-8"), uname, destr, Integer.toString(Xidstory_main.studentgubun), uposition, Xidstory_main.mac_id, Xidstory_main.mac_name);

							                    		db2.execSQL("drop table if exists XID_COOKIE");
							                      		db2.execSQL("create table if not exists XID_COOKIE(sun INTEGER PRIMARY KEY AUTOINCREMENT,cname TEXT,cvalue TEXT,cdomain TEXT,cpath TEXT);");
							                      		
							                      		for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
							                    		{
							                      			db2.execSQL("insert into XID_COOKIE(cname,cvalue,cdomain,cpath) values(?,?,?,?);", new Object[]{
							                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName()),
							                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue()),
							                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain()),
							                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath())});
								                        }		                    			 
								
									                     // iam and xid_log2 each get one row for the
									                     // signed-in user; xid_log2 is what the next onResume
									                     // reads back.
									                     db2.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");", new Object[]{
									                    			 idstr,
									                    			 uname,
									                    			 destr});
									                     
									                     db2.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);", new Object[]{
								                    			 idstr,
								                    			 URLEncoder.encode(passstr,"UTF-8"),
								                    			 uname,
								                    			 destr,
								                    			 Integer.toString(Xidstory_main.studentgubun)});
	                     
					                    		 Cursor c2 = db2.rawQuery("select * from xid_push", null);
					                               
											 		c2.moveToFirst();
											 						
											 		// Defaults are added only when xid_push is empty.
											 		if(c2.getCount()==0)
											 		{
						 								db2.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
						 		                    	db2.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
						 		                    	db2.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");	 									
				                    		 		}                     		                     		 
								
								                    	 // A missing rollbooksang throws and skips the rest,
								                    	 // including getpsdata.
								                    	 JSONObject jsonSemester = json.getJSONObject("rollbooksang"); 
								                    	
								                    	 Log.e("rgsang","start");
								                    	 if(jsonSemester!=null)
								                    	 {
								                    		 Log.e("rgsang","null아님");
								                    		 Xidstory_main.hyear=jsonSemester.getString("sugang_year");    
								                    		 String hsemester=jsonSemester.getString("sugang_semester");   
								                    		 String hsemester1=jsonSemester.getString("sugang_semester_num"); 
								                    		 Xidstory_main.hsemester=hsemester;
								                    		 
								                    		 // Same extraction of the two-digit code as the
								                    		 // button route; for example, 202420 gives 20.
								                    		 if(hsemester1.length()>5)
								                    		 {
								                    			 hsemester=hsemester1.substring(4,6);
								                    		 }
								                    		 
								                    		 if(hsemester!=null)
								                    		 {
									                    	 if(hsemester.equals("1")||hsemester.equals("10"))
									                    	 {
									                    		 Xidstory_main.hsemester="1";
									                    	 }
									                    	 else if(hsemester.equals("15"))
									                    	 {
									                    		 Xidstory_main.hsemester="여름계절";
									                    	 }
									                    	 else if(hsemester.equals("2")||hsemester.equals("20"))
									                    	 {
									                    		 Xidstory_main.hsemester="2";
									                    	 } 
									                    	 else if(hsemester.equals("25"))
									                    	 {
									                    		 Xidstory_main.hsemester="겨울계절";
									                    	 }
								                    		 }
								                    		 else
								                    		 {
									                    		 Xidstory_main.hsemester="1";	                    			 
								                    		 }

								                    		 JSONArray jsonEdit=jsonSemester.getJSONArray("currentModifyDateDBList");
								                    		 int k2 = jsonEdit.length();

										                	 // m_edit is replaced and filled with the entries for
										                	 // the current semester only.
										                	 Xidstory_main.m_edit= new ArrayList<EditRuleClass>(1);
								                    		 for (int i = 0; i < k2; i++)      		 
								                    		 {	 	                                 
								                    			 String hsemester22=jsonEdit.getJSONObject(i).getString("sugang_semester_num");
								                    			 String semesterDate=jsonEdit.getJSONObject(i).getString("current_modify_date_num");
								                    			 String sstart=jsonEdit.getJSONObject(i).getString("modify_start_date");
								                    			 String send=jsonEdit.getJSONObject(i).getString("modify_end_date");
								                    			 
								                    			 String sstart1=jsonEdit.getJSONObject(i).getString("modify_sugang_start_date");
								                    			 String send1=jsonEdit.getJSONObject(i).getString("modify_sugang_end_date");
								                    			 
								                    			 if(sstart.length()>8)
								                    			 {
								                    				 sstart=sstart.substring(0, 8);
								                    			 }
								                    			 if(send.length()>8)
								                    			 {
								                    				 send=send.substring(0, 8);
								                    			 }
								                    			 
								                    			 if(sstart1.length()>8)
								                    			 {
								                    				 sstart1=sstart1.substring(0, 8);
								                    			 }
								                    			 if(send1.length()>8)
								                    			 {
								                    				 send1=send1.substring(0, 8);
								                    			 }                    			                       			
								                    			 
								                    			 if(hsemester1.equals(hsemester22))
								                    			 {              				
								                    				 EditRuleClass rc=new EditRuleClass(hsemester22,semesterDate,sstart,send,sstart1,send1);	 
								                    				 Xidstory_main.m_edit.add(rc);
								                     		         // Insert or update keyed by semester number and
								                     		         // current_modify_date_num, as in the button route.
								                     		         Cursor c21 = db2.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?", new String[]{hsemester22, semesterDate});
							                    		                     		              		    
								                    		         c21.moveToFirst();
								                    		         if(c21.getCount()==0)
								                    		         {
									                    				 db2.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);", new Object[]{
												                    						hsemester22,
												                    		            	semesterDate,
												                    		            	sstart,
												                    		            	send,
												                    		            	sstart1,
												                    		            	send1});
								                    		         }
								                    		         else
								                    		         {
								                    		           	 db2.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
								                     						 new Object[]{sstart, send, sstart1, send1, hsemester22, semesterDate});
								                    		         }		                    		         
								                    		         c21.close();
								                    			 }
								                    		 }
								                    	 }             	             	 
								                    	 
								                    	 // Only rollbook and seasonSugangInfoList are stored
								                    	 // on this route; seasonSugangInfoListForProAndStu is
								                    	 // not read.
								                    	 if(Xidstory_main.studentgubun!=0)
								                    	 {
								                    		 			JSONArray jsonRollbook = json.getJSONArray("rollbook");
								                    		 			JSONArray jsonSeason = json.getJSONArray("seasonSugangInfoList");

								                    		 			int k=jsonRollbook.length();

									             		                for (int  i = 0; i < k; i++) 
									                         			{	 	                                 
									                    			        String scode=jsonRollbook.getJSONObject(i).getString("sugang_code");
									                    			        
									                    			        // Same shortening rule: codes with 5 to 8
									                    			        // dash-separated parts lose the last part, and any
									                    			        // other count keeps the whole code.
									                    			        String [] scodeparts=scode.split("-");
									                    			        
									                    			        String sdcode="";
									                    			        
									                    			        if(scodeparts.length==8)
									                    			        {
									                    			        	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4]+"-"+scodeparts[5]+"-"+scodeparts[6];
									                    			        }
									                    			        else if(scodeparts.length==7)
									                    			        {
									                    			        	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4]+"-"+scodeparts[5];
									                    			        }
									                    			        else if(scodeparts.length==6)
									                    			        {
									                    			        	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3]+"-"+scodeparts[4];
									                    			        }
									                    			        else if(scodeparts.length==5)
									                    			        {
									                    			        	sdcode=scodeparts[0]+"-"+scodeparts[1]+"-"+scodeparts[2]+"-"+scodeparts[3];
									                    			        }			                    			        
									                    			        else
									                    			        {
									                    			        	sdcode=scode;
									                    			        }
											                    			 
													                    	String nimsi = "";
													 			            
													                    if(jsonRollbook.getJSONObject(i).has("is_complete")){
														                    	nimsi=jsonRollbook.getJSONObject(i).getString("is_complete");
														                    }           

													                    // The statement and its arguments are held in
													                    // variables so the statement can be logged before it
													                    // runs.
													                    String subjectSql="insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,\"rollbook\",?,?);";
													                    Object[] subjectArgs=new Object[]{
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_info_num"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_code"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_name"),
									                    		               	jsonRollbook.getJSONObject(i).getString("professor_id"),
									                    		               	jsonRollbook.getJSONObject(i).getString("professor_name"),
									                    		               	jsonRollbook.getJSONObject(i).getString("class_room"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_week"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_starttime"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_endtime"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_startdate"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_enddate"),
									                    		               	jsonRollbook.getJSONObject(i).getString("sugang_class"),
									                    		               	sdcode,
										                    		               	nimsi};
													                    Log.e("dev", subjectSql);
													                    db2.execSQL(subjectSql, subjectArgs);
									                    			} 

									             		                // jsonSeason.length() is evaluated on each pass; the
									             		                // array does not change inside the loop.
									             		                for (int  i = 0; i < jsonSeason.length(); i++) 
									                         			{	 	                                 
									                    			        String scode=jsonSeason.getJSONObject(i).getString("sugang_code");
								                    			        								                    			 
											                    			 db2.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,\"seasonSugangInfoList\",?);", new Object[]{
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_info_num"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_code"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_name"),
											                    		               		jsonSeason.getJSONObject(i).getString("professor_id"),
											                    		               		jsonSeason.getJSONObject(i).getString("professor_name"),
											                    		               		jsonSeason.getJSONObject(i).getString("class_room"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_week"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_starttime"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_endtime"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_startdate"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_enddate"),
											                    		               		jsonSeason.getJSONObject(i).getString("sugang_class"),
											                    		               		scode});
									                    			} 									             		                								                    		            	
								                    	 }

											                    // c2 and db2 are closed only after all inserts.
											                    c2.close();
											                    db2.close();

									                            // As in the button route, packname is read before
									                            // getpsdata decides between update and finish.
									                            PackageInfo pInfo=null;
												           	    try 
												           	    {
												           	    	pInfo=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);												           	    	
												           	    } 
												           	    catch (NameNotFoundException e) 
												           	    {	
												           	    	Log.e("error10",e.getMessage());
												           	    }												           	    
												           	    if(pInfo!=null)
												           	    {						           		
												           		    oldversion=pInfo.versionName;
												           		    packname=pInfo.packageName;
												           		    getpsdata();
									                            }			
							                     }
						                     } 
						                     catch (JSONException e)
						                     {
												Log.e("dev1",e.getMessage());
						                     }
							                 catch (UnsupportedEncodingException e)
							                 {
								            	Log.e("error11",e.getMessage());
							                 }
					                 }
				             });
			       }
             }           
         }                  
    }
    
    /**
     * Checks the sign table and starts SignActivity on top of this one when it has no rows. This
     * method never writes to sign, so SignActivity is started on each call while the table stays
     * empty.
     */
    public void sign()
    {    	
 		SQLiteDatabase db5 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);        	
 		db5.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");             		
 		Cursor c4 = db5.rawQuery("select * from sign", null);
 				
 		boolean notSigned=false;
 		
 		if(c4.getCount()==0){			notSigned=true;		}
 		
 		c4.close();                			
 		db5.close();                			
    	
 		if(notSigned==true)
 		{
 			Intent intentl = new Intent(getApplicationContext(), SignActivity.class);				
        	startActivity(intentl);	
 		}
    }    
    
    /**
     * Shows the privacy notice when the privacy table is empty and hides the id, password and
     * button until the notice is accepted.
     */
    public void pri()
    {
     	SQLiteDatabase db4 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);        	
     	db4.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");             		
     	// Any row at all counts as accepted; its content is not checked.
     	Cursor c4 = db4.rawQuery("select * from privacy", null);
     				
     	boolean notAgreed=false;
     		
     	// the login form stays hidden until the privacy notice has been accepted
     	if(c4.getCount()==0){notAgreed=true;priv=1;idedit.setVisibility(View.GONE);passedit.setVisibility(View.GONE);loginbutton.setVisibility(View.GONE);}
     	else {notAgreed=false;priv=0;}
     		
     	c4.close();                			
     	db4.close();                			
     	
	    if(notAgreed==true)
     	{        		    	                     			
     	    // The notice text comes from a string resource. Accepting shows the form, writes an ok
     	    // row and sets priv to 0.
     	    String privacystr = getText(R.string.pstring).toString();                   	    
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(getText(R.string.login_string4).toString())
                .setMessage(privacystr)                
                .setIcon(R.drawable.icon)

                .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {      
                    	idedit.setVisibility(View.VISIBLE);passedit.setVisibility(View.VISIBLE);loginbutton.setVisibility(View.VISIBLE);
                 		SQLiteDatabase db5 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);        	
                 		db5.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");             		
                 		db5.execSQL("insert into privacy(privacy) values(\"ok\")");
                 		db5.close();
                 		// This does not rerun onResume, so an automatic login waits for the next
                 		// resume.
                 		priv=0;
                    }
                })
                
                .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                    	// Declining only finishes; no row is written, so the notice appears again
                    	// next time.
                    	finish();
                    }
                })                
                
                .show();
     	}		
    }        
    
    /**
     * Runs after a successful login. When the PushSms string is not Y, it only compares versions.
     * Otherwise it first posts to psuserlist, stores the profile and notices, and compares
     * versions in the reply handler; either way the screen ends through newversion or finish.
     */
    public void getpsdata()
    {   
        if(!getText(R.string.PushSms).equals("Y"))
        {            	
	            // A missing android_version counts as 1.0. Example: oldversion 1.5 against
	            // newversion1 1.6 opens newversion, while 1.6 against 1.6 finishes the activity.
	            if(newversion1==null||newversion1.equals("")){newversion1="1.0";}
	
	           	 if(Double.parseDouble(oldversion)<Double.parseDouble(newversion1))
	           	 {
	           		 newversion(packname);
	           	 }     
	           	 else
	           	 {
	           		finish();
	           	 }	
        }
        else
        {
        	 // The address is the psurl string resource followed by psuserlist; the credentials
        	 // come from the statics set by the login handlers.
        	 String urlStr1=this.getResources().getString(R.string.psurl)+"psuserlist";   
        	 
        	 final String idstr=Xidstory_main.xidid;
             // xidpass holds the password as typed, not URL-encoded, and it is sent that way in
             // user_pass.
             final String passstr=Xidstory_main.xidpass;		                 
             final String destr=Xidstory_main.did;		             		             

		     org.json.JSONObject json=new org.json.JSONObject();   		
		     org.json.JSONObject json1=new org.json.JSONObject();   		
		      
		     try
		     {
			       	json.put("user_id", idstr);				         
			       	json.put("user_pass", passstr);			         
					if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("sampleuser"))
					{
						json.put("device_id", "");
						json.put("device_gubun", "pc");               		
					}
					else
					{
						json.put("device_id", destr);
			         	json.put("device_gubun","Android");            		
					}
					
					// The fields are wrapped in an xidps object, and the whole wrapper goes
					// through sencrypt.
					json1.put("xidps",json);
			 }			 
			 catch (org.json.JSONException e) {Log.e("error12",e.getMessage());}

		     String keystr="";
		     
				try 
				{
					keystr=shinc.sencrypt(json1.toString());
				} 
				catch (UnsupportedEncodingException e1) 
				{
					Log.e("error13", e1.getMessage());
				}

		     RequestParams params = new RequestParams();

		     // Unlike the login posts, the value is sent as a field named param, and no cookie
		     // store is attached to this client.
		     params.put("param",keystr);
		     
		     AsyncHttpClient client1 = new AsyncHttpClient();
			 client1.setUserAgent(Xidstory_main.useragentstr);
			 
		     client1.post(urlStr1, params, new AsyncHttpResponseHandler()
             {
            	 @Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] response, Throwable error)
            	 {
		    		  // A failed post shows the generic message and finishes without the version
		    		  // check.
		    		  toastshow(getText(R.string.all_message1).toString());
		    		  finish();		    		  
				  } 
            	
            	 // onFinish runs after either onSuccess or onFailure and only logs.
            	 @Override
            	 public void onFinish() {
		 				 Log.e("dev","FINISH");		 
				 }
            	 
		           @Override
		                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 				        	   
		                {	
		            	  String xstr="";
		            	  
			         	  if(responseBody!=null)
			         	  {
				         		try 
				         		 {
										xstr=new String(responseBody);
										// This reply is decoded with sdecryptutf rather than
										// sdecrypt; an empty result leads to a JSONException
										// below.
										xstr=shinc.sdecryptutf(xstr);
								} 
								catch (UnsupportedEncodingException e1) 
								{
									Log.e("error13", e1.getMessage());
									xstr="";
								}   
			         	  }
			         	  
			 	          if(xstr.equals("")){toastshow(getText(R.string.all_message1).toString());}
		                 
		             	 Log.e("ps",xstr);            	   

		                 try
		                 {
	                    	 JSONObject json10 = new JSONObject(xstr);  
	                    	 json10=json10.getJSONObject("xidps");
		                	  
	                     	 // Only status 200 updates data. Other statuses and JSON parse errors
	                     	 // still reach the version check after the catch blocks.
	                     	 if(json10.getString("status").equals("200"))
	                     	 {
		                    	 SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);               			 	
		                    	 db1.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");               	 
	                    		
		                		 JSONObject json2= json10.getJSONObject("resultObject"); 	                		 
		                		 String usernm=json2.getString("name");
		                		 String sosoknm=json2.getString("sosok_nm");	                		 
		                		 
		                		 String usersgubun=json2.getString("user_gubun");
			
				                   // studentgubun is rebuilt from user_gubun only after a PsOk
				                   // login set psokchk to 1; after Ok, the value from CLSF1_NM
				                   // stays. One fixed name gives 0, two others give 2, and
				                   // anything else gives 1.
				                   if(Xidstory_main.psokchk.equals("1"))
				                   {
						            	if(usersgubun.equals("직원"))
						            	{
						            		Xidstory_main.studentgubun=0;
						            	}
						            	else if(usersgubun.equals("교수")||usersgubun.equals("교원"))
						            	{
						            		Xidstory_main.studentgubun=2;
						            	}
						            	else
						            	{
						            		Xidstory_main.studentgubun=1;
						            	}	 					
				                   }
				 		
				 					Xidstory_main.xidname=usernm;
				 					Xidstory_main.xiddeptnm=sosoknm;
				 					Xidstory_main.groupmodi=1;		                 					
				            		            		            		 
	                    			// These three are reset to empty on every successful fetch.
	                    			Xidstory_main.ipyear="";
	                    			Xidstory_main.ipmonth="";
	                    			Xidstory_main.ipday="";	                                	    

									Xidstory_main.xidtelno=json2.getString("phone_no");
									
				                    // The arguments are built before xid_log2 is dropped. The new
				                    // row replaces the one the login handler wrote, now with the
				                    // name from this reply.
				                    String xidLogSql="insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);";
				                    Object[] xidLogArgs=new Object[]{
				        			 String.valueOf(idstr),
				        			 URLEncoder.encode(passstr,"UTF-8"),
				        			 usernm,
				        			 String.valueOf(destr),
				        			 Integer.toString(Xidstory_main.studentgubun)};
				                    db1.execSQL("drop table if exists xid_log2");		                    	 
				                    db1.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
				                    db1.execSQL(xidLogSql, xidLogArgs);
	                            		 
				                    JSONArray json2result4= json10.getJSONArray("resultList"); 
				                    int count4 = json2result4.length();
			     					for (int i = 0; i < count4; i++)
			     					{
			     						// nuser_no is the key matched against the notice_num
			     						// column, so a notice seen in an earlier fetch is not
			     						// inserted twice.
			     						Cursor c1 = db1.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{json2result4.getJSONObject(i).getString("nuser_no")});
			     						c1.moveToFirst();
			     						
			     						// store only notices not saved yet
			     						if(c1.getCount()==0)
			     						{
					                  	  String noticeSql=null;
					                  	  Object[] noticeArgs=null;
			     							
			     							try 
			     							{
			     								String contents=URLEncoder.encode(json2result4.getJSONObject(i).getString("notice_contents"),"UTF-8");
			     								
				     							// New notices are stored as unread, with read_state
				     							// 0. subject holds the URL-encoded write_name,
				     							// deadline holds write_time, and userid holds the
				     							// current xidid.
				     							noticeSql="insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,\"0\",?);";
				     							noticeArgs=new Object[]{
							                  	  json2result4.getJSONObject(i).getString("nuser_no"),
							                  	  URLEncoder.encode(json2result4.getJSONObject(i).getString("write_name"),"UTF-8"),
							                  	  json2result4.getJSONObject(i).getString("write_time"),
							                  	  contents,
							                  	  String.valueOf(Xidstory_main.xidid)};
			     							} 
			     							catch (UnsupportedEncodingException e) 
			     							{
												Log.e("error14", e.getMessage());
											}

					                        db1.execSQL(noticeSql, noticeArgs);
			     						}		     						
			     						c1.close();
			     					}
		       	   
			     					db1.close();
	                     	 }      	  
		                 } 
		                 catch (JSONException e)
		                 {             
			            	 Log.e("dev",e.getMessage());
		                 }
		                 catch (UnsupportedEncodingException e)
		                 {           
		                	 Log.e("error15",e.getMessage());
		                 }	                	  	
		          
		           	  		          // The version check runs after every reply, whatever
		           	  		          // happened above. A newer android_version opens newversion;
		           	  		          // otherwise the activity finishes.
		           	  		          if(newversion1==null||newversion1.equals("")){newversion1="1.0";}
		          
		           	  		          if(Double.parseDouble(oldversion)<Double.parseDouble(newversion1))
		           	  		          {
		           	  		        	  newversion(packname);
		           	  		          }     
		           	  		          else
		           	  		          {
		           	  		        	finish();
		           	  		          }
		      }
	     });            
        }
    }
    
    /**
     * Quiet login for mode prelogin, building the same payload as the other routes. On Ok or PsOk
     * it saves cookies and preferences, reads the semester and returns RESULT_OK with gubun=login
     * to the caller. It does not rebuild the account or course tables.
     */
    public void prelogin()
    {
        final String idstr=idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");           
        
        String urlStr=Xidstory_main.MainURL(getApplicationContext(), idstr)+"rb_login.php";
        
        final String passstr=passedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");   	 
        
        // did is not checked for null here, unlike the other two routes.
        String destr=Xidstory_main.did;
        
        try
        {
			SQLiteDatabase db0 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
			db0.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			Cursor c0 = db0.rawQuery("select * from xid_log3", null);
			c0.moveToFirst();   
			if(c0.getCount()!=0)
			{ 
				Xidstory_main.mac_id=c0.getString(1);
				Xidstory_main.mac_name=c0.getString(2);
			}
       		
       		c0.close();
       		db0.close();				         			 
        }
        catch(Exception e)
        {
        	Log.e("error",e.getMessage());
        }   
        
		// For a generic mac_id the local Bluetooth adapter is renamed to the id before sending. On
		// Android 12 and later without BLUETOOTH_CONNECT, the method returns at this point and no
		// request is made.
		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.BLUETOOTH_CONNECT ) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
        	BluetoothAdapter.getDefaultAdapter().setName(idstr);
					     			
     		Xidstory_main.mac_name=idstr;				     			
     		Xidstory_main.mac_id="Android";			
		}
		
        org.json.JSONObject json=new org.json.JSONObject();   		
           
        try
        {	
	       	     json.put("duser_id", idstr);
	       	     json.put("duser_pw", URLEncoder.encode(passstr,"UTF-8"));	
	       	     
					if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("sampleuser"))
					{
						json.put("device_id", "");
		            	json.put("device_gubun", "pc");               		
					}
					else
					{
						json.put("device_id", destr);
			         	json.put("device_gubun", "Android");            		
					}
        		 
	    	    	json.put("mac_id", Xidstory_main.mac_id);            			
	    	    	
	    	    	String dname="";
	    	    	
	    	    	if(Xidstory_main.mac_name!=null)
	    	    	{
						dname = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
	    	    	}
					
					if(dname.length()>40)
					{
						dname=dname.substring(1, 40); 
					}
					
					json.put("mac_name", dname);
					
				    // receive is added last; key order does not matter in the JSON.
				    json.put("receive", oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);
				}
		       catch (org.json.JSONException e) {Log.e("error16",e.getMessage());}
		      catch (java.io.UnsupportedEncodingException e) {Log.e("error17",e.getMessage());}
		  
				String keystr="";
				try 
				{
					keystr=shinc.sencrypt(json.toString());
				} 
				catch (UnsupportedEncodingException e1) 
				{
					Log.e("error18",e1.getMessage());
				}

        RequestParams params = new RequestParams();
        params.put("key",keystr);
        
        // This route uses no timeout and no spinner.
        AsyncHttpClient client = new AsyncHttpClient();
    	
		try
		{
		       	Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
		       	client.setCookieStore(Xidstory_main.myCookieStoremain); 
		}
		catch(Exception e)
		{
			Log.e("dev",e.getMessage());
		}

      client.setUserAgent(Xidstory_main.useragentstr);                 		        	   
        client.post(urlStr, params, new AsyncHttpResponseHandler()        		
        {                     		
       	// A failed post shows the generic message and finishes without setting a result.
       	@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable error)
       	{//오류
       		 toastshow(getText(R.string.all_message1).toString());    		 
   			 finish();
			} 				        	   

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)        						
            {                     			
	         	         String xstr="";

	         	         if(responseBody!=null)
	         	         {
	         	        	try 
	         	         	{
								xstr=new String(responseBody);
								xstr=shinc.sdecrypt(xstr);
							} 
	         	        	catch (UnsupportedEncodingException e1) 
	         				{				
								Log.e("error19", e1.getMessage());
								xstr="";
							}
	         	         }
	         	         
	         	         if(xstr.equals("")){toastshow(getText(R.string.all_message1).toString());}

                try
                {                 	                            
                     JSONObject json = new JSONObject(xstr); 		//getting the base node
                     JSONObject json1 = json.getJSONObject("xidedu");
                     String s1=json1.getString("xmsg");
                     
                     // NoUser and NoIdPass show a message and leave the activity open, since only
                     // Ok and PsOk reach finish.
                     if(s1.equals("NoUser"))
                     {
                   	  toastshow(getText(R.string.all_message22).toString());
                     }                  
                     else if(s1.equals("NoIdPass"))
                     {
                   	  toastshow(getText(R.string.all_message22).toString());
                     }                        	  
                     
                     // Both Ok and PsOk count as success here; psokchk records which one arrived.
                     if(s1.equals("Ok")||s1.equals("PsOk"))
                     {
                    	 if(s1.equals("PsOk"))
                    	 {
                    		 Xidstory_main.psokchk="1";
                    	 }
                    	 else
                    	 {
                    		 Xidstory_main.psokchk="0"; 
                    	 }

                         // XID_COOKIE is refilled before the user data is read, so the cookies are
                         // stored even if the steps below fail.
                         SQLiteDatabase dbc = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);                    	 
                    		dbc.execSQL("drop table if exists XID_COOKIE");
                    		dbc.execSQL("create table if not exists XID_COOKIE(sun INTEGER PRIMARY KEY AUTOINCREMENT,cname TEXT,cvalue TEXT,cdomain TEXT,cpath TEXT);");
                    		
                    		for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
                  		{
                    			dbc.execSQL("insert into XID_COOKIE(cname,cvalue,cdomain,cpath) values(?,?,?,?);", new Object[]{
    	                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName()),
    	                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue()),
    	                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain()),
    	                      					String.valueOf(Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath())});
                  		}
                    		 
                    		dbc.close();
                    	
                    	 // Any exception in this block is swallowed, so a reply missing xuser or
                    	 // rollbooksang still returns RESULT_OK.
                    	 try
                    	 {
	                         JSONObject jsonUser = json.getJSONObject("xuser");
		                     
	                    	 String uname=jsonUser.getString("USER_NM");                     	 
	         				
		                     XidPreference pref = new XidPreference(getApplicationContext());                     
		                     
		                     for(int i1=0;i1<Xidstory_main.myCookieStoremain.getCookies().size();i1++)
		                     {
		                    	 pref.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i1).getName(),Xidstory_main.myCookieStoremain.getCookies().get(i1).getValue(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getDomain(), Xidstory_main.myCookieStoremain.getCookies().get(i1).getPath());
		                         Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i1).getName());
		                     }		             
		                     // studentgubun and xiddeptnm are taken from the current statics,
		                     // since this route does not read CLSF1_NM or DEPT_NM.
		                     pref.put_main_value(idstr, URLEncoder.encode(passstr,"UTF-8"), uname, Xidstory_main.did, Integer.toString(Xidstory_main.studentgubun), Xidstory_main.xiddeptnm, Xidstory_main.mac_id, Xidstory_main.mac_name);
		                     
	                         JSONObject jsonSemester = json.getJSONObject("rollbooksang");
	                    	 
	                    	 if(jsonSemester!=null)
	                    	 {
	                    		 Xidstory_main.hyear=jsonSemester.getString("sugang_year");    
	                    		 // Xidstory_main.hsemester is not preset with the raw value here,
	                    		 // so an unknown code leaves whatever value it held before.
	                    		 String hsemester=jsonSemester.getString("sugang_semester");    
	                    		 String hsemester1=jsonSemester.getString("sugang_semester_num"); 
	                    		 
	                    		 if(hsemester1.length()>5)
	                    		 {
	                    			 hsemester=hsemester1.substring(4,6);
	                    		 }
	                    		 
	                    		 if(hsemester!=null)
	                    		 {
		                    	 if(hsemester.equals("1")||hsemester.equals("10"))
		                    	 {
		                    		 Xidstory_main.hsemester="1";
		                    	 }
		                    	 else if(hsemester.equals("15"))
		                    	 {
		                    		 Xidstory_main.hsemester="여름계절";
		                    	 }
		                    	 else if(hsemester.equals("2")||hsemester.equals("20"))
		                    	 {
		                    		 Xidstory_main.hsemester="2";
		                    	 } 
		                    	 else if(hsemester.equals("25"))
		                    	 {
		                    		 Xidstory_main.hsemester="겨울계절";
		                    	 }
	                    		 }
	                    		 else
	                    		 {
		                    		 Xidstory_main.hsemester="1";	                    			 
	                    		 }
	                    	 }
            	         } 
            	         catch (Exception e)
            	         {
            	         }

         				 // The starting intent gets gubun=login and is returned as the result, and
         				 // then the activity finishes.
         				 Intent intent = getIntent();  
                         intent.putExtra("gubun", "login");  
                         setResult(RESULT_OK, intent);  									 
      		        	 finish();
                     }     
                } 
                catch (JSONException e)
                {             
	            	 Log.e("dev",e.getMessage());
                }                 	  	
            }
        });		
    }
    
    /**
     * Called by showDialog only when no dialog with this id exists yet; removeDialog in the
     * handlers makes the next showDialog call it again.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        switch(id) 
        {
        case DEFAULT_PROGRESS_BAR:
             dlgProgress = new ProgressDialog(this);
             dlgProgress.setMessage(getText(R.string.all_message3).toString());
             dlgProgress.setIndeterminate(true);
             dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             // setCancelable(true) lets the back key close the spinner while the request carries
             // on.
             dlgProgress.setCancelable(true);
             return dlgProgress;
        default:
            return super.onCreateDialog(id);
        }
    }    
	
    /**
     * Returns true, with a message, when neither mobile nor Wi-Fi is connected. It returns false
     * when either is connected or when any exception occurs, so a failed check lets the login go
     * ahead.
     */
    public boolean no_internet()
    {
    	try
    	{
			ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// When there is no mobile network info, or its state is null, only Wi-Fi is checked.
			if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
			{
				if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED
		    			||cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
		    	{
		    		return false;
		    	}
		    	else
		    	{                		
		    		String sta=getText(R.string.chmsg_str4).toString();
		    		toastshow(sta);
		    		return true;
		    	}			
			}
			else
			{
		    	if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
		    	{
		    		return false;
		    	}
		    	else
		    	{                		
		    		String sta=getText(R.string.chmsg_str4).toString();
		    		toastshow(sta);
		    		return true;
		    	}				
			}
		}
		catch(Exception e)
		{}		
		
		return false;
    }  
    
    /**
     * Shows the update dialog at most once per process through popcnt, and only while the activity
     * is not finishing.
     */
    public void newversion(String packname)
    {
		if(popcnt.equals("0")){}
		else{return;}
		
		// Set before the isFinishing test, so a skipped dialog also counts as shown.
		popcnt="1";
		String version2str=getText(R.string.all_message23).toString();    	

		if(!isFinishing())
		{
			final String targetPackage=packname;
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
			   .setTitle(getText(R.string.login_string1).toString())
			   .setMessage(version2str)                
			   .setIcon(R.drawable.icon)
			   .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() 
			   {
			     @Override
			     public void onClick(DialogInterface dialog, int whichButton) 
			     {            
			       // Opens the store's details page for targetPackage; the activity is not
			       // finished here.
			       Intent i2 = new Intent(android.content.Intent.ACTION_VIEW, 
	           			Uri.parse("market://details?id="+targetPackage));
	           
			       startActivity(i2);       			    	    			
			     }
			   })
			           
			   .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() 
			   {
			                @Override
			                public void onClick(DialogInterface dialog, int whichButton) 
			                {
			                	// Declining the update exits the app: the task goes back, the
			                	// activity finishes and the process is killed.
			                	moveTaskToBack(true);
			    				finish();
			    				android.os.Process.killProcess(android.os.Process.myPid());                
					  }
			   })
			     
			   .show();
		}
    }
}
