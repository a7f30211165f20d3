/*
 * Stand-in for the wallet part of the app's backend (see BackendServer, Accounts): balance with its
 * income and spending records, the pay password (set with an SMS code), bank cards with the bank looked
 * up from the card number ("bank_bins" of data.json) and coupons ("coupon_templates").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.Accounts.NOT_LOGGED_IN;
import static server.Accounts.array;
import static server.Accounts.map;
import static server.Accounts.money;
import static server.Accounts.num;
import static server.Accounts.str;

final class Wallet {

	static final String WALLET = "/api/student_wallet";
	static final String INCOME = "/api/student_wallet/income";
	static final String SPENDING = "/api/student_wallet/spending";
	static final String SET_PAY_PASSWORD = "/api/student_wallet/setPayPassword";
	static final String PAY_SMS = "/api/student_wallet/sendPaySms";
	static final String BANK_CARDS = "/api/student_bank";
	static final String BANK_NAME = "/api/student_bank/bankName";
	static final String SAVE_CARD = "/api/student_bank/save";
	static final String COUPONS = "/api/student_coupon";
	static final String REG_COUPON = "/api/student_coupon/getRegCoupon";

	static final String BAD_CARD = "请输入正确的银行卡号";

	private Wallet() {
	}

	static void register(Map<String, BackendServer.Api> routes) {
		Accounts.route(routes, WALLET, Wallet::wallet);
		Accounts.route(routes, INCOME, call -> records(call, "income"));
		Accounts.route(routes, SPENDING, call -> records(call, "spending"));
		Accounts.route(routes, SET_PAY_PASSWORD, Wallet::setPayPassword);
		Accounts.route(routes, PAY_SMS, Wallet::paySms);
		Accounts.route(routes, BANK_CARDS, Wallet::cards);
		Accounts.route(routes, BANK_NAME, Wallet::bankName);
		Accounts.route(routes, SAVE_CARD, Wallet::saveCard);
		Accounts.route(routes, COUPONS, Wallet::coupons);
		Accounts.route(routes, REG_COUPON, Wallet::regCoupon);
	}

	/** Turns the seed's day offsets of a user's records and coupons into dates. */
	static void seed(Store store, JsonObject user) {
		for (String kind : new String[] {"income", "spending"}) {
			for (JsonElement element : array(user, kind)) {
				JsonObject record = element.getAsJsonObject();
				if (record.has("days")) {
					Date date = Accounts.day(num(record, "days", 0), str(record, "time").isEmpty() ? "10:00" : str(record, "time"));
					record.addProperty("create_time", Accounts.format(date, "yyyy-MM-dd HH:mm:ss"));
					record.remove("days");
					record.remove("time");
				}
			}
		}
		for (JsonElement element : array(user, "coupons")) {
			JsonObject coupon = element.getAsJsonObject();
			JsonObject template = store.find("coupon_templates", str(coupon, "template_id"));
			if (template != null) {
				coupon.addProperty("model_name", str(template, "model_name"));
				coupon.addProperty("value", str(template, "value"));
			}
			if (coupon.has("end_in_days")) {
				coupon.addProperty("end_time", Accounts.format(Accounts.day(num(coupon, "end_in_days", 0), ""), "yyyy-MM-dd"));
				coupon.remove("end_in_days");
			}
		}
		if (!user.has("balance")) {
			user.addProperty("balance", "0.00");
		}
	}

	// ---------------------------------------------------------------- balance and records

	static BigDecimal balance(JsonObject user) {
		return money(str(user, "balance"));
	}

	/** Lowers the balance and records the spending. */
	static void spend(JsonObject user, BigDecimal amount, String description) {
		user.addProperty("balance", balance(user).subtract(amount).toPlainString());
		record(user, "spending", description, "-" + amount.setScale(2).toPlainString());
	}

	private static void record(JsonObject user, String kind, String description, String amount) {
		JsonObject record = new JsonObject();
		record.addProperty("create_time", Accounts.now());
		record.addProperty("description", description);
		record.addProperty("amount", amount);
		array(user, kind).add(record);
	}

	private static void wallet(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
		} else {
			call.json(map("amount", balance(user).toPlainString()));
		}
	}

	/** Income or spending records, newest first, a page of 10. */
	private static void records(BackendServer.Call call, String kind) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		List<JsonObject> records = new ArrayList<>();
		for (JsonElement element : array(user, kind)) {
			records.add(element.getAsJsonObject());
		}
		records.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
		JsonArray items = new JsonArray();
		for (JsonObject record : records) {
			JsonObject item = new JsonObject();
			item.addProperty("create_time", str(record, "create_time"));
			item.addProperty("description", str(record, "description"));
			item.addProperty("amount", str(record, "amount"));
			items.add(item);
		}
		call.json(Accounts.page(items, call.intParam("page", 1), 10));
	}

	// ---------------------------------------------------------------- pay password

	private static void paySms(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		Accounts.sendCode(call.store, "pay", str(user, "mobile"));
		call.result(true, "验证码已发送");
	}

	private static void setPayPassword(BackendServer.Call call) {
		JsonObject user = call.user();
		String password = call.param("password");
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
		} else if (!password.matches("\\d{6}")) {
			call.result(false, "支付密码须为6位数字");
		} else if (!password.equals(call.param("repassword"))) {
			call.result(false, "两次输入的密码不一致");
		} else if (!Accounts.checkCode(call.store, "pay", str(user, "mobile"), call.param("auth"))) {
			call.result(false, "验证码错误");
		} else {
			user.addProperty("pay_password", password);
			call.result(true, "支付密码设置成功");
		}
	}

	// ---------------------------------------------------------------- bank cards

	private static void cards(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
		} else {
			call.json(map("list", array(user, "cards")));
		}
	}

	/** The bank of a card number by its longest matching BIN, or null for a malformed or unknown number. */
	static String bankOf(Store store, String cardNo) {
		String digits = cardNo.replace(" ", "");
		if (!digits.matches("\\d{16,19}")) {
			return null;
		}
		String bank = null;
		int length = 0;
		for (JsonElement element : store.list("bank_bins")) {
			String bin = str(element.getAsJsonObject(), "bin");
			if (digits.startsWith(bin) && bin.length() > length) {
				bank = str(element.getAsJsonObject(), "bank");
				length = bin.length();
			}
		}
		return bank;
	}

	private static void bankName(BackendServer.Call call) {
		String bank = bankOf(call.store, call.param("card_no"));
		if (bank == null) {
			call.result(false, BAD_CARD);
		} else {
			call.result(true, bank);
		}
	}

	private static void saveCard(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		String id = call.param("id").trim();
		String cardNo = call.param("card_no").replace(" ", "");
		String master = call.param("card_master").trim();
		String type = call.param("card_type").trim();
		String bank = bankOf(call.store, cardNo);
		JsonArray cards = array(user, "cards");
		JsonObject card = null;
		for (JsonElement element : cards) {
			JsonObject other = element.getAsJsonObject();
			if (!id.isEmpty() && str(other, "id").equals(id)) {
				card = other;
			} else if (str(other, "card_no").equals(cardNo)) {
				call.result(false, "该银行卡已添加");
				return;
			}
		}
		if (!id.isEmpty() && card == null) {
			call.result(false, "银行卡不存在");
		} else if (master.isEmpty()) {
			call.result(false, "请输入持卡人姓名");
		} else if (bank == null) {
			call.result(false, BAD_CARD);
		} else if (!type.equals("1") && !type.equals("2")) {
			call.result(false, "请选择银行卡类型");
		} else {
			if (card == null) {
				card = new JsonObject();
				card.addProperty("id", String.valueOf(Accounts.nextId(call.store)));
				cards.add(card);
			}
			card.addProperty("card_master", master);
			card.addProperty("card_no", cardNo);
			card.addProperty("card_bank", bank);
			card.addProperty("card_type", type);
			call.result(true, "保存成功");
		}
	}

	// ---------------------------------------------------------------- coupons

	static boolean expired(JsonObject coupon) {
		Date end = Accounts.parseDay(str(coupon, "end_time"));
		return end != null && end.before(Accounts.day(0, ""));
	}

	/** The user's coupon of that id if it can still be used, else null. */
	static JsonObject usableCoupon(JsonObject user, String id) {
		for (JsonElement element : array(user, "coupons")) {
			JsonObject coupon = element.getAsJsonObject();
			if (str(coupon, "id").equals(id) && str(coupon, "status").equals("1") && !expired(coupon)) {
				return coupon;
			}
		}
		return null;
	}

	static void markUsed(JsonObject coupon) {
		coupon.addProperty("status", "2");
		coupon.addProperty("use_time", Accounts.now());
	}

	private static void coupons(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.json(map("success", false, "info", NOT_LOGGED_IN));
			return;
		}
		int type = call.intParam("coupon_type", 0);
		int unused = 0;
		int used = 0;
		int expired = 0;
		JsonArray items = new JsonArray();
		JsonArray coupons = array(user, "coupons");
		for (int i = coupons.size() - 1; i >= 0; i--) {
			JsonObject coupon = coupons.get(i).getAsJsonObject();
			boolean isUsed = str(coupon, "status").equals("2");
			boolean isExpired = !isUsed && expired(coupon);
			unused += !isUsed && !isExpired ? 1 : 0;
			used += isUsed ? 1 : 0;
			expired += isExpired ? 1 : 0;
			if (type == 0 || (type == 1 && !isUsed && !isExpired) || (type == 2 && isUsed) || (type == 3 && isExpired)) {
				JsonObject item = new JsonObject();
				item.addProperty("id", str(coupon, "id"));
				item.addProperty("model_name", str(coupon, "model_name"));
				item.addProperty("end_time", str(coupon, "end_time"));
				item.addProperty("status", isUsed ? "2" : "1");
				item.addProperty("is_expired", isExpired);
				item.addProperty("value", str(coupon, "value"));
				items.add(item);
			}
		}
		Map<String, Object> answer = call.param("page").isEmpty()
				? map("count", items.size(), "list", items) : Accounts.page(items, call);
		answer.put("unuse_count", unused);
		answer.put("use_count", used);
		answer.put("isexpired_count", expired);
		call.json(answer);
	}

	/** The registration coupons ("register" templates), once per user. */
	private static void regCoupon(BackendServer.Call call) {
		JsonObject user = call.user();
		if (user == null) {
			call.result(false, NOT_LOGGED_IN);
			return;
		}
		if (user.has("reg_coupon_taken")) {
			call.result(false, "您已领取过新人体验券");
			return;
		}
		for (JsonElement element : call.store.list("coupon_templates")) {
			JsonObject template = element.getAsJsonObject();
			if (template.has("register") && template.get("register").getAsBoolean()) {
				JsonObject coupon = new JsonObject();
				coupon.addProperty("id", String.valueOf(Accounts.nextId(call.store)));
				coupon.addProperty("template_id", str(template, "id"));
				coupon.addProperty("model_name", str(template, "model_name"));
				coupon.addProperty("value", str(template, "value"));
				coupon.addProperty("end_time", Accounts.format(Accounts.day(num(template, "valid_days", 30), ""), "yyyy-MM-dd"));
				coupon.addProperty("status", "1");
				array(user, "coupons").add(coupon);
			}
		}
		user.addProperty("reg_coupon_taken", true);
		call.result(true, "领取成功");
	}
}
