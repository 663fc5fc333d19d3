/*
 * Follows a new game from the title. The opening story has storyIndex -1, and its first line has
 * an empty speaker before the bar. Each FIRE advances lineIndex by one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game plays the opening and girl 0's meeting story, then opens the room. */
public class NewGameTest extends GameTestBase {

    @Test
    public void openingThenMeetingStoryThenRoom() throws Exception {
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.waitFor("screen", 105);
        assertEquals(37, game.i("sceneId"));
        assertEquals(-1, game.i("storyIndex"));
        String[] opening = (String[]) game.get("dialogLines");
        assertEquals("|九月一日，大学生活开始了。", opening[0]);
        for (int line = 1; line < opening.length; line++) {
            game.press(Game.FIRE);
            assertEquals(line, game.i("lineIndex"));
        }
        // One FIRE past the last opening line starts story 0, girl 0's meeting; the text before
        // the bar becomes speakerName.
        game.press(Game.FIRE);
        assertEquals(0, game.i("storyIndex"));
        assertEquals("林小雨|好久不见！还记得我吗？", ((String[]) game.get("dialogLines"))[0]);
        assertEquals("林小雨", game.s("speakerName"));
        while (game.i("sceneId") == 37) {
            game.press(Game.FIRE);
        }
        // After both stories the room is open on 9/1 of year 1 with 300 money, girl 0 unlocked and
        // the dialog lines released.
        assertEquals(30, game.i("sceneId"));
        assertNull(game.get("dialogLines"));
        assertEquals(1, game.i("year"));
        assertEquals(9, game.i("month"));
        assertEquals(1, game.i("day"));
        assertEquals(300, game.i("money"));
        assertTrue(((boolean[]) game.get("unlocked"))[0]);
    }
}
