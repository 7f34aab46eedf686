import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import com.sun.net.httpserver.HttpServer;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs JumpingBall in the headless MicroEmulator, with the JAD's More-Games-URL
 * pointing at a local HttpServer that serves PAGE as /games/start.html and logs every request as
 * "METHOD uri [content-type ]body".
 */
final class Phone {

	static final String PAGE = "<html><body><p>Games</p><a href=\"second.html\">Second page</a>"
			+ "<form action=\"/echo\" method=\"get\"><input type=\"text\" name=\"player\" value=\"\">"
			+ "<input name=\"team\" value=\"x\"><input type=\"submit\" value=\"Send by GET\"></form>"
			+ "<form action=\"echo\" method=\"POST\"><input type=\"text\" name=\"nick\" value=\"\">"
			+ "<input type=\"password\" name=\"secret\" value=\"\"><input type=\"submit\" value=\"Send by POST\"></form>"
			+ "</body></html>";
	static final List requests = new Vector();
	static HttpServer server;
	static JumpingBall midlet;
	static Object firstScreen;

	/** Starts the MIDlet unless it runs, and returns once its main menu shows. */
	static synchronized JumpingBall start() throws Exception {
		if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet) {
			midlet.showScreen(1);
			waitUntil(() -> JumpingBall.display.getCurrent() == midlet.mainScreen);
			return midlet;
		}
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) != -1;) {
					received.write(b);
				}
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (type == null ? "" : type + " ") + received.toString("UTF-8"));
				byte[] body = (exchange.getRequestURI().getPath().equals("/games/start.html") ? PAGE : "<p>ok</p>").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
		}
		File jad = File.createTempFile("JumpingBall", ".jad");
		jad.deleteOnExit();
		String attributes = new String(Files.readAllBytes(Paths.get("JumpingBall.jad")), StandardCharsets.UTF_8);
		try (FileWriter out = new FileWriter(jad)) {
			out.write(attributes.replaceAll("More-Games-URL: .*", "More-Games-URL: http://127.0.0.1:" + server.getAddress().getPort() + "/games/start.html"));
		}
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "JumpingBall"});
		midlet = (JumpingBall) MIDletBridge.getCurrentMIDlet();
		waitUntil(() -> Display.getDisplay(midlet).getCurrent() != null);
		firstScreen = Display.getDisplay(midlet).getCurrent();
		waitUntil(() -> JumpingBall.display.getCurrent() == midlet.mainScreen);
		return midlet;
	}

	/**
	 * Sends the key of a game action to the current screen, as the phone's keypad does, and
	 * returns once the host has handled it.
	 */
	static void press(int gameAction) throws Exception {
		int code = ((Canvas) JumpingBall.display.getCurrent()).getKeyCode(gameAction);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		CountDownLatch handled = new CountDownLatch(1);
		JumpingBall.display.callSerially(handled::countDown);
		handled.await(5, TimeUnit.SECONDS);
	}

	/** Moves the main menu's selection to this entry with DOWN, then presses FIRE. */
	static void pick(int entry) throws Exception {
		while (((MenuCanvas) midlet.mainScreen).selectedIndex != entry) {
			press(Canvas.DOWN);
		}
		press(Canvas.FIRE);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
