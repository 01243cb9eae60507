/*
 * Stand-in for Aliyun's OSS service, which can't be reached here. A small HTTP server that the
 * aliyun-sdk-oss client talks to with oss.endpoint=http://127.0.0.1:PORT (path-style URLs). It
 * serves only the calls that OssHealthCheck makes: does-bucket-exist (GET /bucket/?acl),
 * create bucket, put object, delete object and delete bucket. Buckets and objects are kept in
 * memory. Run it as: java stubs/OssStandIn.java PORT
 */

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

public class OssStandIn {

    private static final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", OssStandIn::handle);
        server.start();
    }

    /**
     * Unlike OSS, this handler checks no signature and ignores the query string, so it accepts any
     * credentials.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        try {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, byte[]> objects = buckets.get(bucket);
            if (key.isEmpty() && method.equals("PUT")) {
                buckets.putIfAbsent(bucket, new ConcurrentHashMap<>());
                reply(exchange, 200, null);
            } else if (objects == null) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
            } else if (key.isEmpty() && method.equals("GET")) {
                reply(exchange, 200, "<AccessControlPolicy><Owner><ID>standin</ID><DisplayName>standin</DisplayName></Owner>"
                        + "<AccessControlList><Grant>private</Grant></AccessControlList></AccessControlPolicy>");
            } else if (key.isEmpty() && method.equals("DELETE")) {
                if (!objects.isEmpty()) {
                    error(exchange, 409, "BucketNotEmpty", "The bucket you tried to delete is not empty.");
                } else {
                    buckets.remove(bucket);
                    reply(exchange, 204, null);
                }
            } else if (method.equals("PUT")) {
                objects.put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + UUID.nameUUIDFromBytes(body).toString().replace("-", "").toUpperCase() + "\"");
                reply(exchange, 200, null);
            } else if (method.equals("DELETE")) {
                objects.remove(key);
                reply(exchange, 204, null);
            } else {
                // A GET on an object ends up here with 405, whereas OSS returns the object's
                // content.
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        reply(exchange, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + exchange.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        if (xml == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
