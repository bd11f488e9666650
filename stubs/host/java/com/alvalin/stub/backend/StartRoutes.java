package com.alvalin.stub.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in routes of the start: the version check, the update file download and the
 * privacy and service pages.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(BackendServer server) {
        // The latest version from the seed's "version" section; the app compares it with its own.
        server.route("/api/v1/version", request -> {
            JsonObject version = server.section("version");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("latestVersion", version.get("latestVersion").getAsString());
            result.put("update", version.get("update").getAsInt());
            result.put("url", server.baseUrl() + "/download/update");
            result.put("description", version.get("description").getAsString());
            return result;
        });
        // The bytes of the update file the seed names.
        server.route("/download/update", request -> {
            try {
                return Files.readAllBytes(Paths.get(server.section("version").get("file").getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // The privacy and service pages the app shows, as HTML from the seed's "pages" section.
        for (String page : server.section("pages").keySet()) {
            server.route("/protocol/" + page + ".html", request ->
                    server.section("pages").get(page).getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
