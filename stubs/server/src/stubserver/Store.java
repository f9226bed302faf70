// Part of the backend stand-in (see BackendServer): the server's state shared by the calls (users, their
// sign-in tokens and SMS codes) and the seed data read from stubs/server/data/*.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A user of the app: the fields the app's UserEntity reads live in info. */
    public static class User {
        public final String id;
        public final String phone;
        public String token;
        public final Map<String, Object> info = new LinkedHashMap<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final File dataDir;
    private final Map<String, JsonElement> seeds = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    /** Phone number to the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Free-form state that one call leaves for another, by name. */
    public final Map<String, Object> state = new HashMap<>();
    private int nextUser = 1000;
    private int nextToken = 1;

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** A fresh copy of the seed file data/NAME.json. */
    public JsonElement seed(String name) {
        JsonElement e = seeds.get(name);
        if (e == null) {
            try {
                String text = new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8);
                e = JsonParser.parseString(text);
            } catch (IOException ex) {
                throw new IllegalStateException("seed file " + name + ".json", ex);
            }
            seeds.put(name, e);
        }
        return e.deepCopy();
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public User userById(String id) {
        if (id == null || id.isEmpty()) return null;
        for (User u : users) if (id.equals(u.id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The user with this phone, made on its first sign-in. */
    public User userFor(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = new User(String.valueOf(nextUser++), phone);
            users.add(u);
        }
        return u;
    }

    public String newToken(User u) {
        u.token = "token-" + u.id + "-" + (nextToken++);
        return u.token;
    }
}
