/*
 * Part of the stand-in for the app's backend (see BackendServer and Catalog): the institution
 * (organisation) endpoints.
 */
package server;

import static server.Catalog.arr;
import static server.Catalog.average;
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
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogOrgs {

	private CatalogOrgs() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		routes.put("/api/org", CatalogOrgs::list);
		routes.put("/api/org/info", CatalogOrgs::detail);
		routes.put("/api/org/comment", CatalogOrgs::comments);
		routes.put("/api/org/sendSms", CatalogOrgs::sendSms);
		routes.put("/api/org/nearOrg", CatalogOrgs::near);
		routes.put("/api/org/region", CatalogOrgs::region);
	}

	/** The approved teachers of an institution. */
	static List<JsonObject> teachers(Store store, String orgId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : objects(store.list("teachers"))) {
			if (orgId.equals(str(t, "org_id")) && CatalogTeachers.shown(t)) {
				list.add(t);
			}
		}
		return list;
	}

	/** The courses given at an institution (by its teachers). */
	static List<JsonObject> courses(Store store, String orgId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : objects(store.list("courses"))) {
			JsonObject t = CatalogCourses.teacherOf(store, c);
			if (t != null && orgId.equals(str(t, "org_id"))) {
				list.add(c);
			}
		}
		return list;
	}

	static double mark(Store store, JsonObject org) {
		return average(commentsOn(store, "org", str(org, "id")), null);
	}

	private static JsonArray pictures(BackendServer.Call call, JsonObject org) {
		JsonArray pictures = new JsonArray();
		for (String picture : CatalogTeachers.strings(arr(org, "pictures"))) {
			pictures.add(url(call, picture));
		}
		return pictures;
	}

	/** An institution as lists read it (InsitutionSummryVo): distance in km from origin (0 without), as the detail page counts it. */
	static JsonObject item(BackendServer.Call call, JsonObject org, double[] origin) {
		JsonObject item = new JsonObject();
		item.addProperty("id", str(org, "id"));
		item.addProperty("uid", str(org, "id"));
		item.addProperty("name", str(org, "name"));
		item.addProperty("avatar_url", url(call, str(org, "avatar_url")));
		item.add("show_picture", pictures(call, org));
		item.addProperty("region", Catalog.districtName(call.store, str(org, "district")));
		item.addProperty("address", str(org, "address"));
		item.addProperty("distance", origin == null ? 0
				: Math.round(km(origin[0], origin[1], num(org, "latitude"), num(org, "longitude")) * 100) / 100.0);
		item.addProperty("mark_avg", mark(call.store, org));
		item.addProperty("recommend_act", str(org, "recommend_act"));
		item.addProperty("latitude", num(org, "latitude"));
		item.addProperty("longitude", num(org, "longitude"));
		return item;
	}

	/** E-26: the institution list with its filters, sorts and pages. */
	static void list(BackendServer.Call call) {
		Store store = call.store;
		String cate = call.param("cate");
		String video = call.param("video");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject org : objects(store.list("institutions"))) {
			String id = str(org, "id");
			List<JsonObject> courses = courses(store, id);
			StringBuilder names = new StringBuilder();
			boolean free = false;
			boolean discount = false;
			for (JsonObject c : courses) {
				names.append(str(c, "name")).append(' ');
				free |= "-6".equals(str(c, "class_type"));
				discount |= !"0".equals(str(c, "discount_type"));
			}
			boolean videos = arr(org, "videos").size() > 0;
			if (!Catalog.inRegion(call, str(org, "district"))
					|| !Catalog.matches(call.param("keywords"), str(org, "name"), str(org, "introduce"), names.toString())
					|| (!cate.isEmpty() && !CatalogCourses.teaches(store, courses, cate))
					|| ("-6".equals(call.param("class_type")) && !free)
					|| ("1".equals(call.param("discount")) && !discount)
					|| ("1".equals(video) && !videos) || ("0".equals(video) && videos)) {
				continue;
			}
			found.add(org);
		}
		double[] origin = Catalog.origin(call);
		Comparator<JsonObject> order = null;
		if ("1".equals(call.param("order_student"))) {
			order = Comparator.comparingInt((JsonObject org) -> intOf(org, "student_count")).reversed();
		} else if ("1".equals(call.param("order_comment"))) {
			order = Comparator.comparingInt((JsonObject org) -> commentsOn(store, "org", str(org, "id")).size()).reversed();
		} else if (!call.param("order_distance").isEmpty() && origin != null) {
			order = Comparator.comparingDouble((JsonObject org) -> km(origin[0], origin[1], num(org, "latitude"), num(org, "longitude")));
		}
		Catalog.answerList(call, found, order, Catalog.PAGE_SIZE, org -> item(call, org, origin));
	}

	/** E-27: an institution's detail page (no status key on success). */
	static void detail(BackendServer.Call call) {
		Store store = call.store;
		JsonObject org = store.find("institutions", call.param("id"));
		if (org == null) {
			call.result(false, "机构不存在");
			return;
		}
		String id = str(org, "id");
		JsonObject d = new JsonObject();
		d.addProperty("id", id);
		d.addProperty("uid", id);
		d.addProperty("name", str(org, "name"));
		d.addProperty("introduce", str(org, "introduce"));
		d.addProperty("avatar_url", url(call, str(org, "avatar_url")));
		d.add("show_picture", pictures(call, org));
		d.addProperty("phone", str(org, "phone"));
		d.addProperty("mobile", str(org, "mobile"));
		d.addProperty("book_time", str(org, "book_time"));
		d.addProperty("region", Catalog.districtName(store, str(org, "district")));
		d.addProperty("address", str(org, "address"));
		d.addProperty("latitude", num(org, "latitude"));
		d.addProperty("longitude", num(org, "longitude"));
		d.addProperty("faculty", str(org, "faculty"));
		d.addProperty("mark_avg", mark(store, org));
		d.addProperty("recommend_act", str(org, "recommend_act"));
		d.addProperty("is_favorite", Catalog.favoriteId(call, 2, id).isEmpty() ? 0 : 1);
		JsonArray teachers = new JsonArray();
		for (JsonObject t : teachers(store, id)) {
			teachers.add(CatalogTeachers.item(call, t, null));
		}
		d.add("teachers", teachers);
		JsonArray courses = new JsonArray();
		for (JsonObject c : courses(store, id)) {
			courses.add(CatalogCourses.item(call, c, null));
		}
		d.add("course", courses);
		JsonArray videos = new JsonArray();
		for (JsonObject v : objects(arr(org, "videos"))) {
			JsonObject video = new JsonObject();
			video.addProperty("name", str(v, "name"));
			video.addProperty("img_url", url(call, str(v, "img_url")));
			video.addProperty("url", url(call, str(v, "url")));
			videos.add(video);
		}
		d.add("video", videos);
		List<JsonObject> comments = commentsOn(store, "org", id);
		if (!comments.isEmpty()) {
			JsonObject c = comments.get(0);
			JsonObject comment = Catalog.commentItem(call, c, str(c, "comment_name"), str(c, "comment_mobile"));
			comment.addProperty("teacher_id", "");
			d.add("comment", comment);
		}
		call.json(d);
	}

	/** E-28: all comments on an institution. */
	static void comments(BackendServer.Call call) {
		JsonObject org = call.store.find("institutions", call.param("id"));
		if (org == null) {
			call.result(false, "机构不存在");
			return;
		}
		Catalog.commentList(call, commentsOn(call.store, "org", str(org, "id")), str(org, "name"), str(org, "mobile"));
	}

	/** E-29: shares an institution to a mobile by SMS; the message goes to the log "org_sms". */
	static void sendSms(BackendServer.Call call) {
		JsonObject org = call.store.find("institutions", call.param("org_id"));
		String mobile = call.param("mobile").trim();
		if (org == null) {
			call.result(false, "机构不存在");
			return;
		}
		if (!mobile.matches("1\\d{10}")) {
			call.result(false, "请输入正确的手机号码");
			return;
		}
		JsonObject sms = new JsonObject();
		sms.addProperty("org_id", str(org, "id"));
		sms.addProperty("mobile", mobile);
		sms.addProperty("text", "向您推荐" + str(org, "name") + "，地址：" + Catalog.districtName(call.store, str(org, "district"))
				+ str(org, "address") + "，电话：" + str(org, "phone"));
		sms.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Catalog.log(call.store, "org_sms", sms);
		call.result(true, "发送成功");
	}

	/** E-30: institutions inside the map box, one marker per position. */
	static void near(BackendServer.Call call) {
		double[] box = Catalog.box(call);
		if (box == null) {
			call.result(false, "参数错误");
			return;
		}
		Map<String, JsonObject> markers = new LinkedHashMap<>();
		for (JsonObject org : objects(call.store.list("institutions"))) {
			double lat = num(org, "latitude");
			double lng = num(org, "longitude");
			if (!Catalog.inBox(box, lat, lng)) {
				continue;
			}
			JsonObject marker = markers.computeIfAbsent(String.format("%.4f,%.4f", lat, lng), k -> {
				JsonObject m = new JsonObject();
				m.addProperty("lat", lat);
				m.addProperty("lng", lng);
				m.add("list", new JsonArray());
				return m;
			});
			marker.getAsJsonArray("list").add(item(call, org, null));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 1);
		JsonArray list = new JsonArray();
		markers.values().forEach(list::add);
		answer.add("list", list);
		call.json(answer);
	}

	/** E-31: institutions per district of city_name. */
	static void region(BackendServer.Call call) {
		Catalog.regionCounts(call, district -> {
			int n = 0;
			for (JsonObject org : objects(call.store.list("institutions"))) {
				if (district.equals(str(org, "district"))) {
					n++;
				}
			}
			return n;
		});
	}
}
