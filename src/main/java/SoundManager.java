/*
 * Wraps a single static MIDI Player. play closes any current player and starts a new one from a
 * classpath resource. pause and resume stop and restart the player without releasing it, and stop
 * releases it. musicOn records whether music was requested, not whether it is playing, and resume
 * restarts only when it is set.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music on the MIDP media API: one tune at a time, from /sound/{tune}.mid.
 */
public class SoundManager {
    private static Player player = null;
    private static boolean musicOn = false; //音乐开关

    // 播放曲目，之前的曲目先停止
    static void play(int tune, int loopCount, GameCanvas canvas) {
        closePlayer();
        // This is set before the player is created, so musicOn stays true even when the resource
        // is missing and creation fails.
        musicOn = true;
        try {
            player = Manager.createPlayer(canvas.getClass().getResourceAsStream("/sound/" + tune + ".mid"),
                    "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void stop() {
        closePlayer();
        musicOn = false;
    }

    static void pause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void resume() {
        if (musicOn && player != null) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static boolean isMusicOn() {
        return musicOn;
    }

    private static void closePlayer() {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when stop or close throws, so a broken player is not reused afterwards.
            player = null;
        }
    }
}
