// Stand-in for the carrier's content-sharing service (its uploads and downloads of chat media):
// a JDK HttpServer on 127.0.0.1 that keeps what is uploaded in memory.
//   POST /v1.0/<service>/uploadContent  multipart body with one file part; answers 200 with an
//                                       "accessToken" header that names the stored file
//   GET  /v1.0/<service>/getStatus      headers accessToken, fileName: 200 when stored, else 404
//   GET  /v1.0/<service>/getContent     the stored bytes
//   GET  /v1.0/<service>/getThumbnail   the stored bytes too (the service keeps no smaller copy)
// Every request must carry the userName and password headers that the client was configured with
// (none are checked when the server is built without them).
package com.oblezo.stub.contentsharing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentSharingServer {
    /** Stored files by access token. */
    public final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
    private final HttpServer server;
    private final String userName;
    private final String password;

    public static final class StoredFile {
        public final String fileName;
        public final String type;
        public final byte[] bytes;

        StoredFile(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public ContentSharingServer(int port, String userName, String password) throws IOException {
        this.userName = userName;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1.0/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String command = path.substring(path.lastIndexOf('/') + 1);
            if (userName != null && (!userName.equals(exchange.getRequestHeaders().getFirst("userName"))
                    || !password.equals(exchange.getRequestHeaders().getFirst("password")))) {
                reply(exchange, 401, null);
            } else if (command.equals("uploadContent") && exchange.getRequestMethod().equals("POST")) {
                upload(exchange);
            } else {
                StoredFile file = files.get(String.valueOf(exchange.getRequestHeaders().getFirst("accessToken")));
                if (file == null || !file.fileName.equals(exchange.getRequestHeaders().getFirst("fileName"))) {
                    reply(exchange, 404, null);
                } else if (command.equals("getStatus")) {
                    reply(exchange, 200, null);
                } else if (command.equals("getContent") || command.equals("getThumbnail")) {
                    reply(exchange, 200, file.bytes);
                } else {
                    reply(exchange, 404, null);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            reply(exchange, 400, null);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int partStart = indexOf(body, delimiter, 0);
        int headersEnd = partStart < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
        int partEnd = headersEnd < 0 ? -1 : indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
        if (partEnd < 0) {
            reply(exchange, 400, null);
            return;
        }
        String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
        int nameAt = headers.indexOf("filename=\"");
        String fileName = nameAt < 0 ? "" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        byte[] bytes = new byte[partEnd - headersEnd - 4];
        System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
        String token = UUID.randomUUID().toString();
        files.put(token, new StoredFile(fileName, exchange.getRequestHeaders().getFirst("type"), bytes));
        exchange.getResponseHeaders().add("accessToken", token);
        reply(exchange, 200, null);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the service by hand: ContentSharingServer PORT USER PASSWORD. */
    public static void main(String[] args) throws IOException {
        new ContentSharingServer(Integer.parseInt(args[0]), args[1], args[2]).start();
    }
}
