/*
 * Stand-in for the messages and contacts of the app's backend (see BackendServer, Accounts): the
 * student's teachers and classmates (from the orders; fellow students of the seed's "students" and other
 * users taking the same class), contacts, the inbox (a message to one mobile or to a group of contacts
 * lands in each receiver's inbox; a receiver who has no account yet gets it on registering), and feedback.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.NOT_LOGGED_IN;
import static server.Accounts.array;
import static server.Accounts.map;
import static server.Accounts.num;
import static server.Accounts.str;

final class Messages {

	static final String TEACHERS = "/api/student_teacher";
	static final String CLASSMATES = "/api/student_classmate";
	static final String CONTACTS = "/api/student_contact";
	static final String CONTACT_STUDENTS = "/api/student_contact/student";
	static final String CONTACT_TEACHERS = "/api/student_contact/teacher";
	static final String LIST = "/api/student_message";
	static final String INFO = "/api/student_message/info";
	static final String DELETE = "/api/student_message/del";
	static final String SEND = "/api/student_message/send";
	static final String SEND_GROUP = "/api/student_message/sendGroup";
	static final String UNREAD = "/api/student_message/unreadnum";

	private Messages() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		Accounts.route(routes, TEACHERS, Messages::teachers);
		Accounts.route(routes, CLASSMATES, Messages::classmates);
		Accounts.route(routes, CONTACTS, call -> contacts(call, true, true));
		Accounts.route(routes, CONTACT_STUDENTS, call -> contacts(call, false, true));
		Accounts.route(routes, CONTACT_TEACHERS, call -> contacts(call, true, false));
		Accounts.route(routes, LIST, Messages::list);
		Accounts.route(routes, INFO, Messages::info);
		Accounts.route(routes, DELETE, Messages::delete);
		Accounts.route(routes, SEND, Messages::send);
		Accounts.route(routes, SEND_GROUP, Messages::sendGroup);
		Accounts.route(routes, UNREAD, call -> {
			JsonObject user = call.user();
			int unread = 0;
			for (JsonElement message : user == null ? new JsonArray() : array(user, "messages")) {
				unread += message.getAsJsonObject().has("read") ? 0 : 1;
			}
			call.json(map("num", unread));
		});
	}

	/** Turns the seed's day offsets of a user's messages into times. */
	static void seed(JsonObject user) {
		for (JsonElement element : array(user, "messages")) {
			JsonObject message = element.getAsJsonObject();
			if (message.has("days")) {
				message.addProperty("create_time", Accounts.format(Accounts.day(num(message, "days", 0), "09:30"), "yyyy-MM-dd HH:mm:ss"));
				message.remove("days");
			}
		}
	}

	// ---------------------------------------------------------------- people: teachers, classmates, contacts

	/** A person of the directory: {uid, name, mobile, avatar_url, district, degree} of a user, a seeded student or a teacher. */
	private static JsonObject person(String uid, String name, String mobile, String avatar, String district, String degree) {
		JsonObject person = new JsonObject();
		person.addProperty("uid", uid);
		person.addProperty("name", name);
		person.addProperty("mobile", mobile);
		person.addProperty("avatar_url", avatar);
		person.addProperty("district", district);
		person.addProperty("degree", degree);
		return person;
	}

	private static String nameOf(JsonObject user) {
		return !str(user, "name").isEmpty() ? str(user, "name") : !str(user, "nickname").isEmpty() ? str(user, "nickname") : str(user, "mobile");
	}

	/** Everyone a student may write to: users, the seed's students and the teachers. */
	private static List<JsonObject> directory(Store store) {
		List<JsonObject> people = new ArrayList<>();
		for (JsonObject user : store.users.values()) {
			people.add(person(str(user, "uid"), nameOf(user), str(user, "mobile"), str(user, "avatar_url"), str(user, "region_id"),
					str(user, "degree")));
		}
		for (JsonElement element : store.list("students")) {
			JsonObject student = element.getAsJsonObject();
			people.add(person(str(student, "uid"), str(student, "name"), str(student, "mobile"), str(student, "avatar_url"),
					str(student, "district"), str(student, "degree")));
		}
		for (JsonElement element : store.list("teachers")) {
			JsonObject teacher = element.getAsJsonObject();
			people.add(person(str(teacher, "uid"), str(teacher, "name"), str(teacher, "mobile"), str(teacher, "avatar_url"),
					str(teacher, "district"), ""));
		}
		return people;
	}

	/** Whether the user takes the course now (ever false) or took it (ever true), by the user's orders. */
	private static Boolean former(JsonObject user, String courseId) {
		Boolean former = null;
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			if (Orders.taking(order) && str(order, "course_id").equals(courseId)) {
				boolean done = Orders.status(order) == Orders.DONE;
				former = former == null ? done : former && done;
			}
		}
		return former;
	}

	/** The user's teachers (uid → course name), current (ever false) or former (ever true). */
	private static Map<String, String> teachersOf(JsonObject user, boolean ever) {
		Orders.refresh(user);
		Map<String, String> teachers = new LinkedHashMap<>();
		Map<String, Boolean> current = new LinkedHashMap<>();
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			if (Orders.taking(order)) {
				String uid = str(order, "teacher_id");
				teachers.putIfAbsent(uid, str(order, "course_name"));
				current.merge(uid, Orders.status(order) != Orders.DONE, Boolean::logicalOr);
			}
		}
		teachers.keySet().removeIf(uid -> current.get(uid) == ever);
		return teachers;
	}

	/** The user's classmates (person + class name + teacher name), in classes taken now (ever false) or before. */
	private static List<JsonObject> classmatesOf(Store store, JsonObject user, boolean ever) {
		Orders.refresh(user);
		List<JsonObject> mates = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			String courseId = str(order, "course_id");
			if (!Orders.taking(order) || str(order, "class_type").equals("-1") || seen.contains(courseId)
					|| former(user, courseId) != ever) {
				continue;
			}
			seen.add(courseId);
			List<JsonObject> people = new ArrayList<>();
			for (JsonElement s : store.list("students")) {
				JsonObject student = s.getAsJsonObject();
				for (JsonElement course : array(student, "courses")) {
					if (course.getAsString().equals(courseId)) {
						people.add(person(str(student, "uid"), str(student, "name"), str(student, "mobile"), str(student, "avatar_url"),
								str(student, "district"), str(student, "degree")));
					}
				}
			}
			for (JsonObject other : store.users.values()) {
				if (other != user && former(other, courseId) != null) {
					people.add(person(str(other, "uid"), nameOf(other), str(other, "mobile"), str(other, "avatar_url"),
							str(other, "region_id"), str(other, "degree")));
				}
			}
			for (JsonObject mate : people) {
				mate.addProperty("class_name", str(order, "course_name"));
				mate.addProperty("teacher_name", str(order, "teacher_name"));
				mates.add(mate);
			}
		}
		return mates;
	}

	private static void teachers(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, String> entry : teachersOf(user, call.intParam("ever", 0) == 1).entrySet()) {
			JsonObject t = CatalogTeachers.byUid(call.store, entry.getKey());
			if (t == null) {
				continue;
			}
			JsonObject org = str(t, "org_id").isEmpty() ? null : call.store.find("institutions", str(t, "org_id"));
			JsonObject item = new JsonObject();
			item.addProperty("uid", str(t, "uid"));
			item.addProperty("name", str(t, "name"));
			item.addProperty("mobile", str(t, "mobile"));
			item.addProperty("org_mobile", org != null && !str(org, "mobile").isEmpty() ? str(org, "mobile") : str(t, "mobile"));
			item.addProperty("avatar_url", Catalog.url(call, str(t, "avatar_url")));
			item.addProperty("seniority", str(t, "seniority"));
			item.addProperty("introduce", str(t, "introduce"));
			item.addProperty("course_name", entry.getValue());
			item.addProperty("courses_str", CatalogTeachers.coursesStr(call.store, CatalogTeachers.courses(call.store, str(t, "uid"))));
			item.addProperty("auth_count", num(t, "auth_count", 0));
			item.addProperty("comment_count", Catalog.commentsOn(call.store, "teacher", str(t, "uid")).size());
			item.addProperty("latitude", Catalog.num(t, "latitude"));
			item.addProperty("longitude", Catalog.num(t, "longitude"));
			item.addProperty("belong_org", org != null);
			item.addProperty("player", Catalog.url(call, str(t, "player")));
			items.add(item);
		}
		call.json(Accounts.page(items, call));
	}

	private static void classmates(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		JsonArray items = new JsonArray();
		for (JsonObject mate : classmatesOf(call.store, user, call.intParam("ever", 0) == 1)) {
			JsonObject item = new JsonObject();
			item.addProperty("class_name", str(mate, "class_name"));
			item.addProperty("student_name", str(mate, "name"));
			item.addProperty("student_avatar_url", Catalog.url(call, str(mate, "avatar_url")));
			item.addProperty("mobile", str(mate, "mobile"));
			item.addProperty("teacher_name", str(mate, "teacher_name"));
			item.addProperty("region", Catalog.districtName(call.store, str(mate, "district")));
			item.addProperty("degree", str(mate, "degree"));
			items.add(item);
		}
		call.json(Accounts.page(items, call));
	}

	/** Contacts (teachers and/or classmates): with "ever" those of now (0) or before (1), without it both. */
	private static void contacts(BackendServer.Call call, boolean teachers, boolean students) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		List<Boolean> times = new ArrayList<>();
		if (call.param("ever").isEmpty()) {
			times.add(false);
			times.add(true);
		} else {
			times.add(call.intParam("ever", 0) == 1);
		}
		Map<String, String> contacts = new LinkedHashMap<>();
		for (boolean ever : times) {
			if (teachers) {
				for (String uid : teachersOf(user, ever).keySet()) {
					JsonObject t = CatalogTeachers.byUid(call.store, uid);
					if (t != null) {
						contacts.putIfAbsent(uid, str(t, "name"));
					}
				}
			}
			if (students) {
				for (JsonObject mate : classmatesOf(call.store, user, ever)) {
					contacts.putIfAbsent(str(mate, "uid"), str(mate, "name"));
				}
			}
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, String> contact : contacts.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("contacts_id", contact.getKey());
			item.addProperty("name", contact.getValue());
			items.add(item);
		}
		call.json(Accounts.page(items, call));
	}

	// ---------------------------------------------------------------- inbox

	/** The inbox of a mobile: the user's, or one kept until someone registers with it. */
	private static JsonArray inbox(Store store, String mobile) {
		JsonObject user = store.users.get(mobile);
		if (user != null) {
			return array(user, "messages");
		}
		if (!store.data.has("inboxes")) {
			store.data.add("inboxes", new JsonObject());
		}
		return array(store.data.getAsJsonObject("inboxes"), mobile);
	}

	/** A new user takes over the messages sent to the mobile before. */
	static void adopt(Store store, JsonObject user) {
		JsonArray waiting = inbox(store, str(user, "mobile"));
		user.add("messages", waiting.deepCopy());
		store.data.getAsJsonObject("inboxes").remove(str(user, "mobile"));
	}

	private static void deliver(BackendServer.Call call, JsonObject sender, String mobile, String title, String content) {
		JsonObject message = new JsonObject();
		message.addProperty("id", String.valueOf(Accounts.nextId(call.store)));
		message.addProperty("title", title);
		message.addProperty("content", content);
		message.addProperty("create_time", Accounts.now());
		message.addProperty("types", "2");
		message.addProperty("send_name", !str(sender, "nickname").isEmpty() ? str(sender, "nickname") : nameOf(sender));
		message.addProperty("send_mobile", str(sender, "mobile"));
		message.addProperty("send_user_avatar", str(sender, "avatar_url"));
		inbox(call.store, mobile).add(message);
	}

	private static JsonObject item(BackendServer.Call call, JsonObject message) {
		JsonObject item = new JsonObject();
		for (String key : new String[] {"id", "title", "content", "create_time", "send_name", "send_mobile"}) {
			item.addProperty(key, str(message, key));
		}
		item.addProperty("types", str(message, "types").isEmpty() ? "1" : str(message, "types"));
		item.addProperty("send_user_avatar", Catalog.url(call, str(message, "send_user_avatar")));
		return item;
	}

	private static void list(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		List<JsonObject> messages = new ArrayList<>();
		for (JsonElement element : array(user, "messages")) {
			messages.add(element.getAsJsonObject());
		}
		java.util.Collections.reverse(messages); // newest first also within one second
		messages.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
		JsonArray items = new JsonArray();
		for (JsonObject message : messages) {
			items.add(item(call, message));
		}
		// the messages of the page asked for count as read from now on
		int size = Math.max(call.intParam("pagenum", 10), 1), from = (Math.max(call.intParam("page", 1), 1) - 1) * size;
		for (int i = from; i < messages.size() && i < from + size; i++) {
			messages.get(i).addProperty("read", true);
		}
		call.json(Accounts.page(items, call));
	}

	private static JsonObject message(JsonObject user, String id) {
		for (JsonElement element : array(user, "messages")) {
			if (str(element.getAsJsonObject(), "id").equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static void info(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject message = user == null ? null : message(user, call.param("id").trim());
		if (message == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "消息不存在");
			return;
		}
		message.addProperty("read", true);
		call.json(map("message", item(call, message)));
	}

	private static void delete(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject message = user == null ? null : message(user, call.param("id").trim());
		if (message == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "消息不存在");
			return;
		}
		array(user, "messages").remove(message);
		call.result(true, "删除成功");
	}

	/** E-68: a message to one mobile, or (type=sys) feedback for the operator. */
	private static void send(BackendServer.Call call) {
		JsonObject user = call.user();
		String title = call.param("title").trim();
		String content = call.param("content").trim();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
		} else if (content.isEmpty()) {
			call.result(false, "请输入内容");
		} else if (call.param("type").equals("sys")) {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("mobile", str(user, "mobile"));
			feedback.addProperty("title", title);
			feedback.addProperty("content", content);
			feedback.addProperty("contact", call.param("contact").trim());
			feedback.addProperty("time", Accounts.now());
			Catalog.log(call.store, "feedback", feedback);
			call.result(true, "感谢您的反馈");
		} else {
			String mobile = call.param("mobile").trim();
			boolean known = false;
			for (JsonObject person : directory(call.store)) {
				known |= str(person, "mobile").equals(mobile);
			}
			for (JsonElement org : call.store.list("institutions")) {
				known |= str(org.getAsJsonObject(), "mobile").equals(mobile);
			}
			if (!known || mobile.isEmpty() || mobile.equals(str(user, "mobile"))) {
				call.result(false, known && !mobile.isEmpty() ? "不能给自己发消息" : "收信人不存在");
				return;
			}
			deliver(call, user, mobile, title.isEmpty() ? "私信" : title, content);
			call.result(true, "发送成功");
		}
	}

	/** E-69: one message to each contact of accept_user_ids (uids). */
	private static void sendGroup(BackendServer.Call call) {
		JsonObject user = call.user();
		String title = call.param("title").trim();
		String content = call.param("content").trim();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		if (title.isEmpty() || content.isEmpty()) {
			call.result(false, title.isEmpty() ? "请输入标题" : "请输入内容");
			return;
		}
		List<String> mobiles = new ArrayList<>();
		List<JsonObject> people = directory(call.store);
		for (String uid : call.param("accept_user_ids").split(",")) {
			if (uid.trim().isEmpty()) {
				continue;
			}
			String mobile = null;
			for (JsonObject person : people) {
				if (str(person, "uid").equals(uid.trim())) {
					mobile = str(person, "mobile");
				}
			}
			if (mobile == null) {
				call.result(false, "联系人不存在");
				return;
			}
			if (!mobile.isEmpty() && !mobiles.contains(mobile)) { // one without a number can't be reached
				mobiles.add(mobile);
			}
		}
		if (mobiles.isEmpty()) {
			call.result(false, "请选择联系人");
			return;
		}
		for (String mobile : mobiles) {
			deliver(call, user, mobile, title, content);
		}
		call.result(true, "发送成功！");
	}
}
