package com.alvalin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in routes of ownership: collections, transfer with a temporary id confirmed by the
 * owner's transfer password, receive confirmed by the recipient's, and the transfer history.
 * Seed sections: "products" (sku, status, owner and pending receiver by vid) with the SKUs of
 * "sdk", "history" (finished and pending transfers by trans id); "transfers" (temporary ids) is
 * made at run time.
 */
final class TradeRoutes {

    /** Rows of one collections or history page when the request names no size. */
    private static final int PAGE_SIZE = 20;

    private TradeRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("/api/v1/user/collections", request -> {
            String email = AccountRoutes.email(server, request);
            List<JsonElement> owned = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : server.section("products").entrySet()) {
                JsonObject product = entry.getValue().getAsJsonObject();
                // A pending receiver sees the product too: the product page offers the receive.
                if (email.equals(text(product, "owner")) || email.equals(text(product, "receiver"))) {
                    owned.add(detail(server, entry.getKey()));
                }
            }
            return page(request, owned);
        });
        server.route("/api/v1/user/transhistory", request -> {
            String email = AccountRoutes.email(server, request);
            List<JsonElement> rows = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : server.section("history").entrySet()) {
                JsonObject record = entry.getValue().getAsJsonObject();
                boolean mine = email.equals(text(record, "sender")) || email.equals(text(record, "receiver"));
                if (mine && record.get("ownershipstatus").getAsInt() == 1) {
                    rows.add(historyRow(server, entry.getKey(), record));
                }
            }
            Collections.reverse(rows);
            return page(request, rows);
        });
        server.route("/api/v1/product/transfer", request -> {
            String email = AccountRoutes.email(server, request);
            String vid = request.query.get("vid");
            ownedWithoutReceiver(server, vid, email);
            String to = text(request.json(), "email");
            JsonObject recipient = server.section("accounts").getAsJsonObject(to);
            if (email.equals(to)) {
                throw new BackendServer.Fail(-3999, "cannot transfer to yourself");
            }
            if (recipient == null) {
                throw new BackendServer.Fail(-1000, "account does not exist");
            }
            if (recipient.get("deactivated").getAsBoolean()) {
                throw new BackendServer.Fail(-1001, "account deactivated");
            }
            String tempId = UUID.randomUUID().toString();
            JsonObject transfer = new JsonObject();
            transfer.addProperty("vid", vid);
            transfer.addProperty("sender", email);
            transfer.addProperty("receiver", to);
            section(server, "transfers").add(tempId, transfer);
            JsonObject answer = new JsonObject();
            answer.addProperty("temptrans_id", tempId);
            return answer;
        });
        server.route("/api/v1/product/transfer/confirm", request -> {
            JsonObject account = AccountRoutes.account(server, request);
            String email = AccountRoutes.email(server, request);
            String vid = request.query.get("vid");
            JsonObject body = request.json();
            JsonObject transfer = section(server, "transfers").getAsJsonObject(text(body, "temptrans_id"));
            // An unknown or used id, or a product that changed meanwhile: the transfer starts over.
            if (transfer == null || !text(transfer, "vid").equals(vid) || !email.equals(text(transfer, "sender"))) {
                throw new BackendServer.Fail(-3015, "the transfer is no longer valid");
            }
            JsonObject product = ownedWithoutReceiver(server, vid, email);
            if (!account.get("transpassword").getAsString().equals(text(body, "secrctkey"))) {
                throw new BackendServer.Fail(-1002, "wrong transfer password");
            }
            section(server, "transfers").remove(text(body, "temptrans_id"));
            product.addProperty("receiver", text(transfer, "receiver"));
            JsonObject record = new JsonObject();
            record.addProperty("vid", vid);
            record.addProperty("sender", email);
            record.addProperty("receiver", text(transfer, "receiver"));
            record.addProperty("sendts", now());
            record.addProperty("receivets", "");
            record.addProperty("ownershipstatus", 0);
            record.addProperty("ownershiptype", "manager".equals(text(account, "type")) ? 1 : 2);
            String transId = UUID.randomUUID().toString();
            server.section("history").add(transId, record);
            // TransferConfirmModel
            JsonObject answer = record.deepCopy();
            answer.remove("vid");
            answer.remove("receiver");
            answer.remove("receivets");
            answer.addProperty("sendts", record.get("sendts").getAsString());
            answer.addProperty("trans_id", transId);
            return answer;
        });
        server.route("/api/v1/product/receive/request", request -> {
            String vid = request.query.get("vid");
            JsonObject product = pendingFor(server, vid, AccountRoutes.email(server, request));
            // ReceiverConfirmModel: the product with the pending transfer, every ownership field a text
            JsonObject answer = detail(server, vid);
            Map.Entry<String, JsonObject> pending = pendingRecord(server, vid, text(product, "receiver"));
            JsonObject info = new JsonObject();
            info.addProperty("trans_id", pending.getKey());
            for (Map.Entry<String, JsonElement> field : pending.getValue().entrySet()) {
                if (!field.getKey().equals("vid")) {
                    info.addProperty(field.getKey(), field.getValue().getAsString());
                }
            }
            answer.add("ownershipinfo", info);
            return answer;
        });
        server.route("/api/v1/product/receive", request -> {
            String email = AccountRoutes.email(server, request);
            String vid = request.query.get("vid");
            JsonObject product = pendingFor(server, vid, email);
            if (!AccountRoutes.account(server, request).get("transpassword").getAsString()
                    .equals(text(request.json(), "secrctkey"))) {
                throw new BackendServer.Fail(-1002, "wrong transfer password");
            }
            JsonObject record = pendingRecord(server, vid, email).getValue();
            record.addProperty("receivets", String.valueOf(now()));
            record.addProperty("ownershipstatus", 1);
            product.addProperty("owner", email);
            product.addProperty("receiver", "");
            product.addProperty("status", 3);
            product.addProperty("soldts", now());
            return null;
        });
    }

    /** The product, when the account owns it and no transfer is pending; -3015 otherwise. */
    private static JsonObject ownedWithoutReceiver(BackendServer server, String vid, String email)
            throws BackendServer.Fail {
        JsonObject product = vid == null ? null : server.section("products").getAsJsonObject(vid);
        if (product == null || !email.equals(text(product, "owner")) || !text(product, "receiver").isEmpty()) {
            throw new BackendServer.Fail(-3015, "the product cannot be transferred by this account");
        }
        return product;
    }

    /** The product, when its pending transfer names the account; -3015 otherwise. */
    private static JsonObject pendingFor(BackendServer server, String vid, String email) throws BackendServer.Fail {
        JsonObject product = vid == null ? null : server.section("products").getAsJsonObject(vid);
        if (product == null || !email.equals(text(product, "receiver"))) {
            throw new BackendServer.Fail(-3015, "no transfer of this product to this account");
        }
        return product;
    }

    /** The unfinished history record of the product's transfer to the receiver. */
    private static Map.Entry<String, JsonObject> pendingRecord(BackendServer server, String vid, String receiver) {
        for (Map.Entry<String, JsonElement> entry : server.section("history").entrySet()) {
            JsonObject record = entry.getValue().getAsJsonObject();
            if (vid.equals(text(record, "vid")) && receiver.equals(text(record, "receiver"))
                    && record.get("ownershipstatus").getAsInt() == 0) {
                return new AbstractMap.SimpleEntry<>(entry.getKey(), record);
            }
        }
        throw new IllegalStateException("no pending record of " + vid);
    }

    /** A product as the app's ProductDetail reads it: the product's fields with its sku data. */
    private static JsonObject detail(BackendServer server, String vid) {
        JsonObject product = server.section("products").getAsJsonObject(vid).deepCopy();
        product.addProperty("vid", vid);
        product.add("skuinfo", skuinfo(server, product.remove("sku").getAsString()));
        product.addProperty("hasownership", 1);
        return product;
    }

    /** The SKU data (seed "sdk" skus); image paths on this server become full addresses. */
    private static JsonObject skuinfo(BackendServer server, String sku) {
        JsonObject skuinfo = server.section("sdk").getAsJsonObject("skus").getAsJsonObject(sku).deepCopy();
        for (JsonElement image : skuinfo.getAsJsonArray("images")) {
            String url = text(image.getAsJsonObject(), "imageurl");
            if (url.startsWith("/")) {
                image.getAsJsonObject().addProperty("imageurl", server.baseUrl() + url);
            }
        }
        return skuinfo;
    }

    /** A history record as the app's TransHistoryBean row reads it. */
    private static JsonObject historyRow(BackendServer server, String transId, JsonObject record) {
        JsonObject row = record.deepCopy();
        String vid = row.remove("vid").getAsString();
        JsonObject accounts = server.section("accounts");
        row.addProperty("trans_id", transId);
        row.add("sendernickname", accounts.getAsJsonObject(text(record, "sender")).get("nickname"));
        row.add("receivernickname", accounts.getAsJsonObject(text(record, "receiver")).get("nickname"));
        JsonObject vidinfo = detail(server, vid);
        row.add("skuinfo", vidinfo.remove("skuinfo"));
        row.add("vidinfo", vidinfo);
        return row;
    }

    /** One page (query page from 1, size) of the rows and the total. */
    private static JsonObject page(BackendServer.Request request, List<JsonElement> rows) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int size = Integer.parseInt(request.query.getOrDefault("size", String.valueOf(PAGE_SIZE)));
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, rows.size()); i++) {
            datas.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.add("datas", datas);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The section of that name, made empty when the seed has none. */
    private static JsonObject section(BackendServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonObject());
        }
        return server.section(name);
    }
}
