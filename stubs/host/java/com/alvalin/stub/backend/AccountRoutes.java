package com.alvalin.stub.backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

/**
 * Backend stand-in routes of the account: login, nickname, avatar upload and serving, login and
 * transfer passwords. Accounts come from the seed section "accounts" (keyed by email); tokens and
 * images live in the sections "tokens" and "images", made at run time.
 */
public final class AccountRoutes {

    /** Header that carries the login token. */
    public static final String TOKEN_HEADER = "token";

    private AccountRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("/api/v1/user/login", request -> login(server, request.json()));
        server.route("/api/v1/user/nickname", request -> {
            account(server, request).addProperty("nickname", request.json().get("nickname").getAsString());
            return null;
        });
        server.route("/api/v1/user/image/upload", request -> {
            String name = UUID.randomUUID() + ".jpg";
            section(server, "images").addProperty(name, Base64.getEncoder().encodeToString(request.body));
            JsonObject answer = new JsonObject();
            answer.addProperty("imageName", name);
            return answer;
        });
        server.route("/api/v1/user/image", request -> {
            JsonObject images = section(server, "images");
            String name = request.query.get("name");
            if (name == null || !images.has(name)) {
                throw new BackendServer.Fail(404, "no image " + name);
            }
            return Base64.getDecoder().decode(images.get(name).getAsString());
        });
        server.route("/api/v1/user/avatar", request -> {
            JsonObject account = account(server, request);
            String name = request.json().get("imageName").getAsString();
            if (!section(server, "images").has(name)) {
                throw new BackendServer.Fail(-3999, "no image " + name);
            }
            account.addProperty("imageurl", server.baseUrl() + "/api/v1/user/image?name=" + name);
            JsonObject answer = new JsonObject();
            answer.addProperty("imageurl", account.get("imageurl").getAsString());
            return answer;
        });
        server.route("/api/v1/user/password", request -> changePassword(server, request,
                "password", "oldpassword", "newpassword"));
        server.route("/api/v1/user/transpassword", request -> changePassword(server, request,
                "transpassword", "oldsecretkey", "newsecretkey"));
    }

    /**
     * The email the request's token belongs to; -1003 when the token is missing or unknown.
     */
    public static String email(BackendServer server, BackendServer.Request request) throws BackendServer.Fail {
        String token = request.header(TOKEN_HEADER);
        JsonObject tokens = section(server, "tokens");
        if (token == null || !tokens.has(token)) {
            throw new BackendServer.Fail(-1003, "token expired");
        }
        return tokens.get(token).getAsString();
    }

    /** The seed record of the request's account. */
    public static JsonObject account(BackendServer server, BackendServer.Request request) throws BackendServer.Fail {
        return server.section("accounts").getAsJsonObject(email(server, request));
    }

    private static Object login(BackendServer server, JsonObject body) throws BackendServer.Fail {
        String email = body.get("username").getAsString();
        String password = body.get("password").getAsString();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.Fail(-3026, "invalid email");
        }
        if (!password.matches("[A-Za-z0-9]{6,}")) {
            throw new BackendServer.Fail(-1004, "invalid password");
        }
        JsonObject account = server.section("accounts").getAsJsonObject(email);
        if (account == null) {
            throw new BackendServer.Fail(-1000, "account does not exist");
        }
        if (account.get("deactivated").getAsBoolean()) {
            throw new BackendServer.Fail(-1001, "account deactivated");
        }
        if (!account.get("password").getAsString().equals(password)) {
            throw new BackendServer.Fail(-1002, "wrong password");
        }
        String token = UUID.randomUUID().toString();
        section(server, "tokens").addProperty(token, email);
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("username", email);
        user.add("nickname", account.get("nickname"));
        user.add("imageurl", account.get("imageurl"));
        user.add("type", account.get("type"));
        return user;
    }

    /**
     * -1002 wrong old password, -1004 new one shorter than six, -3999 new one not letters and
     * digits.
     */
    private static Object changePassword(BackendServer server, BackendServer.Request request, String field,
                                         String oldKey, String newKey) throws BackendServer.Fail {
        JsonObject account = account(server, request);
        JsonObject body = request.json();
        String newPassword = body.get(newKey).getAsString();
        if (!account.get(field).getAsString().equals(body.get(oldKey).getAsString())) {
            throw new BackendServer.Fail(-1002, "wrong original password");
        }
        if (newPassword.length() < 6) {
            throw new BackendServer.Fail(-1004, "password too short");
        }
        if (!newPassword.matches("[A-Za-z0-9]+")) {
            throw new BackendServer.Fail(-3999, "password must be letters and digits");
        }
        account.addProperty(field, newPassword);
        return null;
    }

    /** The section of that name, made empty when the seed has none. */
    private static JsonObject section(BackendServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonObject());
        }
        return server.section(name);
    }
}
