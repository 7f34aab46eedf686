/*
 * Drives the in-game browser on the emulated phone: each test starts from the "More Games" start
 * page that Phone's local server serves, then checks what the form shows, which requests reach the
 * server and how a failed load is reported. Phone.requests logs each request as one string of
 * method, URI, content type and body, so assertions compare whole strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class BrowserFormTest {

	private BrowserForm browser;

	/** Picks "More Games" on the main menu and waits for the start page's fields. */
	@Before
	public void openMoreGames() throws Exception {
		Phone.start();
		// Clearing the log before the pick makes entry 0 the start page's GET and entry 1 whatever
		// the test fires next.
		Phone.requests.clear();
		Phone.pick(0);
		Phone.waitUntil(() -> JumpingBall.display.getCurrent() instanceof BrowserForm);
		browser = (BrowserForm) JumpingBall.display.getCurrent();
		// The POST button is the page's last item and show appends items in page order, so seeing
		// it means the whole page is laid out.
		Phone.waitUntil(() -> browser.size() > 0 && browser.get(browser.size() - 1) instanceof StringItem
				&& "Send by POST".equals(((StringItem) browser.get(browser.size() - 1)).getText()));
	}

	@Test
	public void moreGamesShowsTheStartPage() {
		// The trailing space is the log's separator before an empty body; a GET sends no
		// Content-Type.
		assertEquals("GET /games/start.html ", Phone.requests.get(0));
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < browser.size(); i++) {
			Item item = browser.get(i);
			shown.append(item instanceof FormField ? "[" + ((FormField) item).getName() + "=" + ((FormField) item).getValue() + "]"
					: ((StringItem) item).getText()).append('|');
		}
		// The p tags are dropped, leaving "Games" as text; "team" shows its value attribute "x",
		// and fields appear in page order between their form's buttons.
		assertEquals("Games|Second page|[player=]|[team=x]|Send by GET|[nick=]|[secret=]|Send by POST|", shown.toString());
	}

	@Test
	public void relativeLinkReachesThePageBesideIt() throws Exception {
		// "second.html" replaces what follows the last '/' of /games/start.html.
		choose("Second page");
		Phone.waitUntil(() -> Phone.requests.size() == 2);
		assertEquals("GET /games/second.html ", Phone.requests.get(1));
	}

	@Test
	public void formsSendTheirFieldsEncoded() throws Exception {
		((FormField) browser.get(2)).setString("a b&c");
		((FormField) browser.get(3)).setString("\u00e9/=*");
		choose("Send by GET");
		Phone.waitUntil(() -> Phone.requests.size() == 2);
		// Space becomes '+', '&' %26, the UTF-8 bytes of é %C3%A9, '/' and '=' are escaped and '*'
		// stays; action "/echo" keeps only host and port.
		assertEquals("GET /echo?player=a+b%26c&team=%C3%A9%2F%3D* ", Phone.requests.get(1));

		// Calling the setup again reloads the start page and clears the log, so the POST is again
		// request 1.
		openMoreGames();
		((FormField) browser.get(5)).setString("me");
		((FormField) browser.get(6)).setString("x&y=z");
		choose("Send by POST");
		Phone.waitUntil(() -> Phone.requests.size() == 2);
		// Action "echo" resolves beside the page, and the password field's text is sent as typed.
		assertEquals("POST /games/echo application/x-www-form-urlencoded nick=me&secret=x%26y%3Dz", Phone.requests.get(1));
	}

	@Test
	public void unreachableAddressShowsAnError() throws Exception {
		// A port freed by closing this socket has no listener, so the request fails and the form
		// is left with one "Error: " item.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		browser.load("http://127.0.0.1:" + closed.getLocalPort() + "/");
		Phone.waitUntil(() -> browser.size() == 1 && ((StringItem) browser.get(0)).getText().startsWith("Error"));
	}

	/** Fires the command of the link or button with this label, as the phone's soft key does. */
	private void choose(String label) {
		for (Enumeration e = browser.targets.keys(); e.hasMoreElements();) {
			Command c = (Command) e.nextElement();
			if (c.getLabel().equals(label)) {
				// Going through the display access delivers the command as a soft key would, to
				// the form's command listener.
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, browser);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}
}
