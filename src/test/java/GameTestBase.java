import org.junit.After;
import org.junit.Before;

/** Boots a fresh game before each test and ends its frame loop after it. */
public abstract class GameTestBase {
    protected Game game;

    @Before
    public void boot() throws Exception {
        game = Game.boot();
    }

    @After
    public void stop() {
        game.stop();
    }
}
