/*
 * Shared part of the two stand-in servers in this folder (SparqlEndpoint, SearchServer): a small
 * HTTP server on 127.0.0.1 at the port the caller chooses (0 takes a free one). It answers one
 * request per connection and then closes it. Request and header lines may end in CRLF or in a bare
 * LF, as web servers accept them (HTTPTools.downloadURLBySocket sends bare LFs); the target may be
 * a path or a whole URL, with no raw space (a request line of other than three parts is refused,
 * as web servers refuse it). Parameters come from the query string and from a form body.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackHttpServer implements Closeable {

	/** One answer: status, content type and body. */
	protected static final class Answer {
		final int status;
		final String contentType;
		final byte[] body;

		protected Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final ServerSocket socket;

	protected LoopbackHttpServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts answering; subclasses call it once their data is loaded. */
	protected void start() {
		Thread acceptor = new Thread(this::serve, getClass().getSimpleName() + ":" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** The base URL, e.g. "http://127.0.0.1:8080". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	/** Answers one request; parameters are decoded. An exception becomes a 400 answer with its message. */
	protected abstract Answer answer(String path, Map<String, String> params) throws Exception;

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				client.setSoTimeout(10000);
				handle(client);
			} catch (IOException e) {
				// closed, or the client went away: go on with the next one
			}
		}
	}

	private void handle(Socket client) throws IOException {
		InputStream in = new BufferedInputStream(client.getInputStream());
		String[] request = readLine(in).split(" ");
		int length = 0;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring("content-length:".length()).trim());
		}
		Answer answer;
		try {
			if (request.length != 3)
				throw new IllegalArgumentException("malformed request line");
			String target = request[1];
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', "http://".length());
				target = slash < 0 ? "/" : target.substring(slash);
			}
			Map<String, String> params = new HashMap<String, String>();
			int q = target.indexOf('?');
			if (q >= 0)
				parse(target.substring(q + 1), params);
			if (length > 0)
				parse(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
			answer = answer(q >= 0 ? target.substring(0, q) : target, params);
		} catch (Exception e) {
			answer = new Answer(400, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.0 " + answer.status + (answer.status == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: "
				+ answer.contentType + "\r\nContent-Length: " + answer.body.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(answer.body);
		out.flush();
	}

	private static void parse(String encoded, Map<String, String> params) {
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** One line without its CRLF or LF; "" at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			line.write(c);
		String s = line.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}
}
