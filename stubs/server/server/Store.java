/*
 * The backend stand-in's state (see BackendServer): the seed data from data.json, and the users,
 * with everything that the app's calls change, kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

	/** The seed: one array per kind (teachers, institutions, courses, categories, cities, ads, news ...). */
	public final JsonObject data;
	/** Registered users by mobile. */
	public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	/** SMS codes "sent", by "purpose:mobile" (purposes reg, reset, pay). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Uploaded avatar images by user uid. */
	public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	/** Source of new ids (users, orders, lessons, cards, coupons, messages). */
	final AtomicInteger ids = new AtomicInteger(5000);

	private Store(JsonObject data) {
		this.data = data;
	}

	static Store load() {
		try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("data.json", e);
		}
	}

	/** The seed array of a kind (empty where the seed has none). */
	public JsonArray list(String kind) {
		JsonElement list = data.get(kind);
		return list == null ? new JsonArray() : list.getAsJsonArray();
	}

	/** The element of a kind whose "id" is the given one, or null. */
	public JsonObject find(String kind, String id) {
		for (JsonElement element : list(kind)) {
			JsonObject object = element.getAsJsonObject();
			if (object.has("id") && object.get("id").getAsString().equals(id)) {
				return object;
			}
		}
		return null;
	}
}
