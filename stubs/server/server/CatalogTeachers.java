/*
 * Part of the stand-in for the app's backend (see BackendServer and Catalog): the teacher endpoints.
 */
package server;

import static server.Catalog.arr;
import static server.Catalog.average;
import static server.Catalog.bool;
import static server.Catalog.cateName;
import static server.Catalog.cateUnder;
import static server.Catalog.commentsOn;
import static server.Catalog.intOf;
import static server.Catalog.km;
import static server.Catalog.num;
import static server.Catalog.objects;
import static server.Catalog.str;
import static server.Catalog.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CatalogTeachers {

	private CatalogTeachers() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		routes.put("/api/teacher", CatalogTeachers::list);
		routes.put("/api/teacher/info", CatalogTeachers::detail);
		routes.put("/api/teacher/region", CatalogTeachers::region);
		routes.put("/api/teacher/video", CatalogTeachers::video);
		routes.put("/api/teacher/nearTeacher", CatalogTeachers::near);
		routes.put("/api/teacher/comment", CatalogTeachers::comments);
	}

	/** Teachers whose papers are approved; the others are in no list and have no detail page. */
	static boolean shown(JsonObject teacher) {
		return bool(teacher, "approved");
	}

	static JsonObject byUid(Store store, String uid) {
		for (JsonObject teacher : objects(store.list("teachers"))) {
			if (str(teacher, "uid").equals(uid)) {
				return teacher;
			}
		}
		return null;
	}

	/** The courses a teacher gives (every variant). */
	static List<JsonObject> courses(Store store, String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject course : objects(store.list("courses"))) {
			if (str(course, "teacher_uid").equals(uid)) {
				list.add(course);
			}
		}
		return list;
	}

	/** One course per group (the variant whose id names the group). */
	static List<JsonObject> mainCourses(Store store, String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject course : courses(store, uid)) {
			if (str(course, "id").equals(str(course, "group"))) {
				list.add(course);
			}
		}
		return list;
	}

	static String coursesStr(Store store, List<JsonObject> courses) {
		Set<String> names = new LinkedHashSet<>();
		for (JsonObject course : courses) {
			names.add(cateName(store, str(course, "cate")));
		}
		return String.join(" ", names);
	}

	/** The lowest paid unit price of a teacher's courses ("0" if all are free, "" with none). */
	static String minPrice(List<JsonObject> courses) {
		double min = Double.MAX_VALUE;
		for (JsonObject course : courses) {
			double price = num(course, "unit_price");
			if (price > 0) {
				min = Math.min(min, price);
			}
		}
		return courses.isEmpty() ? "" : min == Double.MAX_VALUE ? "0" : CatalogCourses.money(min);
	}

	static int mark(Store store, JsonObject teacher) {
		return (int) Math.round(average(commentsOn(store, "teacher", str(teacher, "uid")), null));
	}

	static JsonArray teacherCourse(BackendServer.Call call, List<JsonObject> courses) {
		JsonArray list = new JsonArray();
		for (JsonObject course : courses) {
			JsonObject item = new JsonObject();
			item.addProperty("id", str(course, "id"));
			item.addProperty("name", str(course, "name"));
			item.addProperty("img_url", url(call, str(course, "course_img")));
			item.addProperty("cate_name", cateName(call.store, str(course, "cate")));
			list.add(item);
		}
		return list;
	}

	/** A teacher as lists read it (TeacherListVo, by Gson or by its JSONObject constructor); distance in metres from origin. */
	static JsonObject item(BackendServer.Call call, JsonObject t, double[] origin) {
		Store store = call.store;
		String uid = str(t, "uid");
		List<JsonObject> courses = courses(store, uid);
		List<JsonObject> main = mainCourses(store, uid);
		JsonObject item = new JsonObject();
		item.addProperty("id", str(t, "id"));
		item.addProperty("uid", uid);
		item.addProperty("username", str(t, "mobile"));
		item.addProperty("email", str(t, "email"));
		item.addProperty("name", str(t, "name"));
		item.addProperty("sex", str(t, "sex"));
		item.addProperty("introduce", str(t, "introduce"));
		item.addProperty("seniority", str(t, "seniority"));
		item.addProperty("region", Catalog.districtName(store, str(t, "district")));
		item.addProperty("address", str(t, "address"));
		item.addProperty("avatar_url", url(call, str(t, "avatar_url")));
		item.addProperty("mark_avg", mark(store, t));
		item.addProperty("video_id", str(t, "player").isEmpty() ? "" : uid);
		item.addProperty("video_name", "");
		item.addProperty("parent_id", str(t, "org_id"));
		item.addProperty("latitude", num(t, "latitude"));
		item.addProperty("longitude", num(t, "longitude"));
		item.addProperty("min_price", minPrice(courses));
		item.addProperty("courses_str", coursesStr(store, courses));
		item.addProperty("has_expericence", bool(t, "has_experience"));
		item.addProperty("has_experience", bool(t, "has_experience"));
		item.addProperty("belong_org", !str(t, "org_id").isEmpty());
		item.addProperty("comment_count", commentsOn(store, "teacher", uid).size());
		item.addProperty("player", url(call, str(t, "player")));
		item.addProperty("auth_count", intOf(t, "auth_count"));
		String first = main.isEmpty() ? "" : str(main.get(0), "name");
		item.addProperty("course", first);
		item.addProperty("course_name", first);
		item.add("teacherCourse", teacherCourse(call, main));
		if (origin != null) {
			item.addProperty("distance", Math.round(km(origin[0], origin[1], num(t, "latitude"), num(t, "longitude")) * 1000));
		}
		return item;
	}

	/** E-15: the teacher list with its filters, sorts and pages of ten. */
	static void list(BackendServer.Call call) {
		Store store = call.store;
		String sex = call.param("sex");
		String age = call.param("age");
		String org = call.param("org");
		String video = call.param("video");
		String hasCourse = call.param("course");
		String cate = call.param("cate");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject t : objects(store.list("teachers"))) {
			List<JsonObject> courses = courses(store, str(t, "uid"));
			int seniority = intOf(t, "seniority");
			boolean inOrg = !str(t, "org_id").isEmpty();
			if (!shown(t) || !Catalog.inRegion(call, str(t, "district"))
					|| !Catalog.matches(call.param("keywords"), str(t, "name"), str(t, "introduce"), coursesStr(store, courses),
							String.join(" ", strings(arr(t, "fortes"))), courseNames(courses))
					|| ("1".equals(sex) && !"0".equals(str(t, "sex"))) || ("2".equals(sex) && !"1".equals(str(t, "sex")))
					|| ("1".equals(age) && seniority >= 3) || ("2".equals(age) && (seniority < 3 || seniority > 5))
					|| ("3".equals(age) && seniority <= 5)
					|| ("1".equals(org) && !inOrg) || ("2".equals(org) && inOrg)
					|| ("1".equals(video) && str(t, "player").isEmpty()) || ("0".equals(video) && !str(t, "player").isEmpty())
					|| ("1".equals(hasCourse) && courses.isEmpty()) || ("0".equals(hasCourse) && !courses.isEmpty())) {
				continue;
			}
			if (!cate.isEmpty()) {
				boolean teaches = false;
				for (JsonObject course : courses) {
					teaches |= cateUnder(store, str(course, "cate"), cate);
				}
				if (!teaches) {
					continue;
				}
			}
			found.add(t);
		}
		double[] origin = Catalog.origin(call);
		Comparator<JsonObject> order = null;
		if ("1".equals(call.param("order_comment"))) {
			order = Comparator.comparingInt((JsonObject t) -> commentsOn(store, "teacher", str(t, "uid")).size()).reversed();
		} else if ("1".equals(call.param("order_mark"))) {
			order = Comparator.comparingDouble((JsonObject t) -> average(commentsOn(store, "teacher", str(t, "uid")), null)).reversed();
		} else if (!call.param("order_price").isEmpty()) {
			Comparator<JsonObject> byPrice = Comparator.comparingDouble((JsonObject t) -> priceOf(store, t));
			// teachers without a priced course come last either way
			order = "1".equals(call.param("order_price"))
					? Comparator.comparing((JsonObject t) -> priceOf(store, t) == Double.MAX_VALUE).thenComparing(byPrice.reversed()) : byPrice;
		} else if (!call.param("order_distance").isEmpty() && origin != null) {
			order = Comparator.comparingDouble((JsonObject t) -> km(origin[0], origin[1], num(t, "latitude"), num(t, "longitude")));
		}
		Catalog.answerList(call, found, order, Catalog.PAGE_SIZE, t -> item(call, t, origin));
	}

	private static double priceOf(Store store, JsonObject teacher) {
		String price = minPrice(courses(store, str(teacher, "uid")));
		return price.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(price);
	}

	private static String courseNames(List<JsonObject> courses) {
		StringBuilder names = new StringBuilder();
		for (JsonObject course : courses) {
			names.append(str(course, "name")).append(' ');
		}
		return names.toString();
	}

	static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<>();
		for (JsonElement element : array) {
			list.add(element.getAsString());
		}
		return list;
	}

	/** E-16: a teacher's detail page. An unknown or not approved teacher gets a failure. */
	static void detail(BackendServer.Call call) {
		Store store = call.store;
		String uid = call.param("uid").isEmpty() ? call.param("id") : call.param("uid");
		JsonObject t = byUid(store, uid);
		if (t == null) {
			call.result(false, "老师不存在");
			return;
		}
		if (!shown(t)) {
			call.result(false, "老师未通过审核");
			return;
		}
		List<JsonObject> courses = courses(store, uid);
		List<JsonObject> main = mainCourses(store, uid);
		List<JsonObject> comments = commentsOn(store, "teacher", uid);
		JsonObject org = str(t, "org_id").isEmpty() ? null : store.find("institutions", str(t, "org_id"));
		JsonObject d = new JsonObject();
		d.addProperty("uid", uid);
		d.addProperty("username", str(t, "name"));
		d.addProperty("email", str(t, "email"));
		d.addProperty("name", str(t, "name"));
		d.addProperty("sex", "1".equals(str(t, "sex")) ? "女" : "男");
		d.addProperty("belong_org", org != null);
		if (org != null) {
			d.addProperty("org_name", str(org, "name"));
			d.addProperty("org_id", Integer.parseInt(str(org, "id")));
		}
		d.addProperty("introduce", str(t, "introduce"));
		d.addProperty("seniority", str(t, "seniority"));
		d.addProperty("avatar_url", url(call, str(t, "avatar_url")));
		d.addProperty("region", Catalog.districtName(store, str(t, "district")));
		d.addProperty("positive_percent", Catalog.positivePercent(comments));
		d.addProperty("mark_avg", String.valueOf(mark(store, t)));
		d.addProperty("mobile", str(t, "mobile"));
		d.addProperty("studentcount", intOf(t, "studentcount"));
		d.addProperty("teachinghours", intOf(t, "teachinghours"));
		d.addProperty("course_num", main.size());
		String favorite = Catalog.favoriteId(call, 1, uid);
		d.addProperty("is_favorite", favorite.isEmpty() ? 0 : 1);
		d.addProperty("fav_id", favorite);
		d.addProperty("teaching_address", str(t, "teaching_address"));
		d.addProperty("resident_address", str(t, "resident_address"));
		d.addProperty("auth_count", intOf(t, "auth_count"));
		d.addProperty("comment_count", comments.size());
		d.addProperty("has_experience", bool(t, "has_experience") ? "1" : "0");
		d.addProperty("courses_str", coursesStr(store, courses));
		d.addProperty("play_img", url(call, str(t, "play_img")));
		d.addProperty("player", url(call, str(t, "player")));
		d.addProperty("comment_abled", Catalog.commentAbled(call, uid, null) ? 1 : 0);
		JsonArray teaching = new JsonArray();
		Set<String> names = new LinkedHashSet<>();
		for (JsonObject course : main) {
			names.add(str(course, "name"));
		}
		for (String name : names) {
			JsonObject item = new JsonObject();
			item.addProperty("course", name);
			teaching.add(item);
		}
		d.add("teaching_courses", teaching);
		JsonArray types = new JsonArray();
		for (String type : strings(arr(t, "types"))) {
			JsonObject item = new JsonObject();
			item.addProperty("type", type);
			types.add(item);
		}
		d.add("teacher_types", types);
		d.add("courseList", teacherCourse(call, main));
		d.add("teaching_fortes", arr(t, "fortes").deepCopy());
		d.add("experience", arr(t, "experience").deepCopy());
		d.add("share", arr(t, "share").deepCopy());
		JsonObject time = new JsonObject();
		time.add("time_list", timeList(t));
		d.add("teacher_time", time);
		JsonArray commentList = new JsonArray();
		for (JsonObject c : comments.subList(0, Math.min(3, comments.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("comment_name", str(c, "comment_name"));
			item.addProperty("mobile", str(c, "comment_mobile"));
			item.addProperty("content", str(c, "content"));
			item.addProperty("create_date", str(c, "comment_time").split(" ")[0]);
			item.addProperty("course_period_name", str(c, "course_period_name"));
			commentList.add(item);
		}
		d.add("comment_list", commentList);
		JsonArray pictures = new JsonArray();
		for (String picture : strings(arr(t, "pictures"))) {
			JsonObject item = new JsonObject();
			item.addProperty("url", url(call, picture));
			pictures.add(item);
		}
		d.add("pictures", pictures);
		call.json(d);
	}

	/** The next 14 days from today: "MMdd" and the free morning / afternoon / night of the teacher's week. */
	static JsonArray timeList(JsonObject teacher) {
		List<String> week = strings(arr(teacher, "week"));
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("MMdd");
		JsonArray list = new JsonArray();
		for (int i = 0; i < 14; i++) {
			int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			String free = weekday < week.size() ? week.get(weekday) : "000";
			JsonObject item = new JsonObject();
			item.addProperty("date", format.format(day.getTime()));
			item.addProperty("a", free.charAt(0) == '1' ? 1 : 0);
			item.addProperty("p", free.charAt(1) == '1' ? 1 : 0);
			item.addProperty("n", free.charAt(2) == '1' ? 1 : 0);
			list.add(item);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** E-17: approved teachers per district of city_name. */
	static void region(BackendServer.Call call) {
		Catalog.regionCounts(call, district -> {
			int n = 0;
			for (JsonObject t : objects(call.store.list("teachers"))) {
				if (shown(t) && district.equals(str(t, "district"))) {
					n++;
				}
			}
			return n;
		});
	}

	/** E-18: a teacher's video ("null" when there is none). */
	static void video(BackendServer.Call call) {
		String uid = call.param("uid").isEmpty() ? call.param("id") : call.param("uid");
		JsonObject t = byUid(call.store, uid);
		if (t == null || !shown(t)) {
			call.result(false, t == null ? "老师不存在" : "老师未通过审核");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("player", str(t, "player").isEmpty() ? "null" : url(call, str(t, "player")));
		call.json(answer);
	}

	/** E-19: teachers inside the map box, one marker per position; type 0 private teachers, 1 institution teachers. An empty box is a failure. */
	static void near(BackendServer.Call call) {
		double[] box = Catalog.box(call);
		if (box == null) {
			call.result(false, "参数错误");
			return;
		}
		boolean ofOrgs = "1".equals(call.param("type"));
		Map<String, JsonObject> markers = new LinkedHashMap<>();
		for (JsonObject t : objects(call.store.list("teachers"))) {
			double lat = num(t, "latitude");
			double lng = num(t, "longitude");
			if (!shown(t) || !Catalog.inBox(box, lat, lng) || ofOrgs == str(t, "org_id").isEmpty()) {
				continue;
			}
			JsonObject marker = markers.computeIfAbsent(String.format("%.4f,%.4f", lat, lng), k -> {
				JsonObject m = new JsonObject();
				m.addProperty("lat", lat);
				m.addProperty("lng", lng);
				m.add("teachers", new JsonArray());
				return m;
			});
			marker.getAsJsonArray("teachers").add(item(call, t, null));
		}
		if (markers.isEmpty()) {
			call.result(false, "查无数据");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 1);
		JsonArray list = new JsonArray();
		markers.values().forEach(list::add);
		answer.add("list", list);
		call.json(answer);
	}

	/** E-20: all comments on a teacher (id = uid). */
	static void comments(BackendServer.Call call) {
		JsonObject t = byUid(call.store, call.param("id"));
		if (t == null) {
			call.result(false, "老师不存在");
			return;
		}
		Catalog.commentList(call, commentsOn(call.store, "teacher", str(t, "uid")), str(t, "name"), str(t, "mobile"));
	}
}
