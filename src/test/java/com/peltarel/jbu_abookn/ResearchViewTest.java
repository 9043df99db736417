/*
 * Tests the survey screen against a local UnivServer: it loads a user's surveys into the database
 * and the list, keeps one tick per question across recycled rows, sends the answers, and handles
 * being offline or the server being down. setUp sets xidid as a login would, because the server
 * returns only the surveys whose user_id matches the requesting user. Answer counts are read back
 * from server.data, which the server's response handler changes in place.
 */
package com.peltarel.jbu_abookn;

import static com.peltarel.jbu_abookn.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import univserver.UnivServer;

@RunWith(RobolectricTestRunner.class)
public class ResearchViewTest {
	private UnivServer server;

	@Before
	public void setUp() throws Exception {
		freshProcess();
		Xidstory_main.xidid = "20231234";
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ResearchView open() {
		Intent intent = new Intent(app(), ResearchView.class)
				.putExtra("researchnum", "301").putExtra("response_usernum", "1001")
				.putExtra("sugang_year", "2026").putExtra("sugang_semester", "2")
				.putExtra("sugang_sub_code", "2026-20-10-CSE2041-01-1-A").putExtra("sugang_sub_name", "자료구조")
				.putExtra("sugang_class", "01");
		// open() starts the screen with the extras of one course of user 1001 in semester 2026-2.
		return Robolectric.buildActivity(ResearchView.class, intent).setup().get();
	}

	private static ListAdapter loaded(ResearchView screen) {
		ListView list = screen.findViewById(R.id.mlist);
		// The test takes a list adapter being present as the sign that the survey reply has been
		// handled.
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	/**
	 * q and the answer index are zero-based positions in the first survey of data.json. count()
	 * reads that answer's result_count after any changes the server has made.
	 */
	private JSONObject question(int q) throws Exception {
		return server.data.getJSONArray("surveys").getJSONObject(0).getJSONArray("lectureEvaluationQuestion").getJSONObject(q);
	}

	private String count(int q, int answer) throws Exception {
		return question(q).getJSONArray("lectureEvaluationAnswer").getJSONObject(answer).getString("result_count");
	}

	@Test
	public void surveyLoadsIntoTablesAndTheList() {
		ResearchView screen = open();
		ListAdapter adapter = loaded(screen);
		assertEquals(3, adapter.getCount());
		assertEquals("자료구조 강의평가|글쓰기와 소통 강의평가", rows("select subject from psresearchre"));
		assertEquals("1|2|3|1", rows("select questionnum from psresearchqu"));
		assertEquals("21", rows("select count(*) from psresearchan"));

		// Row 1 is the 0-to-10 question: eleven choices, so block exl11 is visible and the
		// eleventh label reads 10점.
		View row = adapter.getView(1, null, null);
		assertEquals("이 강의를 0점부터 10점까지로 평가해 주세요.", ((TextView) row.findViewById(R.id.question)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.exl11).getVisibility());
		assertEquals("10점", ((TextView) row.findViewById(R.id.idtext11)).getText().toString());

		// Choice blocks are shown up to the question's answer count: a three-answer question shows
		// exl3 and hides exl4.
		View three = adapter.getView(2, null, null);
		assertEquals(View.VISIBLE, three.findViewById(R.id.exl3).getVisibility());
		assertEquals(View.GONE, three.findViewById(R.id.exl4).getVisibility());
	}

	@Test
	public void aTickUnticksTheOthersAndSurvivesScrolling() {
		ListAdapter adapter = loaded(open());
		View row = adapter.getView(1, null, null);
		CheckBox second = row.findViewById(R.id.secheck2);
		CheckBox eleventh = row.findViewById(R.id.secheck11);
		second.setChecked(true);
		eleventh.setChecked(true);
		assertFalse(second.isChecked());
		assertEquals(11, ((ResearchView.ResearchQFeed) adapter.getItem(1)).getchkanswer());

		// Binding the same row view to item 0 must clear the tick, and binding it back to item 1
		// must restore it. The tick therefore lives in the item, not in the recycled view.
		adapter.getView(0, row, null);
		assertFalse(((CheckBox) row.findViewById(R.id.secheck11)).isChecked());
		adapter.getView(1, row, null);
		assertTrue(((CheckBox) row.findViewById(R.id.secheck11)).isChecked());
		assertFalse(second.isChecked());
	}

	@Test
	public void sendingNeedsEveryAnswerAndIsCounted() throws Exception {
		ResearchView screen = open();
		ListAdapter adapter = loaded(screen);
		// Each getView with no convert view makes a new row for the same item; the test relies on
		// a tick made there reaching the adapter's item.
		adapter.getView(0, null, null).<CheckBox>findViewById(R.id.secheck1).setChecked(true);
		adapter.getView(1, null, null).<CheckBox>findViewById(R.id.secheck11).setChecked(true);

		screen.findViewById(R.id.sendbtn).performClick();
		assertEquals(screen.getString(R.string.chmsg_str32), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.sendbtn).isEnabled());

		adapter.getView(2, null, null).<CheckBox>findViewById(R.id.secheck3).setChecked(true);
		screen.findViewById(R.id.sendbtn).performClick();
		waitFor(screen::isFinishing);
		assertEquals("1", count(0, 0));
		assertEquals("1", count(1, 10));
		assertEquals("1", count(2, 2));
		// The first choice of question 2 stays at 0, which shows that only the chosen answer was
		// counted.
		assertEquals("0", count(2, 0));
		assertEquals("1", server.data.getJSONArray("surveys").getJSONObject(0).getString("response_users"));
	}

	@Test
	public void sendingWithNoSurveyLoadedShowsTheError() {
		// With both networks down, opening the screen must show all_message2 and load nothing.
		// Send then shows all_message1 and leaves the screen open.
		ShadowConnectivityManager network = shadowOf(app().getSystemService(ConnectivityManager.class));
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, false, State.DISCONNECTED));
		}
		ResearchView screen = open();
		assertEquals(screen.getString(R.string.all_message2), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.sendbtn).performClick();
		assertEquals(screen.getString(R.string.all_message1), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unreachableServerClosesTheSurvey() {
		// The server is stopped before the screen opens, so the request fails; the screen must
		// close itself with all_message1.
		server.stop();
		ResearchView screen = open();
		waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.all_message1), ShadowToast.getTextOfLatestToast());
	}
}
