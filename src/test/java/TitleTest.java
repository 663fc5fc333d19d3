/*
 * Drives the title screen through the shared game harness, checking loading, the blinking prompt,
 * menu wrap-around and the more-games and exit routes. A listener added before each test collects
 * every Message text for linkHandedOn to scan, and ended asks MIDletBridge whether the MIDlet
 * still has a context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The title, more games and exit. */
public class TitleTest extends GameTestBase {
    private static final String LINK = "http://portal.example/go/game";
    private final Vector messages = new Vector();
    @Before
    public void listen() {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
    }

    /**
     * Waits 300 ms for messages raised by the last key, then reports whether any collected text
     * contains LINK; false when none were collected.
     */
    private boolean linkHandedOn() throws Exception {
        Thread.sleep(300);
        for (int i = 0; i < messages.size(); i++) {
            if (((String) messages.elementAt(i)).indexOf(LINK) >= 0) {
                return true;
            }
        }
        return false;
    }

    private boolean ended() {
        return MIDletBridge.getMIDletContext(GameMIDlet.instance) == null;
    }

    @Test
    public void loadingThenBlinkingPromptThenMenuThatWraps() throws Exception {
        assertEquals(10, game.i("loadStep"));
        assertEquals("按任意键开始游戏", game.s("message"));
        boolean shown = false, hidden = false;
        // Samples the flag ten times 100 ms apart and demands both states, so a prompt stuck on or
        // stuck off fails.
        for (int i = 0; i < 10; i++) {
            shown |= game.b("promptVisible");
            hidden |= !game.b("promptVisible");
            Thread.sleep(100);
        }
        assertTrue(shown && hidden);
        assertFalse(game.b("titleReady"));
        assertFalse(SoundManager.isMusicOn());
        // Any first key, here DOWN, readies the menu without moving the choice.
        game.press(Game.DOWN);
        assertTrue(game.b("titleReady"));
        // LEFT from choice 0 wraps to 6, and RIGHT from 6 wraps back to 0.
        game.press(Game.LEFT);
        assertEquals(6, game.i("titleChoice"));
        game.press(Game.RIGHT);
        assertEquals(0, game.i("titleChoice"));
    }

    @Test
    public void moreGamesHandsTheLinkToThePlatformAndEnds() throws Exception {
        game.press(Game.FIRE);
        // After FIRE readies the menu, three RIGHT steps move from choice 0 to choice 3.
        game.press(Game.RIGHT, 3);
        game.press(Game.FIRE);
        assertTrue(linkHandedOn());
        assertTrue(ended());
    }

    @Test
    public void exitPromptBackToTitleThenLastImageAndLink() throws Exception {
        game.press(Game.FIRE);
        // LEFT wraps to choice 6, whose FIRE opens screen 124 with the last image loaded.
        game.press(Game.LEFT);
        game.press(Game.FIRE);
        assertEquals(124, game.i("screen"));
        assertNotNull(game.get("lastImage"));
        game.press(Game.RIGHT_SOFT);
        assertEquals(101, game.i("screen"));
        assertNull(game.get("lastImage"));
        assertFalse(ended());

        // From the title again, two FIREs reach screen 123, where one more FIRE hands on the link
        // and ends.
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        assertEquals(123, game.i("screen"));
        game.press(Game.FIRE);
        assertTrue(linkHandedOn());
        assertTrue(ended());
    }

    @Test
    public void rightSoftOnTheLastImageEndsWithoutTheLink() throws Exception {
        game.press(Game.FIRE);
        game.press(Game.LEFT);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.press(Game.RIGHT_SOFT);
        assertFalse(linkHandedOn());
        assertTrue(ended());
    }
}
