/*
 * Part of the stand-in for the app's backend (see BackendServer): the catalogue half. Teachers,
 * courses, institutions, categories, cities, home ads and pages come from data.json; the comments
 * on teachers and institutions grow as students add them. This file holds the comments and the
 * shared helpers; CatalogTeachers, CatalogCourses, CatalogOrgs and CatalogHome (cities, home,
 * pages, member lookup) hold the endpoints.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Catalog {

	/** Items per page where the app sends no page size. */
	static final int PAGE_SIZE = 10;
	/** Cookie: region_id of the city the client chose (/api/city/go). */
	static final String SESSION_CITY = "city";

	private Catalog() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		CatalogTeachers.register(routes);
		CatalogCourses.register(routes);
		CatalogOrgs.register(routes);
		CatalogHome.register(routes);
	}

	// ---------------------------------------------------------------- comments

	/**
	 * Adds a comment on a teacher or an institution, for the student's add-comment endpoint. Keys:
	 * "target" ("teacher" | "org"), "target_id" (teacher uid | org id), "course_id", either
	 * "comment" (好评/中评/差评) or "level" (2 good, 1 medium, -1 poor), "mark_identical",
	 * "mark_attitude", "mark_professional", "mark_moral" (1..5; for an institution put its
	 * environment mark in mark_professional), "content", "comment_name", "comment_mobile",
	 * "avatar_url", "course_period_name", "class_type", "minutes", "total_period",
	 * "expired_period", "next_period". "id" and "comment_time" are filled in. Returns the stored comment.
	 */
	public static JsonObject addComment(Store store, JsonObject comment) {
		JsonArray comments = comments(store);
		synchronized (comments) {
			int max = 0;
			for (JsonElement element : comments) {
				max = Math.max(max, intOf(element.getAsJsonObject(), "id"));
			}
			JsonObject stored = comment.deepCopy();
			stored.addProperty("id", String.valueOf(max + 1));
			if (!stored.has("comment")) {
				int level = intOf(stored, "level");
				stored.addProperty("comment", level >= 2 ? "好评" : level == 1 ? "中评" : "差评");
			}
			if (str(stored, "comment_time").isEmpty()) {
				stored.addProperty("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			}
			comments.add(stored);
			return stored;
		}
	}

	private static JsonArray comments(Store store) {
		synchronized (store.data) {
			if (!store.data.has("comments")) {
				store.data.add("comments", new JsonArray());
			}
			return store.data.getAsJsonArray("comments");
		}
	}

	/** The comments on a teacher (uid) or an institution (id), newest first. */
	static List<JsonObject> commentsOn(Store store, String target, String id) {
		List<JsonObject> list = new ArrayList<>();
		JsonArray comments = comments(store);
		synchronized (comments) {
			for (JsonElement element : comments) {
				JsonObject comment = element.getAsJsonObject();
				if (target.equals(str(comment, "target")) && id.equals(str(comment, "target_id"))) {
					list.add(comment);
				}
			}
		}
		list.sort(Comparator.comparing((JsonObject c) -> str(c, "comment_time")).reversed());
		return list;
	}

	private static final String[] MARKS = {"mark_identical", "mark_attitude", "mark_professional", "mark_moral"};

	/** The mean of one comment's marks. */
	static double commentMark(JsonObject comment) {
		double sum = 0;
		int n = 0;
		for (String key : MARKS) {
			double mark = num(comment, key);
			if (mark > 0) {
				sum += mark;
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	/** The mean of one mark (or of the comment means, key null) over comments, one decimal. */
	static double average(List<JsonObject> comments, String key) {
		double sum = 0;
		int n = 0;
		for (JsonObject comment : comments) {
			double mark = key == null ? commentMark(comment) : num(comment, key);
			if (mark > 0) {
				sum += mark;
				n++;
			}
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
	}

	static int count(List<JsonObject> comments, String level) {
		int n = 0;
		for (JsonObject comment : comments) {
			if (level.equals(str(comment, "comment"))) {
				n++;
			}
		}
		return n;
	}

	/** Share of good comments, e.g. "67%" ("100%" with no comments yet). */
	static String positivePercent(List<JsonObject> comments) {
		return comments.isEmpty() ? "100%" : Math.round(count(comments, "好评") * 100.0 / comments.size()) + "%";
	}

	/** One comment as the all-comments list reads it (AllCommentVo). */
	static JsonObject commentItem(BackendServer.Call call, JsonObject c, String acceptName, String acceptMobile) {
		JsonObject item = new JsonObject();
		item.addProperty("id", str(c, "id"));
		item.addProperty("comment", str(c, "comment"));
		item.addProperty("comment_name", str(c, "comment_name"));
		item.addProperty("comment_mobile", str(c, "comment_mobile"));
		item.addProperty("comment_time", str(c, "comment_time"));
		item.addProperty("content", str(c, "content"));
		item.addProperty("course_period_name", str(c, "course_period_name"));
		item.addProperty("class_type", str(c, "class_type"));
		item.addProperty("minutes", intOf(c, "minutes"));
		item.addProperty("mark_avg", (int) Math.round(commentMark(c)));
		item.addProperty("avatar_url", url(call, str(c, "avatar_url")));
		item.addProperty("accept_name", acceptName);
		item.addProperty("accept_mobile", acceptMobile);
		item.addProperty("teahcer_id", "teacher".equals(str(c, "target")) ? str(c, "target_id") : "");
		item.addProperty("total_period", str(c, "total_period"));
		item.addProperty("expired_period", str(c, "expired_period"));
		item.addProperty("next_period", str(c, "next_period"));
		return item;
	}

	/** The all-comments page of a teacher or institution: counts, mean marks and one page of comments. */
	static void commentList(BackendServer.Call call, List<JsonObject> all, String acceptName, String acceptMobile) {
		String show = call.param("show");
		String level = "p".equals(show) ? "好评" : "m".equals(show) ? "中评" : "n".equals(show) ? "差评" : null;
		List<JsonObject> shown = new ArrayList<>();
		for (JsonObject comment : all) {
			if (level == null || level.equals(str(comment, "comment"))) {
				shown.add(comment);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("count", shown.size());
		answer.addProperty("total_num", all.size());
		answer.addProperty("positive_num", count(all, "好评"));
		answer.addProperty("moderate_num", count(all, "中评"));
		answer.addProperty("negative_num", count(all, "差评"));
		answer.addProperty("mark_avg", average(all, null));
		answer.addProperty("mark_identical", average(all, "mark_identical"));
		answer.addProperty("mark_attitude", average(all, "mark_attitude"));
		answer.addProperty("mark_professional", average(all, "mark_professional"));
		answer.addProperty("mark_moral", String.valueOf(average(all, "mark_moral")));
		JsonArray list = new JsonArray();
		for (JsonObject comment : page(shown, call.intParam("page", 1), PAGE_SIZE)) {
			list.add(commentItem(call, comment, acceptName, acceptMobile));
		}
		answer.add("list", list);
		call.json(answer);
	}

	// ---------------------------------------------------------------- list items for other endpoints (favourites)

	/** A teacher (by uid) as the teacher lists show it ("id" = "uid" = uid), or null. */
	public static JsonObject teacherItem(BackendServer.Call call, String uid) {
		JsonObject teacher = CatalogTeachers.byUid(call.store, uid);
		if (teacher == null) {
			return null;
		}
		JsonObject item = CatalogTeachers.item(call, teacher, null);
		item.addProperty("id", uid);
		return item;
	}

	/** An institution (by id) as the institution list shows it, or null. */
	public static JsonObject orgItem(BackendServer.Call call, String id) {
		JsonObject org = call.store.find("institutions", id);
		return org == null ? null : CatalogOrgs.item(call, org, null);
	}

	/** A course (by id) as the course lists show it, or null. */
	public static JsonObject courseItem(BackendServer.Call call, String id) {
		JsonObject course = call.store.find("courses", id);
		return course == null ? null : CatalogCourses.item(call, course, null);
	}

	// ---------------------------------------------------------------- what the logged-in user did

	/** The id of the logged-in user's favourite of a kind (1 teacher uid, 2 institution, 3 course) for an item, or "". */
	static String favoriteId(BackendServer.Call call, int type, String id) {
		JsonObject user = call.user();
		if (user == null) {
			return "";
		}
		synchronized (call.store) {
			for (JsonObject favorite : objects(arr(user, "favorites"))) {
				if (intOf(favorite, "type") == type && id.equals(str(favorite, "favorite_id"))) {
					return id;
				}
			}
		}
		return "";
	}

	/** Whether the user has an attended lesson of the teacher (or of the course) still to comment on. */
	static boolean commentAbled(BackendServer.Call call, String teacherUid, String courseId) {
		return Comments.canComment(call, teacherUid, courseId);
	}

	// ---------------------------------------------------------------- cities and places

	static JsonObject city(Store store, String regionId) {
		for (JsonObject city : objects(store.list("cities"))) {
			if (str(city, "region_id").equals(regionId)) {
				return city;
			}
		}
		return null;
	}

	/** The city this client chose (its city cookie), else the first city of the seed. */
	static JsonObject currentCity(BackendServer.Call call) {
		JsonObject city = city(call.store, call.cookie(SESSION_CITY));
		return city != null ? city : call.store.list("cities").get(0).getAsJsonObject();
	}

	static JsonObject cityByName(Store store, String name) {
		String wanted = name.trim();
		for (JsonObject city : objects(store.list("cities"))) {
			String cityName = str(city, "name");
			if (!wanted.isEmpty() && (cityName.equals(wanted) || cityName.equals(wanted + "市"))) {
				return city;
			}
		}
		return null;
	}

	static JsonObject district(Store store, String regionId) {
		for (JsonObject district : objects(store.list("districts"))) {
			if (str(district, "region_id").equals(regionId)) {
				return district;
			}
		}
		return null;
	}

	static String districtName(Store store, String regionId) {
		JsonObject district = district(store, regionId);
		return district == null ? "" : str(district, "name");
	}

	static String cityOfDistrict(Store store, String regionId) {
		JsonObject district = district(store, regionId);
		return district == null ? "" : str(district, "city");
	}

	/** Whether a place in a district passes the list's region_id (a district), else the session's city. */
	static boolean inRegion(BackendServer.Call call, String districtId) {
		String regionId = call.param("region_id");
		if (!regionId.isEmpty() && !"0".equals(regionId)) { // 0: the whole city (the course list's default)
			return regionId.equals(districtId) || regionId.equals(cityOfDistrict(call.store, districtId));
		}
		return str(currentCity(call), "region_id").equals(cityOfDistrict(call.store, districtId));
	}

	/** The districts of the city named by city_name (else the session's city) with a count each. */
	static void regionCounts(BackendServer.Call call, java.util.function.Function<String, Integer> countIn) {
		JsonObject city = cityByName(call.store, call.param("city_name"));
		if (city == null) {
			city = currentCity(call);
		}
		JsonArray list = new JsonArray();
		for (JsonObject district : objects(call.store.list("districts"))) {
			if (str(district, "city").equals(str(city, "region_id"))) {
				JsonObject item = new JsonObject();
				item.addProperty("region_id", str(district, "region_id"));
				item.addProperty("name", str(district, "name"));
				item.addProperty("count", countIn.apply(str(district, "region_id")));
				list.add(item);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		call.json(answer);
	}

	/** The position the app sent (latitude/longitude), or null. */
	static double[] origin(BackendServer.Call call) {
		try {
			double lat = Double.parseDouble(call.param("latitude").trim());
			double lng = Double.parseDouble(call.param("longitude").trim());
			return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The box of the map screen between geo1 and geo2 ("lat,lng"): {minLat, maxLat, minLng, maxLng}, or null. */
	static double[] box(BackendServer.Call call) {
		try {
			String[] a = call.param("geo1").split(",");
			String[] b = call.param("geo2").split(",");
			double lat1 = Double.parseDouble(a[0].trim()), lng1 = Double.parseDouble(a[1].trim());
			double lat2 = Double.parseDouble(b[0].trim()), lng2 = Double.parseDouble(b[1].trim());
			return new double[] {Math.min(lat1, lat2), Math.max(lat1, lat2), Math.min(lng1, lng2), Math.max(lng1, lng2)};
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean inBox(double[] box, double lat, double lng) {
		return lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3];
	}

	// ---------------------------------------------------------------- categories

	/** Whether category cate is the node or lies below it. */
	static boolean cateUnder(Store store, String cate, String node) {
		for (int depth = 0; !cate.isEmpty() && depth < 10; depth++) {
			if (cate.equals(node)) {
				return true;
			}
			JsonObject category = store.find("categories", cate);
			cate = category == null ? "" : str(category, "parent_id");
		}
		return false;
	}

	static String cateName(Store store, String cate) {
		JsonObject category = store.find("categories", cate);
		return category == null ? "" : str(category, "name");
	}

	// ---------------------------------------------------------------- logs

	/** Appends an entry to a log array of the store (created on first use). */
	static void log(Store store, String kind, JsonObject entry) {
		synchronized (store.data) {
			if (!store.data.has(kind)) {
				store.data.add(kind, new JsonArray());
			}
			store.data.getAsJsonArray(kind).add(entry);
		}
	}

	// ---------------------------------------------------------------- small helpers

	/** An absolute URL for a path of the seed ("/img?n=…" → "http://host:port/img?n=…"). */
	static String url(BackendServer.Call call, String path) {
		return path.startsWith("/") ? call.base() + path : path;
	}

	/** Sorts what was found (where an order is given) and answers its page as the list envelope {"count","list"}. */
	static void answerList(BackendServer.Call call, List<JsonObject> found, Comparator<JsonObject> order, int size,
			Function<JsonObject, JsonObject> item) {
		if (order != null) {
			found.sort(order);
		}
		JsonArray list = new JsonArray();
		for (JsonObject each : page(found, call.intParam("page", 1), size)) {
			list.add(item.apply(each));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("count", found.size());
		answer.add("list", list);
		call.json(answer);
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
		if (from >= list.size()) {
			return Collections.emptyList();
		}
		return list.subList(from, Math.min(list.size(), from + Math.max(size, 1)));
	}

	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement element : array) {
			list.add(element.getAsJsonObject());
		}
		return list;
	}

	static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	static double num(JsonObject object, String key) {
		try {
			return Double.parseDouble(str(object, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intOf(JsonObject object, String key) {
		return (int) Math.round(num(object, key));
	}

	static boolean bool(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonPrimitive() && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : num(object, key) != 0);
	}

	static JsonArray arr(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	/** Whether any of the words of the keywords param occurs in one of the texts (no keywords: true). */
	static boolean matches(String keywords, String... texts) {
		String wanted = keywords.trim();
		if (wanted.isEmpty()) {
			return true;
		}
		for (String word : wanted.split("\\s+")) {
			for (String text : texts) {
				if (text.contains(word)) {
					return true;
				}
			}
		}
		return false;
	}
}
