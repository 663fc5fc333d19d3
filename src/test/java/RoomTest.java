/*
 * Tests the room from a new game. It checks that objectInfo has one titled, two-line section for
 * each room object, and how menu positions map to room objects and to the two background halves.
 * It also checks the status scene 38 and the paged girl profiles in scene 31.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/** The room's objects, the status screen and the girl profiles. */
public class RoomTest extends GameTestBase {

    @Before
    public void start() throws Exception {
        game.newGameToRoom();
    }

    @Test
    public void objectsAreSelectedAcrossBothHalvesWithTheirDescriptions() throws Exception {
        String[] titles = {"#体育", "#约会邀请", "#状态", "#打工", "#约会", "#知识", "#艺术", "#杂学", "#休息", "#魅力",
                "#姑娘资料"};
        String[][][] sections = (String[][][]) game.get("objectInfo");
        assertEquals(titles.length, sections.length);
        for (int s = 0; s < titles.length; s++) {
            assertEquals(titles[s], sections[s][0][0]);
            assertEquals(2, sections[s][1].length);
        }
        // objects[m] is the roomIndex expected at menu position m; for example, position 6 shows
        // object 0. Positions 5 and above use background slot 8, and the lower positions use slot
        // 0.
        int[] objects = {10, 3, 6, 7, 8, 9, 0, 4, 5, 2, 1};
        game.press(Game.LEFT);
        assertEquals(0, game.i("menuIndex"));
        assertEquals(10, game.i("roomIndex"));
        for (int m = 1; m < objects.length; m++) {
            game.room(m);
            game.press(Game.UP);
            assertEquals(objects[m], game.i("roomIndex"));
            assertEquals(m < 5 ? 0 : 8, game.i("bgSlot"));
        }
        // RIGHT at the last position, 10, stays there, and walking back to position 4 crosses to
        // slot 0 again.
        game.press(Game.RIGHT);
        assertEquals(10, game.i("menuIndex"));
        game.room(4);
        assertEquals(0, game.i("bgSlot"));
    }

    @Test
    public void statusOpensAndReturns() throws Exception {
        game.room(3);
        game.press(Game.FIRE);
        assertEquals(38, game.i("sceneId"));
        game.press(Game.RIGHT_SOFT);
        assertEquals(30, game.i("sceneId"));
    }

    @Test
    public void profilesShowUnlockedGirlsAndPage() throws Exception {
        game.press(Game.FIRE);
        assertEquals(31, game.i("sceneId"));
        String[][] info = (String[][]) game.get("girlInfo");
        // girlInfo holds a header row plus one row per girl, each with seven fields. page is
        // girlIndex plus one, so five RIGHT presses stop at girl 4 on page 5.
        assertEquals(6, info.length);
        assertEquals("姓名", info[0][0]);
        assertEquals("林小雨", info[1][0]);
        for (int row = 0; row < info.length; row++) {
            assertEquals(7, info[row].length);
        }
        assertEquals(1, game.i("page"));
        game.press(Game.RIGHT, 5);
        assertEquals(4, game.i("girlIndex"));
        assertEquals(5, game.i("page"));
        game.press(Game.LEFT);
        assertEquals(4, game.i("page"));
        game.press(Game.RIGHT_SOFT);
        assertEquals(30, game.i("sceneId"));
        assertNull(game.get("girlInfo"));
    }
}
