// Stand-in for the university's login server (rb_login.php) and its survey and notice server
// (ps/psuserlist, ps/researchuserview, ps/researchresponse), which can't be had here.
// Every reply is worked out from the request and the accounts, notices and surveys of data.json
// beside this file; requests and replies go through the app's own kisa cipher.
package univserver;

import com.peltarel.jbu_abookn.kisa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnivServer {
	interface Answer {
		JSONObject answer(JSONObject request, HttpExchange exchange) throws JSONException;
	}

	public final JSONObject data;
	private final HttpServer http;
	private final kisa shinc = new kisa();

	public UnivServer(int port, JSONObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/rb_login.php", ex -> serve(ex, "key", "EUC-KR", this::login));
		http.createContext("/ps/psuserlist", ex -> serve(ex, "param", "UTF-8", this::userlist));
		http.createContext("/ps/researchuserview", ex -> serve(ex, "param", "UTF-8", this::researchview));
		http.createContext("/ps/researchresponse", ex -> serve(ex, "param", "UTF-8", this::researchresponse));
	}

	public static JSONObject load(String path) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Decrypts the form field, answers it, and sends the answer encrypted in the given charset. */
	private void serve(HttpExchange ex, String field, String charset, Answer answer) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		byte[] body;
		int status = 200;
		try {
			JSONObject request = new JSONObject(shinc.sdecryptutf(form.getOrDefault(field, "")));
			body = shinc.encrypt(answer.answer(request, ex).toString(), charset).getBytes(StandardCharsets.US_ASCII);
		} catch (JSONException e) {
			status = 400;
			body = new byte[0];
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONArray list(JSONObject account, String name) {
		JSONArray array = account.optJSONArray(name);
		return array == null ? new JSONArray() : array;
	}

	private JSONObject login(JSONObject request, HttpExchange ex) throws JSONException {
		JSONObject account = data.getJSONObject("accounts").optJSONObject(request.optString("duser_id"));
		JSONObject xidedu = new JSONObject();
		JSONObject reply = new JSONObject().put("xidedu", xidedu);
		if (account == null) {
			xidedu.put("xmsg", "NoUser");
			return reply;
		}
		if (!account.getString("password").equals(URLDecoder.decode(request.optString("duser_pw"), StandardCharsets.UTF_8))) {
			xidedu.put("xmsg", "NoIdPass");
			return reply;
		}
		xidedu.put("xmsg", account.optBoolean("psok") ? "PsOk" : "Ok");
		ex.getResponseHeaders().add("Set-Cookie", "XIDSESSION=" + UUID.randomUUID() + "; Path=/");
		return reply
			.put("xuser", new JSONObject()
				.put("USER_NM", account.getString("name"))
				.put("CLSF1_NM", account.getString("class"))
				.put("DEPT_NM", account.getString("dept"))
				.put("android_version", data.getString("android_version"))
				.put("device_Info", new JSONObject()
					.put("mac_id", account.getString("mac_id"))
					.put("muser_num", account.getString("muser_num"))))
			.put("rollbooksang", data.getJSONObject("rollbooksang"))
			.put("rollbook", list(account, "rollbook"))
			.put("seasonSugangInfoList", list(account, "seasonSugangInfoList"))
			.put("seasonSugangInfoListForProAndStu", list(account, "seasonSugangInfoListForProAndStu"));
	}

	private static JSONObject status(String code) throws JSONException {
		return new JSONObject().put("xidps", new JSONObject().put("status", code));
	}

	private JSONObject userlist(JSONObject request, HttpExchange ex) throws JSONException {
		JSONObject account = data.getJSONObject("accounts").optJSONObject(request.getJSONObject("xidps").optString("user_id"));
		if (account == null) {
			return status("404");
		}
		JSONObject reply = status("200");
		reply.getJSONObject("xidps")
			.put("resultObject", new JSONObject()
				.put("name", account.getString("name"))
				.put("sosok_nm", account.getString("dept"))
				.put("user_gubun", account.getString("class"))
				.put("phone_no", account.getString("phone")))
			.put("resultList", list(account, "notices"));
		return reply;
	}

	private JSONObject researchview(JSONObject request, HttpExchange ex) throws JSONException {
		String user = request.getJSONObject("xidps").optString("user_id");
		JSONArray surveys = data.getJSONArray("surveys");
		JSONArray mine = new JSONArray();
		for (int i = 0; i < surveys.length(); i++) {
			if (surveys.getJSONObject(i).getString("user_id").equals(user)) {
				mine.put(surveys.getJSONObject(i));
			}
		}
		JSONObject reply = status("200");
		reply.getJSONObject("xidps").put("resultList", mine);
		return reply;
	}

	/** Counts one answer per question, given by its position; a survey or answer set that doesn't fit changes nothing. */
	private JSONObject researchresponse(JSONObject request, HttpExchange ex) throws JSONException {
		JSONObject xidps = request.getJSONObject("xidps");
		JSONArray surveys = data.getJSONArray("surveys");
		for (int i = 0; i < surveys.length(); i++) {
			JSONObject survey = surveys.getJSONObject(i);
			if (!survey.getString("researchnum").equals(xidps.optString("researchnum"))) {
				continue;
			}
			JSONArray questions = survey.getJSONArray("lectureEvaluationQuestion");
			String[] chosen = xidps.optString("response").split(",");
			JSONObject[] answers = new JSONObject[chosen.length];
			if (chosen.length != questions.length()) {
				return status("400");
			}
			for (int q = 0; q < chosen.length; q++) {
				JSONArray choices = questions.getJSONObject(q).getJSONArray("lectureEvaluationAnswer");
				int n;
				try {
					n = Integer.parseInt(chosen[q].trim());
				} catch (NumberFormatException e) {
					return status("400");
				}
				if (n < 1 || n > choices.length()) {
					return status("400");
				}
				answers[q] = choices.getJSONObject(n - 1);
			}
			for (JSONObject answer : answers) {
				answer.put("result_count", Integer.toString(answer.getInt("result_count") + 1));
			}
			survey.put("response_users", Integer.toString(survey.getInt("response_users") + 1));
			return status("200");
		}
		return status("404");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		UnivServer server = new UnivServer(port, load("stubs/server/data.json"));
		server.start();
		System.out.println("UnivServer on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
	}
}
