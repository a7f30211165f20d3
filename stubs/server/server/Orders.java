/*
 * Stand-in for the order part of the app's backend (see BackendServer, Accounts): orders made from the
 * catalogue's courses (price × hours, less the course's discount and a coupon), paying with the wallet
 * balance and the pay password, cancel / refund / cancel-refund, the lessons an order books with their
 * check-in codes, and the "my courses" screens that list those lessons. Orders live in the user's
 * "orders" array. A lesson whose time has passed counts as attended (the teacher's check-in).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.Accounts.NOT_LOGGED_IN;
import static server.Accounts.array;
import static server.Accounts.map;
import static server.Accounts.money;
import static server.Accounts.num;
import static server.Accounts.plain;
import static server.Accounts.str;

final class Orders {

	static final String CONFIRM = "/api/student_order/confirm";
	static final String ADD = "/api/student_order/add";
	static final String BALANCE_PAY = "/api/student_order/balancePay";
	static final String PAY_STATE = "/api/student_order/payState";
	static final String CANCEL = "/api/student_order/cancel";
	static final String LIST = "/api/student_order";
	static final String DETAIL = "/api/student_order/detail";
	static final String CANCEL_PULLBACK = "/api/student_order/cancelPullback";
	static final String PULLBACK = "/api/student_order/pullback";
	static final String PULLBACK_DETAIL = "/api/student_order/pullbackDetail";
	static final String CAPTCHA = "/api/student_captcha";
	static final String TODAY = "/api/student_course";
	static final String DAYS = "/api/student_course/hasCourseDate";
	static final String SCHEDULE = "/api/student_course/schedule";
	static final String WAIT = "/api/student_course/wait";

	static final int CLOSED = -1, UNPAID = 10, REFUNDING = 15, REFUNDED = 18, TO_CONFIRM = 20, BOOKED = 25, IN_CLASS = 28, DONE = 30;
	private static final String TIME = "yyyy-MM-dd HH:mm";

	private Orders() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		Accounts.route(routes, CONFIRM, Orders::confirm);
		Accounts.route(routes, ADD, Orders::add);
		Accounts.route(routes, BALANCE_PAY, Orders::balancePay);
		Accounts.route(routes, PAY_STATE, Orders::payState);
		Accounts.route(routes, CANCEL, Orders::cancel);
		Accounts.route(routes, LIST, Orders::list);
		Accounts.route(routes, DETAIL, Orders::detail);
		Accounts.route(routes, CANCEL_PULLBACK, Orders::cancelPullback);
		Accounts.route(routes, PULLBACK, Orders::pullback);
		Accounts.route(routes, PULLBACK_DETAIL, Orders::pullbackDetail);
		Accounts.route(routes, CAPTCHA, Orders::captchas);
		Accounts.route(routes, TODAY, Orders::today);
		Accounts.route(routes, DAYS, call -> {
			JsonObject user = call.user();
			call.json(user == null ? new JsonArray() : days(call.store, user));
		});
		Accounts.route(routes, SCHEDULE, Orders::schedule);
		Accounts.route(routes, WAIT, Orders::waiting);
	}

	/**
	 * Makes the seed's orders of a user whole: course fields and prices (with "coupon_id") from the catalogue, lessons from
	 * day offsets ("lessons": [{"day", "time", "attended", "comment"}]), check-in codes, and a spending
	 * record for each paid one (a refund record for a refunded one). Seeded comments are posted.
	 */
	static void seed(Store store, JsonObject user) {
		JsonArray seeds = array(user, "orders");
		JsonArray orders = new JsonArray();
		user.add("orders", orders);
		for (JsonElement element : seeds) {
			JsonObject seed = element.getAsJsonObject();
			JsonObject course = store.find("courses", str(seed, "course_id"));
			if (course == null) {
				continue;
			}
			JsonObject coupon = null;
			for (JsonElement c : array(user, "coupons")) {
				if (!str(seed, "coupon_id").isEmpty() && str(c.getAsJsonObject(), "id").equals(str(seed, "coupon_id"))) {
					coupon = c.getAsJsonObject();
				}
			}
			JsonObject order = newOrder(store, user, course, num(seed, "period_num", 1), coupon);
			for (String key : new String[] {"id", "order_no", "status", "prev_status"}) {
				if (seed.has(key)) {
					order.add(key, seed.get(key));
				}
			}
			Date created = Accounts.day(num(seed, "days", 0), "10:00");
			order.addProperty("create_time", Accounts.format(created, "yyyy-MM-dd HH:mm:ss"));
			if (!seed.has("order_no")) {
				order.addProperty("order_no", Accounts.format(created, "yyyyMMddHHmmss") + String.format("%04d", num(order, "id", 0) % 10000));
			}
			boolean paid = status(order) != UNPAID && status(order) != CLOSED;
			JsonArray periods = new JsonArray();
			JsonArray lessons = array(seed, "lessons");
			for (int i = 0; i < lessons.size(); i++) {
				JsonObject lesson = lessons.get(i).getAsJsonObject();
				JsonObject period = period(store, i + 1, Accounts.day(num(lesson, "day", 0), str(lesson, "time")));
				if (paid) {
					issueCode(period);
				}
				if (num(lesson, "attended", 0) == 1) {
					attend(period, order);
				}
				periods.add(period);
			}
			order.add("periods", periods);
			orders.add(order);
			if (paid) {
				order.addProperty("pay_time", str(order, "create_time"));
				addRecord(user, "spending", str(order, "create_time"), "购买课程：" + str(order, "course_name"),
						"-" + money(str(order, "amount")).toPlainString());
			}
			for (JsonElement pullback : array(seed, "pullback_list")) {
				JsonObject entry = pullback.getAsJsonObject();
				pullbackEntry(order, Accounts.format(Accounts.day(num(entry, "day", 0), "12:00"), "yyyy-MM-dd HH:mm:ss"), str(entry, "status"));
			}
			if (status(order) == REFUNDED) {
				JsonArray pullbacks = array(order, "pullback_list");
				String time = pullbacks.size() == 0 ? str(order, "create_time") : str(pullbacks.get(pullbacks.size() - 1).getAsJsonObject(), "create_time");
				addRecord(user, "income", time, "课程退款：" + str(order, "course_name"), money(str(order, "amount")).toPlainString());
			}
			for (int i = 0; i < lessons.size(); i++) {
				JsonElement comment = lessons.get(i).getAsJsonObject().get("comment");
				if (comment != null && comment.isJsonObject()) {
					JsonObject period = periods.get(i).getAsJsonObject();
					JsonObject form = comment.getAsJsonObject().deepCopy();
					form.addProperty("comment_time", str(period, "valid_time"));
					Comments.post(store, user, order, period, form);
				}
			}
		}
	}

	private static void addRecord(JsonObject user, String kind, String time, String description, String amount) {
		JsonObject record = new JsonObject();
		record.addProperty("create_time", time);
		record.addProperty("description", description);
		record.addProperty("amount", amount);
		array(user, kind).add(record);
	}

	// ---------------------------------------------------------------- orders and prices

	static int status(JsonObject order) {
		return num(order, "status", 0);
	}

	static String statusTitle(int status) {
		switch (status) {
		case CLOSED:
			return "订单已关闭";
		case UNPAID:
			return "待付款";
		case REFUNDING:
			return "退款中";
		case REFUNDED:
			return "已退款";
		case TO_CONFIRM:
			return "待确认";
		case BOOKED:
			return "待上课";
		case IN_CLASS:
			return "上课中";
		case DONE:
			return "已完成";
		default:
			return "未知";
		}
	}

	/** Whether an order's lessons are the user's (paid and not being refunded). */
	static boolean taking(JsonObject order) {
		int status = status(order);
		return status == TO_CONFIRM || status == BOOKED || status == IN_CLASS || status == DONE;
	}

	static JsonObject order(JsonObject user, String key, String value) {
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			if (!value.isEmpty() && str(order, key).equals(value)) {
				return order;
			}
		}
		return null;
	}

	/** The discount of a course for a number of hours: 9.5 = 9.5折, 0 = none. */
	static BigDecimal discount(JsonObject course, int hours) {
		String type = str(course, "discount_type");
		if (type.equals("0") || type.isEmpty()) {
			return BigDecimal.ZERO;
		}
		JsonArray select = array(course, "period_select");
		if (type.equals("1")) {
			return select.size() == 0 ? BigDecimal.ZERO : money(str(select.get(0).getAsJsonObject(), "discount"));
		}
		BigDecimal best = BigDecimal.ZERO;
		int bestNum = -1;
		for (JsonElement element : array(course, "discount_list")) {
			JsonObject tier = element.getAsJsonObject();
			int num = num(tier, "num", 0);
			if (num <= hours && num > bestNum) {
				bestNum = num;
				best = money(str(tier, "discount"));
			}
		}
		return best;
	}

	/** Sets the prices of an order (or preview) for its course, hours and coupon (may be null). */
	private static void price(JsonObject order, JsonObject course, int hours, JsonObject coupon) {
		BigDecimal unit = money(str(course, "unit_price"));
		BigDecimal total = unit.multiply(BigDecimal.valueOf(hours));
		BigDecimal discount = discount(course, hours);
		BigDecimal discounted = discount.signum() > 0
				? total.multiply(discount).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP) : total;
		BigDecimal couponValue = coupon == null ? BigDecimal.ZERO : money(str(coupon, "value"));
		BigDecimal amount = discounted.subtract(couponValue).max(BigDecimal.ZERO);
		order.addProperty("period_unit", plain(unit));
		order.addProperty("period_num", String.valueOf(hours));
		order.addProperty("total_price", plain(total));
		order.addProperty("discount_value", discount.signum() > 0 ? plain(discount) : "");
		order.addProperty("coupon_id", coupon == null ? "" : str(coupon, "id"));
		order.addProperty("coupon_value", plain(couponValue));
		order.addProperty("amount", plain(amount));
	}

	/** A new unpaid order (not yet kept anywhere) with its lessons, weekly from the course's first lesson or tomorrow. */
	private static JsonObject newOrder(Store store, JsonObject user, JsonObject course, int hours, JsonObject coupon) {
		JsonObject teacher = CatalogCourses.teacherOf(store, course);
		int id = Accounts.nextId(store);
		JsonObject order = new JsonObject();
		order.addProperty("id", String.valueOf(id));
		order.addProperty("order_no", Accounts.format(new Date(), "yyyyMMddHHmmss") + String.format("%04d", id % 10000));
		order.addProperty("status", UNPAID);
		order.addProperty("course_id", str(course, "id"));
		order.addProperty("course_name", str(course, "name"));
		order.addProperty("course_image", str(course, "course_img"));
		order.addProperty("class_type", str(course, "class_type"));
		order.addProperty("type_name", str(course, "type_name"));
		order.addProperty("minutes", num(course, "minutes", 45));
		order.addProperty("teacher_id", str(teacher, "uid"));
		order.addProperty("teacher_name", str(teacher, "name"));
		order.addProperty("teacher_mobile", str(teacher, "mobile"));
		order.addProperty("address", CatalogCourses.addressOf(store, course));
		order.addProperty("create_time", Accounts.now());
		price(order, course, hours, coupon);
		Calendar time = Calendar.getInstance();
		Date first = Accounts.parseTime(str(course, "first_lesson"));
		time.setTime(first != null && first.after(new Date()) ? first : Accounts.day(1, "19:00"));
		JsonArray periods = new JsonArray();
		for (int i = 1; i <= hours; i++) {
			periods.add(period(store, i, time.getTime()));
			time.add(Calendar.DAY_OF_MONTH, 7);
		}
		order.add("periods", periods);
		return order;
	}

	private static JsonObject period(Store store, int index, Date time) {
		JsonObject period = new JsonObject();
		String id = String.valueOf(Accounts.nextId(store));
		period.addProperty("id", id);
		period.addProperty("period_id", id);
		period.addProperty("period_name", "第" + index + "课时");
		period.addProperty("book_time", Accounts.format(time, TIME));
		period.addProperty("captcha", "");
		period.addProperty("is_send_sms", "0");
		period.addProperty("is_valid", "0");
		period.addProperty("is_comment", "0");
		period.addProperty("is_absent", "0");
		period.addProperty("valid_time", "");
		return period;
	}

	/** Gives a lesson its check-in code (sent when the order is paid). */
	private static void issueCode(JsonObject period) {
		period.addProperty("captcha", Accounts.randomDigits(6));
		period.addProperty("is_send_sms", "1");
	}

	private static void attend(JsonObject period, JsonObject order) {
		Date start = Accounts.parseTime(str(period, "book_time"));
		Date end = new Date((start == null ? System.currentTimeMillis() : start.getTime()) + num(order, "minutes", 45) * 60000L);
		period.addProperty("is_valid", "1");
		period.addProperty("valid_time", Accounts.format(end, TIME));
	}

	/** Lessons whose time is over are attended; the order then is in class, and done once all are attended and commented. */
	static void refresh(JsonObject user) {
		long now = System.currentTimeMillis();
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			int status = status(order);
			if (status != BOOKED && status != IN_CLASS) {
				continue;
			}
			int attended = 0;
			int commented = 0;
			JsonArray periods = array(order, "periods");
			for (JsonElement p : periods) {
				JsonObject period = p.getAsJsonObject();
				Date start = Accounts.parseTime(str(period, "book_time"));
				if (str(period, "is_valid").equals("0") && start != null
						&& start.getTime() + num(order, "minutes", 45) * 60000L < now) {
					attend(period, order);
				}
				attended += str(period, "is_valid").equals("1") ? 1 : 0;
				commented += str(period, "is_comment").equals("1") ? 1 : 0;
			}
			if (attended == periods.size() && commented == periods.size()) {
				order.addProperty("status", DONE);
			} else if (attended > 0) {
				order.addProperty("status", IN_CLASS);
			}
		}
	}

	/** The order as the order list reads it (OrderVo). */
	static JsonObject item(BackendServer.Call call, JsonObject order) {
		JsonObject item = new JsonObject();
		int status = status(order);
		for (String key : new String[] {"id", "order_no", "course_id", "course_name", "teacher_id", "teacher_name",
				"period_unit", "period_num", "create_time", "amount", "total_price"}) {
			item.addProperty(key, str(order, key));
		}
		item.addProperty("status", String.valueOf(status));
		item.addProperty("status_title", statusTitle(status));
		item.addProperty("course_image", Catalog.url(call, str(order, "course_image")));
		String periodId = "";
		for (JsonElement p : array(order, "periods")) {
			JsonObject period = p.getAsJsonObject();
			if (periodId.isEmpty() && str(period, "is_valid").equals("1") && str(period, "is_comment").equals("0")) {
				periodId = str(period, "period_id");
			}
		}
		item.addProperty("period_id", periodId);
		JsonObject teacher = CatalogTeachers.byUid(call.store, str(order, "teacher_id"));
		item.addProperty("mark_avg", teacher == null ? 0 : CatalogTeachers.mark(call.store, teacher));
		item.addProperty("player", teacher == null ? "" : Catalog.url(call, str(teacher, "player")));
		return item;
	}

	// ---------------------------------------------------------------- E-32 .. E-35: preview, submit, pay

	private static void confirm(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject course = call.store.find("courses", call.param("course_id"));
		if (user == null || course == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "课程不存在");
			return;
		}
		int hours = hours(call, course);
		JsonObject preview = new JsonObject();
		price(preview, course, hours, Wallet.usableCoupon(user, call.param("coupon_id")));
		JsonObject teacher = CatalogCourses.teacherOf(call.store, course);
		JsonObject answer = new JsonObject();
		answer.addProperty("course_name", str(course, "name"));
		answer.addProperty("teacher_name", str(teacher, "name"));
		answer.addProperty("period_unit", str(preview, "period_unit"));
		answer.addProperty("course_period", num(course, "minutes", 45) + "分钟");
		answer.addProperty("period_num", String.valueOf(hours));
		answer.addProperty("book_time", str(course, "first_lesson").isEmpty() ? "0" : str(course, "first_lesson"));
		answer.addProperty("address", CatalogCourses.addressOf(call.store, course));
		answer.addProperty("total_price", str(preview, "total_price"));
		answer.addProperty("amount", str(preview, "amount"));
		answer.addProperty("discount_value", str(preview, "discount_value"));
		answer.addProperty("student_wallAmount", Wallet.balance(user).toPlainString());
		answer.addProperty("student_name", !str(user, "name").isEmpty() ? str(user, "name")
				: !str(user, "nickname").isEmpty() ? str(user, "nickname") : str(user, "mobile"));
		answer.addProperty("student_mobile", str(user, "mobile"));
		call.json(answer);
	}

	/** The hours asked for: period_num, else the course's own number of lessons. */
	private static int hours(BackendServer.Call call, JsonObject course) {
		int hours = call.intParam("period_num", 0);
		return hours > 0 ? hours : Math.max(1, num(course, "total_period", 1));
	}

	/** Why a course can't be bought now, or null. */
	private static String refusal(JsonObject course) {
		Date end = Accounts.parseDay(str(course, "end"));
		if (end != null && end.before(Accounts.day(0, ""))) {
			return "该课程已结束";
		}
		switch (CatalogCourses.buyStatus(course)) {
		case 1:
			return null;
		case 2:
			return "该课程已下架";
		case 4:
			return "该课程已报满";
		default:
			return "该课程已结束";
		}
	}

	private static JsonObject place(JsonObject user, JsonObject order) {
		JsonObject place = new JsonObject();
		place.addProperty("order_no", str(order, "order_no"));
		place.addProperty("pay_amount", str(order, "amount"));
		place.addProperty("amount", str(order, "amount"));
		place.addProperty("total_price", str(order, "total_price"));
		place.addProperty("student_wallAmount", Wallet.balance(user).toPlainString());
		return place;
	}

	private static void add(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		String orderId = call.param("order_id");
		if (!orderId.isEmpty()) {
			JsonObject order = order(user, "id", orderId);
			if (order == null || status(order) != UNPAID) {
				call.result(false, order == null ? "订单不存在" : "该订单不能支付");
			} else {
				call.json(place(user, order));
			}
			return;
		}
		JsonObject course = call.store.find("courses", call.param("course_id"));
		String refusal = course == null ? "课程不存在" : refusal(course);
		if (refusal != null) {
			call.result(false, refusal);
			return;
		}
		JsonObject coupon = null;
		if (!call.param("coupon_id").isEmpty()) {
			coupon = Wallet.usableCoupon(user, call.param("coupon_id"));
			if (coupon == null) {
				call.result(false, "优惠券不可用");
				return;
			}
		}
		JsonObject order = newOrder(call.store, user, course, hours(call, course), coupon);
		array(user, "orders").add(order);
		call.json(place(user, order));
	}

	private static void balancePay(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		JsonObject order = order(user, "order_no", call.param("order_no").trim());
		if (order == null) {
			call.result(false, "订单不存在");
			return;
		}
		if (status(order) != UNPAID) {
			call.result(false, "该订单不能支付");
			return;
		}
		if (str(user, "pay_password").isEmpty()) {
			call.result(false, "请先设置支付密码");
			return;
		}
		if (!str(user, "pay_password").equals(call.param("password"))) {
			call.result(false, "支付密码错误");
			return;
		}
		String couponId = call.param("conpon_id").trim();
		JsonObject course = call.store.find("courses", str(order, "course_id"));
		String couponOfOrder = str(order, "coupon_id");
		if (couponOfOrder.isEmpty() && !couponId.isEmpty() && course != null) {
			couponOfOrder = couponId;
			JsonObject coupon = Wallet.usableCoupon(user, couponId);
			if (coupon == null) {
				call.result(false, "优惠券不可用");
				return;
			}
			price(order, course, num(order, "period_num", 1), coupon);
		}
		JsonObject coupon = couponOfOrder.isEmpty() ? null : Wallet.usableCoupon(user, couponOfOrder);
		if (!couponOfOrder.isEmpty() && coupon == null) {
			call.result(false, "优惠券不可用");
			return;
		}
		BigDecimal amount = money(str(order, "amount"));
		if (Wallet.balance(user).compareTo(amount) < 0) {
			call.result(false, "余额不足");
			return;
		}
		Wallet.spend(user, amount, "购买课程：" + str(order, "course_name"));
		if (coupon != null) {
			Wallet.markUsed(coupon);
		}
		order.addProperty("status", BOOKED);
		order.addProperty("pay_time", Accounts.now());
		for (JsonElement period : array(order, "periods")) {
			issueCode(period.getAsJsonObject());
		}
		if (course != null) {
			course.addProperty("order_num", String.valueOf(num(course, "order_num", 0) + 1));
		}
		call.result(true, "支付成功");
	}

	/** E-35: the pay state of an order as this server knows it; a report from the client changes nothing. */
	private static void payState(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "order_no", call.param("order_no").trim());
		if (order == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "订单不存在");
		} else {
			call.result(status(order) != UNPAID && status(order) != CLOSED, statusTitle(status(order)));
		}
	}

	// ---------------------------------------------------------------- E-36 .. E-41: list, detail, cancel, refund

	private static void list(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonArray reasons = call.store.list("pullback_types");
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN, "pullback_type", reasons));
			return;
		}
		refresh(user);
		List<String> wanted = new ArrayList<>();
		for (String status : call.param("status").split(",")) {
			if (!status.trim().isEmpty()) {
				wanted.add(status.trim());
			}
		}
		JsonArray items = new JsonArray();
		JsonArray orders = array(user, "orders");
		List<JsonObject> sorted = new ArrayList<>();
		for (JsonElement element : orders) {
			sorted.add(element.getAsJsonObject());
		}
		sorted.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
		for (JsonObject order : sorted) {
			if (wanted.isEmpty() || wanted.contains(String.valueOf(status(order)))) {
				items.add(item(call, order));
			}
		}
		Map<String, Object> answer = Accounts.page(items, call);
		answer.put("pullback_type", reasons);
		call.json(answer);
	}

	private static void detail(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "id", call.param("order_id"));
		if (order == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "订单不存在");
			return;
		}
		refresh(user);
		JsonArray list = new JsonArray();
		for (JsonElement element : array(order, "periods")) {
			JsonObject period = element.getAsJsonObject();
			JsonObject item = new JsonObject();
			for (String key : new String[] {"id", "period_id", "book_time", "captcha", "is_send_sms", "is_valid", "is_comment",
					"is_absent", "valid_time"}) {
				item.addProperty(key, str(period, key));
			}
			list.add(item);
		}
		call.json(map("period_list", list));
	}

	private static void cancel(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "id", call.param("order_id"));
		if (order == null || status(order) != UNPAID) {
			call.result(false, user == null ? NOT_LOGGED_IN : order == null ? "订单不存在" : "该订单不能取消");
			return;
		}
		order.addProperty("status", CLOSED);
		call.result(true, "订单已取消");
	}

	private static void pullbackEntry(JsonObject order, String time, String text) {
		JsonObject entry = new JsonObject();
		entry.addProperty("create_time", time);
		entry.addProperty("status", text);
		array(order, "pullback_list").add(entry);
	}

	private static void pullback(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "id", call.param("order_id"));
		if (order == null) {
			call.result(false, user == null ? NOT_LOGGED_IN : "订单不存在");
			return;
		}
		refresh(user);
		int status = status(order);
		if (status != TO_CONFIRM && status != BOOKED && status != IN_CLASS) {
			call.result(false, "该订单不能申请退款");
			return;
		}
		String words = "";
		for (JsonElement element : call.store.list("pullback_types")) {
			if (str(element.getAsJsonObject(), "type").equals(call.param("type"))) {
				words = str(element.getAsJsonObject(), "words");
			}
		}
		if (words.isEmpty()) {
			call.result(false, "请选择退款原因");
			return;
		}
		order.addProperty("prev_status", status);
		order.addProperty("status", REFUNDING);
		order.addProperty("pullback_type", call.intParam("type", 0));
		order.addProperty("pullback_words", words);
		pullbackEntry(order, Accounts.now(), "申请退款（" + words + "）");
		call.result(true, "退款申请已提交，请等待审核");
	}

	private static void cancelPullback(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "id", call.param("order_id"));
		if (order == null || status(order) != REFUNDING) {
			call.result(false, user == null ? NOT_LOGGED_IN : order == null ? "订单不存在" : "该订单没有退款申请");
			return;
		}
		order.addProperty("status", num(order, "prev_status", BOOKED));
		pullbackEntry(order, Accounts.now(), "取消退款");
		refresh(user);
		call.result(true, "已取消退款申请");
	}

	private static void pullbackDetail(BackendServer.Call call) {
		JsonObject user = call.user();
		JsonObject order = user == null ? null : order(user, "id", call.param("order_id"));
		if (order == null || !order.has("pullback_list")) {
			call.result(false, user == null ? NOT_LOGGED_IN : order == null ? "订单不存在" : "该订单没有退款记录");
			return;
		}
		JsonObject item = item(call, order);
		item.add("pullback_list", array(order, "pullback_list").deepCopy());
		call.json(map("list", item));
	}

	// ---------------------------------------------------------------- lessons: check-in codes, my courses

	/** The user's lessons (of orders being taken), in time order, each with its order. */
	private static List<JsonObject[]> lessons(JsonObject user) {
		refresh(user);
		List<JsonObject[]> lessons = new ArrayList<>();
		for (JsonElement element : array(user, "orders")) {
			JsonObject order = element.getAsJsonObject();
			if (taking(order)) {
				for (JsonElement period : array(order, "periods")) {
					lessons.add(new JsonObject[] {period.getAsJsonObject(), order});
				}
			}
		}
		lessons.sort((a, b) -> str(a[0], "book_time").compareTo(str(b[0], "book_time")));
		return lessons;
	}

	private static void captchas(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonObject[] lesson : lessons(user)) {
			if (status(lesson[1]) != DONE && str(lesson[0], "is_send_sms").equals("1")) {
				JsonObject item = new JsonObject();
				item.addProperty("captcha", str(lesson[0], "captcha"));
				item.addProperty("book_time", str(lesson[0], "book_time"));
				item.addProperty("course_name", str(lesson[1], "course_name") + " " + str(lesson[0], "period_name"));
				item.addProperty("is_valid", str(lesson[0], "is_valid"));
				item.addProperty("extends_id", str(lesson[0], "id"));
				item.addProperty("qrcode", call.base() + Accounts.CODE_IMAGE + "?text=" + str(lesson[0], "captcha"));
				list.add(item);
			}
		}
		call.json(map("list", list));
	}

	/** A lesson as the my-courses screens read it (MyCourse). */
	private static JsonObject course(BackendServer.Call call, JsonObject period, JsonObject order) {
		int attended = 0;
		JsonArray periods = array(order, "periods");
		for (JsonElement p : periods) {
			attended += str(p.getAsJsonObject(), "is_valid").equals("1") ? 1 : 0;
		}
		JsonObject item = new JsonObject();
		item.addProperty("period_id", str(period, "period_id"));
		item.addProperty("course_id", str(order, "course_id"));
		item.addProperty("period_name", str(period, "period_name"));
		item.addProperty("minutes", num(order, "minutes", 45));
		item.addProperty("course_img", Catalog.url(call, str(order, "course_image")));
		item.addProperty("course_name", str(order, "course_name"));
		item.addProperty("unit_price", money(str(order, "period_unit")).intValue());
		item.addProperty("total_period", periods.size());
		item.addProperty("expired_period", attended);
		item.addProperty("next_period", periods.size() - attended);
		item.addProperty("name", str(order, "course_name"));
		item.addProperty("teacher_name", str(order, "teacher_name"));
		item.addProperty("teacher_mobile", str(order, "teacher_mobile"));
		item.addProperty("book_time", str(period, "book_time"));
		item.addProperty("address", str(order, "address"));
		item.addProperty("order_id", str(order, "id"));
		item.addProperty("order_no", str(order, "order_no"));
		Date created = Accounts.parseTime(str(order, "create_time"));
		item.addProperty("order_create_time", String.valueOf((created == null ? 0 : created.getTime()) / 1000));
		JsonObject teacher = new JsonObject();
		teacher.addProperty("name", str(order, "teacher_name"));
		teacher.addProperty("uid", str(order, "teacher_id"));
		item.add("teacherInfo", teacher);
		item.addProperty("captcha", str(period, "captcha"));
		return item;
	}

	/** The days with lessons from today on (the app opens on the first of them): [{"date":"yyyy-MM-dd","has":n}]. */
	static JsonArray days(Store store, JsonObject user) {
		Map<String, Integer> days = new TreeMap<>();
		String today = Accounts.format(new Date(), "yyyy-MM-dd");
		for (JsonObject[] lesson : lessons(user)) {
			String day = str(lesson[0], "book_time").split(" ")[0];
			if (day.compareTo(today) >= 0) {
				days.merge(day, 1, Integer::sum);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> day : days.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("date", day.getKey());
			item.addProperty("has", day.getValue());
			list.add(item);
		}
		return list;
	}

	/** The number of the user's lessons today. */
	static int todayCount(Store store, JsonObject user) {
		String today = Accounts.format(new Date(), "yyyy-MM-dd");
		int count = 0;
		for (JsonObject[] lesson : lessons(user)) {
			count += str(lesson[0], "book_time").startsWith(today) ? 1 : 0;
		}
		return count;
	}

	/** The lessons of one day as E-56/E-58 answer them. */
	private static void dayAnswer(BackendServer.Call call, JsonObject user, Date day) {
		String date = Accounts.format(day, "yyyy-MM-dd");
		JsonArray list = new JsonArray();
		for (JsonObject[] lesson : lessons(user)) {
			if (str(lesson[0], "book_time").startsWith(date)) {
				list.add(course(call, lesson[0], lesson[1]));
			}
		}
		call.json(map("time", String.valueOf(day.getTime() / 1000), "list", list,
				"day_list", days(call.store, user)));
	}

	private static void today(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
		} else {
			dayAnswer(call, user, new Date());
		}
	}

	private static void schedule(BackendServer.Call call) {
		JsonObject user = call.user();
		Date day = Accounts.parseDay(call.param("date"));
		if (user == null || day == null) {
			call.json(map("success", false, "info", user == null ? NOT_LOGGED_IN : "日期不正确"));
		} else {
			dayAnswer(call, user, day);
		}
	}

	/** Each order being taken with its next lesson still to come. */
	private static void waiting(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		JsonArray list = new JsonArray();
		List<String> seen = new ArrayList<>();
		for (JsonObject[] lesson : lessons(user)) {
			if (str(lesson[0], "is_valid").equals("0") && !seen.contains(str(lesson[1], "id"))) {
				seen.add(str(lesson[1], "id"));
				list.add(course(call, lesson[0], lesson[1]));
			}
		}
		call.json(map("time", String.valueOf(System.currentTimeMillis() / 1000), "list", list));
	}
}
