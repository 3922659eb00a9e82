import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host and drives its canvas as the host does. Each
 * test class runs in a JVM of its own (see the pom), so quitting ends only that class's MIDlet.
 */
class Game {

	static final int UP = Canvas.KEY_NUM2, LEFT = Canvas.KEY_NUM4, FIRE = Canvas.KEY_NUM5,
			RIGHT = Canvas.KEY_NUM6, DOWN = Canvas.KEY_NUM8, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

	interface Check {
		boolean holds() throws Exception;
	}

	final AquaCanvas canvas;

	private Game(AquaCanvas canvas) {
		this.canvas = canvas;
	}

	/** The canvas that the MIDlet put on the display, once the host has started it. */
	static Game started() throws Exception {
		if (AquaLifeX.display == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AquaLifeX"});
		}
		await(() -> AquaLifeX.display != null && AquaLifeX.display.getCurrent() instanceof AquaCanvas);
		return new Game((AquaCanvas) AquaLifeX.display.getCurrent());
	}

	/** A new start of the game on the main menu, with the old canvas's thread stopped. */
	static Game restart(boolean keepSaves) throws Exception {
		Game old = started();
		synchronized (old.canvas) {
			old.set("running", false);
			old.set("mode", 1);
		}
		if (!keepSaves) {
			for (String name : new String[] {"rec_bool", "rec_ints"}) {
				try {
					RecordStore.deleteRecordStore(name);
				} catch (Exception e) {
				}
			}
		}
		Game g = new Game(new AquaCanvas((AquaLifeX) MIDletBridge.getCurrentMIDlet()));
		Field screen = AquaLifeX.class.getDeclaredField("screen");
		screen.setAccessible(true);
		screen.set(null, g.canvas);
		AquaLifeX.display.setCurrent(g.canvas);
		g.awaitMenu();
		return g;
	}

	/** Answers the sound prompt with '#'. */
	Game silent() throws Exception {
		press(POUND);
		return this;
	}

	void awaitMenu() throws Exception {
		await(() -> is("mode", 1) && is("screen", 0) && still());
	}

	/** No wipe is running or pending. */
	boolean still() throws Exception {
		return !is("needsRepaint", true) && !is("transitionPending", true);
	}

	/** New game from the main menu, waiting until the player has entered. */
	Game play() throws Exception {
		while (!is("menuRow", 0)) press(UP);
		press(FIRE);
		await(() -> is("mode", 0) && is("inGame", true));
		return this;
	}

	/** Keeps every fish slot alive off screen and stops item drops, so a test sets its own scene. */
	void calm() throws Exception {
		synchronized (canvas) {
			boolean[] right = (boolean[]) get("fishFacesRight");
			for (int i = 0; i < 10; i++) {
				((boolean[]) get("fishAlive"))[i] = true;
				((boolean[]) get("fishEaten"))[i] = false;
				((boolean[]) get("fishSpecial"))[i] = false;
				((int[]) get("fishVX"))[i] = 0;
				((int[]) get("fishX"))[i] = right[i] ? 1000 : -1000;
			}
			set("spawnInterval", Integer.MAX_VALUE);
		}
	}

	/** Puts a fish of the given size (0 to 4, as the game rolls it) in slot 0 over the player. */
	void fishOnPlayer(int size) throws Exception {
		synchronized (canvas) {
			int[] points = {0, 1, 2, 4, 6};
			((int[]) get("fishX"))[0] = (Integer) get("playerX") + 1;
			((int[]) get("fishY"))[0] = (Integer) get("playerY");
			((int[]) get("fishW"))[0] = 10;
			((int[]) get("fishH"))[0] = 6;
			((int[]) get("fishPoints"))[0] = points[size];
			((int[]) get("fishImgIdx"))[0] = 2 * size;
			((int[]) get("fishSpeed"))[0] = 2;
		}
	}

	/** Sets the score with nothing left to count up. */
	void setScore(int score) throws Exception {
		synchronized (canvas) {
			set("score", score);
			set("scoreTarget", score);
		}
	}

	/** A key held down from between two frames on. */
	void hold(int key) {
		synchronized (canvas) {
			canvas.keyPressed(key);
		}
	}

	/** A key press and release between two frames. */
	void press(int key) {
		synchronized (canvas) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
		}
	}

	Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	boolean is(String name, Object value) throws Exception {
		return value.equals(get(name));
	}

	int intOf(String name) throws Exception {
		return (Integer) get(name);
	}

	private static Field field(String name) throws Exception {
		Field f = AquaCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The int records of a store, or null when it does not exist. */
	static int[] saved(String store, boolean withFlag) throws Exception {
		RecordStore rs;
		try {
			rs = RecordStore.openRecordStore(store, false);
		} catch (Exception e) {
			return null;
		}
		int[] values = new int[rs.getNumRecords()];
		for (int i = 0; i < values.length; i++) {
			byte[] r = rs.getRecord(i + 1);
			int o = withFlag ? 1 : 0;
			values[i] = ((r[o] & 255) << 24) | ((r[o + 1] & 255) << 16) | ((r[o + 2] & 255) << 8) | (r[o + 3] & 255);
		}
		rs.closeRecordStore();
		return values;
	}

	static void await(Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
