// Stand-in for the club's backend server, for local runs and tests: the server itself.
// The app's URL strings name http://localhost:8765/api/<RESOURCE_NAME>; the few hosts fixed in
// the code (sponsors.example, api.example, api.service.example, api.mobynow.com) reach it on
// port 80 through the hosts file given to the JVM (jdk.net.hosts.file).
package clubbackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads stubs/backend/clubdata.xml, finds the area classes of this package (every class with a
 * static register() method, e.g. StartEndpoints) and lets them register their routes, then
 * answers on 127.0.0.1:8765 and 127.0.0.1:80. Handlers run one at a time (under LOCK), so the
 * in-memory data needs no further care. Each request is logged to stdout in one line.
 */
public class ClubBackend {

	public static final int PORT = 8765;
	public static final int FIXED_HOSTS_PORT = 80;

	/** Held while a handler runs. */
	public static final Object LOCK = new Object();

	private static final String STARTED = "clubbackend.started";

	private static File dir;
	private static final Map<String, List<Handler>> routes = new LinkedHashMap<String, List<Handler>>();
	private static final Map<String, byte[]> memoryImages = new HashMap<String, byte[]>();
	private static final List<Runnable> resetHooks = new ArrayList<Runnable>();
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("[backend] club backend stand-in running; stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	/**
	 * Loads the data and starts the servers, once per JVM (a second call, also from another
	 * class loader such as a Robolectric sandbox, does nothing). When the port is already held
	 * by a running stand-in, that one is used.
	 */
	public static synchronized void ensureStarted() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		dir = findDir();
		synchronized (LOCK) {
			Data.load(new File(dir, "clubdata.xml"));
		}
		registerCoreRoutes();
		registerAreas();

		final Exception[] failure = new Exception[1];
		// Started from a daemon thread, so that the server's own threads are daemons too and a
		// program that started it can still end.
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					startServers();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "clubbackend-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
		if (failure[0] != null) {
			throw failure[0];
		}
		System.setProperty(STARTED, "true");
	}

