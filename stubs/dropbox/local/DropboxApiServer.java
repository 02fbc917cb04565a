package dropbox.local;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Replacement for the Dropbox API v2 service, which cannot be had here: a small HTTP server on
 * this machine for exactly the endpoints the app's DropboxSync calls through the real SDK
 * (file_properties templates list/get/add for the user; files list_folder with property groups,
 * list_folder/continue, create_folder_v2, upload with property groups and mode, download,
 * delete_batch), with the JSON bodies the SDK writes and reads. A file's bytes live in
 * root/files/ under its lower-case path; ids, revisions, property groups, templates and the
 * access tokens the account granted live in root/index.json. A request without a granted token
 * is answered invalid_access_token.
 */
public class DropboxApiServer {

    private static final int PAGE_SIZE = 100;

    /** What the index file holds. */
    private static class State {
        Set<String> tokens = new LinkedHashSet<>();
        Map<String, JsonObject> templates = new LinkedHashMap<>();
        /** Files and folders by lower-case path. */
        TreeMap<String, JsonObject> entries = new TreeMap<>();
    }

    private final File root;
    private final Gson gson = new Gson();
    private State state;
    private HttpServer server;

    public DropboxApiServer(File root) throws IOException {
        this.root = root;
        File index = new File(root, "index.json");
        if (index.exists()) {
            try (Reader in = new java.io.InputStreamReader(new FileInputStream(index), StandardCharsets.UTF_8)) {
                state = gson.fromJson(in, State.class);
            }
        } else {
            state = new State();
        }
    }

