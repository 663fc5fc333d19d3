/*
 * Runs one study activity as its own thread, working on the canvas only through GameCanvas static
 * accessors. It shows the first animation stage for two seconds, then rolls the stat changes for
 * the current room object and adds them to the ability values. It shows the second stage for one
 * second, then raises affection, advances the day and checks for new girls. After these steps, or
 * after an interrupt, it releases the study images and clears the busy flag and thread reference.
 */
import javax.microedition.lcdui.Image;

/**
 * Runs one study activity in the room: the animation, the ability changes, then the next day.
 */
public class RepaintThread extends Thread {
    private final GameCanvas canvas;

    public RepaintThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            // 播放学习动画
            GameCanvas.setAbilityAnim(canvas, 1);
            Thread.sleep(2000);
            // 计算属性变化并显示新的能力值
            GameCanvas.rollStudy(canvas, GameCanvas.getRoomIndex(canvas));
            int[][] values = GameCanvas.getAbilityValues(canvas);
            int[] deltas = GameCanvas.getStatDeltas(canvas);
            // Adds each delta to column 0 of its ability row and floors the result at zero, so
            // deltas needs at least as many entries as values has rows; for example, 2 with a
            // delta of -5 becomes 0.
            for (int i = 0; i < values.length; i++) {
                values[i][0] += deltas[i];
                if (values[i][0] < 0) {
                    values[i][0] = 0;
                }
            }
            // Only row 5 also has a ceiling, so 98 plus a delta of 6 is stored as 100.
            if (values[5][0] > 100) {
                values[5][0] = 100;
            }
            GameCanvas.setAbilityAnim(canvas, 2);
            Thread.sleep(1000);
            GameCanvas.raiseAffection(canvas, deltas);
            GameCanvas.resetBackgroundIndex(canvas);
            GameCanvas.nextDay(canvas);
            GameCanvas.checkNewGirls(canvas);
        } catch (InterruptedException e) {
            // An interrupt skips the remaining steps but still reaches the cleanup below, so the
            // room is not left busy.
            e.printStackTrace();
        }
        // 释放学习图片，房间重新接受按键
        Image[] images = GameCanvas.getStudyImages(canvas);
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
        GameCanvas.clearAbilityImage(canvas);
        GameCanvas.clearAbilityBgImage(canvas);
        GameCanvas.clearRoomBusy(canvas);
        GameCanvas.clearAnimThread(canvas);
    }
}
