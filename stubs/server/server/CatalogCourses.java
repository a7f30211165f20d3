/*
 * Part of the stand-in for the app's backend (see BackendServer and Catalog): the course and
 * category endpoints.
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
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves the course and category routes that register puts into the route map. Each handler reads
 * its parameters from the call and scans the store's courses, teachers, institutions and
 * categories on every request, keeping no state of its own. It answers with Gson objects through
 * call.json, or with a failure through call.result. A course finds its teacher by teacher_uid, and
 * the teacher's institution by org_id. The institution, or else the teacher, gives the course its
 * district, address and coordinates for region filters, distances and list items.
 */
final class CatalogCourses {

	/** Order of the class types in a course's variants: free trial, one-to-one, small class, large class. */
	private static final List<String> CLASS_TYPES = Arrays.asList("-6", "-1", "-10", "-20");

	private CatalogCourses() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		routes.put("/api/course", CatalogCourses::list);
		routes.put("/api/course/region", CatalogCourses::region);
		routes.put("/api/course/info", CatalogCourses::detail);
		routes.put("/api/category", CatalogCourses::category);
		routes.put("/api/category/cates", CatalogCourses::cates);
	}

	static JsonObject teacherOf(Store store, JsonObject course) {
		return CatalogTeachers.byUid(store, str(course, "teacher_uid"));
	}

	/** The institution a course is given at (its teacher's), or null. */
	static JsonObject orgOf(Store store, JsonObject course) {
		JsonObject teacher = teacherOf(store, course);
		return teacher == null || str(teacher, "org_id").isEmpty() ? null : store.find("institutions", str(teacher, "org_id"));
	}

	/** Where a course takes place: its institution, else its teacher. */
	private static JsonObject place(Store store, JsonObject course) {
		JsonObject org = orgOf(store, course);
		return org != null ? org : teacherOf(store, course);
	}

	static String districtOf(Store store, JsonObject course) {
		JsonObject place = place(store, course);
		return place == null ? "" : str(place, "district");
	}

	static String addressOf(Store store, JsonObject course) {
		JsonObject place = place(store, course);
		if (place == null) {
			return "";
		}
		String address = place.has("teaching_address") ? str(place, "teaching_address") : str(place, "address");
		String district = Catalog.districtName(store, str(place, "district"));
		return address.startsWith(district) ? address : district + address;
	}

	/** 1 buyable, 2 taken down, 4 full. */
	static int buyStatus(JsonObject course) {
		if (bool(course, "closed")) {
			return 2;
		}
		java.util.Date end = Accounts.parseDay(str(course, "end"));
		if (end != null && end.before(Accounts.day(0, ""))) {
			return 3;
		}
		return num(course, "order_num") >= num(course, "max_num") ? 4 : 1;
	}

	static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
	}

	static String totalPrice(JsonObject course) {
		return money(num(course, "unit_price") * num(course, "total_period"));
	}

	/** A course as lists read it (CourseVo, by Gson or by its JSONObject constructor); distance in metres from origin. */
	static JsonObject item(BackendServer.Call call, JsonObject c, double[] origin) {
		Store store = call.store;
		JsonObject teacher = teacherOf(store, c);
		JsonObject place = place(store, c);
		JsonObject item = new JsonObject();
		item.addProperty("id", str(c, "id"));
		item.addProperty("name", str(c, "name"));
		item.addProperty("unit_price", str(c, "unit_price"));
		item.addProperty("total_price", totalPrice(c));
		item.addProperty("total_period", str(c, "total_period"));
		item.addProperty("address", addressOf(store, c));
		item.addProperty("view_count", str(c, "view_count"));
		item.addProperty("description", str(c, "description"));
		item.addProperty("course_img", url(call, str(c, "course_img")));
		item.addProperty("teacher_name", teacher == null ? "" : str(teacher, "name"));
		item.addProperty("mark_avg", teacher == null ? 0 : CatalogTeachers.mark(store, teacher));
		item.addProperty("avatar_url", teacher == null ? "" : url(call, str(teacher, "avatar_url")));
		item.addProperty("is_related", false);
		item.addProperty("related_id", "");
		item.addProperty("recommend_act", str(c, "recommend_act"));
		item.addProperty("recommend_nice", str(c, "recommend_nice"));
		item.addProperty("belong_org", orgOf(store, c) != null);
		item.addProperty("auth_count", teacher == null ? 0 : intOf(teacher, "auth_count"));
		item.addProperty("latitude", place == null ? 0 : num(place, "latitude"));
		item.addProperty("longitude", place == null ? 0 : num(place, "longitude"));
		item.addProperty("comment_count", teacher == null ? 0 : commentsOn(store, "teacher", str(teacher, "uid")).size());
		item.addProperty("player", teacher == null ? "" : url(call, str(teacher, "player")));
		item.addProperty("class_type", str(c, "class_type"));
		if (origin != null && place != null) {
			item.addProperty("distance", Math.round(km(origin[0], origin[1], num(place, "latitude"), num(place, "longitude")) * 1000));
		}
		return item;
	}

	/** E-21: the course list (filters, sorts, pages of pagenum) or, with id, the courses of a subject. */
	static void list(BackendServer.Call call) {
		Store store = call.store;
		String sex = call.param("sex");
		String age = call.param("age");
		String teacherType = call.param("teacher_type");
		String classType = call.param("class_type");
		String cate = call.param("cate");
		String subject = call.param("id");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : objects(store.list("courses"))) {
			JsonObject t = teacherOf(store, c);
			if (t == null) {
				continue;
			}
			int seniority = intOf(t, "seniority");
			boolean inOrg = !str(t, "org_id").isEmpty();
			if (!Catalog.inRegion(call, districtOf(store, c))
					|| !Catalog.matches(call.param("keywords"), str(c, "name"), str(c, "description"), str(t, "name"),
							cateName(store, str(c, "cate")))
					|| ("1".equals(sex) && !"0".equals(str(t, "sex"))) || ("2".equals(sex) && !"1".equals(str(t, "sex")))
					|| ("1".equals(age) && seniority >= 3) || ("2".equals(age) && (seniority < 3 || seniority > 5))
					|| ("3".equals(age) && seniority <= 5)
					|| ("1".equals(teacherType) && !inOrg) || ("2".equals(teacherType) && inOrg)
					|| (!classType.isEmpty() && !classType.equals(str(c, "class_type")))
					|| ("1".equals(call.param("discount")) && "0".equals(str(c, "discount_type")))
					|| (!cate.isEmpty() && !cateUnder(store, str(c, "cate"), cate))
					|| (!subject.isEmpty() && !cateUnder(store, str(c, "cate"), subject))) {
				continue;
			}
			found.add(c);
		}
		double[] origin = Catalog.origin(call);
		Comparator<JsonObject> order = null;
		if ("1".equals(call.param("order_view"))) {
			order = Comparator.comparingDouble((JsonObject c) -> num(c, "view_count")).reversed();
		} else if ("1".equals(call.param("order_mark"))) {
			order = Comparator.comparingDouble((JsonObject c) ->
					average(commentsOn(store, "teacher", str(c, "teacher_uid")), null)).reversed();
		} else if (!call.param("order_price").isEmpty()) {
			Comparator<JsonObject> byPrice = Comparator.comparingDouble((JsonObject c) -> num(c, "unit_price"));
			order = "1".equals(call.param("order_price")) ? byPrice.reversed() : byPrice;
		} else if (!call.param("order_distance").isEmpty() && origin != null) {
			order = Comparator.comparingDouble((JsonObject c) -> {
				JsonObject place = place(store, c);
				return km(origin[0], origin[1], num(place, "latitude"), num(place, "longitude"));
			});
		}
		int size = call.param("page").isEmpty() ? found.size() : call.intParam("pagenum", Catalog.PAGE_SIZE);
		Catalog.answerList(call, found, order, size, c -> item(call, c, origin));
	}

	/** E-22: courses per district of city_name. */
	static void region(BackendServer.Call call) {
		Catalog.regionCounts(call, district -> {
			int n = 0;
			for (JsonObject c : objects(call.store.list("courses"))) {
				if (district.equals(districtOf(call.store, c))) {
					n++;
				}
			}
			return n;
		});
	}

	/** E-23: a course's detail page. An unknown course, or one whose teacher is not approved, gets a failure. */
	static void detail(BackendServer.Call call) {
		Store store = call.store;
		String id = call.param("id").isEmpty() ? call.param("course_id") : call.param("id");
		JsonObject c = store.find("courses", id);
		JsonObject t = c == null ? null : teacherOf(store, c);
		if (c == null || t == null) {
			call.result(false, "课程不存在");
			return;
		}
		if (!CatalogTeachers.shown(t)) {
			call.result(false, "老师未通过审核");
			return;
		}
		List<JsonObject> comments = commentsOn(store, "teacher", str(t, "uid"));
		int periods = intOf(c, "total_period");
		JsonObject d = new JsonObject();
		d.addProperty("course_id", str(c, "id"));
		d.addProperty("course_name", str(c, "name"));
		d.addProperty("total_price", totalPrice(c));
		d.addProperty("course_img", url(call, str(c, "course_img")));
		d.addProperty("total_period", str(c, "total_period"));
		d.addProperty("unit_price", str(c, "unit_price"));
		d.addProperty("course_period", intOf(c, "minutes") + "分钟");
		d.addProperty("min_num", str(c, "min_num"));
		d.addProperty("max_num", str(c, "max_num"));
		d.addProperty("order_num", str(c, "order_num"));
		d.addProperty("address", addressOf(store, c));
		d.addProperty("recommend_act", str(c, "recommend_act"));
		d.addProperty("recommend_nice", str(c, "recommend_nice"));
		d.addProperty("teacher_id", str(t, "uid"));
		d.addProperty("belong_org", orgOf(store, c) != null);
		d.addProperty("auth_count", intOf(t, "auth_count"));
		d.addProperty("comment_count", comments.size());
		d.addProperty("comment_abled", Catalog.commentAbled(call, str(t, "uid"), str(c, "id")) ? 1 : 0);
		JsonObject start = new JsonObject();
		start.addProperty("start", str(c, "start"));
		start.addProperty("end", str(c, "end"));
		d.add("start_date", start);
		d.addProperty("content", str(c, "content"));
		d.addProperty("discount_type", str(c, "discount_type"));
		d.add("period", periods(c));
		d.addProperty("period_count", periods);
		d.addProperty("teacher_mobile", str(t, "mobile"));
		d.addProperty("teacher_name", str(t, "name"));
		d.addProperty("teacher_sex", str(t, "sex"));
		d.addProperty("avatar_url", url(call, str(t, "avatar_url")));
		d.addProperty("seniority", str(t, "seniority"));
		d.addProperty("teache_region", Catalog.districtName(store, str(t, "district")));
		d.addProperty("positive_percent", Catalog.positivePercent(comments));
		d.addProperty("mark_avg", String.valueOf(average(comments, null)));
		d.addProperty("introduce", str(t, "introduce"));
		d.addProperty("student_count", str(t, "studentcount"));
		d.addProperty("teaching_hours", str(t, "teachinghours"));
		d.addProperty("class_type", str(c, "class_type"));
		d.add("period_select", arr(c, "period_select").deepCopy());
		d.add("discount_list", arr(c, "discount_list").deepCopy());
		JsonArray commment = new JsonArray();
		for (JsonObject comment : comments.subList(0, Math.min(3, comments.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("create_date", str(comment, "comment_time").split(" ")[0]);
			item.addProperty("content", str(comment, "content"));
			item.addProperty("course_period_name", str(comment, "course_period_name"));
			item.addProperty("userName", str(comment, "comment_name"));
			item.addProperty("mobile", str(comment, "comment_mobile"));
			item.addProperty("comemnt", str(comment, "comment"));
			commment.add(item);
		}
		d.add("commment", commment);
		String favorite = Catalog.favoriteId(call, 3, str(c, "id"));
		d.addProperty("is_favorite", favorite.isEmpty() ? 0 : 1);
		d.addProperty("fav_id", favorite);
		d.add("sub_course", variants(store, c));
		d.addProperty("buy_status", buyStatus(c));
		call.json(d);
	}

	/** The lessons of a course: weekly from its first lesson, or "1970-01-01 08:00" (not scheduled yet). */
	static JsonArray periods(JsonObject course) {
		JsonArray list = new JsonArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar time = null;
		try {
			if (!str(course, "first_lesson").isEmpty()) {
				time = Calendar.getInstance();
				time.setTime(format.parse(str(course, "first_lesson")));
			}
		} catch (java.text.ParseException e) {
			time = null;
		}
		for (int i = 1; i <= intOf(course, "total_period"); i++) {
			JsonObject period = new JsonObject();
			period.addProperty("period_order", String.valueOf(i));
			period.addProperty("period_name", "第" + i + "课时");
			period.addProperty("minutes", String.valueOf(intOf(course, "minutes")));
			period.addProperty("book_time", time == null ? "1970-01-01 08:00" : format.format(time.getTime()));
			if (time != null) {
				time.add(Calendar.DAY_OF_MONTH, 7);
			}
			list.add(period);
		}
		return list;
	}

	/** The variants of a course's group in the order the detail page lays them out. */
	static JsonArray variants(Store store, JsonObject course) {
		List<JsonObject> group = new ArrayList<>();
		for (JsonObject c : objects(store.list("courses"))) {
			if (str(c, "group").equals(str(course, "group"))) {
				group.add(c);
			}
		}
		group.sort(Comparator.comparingInt((JsonObject c) -> {
			int index = CLASS_TYPES.indexOf(str(c, "class_type"));
			return index < 0 ? CLASS_TYPES.size() : index;
		}));
		JsonArray list = new JsonArray();
		for (JsonObject c : group) {
			JsonObject item = new JsonObject();
			item.addProperty("course_id", str(c, "id"));
			item.addProperty("type_name", str(c, "type_name"));
			item.addProperty("is_sel", str(c, "id").equals(str(course, "id")));
			list.add(item);
		}
		return list;
	}

	/** E-24: a subject page: the title of the category of a type and the subjects below it. */
	static void category(BackendServer.Call call) {
		for (JsonObject node : objects(call.store.list("categories"))) {
			if (node.has("type") && str(node, "type").equals(call.param("type"))) {
				JsonArray subjects = new JsonArray();
				for (JsonObject category : objects(call.store.list("categories"))) {
					if (children(call.store, str(category, "id")).isEmpty() && !str(category, "id").equals(str(node, "id"))
							&& cateUnder(call.store, str(category, "id"), str(node, "id"))) {
						JsonObject item = new JsonObject();
						item.addProperty("id", str(category, "id"));
						item.addProperty("name", str(category, "name"));
						subjects.add(item);
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("title", str(node, "name"));
				answer.add("cate_list", subjects);
				call.json(answer);
				return;
			}
		}
		call.result(false, "分类不存在");
	}

	static List<JsonObject> children(Store store, String parent) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject category : objects(store.list("categories"))) {
			if (str(category, "parent_id").equals(parent)) {
				list.add(category);
			}
		}
		return list;
	}

	/** How many teachers, institutions or courses (type) of the region lie in a category. */
	private static int countIn(BackendServer.Call call, String type, String node) {
		Store store = call.store;
		int n = 0;
		if ("teacher".equals(type)) {
			for (JsonObject t : objects(store.list("teachers"))) {
				if (CatalogTeachers.shown(t) && Catalog.inRegion(call, str(t, "district"))
						&& teaches(store, CatalogTeachers.courses(store, str(t, "uid")), node)) {
					n++;
				}
			}
		} else if ("org".equals(type)) {
			for (JsonObject org : objects(store.list("institutions"))) {
				if (Catalog.inRegion(call, str(org, "district")) && teaches(store, CatalogOrgs.courses(store, str(org, "id")), node)) {
					n++;
				}
			}
		} else {
			for (JsonObject c : objects(store.list("courses"))) {
				if (Catalog.inRegion(call, districtOf(store, c)) && cateUnder(store, str(c, "cate"), node)) {
					n++;
				}
			}
		}
		return n;
	}

	static boolean teaches(Store store, List<JsonObject> courses, String node) {
		for (JsonObject c : courses) {
			if (cateUnder(store, str(c, "cate"), node)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject option(BackendServer.Call call, JsonObject category, String type) {
		JsonObject item = new JsonObject();
		item.addProperty("id", str(category, "id"));
		item.addProperty("name", str(category, "name"));
		item.addProperty("img_url", url(call, "/img?n=cate" + str(category, "id")));
		item.addProperty("count", countIn(call, type, str(category, "id")));
		return item;
	}

	/**
	 * E-25: the category panel of the lists (type teacher | org | course, counts in region_id or the
	 * session's city): without cid the top categories with their children, with cid the categories
	 * below cid (a category without children answers itself).
	 */
	static void cates(BackendServer.Call call) {
		Store store = call.store;
		String type = call.param("type");
		String cid = call.param("cid");
		JsonArray answer = new JsonArray();
		if (cid.isEmpty()) {
			for (JsonObject top : children(store, "0")) {
				JsonObject item = option(call, top, type);
				JsonArray childList = new JsonArray();
				for (JsonObject child : children(store, str(top, "id"))) {
					childList.add(option(call, child, type));
				}
				item.add("child_list", childList);
				answer.add(item);
			}
		} else {
			JsonObject node = store.find("categories", cid);
			if (node == null) {
				call.result(false, "分类不存在");
				return;
			}
			List<JsonObject> below = children(store, cid);
			if (below.isEmpty()) {
				below.add(node);
			}
			for (JsonObject category : below) {
				answer.add(option(call, category, type));
			}
		}
		call.json(answer);
	}
}
