import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The midlet. The first start fills an empty record store, shows the splash and builds the main
 * menu and the browser behind "More Games"; a resume after pauseApp changes nothing.
 */
public final class JumpingBall extends MIDlet implements CommandListener {

	static Display display;
	Displayable mainScreen;
	volatile boolean loaded = false;
	private boolean started = false;
	private MenuCanvas menu;
	private BrowserForm browser;
	private Player player;

	public static void prepareCanvas(Canvas canvas) {
		canvas.setFullScreenMode(true);
	}

	protected void startApp() {
		if (this.started) {
			return;
		}
		this.started = true;
		display = Display.getDisplay(this);

		// Every save method only overwrites a record, so a new store gets records 1 to 22 first.
		try {
			RecordStoreUtil.rs = RecordStore.openRecordStore("JumpingBall", true);
			if (RecordStoreUtil.rs.getNumRecords() == 0) {
				for (int i = 1; i <= 22; ++i) {
					RecordStoreUtil.writeStringRecord("0", i, true);
				}
			}
			RecordStoreUtil.rs.closeRecordStore();
		} catch (Exception e) {
		}

		display.setCurrent(new SplashCanvas(this));

		this.menu = new MenuCanvas(this, "Jumping Ball", "/menubg.png", "/selector.png", this);
		this.menu.addItem("More Games");
		this.menu.addItem("Exit");
		this.menu.addCommand(this.menu.selectCommand);
		this.menu.addCommand(this.menu.exitCommand);
		this.menu.setCommandListener(this.menu);
		this.browser = new BrowserForm("More Games");
		this.browser.addCommand(this.menu.backCommand);
		this.browser.setCommandListener(this);
		this.mainScreen = this.menu;
		this.loaded = true;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (this.player != null) {
			this.player.close();
		}
	}

	/**
	 * Plays "/n.wav". Without a sound device the host throws IllegalArgumentException, which is
	 * swallowed like any other failure.
	 */
	void playSound(int n) {
		try {
			if (this.player != null) {
				this.player.close();
			}
			InputStream in = this.getClass().getResourceAsStream("/" + n + ".wav");
			this.player = Manager.createPlayer(in, "audio/x-wav");
			this.player.start();
		} catch (Exception e) {
		}
	}

	void showScreen(int screen) {
		if (screen == 1) {
			display.setCurrent(this.mainScreen);
		}
	}

	public void commandAction(Command c, Displayable d) {
		boolean select = c == List.SELECT_COMMAND || c == this.menu.selectCommand;
		if (c == this.menu.backCommand) {
			this.showScreen(1);
		} else if (d == this.browser) {
			this.browser.follow(c);
		} else if (select && this.menu.selectedIndex == 0) {
			this.browser.deleteAll();
			this.browser.append("Please wait.");
			display.setCurrent(this.browser);
			this.browser.load(this.getAppProperty("More-Games-URL"));
		} else if (select || c == this.menu.exitCommand) {
			// the other entry is "Exit"
			this.destroyApp(true);
			this.notifyDestroyed();
		}
	}
}
