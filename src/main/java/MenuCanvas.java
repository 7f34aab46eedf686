/*
 * Draws a scrolling, animated menu on a full canvas: a background or white fill, a centred title,
 * a cycling icon and the visible slice of up to twenty text rows, with the selected row
 * highlighted. Key presses move the selection with wraparound and keep the window of visible rows,
 * firstVisible to lastVisible, around it. FIRE and the canvas's own commands are passed to the
 * listener given at construction. A thread started by the first showNotify advances the icon frame
 * and repaints while the canvas is shown, and waits on the canvas's monitor while it is hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends Canvas implements Runnable, CommandListener {

	/**
	 * Size is read once, when fields are initialized; every layout value below derives from it and
	 * isn't updated if the canvas is later resized.
	 */
	private int canvasWidth = this.getWidth();
	private int canvasHeight = this.getHeight();
	/**
	 * Capacity of items; an addItem call beyond this many throws ArrayIndexOutOfBoundsException.
	 */
	private int maxItems = 20;
	private int topMargin = this.canvasHeight / 4;
	private int columnX = this.canvasWidth / 5;
	private int rowSpacing = this.canvasHeight / 21;
	private CommandListener listener;
	String title;
	private JumpingBall midlet;
	private Image backgroundImage;
	private Image selectorImage;
	int itemCount = 0;
	int selectedIndex = 0;
	private int anchor = Graphics.TOP | Graphics.LEFT;
	private int iconFrame = 0;
	private MenuItem[] items = new MenuItem[this.maxItems];
	private int firstVisible = 0;
	private int lastVisible = 0;
	public Command backCommand;
	public Command selectCommand;
	public Command exitCommand;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private int lineHeight = this.font.getHeight();
	/**
	 * Rows that fit below topMargin; it uses font and lineHeight, so those fields must stay
	 * declared above it. A 320-pixel-high canvas gives topMargin 80 and rowSpacing 15, so with a
	 * 15-pixel font (320 - 80) / (15 + 15) = 8 rows.
	 */
	private int visibleRows = (this.canvasHeight - this.topMargin) / (this.lineHeight + this.rowSpacing);
	/**
	 * Counts run-loop passes while shown; each time it passes 39, iconFrame advances.
	 */
	private int animTick = 0;
	private Image[] icons = new Image[8];
	private Thread thread = null;
	boolean running = false;

	/**
	 * Shifts the window so it contains selectedIndex, then clamps it to the list. With visibleRows
	 * 4, a window of 0 to 3 and the selection moving to 4, the second branch gives 1 to 4;
	 * wrapping back to 0 then gives 0 to 3. The third branch widens a short window by one row at
	 * the top, as after a removal.
	 */
	private void adjustWindow() {
		if (this.selectedIndex < this.firstVisible) {
			this.firstVisible = this.selectedIndex;
			this.lastVisible = this.firstVisible + this.visibleRows - 1;
		} else if (this.selectedIndex > this.lastVisible) {
			this.lastVisible = this.selectedIndex;
			this.firstVisible = this.lastVisible - this.visibleRows + 1;
		} else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
			--this.firstVisible;
		}

		if (this.lastVisible >= this.itemCount) {
			this.lastVisible = this.itemCount - 1;
		}

		if (this.firstVisible < 0) {
			this.firstVisible = 0;
		}

	}

	public final void keyPressed(int keyCode) {
		// FIRE forwards List.SELECT_COMMAND to the listener.
		switch (this.getGameAction(keyCode)) {
			case Canvas.UP:
				this.midlet.playSound(7);
				if (this.itemCount > 0) {
					// Adding itemCount before the second modulo keeps the result non-negative:
					// from 0 with 5 items, (-1 % 5 + 5) % 5 = 4, the last item.
					this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
					this.adjustWindow();
					this.repaint();
				}
				break;
			case Canvas.DOWN:
				this.midlet.playSound(7);
				if (this.itemCount > 0) {
					this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
					this.adjustWindow();
					this.repaint();
				}
				break;
			case Canvas.FIRE:
				this.midlet.playSound(7);
				this.listener.commandAction(List.SELECT_COMMAND, this);
		}

		// Checked independently of the game action above: each listed raw code plays the same
		// sound, and any other code does nothing more.
		switch (keyCode) {
			case -22:
				this.midlet.playSound(7);
				return;
			case -21:
				this.midlet.playSound(7);
				return;
			case -7:
				this.midlet.playSound(7);
				return;
			case -6:
				this.midlet.playSound(7);
				return;
			case 21:
				this.midlet.playSound(7);
				return;
			case 22:
				this.midlet.playSound(7);
			default:
		}
	}

	/**
	 * Image failures are swallowed: without a background, paint uses the white fill, and without a
	 * selector none is drawn. The icons load inside one try block, so the first failure leaves
	 * that icon and every later one null.
	 */
	public MenuCanvas(CommandListener listener, String title, String backgroundPath, String selectorPath, JumpingBall midlet) {
		this.midlet = midlet;
		this.listener = listener;
		this.title = title;
		this.backCommand = new Command("Back", Command.BACK, 2);
		this.selectCommand = new Command("Select", Command.OK, 2);
		this.exitCommand = new Command("Exit", Command.EXIT, 2);

		try {
			this.backgroundImage = Image.createImage(backgroundPath);
		} catch (Exception e) {
		}

		try {
			if (this.selectorImage == null) {
				this.selectorImage = Image.createImage(selectorPath);
			}

			for (int i = 0; i < 8; ++i) {
				if (this.icons[i] == null) {
					this.icons[i] = Image.createImage("/0" + (i + 1) + ".png");
				}
			}
		} catch (Exception e) {
		}

	}

	public final void paint(Graphics g) {
		g.setFont(this.font);
		int rowCounter = 0;
		if (this.backgroundImage != null) {
			g.drawImage(this.backgroundImage, 0, -20, this.anchor);
		} else {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.canvasWidth - 1, this.canvasHeight - 1);
		}

		g.setColor(255, 255, 255);
		if (title != null) {
			g.drawString(this.title, (this.canvasWidth - g.getFont().stringWidth(this.title)) / 2, 6, 0);
		}

		g.drawLine(this.rowSpacing, this.lineHeight + this.rowSpacing + 3, this.canvasWidth, this.lineHeight + this.rowSpacing + 3);
		g.drawImage(this.icons[this.iconFrame], 70, 13, this.anchor);
		if (this.itemCount <= 0) {
			g.drawString("", (this.canvasWidth - g.getFont().stringWidth("")) / 2 + 1, this.topMargin, this.anchor);
		} else {
			// Rows are placed by their position within the window (rowCounter), not by item index,
			// so scrolling moves every row together.
			for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
				if (this.selectedIndex == i) {
					if (this.selectorImage != null) {
						// The selector sits left of the text column with 8 pixels clear of it, and
						// 2 pixels above the text row.
						g.drawImage(this.selectorImage, this.columnX - this.selectorImage.getWidth() - 8, this.topMargin + rowCounter * (this.lineHeight + this.rowSpacing) - 2, this.anchor);
					}

					g.setColor(0, 0, 255);
				} else {
					g.setColor(255, 255, 128);
				}

				g.drawString(this.items[i].text, this.columnX - 5, this.topMargin + rowCounter * (this.lineHeight + this.rowSpacing), this.anchor);
				++rowCounter;
			}

		}
	}

	/**
	 * Forwards only this canvas's own back, select and exit commands, or null, with this canvas as
	 * the source; any other command is ignored.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == this.selectCommand) {
			this.listener.commandAction(this.selectCommand, this);
		} else if (c == this.backCommand) {
			this.listener.commandAction(this.backCommand, this);
		} else if (c == this.exitCommand) {
			this.listener.commandAction(this.exitCommand, this);
		} else if (c == null) {
			this.listener.commandAction(null, this);
		}

	}

	/**
	 * Appends at index itemCount. The window grows by one row only while it is shorter than
	 * visibleRows, so once it is full, new items stay off-screen until the selection scrolls to
	 * them.
	 */
	public final void addItem(String text) {
		this.items[this.itemCount] = new MenuItem();
		this.items[this.itemCount].text = text;
		++this.itemCount;
		if (this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.itemCount - 1) {
			++this.lastVisible;
		}
	}

	/**
	 * Removes the first item and shifts the rest down one place. The selection steps back only
	 * when it points past the new end while on the last visible row: with 3 items, item 2 selected
	 * and shown, removal leaves 2 items with index 1 selected, and adjustWindow then re-clamps the
	 * window.
	 */
	public final void removeItem(int count) {
		if (this.itemCount > 0) {
			for (int i = 0; i < this.itemCount - 1; ++i) {
				this.items[i] = this.items[i + 1];
			}

			this.items[this.itemCount - 1] = null;
			--this.itemCount;
			if (this.selectedIndex >= this.itemCount && this.selectedIndex != 0 && this.lastVisible == this.selectedIndex) {
				--this.selectedIndex;
			}

			this.adjustWindow();
		}

	}

	/**
	 * The first call starts the thread; later calls wake the thread blocked in the hidden branch
	 * of run. animTick restarts at 0 each time the canvas is shown.
	 */
	public final void showNotify() {
		this.animTick = 0;
		this.running = true;
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.thread.start();
		} else {
			synchronized (this) {
				this.notify();
			}
		}

	}

	/**
	 * Only clears the flag; the thread sees it on its next pass and blocks instead of repainting.
	 */
	public final void hideNotify() {
		this.running = false;
	}

	/**
	 * Loops while the thread field still refers to the running thread. Each shown pass waits about
	 * 10 ms, so the icon frame changes roughly every 40 passes, about 400 ms plus paint time.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();

		while (this.thread == currentThread) {
			if (this.running) {
				++this.animTick;
				// Frame 7 wraps back to 0, matching the eight icons loaded in the constructor.
				if (this.animTick > 39) {
					this.animTick = 0;
					if (this.iconFrame < 7) {
						++this.iconFrame;
					} else {
						this.iconFrame = 0;
					}
				}

				this.repaint();

				try {
					synchronized (this) {
						this.wait(10L);
					}
				} catch (InterruptedException e) {
				}
			} else {
				// While hidden, the thread blocks here until showNotify calls notify. Checking running
				// under the lock keeps a notify that came first from being lost.
				try {
					synchronized (this) {
						if (!this.running) {
							this.wait();
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}

	}
}
