/*
 * Shows a splash sequence on a black canvas: a centred logo for two seconds, then a welcome image
 * with a row of blue segments whose highlight sweeps back and forth. The first showNotify starts a
 * thread that animates until the midlet's loaded flag is set and more than 30 frames have passed,
 * then asks the midlet for screen 1 and releases its images. paint draws whichever of logo and bg
 * the thread currently holds, so the thread's order of clearing and loading decides what appears.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas implements Runnable {

    private JumpingBall midlet;
    private Image bg = null;
    private Image logo = null;
    private Thread thread = null;
    private int frameCount;
    private int bar = 0;
    private int width = this.getWidth();
    private int height = this.getHeight();
    private int barwidth = this.width / 10;
    private int shade;
    private boolean growing = true;
    private Image[] animFrames = new Image[4];
    private int animFrame = 0;
    private int animTick = 0;

    public SplashCanvas(JumpingBall midlet) {
        int[][] sizes = new int[][]{{60, 53}, {44, 44}, {22, 31}, {10, 24}};
        this.midlet = midlet;
        JumpingBall.prepareCanvas(this);

        try {
            this.logo = Image.createImage("/logo.png");

            for (int i = 0; i < 4; ++i) {
                animFrames[i] = null;
            }

            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * At about 60 ms per frame, the 31-frame minimum keeps the welcome image up for roughly two
     * seconds even when loading finished earlier.
     */
    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }

        // The logo is released before the welcome image loads, so both are never held at once, and
        // paint stops drawing the logo.
        this.logo = null;
        System.gc();

        try {
            this.bg = Image.createImage("/welcome.png");
        } catch (IOException e) {
        }

        this.repaint();
        this.frameCount = 0;

        while (!this.midlet.loaded || this.frameCount <= 30) {
            this.repaint();
            ++this.animTick;

            // animFrame climbs by one every seven passes, from the -1 set in showNotify, and stops
            // at 3.
            if (this.animTick > 6 && this.animFrame < 3) {
                ++this.animFrame;
                this.animTick = 0;
            }

            try {
                Thread.sleep(60L);
            } catch (InterruptedException e) {
            }

            // move the highlighted bar segment back and forth
            if (this.growing) {
                ++this.bar;
            } else {
                this.bar--;
            }

            // At the top the highlight runs 8, 9, then the 10 becomes 8 and it descends; at the
            // bottom 0 is followed by -1, which becomes 2, so it climbs again. Shown positions
            // stay within 0 to 9.
            if (this.bar == 10) {
                this.bar = 8;
                this.growing = false;
            } else if (this.bar == -1) {
                this.bar = 2;
                this.growing = true;
            }

            ++this.frameCount;
        }

        this.midlet.showScreen(1);
        // Clearing thread lets a later showNotify start the whole sequence again.
        this.thread = null;
        this.bg = null;

        for (int i = 0; i < 4; ++i) {
            this.animFrames[i] = null;
        }

        System.gc();

        // Repeats the screen request until the display's current screen is mainScreen.
        while (JumpingBall.display.getCurrent() != this.midlet.mainScreen) {
            this.midlet.showScreen(1);
        }
    }

    public final void paint(Graphics g) {
        try {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            if (this.logo != null) {
                g.drawImage(this.logo, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (this.bg != null) {
                g.drawImage(this.bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 255);
                g.fillRect(this.barwidth * this.bar, this.height + 34, this.barwidth, 10);

                // segments get lighter the further they are from the highlighted one
                this.shade = 1;

                // Eleven segments, indices 0 to 10, are filled. With bar 3, segments 4 to 10 get
                // red and green levels 25 to 175, segments 2 down to 0 get 25 to 75, and the
                // highlight stays pure blue.
                for (int i = this.bar + 1; i <= 10; ++i) {
                    g.setColor(this.shade * 25, this.shade * 25, 255);
                    ++this.shade;
                    g.fillRect(this.barwidth * i, this.height + 34, this.barwidth, 10);
                }

                this.shade = 1;

                for (int i = this.bar - 1; i >= 0; --i) {
                    g.setColor(this.shade * 25, this.shade * 25, 255);
                    ++this.shade;
                    g.fillRect(this.barwidth * i, this.height + 34, this.barwidth, 10);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the sequence only when no thread exists, so show events while it runs start no second
     * one. Sound 1 plays only when record 1 of the JumpingBall store holds 0; the -1 from an empty
     * or unreadable store plays nothing.
     */
    public final void showNotify() {
        if (this.thread == null) {
            if (RecordStoreUtil.readFirstInt("JumpingBall") == 0) {
                this.midlet.playSound(1);
            }

            this.animFrame = -1;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }
}
