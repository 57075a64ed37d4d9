/*
 * Part of the backend stand-in (see BackendServer): everything the lender's server would keep
 * in its database, held in memory. Tables are lists of JSON objects, started from seed.json
 * (system property callazo.seed names another file); SMS codes and tokens live here too.
 */
package cn.callazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	public final JsonObject seed;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	/** phone + "/" + checkType -> the last code sent */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private int lastId = 1000;

	public Store(JsonObject seed) {
		this.seed = seed;
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				List<JsonObject> rows = table(entry.getKey());
				for (JsonElement row : entry.getValue().getAsJsonArray()) {
					if (row.isJsonObject()) {
						rows.add(row.getAsJsonObject().deepCopy());
					}
				}
			}
		}
	}

	public static Store load() throws IOException {
		String file = System.getProperty("callazo.seed", "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of a table whose field equals the value. */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	public JsonObject first(String table, String field, String value) {
		List<JsonObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public String nextId() {
		return String.valueOf(++lastId);
	}

	public String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The SMS gateway's stand-in: makes a code and prints it instead of sending it. */
	public String sendCode(String phone, String checkType) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + checkType, code);
		System.out.println("[SMS] to " + phone + " (type " + checkType + "): " + code);
		return code;
	}

	public boolean checkCode(String phone, String checkType, String code) {
		return code != null && code.equals(codes.get(phone + "/" + checkType));
	}

	/** The account the request's userId and token name; Expired where the token is not its current one. */
	public JsonObject user(BackendServer.Request request) throws BackendServer.Expired {
		JsonObject account = first("accounts", "userId", request.get("userId"));
		if (account == null || !account.has("token") || !account.get("token").getAsString().equals(request.get("token"))) {
			throw new BackendServer.Expired();
		}
		return account;
	}

	public static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array;
	}
}
