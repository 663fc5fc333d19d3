/*
 * Drives the phone and calendar room objects with key presses to test date invitations. It covers
 * refusals on weekends, when a date is already booked, for a locked girl and without money. It
 * checks that girl 0 rejects or accepts a call depending on her affection, and that the date is
 * played on its appointed day or missed. Each test starts in the room on Monday 9/29 through
 * setDate, and message checks the shown text and then presses DOWN.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Asking for a date on the phone, and the date on the calendar. */
public class DateTest extends GameTestBase {
    /**
     * This is the canvas's own array, returned by reflection, so writing to it changes the game's
     * affection directly.
     */
    private int[] affection;

    @Before
    public void start() throws Exception {
        game.newGameToRoom();
        affection = (int[]) game.get("affection");
        setDate(9, 29, 1);
    }

    private void setDate(int month, int day, int weekday) throws Exception {
        game.set("month", Integer.valueOf(month));
        game.set("day", Integer.valueOf(day));
        game.set("weekday", Integer.valueOf(weekday));
    }

    private void message(String expected) throws Exception {
        assertEquals(expected, game.s("message"));
        assertTrue(game.b("showMessage"));
        game.press(Game.DOWN);
    }

    /** Calls girl 0 on Monday 9/29 for Saturday at the cinema. */
    private void call() throws Exception {
        game.room(2);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        // Stage 3 is checked right after the fourth FIRE. The loop then presses on until the scene
        // leaves 32, whatever the girl answered.
        assertEquals(3, game.i("dateStage"));
        while (game.i("sceneId") == 32) {
            game.press(Game.FIRE);
        }
    }

    @Test
    public void callsAreRefusedOnWeekendsWhenBookedForLockedGirlsAndWithoutMoney() throws Exception {
        game.room(2);
        game.set("weekday", Integer.valueOf(6));
        game.press(Game.FIRE);
        message("今天不能约人");
        game.set("weekday", Integer.valueOf(1));
        game.set("dating", Boolean.TRUE);
        game.press(Game.FIRE);
        message("这周已经有约了");
        game.set("dating", Boolean.FALSE);
        game.press(Game.FIRE);
        assertEquals(32, game.i("sceneId"));
        // RIGHT moves to a girl who is not unlocked yet, so FIRE does not select her.
        game.press(Game.RIGHT);
        game.press(Game.FIRE);
        assertFalse(game.b("girlSelected"));
        game.press(Game.LEFT);
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        assertEquals(2, game.i("dateStage"));
        // With 10 money the cinema booking is refused and the stage stays at 2. Three RIGHT_SOFT
        // presses then back out to the room scene 30.
        game.set("money", Integer.valueOf(10));
        game.press(Game.FIRE);
        message("资金不够");
        assertEquals(2, game.i("dateStage"));
        game.press(Game.RIGHT_SOFT, 3);
        assertEquals(30, game.i("sceneId"));
    }

    @Test
    public void refusedCallCostsOnlyTheDay() throws Exception {
        affection[0] = 0;
        call();
        assertFalse(game.b("dating"));
        // Money stays at the starting 300, while the day still moves from 29 to 30.
        assertEquals(300, game.i("money"));
        assertEquals(30, game.i("day"));
    }

    @Test
    public void acceptedCallAcrossMonthEndThenTheDateOnItsDay() throws Exception {
        affection[0] = 100;
        call();
        assertTrue(game.b("dating"));
        // The accepted call costs 50 of the 300. Saturday, counted from Monday 9/29, falls five
        // days later, so the appointment wraps past the 30-day September to 10/4 with weekday 6.
        assertEquals(250, game.i("money"));
        assertEquals(10, game.i("appointMonth"));
        assertEquals(4, game.i("appointDay"));
        assertEquals(6, game.i("appointWeekday"));
        assertEquals(30, game.i("day"));
        assertFalse(game.b("showMessage"));

        game.room(5);
        game.press(Game.FIRE);
        message("没到约好的时间");
        setDate(10, 4, 6);
        // Affection is set to 50 so the choices show as plain offsets: the first choice adds 3,
        // and the one two rows down later takes the 3 away again.
        affection[0] = 50;
        game.press(Game.FIRE);
        assertEquals(33, game.i("sceneId"));
        assertEquals("林小雨|这部电影好像很好看呢。", ((String[]) game.get("dialogLines"))[0]);
        game.press(Game.FIRE);
        assertTrue(game.b("choiceActive"));
        game.press(Game.FIRE);
        assertEquals(53, affection[0]);
        game.press(Game.FIRE);
        assertEquals(4, game.i("lineIndex"));
        game.press(Game.FIRE);
        game.press(Game.DOWN, 2);
        game.press(Game.FIRE);
        assertEquals(50, affection[0]);
        assertEquals(7, game.i("lineIndex"));
        game.press(Game.FIRE);
        assertEquals(30, game.i("sceneId"));
        assertFalse(game.b("dating"));
        // The date ends the day, moving 10/4 to 10/5, and clears dating, so the calendar then
        // reports that there is no date.
        assertEquals(5, game.i("day"));
        game.press(Game.FIRE);
        message("没有约会");
    }

    @Test
    public void aDayPassedWithoutTheDateIsMissed() throws Exception {
        affection[0] = 100;
        call();
        setDate(10, 4, 6);
        // Studying on the appointed day lets it pass without the date, which takes 10 from
        // affection of 100 and clears the booking.
        game.study(9);
        assertEquals("爽约！好感下降", game.s("message"));
        assertEquals(90, affection[0]);
        assertFalse(game.b("dating"));
    }
}
