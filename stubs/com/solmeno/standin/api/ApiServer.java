/*
 * Stand-in for the vendor HTTP API (not the vendor's server): a small in-memory HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) answering the requests the app sends, in the forms the app parses:
 * the GizSdkConfig.URL_* paths under "Api/" (Volley form posts, Apache multipart posts and JSON posts of
 * GizDataManager), the log upload of ID2SdkUtils (Api/upload, Api/checkNeedUpload), the log upload of
 * LogManager (userCenter/logService/uploadLog), the app version (appVersion) and every uploaded picture, served
 * back under the front URL by its path. Every answer is computed from what earlier requests stored.
 * start() sets the system property id2.api.url to this server's address, which points the app at it.
 */
package com.solmeno.standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers registered by route share one in-memory state: users by uid, locations by id, stored
 * pictures by path, uploaded log names and the clients asked for logs, with one counter, lastId,
 * giving ids to users, locations, hub bindings and stored pictures. A Request gathers the query
 * string plus a form, JSON or multipart body into fields, where a missing field reads as "", and
 * the handler's JSON answer is sent with 200, or a RuntimeException with 500. A location belongs
 * to the uid that added it, and a hub binding within it is found by mac and email. Paths matching
 * no other context fall to serveUpload, which returns a stored picture's bytes or 404.
 */
public class ApiServer {

	/** The setting the app reads for its API domain, front URL, upload, log and version addresses. */
	public static final String URL_PROPERTY = "id2.api.url";

	private static final String JSON_TYPE = "application/json; charset=utf-8";

	private static ApiServer running;

	private final HttpServer server;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Place> locations = new LinkedHashMap<String, Place>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final List<String[]> logs = new ArrayList<String[]>();
	private final Set<String> logsWanted = new HashSet<String>();
	private JSONObject latestVersion;
	private int lastId;

