package ocrserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OCR server (the maker's cloud service, which cannot be had): a small HTTP
 * server on this machine. POST /recognize takes the app's multipart upload (parts file, version,
 * type, hOcr, cleanAlgo, lang), runs Debian's tesseract on the image in the language lang (a
 * Tesseract code; cleanAlgo, when sent, is tesseract's page segmentation mode) and answers
 * {"results":[{"text":...}]} with tesseract's text: a page without text gives empty text. When
 * tesseract fails (an unknown language, no image) it answers 400 with tesseract's message.
 */
public class OcrServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    private final HttpServer server;

    private OcrServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free port. */
    public static OcrServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/recognize", OcrServer::recognize);
        server.start();
        return new OcrServer(server);
    }

    /** The base URL for the app's setting (AppPreferences.setOcrServerUrl). */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void recognize(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> parts = parseMultipart(exchange);
            File image = File.createTempFile("ocr", ".img");
            File text = new File(image.getPath() + ".txt");
            try {
                try (OutputStream out = new FileOutputStream(image)) {
                    out.write(parts.get("file"));
                }
                List<String> command = new ArrayList<>(Arrays.asList("tesseract", image.getPath(), image.getPath(),
                        "-l", new String(parts.get("lang"), StandardCharsets.UTF_8)));
                if (parts.containsKey("cleanAlgo")) {
                    command.add("--psm");
                    command.add(new String(parts.get("cleanAlgo"), StandardCharsets.UTF_8));
                }
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                byte[] messages = readAll(process.getInputStream());
                if (process.waitFor() != 0 || !text.exists()) {
                    respond(exchange, 400, "text/plain; charset=utf-8", messages);
                    return;
                }
                String result = new String(readAll(new FileInputStream(text)), StandardCharsets.UTF_8);
                String json = new Gson().toJson(Collections.singletonMap("results",
                        Collections.singletonList(Collections.singletonMap("text", result))));
                respond(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } finally {
                image.delete();
                text.delete();
            }
        } catch (Exception e) {
            respond(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            throw new IOException("not a multipart request");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write('\r');
        body.write('\n');
        body.write(readAll(exchange.getRequestBody()));
        byte[] data = body.toByteArray();
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < data.length && data[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length;
            int contentStart = indexOf(data, headerEnd, headersStart) + headerEnd.length;
            int next = indexOf(data, delimiter, contentStart);
            if (contentStart < headerEnd.length || next < 0) {
                throw new IOException("broken multipart body");
            }
            Matcher name = NAME.matcher(new String(data, headersStart, contentStart - headersStart, StandardCharsets.ISO_8859_1));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(data, contentStart, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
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

    private static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