	/**
	 * Reloads the data file, dropping every write made since the start. When the running server
	 * is another copy of this class (another class loader or process), it is asked over HTTP.
	 */
	public static void reset() throws Exception {
		if (servers.isEmpty()) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/reset").openConnection();
			c.setRequestMethod("POST");
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("reset failed: " + c.getResponseCode());
			}
			return;
		}
		resetHere();
	}

	private static void resetHere() throws Exception {
		synchronized (LOCK) {
			Data.load(new File(dir, "clubdata.xml"));
			memoryImages.clear();
			for (Runnable r : resetHooks) {
				r.run();
			}
		}
	}

	/** Runs on reset(), for an area that keeps state outside the data. */
	public static void onReset(Runnable hook) {
		resetHooks.add(hook);
	}

	// ---------------------------------------------------------------- the registry

	/** Routes http://localhost:8765/api/NAME (the URL string R.string.NAME). */
	public static void api(String resourceName, Handler handler) {
		route(null, "/api/" + resourceName, handler);
	}

	/**
	 * Routes a path on any host. A path that ends with "/" is a prefix: it takes every path below
	 * it, and the request's rest holds what follows. Several handlers on one route are asked in
	 * the order they were registered until one answers (returns non-null).
	 */
	public static void route(String path, Handler handler) {
		route(null, path, handler);
	}

	/** Routes a path on one host only (e.g. "api.mobynow.com"); host null means any host. */
	public static synchronized void route(String host, String path, Handler handler) {
		String key = (host == null ? "" : host.toLowerCase(Locale.ROOT)) + "|" + path;
		List<Handler> list = routes.get(key);
		if (list == null) {
			list = new ArrayList<Handler>();
			routes.put(key, list);
		}
		list.add(handler);
	}

	/** Serves bytes at http://localhost:8765/images/NAME until reset (e.g. an uploaded photo). */
	public static void storeImage(String name, byte[] bytes) {
		synchronized (LOCK) {
			memoryImages.put(name, bytes);
		}
	}

	/** stubs/backend, where clubdata.xml is. */
	public static File dir() {
		return dir;
	}

	public static File imagesDir() {
		return new File(dir, "images");
	}

	// ---------------------------------------------------------------- inside

	private static File findDir() {
		String set = System.getProperty("clubbackend.dir");
		if (set != null) {
			return new File(set).getAbsoluteFile();
		}
		File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (d != null) {
			if (new File(d, "stubs/backend/clubdata.xml").isFile()) {
				return new File(d, "stubs/backend");
			}
			if (new File(d, "clubdata.xml").isFile() && new File(d, "clubbackend").isDirectory()) {
				return d;
			}
			d = d.getParentFile();
		}
		throw new IllegalStateException("stubs/backend/clubdata.xml not found from " + System.getProperty("user.dir")
				+ " (set -Dclubbackend.dir)");
	}

	private static void registerCoreRoutes() {
		route("/ping", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text("text/plain", "clubbackend");
			}
		});
		route("/reset", new Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (!request.method.equals("POST")) {
					return Reply.notFound();
				}
				resetHere();
				return Reply.text("text/plain", "reset");
			}
		});
		route("/images/", new Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String name = request.rest;
				byte[] bytes = memoryImages.get(name);
				if (bytes == null) {
					File f = new File(imagesDir(), name);
					if (name.contains("..") || !f.isFile()) {
						return Reply.notFound();
					}
					bytes = Files.readAllBytes(f.toPath());
				}
				return Reply.bytes(imageType(name), bytes);
			}
		});
	}

	private static String imageType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/png";
	}

	/**
	 * Calls register() on every class of this package that has one: the names come from the
	 * source folder (stubs/backend/clubbackend) and from the compiled classes' folder.
	 */
	private static void registerAreas() throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		addClassNames(new File(dir, "clubbackend"), ".java", names);
		try {
			URL here = ClubBackend.class.getResource("ClubBackend.class");
			if (here != null && "file".equals(here.getProtocol())) {
				addClassNames(new File(here.toURI()).getParentFile(), ".class", names);
			}
		} catch (Exception ignored) {
			// the source folder is enough
		}
		for (String name : names) {
			Class<?> c;
			try {
				c = Class.forName("clubbackend." + name, true, ClubBackend.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				System.out.println("[backend] not compiled, skipped: " + name);
				continue;
			}
			Method register;
			try {
				register = c.getDeclaredMethod("register");
			} catch (NoSuchMethodException e) {
				continue;
			}
			if (Modifier.isStatic(register.getModifiers())) {
				register.setAccessible(true);
				register.invoke(null);
			}
		}
	}

	private static void addClassNames(File folder, String suffix, TreeSet<String> names) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName();
			if (n.endsWith(suffix) && !n.contains("$")) {
				names.add(n.substring(0, n.length() - suffix.length()));
			}
		}
	}

	private static void startServers() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "clubbackend");
				t.setDaemon(true);
				return t;
			}
		});
		try {
			servers.add(start(PORT, pool));
		} catch (java.net.BindException e) {
			if (!pingRunning()) {
				throw new IllegalStateException("port " + PORT + " is in use by something else", e);
			}
			System.out.println("[backend] port " + PORT + " already has a club backend stand-in; using that one");
			return;
		}
		try {
			servers.add(start(FIXED_HOSTS_PORT, pool));
		} catch (Exception e) {
			System.out.println("[backend] port " + FIXED_HOSTS_PORT + " not available (" + e.getMessage()
					+ "): the fixed hosts are not answered");
		}
		System.out.println("[backend] listening on http://localhost:" + PORT + " and port " + FIXED_HOSTS_PORT
				+ ", data " + new File(dir, "clubdata.xml"));
	}

	private static HttpServer start(int port, ExecutorService pool) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		server.setExecutor(pool);
		server.start();
		return server;
	}

	private static boolean pingRunning() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/ping").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			InputStream in = c.getInputStream();
			String s = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return s.equals("clubbackend");
		} catch (Exception e) {
			return false;
		}
	}

	private static void serve(HttpExchange exchange) {
		Reply reply;
		String summary = "";
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host;
		String hostName = host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		String path = exchange.getRequestURI().getPath();
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
				headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
			}
			Request request = new Request(exchange.getRequestMethod(), hostName, path,
					exchange.getRequestURI().getRawQuery(), headers, body.toByteArray());
			summary = request.summary();
			reply = dispatch(request);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			reply = new Reply(500, "text/plain", String.valueOf(t).getBytes());
		}
		System.out.println("[backend] " + exchange.getRequestMethod() + " " + host + path
				+ (summary.isEmpty() ? "" : " {" + summary + "}") + " -> " + reply.code + " " + reply.body.length + "b");
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			System.out.println("[backend] could not send the reply: " + e);
		} finally {
			exchange.close();
		}
	}

	static Reply dispatch(Request request) throws Exception {
		List<Handler> handlers = handlersFor(request);
		if (handlers == null) {
			System.out.println("[backend] no route for " + request.host + request.path);
			return Reply.notFound();
		}
		synchronized (LOCK) {
			for (Handler h : handlers) {
				Reply reply = h.handle(request);
				if (reply != null) {
					return reply;
				}
			}
		}
		return Reply.status0();
	}

	private static synchronized List<Handler> handlersFor(Request request) {
		List<Handler> list = routes.get(request.host + "|" + request.path);
		if (list == null) {
			list = routes.get("|" + request.path);
		}
		if (list != null) {
			return list;
		}
		String best = null;
		for (String key : routes.keySet()) {
			if (!key.endsWith("/")) {
				continue;
			}
			String keyHost = key.substring(0, key.indexOf('|'));
			String prefix = key.substring(key.indexOf('|') + 1);
			if ((keyHost.isEmpty() || keyHost.equals(request.host)) && request.path.startsWith(prefix)
					&& (best == null || prefix.length() > best.length() - best.indexOf('|') - 1)) {
				best = key;
			}
		}
		if (best == null) {
			return null;
		}
		request.rest = request.path.substring(best.length() - best.indexOf('|') - 1);
		return routes.get(best);
	}
}
