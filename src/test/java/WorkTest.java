/*
 * Plays the work menu and each of its three jobs through the shared game harness. Before each test
 * a new game starts in room 4 and FIRE opens the menu; start(job) steps down to a job and presses
 * FIRE twice, once for its description and once to begin. Each job test ends in finished, which
 * waits for scene 30 and checks money from a base of 300, fatigue in abilityValues[5][0], day 2
 * and a closed menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The work menu and its three games, each played to its end. */
public class WorkTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.newGameToRoom();
        game.room(4);
        game.press(Game.FIRE);
    }

    private void start(int job) throws Exception {
        game.press(Game.DOWN, job);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
    }

    /**
     * Polls every 50 ms for at most 300 tries, about 15 s, and returns quietly on timeout, leaving
     * later steps to fail.
     */
    private void waitUntil(String flag) throws Exception {
        for (int i = 0; i < 300 && !game.b(flag); i++) {
            Thread.sleep(50);
        }
    }

    private void finished(int money, int fatigue) throws Exception {
        game.waitFor("sceneId", 30);
        assertEquals(money, game.i("money"));
        assertEquals(fatigue, ((int[][]) game.get("abilityValues"))[5][0]);
        assertEquals(2, game.i("day"));
        assertFalse(game.b("workOpen"));
    }

    @Test
    public void menuShowsDescriptionsAndKeepsLockedJobsShut() throws Exception {
        assertTrue(game.b("workOpen"));
        // Each pass steps down onto an entry, confirms it expecting the locked message and no
        // detail, then steps on.
        for (int job = 1; job <= 2; job++) {
            game.press(Game.DOWN);
            game.press(Game.FIRE);
            assertEquals("打工项目未开启", game.s("message"));
            assertFalse(game.b("showingDetail"));
            game.press(Game.DOWN);
        }
        game.press(Game.UP, 2);
        game.press(Game.FIRE);
        assertTrue(game.b("showingDetail"));
        assertEquals("【餐厅服务】", ((String[]) game.get("workLines"))[0]);
        game.press(Game.DOWN);
        assertEquals(1, game.i("scrollLine"));
        game.press(Game.DOWN);
        game.press(Game.UP);
        assertEquals(1, game.i("scrollLine"));
        game.press(Game.RIGHT_SOFT);
        assertFalse(game.b("showingDetail"));
        game.press(Game.DOWN, 3);
        game.press(Game.FIRE);
        assertFalse(game.b("workOpen"));
    }

    @Test
    public void cardOrderPaysFiftyPerCorrectCard() throws Exception {
        start(0);
        assertEquals(34, game.i("sceneId"));
        // Waits until nine cards are revealed; cards[k][2] is the cursor slot of the k-th card in
        // order, reached one key at a time.
        game.waitFor("revealedCount", 9);
        int[][] cards = (int[][]) game.get("cards");
        for (int k = 0; k < 8; k++) {
            while (game.i("cursor") != cards[k][2]) {
                game.press(game.i("cursor") < cards[k][2] ? Game.DOWN : Game.UP);
            }
            game.press(Game.FIRE);
        }
        assertTrue(game.b("orderPending"));
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        finished(300 + 8 * 50, 10);
    }

    @Test
    public void pairsPayThirtyPerPairUntilThePenaltyLanesFill() throws Exception {
        ((boolean[]) game.get("unlocked"))[1] = true;
        start(1);
        assertEquals(35, game.i("sceneId"));
        int[][][] tiles = (int[][][]) game.get("tiles");
        for (int pair = 0; pair < 2; pair++) {
            pickTwo(tiles, true);
            game.waitFor("pickCount", 0);
            assertEquals(pair + 1, game.i("bonusCount"));
        }
        // After two matched pairs, mismatched picks fill the penalty lanes until currentLane
        // becomes -1, each round waiting up to 5 s for the lane to advance.
        while (game.i("currentLane") != -1) {
            int lane = game.i("currentLane");
            pickTwo(tiles, false);
            for (int i = 0; i < 100 && game.i("currentLane") == lane; i++) {
                Thread.sleep(50);
            }
        }
        // Two pairs give 300 + 60 = 360 money and fatigue 18 × 2 + 10 = 46.
        finished(300 + 2 * 30, 18 * 2 + 10);
    }

    /** Turns the first face-down tile and then one with the same symbol, or with another. */
    private void pickTwo(int[][][] tiles, boolean same) throws Exception {
        // Scans the 5 × 8 grid row by row, where [2] is 0 for a face-down tile and [3] holds its
        // symbol; the first such tile is picked, and a later one only while pickCount is 1, if its
        // match with the first equals same.
        int[] first = null;
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col][2] != 0) {
                    continue;
                }
                if (first == null) {
                    first = new int[]{row, col};
                    pick(row, col);
                } else if ((tiles[row][col][3] == tiles[first[0]][first[1]][3]) == same && game.i("pickCount") == 1) {
                    pick(row, col);
                }
            }
        }
    }

    private void pick(int row, int col) throws Exception {
        // Waits for the game to take input, then moves the row before the column, one key per
        // step.
        waitUntil("awaitingInput");
        while (game.i("cursorRow") != row) {
            game.press(game.i("cursorRow") < row ? Game.DOWN : Game.UP);
        }
        while (game.i("cursorCol") != col) {
            game.press(game.i("cursorCol") < col ? Game.RIGHT : Game.LEFT);
        }
        game.press(Game.FIRE);
    }

    /** The first throw misses and the last two hit, the target set where each throw stops. */
    @Test
    public void sliderPaysHundredPerHitOverThreeThrows() throws Exception {
        ((boolean[]) game.get("unlocked"))[3] = true;
        start(2);
        assertEquals(36, game.i("sceneId"));
        int throwCount = 0;
        while (game.i("sceneId") == 36) {
            if (!game.b("stopped")) {
                game.press(Game.FIRE);
                int stop = game.i("sliderTarget");
                // A miss lands 100 away from the stop: stop 80 gives 180, stop 150 gives 50.
                int miss = stop < 120 ? stop + 100 : stop - 100;
                game.set("targetX", Integer.valueOf(throwCount++ == 0 ? miss : stop));
            }
            Thread.sleep(50);
        }
        assertEquals(3, throwCount);
        // Two hits give 300 + 200 = 500 money and fatigue 1 × 10 + 20 = 30.
        finished(300 + 2 * 100, 1 * 10 + 20);
    }
}
