/*
 * Shows one survey's questions as a list of single-choice rows and posts the chosen answers back
 * to a server. onResume reads the survey keys from the launching intent and calls ResearchGet.
 * ResearchGet posts the user id, parses the returned surveys, caches surveys, questions and
 * answers in a local SQLite database, and keeps in the static m_orders only the questions of the
 * survey whose researchnum matches the intent's. FeedAdapter draws each ResearchQFeed with up to
 * 11 checkboxes and writes the ticked row number into that question's chkanswer. The send button
 * requires every chkanswer to be nonzero, then ResearchSend joins them into a comma string and
 * posts it with the intent's keys, and a status of "200" closes the screen.
 */
package com.peltarel.jbu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most screen state is kept in static fields, so a new instance starts with whatever the previous
 * one left until onCreate and onResume overwrite it.
 */
public class ResearchView extends Activity {
	/**
	 * Null until this screen's survey loads. FeedAdapter holds this same list object, so the
	 * choices made in the rows are what the send button checks and sends.
	 */
	static ArrayList<ResearchQFeed> m_orders=null;
	/**
	 * Replaced by a new adapter on each successful load that finds this screen's survey, and set
	 * on mylistview at that point.
	 */
	static FeedAdapter m_adapter;
	
	static Button backbutton,
				  homebutton,
				  memberbtn,
				  searchbtn;
	
	/**
	 * Disabled while a send is pending so a second tap cannot start another post. It is re-enabled
	 * when no_internet reports offline or when a response arrives, and the screen closes on a
	 * failed request.
	 */
	static Button sendbtn;
	
	static ListView mylistview;
	/**
	 * Created in onCreate. Both requests pass their JSON text through its sencrypt method, and
	 * both response bodies pass through its sdecryptutf method before parsing.
	 */
	kisa shinc;
	/**
	 * Created on first use and then reused, so a new message replaces the one on screen instead of
	 * waiting behind it.
	 */
	Toast toast=null;
	/**
	 * Survey keys copied from the launching intent in onResume. researchnum picks which resultList
	 * entry ResearchGet displays, and ResearchSend sends all seven back. Because the fields are
	 * static, they keep earlier values when the intent carries no extras.
	 */
	static String researchnum="";
	static String response_usernum="";
	static String sugang_year="";
	static String sugang_semester="";
	static String sugang_sub_code="";
	static String sugang_sub_name="";
	static String sugang_class="";
	
	/**
	 * Shows the message centered, moved 100 pixels down by the y offset. Reusing the single toast
	 * means rapid messages overwrite each other rather than stacking.
	 */
	public void toastshow(String message)
	{
		if(toast==null){
			toast=Toast.makeText(ResearchView.this, message, Toast.LENGTH_SHORT);
		}
		else {
			toast.setText(message);		
		}
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.show();	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.researchviewmain);
		m_orders=null;
		

		backbutton=findViewById(R.id.backbutton);
		homebutton=findViewById(R.id.homebutton);
		mylistview=findViewById(R.id.mlist);
		
		
		sendbtn=findViewById(R.id.sendbtn);
		
		
		// Closes the screen without sending, and any choices are discarded.
		backbutton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
            	
