// Stand-in for the home gateway, a device that is not rebuilt here. It listens on 127.0.0.1 (port
// 5000 unless given) and prints every line the app sends. Given an SMS number, it pushes
// "$sms:<number>#" to each new connection, as the gateway does, and prints the app's answer
// ("OK-<number>"). Run: java stubs/Gateway.java [port] [smsNumber]
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Gateway {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
		final String smsNumber = args.length > 1 ? args[1] : null;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("gateway on 127.0.0.1:" + port);
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					System.out.println("connected " + socket.getRemoteSocketAddress());
					try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
						if (smsNumber != null)
							out.println("$sms:" + smsNumber + "#");
						// Commands are only printed and never carried out or answered, while a
						// real gateway acts on them.
						for (String line; (line = in.readLine()) != null;)
							System.out.println((line.startsWith("OK-") ? "answer: " : "command: ") + line);
					} catch (IOException e) {
						System.out.println(e);
					}
					System.out.println("disconnected " + socket.getRemoteSocketAddress());
				}
			}).start();
		}
	}
}
