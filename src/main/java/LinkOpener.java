/*
 * Binds one link's URL and base to an item command, so firing that command passes both unchanged
 * to the host form's openLink.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class LinkOpener implements ItemCommandListener {

	private final String url;
	private final String base;
	private final BrowserForm host;

	public LinkOpener(BrowserForm host, String url, String base) {
		this.host = host;
		this.url = url;
		this.base = base;
	}

	public final void commandAction(Command command, Item item) {
		host.openLink(url, base);
	}

}
