/*
 * Tests of play: the entry of the player, movement, eating, dying, items, pausing and game over.
 * Most tests start from playing(), where fish are off screen and nothing drops. A test then builds
 * its scene by writing canvas fields under the canvas lock and polls until the game reacts.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PlayTest {

	private static Game playing() throws Exception {
		Game g = Game.restart(false).silent().play();
		g.calm();
		return g;
	}

	/** Takes the player's invulnerability away and puts a fish of that size over it. */
	private static void meet(Game g, int size) throws Exception {
		// Taking the lock, as press does, makes all the changes land between two frames.
		synchronized (g.canvas) {
			g.set("invulnerable", false);
			g.set("flipFlag", true);
			g.fishOnPlayer(size);
		}
	}

	@Test
	public void newGameShowsLevelIntroThenPlayerEntersFromTopIgnoringKeys() throws Exception {
		Game g = Game.restart(false).silent();
		g.press(Game.FIRE);
		Game.await(() -> g.is("screen", 5) && g.is("levelTitleShown", true));
		assertEquals(1, g.intOf("level"));
		Game.await(() -> g.is("mode", 0));
		assertTrue(g.intOf("playerY") < g.intOf("homeY"));
		// On each pass the test reads enteringPlayer and holds RIGHT within one lock. movingRight
		// stays false while the player is entering, so keys are ignored until the entry ends.
		boolean entering = true;
		while (entering) {
			synchronized (g.canvas) {
				entering = g.is("enteringPlayer", true);
				g.hold(Game.RIGHT);
				assertEquals(!entering, g.is("movingRight", true));
			}
			// The sleep lets the game's frames run between checks.
			Thread.sleep(5);
		}
		Game.await(() -> g.is("inGame", true));
		assertTrue(g.intOf("playerY") >= g.intOf("homeY"));
	}

	@Test
	public void keysMoveThePlayer() throws Exception {
		Game g = playing();
		// Each row gives a key and the signs for x and y. The wait ends once the player has moved
		// more than 4 pixels that way: for RIGHT, (newX - x) * 1 > 4.
		int[][] moves = {{Game.RIGHT, 1, 0}, {Game.LEFT, -1, 0}, {Game.UP, 0, -1}, {Game.DOWN, 0, 1}};
		for (int[] m : moves) {
			int x = g.intOf("playerX"), y = g.intOf("playerY");
			g.hold(m[0]);
			Game.await(() -> (g.intOf("playerX") - x) * m[1] > 4 || (g.intOf("playerY") - y) * m[2] > 4);
			// press releases the held key before the next move.
			g.press(m[0]);
		}
		// The last sideways key was LEFT, so the player ends facing left.
		assertFalse(g.is("facingRight", true));
	}

	@Test
	public void eatingSmallerFishAwardsPointsPlusTenPerLevelAndGrowsThePlayer() throws Exception {
		Game g = playing();
		synchronized (g.canvas) {
			// A size-1 fish is worth 1 point, and on level 2 it scores 1 + 10 * 2 = 21. Setting
			// eatCount to growThreshold makes this meal grow stage 2 into stage 3.
			g.set("level", 2);
			g.set("growStage", 2);
			g.set("eatCount", g.get("growThreshold"));
			meet(g, 1);
			g.set("playerFrame", 6);
		}
		Game.await(() -> g.is("score", 21));
		assertEquals(3, g.intOf("growStage"));
		assertEquals(10, g.intOf("playerFrame"));
		assertEquals(20, g.intOf("playerW"));
	}

	@Test
	public void biggerFishKillsAndTheNextLifeEntersInvulnerable() throws Exception {
		Game g = playing();
		// Size 4 is the largest fish the game rolls, so meeting it kills a player who is not
		// invulnerable.
		meet(g, 4);
		Game.await(() -> g.is("playerDead", true));
		assertFalse(g.is("inGame", true));
		Game.await(() -> g.is("lives", 2));
		assertTrue(g.is("enteringPlayer", true));
		assertTrue(g.is("invulnerable", true));
		assertTrue(g.intOf("playerY") < g.intOf("homeY"));
	}

	@Test
	public void invulnerablePlayerSurvivesBiggerFish() throws Exception {
		Game g = playing();
		synchronized (g.canvas) {
			meet(g, 4);
			// The timer is set so that invulnerability lasts beyond the half-second wait below.
			g.set("invulnerable", true);
			g.set("invulnTimer", 100);
		}
		Thread.sleep(500);
		assertFalse(g.is("playerDead", true));
	}

	@Test
	public void caughtItemsGiveShieldLifeAndScoreBonusThatAddsToAwardsStillCounting() throws Exception {
		Game g = playing();
		g.set("level", 2);
		// Types 0, 1 and 2 are each placed over the player with no drop speed, and itemActive
		// turning false shows each one was caught.
		for (int type = 0; type < 3; type++) {
			synchronized (g.canvas) {
				g.set("itemType", type);
				g.set("itemX", g.intOf("playerX") + 1);
				g.set("itemY", g.intOf("playerY") + 1);
				g.set("itemW", 4);
				g.set("itemH", 4);
				g.set("dropSpeed", 0);
				g.set("invulnerable", false);
				g.set("itemActive", true);
			}
			Game.await(() -> g.is("itemActive", false));
		}
		// The shield from the item stays active even though meet clears invulnerable.
		meet(g, 0);
		assertTrue(g.is("shieldActive", true) && g.intOf("invulnTimer") > 80);
		assertEquals(4, g.intOf("lives"));
		Game.await(() -> g.is("score", 120));
	}

	@Test
	public void pauseSavesBestScoreAndContinueResumesTheSameGame() throws Exception {
		Game g = playing();
		g.setScore(33);
		int x = g.intOf("playerX");
		// POUND in play pauses to the menu; it does not end the game.
		g.press(Game.POUND);
		g.awaitMenu();
		assertTrue(g.is("canContinue", true));
		assertEquals(33, Game.saved("rec_bool", true)[0]);
		g.press(Game.FIRE);
		Game.await(() -> g.is("mode", 0));
		assertEquals(33, g.intOf("score"));
		assertEquals(x, g.intOf("playerX"));
	}

	@Test
	public void lastLifeLostShowsGameOverAndDropsTheSave() throws Exception {
		Game g = playing();
		// An existing rec_ints record lets the test see game over drop the store.
		RecordStore rs = RecordStore.openRecordStore("rec_ints", true);
		rs.addRecord(new byte[4], 0, 4);
		rs.closeRecordStore();
		g.setScore(55);
		synchronized (g.canvas) {
			// With no lives left, the size-4 fish ends the game, which leads to screen 8.
			g.set("lives", 0);
			meet(g, 4);
		}
		Game.await(() -> g.is("screen", 8) && g.still());
		assertNull(Game.saved("rec_ints", false));
		assertEquals(55, Game.saved("rec_bool", true)[0]);
		g.press(Game.POUND);
		g.awaitMenu();
		assertFalse(g.is("canContinue", true));
	}
}
