/*
 * Reaches the music settings screen 106 from the title. It checks that LEFT and RIGHT switch
 * SoundManager's music flag, and that hiding the canvas freezes the frame tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Music settings, and the pause when the host hides the game. */
public class MusicPauseTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.press(Game.FIRE);
        game.press(Game.RIGHT, 4);
        game.press(Game.FIRE);
        game.waitFor("screen", 106);
    }

    @Test
    public void leftTurnsMusicOnRightOff() throws Exception {
        game.press(Game.LEFT);
        assertTrue(SoundManager.isMusicOn());
        game.press(Game.RIGHT);
        assertFalse(SoundManager.isMusicOn());
        game.press(Game.RIGHT_SOFT);
        assertEquals(101, game.i("screen"));
    }

    @Test
    public void hidingPausesTheGameUntilFire() throws Exception {
        game.press(Game.LEFT);
        game.canvas.hideNotify();
        assertTrue(game.b("hidden"));
        Thread.sleep(200);
        int tick = game.i("tick");
        // The tick must not move while the canvas is hidden. After showNotify, frames run again
        // but the hidden flag stays set until FIRE, which leaves the music on and the screen
        // unchanged.
        Thread.sleep(400);
        assertEquals(tick, game.i("tick"));
        game.canvas.showNotify();
        game.press(Game.DOWN);
        assertTrue(game.b("hidden"));
        assertTrue(game.i("tick") > tick);
        game.press(Game.FIRE);
        assertFalse(game.b("hidden"));
        assertTrue(SoundManager.isMusicOn());
        assertEquals(106, game.i("screen"));
    }
}
