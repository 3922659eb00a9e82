/*
 * Tests of the sound prompt, the main menu cursor, the pages it opens and the options saved to the
 * record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

	/** Moves the main menu cursor to a row and selects it. */
	private static void open(Game g, int row, int key) throws Exception {
		while (g.intOf("menuRow") > row) g.press(Game.UP);
		while (g.intOf("menuRow") < row) g.press(Game.DOWN);
		// The cursor is moved one press at a time until menuRow equals row, so this works from any
		// starting row; then key selects.
		g.press(key);
	}

	@Test
	public void soundPromptStarTurnsSoundOnAndPoundOff() throws Exception {
		Game g = Game.restart(false);
		g.press(Game.STAR);
		assertTrue(g.is("musicOn", true) && g.is("soundEnabled", true) && g.is("soundPrompt", false));
		Game.await(() -> g.get("music") != null);

		Game h = Game.restart(false);
		h.press(Game.POUND);
		assertTrue(h.is("musicOn", false) && h.is("soundEnabled", false) && h.is("soundPrompt", false));
	}

	@Test
	public void cursorStaysWithinSevenRowsAndSelectOpensTheRow() throws Exception {
		Game g = Game.restart(false).silent();
		// Eight presses go past the last row, and menuRow stops at 6.
		for (int i = 0; i < 8; i++) g.press(Game.DOWN);
		assertEquals(6, g.intOf("menuRow"));
		// mainMenuY is 22 plus 12 per row, so row 6 gives 94.
		assertEquals(22 + 6 * 12, g.intOf("mainMenuY"));
		// Key code -1 moves the cursor up as UP does.
		for (int i = 0; i < 8; i++) g.press(-1);
		assertEquals(0, g.intOf("menuRow"));
		assertEquals(22, g.intOf("mainMenuY"));
		// STAR also selects a row: row 2 opens screen 1.
		open(g, 2, Game.STAR);
		assertEquals(1, g.intOf("screen"));
	}

	@Test
	public void controlsHelpAndAboutOpenAndPoundReturns() throws Exception {
		Game g = Game.restart(false).silent();
		for (int row = 4; row <= 6; row++) {
			open(g, row, Game.FIRE);
			// Rows 4, 5 and 6 open screens 2, 3 and 4, and each time POUND returns to row 0.
			assertEquals(row - 2, g.intOf("screen"));
			g.press(Game.POUND);
			assertEquals(0, g.intOf("screen"));
			assertEquals(0, g.intOf("menuRow"));
		}
	}

	@Test
	public void optionsAreSavedAtOnceAndReadBackOnANewStart() throws Exception {
		Game g = Game.restart(false).silent();
		open(g, 2, Game.FIRE);
		// Each pass toggles the current option with FIRE and then moves down, so four options are
		// toggled and the cursor stops on row 3, at 34 + 36 = 70.
		for (int row = 0; row < 4; row++) {
			g.press(Game.FIRE);
			g.press(Game.DOWN);
		}
		assertEquals(3, g.intOf("optionsRow"));
		assertEquals(34 + 3 * 12, g.intOf("menuCursorY"));
		g.press(Game.POUND);
		assertEquals(0, g.intOf("screen"));

		// A kept store lets a new canvas read back the options that were toggled.
		Game h = Game.restart(true);
		assertTrue(h.is("musicOn", true) && h.is("soundEnabled", true));
		assertTrue(h.is("vibraOn", false) && h.is("bloodEnabled", true));
	}

	@Test
	public void topScoreShowsTheSavedBestScore() throws Exception {
		Game g = Game.restart(false).silent().play();
		g.setScore(120);
		// POUND in play returns to the menu and stores the best score, which the next start reads.
		g.press(Game.POUND);

		Game h = Game.restart(true).silent();
		open(h, 3, Game.FIRE);
		assertEquals(11, h.intOf("screen"));
		assertEquals(120, h.intOf("bestScore"));
		h.press(Game.POUND);
		assertEquals(0, h.intOf("screen"));
	}
}
