/*
 * Tests of finishing a level, saving, continuing and pausing, each driving the MIDlet through Game
 * and reading its canvas fields and record stores. The complete helper forces a level end by
 * writing fields, and the tests then follow the screens with key presses and polls. restart(false)
 * wipes both stores, while restart(true) keeps them, so a second start reads what the first one
 * saved.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FlowTest {

	/** Makes the running level complete at once with the given score. */
	private static void complete(Game g, int level, int score) throws Exception {
		// Calming first keeps fish and item drops from changing the scene while the level end is
		// forced.
		g.calm();
		g.setScore(score);
		// The fields are written under the canvas lock, the same lock press and hold take, so no
		// frame sees only some of them.
		synchronized (g.canvas) {
			g.set("level", level);
			g.set("growStage", 7);
			g.set("levelEndScoreSet", true);
			g.set("levelEndScore", 0);
		}
		// Waits until the screen field reads 9 and no wipe is running or pending.
		Game.await(() -> g.is("screen", 9) && g.still());
	}

	@Test
	public void completedLevelIsSavedAsTheNextAndContinuedAfterRestart() throws Exception {
		Game g = Game.restart(false).silent().play();
		complete(g, 1, 42);
		// rec_ints is read without a flag byte: the next level, 2, then the score, 42, then three
		// zeros.
		assertArrayEquals(new int[] {2, 42, 0, 0, 0}, Game.saved("rec_ints", false));
		// rec_bool records start with a flag byte, so saved reads from the second byte; the first
		// record holds the best score.
		assertEquals(42, Game.saved("rec_bool", true)[0]);

		// Keeping the saves lets the new canvas find the rec_ints store that the first game wrote.
		Game next = Game.restart(true).silent();
		assertTrue(next.is("canContinue", true));
		next.press(Game.FIRE);
		Game.await(() -> next.is("screen", 5) && next.is("levelTitleShown", true));
		assertEquals(2, next.intOf("level"));
		assertEquals(42, next.intOf("score"));
		Game.await(() -> next.is("mode", 0) && next.is("inGame", true));
	}

	@Test
	public void lastLevelShowsLevelCompletePageThenPicturesThenMenu() throws Exception {
		Game g = Game.restart(false).silent().play();
		complete(g, 3, 500);
		// On level 3 no rec_ints store exists, and saved returns null when it cannot open the
		// store.
		assertNull(Game.saved("rec_ints", false));
		assertEquals(500, Game.saved("rec_bool", true)[0]);
		g.press(Game.POUND);
		Game.await(() -> g.is("creditsShown", true) && g.is("bgChanging", true) && g.still());
		g.press(Game.POUND);
		g.awaitMenu();
		assertFalse(g.is("canContinue", true));
	}

	@Test
	public void newGameAfterLevelPagePlaysWithTheSaveDropped() throws Exception {
		Game g = Game.restart(false).silent().play();
		complete(g, 1, 10);
		g.press(Game.POUND);
		g.press(Game.POUND);
		g.awaitMenu();
		// The save outlives the two pages and the return to the menu, and only a new game drops
		// it.
		assertNotNull(Game.saved("rec_ints", false));
		g.play();
		assertNull(Game.saved("rec_ints", false));
		assertEquals(0, g.intOf("score"));
		assertEquals(1, g.intOf("level"));
	}

	@Test
	public void minimiseAndRestoreInPlayPausesTheSameGame() throws Exception {
		Game g = Game.restart(false).silent().play();
		g.setScore(7);
		// Pausing and starting the MIDlet through MicroEmulator's MIDletAccess matches what the
		// host does when the app is minimised and restored.
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).startApp();
		g.awaitMenu();
		assertTrue(g.is("canContinue", true));
		g.press(Game.FIRE);
		Game.await(() -> g.is("mode", 0));
		assertEquals(7, g.intOf("score"));
		// Resuming must keep the same canvas on the display, not a new one.
		assertSame(g.canvas, AquaLifeX.display.getCurrent());
	}
}
