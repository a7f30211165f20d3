/*
 * Part of the stand-in for the app's backend (see BackendServer and Catalog): cities, the home
 * page's ads, event banner and version, the web pages (about us, process, news, videos), the
 * pictures of the seed, device statistics and the IM member lookup.
 */
package server;

import static server.Catalog.bool;
import static server.Catalog.cityOfDistrict;
import static server.Catalog.currentCity;
import static server.Catalog.objects;
import static server.Catalog.str;
import static server.Catalog.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class CatalogHome {

	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

	private CatalogHome() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		routes.put("/api/member/info", CatalogHome::member);
		routes.put("/api/index/device", CatalogHome::device);
		routes.put("/api/city/index", CatalogHome::cityIndex);
		routes.put("/api/city/go", CatalogHome::cityGo);
		routes.put("/api/city/current", CatalogHome::cityCurrent);
		routes.put("/api/index/ads", CatalogHome::homeAds);
		routes.put("/api/index/activity", CatalogHome::eventAd);
		routes.put("/api/index/version", CatalogHome::version);
		routes.put("/about.html", call -> page(call, "about"));
		routes.put("/api/page/process", call -> page(call, "process"));
		routes.put("/api/page/news", CatalogHome::newsPage);
		routes.put("/api/page/video", CatalogHome::videoPage);
		routes.put("/img", CatalogHome::image);
	}

	/** E-74: the open cities by letter, the hot ones, and the session's city. */
	static void cityIndex(BackendServer.Call call) {
		JsonObject current = currentCity(call);
		Map<String, JsonArray> byLetter = new TreeMap<>();
		JsonArray hot = new JsonArray();
		for (JsonObject city : objects(call.store.list("cities"))) {
			JsonObject item = new JsonObject();
			item.addProperty("region_id", str(city, "region_id"));
			item.addProperty("name", str(city, "name"));
			byLetter.computeIfAbsent(str(city, "letter"), k -> new JsonArray()).add(item);
			if (bool(city, "hot")) {
				hot.add(item);
			}
		}
		JsonArray cityList = new JsonArray();
		for (Map.Entry<String, JsonArray> entry : byLetter.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("letter", entry.getKey());
			group.add("child_list", entry.getValue());
			cityList.add(group);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("current_region_id", str(current, "region_id"));
		answer.addProperty("current_name", str(current, "name"));
		answer.add("city_list", cityList);
		answer.add("hot_list", hot);
		call.json(answer);
	}

	/** E-75: the client's city becomes region_id (a cookie of its own: no session, so it can't replace a login's). */
	static void cityGo(BackendServer.Call call) {
		JsonObject city = Catalog.city(call.store, call.param("region_id"));
		if (city == null) {
			call.result(false, "该城市暂未开通");
			return;
		}
		call.setCookie(Catalog.SESSION_CITY, str(city, "region_id"));
		call.result(true, str(city, "name"));
	}

	/** E-76: the open city of the located city name; a city not open yet gets the first open one. */
	static void cityCurrent(BackendServer.Call call) {
		JsonObject city = Catalog.cityByName(call.store, call.param("city_name"));
		if (city == null) {
			city = call.store.list("cities").get(0).getAsJsonObject();
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("region_id", str(city, "region_id"));
		answer.addProperty("name", str(city, "name"));
		call.json(answer);
	}

	private static JsonObject ad(BackendServer.Call call, JsonObject ad) {
		JsonObject item = new JsonObject();
		item.addProperty("go_id", str(ad, "go_id"));
		item.addProperty("pic", url(call, str(ad, "pic")));
		item.addProperty("adv_type", str(ad, "adv_type"));
		item.addProperty("url", url(call, str(ad, "url")));
		return item;
	}

	/** E-77: banner ads, the middle ad and the recommended teachers and courses of the session's city. */
	static void homeAds(BackendServer.Call call) {
		String cityId = str(currentCity(call), "region_id");
		JsonArray ads = new JsonArray();
		JsonObject middle = null;
		for (JsonObject ad : objects(call.store.list("ads"))) {
			if (!cityId.equals(str(ad, "city"))) {
				continue;
			}
			if ("middle".equals(str(ad, "place"))) {
				if (middle == null) {
					middle = ad(call, ad);
				}
			} else {
				ads.add(ad(call, ad));
			}
		}
		JsonArray teachers = new JsonArray();
		for (JsonObject teacher : objects(call.store.list("teachers"))) {
			if (bool(teacher, "recommend") && CatalogTeachers.shown(teacher)
					&& cityId.equals(cityOfDistrict(call.store, str(teacher, "district")))) {
				teachers.add(CatalogTeachers.item(call, teacher, null));
			}
		}
		JsonArray courses = new JsonArray();
		for (JsonObject course : objects(call.store.list("courses"))) {
			if (bool(course, "recommend") && cityId.equals(cityOfDistrict(call.store, CatalogCourses.districtOf(call.store, course)))) {
				courses.add(CatalogCourses.item(call, course, null));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("ads", ads);
		if (middle != null) {
			answer.add("mid_ads", middle);
		}
		if (teachers.size() > 0) {
			answer.add("teacher_list", teachers);
		}
		answer.add("course_list", courses);
		call.json(answer);
	}

	/** E-78: the running event and its badge images. */
	static void eventAd(BackendServer.Call call) {
		JsonObject event = call.store.data.getAsJsonObject("event").deepCopy();
		for (String key : new String[] {"act_img_src", "act_img_big_src", "act_img_org_src"}) {
			event.addProperty(key, url(call, str(event, key)));
		}
		call.json(event);
	}

	/** E-79: the newest app version. */
	static void version(BackendServer.Call call) {
		JsonObject version = call.store.data.getAsJsonObject("version").deepCopy();
		version.addProperty("version_url", url(call, str(version, "version_url")));
		call.json(version);
	}

	/** E-14: a device reports itself; kept in the log "devices". */
	static void device(BackendServer.Call call) {
		JsonObject entry = new JsonObject();
		entry.addProperty("sid", call.param("sid"));
		entry.addProperty("uid", call.param("uid"));
		entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Catalog.log(call.store, "devices", entry);
		call.result(true, "ok");
	}

	/** E-10: name and avatar of an IM contact: a user, else a teacher, else an institution. */
	static void member(BackendServer.Call call) {
		String id = call.param("id");
		String mobile = call.param("mobile");
		JsonObject answer = new JsonObject();
		JsonObject user = mobile.isEmpty() ? null : call.store.users.get(mobile);
		if (user == null && !id.isEmpty()) {
			for (JsonObject candidate : call.store.users.values()) {
				if (id.equals(str(candidate, "uid"))) {
					user = candidate;
				}
			}
		}
		if (user != null) {
			answer.addProperty("mobile", str(user, "mobile"));
			answer.addProperty("nickname", str(user, "nickname"));
			answer.addProperty("name", str(user, "name"));
			answer.addProperty("avatar_url", url(call, str(user, "avatar_url")));
			call.json(answer);
			return;
		}
		for (JsonObject teacher : objects(call.store.list("teachers"))) {
			if ((!mobile.isEmpty() && mobile.equals(str(teacher, "mobile"))) || (!id.isEmpty() && id.equals(str(teacher, "uid")))) {
				answer.addProperty("mobile", str(teacher, "mobile"));
				answer.addProperty("nickname", "");
				answer.addProperty("name", str(teacher, "name"));
				answer.addProperty("avatar_url", url(call, str(teacher, "avatar_url")));
				call.json(answer);
				return;
			}
		}
		for (JsonObject org : objects(call.store.list("institutions"))) {
			if (!mobile.isEmpty() && mobile.equals(str(org, "mobile"))) {
				answer.addProperty("mobile", str(org, "mobile"));
				answer.addProperty("nickname", "");
				answer.addProperty("name", str(org, "name"));
				answer.addProperty("avatar_url", url(call, str(org, "avatar_url")));
				call.json(answer);
				return;
			}
		}
		call.result(false, "用户不存在");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	/** A page of the seed ("about", "process") as HTML. */
	static void page(BackendServer.Call call, String id) {
		JsonObject page = call.store.find("pages", id);
		if (page == null) {
			call.notFound();
			return;
		}
		call.html(html(str(page, "title"), str(page, "content")));
	}

	/** A news article (the "web" ads open these). */
	static void newsPage(BackendServer.Call call) {
		JsonObject news = call.store.find("news", call.param("id"));
		if (news == null) {
			call.notFound();
			return;
		}
		call.html(html(str(news, "title"), "<p>" + str(news, "date") + "</p>" + str(news, "content")));
	}

	/** A video page (teacher, institution and "player" ad videos). */
	static void videoPage(BackendServer.Call call) {
		JsonObject video = call.store.find("videos", call.param("id"));
		if (video == null) {
			call.notFound();
			return;
		}
		call.html(html(str(video, "name"), "<p>视频：" + str(video, "name") + "</p>"));
	}

	/** A plain picture for the image URLs of the seed: one colour per name. */
	static void image(BackendServer.Call call) throws Exception {
		String name = call.param("n");
		byte[] png = IMAGES.get(name);
		if (png == null) {
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			IMAGES.put(name, png);
		}
		call.contentType = "image/png";
		call.answer = png;
	}
}
