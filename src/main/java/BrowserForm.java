import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * A small web browser. It fetches a page on a thread of its own and shows its text, links and
 * form inputs in place of what the form held; every other tag is dropped.
 */
public final class BrowserForm extends Form {

	private static final String HEX = "0123456789ABCDEF";
	/** The command of each link and button on the page, mapped to its listener and item. */
	final Hashtable targets = new Hashtable();

	public BrowserForm(String title) {
		super(title);
	}

	public final void load(String url) {
		fetch(url, null);
	}

	public final void post(String url, String data) {
		fetch(url, data);
	}

	/**
	 * An absolute http URL stays as it is, "/path" keeps base's scheme, host and port, and
	 * anything else replaces what follows base's last '/'.
	 */
	static String resolve(String url, String base) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (url.startsWith("/")) {
			int slash = base.indexOf('/', base.indexOf("://") + 3);
			return (slash < 0 ? base : base.substring(0, slash)) + url;
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + url;
	}

	public final void openLink(String url, String base) {
		load(resolve(url, base));
	}

	/**
	 * Appends name=value encoded as application/x-www-form-urlencoded, with '&' before it when
	 * buf already holds a parameter.
	 */
	public static void appendParam(StringBuffer buf, String name, String value) {
		if (buf.length() > 0) {
			buf.append('&');
		}
		encode(buf, name);
		buf.append('=');
		encode(buf, value);
	}

	private static void encode(StringBuffer buf, String s) {
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
		} catch (Exception e) {
			b = s.getBytes();
		}
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '*') {
				buf.append((char) c);
			} else if (c == ' ') {
				buf.append('+');
			} else {
				buf.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			}
		}
	}

	/**
	 * MIDP wants network I/O off the UI thread, so each request runs on a thread of its own. With
	 * data it is a POST of that body, else a GET.
	 */
	private void fetch(final String url, final String data) {
		new Thread() {
			public void run() {
				request(url, data);
			}
		}.start();
	}

	private void request(String url, String data) {
		HttpConnection c = null;
		InputStream in = null;
		try {
			c = (HttpConnection) Connector.open(url);
			if (data != null) {
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			in = c.openInputStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			byte[] b = new byte[512];
			int n;
			while ((n = in.read(b)) != -1) {
				page.write(b, 0, n);
			}
			clear();
			show(new String(page.toByteArray(), "UTF-8"), url);
		} catch (Exception e) {
			clear();
			append("Error: " + e.toString());
		}
		try {
			in.close();
		} catch (Exception e) {
		}
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Text between tags becomes a StringItem; a link's label becomes a hyperlink opened by a
	 * LinkOpener. Inputs count only inside a form, whose FormSubmitter collects them in order.
	 */
	private void show(String page, String pageUrl) {
		StringBuffer text = new StringBuffer();
		String href = null;
		FormSubmitter form = null;
		int i = 0;
		int start;
		int end;
		while ((start = page.indexOf('<', i)) >= 0 && (end = page.indexOf('>', start)) >= 0) {
			text.append(page.substring(i, start));
			String tag = page.substring(start + 1, end);
			i = end + 1;
			String name = tag.trim().toLowerCase();
			if (name.indexOf(' ') > 0) {
				name = name.substring(0, name.indexOf(' '));
			}
			if (name.equals("/a") && href != null) {
				appendTarget(new StringItem(null, text.toString().trim(), Item.HYPERLINK), new LinkOpener(this, href, pageUrl));
				text.setLength(0);
				href = null;
			} else if (name.equals("a")) {
				appendText(text);
				href = attribute(tag, "href");
			} else if (name.equals("form")) {
				appendText(text);
				form = new FormSubmitter(this, attribute(tag, "method"), resolve(attribute(tag, "action"), pageUrl));
			} else if (name.equals("/form")) {
				form = null;
			} else if (name.equals("input") && form != null) {
				appendText(text);
				String type = attribute(tag, "type");
				if (type == null || type.equals("text") || type.equals("password")) {
					FormField field = new FormField(attribute(tag, "name"), attribute(tag, "value"), type != null && type.equals("password") ? TextField.PASSWORD : TextField.ANY);
					append(field);
					form.addElement(field);
				} else if (type.equals("submit")) {
					String label = attribute(tag, "value");
					StringItem button = new StringItem(null, label == null ? "Submit" : label, Item.BUTTON);
					appendTarget(button, form);
					form.addElement(button);
				}
			}
		}
		text.append(page.substring(i));
		appendText(text);
	}

	/**
	 * MicroEmulator never gives a StringItem the focus, so the default command of each link and
	 * button also stands on the form, where follow hands it to the item's listener.
	 */
	private void appendTarget(StringItem item, ItemCommandListener listener) {
		Command c = new Command(item.getText(), Command.ITEM, 1);
		item.setDefaultCommand(c);
		item.setItemCommandListener(listener);
		append(item);
		addCommand(c);
		targets.put(c, new Object[] {listener, item});
	}

	final void follow(Command c) {
		Object[] target = (Object[]) targets.get(c);
		if (target != null) {
			((ItemCommandListener) target[0]).commandAction(c, (Item) target[1]);
		}
	}

	/**
	 * Empties the form and takes the old page's commands off it.
	 */
	private void clear() {
		deleteAll();
		Enumeration e = targets.keys();
		while (e.hasMoreElements()) {
			removeCommand((Command) e.nextElement());
		}
		targets.clear();
	}

	private void appendText(StringBuffer text) {
		String s = text.toString().trim();
		if (s.length() > 0) {
			append(new StringItem(null, s));
		}
		text.setLength(0);
	}

	/**
	 * Reads name="value", name='value' or name=value from a tag; null when it is missing.
	 */
	private static String attribute(String tag, String name) {
		int i = tag.toLowerCase().indexOf(" " + name + "=");
		if (i < 0) {
			return null;
		}
		i += name.length() + 2;
		char quote = i < tag.length() ? tag.charAt(i) : ' ';
		int end;
		if (quote == '"' || quote == '\'') {
			end = tag.indexOf(quote, ++i);
		} else {
			end = tag.indexOf(' ', i);
		}
		return tag.substring(i, end < 0 ? tag.length() : end);
	}
}
