/*
 * Tests that a first start shows screen 7, then reaches the menu with a sound prompt.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startGoesFromLoadingScreenToMainMenuWithSoundPrompt() throws Exception {
		Game g = Game.started();
		assertTrue(g.is("screen", 7));
		g.awaitMenu();
		assertTrue(g.is("soundPrompt", true));
		assertNotNull(g.get("backBuffer"));
	}
}