            	finish();

            }
        });
		
		sendbtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
            	// Counts the questions still at 0, the value each ResearchQFeed starts with. For
            	// example, three questions with choices 2, 0 and 4 give chkcnt 1, so the message
            	// is shown and nothing is sent.
            	int chkcnt=0;
            	// Nothing to send while this screen's survey has not loaded, or has no questions.
            	if(m_orders==null||m_orders.isEmpty()){
            		toastshow(getText(R.string.all_message1).toString());
            		return;
            	}
            	for(int i=0;i<m_orders.size();i++){
            		if(m_orders.get(i).getchkanswer()==0){
            			chkcnt=chkcnt+1;
            		}
            	}
            	
            	if(chkcnt==0){
            		// Disabled before ResearchSend starts the post, so the button stays off until
            		// a callback or the offline check turns it back on.
            		sendbtn.setEnabled(false);
            		ResearchSend();
            	}
            	else{
                	 toastshow(getText(R.string.chmsg_str32).toString());
            	}
            }
        });
		
		shinc=new kisa();
	}
	
	@Override
	public void onResume()
	{
		final Bundle extras= getIntent().getExtras();
		if(extras != null){
			researchnum=extras.getString("researchnum");
			response_usernum=extras.getString("response_usernum");
			sugang_year=extras.getString("sugang_year");
			sugang_semester=extras.getString("sugang_semester");
			sugang_sub_code=extras.getString("sugang_sub_code");
			sugang_sub_name=extras.getString("sugang_sub_name");
			sugang_class=extras.getString("sugang_class");
			// Called only when extras exist. Without extras nothing is fetched, and m_orders stays
			// null from onCreate, so the send button only shows the message.
			ResearchGet();
		}
		
		
		super.onResume();
	}
	
	/**
	 * Reached only from the send button after its checks pass, so m_orders is non-null and
	 * non-empty here, and m_orders.get(0) below has an element.
	 */
	public void ResearchSend()
	{
		
		// Re-enables the button so the user can try again once connected. no_internet has already
		// shown the offline message.
		if(no_internet())
		{sendbtn.setEnabled(true);
			return;
		}
			
		String urlstr=getResources().getString(R.string.psurl)+"researchresponse";
		
		// Read from Xidstory_main at call time, so the id sent is whatever that field holds when
		// send is pressed.
		String xidid=Xidstory_main.xidid;
		
		String encserverdata="";
		
		JSONObject data=new JSONObject();
		
		JSONObject xiddata=new JSONObject();
		
		try {
				data.put("user_id", xidid);
		
				data.put("researchnum", researchnum);
				
				data.put("response_usernum", response_usernum);
				
				data.put("sugang_year", sugang_year);
				
				data.put("sugang_semester", sugang_semester);
				
				data.put("sugang_sub_code", sugang_sub_code);
				
				data.put("sugang_sub_name", sugang_sub_name);
				
				data.put("sugang_class", sugang_class);
				
				
				JSONArray jarray = new JSONArray();
				
				// Joins the chkanswer values in list order, with a comma before every value except
				// the first. For example, choices 3, 1 and 5 give "3,1,5". Each value is the
				// 1-based position of the ticked row on screen, not the answernum field of the
				// answer.
				String rmessage=Integer.toString(m_orders.get(0).getchkanswer());
				
				for (int i=1;i<m_orders.size();i++){
					rmessage=rmessage+","+Integer.toString(m_orders.get(i).getchkanswer());
				}
				
				
				
				data.put("response",rmessage);
				
				// The fields are wrapped under the "xidps" key. ResearchGet uses the same envelope
				// for its request, and both response handlers read "xidps" from the reply.
				xiddata.put("xidps", data);
				
			} catch (JSONException e) {
				
				Log.e("error12",e.getMessage());
				
			} 
			
		try {
			encserverdata=shinc.sencrypt(xiddata.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error13",e.getMessage());
		}
		  
		RequestParams params=new RequestParams();
		// The whole processed JSON text travels as a single form parameter named "param".
		params.put("param", encserverdata);  
		AsyncHttpClient client = new AsyncHttpClient(); 
		
		
		// Both requests send the user agent string held by Xidstory_main.
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(urlstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				
				Log.e("dev", "FINISH");
				
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Re-enabled as soon as any reply arrives, so the user can send again if the
				// status below is not "200".
				sendbtn.setEnabled(true);
				String psdata="";
				// A null body leaves psdata as the empty string, which is handled by the check
				// below.
				if(responseBody!=null){
					try {
						psdata=shinc.sdecryptutf(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13",e.getMessage());
					}
				}
				
				// After this message, new JSONObject("") below throws JSONException, which is only
				// logged, so the screen stays open.
				if(psdata.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("ps",psdata);
				
				JSONObject responsedata=null;
				JSONObject resultData=null;
				try {
					responsedata=new JSONObject(psdata);
					resultData=responsedata.getJSONObject("xidps");
					String resultCode=resultData.getString("status");
					
					// Only the string "200" closes the screen. Any other status leaves it open
					// with the button enabled and shows no message.
					if(resultCode.equals("200"))
					{
						finish();
					}
				} catch (JSONException e) {
					
					Log.e("dev",e.getMessage());
				}
				
				
					
			}
		    
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				 
				toastshow(getText(R.string.all_message1).toString());
				finish();
				
			}
		});
		
	}
	
