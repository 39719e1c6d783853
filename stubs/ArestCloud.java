// Stand-in for the aREST cloud, a server that commands other machines and is not rebuilt here. It
// listens on 127.0.0.1 (port 8080 unless given) for one device id: GET /<deviceId> says the device
// is connected, GET /<deviceId>/led?params=... prints the command and answers with a return value,
// and any other device id gets {"message": "Requested device not found"}.
// Run: java stubs/ArestCloud.java [port] <deviceId>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ArestCloud {
	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[0]) : 8080;
		final String deviceId = args[args.length - 1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
				String reply;
				if (!path[0].equals(deviceId)) {
					reply = "{\"message\": \"Requested device not found\"}";
				} else if (path.length > 1) {
					System.out.println(path[1] + ": " + exchange.getRequestURI().getQuery());
					// The return value is always 1 and the params query is only printed; the aREST
					// cloud instead forwards the call to the device and relays that function's own
					// return value.
					reply = "{\"return_value\": 1, \"id\": \"" + deviceId + "\", \"connected\": true}";
				} else {
					reply = "{\"id\": \"" + deviceId + "\", \"name\": \"gateway\", \"connected\": true}";
				}
				byte[] body = reply.getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		System.out.println("aREST cloud on 127.0.0.1:" + port + " for device " + deviceId);
	}
}
