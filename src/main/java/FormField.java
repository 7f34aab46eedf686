import javax.microedition.lcdui.TextField;

/**
 * A form's text input. It keeps the field name that FormSubmitter sends with the typed text.
 */
public final class FormField extends TextField {

	private final String name;

	public FormField(String name, String value, int constraints) {
		super(name, value, 256, constraints);
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return getString();
	}
}
