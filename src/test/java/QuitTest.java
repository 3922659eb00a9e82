/*
 * Tests that '#' on the main menu stores the best score and then ends the MIDlet in this JVM.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void poundOnMainMenuSavesBestScoreAndEndsTheMidlet() throws Exception {
		Game g = Game.started();
		g.awaitMenu();
		g.silent();
		g.setScore(80);
		g.press(Game.POUND);
		assertEquals(80, Game.saved("rec_bool", true)[0]);
		Game.await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof AquaLifeX));
	}
}
