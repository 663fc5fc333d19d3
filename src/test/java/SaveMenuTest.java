/*
 * Tests the in-game menu and the save cycle. Menu item 1 saves, and item 4 asks before leaving;
 * toTitle confirms the exit and checks that the title is not ready before its next FIRE. The
 * title's Continue restores every saved field. A new game started after saving plays the opening
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game menu, saving, and continuing from the title. */
public class SaveMenuTest extends GameTestBase {

    private void toTitle() throws Exception {
        game.menu(4);
        assertTrue(game.b("confirmingExit"));
        game.press(Game.FIRE);
        game.waitFor("screen", 101);
        assertFalse(game.b("titleReady"));
        game.press(Game.FIRE);
    }

    @Test
    public void continueWithNoSaveOffersANewGame() throws Exception {
        game.press(Game.FIRE);
        game.press(Game.RIGHT);
        game.press(Game.FIRE);
        assertEquals("无纪录！新游戏吗？", game.s("message"));
        assertTrue(game.b("confirmingNewGame"));
        game.press(Game.RIGHT_SOFT);
        assertFalse(game.b("confirmingNewGame"));
        assertEquals(101, game.i("screen"));
    }

    @Test
    public void savedGameComesBackOnContinue() throws Exception {
        game.newGameToRoom();
        ((int[][]) game.get("abilityValues"))[0][0] = 55;
        ((int[]) game.get("affection"))[0] = 66;
        ((boolean[]) game.get("unlocked"))[2] = true;
        game.set("money", Integer.valueOf(777));
        game.set("year", Integer.valueOf(2));
        game.set("dating", Boolean.TRUE);
        game.set("appointDay", Integer.valueOf(6));
        game.menu(1);
        assertEquals("保存完毕", game.s("message"));
        assertTrue(game.b("showMessage"));
        game.press(Game.DOWN);
        // Money is changed after saving, so getting 777 back later proves that the values come
        // from the record.
        game.set("money", Integer.valueOf(1));
        toTitle();

        // With a save present, FIRE on the first title item asks before starting a new game.
        // Declining and moving right to Continue loads the room scene 30.
        game.press(Game.FIRE);
        assertEquals("开始新游戏吗？", game.s("message"));
        game.press(Game.RIGHT_SOFT);
        assertFalse(game.b("confirmingNewGame"));
        game.press(Game.RIGHT);
        game.press(Game.FIRE);
        game.waitFor("screen", 105);
        assertEquals(30, game.i("sceneId"));
        assertEquals(55, ((int[][]) game.get("abilityValues"))[0][0]);
        assertEquals(66, ((int[]) game.get("affection"))[0]);
        assertTrue(((boolean[]) game.get("unlocked"))[2]);
        assertEquals(777, game.i("money"));
        assertEquals(2, game.i("year"));
        assertTrue(game.b("dating"));
        assertEquals(6, game.i("appointDay"));

        // Leaving again and starting a new game lands in the opening scene 37 with textStart 1.
        toTitle();
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.waitFor("screen", 105);
        assertEquals(37, game.i("sceneId"));
        assertEquals(1, game.i("textStart"));
    }

    @Test
    public void menuContinuesTogglesMusicOpensHelpAndAsksBeforeLeaving() throws Exception {
        game.newGameToRoom();
        // Item 0 closes the menu, item 3 toggles music with FIRE, and item 2 opens help, where
        // RIGHT_SOFT returns to the game screen 105 rather than the title.
        game.menu(0);
        assertFalse(game.b("gameMenuOpen"));
        game.menu(3);
        assertTrue(SoundManager.isMusicOn());
        game.press(Game.FIRE);
        assertFalse(SoundManager.isMusicOn());
        game.press(Game.RIGHT_SOFT);
        game.menu(2);
        game.waitFor("screen", 103);
        game.press(Game.RIGHT_SOFT);
        assertEquals(105, game.i("screen"));
        // The menu is still open after help, so two DOWN presses reach the exit item; declining
        // the exit keeps the menu open.
        game.press(Game.DOWN, 2);
        game.press(Game.FIRE);
        assertTrue(game.b("confirmingExit"));
        game.press(Game.RIGHT_SOFT);
        assertFalse(game.b("confirmingExit"));
        assertTrue(game.b("gameMenuOpen"));
        assertEquals(105, game.i("screen"));
    }
}