    /** Starts listening on a free port of this machine; returns the base URL to point the app at. */
    public String start() throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext("/2/", this::handle);
        server.start();
        return "http://" + host.getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The end of a sign-in: the account grants the app access, and the API accepts the new token. */
    public synchronized String grantToken() throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.add(token);
        save();
        return token;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestURI().getPath().substring("/2/".length());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !state.tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                error(exchange, 401, "invalid_access_token", tag("invalid_access_token"));
                return;
            }
            boolean content = route.equals("files/upload") || route.equals("files/download");
            byte[] body = readAll(exchange.getRequestBody());
            String argText = content ? exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")
                    : new String(body, StandardCharsets.UTF_8);
            JsonElement parsed = argText == null || argText.isEmpty() ? null : new JsonParser().parse(argText);
            JsonObject arg = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            switch (route) {
                case "file_properties/templates/list_for_user":
                    JsonObject ids = new JsonObject();
                    ids.add("template_ids", gson.toJsonTree(state.templates.keySet()));
                    json(exchange, ids);
                    break;
                case "file_properties/templates/get_for_user":
                    JsonObject template = state.templates.get(arg.get("template_id").getAsString());
                    if (template == null) {
                        JsonObject notFound = tag("template_not_found");
                        notFound.add("template_not_found", arg.get("template_id"));
                        error(exchange, 409, "template_not_found", notFound);
                    } else {
                        json(exchange, template);
                    }
                    break;
                case "file_properties/templates/add_for_user":
                    String templateId = "ptid:" + UUID.randomUUID().toString().replace("-", "");
                    state.templates.put(templateId, arg);
                    save();
                    JsonObject added = new JsonObject();
                    added.addProperty("template_id", templateId);
                    json(exchange, added);
                    break;
                case "files/list_folder":
                    String folder = lower(arg.get("path").getAsString());
                    // A path that names a file is answered path/not_found in this stub, whereas
                    // the Dropbox API answers path/not_folder for it.
                    if (!folder.isEmpty() && !isFolder(folder)) {
                        error(exchange, 409, "path/not_found", pathError(tag("not_found")));
                        return;
                    }
                    // Only path and include_property_groups are read here, so recursive and limit
                    // are ignored and one page always holds up to PAGE_SIZE direct children; the
                    // Dropbox API lists the whole subtree when recursive is true.
                    JsonObject cursor = new JsonObject();
                    cursor.addProperty("path", folder);
                    cursor.add("filter", arg.get("include_property_groups"));
                    cursor.addProperty("offset", 0);
                    json(exchange, listPage(cursor));
                    break;
                case "files/list_folder/continue":
                    json(exchange, listPage(new JsonParser().parse(arg.get("cursor").getAsString()).getAsJsonObject()));
                    break;
                case "files/create_folder_v2":
                    String path = arg.get("path").getAsString();
                    if (state.entries.containsKey(lower(path))) {
                        // Any existing entry is reported as conflict/folder in this stub, even a
                        // file; the Dropbox API reports conflict/file when a file holds the path.
                        JsonObject conflict = tag("conflict");
                        conflict.add("conflict", tag("folder"));
                        error(exchange, 409, "path/conflict/folder", pathError(conflict));
                        return;
                    }
                    JsonObject created = new JsonObject();
                    created.add("metadata", metadata(lower(path), createFolders(path), null));
                    save();
                    json(exchange, created);
                    break;
                case "files/upload":
                    upload(exchange, arg, body);
                    break;
                case "files/download":
                    String file = lower(arg.get("path").getAsString());
                    JsonObject entry = state.entries.get(file);
                    if (entry == null || isFolder(file) || (arg.has("rev") && !arg.get("rev").getAsString().equals(entry.get("rev").getAsString()))) {
                        error(exchange, 409, "path/not_found", pathError(tag("not_found")));
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.getResponseHeaders().set("Dropbox-API-Result", asciiJson(metadata(file, entry, null)));
                    byte[] bytes = readAll(new FileInputStream(contentFile(file)));
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    break;
                case "files/delete_batch":
                    // Every path is deleted at once and the answer is always complete, whereas the
                    // Dropbox API may instead answer an async_job_id that has to be polled.
                    JsonArray results = new JsonArray();
                    for (JsonElement deleteArg : arg.getAsJsonArray("entries")) {
                        results.add(delete(lower(deleteArg.getAsJsonObject().get("path").getAsString())));
                    }
                    save();
                    JsonObject complete = tag("complete");
                    complete.add("entries", results);
                    json(exchange, complete);
                    break;
                default:
                    send(exchange, 400, "text/plain", ("Unknown API function: " + route).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Writes the file (mode add refuses to replace one), with its property groups, creating its folders. */
    private void upload(HttpExchange exchange, JsonObject arg, byte[] bytes) throws IOException {
        String path = arg.get("path").getAsString();
        JsonElement mode = arg.has("mode") ? arg.get("mode") : null;
        String modeTag = mode == null ? "add" : mode.isJsonObject() ? mode.getAsJsonObject().get(".tag").getAsString() : mode.getAsString();
        // Only overwrite may replace a file here: mode update conflicts like add, and autorename
        // is never read. The Dropbox API replaces the file under update when the given rev
        // matches, and renames it under autorename.
        if (state.entries.containsKey(lower(path)) && (!modeTag.equals("overwrite") || isFolder(lower(path)))) {
            JsonObject reason = tag("conflict");
            reason.add("conflict", tag(isFolder(lower(path)) ? "folder" : "file"));
            JsonObject failed = tag("path");
            failed.add("reason", reason);
            failed.addProperty("upload_session_id", UUID.randomUUID().toString());
            error(exchange, 409, "path/conflict", failed);
            return;
        }
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (!parent.isEmpty()) {
            createFolders(parent);
        }
        try (OutputStream out = new FileOutputStream(contentFile(lower(path)))) {
            out.write(bytes);
        }
        JsonObject replaced = state.entries.get(lower(path));
        JsonObject entry = new JsonObject();
        entry.addProperty("path_display", path);
        entry.addProperty("id", replaced != null ? replaced.get("id").getAsString() : "id:" + UUID.randomUUID().toString().replace("-", ""));
        entry.addProperty("rev", UUID.randomUUID().toString().replace("-", ""));
        entry.addProperty("size", bytes.length);
        entry.addProperty("modified", timestamp(new Date()));
        entry.add("property_groups", arg.has("property_groups") ? arg.get("property_groups") : new JsonArray());
        state.entries.put(lower(path), entry);
        save();
        json(exchange, metadata(lower(path), entry, null));
    }

    /** One page of a folder's children, with the cursor of the next. */
    private JsonObject listPage(JsonObject cursor) {
        String folder = cursor.get("path").getAsString();
        List<String> children = new ArrayList<>();
        for (String path : state.entries.keySet()) {
            if (path.substring(0, path.lastIndexOf('/')).equals(folder)) {
                children.add(path);
            }
        }
        int offset = cursor.get("offset").getAsInt();
        int end = Math.min(children.size(), offset + PAGE_SIZE);
        JsonElement filter = cursor.get("filter");
        JsonArray entries = new JsonArray();
        for (String path : children.subList(offset, end)) {
            entries.add(metadata(path, state.entries.get(path), filter == null ? new JsonParser().parse("{\".tag\":\"filter_none\"}") : filter));
        }
        cursor.addProperty("offset", end);
        JsonObject page = new JsonObject();
        page.add("entries", entries);
        page.addProperty("cursor", cursor.toString());
        page.addProperty("has_more", end < children.size());
        return page;
    }

    /**
     * The metadata of a file or folder as the SDK reads it. filter: the templates whose property
     * groups a listing includes (filter_some), none (filter_none), or null for all of them.
     */
    private JsonObject metadata(String path, JsonObject entry, JsonElement filter) {
        String display = entry.get("path_display").getAsString();
        JsonObject metadata = tag(entry.has("rev") ? "file" : "folder");
        metadata.addProperty("name", display.substring(display.lastIndexOf('/') + 1));
        metadata.addProperty("id", entry.get("id").getAsString());
        metadata.addProperty("path_lower", path);
        metadata.addProperty("path_display", display);
        if (entry.has("rev")) {
            metadata.add("client_modified", entry.get("modified"));
            metadata.add("server_modified", entry.get("modified"));
            metadata.add("rev", entry.get("rev"));
            metadata.add("size", entry.get("size"));
            JsonArray groups = new JsonArray();
            JsonArray wanted = filter != null && filter.isJsonObject() && filter.getAsJsonObject().has("filter_some")
                    ? filter.getAsJsonObject().getAsJsonArray("filter_some") : null;
            boolean none = filter != null && wanted == null;
            for (JsonElement group : entry.getAsJsonArray("property_groups")) {
                if (!none && (wanted == null || wanted.contains(group.getAsJsonObject().get("template_id")))) {
                    groups.add(group);
                }
            }
            if (!none) {
                metadata.add("property_groups", groups);
            }
        }
        return metadata;
    }

    /** Creates the folder and the folders above it that are missing; returns the folder's entry. */
    private JsonObject createFolders(String path) {
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (!parent.isEmpty()) {
            createFolders(parent);
        }
        JsonObject folder = state.entries.get(lower(path));
        if (folder == null) {
            folder = new JsonObject();
            folder.addProperty("path_display", path);
            folder.addProperty("id", "id:" + UUID.randomUUID().toString().replace("-", ""));
            state.entries.put(lower(path), folder);
            contentFile(lower(path)).mkdirs();
        }
        return folder;
    }

    /** Deletes a file, or a folder with all under it; the batch entry that reports it. */
    private JsonObject delete(String path) {
        JsonObject entry = state.entries.get(path);
        if (entry == null) {
            JsonObject failure = tag("failure");
            JsonObject lookup = tag("path_lookup");
            lookup.add("path_lookup", tag("not_found"));
            failure.add("failure", lookup);
            return failure;
        }
        JsonObject success = tag("success");
        success.add("metadata", metadata(path, entry, null));
        state.entries.keySet().removeIf(other -> other.equals(path) || other.startsWith(path + "/"));
        deleteFile(contentFile(path));
        return success;
    }

    private void deleteFile(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteFile(children[i]);
        }
        file.delete();
    }

    private boolean isFolder(String path) {
        JsonObject entry = state.entries.get(path);
        return entry != null && !entry.has("rev");
    }

    private File contentFile(String lowerPath) {
        return new File(new File(root, "files"), lowerPath);
    }

    private void save() throws IOException {
        root.mkdirs();
        try (Writer out = new java.io.OutputStreamWriter(new FileOutputStream(new File(root, "index.json")), StandardCharsets.UTF_8)) {
            gson.toJson(state, out);
        }
    }

    private static String lower(String path) {
        return path.toLowerCase(Locale.ROOT);
    }

    private static JsonObject tag(String tag) {
        JsonObject object = new JsonObject();
        object.addProperty(".tag", tag);
        return object;
    }

    private static JsonObject pathError(JsonObject lookupError) {
        JsonObject error = tag("path");
        error.add("path", lookupError);
        return error;
    }

    private static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** JSON with every non-ASCII character escaped, as an HTTP header must carry it. */
    private static String asciiJson(JsonObject object) {
        StringBuilder text = new StringBuilder();
        for (char c : object.toString().toCharArray()) {
            text.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return text.toString();
    }

    private void error(HttpExchange exchange, int code, String summary, JsonObject error) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error_summary", summary + "/");
        body.add("error", error);
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
