/*
 * Opens the title menu with FIRE before each test. It reaches the help screen 103 two steps to the
 * right and the about screen 102 two steps to the left, checks what each one loads, and checks
 * that RIGHT_SOFT returns to the title 101.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** Help and about from the title. */
public class HelpAboutTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.press(Game.FIRE);
    }

    @Test
    public void helpIsWrappedToTheScreenAndPaged() throws Exception {
        game.press(Game.RIGHT, 2);
        game.press(Game.FIRE);
        game.waitFor("screen", 103);
        String[] lines = (String[]) game.get("helpLines");
        Font font = (Font) game.get("font");
        assertEquals("【操作】", lines[0]);
        for (int i = 0; i < lines.length; i++) {
            // Every wrapped help line must fit 220 pixels and contain no carriage return, because
            // wrapLines drops them.
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 220);
            assertTrue(lines[i], lines[i].indexOf('\r') < 0);
        }
        assertEquals(2, game.i("pageCount"));
        // Two RIGHT presses from page 1 stop at page 2, the last of the 2 pages.
        game.press(Game.RIGHT, 2);
        assertEquals(2, game.i("page"));
        game.press(Game.LEFT);
        assertEquals(1, game.i("page"));
        game.press(Game.RIGHT_SOFT);
        assertEquals(101, game.i("screen"));
        // Leaving help also releases its lines.
        assertNull(game.get("helpLines"));
    }

    @Test
    public void aboutShowsItsLines() throws Exception {
        game.press(Game.LEFT, 2);
        game.press(Game.FIRE);
        game.waitFor("screen", 102);
        String[] lines = (String[]) game.get("aboutLines");
        assertEquals(7, lines.length);
        assertEquals("恋爱养成游戏", lines[0]);
        game.press(Game.RIGHT_SOFT);
        assertEquals(101, game.i("screen"));
    }
}