/**
 * The request carries only user_id, so the server returns every survey for the user. Picking this
 * screen's survey happens afterwards by comparing each entry's researchnum with the static field.
 */
public void ResearchGet()
{
		
		// Offline means nothing is loaded. no_internet has already shown the message.
		if(no_internet())
			return;
			
		// Uses the same base URL resource as ResearchSend, with a different endpoint.
		String urlstr=getResources().getString(R.string.psurl)+"researchuserview";
		
		String xidid=Xidstory_main.xidid;
		
		String encserverdata="";
		
		JSONObject data=new JSONObject();
		
		JSONObject xiddata=new JSONObject();
		
		try {
				data.put("user_id", xidid);

				xiddata.put("xidps", data);
				
			} catch (JSONException e) {
				
				Log.e("error12",e.getMessage());
				
			} 
			
		try {
			encserverdata=shinc.sencrypt(xiddata.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error13",e.getMessage());
		}
		  
		RequestParams params=new RequestParams();
		params.put("param", encserverdata);  
		AsyncHttpClient client = new AsyncHttpClient(); 
		
		
		client.setUserAgent(Xidstory_main.useragentstr);
		client.post(urlstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				
				Log.e("dev", "FINISH");
				
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String psdata="";
				if(responseBody!=null){
					try {
						psdata=shinc.sdecryptutf(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13",e.getMessage());
					}
				}
				
				// An empty or undecodable body shows the message. The parse below then throws, the
				// exception is logged, and no list is shown.
				if(psdata.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("ps",psdata);
				
				JSONObject responsedata=null;
				JSONObject resultData=null;
				try {
					responsedata=new JSONObject(psdata);
					resultData=responsedata.getJSONObject("xidps");
					String resultCode=resultData.getString("status");
					
					if(resultCode.equals("200"))
					{
						
						
						// Opens the private database file xid_menu and creates the three cache
						// tables if they do not exist yet. One handle is opened per successful
						// response and closed after the loop.
						SQLiteDatabase databasec=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
						databasec.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
						databasec.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,etc TEXT,etc_question TEXT)");
						databasec.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,image TEXT,result_count TEXT)");
						
						
						
						
						// Each resultList entry is one survey, with its questions nested under
						// lectureEvaluationQuestion and each question's answers under
						// lectureEvaluationAnswer.
						JSONArray data=resultData.getJSONArray("resultList");
						// Stays null until an entry's researchnum matches. If no entry matches,
						// m_orders ends up null and no adapter is set.
						ArrayList<ResearchQFeed> shown=null;
						int data_len=data.length();
				        for (int i=0;i<data_len;i++){
				        	
				        	// A survey row is identified by researchnum, sugang_year and
				        	// sugang_semester. A row is inserted only when none exists and is
				        	// never updated afterwards, so later server changes to fields such as
				        	// response_users or state are not written to the cache.
				        	Cursor c=databasec.rawQuery("select * from psresearchre where researchnum=? and sugang_year=? and sugang_semester=?",
				        			new String[]{data.getJSONObject(i).getString("researchnum"),
				        					data.getJSONObject(i).getString("sugang_year"),
				        					data.getJSONObject(i).getString("sugang_semester")});//디비뽑음
				        	c.moveToFirst();
				 			
				 			if(c.getCount()==0){
				 				String dbdata=null;
				 				Object[] dbargs=null;
				 				try {
				 					// The ten values are bound in the same order as the columns
				 					// named in the insert statement below.
				 					dbargs=new Object[]{
				 							data.getJSONObject(i).getString("sugang_year"),
				 							data.getJSONObject(i).getString("sugang_semester"),
				 							data.getJSONObject(i).getString("researchnum"),
				 							data.getJSONObject(i).getString("regdate"),
				 							data.getJSONObject(i).getString("subject"),
				 							data.getJSONObject(i).getString("user_id"),
				 							data.getJSONObject(i).getString("state"),
				 							data.getJSONObject(i).getString("deadline"),
				 							data.getJSONObject(i).getString("all_users"),
				 							data.getJSONObject(i).getString("response_users")};
									dbdata="insert into psresearchre(sugang_year,sugang_semester,researchnum,regdate,subject,user_id,state,deadline,all_users,response_users)"
				 							+" values(?,?,?,?,?,?,?,?,?,?)";
								} 
				 				
				 				catch (Exception e) {
									Log.e("error14",e.getMessage());
								} 
				 				
				 				Log.e("111",dbdata);
				 				databasec.execSQL(dbdata, dbargs);
				 			}
				 			c.close();
				        	// The questions of entry i. The same pass caches them and builds the
				        	// ResearchQFeed list for this entry.
				        	JSONArray pdata=data.getJSONObject(i).getJSONArray("lectureEvaluationQuestion");
							int pdata_len=pdata.length();
							
							// The list is recreated for each entry of resultList. The one kept
							// is that of the entry with this screen's researchnum.
							m_orders=new ArrayList<ResearchQFeed>(1);
							
							for (int p=0;p<pdata_len;p++){
					        	
					        	// A question row is identified by researchnum and questionnum, and
					        	// is inserted only when absent.
					        	Cursor pc=databasec.rawQuery("select * from psresearchqu where researchnum=? and questionnum=?",
					        			new String[]{pdata.getJSONObject(p).getString("researchnum"),
					        					pdata.getJSONObject(p).getString("questionnum")});//디비뽑음
					        	pc.moveToFirst();
					 			
					 			if(pc.getCount()==0){
					 				String pdbdata=null;
					 				Object[] pdbargs=null;
					 				try {
					 					pdbargs=new Object[]{
					 							pdata.getJSONObject(p).getString("researchnum"),
					 							pdata.getJSONObject(p).getString("questionnum"),
					 							pdata.getJSONObject(p).getString("question"),
					 							pdata.getJSONObject(p).getString("etc"),
					 							pdata.getJSONObject(p).getString("etc_question")};
										pdbdata="insert into psresearchqu(researchnum,questionnum,question,etc,etc_question)"
					 							+" values(?,?,?,?,?)";
									} 
					 				
					 				catch (Exception e) {
										Log.e("error14",e.getMessage());
									} 

					 				
					 				
					 				databasec.execSQL(pdbdata, pdbargs);
					 				Log.e("222",pdbdata);
					 			}
					 			pc.close();
					 				// Collects this question's answers in server order. An answer
					 				// at index k is later drawn in row k+1, and ticking that row
					 				// stores k+1 as the choice.
					 				ArrayList<ResearchAFeed> hitlist = new ArrayList<ResearchAFeed>(1);
					 				
					 				JSONArray atdata=pdata.getJSONObject(p).getJSONArray("lectureEvaluationAnswer");
									int atdata_len=atdata.length();
								 	
									for(int at=0;at<atdata_len;at++)
								 	{
										// An answer row is identified by researchnum, questionnum
										// and answernum. Once it is cached, its result_count keeps
										// the value from the first load.
										Cursor atc=databasec.rawQuery("select * from psresearchan where researchnum=? and questionnum=? and answernum=?",
												new String[]{atdata.getJSONObject(at).getString("researchnum"),
														atdata.getJSONObject(at).getString("questionnum"),
														atdata.getJSONObject(at).getString("answernum")});//디비뽑음
										atc.moveToFirst();
										
										if(atc.getCount()==0){
							 				String atdbdata=null;
							 				Object[] atdbargs=null;
							 				try {
							 					atdbargs=new Object[]{
							 							atdata.getJSONObject(at).getString("researchnum"),
							 							atdata.getJSONObject(at).getString("questionnum"),
							 							atdata.getJSONObject(at).getString("answernum"),
							 							atdata.getJSONObject(at).getString("answer"),
							 							atdata.getJSONObject(at).getString("image"),
							 							atdata.getJSONObject(at).getString("result_count")};
												atdbdata="insert into psresearchan(researchnum,questionnum,answernum,answer,image,result_count)"
							 							+" values(?,?,?,?,?,?)";
											} 
							 				
							 				catch (Exception e) {
												Log.e("error14",e.getMessage());
											}
							 				databasec.execSQL(atdbdata, atdbargs);
							 				Log.e("333",atdbdata);
							 				
										}
										atc.close();
										// The answer is added from the JSON whether or not a row
										// was inserted just now. The screen is built from the
										// response, and the cache is only written to here.
										hitlist.add(new ResearchAFeed(atdata.getJSONObject(at).getString("researchnum"),													
												atdata.getJSONObject(at).getString("questionnum"),						
												atdata.getJSONObject(at).getString("answernum"),
												atdata.getJSONObject(at).getString("answer"),
												atdata.getJSONObject(at).getString("image"),
												atdata.getJSONObject(at).getString("result_count")));
									}
					    	 		// Every new question starts with chkanswer 0, which counts as
					    	 		// unanswered.
					    	 		m_orders.add(new ResearchQFeed(pdata.getJSONObject(p).getString("researchnum"),						
											pdata.getJSONObject(p).getString("questionnum"),
											pdata.getJSONObject(p).getString("question"),
											pdata.getJSONObject(p).getString("etc"),
											pdata.getJSONObject(p).getString("etc_question"),
											hitlist));
							}
							// When several entries share this researchnum, the one processed last
							// is the one shown.
							if(data.getJSONObject(i).getString("researchnum").equals(researchnum))
								shown=m_orders;
				        }
				        m_orders=shown;
				        
				        
				        databasec.close();
						if (m_orders != null) {
				        	 // Each load creates a fresh adapter around the new list, replacing
				        	 // any earlier adapter on the list view.
				        	 m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_orders);
				        	 // Sets a divider of 1 pixel between question rows.
				        	 mylistview.setDividerHeight(1);
				        	 mylistview.setAdapter(m_adapter);
				        	 m_adapter.notifyDataSetChanged();

				        }
					}
				} catch (JSONException e) {
					
					Log.e("dev",e.getMessage());
				}
				
				
					
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				 
				toastshow(getText(R.string.all_message1).toString());
				finish();
				
			}
		});
}

