import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: on its first startApp it creates the game canvas, makes it current and runs its frame
 * loop in a thread of its own.
 */
public class GameMIDlet extends MIDlet {
    static GameMIDlet instance;
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // 退出程序
    static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
