/*
 * Stand-in for every outside server the app calls, on 127.0.0.1 (plain JDK HTTP): the remote configuration
 * (config.json of the data folder), the data folder's other files (image-cache feeds, info and live pages)
 * and pictures drawn from the requested name; PublisherStandIn, MediaStandIn and TwitterStandIn add the
 * computed answers. Every request is logged, with what a POST carried.
 */
package standin;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final String baseUrl;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer(HttpServer server) {
		this.server = server;
		this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		this.executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "standin");
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Binds 127.0.0.1:port (0 = any free port) and serves dataDir.
	 */
	public static StandInServer start(File dataDir, int port) throws IOException {
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandInServer standIn = new StandInServer(httpServer);
		HttpServer logged = standIn.new LoggedServer();
		logged.createContext("/", new FileHandler(dataDir, standIn.baseUrl));
		new PublisherStandIn(dataDir, standIn.baseUrl).install(logged);
		new MediaStandIn(dataDir, standIn.baseUrl).install(logged);
		new TwitterStandIn(dataDir).install(logged);
		httpServer.setExecutor(standIn.executor);
		httpServer.start();
		System.out.println("[standin] serving " + dataDir + " at " + standIn.baseUrl);
		return standIn;
	}

	public String baseUrl() {
		return baseUrl;
	}

	/**
	 * One line per request received: method, path and query, and the body when there is one.
	 */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private final Filter logFilter = new Filter() {
		@Override
		public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.setStreams(new ByteArrayInputStream(body), null);
			String text = new String(body, StandardCharsets.UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				text = StandInHandler.form(text).toString();
			}
			String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ (body.length > 0 ? " " + text.replaceAll("\\s*\\n\\s*", " ") : "");
			log.add(line);
			System.out.println("[standin] " + line);
			chain.doFilter(exchange);
		}

		@Override
		public String description() {
			return "logs each request";
		}
	};

	/**
	 * The server as the stand-ins see it: every context created through it logs its requests.
	 */
	private final class LoggedServer extends HttpServer {
		@Override
		public HttpContext createContext(String path, HttpHandler handler) {
			HttpContext context = server.createContext(path, handler);
			context.getFilters().add(logFilter);
			return context;
		}

		@Override
		public HttpContext createContext(String path) {
			HttpContext context = server.createContext(path);
			context.getFilters().add(logFilter);
			return context;
		}

		@Override
		public void bind(InetSocketAddress address, int backlog) throws IOException {
			server.bind(address, backlog);
		}

		@Override
		public void start() {
			server.start();
		}

		@Override
		public void setExecutor(Executor executor) {
			server.setExecutor(executor);
		}

		@Override
		public Executor getExecutor() {
			return server.getExecutor();
		}

		@Override
		public void stop(int delay) {
			server.stop(delay);
		}

		@Override
		public void removeContext(String path) {
			server.removeContext(path);
		}

		@Override
		public void removeContext(HttpContext context) {
			server.removeContext(context);
		}

		@Override
		public InetSocketAddress getAddress() {
			return server.getAddress();
		}
	}

	/**
	 * Any path: the data file of that name, with ${base} replaced in text files; else, for a picture name
	 * (.png, .jpg, .jpeg, .gif), a picture of the colour the name hashes to, w x h from the query
	 * (default 320 x 240); else 404.
	 */
	static final class FileHandler extends StandInHandler {

		FileHandler(File dataDir, String baseUrl) {
			super(dataDir, baseUrl);
		}

		@Override
		void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws Exception {
			String name = path.substring(1);
			File file = new File(dataDir, name);
			String lower = name.toLowerCase();
			String type = lower.endsWith(".json") ? JSON
					: lower.endsWith(".xml") ? "application/xml; charset=UTF-8"
					: lower.endsWith(".html") ? "text/html; charset=UTF-8"
					: lower.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
					: lower.endsWith(".png") ? "image/png"
					: lower.endsWith(".gif") ? "image/gif"
					: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "text/plain; charset=UTF-8";
			boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
			if (inside && file.isFile()) {
				if (type.startsWith("image/")) {
					reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
				} else {
					reply(exchange, 200, type, text(name));
				}
			} else if (type.startsWith("image/")) {
				reply(exchange, 200, type, picture(path, number(query, "w", 320), number(query, "h", 240), type.substring(6)));
			} else {
				reply(exchange, 404, "text/plain; charset=UTF-8", "no such file: " + name);
			}
		}

		/**
		 * A w x h picture of the colour the name hashes to, with a lighter band across its middle.
		 */
		static byte[] picture(String name, int w, int h, String format) throws IOException {
			float hue = (name.hashCode() & 0xffff) / 65536f;
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
			g.fillRect(0, 0, w, h);
			g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
			g.fillRect(0, h / 3, w, h / 3);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, format, out);
			return out.toByteArray();
		}
	}
}
