/*
 * Holds a form's fields as its own Vector elements; when its item command fires, it joins each
 * FormField's name and value through BrowserForm.appendParam, swaps the host form's contents for a
 * wait message, then loads or posts to the action URL.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class FormSubmitter extends Vector implements ItemCommandListener {

	private final String method;
	private final String action;
	private final BrowserForm host;

	public FormSubmitter(BrowserForm host, String method, String action) {
		this.host = host;
		this.method = method;
		this.action = action;
	}

	public final void commandAction(Command command, Item item) {
		StringBuffer postdata = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			Object e = elementAt(i);
			if (e instanceof FormField) {
				FormField field = (FormField)e;
				BrowserForm.appendParam(postdata, field.getName(), field.getValue());
			}
		}
		host.deleteAll();
		host.append("Please wait.");
		// Only a method equal to post, ignoring case, posts the data; null or any other method
		// sends a GET with the parameters after a question mark.
		if (method == null || !method.toLowerCase().equals("post")) {
			host.load(action + "?" + postdata.toString());
		} else {
			host.post(action, postdata.toString());
		}
	}
}
