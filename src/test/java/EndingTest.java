/*
 * Tests the final ending by setting the date to June 29 of year 4 and studying once, so that the
 * day passes into the ending screen 107. ending keeps that screen's dialog lines and presses FIRE
 * through to the title 101. The second line names the girl with 100 affection, or else gives the
 * lonely ending.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The ending on June 30 of the fourth year, then the title. */
public class EndingTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.newGameToRoom();
        game.set("year", Integer.valueOf(4));
        game.set("month", Integer.valueOf(6));
        game.set("day", Integer.valueOf(29));
    }

    private String[] ending() throws Exception {
        game.study(6);
        game.waitFor("screen", 107);
        String[] lines = (String[]) game.get("dialogLines");
        while (game.i("screen") == 107) {
            game.press(Game.FIRE);
        }
        game.waitFor("screen", 101);
        return lines;
    }

    @Test
    public void girlAtHundredAffectionGivesHerEnding() throws Exception {
        ((int[]) game.get("affection"))[2] = 100;
        assertEquals("叶诗音|毕业以后，我们也要一直在一起哦。", ending()[1]);
    }

    @Test
    public void otherwiseTheLonelyEnding() throws Exception {
        assertEquals("主角|我还是一个人……", ending()[1]);
    }
}