	/**
	 * Starts the server (once; later calls return the same server) on the port id2.api.url names, or else on a free
	 * loopback port, and points the app at it by setting id2.api.url. The app reads the setting once: call this before
	 * the SDK's service starts, or set id2.api.url for the whole JVM.
	 */
	public static synchronized ApiServer start() {
		if (running == null) {
			String preset = System.getProperty(URL_PROPERTY);
			try {
				running = new ApiServer(preset == null ? 0 : URI.create(preset).getPort());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// started from a daemon thread, so the server's threads don't keep a test JVM alive
			Thread starter = new Thread(running.server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.setProperty(URL_PROPERTY, running.url());
		}
		return running;
	}

	/** Standalone: java ... com.solmeno.standin.api.ApiServer [port]; run the app with -Did2.api.url=<printed URL>. */
	public static void main(String[] args) throws IOException {
		ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		apiServer.server.start();
		System.out.println(apiServer.url());
	}

	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		}));
		route("Api/regist", this::regist);
		route("Api/changeNickname", this::changeNickname);
		route("Api/changeUserIcon", this::changeUserIcon);
		route("Api/requestUserAll", this::requestUserAll);
		route("Api/addLocation", this::addLocation);
		route("Api/changePassword", this::changePassword);
		route("Api/delLocation", this::delLocation);
		route("Api/requestLocation", this::requestLocation);
		route("Api/changeLocationInfo", this::changeLocationInfo);
		route("Api/checkUser", this::checkUser);
		route("Api/requestUserInfo", this::requestUserInfo);
		route("Api/bindHub", this::bindHub);
		route("Api/editHub", this::editHub);
		route("Api/delHub", this::delHub);
		route("Api/checkUserPassword", this::checkUserPassword);
		route("Api/isConnect", this::isConnect);
		route("Api/updateInfo", this::updateInfo);
		route("Api/updateMac", this::updateMac);
		route("Api/checkUid", this::checkUid);
		route("Api/upload", this::upload);
		route("Api/checkNeedUpload", this::checkNeedUpload);
		route("userCenter/logService/uploadLog", this::uploadLog);
		server.createContext("/appVersion", exchange -> {
			JSONObject answer = appVersion(new Request(exchange));
			send(exchange, "1".equals(answer.getString("status")) ? 200 : 404, JSON_TYPE, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", this::serveUpload);
	}

	/** "http://127.0.0.1:PORT/": the API domain is this plus "Api/", the front URL for uploads is this. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		synchronized (ApiServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** The latest app version that appVersion answers with; fileName is the last part of downloadUrl. */
	public synchronized void setLatestAppVersion(String versionName, int versionCode, String versionDesc, String downloadUrl) {
		latestVersion = json("versionName", versionName, "versionDesc", versionDesc, "versionCode", String.valueOf(versionCode),
				"downloadUrl", downloadUrl, "fileName", downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
	}

	/** Makes checkNeedUpload ask this client (the signed-in account) for its logs. */
	public synchronized void requestLogsFrom(String clientID) {
		logsWanted.add(clientID);
	}

	/** The names of the log files uploaded for this account (clientID of Api/upload, simpleContent of uploadLog). */
	public synchronized List<String> logFiles(String who) {
		List<String> names = new ArrayList<String>();
		for (String[] log : logs) {
			if (log[0].equals(who)) {
				names.add(log[1]);
			}
		}
		return names;
	}

	// ---- accounts ----

	private synchronized Object regist(Request r) {
		String email = r.get("email"), uid = r.get("uid");
		if (email.isEmpty() || uid.isEmpty()) {
			return fail("email and uid are required");
		}
		if (users.containsKey(uid) || userByEmail(email) != null) {
			return fail("the user already exists");
		}
		User user = new User(nextId(), uid, email, r.get("pwd"));
		user.appid = r.get("appid");
		users.put(uid, user);
		return ok("regist success");
	}

	private synchronized Object checkUid(Request r) {
		return users.containsKey(r.get("uid")) ? ok("the user exists") : fail("the user does not exist");
	}

	private synchronized Object checkUser(Request r) {
		User user = userByEmail(r.get("email"));
		if (user == null) {
			return fail("the user does not exist");
		}
		return json("status", "1", "password", user.pwd);
	}

	private synchronized Object checkUserPassword(Request r) {
		User user = userByEmail(r.get("email"));
		if (user == null) {
			user = users.get(r.get("uid"));
		}
		if (user == null) {
			return fail("the user does not exist");
		}
		return user.pwd.equals(r.get("pwd")) ? ok("the password is right") : fail("the password is wrong");
	}

	private synchronized Object changePassword(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return json("status", "0", "err", "the user does not exist");
		}
		if (!user.pwd.equals(r.get("old_pwd"))) {
			return json("status", "0", "err", "the old password is wrong");
		}
		user.pwd = r.get("new_pwd");
		return ok("password changed");
	}

	private synchronized Object changeNickname(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		user.nickname = r.get("nickname");
		return ok("changed");
	}

	private synchronized Object changeUserIcon(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		Upload file = r.files.get("file");
		if (file == null) {
			return fail("no picture");
		}
		user.face = store("face", file);
		return ok("icon changed");
	}

	private synchronized Object updateInfo(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		user.appid = r.get("appid");
		return ok("updated");
	}

	private synchronized Object requestUserInfo(Request r) {
		JSONArray info = new JSONArray();
		for (String email : r.get("emails").split(",")) {
			User user = userByEmail(email);
			if (user != null) {
				info.add(json("mem_email", user.email, "nickname", user.nickname, "face", user.face));
			}
		}
		return info.isEmpty() ? fail("no such users") : json("status", "1", "info", info);
	}

	private synchronized Object requestUserAll(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		JSONObject info = json("mem_id", user.memId, "mem_pwd", user.pwd, "u_id", user.uid, "email", user.email,
				"nickname", user.nickname, "face", user.face, "pwd", user.pwd, "location", locationsOf(user, "mac"));
		return json("status", "1", "info", info);
	}

	// ---- locations ----

	private synchronized Object requestLocation(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		return json("status", "1", "info", locationsOf(user, "mac_arr"));
	}

	private synchronized Object addLocation(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		if (r.get("name").isEmpty()) {
			return fail("the location name is empty");
		}
		Place place = new Place(nextId(), user.uid, r.get("name"));
		setPicture(place, r);
		locations.put(place.id, place);
		JSONObject answer = ok("location added");
		answer.put("lid", place.id);
		return answer;
	}

	private synchronized Object changeLocationInfo(Request r) {
		Place place = locationOf(r);
		if (place == null) {
			return fail("the location does not exist");
		}
		if (!r.get("name").isEmpty()) {
			place.name = r.get("name");
		}
		setPicture(place, r);
		return ok("location changed");
	}

	private synchronized Object delLocation(Request r) {
		Place place = locationOf(r);
		if (place == null) {
			return fail("the location does not exist");
		}
		locations.remove(place.id);
		return ok("location deleted");
	}

	// ---- hubs in locations ----

	private synchronized Object bindHub(Request r) {
		Place place = locations.get(r.get("lid"));
		if (place == null) {
			return fail("the location does not exist");
		}
		String mac = r.get("mac"), email = r.get("email");
		if (mac.isEmpty()) {
			return fail("the mac is empty");
		}
		if (place.binding(mac, email) != null) {
			return fail("the hub is already in this location");
		}
		Binding binding = new Binding(nextId(), mac, email, r.get("remark"));
		binding.did = r.get("did");
		place.bindings.add(binding);
		return ok("bind success");
	}

	private synchronized Object editHub(Request r) {
		Place place = locations.get(r.get("lid"));
		boolean found = false;
		if (place != null) {
			for (Binding binding : place.bindings) {
				if (binding.mac.equals(r.get("mac"))) {
					binding.remark = r.get("remark");
					found = true;
				}
			}
		}
		return found ? ok("remark changed") : fail("the hub is not in this location");
	}

	private synchronized Object delHub(Request r) {
		Place place = locations.get(r.get("lid"));
		Binding binding = place == null ? null : place.binding(r.get("mac"), r.get("email"));
		if (binding == null) {
			return fail("the hub is not in this location");
		}
		place.bindings.remove(binding);
		return ok("hub deleted");
	}

	private synchronized Object updateMac(Request r) {
		User user = users.get(r.get("uid"));
		if (user == null) {
			return fail("the user does not exist");
		}
		int updated = 0;
		JSONArray macList = r.json == null ? null : r.json.getJSONArray("mac_list");
		for (int i = 0; macList != null && i < macList.size(); i++) {
			JSONObject mac = macList.getJSONObject(i);
			for (Place place : locations.values()) {
				for (Binding binding : place.bindings) {
					if (place.owner.equals(user.uid) && binding.mac.equals(mac.getString("name"))) {
						binding.did = mac.getString("did");
						updated++;
					}
				}
			}
		}
		return ok(updated + " hubs updated");
	}

	private Object isConnect(Request r) {
		return ok("connected");
	}

	// ---- logs and app version ----

	private synchronized Object checkNeedUpload(Request r) {
		JSONObject answer = new JSONObject(true);
		answer.put("status", 0);
		answer.put("needUpload", logsWanted.contains(r.get("clientID")) ? 1 : 0);
		return answer;
	}

	private synchronized Object upload(Request r) {
		if (!r.files.containsKey("data")) {
			return json("status", "1", "msg", "no file");
		}
		logs.add(new String[] {r.get("clientID"), r.get("FileName")});
		return json("status", "0", "msg", "upload success");
	}

	private synchronized Object uploadLog(Request r) {
		Upload file = r.files.get("file");
		if (file == null) {
			return json("retCode", "40000", "retMsg", "no file");
		}
		logs.add(new String[] {r.get("simpleContent"), file.name});
		return json("retCode", "20000", "retMsg", "success");
	}

	/** GET appVersion?ownerCode=&productLineCode=&appVersion=: the latest version, or 404 when there is none. */
	private synchronized JSONObject appVersion(Request r) {
		if (r.get("ownerCode").isEmpty() || r.get("productLineCode").isEmpty()) {
			return fail("ownerCode and productLineCode are required");
		}
		if (latestVersion == null) {
			return fail("no version published");
		}
		JSONObject answer = ok("latest version");
		answer.putAll(latestVersion);
		return answer;
	}

	private void serveUpload(HttpExchange exchange) throws IOException {
		Upload upload;
		synchronized (this) {
			upload = uploads.get(exchange.getRequestURI().getPath().substring(1));
		}
		if (upload == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, upload.name.endsWith(".png") ? "image/png" : "image/jpeg", upload.bytes);
		}
	}

	// ---- state helpers ----

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private User userByEmail(String email) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	/** The location lid of the user uid, or null. */
	private Place locationOf(Request r) {
		Place place = locations.get(r.get("lid"));
		return place != null && place.owner.equals(r.get("uid")) ? place : null;
	}

	/** The picture in the part "file" becomes the location's picture; a "location_icon" field its icon. */
	private void setPicture(Place place, Request r) {
		Upload file = r.files.get("file");
		if (file != null) {
			place.picture = store("location", file);
		}
		if (!r.get("location_icon").isEmpty()) {
			place.icon = r.get("location_icon");
		}
	}

	/** Keeps an uploaded picture under a new path, which the front URL serves. */
	private String store(String folder, Upload file) {
		int dot = file.name.lastIndexOf('.');
		String path = "Uploads/" + folder + "/" + nextId() + (dot >= 0 ? file.name.substring(dot) : ".png");
		uploads.put(path, file);
		return path;
	}

	/** The user's locations, the first one the default, each with its hubs under macKey. */
	private JSONArray locationsOf(User user, String macKey) {
		JSONArray array = new JSONArray();
		for (Place place : locations.values()) {
			if (!place.owner.equals(user.uid)) {
				continue;
			}
			JSONArray macs = new JSONArray();
			Set<String> listed = new HashSet<String>();
			for (Binding binding : place.bindings) {
				if (listed.add(binding.mac)) {
					macs.add(json("mac_id", binding.id, "mac_name", binding.mac, "mac_remark", binding.remark));
				}
			}
			array.add(json("id", place.id, "default", array.isEmpty() ? "1" : "0", "location_name", place.name,
					"location_picture", place.picture, "create_time", place.createTime, "location_icon", place.icon,
					macKey, macs));
		}
		return array;
	}

	private static JSONObject ok(String info) {
		return json("status", "1", "info", info);
	}

	private static JSONObject fail(String info) {
		return json("status", "0", "info", info);
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}

	// ---- HTTP ----

	private interface Endpoint {
		Object answer(Request r) throws IOException;
	}

	private void route(String path, final Endpoint endpoint) {
		server.createContext("/" + path, exchange -> {
			try {
				Object answer = endpoint.answer(new Request(exchange));
				send(exchange, 200, JSON_TYPE, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A request's fields (query, form, multipart or JSON body) and uploaded files. */
	private static class Request {
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, Upload> files = new HashMap<String, Upload>();
		JSONObject json;

		Request(HttpExchange exchange) throws IOException {
			parseForm(exchange.getRequestURI().getRawQuery());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = readAll(exchange.getRequestBody());
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			} else if (type.startsWith("application/json")) {
				json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
				for (Map.Entry<String, Object> entry : json.entrySet()) {
					fields.put(entry.getKey().trim(), String.valueOf(entry.getValue()));
				}
			} else if (type.startsWith("multipart/form-data")) {
				Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
				if (boundary.find()) {
					parseMultipart(body, boundary.group(1));
				}
			}
		}

		/** The field's value, "" when it was not sent. */
		String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}

		private void parseForm(String form) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				fields.put(name.trim(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] data = new byte[body.length + 2];
			data[0] = '\r';
			data[1] = '\n';
			System.arraycopy(body, 0, data, 2, body.length);
			byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(data, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length;
				if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
					break;
				}
				start += 2;
				int next = indexOf(data, delimiter, start);
				int headersEnd = indexOf(data, headerEnd, start);
				if (next < 0 || headersEnd < 0 || headersEnd > next) {
					break;
				}
				String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
				String name = header(headers, "(?:^|;)\\s*name=\"([^\"]*)\"");
				String fileName = header(headers, "filename=\"([^\"]*)\"");
				if (fileName != null) {
					files.put(name, new Upload(fileName, content));
				} else if (name != null) {
					String charset = header(headers, "charset=([\\w-]+)");
					fields.put(name, new String(content, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
				}
				at = next;
			}
		}

		private static String header(String headers, String regex) {
			Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(headers);
			return matcher.find() ? matcher.group(1) : null;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static class Upload {
		final String name;
		final byte[] bytes;

		Upload(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	private static class User {
		final String memId, uid, email;
		String pwd, nickname, face, appid;

		User(String memId, String uid, String email, String pwd) {
			this.memId = memId;
			this.uid = uid;
			this.email = email;
			this.pwd = pwd;
		}
	}

	private static class Place {
		final String id, owner, createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		final List<Binding> bindings = new ArrayList<Binding>();
		String name, picture, icon;

		Place(String id, String owner, String name) {
			this.id = id;
			this.owner = owner;
			this.name = name;
		}

		Binding binding(String mac, String email) {
			for (Binding binding : bindings) {
				if (binding.mac.equals(mac) && binding.email.equals(email)) {
					return binding;
				}
			}
			return null;
		}
	}

	private static class Binding {
		final String id, mac, email;
		String remark, did;

		Binding(String id, String mac, String email, String remark) {
			this.id = id;
			this.mac = mac;
			this.email = email;
			this.remark = remark;
		}
	}
}
