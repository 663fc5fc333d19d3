/*
 * Runs study activities from the room and checks the stat changes that RepaintThread applies. The
 * book at menu position 6 adds 3 to 8 knowledge to the starting 30 and 6 or 8 fatigue to the
 * starting 0, and then the day and weekday advance. Clamping keeps fatigue between 0 and 100 and
 * keeps other abilities at 0 or more.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Study activities, and the meeting stories they unlock. */
public class StudyTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.newGameToRoom();
    }

    @Test
    public void bookRaisesKnowledgeAndFatigueThenTheDayPasses() throws Exception {
        game.study(6);
        int[][] values = (int[][]) game.get("abilityValues");
        int[] deltas = (int[]) game.get("statDeltas");
        assertTrue(deltas[0] >= 3 && deltas[0] <= 8);
        assertEquals(30 + deltas[0], values[0][0]);
        assertEquals(deltas[5], values[5][0]);
        assertTrue(deltas[5] == 6 || deltas[5] == 8);
        assertEquals(2, game.i("day"));
        assertEquals(2, game.i("weekday"));
        // After the study the room takes keys again, so RIGHT moves on from position 6 to 7.
        game.press(Game.RIGHT);
        assertEquals(7, game.i("menuIndex"));
    }

    @Test
    public void fatigueStaysWithinZeroAndHundredAndNoAbilityFallsBelowZero() throws Exception {
        int[][] values = (int[][]) game.get("abilityValues");
        values[5][0] = 98;
        values[3][0] = 0;
        game.study(6);
        assertEquals(100, values[5][0]);
        assertEquals(0, values[3][0]);
        values[5][0] = 10;
        // Position 9 lowers fatigue by at least 10 here, so the floor holds it at 0.
        game.study(9);
        assertEquals(0, values[5][0]);
    }

    @Test
    public void abilityOverHundredWithCharmMeetsANewGirl() throws Exception {
        int[][] values = (int[][]) game.get("abilityValues");
        // Ability 3 at 100 with charm at 60 lets the study at position 8 meet girl 1: she is
        // unlocked with at least 20 affection, and her story opens in scene 37 over background 5.
        values[3][0] = 100;
        values[4][0] = 60;
        game.study(8);
        assertTrue(((boolean[]) game.get("unlocked"))[1]);
        assertTrue(((int[]) game.get("affection"))[1] >= 20);
        assertEquals(37, game.i("sceneId"));
        assertEquals(1, game.i("storyIndex"));
        assertEquals(5, game.i("backgroundIndex"));
        assertEquals("苏晴|喂，你的电脑能借我用吗？", ((String[]) game.get("dialogLines"))[0]);
        while (game.i("sceneId") == 37) {
            game.press(Game.FIRE);
        }
        assertEquals(30, game.i("sceneId"));
    }
}
