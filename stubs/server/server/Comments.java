/*
 * Stand-in for the student's comments in the app's backend (see BackendServer, Accounts): the attended
 * lessons still to comment on, adding a comment on the teacher (and on the teacher's institution), which
 * also lands in the catalogue's comments (Catalog.addComment), and the student's own comment lists.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Accounts.NOT_LOGGED_IN;
import static server.Accounts.array;
import static server.Accounts.map;
import static server.Accounts.num;
import static server.Accounts.str;

final class Comments {

	static final String UNCOMMENTED = "/api/student_comment/uncomment";
	static final String ADD = "/api/student_comment/add";
	static final String MINE = "/api/student_comment";
	static final String MINE_ORG = "/api/student_comment/org";

	private Comments() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		Accounts.route(routes, UNCOMMENTED, Comments::uncommentedList);
		Accounts.route(routes, ADD, Comments::add);
		Accounts.route(routes, MINE, call -> mine(call, "teacher"));
		Accounts.route(routes, MINE_ORG, call -> mine(call, "org"));
	}

	/** The attended lessons not commented yet ({period, order}), of a teacher and/or a course where given. */
	static List<JsonObject[]> uncommented(Store store, JsonObject user, String teacherId, String courseId) {
		Orders.refresh(user);
		List<JsonObject[]> list = new ArrayList<>();
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			if (!Orders.taking(order) || (!teacherId.isEmpty() && !teacherId.equals(str(order, "teacher_id")))
					|| (!courseId.isEmpty() && !courseId.equals(str(order, "course_id")))) {
				continue;
			}
			for (JsonElement p : array(order, "periods")) {
				JsonObject period = p.getAsJsonObject();
				if (str(period, "is_valid").equals("1") && str(period, "is_comment").equals("0")) {
					list.add(new JsonObject[] {period, order});
				}
			}
		}
		return list;
	}

	/** For the catalogue's "comment_abled": whether the call's user has a lesson of the teacher (or course) to comment on. */
	static boolean canComment(BackendServer.Call call, String teacherUid, String courseId) {
		JsonObject user = call.user();
		if (user == null) {
			return false;
		}
		synchronized (call.store) {
			return !uncommented(call.store, user, teacherUid == null ? "" : teacherUid, courseId == null ? "" : courseId).isEmpty();
		}
	}

	private static void uncommentedList(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonObject[] lesson : uncommented(call.store, user, call.param("teacher_id").trim(), call.param("course_id").trim())) {
			JsonObject item = new JsonObject();
			item.addProperty("order_id", str(lesson[1], "id"));
			item.addProperty("student_id", str(user, "uid"));
			item.addProperty("period_id", str(lesson[0], "period_id"));
			item.addProperty("course_id", str(lesson[1], "course_id"));
			item.addProperty("captcha", str(lesson[0], "captcha"));
			item.addProperty("book_time", str(lesson[0], "book_time"));
			item.addProperty("course_name", str(lesson[1], "course_name"));
			item.addProperty("period_name", str(lesson[0], "period_name"));
			item.addProperty("teacher_id", str(lesson[1], "teacher_id"));
			list.add(item);
		}
		call.json(map("list", list));
	}

	private static void add(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		Orders.refresh(user);
		JsonObject order = Orders.order(user, "id", call.param("order_id").trim());
		JsonObject period = null;
		if (order != null) {
			for (JsonElement p : array(order, "periods")) {
				if (str(p.getAsJsonObject(), "period_id").equals(call.param("period_id").trim())) {
					period = p.getAsJsonObject();
				}
			}
		}
		if (order == null || period == null) {
			call.result(false, "没有找到该课时");
			return;
		}
		JsonObject form = new JsonObject();
		for (String key : new String[] {"teacher_comment", "teacher_mark_identical", "teacher_mark_attitude", "teacher_mark_professional",
				"teacher_mark_moral", "teacher_content", "org_comment", "org_mark_identical", "org_mark_environment", "org_mark_attitude",
				"org_content"}) {
			form.addProperty(key, call.param(key));
		}
		String refusal = post(call.store, user, order, period, form);
		if (refusal != null) {
			call.result(false, refusal);
		} else {
			call.result(true, "评价成功");
		}
	}

	private static int level(String value) {
		int level = (int) mark(value);
		return level == 2 || level == 1 || level == -1 ? level : 0;
	}

	private static double mark(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Posts the comment on a lesson (keys as the add-comment form: teacher_comment 2/1/-1, teacher_mark_*,
	 * teacher_content, org_comment, org_mark_*, org_content; a seed also gives comment_time): into the
	 * catalogue and the user's comments, and marks the lesson commented. Answers why it can't, or null.
	 */
	static String post(Store store, JsonObject user, JsonObject order, JsonObject period, JsonObject form) {
		if (!str(period, "is_valid").equals("1") || !Orders.taking(order)) {
			return "该课时还不能评价";
		}
		if (str(period, "is_comment").equals("1")) {
			return "该课时已评价";
		}
		int teacherLevel = level(str(form, "teacher_comment"));
		if (teacherLevel == 0) {
			return "请选择对老师的评价";
		}
		for (String key : new String[] {"teacher_mark_identical", "teacher_mark_attitude", "teacher_mark_professional",
				"teacher_mark_moral", "org_mark_identical", "org_mark_environment", "org_mark_attitude"}) {
			if (mark(str(form, key)) < 0 || mark(str(form, key)) > 5) {
				return "评分须在0到5之间";
			}
		}
		JsonObject teacher = CatalogTeachers.byUid(store, str(order, "teacher_id"));
		JsonObject org = teacher == null || str(teacher, "org_id").isEmpty() ? null : store.find("institutions", str(teacher, "org_id"));
		int attended = 0;
		JsonArray periods = array(order, "periods");
		for (JsonElement p : periods) {
			attended += str(p.getAsJsonObject(), "is_valid").equals("1") ? 1 : 0;
		}
		JsonObject base = new JsonObject();
		base.addProperty("course_id", str(order, "course_id"));
		base.addProperty("comment_name", !str(user, "nickname").isEmpty() ? str(user, "nickname") : str(user, "name"));
		base.addProperty("comment_mobile", str(user, "mobile"));
		base.addProperty("avatar_url", str(user, "avatar_url"));
		base.addProperty("course_period_name", str(period, "period_name"));
		base.addProperty("class_type", str(order, "type_name"));
		base.addProperty("minutes", num(order, "minutes", 45));
		base.addProperty("total_period", String.valueOf(periods.size()));
		base.addProperty("expired_period", String.valueOf(attended));
		base.addProperty("next_period", String.valueOf(periods.size() - attended));
		base.addProperty("comment_time", str(form, "comment_time"));

		JsonObject onTeacher = base.deepCopy();
		onTeacher.addProperty("target", "teacher");
		onTeacher.addProperty("target_id", str(order, "teacher_id"));
		onTeacher.addProperty("level", teacherLevel);
		onTeacher.addProperty("mark_identical", mark(str(form, "teacher_mark_identical")));
		onTeacher.addProperty("mark_attitude", mark(str(form, "teacher_mark_attitude")));
		onTeacher.addProperty("mark_professional", mark(str(form, "teacher_mark_professional")));
		onTeacher.addProperty("mark_moral", mark(str(form, "teacher_mark_moral")));
		onTeacher.addProperty("content", str(form, "teacher_content").trim());
		array(user, "comments").add(Catalog.addComment(store, onTeacher));

		int orgLevel = level(str(form, "org_comment"));
		if (org != null && orgLevel != 0) {
			JsonObject onOrg = base.deepCopy();
			onOrg.addProperty("target", "org");
			onOrg.addProperty("target_id", str(org, "id"));
			onOrg.addProperty("level", orgLevel);
			onOrg.addProperty("mark_identical", mark(str(form, "org_mark_identical")));
			onOrg.addProperty("mark_professional", mark(str(form, "org_mark_environment")));
			onOrg.addProperty("mark_attitude", mark(str(form, "org_mark_attitude")));
			onOrg.addProperty("content", str(form, "org_content").trim());
			array(user, "comments").add(Catalog.addComment(store, onOrg));
		}
		period.addProperty("is_comment", "1");
		Orders.refresh(user);
		return null;
	}

	/** The user's comments on teachers (kind "teacher") or institutions ("org"), filtered by show (p/m/n) and paged. */
	private static void mine(BackendServer.Call call, String kind) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		String show = call.param("show");
		String wanted = "p".equals(show) ? "好评" : "m".equals(show) ? "中评" : "n".equals(show) ? "差评" : "";
		int positive = 0;
		int moderate = 0;
		int negative = 0;
		JsonArray items = new JsonArray();
		JsonArray comments = array(user, "comments");
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject comment = comments.get(i).getAsJsonObject();
			if (!kind.equals(str(comment, "target"))) {
				continue;
			}
			String level = str(comment, "comment");
			positive += level.equals("好评") ? 1 : 0;
			moderate += level.equals("中评") ? 1 : 0;
			negative += level.equals("差评") ? 1 : 0;
			if (wanted.isEmpty() || wanted.equals(level)) {
				items.add(kind.equals("teacher") ? teacherItem(call, comment) : orgItem(call.store, comment));
			}
		}
		Map<String, Object> answer = Accounts.page(items, call.intParam("page", 1), 10);
		answer.put("total_num", positive + moderate + negative);
		answer.put("positive_num", positive);
		answer.put("moderate_num", moderate);
		answer.put("negative_num", negative);
		call.json(answer);
	}

	private static JsonObject teacherItem(BackendServer.Call call, JsonObject comment) {
		JsonObject teacher = CatalogTeachers.byUid(call.store, str(comment, "target_id"));
		JsonObject item = new JsonObject();
		item.addProperty("accept_name", str(teacher, "name"));
		item.addProperty("comment", str(comment, "comment"));
		item.addProperty("comment_time", str(comment, "comment_time"));
		item.addProperty("teacher_id", str(comment, "target_id"));
		item.addProperty("content", str(comment, "content"));
		item.addProperty("course_period_name", str(comment, "course_period_name"));
		item.addProperty("avatar_url", teacher == null ? "" : Catalog.url(call, str(teacher, "avatar_url")));
		item.addProperty("mark_avg", String.valueOf(BigDecimal.valueOf(Catalog.commentMark(comment)).setScale(0, java.math.RoundingMode.HALF_UP)));
		return item;
	}

	private static JsonObject orgItem(Store store, JsonObject comment) {
		JsonObject org = store.find("institutions", str(comment, "target_id"));
		JsonObject item = new JsonObject();
		item.addProperty("org_name", str(org, "name"));
		item.addProperty("comment", str(comment, "comment"));
		item.addProperty("date", str(comment, "comment_time"));
		item.addProperty("content", str(comment, "content"));
		item.addProperty("course_period_name", str(comment, "course_period_name"));
		return item;
	}
}
