import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Boots the game as the host does, headless inside the test JVM, then drives its canvas with keys
 * and reads its state by reflection.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final GameCanvas canvas;

    private Game(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts the MIDlet and waits for the title screen. */
    static Game boot() throws Exception {
        GameMIDlet.instance = null;
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240",
                "320", "GameMIDlet"});
        long end = System.currentTimeMillis() + 15000;
        while (GameMIDlet.instance == null || Display.getDisplay(GameMIDlet.instance).getCurrent() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        GameCanvas canvas = (GameCanvas) Display.getDisplay(GameMIDlet.instance).getCurrent();
        Game game = new Game(canvas);
        game.waitFor("screen", 101);
        return game;
    }

    /** Ends this game's frame loop, so that the next boot runs alone. */
    void stop() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run")) {
                    t.interrupt();
                }
            }
        }
    }

    /** Presses a key and waits until a frame has used it. */
    void press(int key) throws Exception {
        canvas.keyPressed(key);
        for (int i = 0; i < 20 && i("lastKey") != 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(250);
    }

    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    int i(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    boolean b(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    String s(String name) throws Exception {
        return (String) get(name);
    }

    void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    /** Waits up to 15 s for an int field to take a value, then for a few frames drawn with it. */
    void waitFor(String name, int value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (i(name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + i(name) + ", expected " + value);
            }
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    /** Starts a new game from the title and plays both opening stories through to the room. */
    void newGameToRoom() throws Exception {
        press(FIRE);
        press(FIRE);
        waitFor("screen", 105);
        while (i("sceneId") == 37) {
            press(FIRE);
        }
    }

    /** Walks the room selection to a menu position, waiting out the slide between the halves. */
    void room(int menuIndex) throws Exception {
        while (i("menuIndex") != menuIndex) {
            press(i("menuIndex") < menuIndex ? RIGHT : LEFT);
            waitFor("sceneId", 30);
        }
    }

    /** Opens the in-game menu from the room and confirms one of its items. */
    void menu(int item) throws Exception {
        press(LEFT_SOFT);
        press(DOWN, item);
        press(FIRE);
    }

    /** Runs a study activity on a room object and waits until the room takes keys again. */
    void study(int menuIndex) throws Exception {
        room(menuIndex);
        press(FIRE);
        long end = System.currentTimeMillis() + 15000;
        while (b("roomBusy") || get("animThread") != null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the activity did not end");
            }
            Thread.sleep(50);
        }
    }

    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