/**
 * Returns true and shows all_message2 when neither mobile data nor Wi-Fi reports CONNECTED.
 * getNetworkInfo returns null for a network type the device lacks, so the mobile entry is checked
 * for null first, and otherwise only Wi-Fi decides.
 */
public boolean no_internet(){
	boolean rtnval=false;
	try {
   ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  
   if(cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
   {
      if(cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
      {
       
       rtnval=false;
      }
      else
      {
       
       toastshow(getText(R.string.all_message2).toString());
       rtnval=true;
      }     
   }
   else
   {
    if(cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
    {
    
     rtnval=false;
    }
    else
    {
    
     toastshow(getText(R.string.all_message2).toString());
     rtnval=true;
    }   
   }
  } catch(Exception e) {
   // Any exception during the query is treated as online, so callers go ahead with the request and
   // rely on the HTTP failure callback.
   rtnval=false;
  }
 return rtnval;
}


/**
 * One question together with its answer options and the current choice. chkanswer is 0 for no
 * choice, or 1 to 11 for the position of the ticked row.
 */
class ResearchQFeed {
	
	private String researchnum;			// 조사번호
	private String questionnum;			// 질문번호
	private String question;			// 질문
	private String etc;					// 기타
	private String etc_question;		// 기타질문
	private ArrayList<ResearchAFeed> answer;
	private int chkanswer;				// 선택한 답 번호
	
	public ResearchQFeed(String researchnum,String questionnum, String question,String etc,String etc_question,ArrayList<ResearchAFeed> data) {
		
		this.researchnum=researchnum;
		this.questionnum=questionnum;
		this.question=question;
		this.etc=etc;
		this.etc_question=etc_question;
		this.answer=data;
		// Starts at 0, and the send button refuses to send while any question still has 0.
		this.chkanswer=0;
		
	}
	
	public String getresearchnum() {
		return researchnum;
	}
	
	public String getquestionnum() {
		return questionnum;
	}
	
	public String getquestion() {
		return question;
	}
	
	public String getetc() {
		return etc;
	}
	
	public String getetc_question() {
		return etc_question;
	} 
	
	public ArrayList<ResearchAFeed> getanswer() {
		return answer;
	}
	
	/**
	 * Read by the send button's check, by ResearchSend's join, and by getView when it restores a
	 * row.
	 */
	public int getchkanswer() {
		return chkanswer;
	}
	//setter
	public void setresearchnum(String str) {
		researchnum = str;
	}
	
	public void setquestionnum(String str) {
		questionnum = str;
	} 
	
	public void setquestion(String str) {
		question = str;
	} 
			
	public void setetc(String str) {
		etc = str;
	} 
	
	public void setetc_question(String str) {
		etc_question = str;
	} 
	
	public void setanswer(ArrayList<ResearchAFeed> str) {
		answer = str;
	}
	
	/**
	 * Called only from the checkbox listeners in FeedAdapter, with a value from 1 to 11.
	 */
	public void setchkanswer(int val) {
		chkanswer = val;
	}
	
}

/**
 * One answer option, with every field kept as the string received. Rows display only the
 * getaanswer text.
 */
class ResearchAFeed {
	
	private String researchnum;			// 조사번호
	private String questionnum;			// 질문번호
	private String answernum;			// 답번호
	private String answer;				// 답
	private String image;				// 이미지
	private String result_count;		// 참여자 수
	
	public ResearchAFeed(String researchnum,String questionnum, String answernum,String answer,String image,String result_count) {
		
		this.researchnum=researchnum;
		this.questionnum=questionnum;
		this.answernum=answernum;
		this.answer=answer;
		this.image=image;
		this.result_count=result_count;
	}
	
	public String getresearchnum() {
		return researchnum;
	}
	
	public String getquestionnum() {
		return questionnum;
	}
	
	public String getanswernum() {
		return answernum;
	}
	
	public String getaanswer() {
		return answer;
	}
	
	public String getimage() {
		return image;
	} 
	
	public String getresult_count() {
		return result_count;
	}
	
	//setter
	public void setresearchnum(String str) {
		researchnum = str;
	}
	
	public void setquestionnum(String str) {
		questionnum = str;
	} 
	
	public void setanswernum(String str) {
		answernum = str;
	} 
	
	public void setaanswer(String str) {
		answer = str;
	} 
			
	public void setimage(String str) {
		image = str;
	} 
	
	public void setresult_count(String str) {
		result_count = str;
	}
}

	/**
	 * Draws a question row from a layout with 11 fixed answer slots, exl1 to exl11, each holding
	 * checkbox secheckN and text idtextN. Only as many slots as the question has answers are
	 * shown.
	 */
	private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {

		/**
		 * The same list object passed in by ResearchGet, so changes made through the listeners are
		 * visible in m_orders.
		 */
		private ArrayList<ResearchQFeed> items;
		public FeedAdapter(Context context, int textViewResourceId,ArrayList<ResearchQFeed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
		    	// Declared final so every listener set below binds to this position's question.
		    	// setOnCheckedChangeListener replaces the listener a recycled view had from an
		    	// earlier question.
		    	final ResearchQFeed o = items.get(position);
				View v = convertView;
				 
				// A row is inflated only when there is no recycled view. A recycled view still
				// carries the checks and visibility of the question it last showed, which the
				// resets below clear.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
					v = vi.inflate(R.layout.researchview, null);
				}
		
				if (o != null) {
					
					final EditText exe11=v.findViewById(R.id.exe11);
					 
					final LinearLayout xl1=v.findViewById(R.id.exl1);
					final LinearLayout xl2=v.findViewById(R.id.exl2);
					final LinearLayout xl3=v.findViewById(R.id.exl3);
					final LinearLayout xl4=v.findViewById(R.id.exl4);
					final LinearLayout xl5=v.findViewById(R.id.exl5);
					final LinearLayout xl6=v.findViewById(R.id.exl6);
					final LinearLayout xl7=v.findViewById(R.id.exl7);
					final LinearLayout xl8=v.findViewById(R.id.exl8);
					final LinearLayout xl9=v.findViewById(R.id.exl9);
					final LinearLayout xl10=v.findViewById(R.id.exl10);
					final LinearLayout xl11=v.findViewById(R.id.exl11);
					
					final CheckBox secheck1=v.findViewById(R.id.secheck1);
					final CheckBox secheck2=v.findViewById(R.id.secheck2);
					final CheckBox secheck3=v.findViewById(R.id.secheck3);
					final CheckBox secheck4=v.findViewById(R.id.secheck4);
					final CheckBox secheck5=v.findViewById(R.id.secheck5);
					final CheckBox secheck6=v.findViewById(R.id.secheck6);
					final CheckBox secheck7=v.findViewById(R.id.secheck7);
					final CheckBox secheck8=v.findViewById(R.id.secheck8);
					final CheckBox secheck9=v.findViewById(R.id.secheck9);
					final CheckBox secheck10=v.findViewById(R.id.secheck10);
					final CheckBox secheck11=v.findViewById(R.id.secheck11);
					
					// These unchecks still reach the listeners left from the row's previous
					// question. Those listeners act only when isChecked is true, so no other
					// question's answer is changed.
					secheck1.setChecked(false);
					secheck2.setChecked(false);
					secheck3.setChecked(false);
					secheck4.setChecked(false);
					secheck5.setChecked(false);
					secheck6.setChecked(false);
					secheck7.setChecked(false);
					secheck8.setChecked(false);
					secheck9.setChecked(false);
					secheck10.setChecked(false);
					secheck11.setChecked(false);
					
					final TextView qid1=v.findViewById(R.id.idtext1);
					final TextView qid2=v.findViewById(R.id.idtext2);
					final TextView qid3=v.findViewById(R.id.idtext3);
					final TextView qid4=v.findViewById(R.id.idtext4);
					final TextView qid5=v.findViewById(R.id.idtext5);
					final TextView qid6=v.findViewById(R.id.idtext6);
					final TextView qid7=v.findViewById(R.id.idtext7);
					final TextView qid8=v.findViewById(R.id.idtext8);
					final TextView qid9=v.findViewById(R.id.idtext9);
					final TextView qid10=v.findViewById(R.id.idtext10);
					final TextView qid11=v.findViewById(R.id.idtext11);
					
					// All slots are hidden first. The switch on the answer count below reveals
					// only the slots in use.
					xl1.setVisibility(View.GONE);
					xl2.setVisibility(View.GONE);
					xl3.setVisibility(View.GONE);
					xl4.setVisibility(View.GONE);
					xl5.setVisibility(View.GONE);
					xl6.setVisibility(View.GONE);
					xl7.setVisibility(View.GONE);
					xl8.setVisibility(View.GONE);
					xl9.setVisibility(View.GONE);
					xl10.setVisibility(View.GONE);
					xl11.setVisibility(View.GONE);
					
					// Each box N acts only when it is turned on. It unchecks the other ten, clears
					// exe11 and stores N in o. The unchecks call the other listeners with false,
					// which do nothing. Tapping a ticked box to clear it leaves chkanswer
					// unchanged.
					secheck1.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck1 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(1);
							}
						}
			        });
					
					secheck2.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck2 && isChecked==true)
							{
								secheck1.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(2);
							}
						}
			        });
					
					secheck3.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck3 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck1.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(3);
							}
						}
			        });
					
					secheck4.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck4 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck1.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(4);
							}
						}
			        });
					
					secheck5.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck5 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck1.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(5);
							}
						}
			        });
					
					secheck6.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck6 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck1.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(6);
							}
						}
			        });
					
					secheck7.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck7 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck1.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(7);
							}
						}
			        });
					
					secheck8.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck8 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck1.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(8);
							}
						}
			        });
					
					secheck9.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck9 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck1.setChecked(false);
								secheck10.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(9);
							}
						}
			        });
					
					secheck10.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck10 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck1.setChecked(false);
								secheck11.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(10);
							}
						}
			        });
			
					// Box 11 belongs to the eleventh slot, which is visible only when a question
					// has exactly 11 answers.
					secheck11.setOnCheckedChangeListener(new OnCheckedChangeListener(){			
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
							if(buttonView.getId()==R.id.secheck11 && isChecked==true)
							{
								secheck2.setChecked(false);
								secheck3.setChecked(false);
								secheck4.setChecked(false);
								secheck5.setChecked(false);
								secheck6.setChecked(false);
								secheck7.setChecked(false);
								secheck8.setChecked(false);
								secheck9.setChecked(false);
								secheck10.setChecked(false);
								secheck1.setChecked(false);
								
								exe11.setText("");
								o.setchkanswer(11);
							}
						}
			        });
				
					TextView qtext=v.findViewById(R.id.question);
					
					// The question text is set on every bind, so a recycled row never keeps the
					// previous question's text.
					qtext.setText(o.getquestion());
			
					ArrayList<ResearchAFeed> preanswer = o.getanswer();
					String qcount = Integer.toString(preanswer.size());
					Log.e("count",qcount);
					// Shows one row per answer, in the order the server sent them, for 0 to 11
					// answers. Rows past the answers stay hidden from the reset above.
					switch(preanswer.size())
					{
					// Zero answers shows no slots. A count above 11 matches no case either, so
					// every slot stays hidden for such a question.
					case 0:
						
						break;
					case 1:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());		
						break;
					case 2:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						break;
					case 3:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						break;
					case 4:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());	
						break;
					case 5:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						break;
					case 6:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						xl6.setVisibility(View.VISIBLE);
						qid6.setText(preanswer.get(5).getaanswer());
						break;
					case 7:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						xl6.setVisibility(View.VISIBLE);
						qid6.setText(preanswer.get(5).getaanswer());
						xl7.setVisibility(View.VISIBLE);
						qid7.setText(preanswer.get(6).getaanswer());
						break;
					case 8:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						xl6.setVisibility(View.VISIBLE);
						qid6.setText(preanswer.get(5).getaanswer());
						xl7.setVisibility(View.VISIBLE);
						qid7.setText(preanswer.get(6).getaanswer());
						xl8.setVisibility(View.VISIBLE);
						qid8.setText(preanswer.get(7).getaanswer());
						break;
					case 9:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						xl6.setVisibility(View.VISIBLE);
						qid6.setText(preanswer.get(5).getaanswer());
						xl7.setVisibility(View.VISIBLE);
						qid7.setText(preanswer.get(6).getaanswer());
						xl8.setVisibility(View.VISIBLE);
						qid8.setText(preanswer.get(7).getaanswer());
						xl9.setVisibility(View.VISIBLE);
						qid9.setText(preanswer.get(8).getaanswer());
						break;
					case 11:
						xl11.setVisibility(View.VISIBLE);
						qid11.setText(preanswer.get(10).getaanswer());
						// and on through case 10 for the first ten rows
					case 10:
						xl1.setVisibility(View.VISIBLE);
						qid1.setText(preanswer.get(0).getaanswer());	
						xl2.setVisibility(View.VISIBLE);
						qid2.setText(preanswer.get(1).getaanswer());	
						xl3.setVisibility(View.VISIBLE);
						qid3.setText(preanswer.get(2).getaanswer());	
						xl4.setVisibility(View.VISIBLE);
						qid4.setText(preanswer.get(3).getaanswer());
						xl5.setVisibility(View.VISIBLE);
						qid5.setText(preanswer.get(4).getaanswer());
						xl6.setVisibility(View.VISIBLE);
						qid6.setText(preanswer.get(5).getaanswer());
						xl7.setVisibility(View.VISIBLE);
						qid7.setText(preanswer.get(6).getaanswer());
						xl8.setVisibility(View.VISIBLE);
						qid8.setText(preanswer.get(7).getaanswer());
						xl9.setVisibility(View.VISIBLE);
						qid9.setText(preanswer.get(8).getaanswer());
						xl10.setVisibility(View.VISIBLE);
						qid10.setText(preanswer.get(9).getaanswer());
						break;
					}
					
					// The saved choice is restored after the listeners are attached, so
					// setChecked(true) runs box N's listener. It stores the same N again, unchecks
					// the rest and clears exe11. For example, a question scrolled back into view
					// with chkanswer 4 returns with box 4 ticked. A value of 0 leaves every box
					// unchecked.
					int check=o.getchkanswer();
					switch(check)
					{
					case 0:
						break;
					case 1:
						secheck1.setChecked(true);
						break;
					case 2:
						secheck2.setChecked(true);
						break;
					case 3:
						secheck3.setChecked(true);
						break;
					case 4:
						secheck4.setChecked(true);
						break;
					case 5:
						secheck5.setChecked(true);
						break;
					case 6:
						secheck6.setChecked(true);
						break;
					case 7:
						secheck7.setChecked(true);
						break;
					case 8:
						secheck8.setChecked(true);
						break;
					case 9:
						secheck9.setChecked(true);
						break;
					case 10:
						secheck10.setChecked(true);
						break;
					case 11:
						secheck11.setChecked(true);
						break;
					}
				}
				
				// The same view is returned whether it was recycled or newly inflated, and all
				// per-question state has been reset above.
				return v;
		}
	} 
}
