/*
 * Checks the midlet's start sequence, the main menu's key handling and window scrolling, and both
 * ways to end the midlet, on the emulator Phone runs. Scroll state is read by reflection from
 * MenuCanvas's private int fields by name, so renaming them breaks these tests. Phone.start reuses
 * a running midlet and only launches a new one after the last has ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class JumpingBallTest {

	@Test
	public void startShowsSplashThenMenuOnAFilledStore() throws Exception {
		JumpingBall midlet = Phone.start();
		// firstScreen is captured as soon as anything shows, before Phone waits for the menu.
		assertTrue(Phone.firstScreen instanceof SplashCanvas);
		assertSame(midlet.mainScreen, JumpingBall.display.getCurrent());
		assertEquals(0, RecordStoreUtil.readFirstInt("JumpingBall"));
		RecordStore store = RecordStore.openRecordStore("JumpingBall", false);
		// Twenty-two records are what startApp's fill loop writes into an empty store.
		assertEquals(22, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void resumeShowsNoSecondSplash() throws Exception {
		JumpingBall midlet = Phone.start();
		midlet.pauseApp();
		// The started flag makes this second startApp return at once, so the menu stays current
		// and no splash appears.
		midlet.startApp();
		assertSame(midlet.mainScreen, JumpingBall.display.getCurrent());
	}

	@Test
	public void menuKeysMoveAndWrapTheSelection() throws Exception {
		// The main menu has two entries, so one step either way lands on the other entry and two
		// steps return to the start.
		MenuCanvas menu = (MenuCanvas) Phone.start().mainScreen;
		int start = menu.selectedIndex;
		Phone.press(Canvas.DOWN);
		assertEquals((start + 1) % 2, menu.selectedIndex);
		Phone.press(Canvas.DOWN);
		assertEquals(start, menu.selectedIndex);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.UP);
		assertEquals(start, menu.selectedIndex);
		Phone.press(Canvas.UP);
		assertEquals((start + 1) % 2, menu.selectedIndex);
	}

	@Test
	public void windowScrollsWithMoreEntriesThanRows() throws Exception {
		// Calling keyPressed directly on this never-shown menu needs no wait for the host; with 5
		// visible rows, 5 DOWNs select entry 5 and shift the window to 1..5, then 6 UPs go back to
		// 0 and wrap to 11, giving 7..11.
		MenuCanvas menu = menuOf(12);
		int rows = field(menu, "visibleRows");
		assertTrue(rows < 12);
		assertEquals(rows - 1, field(menu, "lastVisible"));
		for (int i = 0; i < rows; i++) {
			menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		}
		assertEquals(1, field(menu, "firstVisible"));
		assertEquals(rows, field(menu, "lastVisible"));
		for (int i = 0; i <= rows; i++) {
			menu.keyPressed(menu.getKeyCode(Canvas.UP));
		}
		assertEquals(11, menu.selectedIndex);
		assertEquals(12 - rows, field(menu, "firstVisible"));
		assertEquals(11, field(menu, "lastVisible"));
		// DOWN from the last entry wraps to 0 and the window jumps back to the top.
		menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		assertEquals(0, field(menu, "firstVisible"));
	}

	@Test
	public void removeItemWorksOnAFullMenu() throws Exception {
		MenuCanvas menu = menuOf(20);
		menu.removeItem(0);
		// Removing the first of twenty entries leaves nineteen.
		assertEquals(19, menu.itemCount);
	}

	@Test
	public void exitEntryAndExitCommandEndTheMidlet() throws Exception {
		JumpingBall first = Phone.start();
		// Entry 1 is "Exit"; the current midlet changes once it has been destroyed.
		Phone.pick(1);
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != first);

		// The first midlet has ended, so this launches a fresh one on the same server.
		JumpingBall second = Phone.start();
		MenuCanvas menu = (MenuCanvas) second.mainScreen;
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(menu.exitCommand, menu);
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != second);
	}

	private static MenuCanvas menuOf(int count) throws Exception {
		JumpingBall midlet = Phone.start();
		MenuCanvas menu = new MenuCanvas(midlet, "t", "/menubg.png", "/selector.png", midlet);
		for (int i = 0; i < count; i++) {
			menu.addItem("item " + i);
		}
		return menu;
	}

	private static int field(MenuCanvas menu, String name) throws Exception {
		Field f = MenuCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(menu);
	}
}
