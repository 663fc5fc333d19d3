/*
 * Runs a full-screen MIDP canvas for a life and dating simulation. run() is a loop that handles
 * one frame of input every 100 ms, and paint() draws whatever screen and sceneId select.
 * keyPressed only stores a normalised code in lastKey; the handlers in run() test it and reset it
 * to 0 once used, and needRedraw tells static screens when to draw again. Screen 104 is a loading
 * screen whose paint calls initScreen(loadTarget) once per frame, advancing loadStep until step 9
 * switches to the target. Progress is written to SaveStore in handleGameMenu and read back in the
 * same order by initScreen(108).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Also a Runnable: run() loops until its thread is interrupted, so it needs a thread of its own.
 * The static methods at the end take a canvas argument and let other classes in the package read
 * or change private state such as roomBusy, abilityAnim, statDeltas and the calendar.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * frameStart and frameEnd are read only in run(), to pad each pass of the loop to at least 100
     * ms.
     */
    private long frameStart; // 记录一帧开始的时间
    private long frameEnd; // 记录一帧结束的时间
    private Random random; //随机数对象
    private boolean paused = false; //暂停标记
    /**
     * Holds the code stored by keyPressed, already mapped to -10, -20, -30, -40 and -50 for the
     * up, down, left, right and fire game actions, and to -60 and -70 for the two soft-key groups.
     * Handlers compare it and set it back to 0 once they act on it. A code that no branch of the
     * current screen tests stays here until the next key press replaces it, so handlers must clear
     * it themselves.
     */
    private int lastKey = 0; //用户按下的键值 处理之后复位
    /**
     * Captured on the first paint call so that initScreen has a Graphics to pass to drawLoading.
     * It is still null while the constructor runs, and drawLoading then returns without drawing.
     */
    private Graphics currentGraphics;
    /**
     * Incremented once at the end of every unpaused pass of run() and reset to 0 on most screen
     * changes. paint uses it for blinking (tick % 2), sprite cycling (tick % 4, tick % 6) and the
     * pace at which cards appear in the card job (tick % 10).
     */
    private int tick = 0; //计时器
    /**
     * Top-level screen id: 101 title, 102 about, 103 help, 104 loading, 105 game, 106 music, 107
     * ending, and 123 to 125 the exit and link prompts. Inside 105, sceneId selects the sub-scene,
     * so both ids must be set together when entering the game.
     */
    private int screen; //当前界面id

    private Font font; //字体对象
    /**
     * The screen id that initScreen builds while screen is 104. Callers set loadStep to 0 before
     * switching to 104, because initScreen acts only on particular step numbers and needs step 9
     * to leave the loading screen.
     */
    private int loadTarget; //载入界面目标id
    private int backScreen; //帮助界面返回的界面id
    private SpriteTable spriteTable; //素材表

    //state1
    private String loadingText = "载入中...";//载入界面文字
    /**
     * Counts loading steps. drawLoading draws a bar loadStep * 17 pixels wide, so step 9 gives 153
     * pixels. Every place that switches to screen 104 resets it to 0 first.
     */
    private int loadStep; //载入界面计数
    private Image loadingImage = null; //载入界面图片

    /**
     * Index 0 is a vertical strip of menu labels 26 pixels apart, 1 holds the left and right
     * arrows, 2 the background; paint case 101 clips each of them.
     */
    private Image[] titleImages = null;//标题界面图片
    /**
     * Indexed by drawSoftKeys: 0 and 1 on most screens, 2 on the phone girl list, 3 on the job
     * text, 4 as the right key on the card-order prompt.
     */
    private String[] buttonLabels = new String[]{"确定", "返回", "打电话", "开始", "取消"}; //软键文字
    private Image lastImage = null; //退出提示图片
    private String[] gameMenuItems = new String[]{"继续游戏", "保存进度", "游戏说明", "音乐切换", "回主菜单"}; //游戏菜单选项字符串
    private String[] abilityNames = new String[]{"知识", "艺术", "体育", "杂学", "魅力", "疲劳"}; //能力名
    /**
     * Six rows, one per entry of abilityNames. Column 0 is the value shown, saved and tested by
     * checkNewGirls; row 5 is the one the work mini-games raise and cap at 100 and that rollStudy
     * reads as the failure chance. Columns 1 and 2 are filled with fixed numbers whenever a game
     * starts or loads.
     */
    private int[][] abilityValues;//能力值数组
    private int money = 300;// 钱数
    /**
     * -100 means no ending girl has been found; initScreen(107) replaces it with the first girl
     * index whose affection is exactly 100.
     */
    private int endingIndex = -100; //结局编号
    private Image overImage; //结局背景图片
    private boolean confirmingNewGame = false;
    private int overTextX;//结局文字横坐标
    private int overTextY;//结局文字纵坐标
    private int overCharsPerLine;//结局每行所放文字数
    /**
     * Title menu entry 0 to 6, wrapping at both ends in handleTitleMenu; each value selects one
     * action there and one label row of titleImages[0].
     */
    private int titleChoice;//标题界面选中项
    /**
     * False until the first key on the title screen; before that, paint shows only the blinking
     * prompt and any key just sets it.
     */
    private boolean titleReady;
    private boolean titleActive = true;
    /**
     * Toggled on every other frame while the title prompt is shown, which makes the prompt blink
     * two frames on, two frames off.
     */
    private boolean promptVisible; //提示文字闪烁
    private int titleFrame; //标题界面特效帧
    /**
     * Reset to 0 whenever the room cursor moves. drawRoom shows the selected item while iconFrame
     * % 10 is 0 to 4, so it blinks five frames on and five off and is visible at once after a
     * move.
     */
    private int iconFrame; //房间物品闪烁帧
    /**
     * Image slots referenced by the image numbers in SpriteTable clip data. Slot 0 is the frame
     * art loaded by the constructor and never cleared by releaseAssets; 2 to 5 are game UI sheets;
     * 12 to 19 are work mini-game sheets loaded when a job starts and nulled when it ends.
     */
    private Image[] spriteImages = null;//素材资源图片数组

    //state2
    private String[] aboutLines = null; //关于字符串
    private String[] helpLines = null; //帮助行
    /**
     * page and pageCount are shared by the about, help, girl profile and phone screens; each entry
     * point sets both before the screen is shown.
     */
    private int page; //页数
    private int pageCount; //总页数
    /**
     * The help screen shows this many wrapped lines per page, 20 pixels apart, and initScreen(103)
     * divides by it to count pages.
     */
    private int linesPerPage = 10; //帮助每页行数
    private String pauseText = "暂停中，按中键继续";
    /**
     * One section per room item: [section][0][0] is the title, drawn without its first character,
     * and [section][1] holds its text wrapped at 120 pixels by TextUtil.wrapSections. It is filled
     * once and then kept.
     */
    private String[][][] objectInfo = null; //房间物品说明

    //state3
    private int textStart;//当前行显示起点
    private int textEnd;//当前行显示终点
    /**
     * The image sliding in during scene 122; null when no slide runs, which is how paint knows to
     * load it on the first frame of a slide.
     */
    private Image nextBackground = null; //切换中的背景图片
    /**
     * Starts at +240 or -240 and moves 10 pixels per frame toward 0, so a slide between room
     * halves takes exactly 24 frames.
     */
    private int slideOffset = 0; //背景切换偏移量
    private Image headImage = null; //头像图片
    private Image abilityImage = null; //能力图片
    private Image outImage = null; //出口图片
    private Image computerImage = null; //电脑图片
    private Image guitarImage = null; //吉他图片
    private Image bookImage = null; //书图片
    private Image bedImage = null; //床图片
    private Image calendarImage = null; //日历图片
    private Image phoneImage = null; //电话图片
    private Image ballImage = null; //棒球图片
    private Image doorImage = null; //门图片
    private Image statusImage = null; //状态图片
    private Image mirrorImage = null;//镜子图片
    private Image viewImage = null; //风景图片
    private Image abilityBgImage = null; //能力背景图片
    /**
     * Animation strips for study activities, indexed 0 to 4 by drawStudy and loaded on first use;
     * exposed to other classes through getStudyImages.
     */
    private Image[] studyImages = new Image[6]; //学习图片
    private int animFrame = 0; //动画帧数
    /**
     * 0 or 2 makes drawStudy show only the ability values; 1 also plays the study animation.
     * Written from outside through setAbilityAnim.
     */
    private int abilityAnim = 0; //能力界面状态
    /**
     * Created and started by drawStudy while roomBusy is set and this is null; only
     * clearAnimThread sets it back to null, which lets the next activity start a new one.
     */
    private RepaintThread animThread = null; //动画线程
    /**
     * Six stat changes, one per ability row, filled by rollStudy and read through getStatDeltas.
     */
    private int[] statDeltas; //属性变化量数组
    private boolean isGood; //属性变化奖励惩罚判定
    private int roll; //随机判定结果

    //state4
    private String[][] girlInfo = null; //姑娘信息二维数组
    /**
     * Picked by dateWeekday - 6, so weekday 6 gives the first entry and 7 the second.
     */
    private String[] weekdays; //约会可选星期
    /**
     * Call script fragments used by buildChatLines. Slots 1 and 4 are empty because that method
     * writes those two lines itself.
     */
    private String[] greetings; //打电话开场对白
    /**
     * Row 0 holds acceptances and row 1 refusals; buildChatLines picks one entry of the matching
     * row with randomRange(0, 3).
     */
    private String[][] answerLines; //姑娘答复
    private String[][] closingLines; //主角回应
    /**
     * Result of the affection roll in buildChatLines; read when the call dialog ends to decide
     * whether a date is booked and paid for.
     */
    private boolean accepted;
    private int girlIndex; //姑娘索引0-4
    /**
     * The script being shown, one string per line, normally "speaker|text". It is shared by the
     * opening, meeting stories, phone call, date and ending, and each entry point resets
     * lineIndex, textStart and textEnd with it.
     */
    private String[] dialogLines; //对话信息一维数组
    /**
     * Frame art per color index 0 to 2; index 2 loads the same image as 1. drawFrame cuts it into
     * a 3x3 grid of cells.
     */
    private Image[] frameCorners = new Image[3]; //画框素材图片
    /**
     * One cached panel per color, rebuilt by drawFrame whenever the requested size differs, and
     * cleared by releaseAssets and at the end of a meeting story.
     */
    private Image[] frameCache = new Image[3]; //画框缓存图片
    /**
     * Per-girl flags. Girl 0 starts unlocked and checkNewGirls unlocks the others. unlocked[1] and
     * unlocked[3] also gate the second and third jobs in the work menu.
     */
    private boolean[] unlocked = new boolean[]{true, false, false, false, false}; //解锁状态一维数组
    /**
     * Per-girl affection. buildChatLines uses it as the percent chance that an invitation is
     * accepted, and initScreen(107) picks an ending for the first girl at exactly 100.
     */
    private int[] affection = new int[]{40, 0, 0, 0, 0}; //好感度一维数组
    private int dialogNameX; //说话人名字坐标
    private int dialogNameY; //说话人名字坐标
    private String speakerName; //姓名
    private int dialogTextX; //对话文字横坐标
    private int dialogTextY; //对话文字纵坐标
    /**
     * Characters per dialog row; set to 11 on new game and load, and used as the paging step by
     * the dialog handlers.
     */
    private int dialogCharsPerLine; //对话每行文字数
    private int lineIndex; //当前对话行
    private boolean workOpen; //打工菜单打开
    /**
     * Each row is a job name and its description; row 3 closes the menu.
     */
    private String[][] workMenu = {{"餐厅服务", "增加金钱疲劳。"},
            {"网游代练", "增加金钱疲劳。"},
            {"酒吧吧员", "增加金钱疲劳。"},
            {"返回", "返回上一级菜单。"}};
    private int workIndex; //打工菜单索引
    private boolean showingDetail; //显示打工说明
    private int scrollLine; //打工说明首行
    private String[] workLines;

    //日历时间
    private int year;
    private int month;
    private int day;
    private int weekday;

    //约会时间
    private int appointYear;
    private int appointMonth;
    private int appointDay;
    private int appointWeekday;

    //游戏菜单日历坐标
    private int dateX; //日期坐标
    private int dateY; //日期坐标

    /**
     * Highlighted option 0 to 2 while a date's choice list is open.
     */
    private int choiceIndex; //选择索引
    private boolean choiceActive;
    private boolean girlSelected; //选中姑娘
    /**
     * Room cursor position on the previous frame; comparing it with menuIndex detects a step
     * across the 4/5 boundary between the two room halves.
     */
    private int prevMenuPos; //上一次菜单位置
    /**
     * Phone setup step: 0 picking a girl, 1 picking the day, 2 picking the place, 3 playing the
     * call.
     */
    private int dateStage; //约会设置步骤
    private int dateWeekday; //约会星期 6或7
    private int placeIndex; //地点索引
    /**
     * Girl image pose used during the date: place 1 gives 1, 2 gives 2, 3 and 5 give 4, and 4
     * gives 3.
     */
    private int placeCode; //地点图片编码
    private int dateGirlIndex; //约会的姑娘索引
    /**
     * Room cursor 0 to 10 from left to right; scene 30 maps it to roomIndex every frame.
     */
    private int menuIndex; //菜单索引
    private int cursorX; //光标坐标
    private int cursorY; //光标坐标
    /**
     * Selected item 0 to 10. It decides drawRoom's item art, the action run on confirm, the info
     * section shown, and through getRoomIndex the stat kind in rollStudy.
     */
    private int roomIndex; //房间物品索引
    /**
     * True while a study activity runs; scene 30 ignores every key until clearRoomBusy resets it.
     */
    private boolean roomBusy; //正在进行房间活动
    private boolean dating; //已有约会
    private boolean showMessage; //显示字符串
    /**
     * Set by hideNotify and cleared only by fire or 5 in run(), so after showNotify the pause
     * screen stays until the player presses one of them.
     */
    private boolean hidden; // 隐藏  当程序不在前台运行的时候不进行绘制处理
    private String message = ""; //信息字符串

    /**
     * Name and cost per place. Row 0 is home and rows 1 to 5 are offered, since the place menu
     * wraps at length - 4. The table length also sizes backgrounds, which is indexed by background
     * numbers 0 to 8.
     */
    private String[][] placeTable = new String[][]{{"自家", ""}, {"电影院", "50"}, {"KTV", "200"}, {"商场", "250"},
            {"海边", "150"}, {"游乐园", "400"}, {"", ""}, {"", ""}, {"", ""}}; //地点名和花费表
    /**
     * Background number used by the story, card, tile and slider scenes, loaded as
     * /image/bg/bg<n>.png on demand.
     */
    private int backgroundIndex; //要显示的背景编号
    /**
     * Index in backgrounds of the image currently held, freed before another background is loaded.
     * 0 and 8 are the two room halves; other values belong to scenes that load their own
     * background.
     */
    private int bgSlot; //背景图槽
    private Image[] backgrounds = null; //背景图片数组
    /**
     * Static screens draw only while this is true and clear it afterwards; input handlers set it
     * to ask for one more draw.
     */
    private boolean needRedraw = true;
    /**
     * Sub-scene inside screen 105: 30 room, 31 profiles, 32 phone setup, 33 date, 34 to 36 work
     * games, 37 story, 38 abilities, 122 room-half slide.
     */
    private int sceneId;
    /**
     * -1 while the opening story plays, otherwise the girl whose meeting story plays in scene 37.
     */
    private int storyIndex; //认识剧情姑娘索引
    private boolean confirmingExit;
    private boolean gameMenuOpen = false;
    private int gameMenuIndex = 0;
    private Image girlImage = null; //姑娘图片

    // state5
    private int[][] slotPos; //格子位置表
    /**
     * A strip of the digits 0 to 9 of equal width, drawn by drawNumber. It is loaded once in the
     * static block and, like the digits scratch array, shared by every instance.
     */
    private static Image digitImage;
    private static int[] digits;
    private static int digitWidth;
    private static int digitHeight;
    /**
     * Eight rows of x, y, card id 0 to 7, and a mark that scoring sets to 101 when the player's
     * pick at that position is right.
     */
    private int[][] cards; //牌信息数组
    /**
     * Raised every 10 ticks up to 9. Cards 0 to revealedCount - 1 are drawn, and 9 means all eight
     * have been shown and input opens.
     */
    private int revealedCount; //显示的第几张卡
    /**
     * Eight answer slots: 0 to 3 form a left column at x 95 and 4 to 7 a right column at x 145.
     */
    private int[][] cardSlots;//牌槽位置
    /**
     * cardChoice[n] is the slot picked n-th, or -1 while not yet picked.
     */
    private int[] cardChoice; //选中编号
    private int cursor; //选中牌索引
    /**
     * Counts frames a result is shown before a work game pays out; each game waits 20 frames.
     */
    private int frameTimer; //结算等待计数
    private int selectedCount; //选中数量
    private boolean orderPending; //等待确认牌序
    private boolean showResult; //显示结果
    /**
     * Successes in the current job: correct cards, matched pairs or slider hits. The payout
     * multiplies it and the fatigue rise shrinks with it.
     */
    private int bonusCount;//成功次数

    //state6
    private int delay;
    /**
     * In the tile game, the lane in use, 2 down to 0, and -1 once all are spent. In the slider
     * game, the round number 1 to 3.
     */
    private int currentLane;

    //state7
    private int[][][] tiles;
    private int cursorRow;
    private int cursorCol;
    /**
     * Row and column of the first and second tile picked in a turn.
     */
    private int[][] picked;	  //选取坐标数组
    private int pickCount;//选取计数
    /**
     * Three lane rows of x, y and a counter: 0 unused, 1 to 10 counting after a mismatch, -1
     * spent.
     */
    private int[][] lanes;
    private boolean intro;
    /**
     * True when the tile game accepts a pick; cleared while tiles turn and when the game ends.
     */
    private boolean awaitingInput;
    private boolean mismatch;
    private boolean gameWon;

    //state8
    private int targetX; //目标物横坐标
    private int targetType; //目标物种类
    private int sliderX; //滑块X坐标
    private int sliderTarget; //滑块停止坐标
    private int sliderFrame; //滑块动画帧
    /**
     * Bar length 0 to 27 that rises and falls by one per frame until the player stops it.
     */
    private int gauge; //进度条长度
    /**
     * Step of the slider per frame once stopped. It starts at -1, not 0, so the first stopped
     * frame computes a real step instead of treating the slider as arrived.
     */
    private int speed; //滑块行动速度
    private boolean gaugeRising; //进度条增长中
    private boolean stopped; //已经按下确定

    private Image dateImage;
    private Image weekImg;
    private Image triangleImage;

    static {
        digitImage = null;
        digits = new int[10];
        try {
            // The cut width is one tenth of the strip, so the image must hold ten equal digits 0
            // to 9 from left to right. If loading fails, digitImage stays null and drawNumber
            // prints a notice and returns.
            digitImage = Image.createImage("/num.png");
            digitWidth = digitImage.getWidth() / 10;
            digitHeight = digitImage.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //初始化
    public GameCanvas() {
        weekdays = new String[]{"星期六", "星期日"};
        greetings = new String[]{"|嘟！嘟！！嘟！！！", "", "|是我啊。", "|原来是你，找我有什么事吗？", ""};
        answerLines = new String[][]{{"|早就想出去玩了，家里闷死了。",
                "|看在你那么诚心的份上，我就勉为其难的去一次吧。呵呵",
                "|好吧，其实我也一直想去那里呢。",
                "|好啊，一起去吧。"},
                {"|就凭你也想跟我约会？哼！",
                "|没劲，跟你有什么好玩的，不去。",
                "|嗯……明天好像没有时间哦，下次吧。",
                "|不好意思阿，周末的话似乎有别的安排，改天吧。"}};
        closingLines = new String[][]{{"|哦，太好了，真开心，周末见。",
                "|耶！真是期待周末的约会啊。",
                "|那太好了，那么到时候见咯，不见不散。",
                "|嗯，一定又是快乐的一天哦。"},
                {"|唉！看样子我好像很不受欢迎耶。",
                "|不是吧，偶尔去也去散散心啦，唉。",
                "|好吧，那就下次吧，打搅你了。",
                "|原来如此，那不打搅了，改天再约你吧，拜拜。"}};
        // The constructor fills slot 0 first; releaseAssets clears slots from 1 upward, so this
        // frame art stays for the whole run.
        if (spriteImages == null) {
            spriteImages = new Image[20];
        }
        spriteImages[0] = loadImage("/image/ui/kuang.png");
        setFullScreenMode(true); //设置全屏模式
        random = new Random(); //随机数对象
        spriteTable = new SpriteTable(); //素材表

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);//字体设置
        // Runs title step 0 now, loading the title images; currentGraphics is still null, so
        // drawLoading returns without drawing. loadStep is then 1, and screen 104 with loadTarget
        // 101 lets paint finish steps 1 to 9 before the title appears.
        initScreen(101);
        screen = 104;
        loadTarget = 101;
        try {
            // frameCorners[2] uses the same image as [1]; drawFrame still gives index 2 its own
            // border color and its own cache slot.
            frameCorners[0] = Image.createImage("/blue.png");
            frameCorners[1] = Image.createImage("/red.png");
            frameCorners[2] = Image.createImage("/red.png");
            dateImage = Image.createImage("/day.png");
            triangleImage = Image.createImage("/sanjiao.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 更新
	public void run() {
        // Each pass handles the input stored in lastKey for the current screen, repaints, waits
        // for paint through serviceRepaints, then sleeps so the pass lasts at least 100 ms.
        while (true) {
            try {
                // paused is set by hideNotify and cleared by showNotify; while it is set nothing
                // is handled or drawn.
                if (paused) {
                    Thread.sleep(40);
                } else {
                    frameStart = System.currentTimeMillis();  //获取该时间
                    // After resuming, the game stays hidden until fire or 5 is pressed; paint
                    // shows pauseText meanwhile and sound resumes only on that key.
                    if (hidden) {
                        if (lastKey == -50 || lastKey == KEY_NUM5) {
                            hidden = false;
                            SoundManager.resume();
                            lastKey = 0;
                        }
                    }else{
                        switch (screen) {
                        case 101: //开始界面
                            handleTitleMenu();
                            break;
                        case 102://关于界面
                            // -70 is the back key code produced by keyPressed; each screen returns
                            // to its parent with it and frees what it loaded.
                            if (lastKey == -70) {
                                releaseAssets(102);
                                tick = 0;
                                screen = 101;
                                needRedraw = true;
                                lastKey = 0;
                            }
                            break;
                        case 103:
                            // Left and right page the help text, clamped to 1..pageCount;
                            // needRedraw is set even at the ends so the page is drawn again.
                            if (lastKey == -30 || lastKey == KEY_NUM4) { //上
                                if (page > 1)
                                    page--;
                                needRedraw = true;
                                lastKey = 0;
                            }

                            if (lastKey == -40 || lastKey == KEY_NUM6) { //下
                                if (page < pageCount)
                                    page++;
                                needRedraw = true;
                                lastKey = 0;
                            }
                            
                            if(lastKey == -70){ //右软
                            	releaseAssets(103);
                                tick = 0;
                                // backScreen is 101 when help was opened from the title and 105
                                // when opened from the game menu, so the game resumes where it
                                // was.
                                screen = backScreen;
                                needRedraw = true;
                                lastKey = 0;
                            }
                            break;
                        case 105://主界面
                            // The game menu and then the message box take priority over the
                            // current scene; any key only closes the message.
                            if (gameMenuOpen) {
                                handleGameMenu();
                            } else if (showMessage) {
                                if (lastKey != 0) {
                                    showMessage = false;
                                    needRedraw = true;
                                    lastKey = 0;
                                }
                            } else {
                                switch (sceneId) {
                                case 30: //游戏主菜单
                                	// Input is ignored while a study activity runs; clearRoomBusy
                                	// ends it from outside.
                                	if(roomBusy)
                                		break;
                                    if (workOpen) {
                                        if (lastKey == -10 || lastKey == KEY_NUM2) {
                                            if (showingDetail) {
                                                // Scrolls the job text one line at a time, kept
                                                // within 0 .. workLines.length - 1.
                                                if (scrollLine > 0) {
                                                    scrollLine--;
                                                    if (scrollLine <= 0)
                                                        scrollLine = 0;
                                                }
                                                lastKey = 0;
                                            } else {
                                                if (workIndex > 0)
                                                    workIndex--;
                                                lastKey = 0;
                                            }
                                            
                                            needRedraw = true;
                                        }

                                        if (lastKey == -20 || lastKey == KEY_NUM8) {
                                            if (showingDetail) {
                                                if (scrollLine < workLines.length - 1)
                                                    scrollLine++;
                                                lastKey = 0;
                                            } else {
                                                if (workIndex < 3)
                                                    workIndex++;
                                                lastKey = 0;
                                            }
                                            
                                            needRedraw = true;
                                        }

                                        // Fire or the left soft key either starts the chosen job's
                                        // mini-game from its text page, or opens the text page
                                        // from the menu.
                                        if (lastKey == -50 || lastKey == -60) {
                                        	 System.out.println(111);
                                        	 // Target -1 matches no case in releaseAssets, so only
                                        	 // the frame caches are dropped here.
                                        	 releaseAssets(-1);
                                            if (showingDetail) {
                                            	// Frees shared slots 6, 7, 8, 10 and 11 before the
                                            	// job's sheets are loaded into slots 12 and up.
                                            	spriteImages[6] = null;
                                            	spriteImages[7] = null;
                                            	spriteImages[8] = null;
                                            	spriteImages[10] = null;
                                            	spriteImages[11] = null;
                                                switch (workIndex) {
                                                case 0: {
                                                	workLines = null;
                        							//加载图片
                        							spriteImages[12] = loadImage("/image/work/work1-1.png");
                        							spriteImages[13] = loadImage("/image/work/work1-2.png");
                        							spriteImages[14] = loadImage("/image/work/work1-3.png");
                        							slotPos = new int[4][2];
                        							cards = new int[8][4];
                        							cardSlots = new int[8][2];
                        							cardChoice = new int[8];
                        							
                        							// Each pile position holds two cards: cards 0 and 1
                        							// at (80, 129), 2 and 3 at (80, 176), 4 and 5 at
                        							// (160, 129), 6 and 7 at (160, 176), matching
                        							// slotPos.
                        							cards[0][0] = cards[1][0] = slotPos[0][0] = 80;
                        							cards[0][1] = cards[1][1] = slotPos[0][1] = 129;
                        							cards[2][0] = cards[3][0] = slotPos[1][0] = 80;
                        							cards[2][1] = cards[3][1] = slotPos[1][1] = 176;
                        							cards[4][0] = cards[5][0] = slotPos[2][0] = 160;
                        							cards[4][1] = cards[5][1] = slotPos[2][1] = 129;
                        							cards[6][0] = cards[7][0] = slotPos[3][0] = 160;
                        							cards[6][1] = cards[7][1] = slotPos[3][1] = 176;

                        							// Ids start equal to the card index; the shuffle
                        							// below moves position and id together, so the
                        							// reveal order differs from the id order.
                        							cards[0][2] = 0;
                        							cards[1][2] = 1;
                        							cards[2][2] = 2;
                        							cards[3][2] = 3;
                        							cards[4][2] = 4;
                        							cards[5][2] = 5;
                        							cards[6][2] = 6;
                        							cards[7][2] = 7;
                        							
                        							// Swaps each card with the card at a random index 0
                        							// to 7, carrying x, y and id; column 3, the result
                        							// mark, stays 0.
                        							int[] tmp = new int[3];
                        							for (int i = 0; i < cards.length; i++) {
                        								int j = randomRange(0, 7);
                        								
                        								tmp[0] = cards[i][0];
                        								tmp[1] = cards[i][1];
                        								tmp[2] = cards[i][2];
                        								cards[i][0] = cards[j][0];
                        								cards[i][1] = cards[j][1];
                        								cards[i][2] = cards[j][2];
                        								cards[j][0] = tmp[0];
                        								cards[j][1] = tmp[1];
                        								cards[j][2] = tmp[2];
                        							}
                        							// Slots 0 to 3 run down x 95 and 4 to 7 down x 145,
                        							// 23 pixels apart from y 105; slot 2, for example,
                        							// lands at 55 + 46 + 50 = 151.
                        							for (int i = 0; i < cardSlots.length; i++) {
                        								if (i <= 3) {
                        									cardSlots[i][0] = 95;
                        									cardSlots[i][1] = 55+(i*23)+50;
                        								} else {
                        									cardSlots[i][0] = 145;
                        									cardSlots[i][1] = 55+((i-4)*23)+50;
                        								}
                        							}
                        							for (int i = 0; i < cardChoice.length; i++) {
                        								cardChoice[i] = -1;
                        							}
                        							cursor = 0;
                        							revealedCount = 0;
                        							// tick starts at 1 so the first card appears when
                        							// tick reaches 10, not on the first frame of the
                        							// job.
                        							tick = 1;
                        							selectedCount = 0;
                        							orderPending = false;
                        							showResult = false;
                        							frameTimer = 0;
                        							bonusCount = 0;
                        							
                        							// Background 7 is drawn by drawCardGame; sceneId 34
                        							// routes input to handleCardInput.
                        							backgroundIndex = 7;
                        							sceneId = 34;	
                        							if (SoundManager.isMusicOn()) {
                        								SoundManager.play(3, -1, this);
                        							}
                                                	break;
                                                }
                                                case 1: {
                                                	workLines = null;
                                            		//加载图片
                        							spriteImages[12] = loadImage("/image/work/work1-1.png");
                        							spriteImages[15] = loadImage("/image/work/work2-1.png");
                        							
                        							// Pair ids cycle 0 to 9: each even column and the
                        							// column after it share an id, giving 20 pairs over
                        							// the 5 x 8 grid, so each id lands on two pairs. Row
                        							// 0 gets ids 0 to 3, row 1 gets 4 to 7, row 2 gets
                        							// 8, 9, 0, 1.
                        							int pairId = 0;
                        							tiles = new int[5][8][4];
                        							picked = new int[2][2];
                        							lanes = new int[3][3];

                        							for (int row = 0; row < 5; row++) {
                        								for (int col = 0; col < 8; col++) {
                        									tiles[row][col][0] = 50 + col * 20;
                        									tiles[row][col][1] = 100 + row * 20;
                        									tiles[row][col][2] = 0;
                        									if (col % 2 == 0) {
                        										tiles[row][col + 1][3] = pairId;
                        										tiles[row][col][3] = pairId;
                        										if (pairId < 9) {
                        											pairId++;
                        										} else {
                        											pairId = 0;
                        										}
                        									}
                        								}
                        							}
                        							// Swaps each tile's pair id with a random tile's.
                        							// Ids only move, so each still occurs four times and
                        							// any two tiles with equal ids count as a match; x,
                        							// y and state stay with the grid cell.
                        							for (int row = 0; row < 5; row++) {
                        								for (int col = 0; col < 8; col++) {
                        									int swapRow = randomRange(0, 4);
                        									int swapCol = randomRange(0, 7);
                        									int tmp = tiles[row][col][3];
                        									tiles[row][col][3] = tiles[swapRow][swapCol][3];
                        									tiles[swapRow][swapCol][3] = tmp;
                        								}
                        							}

                        							// Three lanes at x 100, 120 and 140 with counters at
                        							// 0; currentLane starts at the last lane and steps
                        							// down each time one is spent.
                        							lanes[0][0] = 100;
                        							lanes[1][0] = 120;
                        							lanes[2][0] = 140;
                        							lanes[0][1] = lanes[1][1] = lanes[2][1] = 285;
                        							lanes[0][2] = lanes[1][2] = lanes[2][2] = 0;

                        							cursorRow = 0;
                        							cursorCol = 0;
                        							// intro makes drawTileGame show every tile face up
                        							// for 80 frames before input opens.
                        							intro = true;
                        							awaitingInput = false;
                        							currentLane = 2;
                        							pickCount = 0;
                        							delay = 0;
                        							mismatch = false;
                        							gameWon = false;
                        							bonusCount = 0;
                        							frameTimer = 0;
                        							backgroundIndex = 0;
                        							sceneId = 35;
                        							if (SoundManager.isMusicOn()) {
                        								SoundManager.play(3, -1, this);
                        							}
                                                	break;
                                                }
                                                case 2:
                                                	workLines = null;
                                            		spriteImages[16] = loadImage("/image/work/work3-1.png");
                        							spriteImages[17] = loadImage("/image/work/work3-2.png");
                        							spriteImages[18] = loadImage("/image/work/work3-3.png");
                        							spriteImages[19] = loadImage("/image/work/work3-4.png");
                        							// Target at a random x 50 to 200 with a random type
                        							// 0 to 3; the slider starts at x 27 and the game at
                        							// round 1 of 3.
                        							targetX = randomRange(50, 200);
                        							targetType = randomRange(0, 3);
                        							sliderX = 27;
                        							sliderTarget = 0;
                        							sliderFrame = 0;
                        							gauge = 0;
                        							speed = -1;
                        							gaugeRising = true;
                        							stopped = false;
                        							currentLane = 1;
                        							frameTimer = 0;
                        							bonusCount = 0;
                        							backgroundIndex = 6;
                        							sceneId = 36;
                        							if (SoundManager.isMusicOn()) {
                        								SoundManager.play(3, -1, this);
                        							}
                                                	break;
                                                }
                                            } else {
                                                switch (workIndex) {
                                                case 0:
                                                	// Opens the job's text at its first line; jobs 1 and
                                                	// 2 first need girl 1 and girl 3 unlocked
                                                	// respectively, otherwise only a message shows.
                                                	showingDetail = true;
                                                	scrollLine = 0;
                                                	workLines = readLines("/txt/work1.txt");
                                                    break;
                                                case 1:
                                                	if (!unlocked[1]) {
                                                        message = "打工项目未开启";
                                                        showMessage = true;
                                                    } else {
                                                        showingDetail = true;
                                                        scrollLine = 0;
                                                        workLines = readLines("/txt/work2.txt");
                                                    }
                                                	break;
                                                case 2:
                                                	if(!unlocked[3]) {
                                                        message = "打工项目未开启";
                                                        showMessage = true;
                                                    }else{
                                                    	showingDetail = true;
                                                    	scrollLine = 0;
                                                    	workLines = readLines("/txt/work3.txt");
                                                    }
                                                    break;
                                                case 3:
                                                    workOpen = false;
                                                    break;
                                                }
                                            }
                                            
                                            needRedraw = true;
                                            lastKey = 0;
                                        }

                                        // Back leaves the text page first and the menu on the next
                                        // press; the job text is dropped when its page closes.
                                        if (lastKey == -70) {
                                            if (showingDetail) {
                                            	workLines = null;
                                                showingDetail = false;
                                            } else {
                                                workOpen = false;
                                            }
                                            
                                            needRedraw = true;
                                            lastKey = 0;
                                        }
                                    } else {
                                    	if (roomBusy)
                                    		break;
                                        // Counts frames for the item blink; reset to 0 on each
                                        // move so the new item shows at once.
                                        iconFrame++;
                                        // Converts the left-to-right cursor 0 to 10 into the item
                                        // id used by drawRoom, the action switch below, the info
                                        // section and rollStudy. Example: cursor 5 becomes item 9,
                                        // the calendar, and cursor 6 becomes item 0, the book.
                                        switch (menuIndex) {
                                        case 0:
                                            roomIndex = 10;
                                            break;
                                        case 1:
                                            roomIndex = 3;
                                            break;
                                        case 2:
                                            roomIndex = 6;
                                            break;
                                        case 3:
                                            roomIndex = 7;
                                            break;
                                        case 4:
                                            roomIndex = 8;
                                            break;
                                        case 5:
                                            roomIndex = 9;
                                            break;
                                        case 6:
                                            roomIndex = 0;
                                            break;
                                        case 7:
                                            roomIndex = 4;
                                            break;
                                        case 8:
                                            roomIndex = 5;
                                            break;
                                        case 9:
                                            roomIndex = 2;
                                            break;
                                        case 10:
                                        	roomIndex = 1;
                                        	break;
                                        }

                                        // Parsed as (5 coming from below) or (4 coming from
                                        // above): stepping across the 4/5 boundary starts the room
                                        // slide in scene 122. The check uses the previous frame's
                                        // position, so the slide begins on the frame after the
                                        // move, and prevMenuPos is updated first so it does not
                                        // start again when scene 30 resumes.
                                        if (menuIndex == 5 && prevMenuPos < menuIndex
                                                || (menuIndex == 4 && prevMenuPos > menuIndex)) {
                                            sceneId = 122; //切换房间半边
                                            prevMenuPos = menuIndex;
                                        } else {
                                            prevMenuPos = menuIndex;
                                            if (lastKey == -30 || lastKey == KEY_NUM4) {
                                                // Clamped to 0..10; iconFrame is reset only when the
                                                // cursor actually moved.
                                                menuIndex--;
                                                if (menuIndex < 0) {
                                                    menuIndex = 0;
                                                } else {
                                                    iconFrame = 0;
                                                }
                                                
                                                lastKey = 0;
                                            }
                                            
                                            if (lastKey == -40 || lastKey == KEY_NUM6) {
                                                menuIndex++;
                                                if (menuIndex > 10) {
                                                    menuIndex = 10;
                                                } else {
                                                    iconFrame = 0;
                                                }
                                                
                                                lastKey = 0;
                                            }
                                            
                                            if (lastKey == -50 || lastKey == KEY_NUM5) {
                                                iconFrame = 0;
                                                // Items 0 to 5 are study activities; setting
                                                // roomBusy hands drawing to drawStudy, which starts
                                                // the animation thread, and locks scene 30's input.
                                                switch (roomIndex) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5: //学习类活动
                                                    roomBusy = true;
                                                    break;
                                                case 6: //打电话约人
                                                    // Calls are refused on weekdays 6 and 7, the days a
                                                    // date can be set for, and while a date is already
                                                    // booked.
                                                    if (weekday == 6 || weekday == 7) {
                                                        message = "今天不能约人";
                                                        showMessage = true;
                                                    } else {
                                                        if (!dating) {
                                                            girlIndex = 0;
                                                            page = 1;
                                                            pageCount = 5;
                                                            girlSelected = false;
                                                            dateStage = 0;
                                                            dateWeekday = 6;
                                                            placeIndex = 1;
                                                            // girlInfo is loaded for the phone scene only and
                                                            // dropped again by releaseAssets(32).
                                                            girlInfo = TextUtil.split(TextUtil.readText("/girlInfo.txt"),
                                                                    '/', '|');
                                                            sceneId = 32;
                                                            loadGirlImage(girlIndex, 1);
                                                        } else {
                                                            message = "这周已经有约了";
                                                            showMessage = true;
                                                        }
                                                    }
                                                    break;
                                                case 7: //状态
                                                	sceneId = 38;
                                                    break;
                                                case 8: //出门打工
                                                    workIndex = 0;
                                                    workOpen = true;
                                                    showingDetail = false;
                                                    break;
                                                case 9: //约会
                                                    if (!dating) {
                                                        message = "没有约会";
                                                        showMessage = true;
                                                    } else {
                                                        // The date runs only on the exact booked day;
                                                        // advanceDate cancels it once the calendar moves
                                                        // past that day.
                                                        if (year == appointYear && month == appointMonth
                                                                && day == appointDay
                                                                && weekday == appointWeekday) {
                                                        	// Frees shared slots 6 to 11 before the date scene
                                                        	// loads its girl image and background.
                                                        	spriteImages[6] = null;
	                                                    	spriteImages[7] = null;
	                                                    	spriteImages[8] = null;
	                                                    	spriteImages[9] = null;
	                                                    	spriteImages[10] = null;
	                                                    	spriteImages[11] = null;
	                                                    	
                                                        	loadGirlImage(dateGirlIndex, placeCode);
                                                            // The script name combines place and girl; place 2
                                                            // with girl 1, for example, reads /txt/talk2-1.txt.
                                                            dialogLines = readLines("/txt/talk" + placeIndex + "-" + dateGirlIndex + ".txt");
                                                            lineIndex = 0;
                                                            textEnd = 0;
                                                            textStart = 0;
                                                            choiceIndex = 0;
                                                            sceneId = 33;
                                                        } else {
                                                            message = "没到约好的时间";
                                                            showMessage = true;
                                                        }
                                                    }
                                                    break;
                                                case 10://查看姑娘资料
                                                	girlInfo = TextUtil.split(TextUtil.readText("/girlInfo.txt"),
                                                            '/', '|');
                                                	girlIndex = 0;
                                                	page = 1;
                                                	pageCount = 5;
                                                    sceneId = 31;
                                                    break;
                                                }
                                                lastKey = 0;
                                            }

                                            if (lastKey == -60) {
                                                if (!showMessage) {
                                                    gameMenuIndex = 0;
                                                    gameMenuOpen = true;
                                                }
                                                lastKey = 0;
                                            }
                                        }
                                    }

                                    break;
                                case 31:
                                    // girlIndex and page move together, so page stays girlIndex +
                                    // 1 with pageCount 5.
                                    if (lastKey == -30 || lastKey == KEY_NUM4) {
                                    	if (girlIndex > 0) {
                                    		girlIndex--;
                                    	}
                                    	if (page > 1) {
                                        	page--;
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }
                                    if (lastKey == -40 || lastKey == KEY_NUM6) {
                                    	if (girlIndex < 4) {
                                    		girlIndex++;
                                    	}
                                    	if (page < pageCount) {
                                        	page++;
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }
                                    if (lastKey == -70) {
                                    	releaseAssets(31);
                                        sceneId = 30;
                                        needRedraw = true;
                                        lastKey = 0;
                                    }
                                    break;
                                case 32: //约会设置
                                	// Stage 0 picks a girl with left/right. Stage 1 picks Saturday
                                	// or Sunday (dateWeekday 6/7, 18 px apart). Stage 2 picks a
                                	// place. Stage 3 plays the call.
                                	if (lastKey == -10 || lastKey == KEY_NUM2) {
                                        if (girlSelected) {
                                            if (dateStage == 1) {
                                                if (dateWeekday == 7) {
                                                    cursorY -= 18;
                                                	dateWeekday = 6;
                                                }
                                            } else if (dateStage == 2) {
                                                // Places wrap within 1..placeTable.length - 4, that
                                                // is 1 to 5; up from 1 goes to 5 and down from 5
                                                // goes to 1.
                                                placeIndex--;
                                                if (placeIndex < 1) {
                                                    placeIndex = placeTable.length - 4;
                                                }
                                            }
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }

                                    if (lastKey == -20 || lastKey == KEY_NUM8) {
                                        if (girlSelected) {
                                            if (dateStage == 1) {
                                                if (dateWeekday == 6) {
                                                    cursorY += 18;
                                                	dateWeekday = 7;
                                                }
                                            } else if (dateStage == 2) {
                                                placeIndex++;
                                                if (placeIndex > placeTable.length - 4) {
                                                    placeIndex = 1;
                                                }
                                            }
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }
                                    
                                    if (lastKey == -30 || lastKey == KEY_NUM4) {
                                        if (!girlSelected) {
                                            if (girlIndex > 0) {
                                                girlIndex--;
                                                loadGirlImage(girlIndex, 1);
                                            }
                                            
                                            if (page > 1)
                                                page--;
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }

                                    if (lastKey == -40 || lastKey == KEY_NUM6) {
                                        if (!girlSelected) {
                                            if (girlIndex < 4) {
                                                girlIndex++;
                                                loadGirlImage(girlIndex, 1);
                                            }
                                            
                                            if (page < pageCount)
                                                page++;
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }

                                    if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
                                        if (!girlSelected) {
                                            // A locked girl cannot be chosen; the key is consumed
                                            // with no change.
                                            if (unlocked[girlIndex]) {
                                                girlSelected = true;
                                                dateStage = 1;
                                                dateWeekday = 6;
                                                placeIndex = 1;
                                                
                                                // Cursor position of the day list; stage 2 moves it
                                                // to the place list, where the cursor row adds 22
                                                // pixels per place.
                                                cursorX = 90;
                                                cursorY = 162;
                                            }
                                        } else if (dateStage == 1) {
                                            dateStage = 2;
                                            
                                            cursorX = 34;
                                            cursorY = 55;
                                        }
                                        else if (dateStage == 2) {
                                        	if ((placeIndex == 13 && month != 7 && month != 8 && month !=9)
                                        			|| (placeIndex == 14 && month != 12 && month != 1 && month != 2)) {
                                        		message = "地点未开放";
                                                showMessage = true;
                                        	} else if (Integer.parseInt(placeTable[placeIndex][1]) > money) {
                                                message = "资金不够";
                                                showMessage = true;
                                            } else {
                                                // Stage 3 builds the whole call script now,
                                                // including the random yes or no, so accepted is
                                                // fixed before the first line is shown.
                                                dateStage = 3;
                                                dateGirlIndex = girlIndex;
                                                switch (placeIndex) {
                                                case 1:
                                                    placeCode = 1;
                                                    break;
                                                case 2:
                                                    placeCode = 2;
                                                    break;
                                                case 3:
                                                case 5:
                                                    placeCode = 4;
                                                    break;
                                                case 4:
                                                    placeCode = 3;
                                                    break;
                                                }
                                                dialogLines = buildChatLines(girlIndex);
                                                lineIndex = 0;
                                                textEnd = 0;
                                                textStart = 0;
                                            }
                                        }
                                        // 通话对白
                                        else if (dateStage == 3) {
                                            // On the last line, confirm ends the call whether or
                                            // not all of its text has been shown.
                                            if (lineIndex < dialogLines.length - 1) {
                                                if (textEnd == dialogLines[lineIndex].length()) {
                                                    lineIndex++;
                                                    textEnd = 0;
                                                    textStart = 0;
                                                } else {
                                                    // The next page starts after the second visible row.
                                                    // The second row ended at textEnd + dialogCharsPerLine, so the
                                                    // new first row starts there.
                                                    textStart = textEnd + dialogCharsPerLine;
                                                    textEnd = textStart + dialogCharsPerLine;
                                                }
                                            } else {
                                                dialogLines = null;
                                                girlSelected = false;
                                                if (accepted) {
                                                    dating = true;
                                                    // 计算约好的星期六或星期日的日期
                                                    int offset = dateWeekday - weekday;
                                                    if (offset > 0) {
                                                        int newDay = day + offset;
                                                        int newMonth = month;
                                                        int newYear = year;
                                                        if (newMonth == 1 || newMonth == 3 || newMonth == 5 || newMonth == 7
                                                                || newMonth == 8 || newMonth == 10 || newMonth == 12) {
                                                            if (newDay > 31) {
                                                                newDay %= 31;
                                                                newMonth++;
                                                            }
                                                        } else if (newMonth == 4 || newMonth == 6 || newMonth == 9
                                                                || newMonth == 11) {
                                                            if (newDay > 30) {
                                                                newDay %= 30;
                                                                newMonth++;
                                                            }
                                                        } else if (newMonth == 2 && newDay > 28) {
                                                            newDay %= 28;
                                                            newMonth++;
                                                        }
                                                        if (newMonth > 12) {
                                                            newMonth = 1;
                                                            newYear++;
                                                        }
                                                        appointYear = newYear;
                                                        appointMonth = newMonth;
                                                        appointDay = newDay;
                                                        appointWeekday = dateWeekday;
                                                    }
                                                    // The date's cost is paid when it is booked, not
                                                    // when it takes place.
                                                    money -= Integer.parseInt(placeTable[placeIndex][1]);
                                                }
                                                // A call uses up the day. advanceDate also checks
                                                // for a missed date, which the booked date cannot
                                                // trigger because it lies at least one day ahead.
                                                advanceDate();
                                                sceneId = 30;
                                                releaseAssets(32);
                                            }
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }

                                    if (lastKey == -70) {
                                        if (!girlSelected) {
                                            sceneId = 30;
                                            releaseAssets(32);
                                        } else if (dateStage == 1) {
                                            girlSelected = false;
                                            dateWeekday = 6;
                                            placeIndex = 1;
                                            dateStage = 0;
                                        } else if (dateStage == 2) {
                                            dateWeekday = 6;
                                            placeIndex = 1;
                                            dateStage = 1;
                                            cursorX = 90;
                                            cursorY = 162;
                                        }
                                        needRedraw = true;
                                        lastKey = 0;
                                    }
                                    break;
                                case 33: //约会对话
                                	// Up and down move among the three options only while a choice
                                	// list is open; otherwise the key is just consumed.
                                	if (lastKey == -10 || lastKey == KEY_NUM2) {
                                        if (choiceActive) {
                                            if (choiceIndex > 0) {
                                                choiceIndex--;
                                            }
                                        }
                                        lastKey = 0;
                                    }
                                	
                                	if (lastKey == -20 || lastKey == KEY_NUM8) {
                                        if (choiceActive) {
                                            if (choiceIndex < 2) {
                                                choiceIndex++;
                                            }
                                        }
                                        lastKey = 0;
                                    }
                                	
                                	if (lastKey == -60 || lastKey == -50 || lastKey == KEY_NUM5) {
                                		if (choiceActive) {
                                			// The three options sit on lines lineIndex to
                                			// lineIndex + 2, so the pick jumps to the chosen line.
                                			// Affection changes by +3, 0 or -3 and is capped at
                                			// 100 above but not below.
                                			lineIndex = lineIndex + choiceIndex;
                                			switch (choiceIndex) {
    										case 0:
    											affection[dateGirlIndex] = affection[dateGirlIndex] + 3;
    											break;
    										case 1:
    											break;
    										case 2:
    											affection[dateGirlIndex] = affection[dateGirlIndex] - 3;
    											break;
    										}
    										
		    								if (affection[dateGirlIndex] > 100) {
		    									affection[dateGirlIndex] = 100;
		    								}
		    								choiceIndex = 0;
		    								choiceActive = false;
                                		} else {
	                                		if (textEnd == dialogLines[lineIndex].length()) {
	                                    		if (lineIndex >= 1 && lineIndex <= 3 ) {
		    									lineIndex = 4;
		    									textEnd = 0;
		    									textStart = 0;
		    								} else if (lineIndex >= 5 && lineIndex <= 7) {
		    									// 约会结束
		    									dialogLines = null;
		    									girlImage = null;
		    									dateWeekday = 6;
		    	                                placeIndex = 1;
		    									dating = false;
		    									advanceDate();
		    									backgroundIndex = 0;
		    									// Frees the place background and returns to room
		    									// half 8, whose image drawRoom reloads because that
		    									// slot is now null.
		    									backgrounds[bgSlot] = null;
		    									bgSlot = 8;
		    									backgrounds[bgSlot] = null;
		    									sceneId = 30;
		    								} else {
		    									lineIndex = lineIndex+1;
		    									textEnd = 0;
		    									textStart = 0;
		    									if (lineIndex == 1 || lineIndex == 5) {
		    										choiceActive = true;
		    									}
		    								}
	                                		} else {
	    	                            		textStart = textEnd + dialogCharsPerLine;
	    	                            		textEnd = textStart + dialogCharsPerLine;
	                                		}
                                		}
                                		lastKey = 0;
                                	}
                                	
                                    // Back is consumed with no effect, so a date cannot be left
                                    // midway.
                                    if (lastKey == -70) {
                                        lastKey = 0;
                                    }
                                    break;
                                case 34: //排序打工
                                	handleCardInput();
                                    break;
                                case 35: //翻牌打工
                    				// Moves the cursor over the 5 x 8 grid, clamped at the edges.
                    				// Only face-down tiles (state 0) can be picked, and a pick
                    				// hands control to drawTileGame until its turn animation
                    				// finishes.
                    				if (awaitingInput) {
                    					if (lastKey == -10 || lastKey == KEY_NUM2) {
                    						if (cursorRow > 0) {
                    							cursorRow--;
                    						}
                    						lastKey = 0;
                    					}
                    					if (lastKey == -20 || lastKey == KEY_NUM8) {
                    						if (cursorRow < 4) {
                    							cursorRow++;
                    						}
                    						lastKey = 0;
                    					}
                    					if (lastKey == -30 || lastKey == KEY_NUM4) {
                    						if (cursorCol > 0) {
                    							cursorCol--;
                    						}
                    						lastKey = 0;
                    					}
                    					if (lastKey == -40 || lastKey == KEY_NUM6) {
                    						if (cursorCol < 7) {
                    							cursorCol++;
                    						}
                    						lastKey = 0;
                    					}
                    					if (lastKey == -50 || lastKey == KEY_NUM5) {
                    						if (tiles[cursorRow][cursorCol][2] == 0) {
                    							picked[pickCount][0] = cursorRow;
                    							picked[pickCount][1] = cursorCol;
                    							pickCount++;
                    							awaitingInput = false;
                    						}
                    						lastKey = 0;
                    					}
                    				}
                                	
                                	break;
                                case 36: //推进条打工
                                	if (lastKey == -50 || lastKey == KEY_NUM5) {
                    					if (!stopped) {
                    						// The slider will travel 7 pixels per unit of bar: a
                    						// full bar of 27 sends it 189 pixels past its
                    						// position, an empty bar leaves it where it is.
                    						sliderTarget = sliderX + gauge * 7;
                    						stopped = true;
                    					}
                    					lastKey = 0;
                    				}
                                   
                                    break;
                                case 37:
                                    handleStory();
                                    break;
                                case 38:
                                	if (lastKey == -70) {
                                		releaseAssets(38);
                                		sceneId = 30;
                                	}
                                	break;
                                }
                            }
                            break;
                        case 106: //音乐设置界面
                            // Left starts music track 1 and right stops it; paint reads
                            // SoundManager.isMusicOn() to draw the on or off label.
                            if (lastKey == -30) {
                                SoundManager.play(1, -1, this);
                                needRedraw = true;
                                lastKey = 0;
                            }
                            
                            if (lastKey == -40) {
                                SoundManager.stop();
                                needRedraw = true;
                                lastKey = 0;
                            }
                            
                            if (lastKey == -70) {
                                releaseAssets(106);
                                tick = 0;
                                screen = 101;
                                needRedraw = true;
                                lastKey = 0;
                            }
                            
                            break;
                        
                        case 107: //结尾界面
                        	if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
                        		// Each confirm shows the next two rows of overCharsPerLine
                        		// characters or moves to the next line. After the last line the
                        		// ending assets are freed and the title is reloaded through screen
                        		// 104.
                        		if (lineIndex < dialogLines.length) {
                            		if (textEnd == dialogLines[lineIndex].length()) {
                            			lineIndex++;
                            			textEnd = 0;
                                		textStart = 0;
                                		if (lineIndex >= dialogLines.length) {
                                			dialogLines = null;
		                                	releaseAssets(107);
                                			loadStep = 0;
                                        	screen = 104;
                                        	loadTarget = 101;
                                		}
                            		} else {
                            			textStart = textEnd + overCharsPerLine;
                                		textEnd = textStart + overCharsPerLine;
                            		}
                            	}
                        		lastKey = 0;
							}
	                       break;
                        case 123: //确认界面
                        	// Screen 123 shows the closing image; confirm and back both end the
                        	// application there.
                        	linkAndExit();
                            break;
                        case 124: //退出确认界面
                           handleExitPrompt();
                            break;
                        case 125: //联网提示界面
                        	handleLinkExit();
                            break;
                        }
                    }

                    // serviceRepaints waits for pending paint calls, so the state paint advances,
                    // such as loading steps and game animations, is settled before the next input
                    // pass.
                    repaint();
                    serviceRepaints();

                    frameEnd = System.currentTimeMillis();
                    // Pads each pass to 100 ms: a pass that took 30 ms sleeps 70 ms, and a pass
                    // slower than 100 ms does not sleep.
                    if (frameEnd - frameStart < 100) {
                        Thread.sleep(100 - (frameEnd - frameStart));
                    }
                    tick++;
                }
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop; any other exception is printed and the
                // loop continues with the next frame.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen named by target. Targets 101, 105, 107 and 108 take one step per call,
     * called every frame by paint while screen is 104: each call draws the loading bar, does the
     * work for the current loadStep (many steps do nothing) and increments it, and step 9 sets
     * screen to the target. Targets 102, 103, 106 and 125 finish in a single call.
     */
    private void initScreen(int target) {
        switch (target) {
        case 101: //标题界面
        	drawLoading(currentGraphics);
        	switch(loadStep){
        	case 0:
        		if (titleImages == null) {
        			titleImages = new Image[3];
        		}
        		titleImages[0] = loadImage("/image/start/zi.png");
        		titleImages[1] = loadImage("/image/start/biao.png");
        		titleImages[2] = loadImage("/image/start/bg.png");
        		break;
        	case 1:
        		message = "按任意键开始游戏";
        		promptVisible = true;
        		titleActive = true;
        		titleReady = false;
        		titleChoice = 0;
        		break;
        	case 9:
        		tick = 0;
        		screen = 101;
        		break;
        	}
        	loadStep++;
            return;
        case 102:
        	aboutLines = readLines("/txt/about.txt");
        	// Page count for the about text; paint shows 7 lines per page.
        	pageCount = aboutLines.length / 12 + 2;
        	page = 1;
        	tick = 0;
        	screen = 102;
        	return;
        case 103:
        	helpLines = TextUtil.wrapLines(TextUtil.readText("/txt/help.txt"), 220, font);
        	// Rounds the page count up: 23 lines at 10 per page give 3 pages, 20 lines give 2.
        	if (helpLines.length % linesPerPage == 0) {
        		pageCount = helpLines.length / linesPerPage;
        	} else {
        		pageCount = helpLines.length / linesPerPage + 1;
        	}
        	page = 1;
        	tick = 0;
        	screen = 103;
        	return;
        case 105: //新游戏
        	drawLoading(currentGraphics);
        	switch(loadStep){
        	case 0:
        		spriteImages[2] = loadImage("/image/ui/ui.png");
        		spriteImages[3] = loadImage("/image/ui/shuzi.png");
        		spriteImages[4] = loadImage("/image/ui/xuanzhe.png");
        		spriteImages[5] = loadImage("/image/ui/c0.png");
                break;
        	case 1:
        		// Sized by placeTable so background numbers 0 to 8 fit; an existing array is kept.
        		if (backgrounds == null) {
        			backgrounds = new Image[placeTable.length];
        		}
        		break;
        	case 3:
        		if (objectInfo == null) {
        			objectInfo = TextUtil.wrapSections(TextUtil.readText("/shuoming.txt"), 120, font);
        		}
        		break;
        	case 6:
        		// Resets the per-girl state for a fresh game: only girl 0 is known, with 40
        		// affection.
        		unlocked[0] = true;
        		unlocked[1] = false;
        		unlocked[2] = false;
        		unlocked[3] = false;
        		unlocked[4] = false;
        		affection[0] = 40;
        		affection[1] = 0;
        		affection[2] = 0;
        		affection[3] = 0;
        		affection[4] = 0;
        		break;
        	case 7:
        		if (abilityValues == null) {
        			abilityValues = new int[6][3];
        		}
        		// Rows 0 to 4 start at 30 and row 5 at 0; columns 1 and 2 get fixed numbers per
        		// row. money returns to 300.
        		for (int i = 0; i < abilityValues.length; i++) {
        			if (i < 3) {
        				abilityValues[i][0] = 30;
        				abilityValues[i][1] = 40 + i * 70;
        				abilityValues[i][2] = 10;
        			} else {
        				if (i == 5) {
        					abilityValues[i][0] = 0;
        				} else {
        					abilityValues[i][0] = 30;
        				}
        				abilityValues[i][1] = 40 + (i - 3) * 70;
        				abilityValues[i][2] = 28;
        			}
        		}
        		money = 300;
        		break;
        	case 8:
        		dialogLines = readLines("/txt/start.txt");
        		lineIndex = 0;
        		textEnd = 0;
        		textStart = 0;
        		girlSelected = false;
        		dateStage = 0;
        		dateWeekday = 6;
        		placeIndex = 1;
        		dating = false;
        		showMessage = false;
        		choiceActive = false;
        		backgroundIndex = 5;
        		statDeltas = new int[6];
        		gameMenuOpen = false;
        		// A new game starts on day 1 of month 9, year 1, weekday 1.
        		year = 1;
        		month = 9;
        		day = 1;
        		weekday = 1;
        		// Dialog box layout: speaker name at (40, 233), text at (30, 274), 11 characters
        		// per row.
        		dialogNameX = 40;
        		dialogNameY = 233;
        		dialogTextX = 30;
        		dialogTextY = 274;
        		dialogCharsPerLine = 11;
        		dateX = 154;
        		dateY = 53;
        		roomIndex = 0;
        		roomBusy = false;
        		workOpen = false;
        		// storyIndex -1 with sceneId 37 plays the opening from start.txt; handleStory then
        		// continues into the first meeting.
        		storyIndex = -1;
        		sceneId = 37;
        		break;
        	case 9:
        		tick = 0;
        		screen = 105;
        		break;
        	}
        	loadStep++;
            return;
        case 106: //音乐设置界面
        	tick = 0;
        	screen = 106;
        	return;
        case 107: //结局
        	drawLoading(currentGraphics);
        	switch (loadStep) {
        	case 0:
        		overImage = loadImage("/image/bg/over.png");
        		break;
        	case 1:
        		// Checks girls 0 to 3 for affection exactly 100; the first found picks
        		// /txt/over<n>.txt, otherwise overEND.txt is used.
        		for (int i = 0; i < affection.length - 1; i++) {
        			if (affection[i] == 100) {
        				endingIndex = i;
        				break;
        			}
        		}
        		if (endingIndex != -100) {
        			dialogLines = readLines("/txt/over" + endingIndex + ".txt");
        		} else {
        			dialogLines = readLines("/txt/overEND.txt");
        		}
        		lineIndex = 0;
        		textEnd = 0;
        		textStart = 0;
        		break;
        	case 2:
        		// Ending text layout: 10 characters per row, starting at (15, 50).
        		overTextX = 15;
        		overTextY = 50;
        		overCharsPerLine = 10;
        		break;
        	case 9:
        		tick = 0;
        		screen = 107;
        		break;
        	}
        	loadStep++;
        	return;
        case 108: //读取进度
        	drawLoading(currentGraphics);
        	switch (loadStep) {
			case 0:
				spriteImages[2] = loadImage("/image/ui/ui.png");
				spriteImages[3] = loadImage("/image/ui/shuzi.png");
				spriteImages[4] = loadImage("/image/ui/xuanzhe.png");
				spriteImages[5] = loadImage("/image/ui/c0.png");
				break;
			case 1:
				if (backgrounds == null) {
					backgrounds = new Image[placeTable.length];
				}
				break;
			// Loading mirrors a new game: defaults are set in steps 6 and 7, and the saved fields
			// are written over them in step 8.
			case 6:
				if (abilityValues == null) {
					abilityValues = new int[6][3];
				}
				for (int i = 0; i < abilityValues.length; i++) {
					if (i < 3) {
						abilityValues[i][0] = 30;
						abilityValues[i][1] = 40 + i * 70;
						abilityValues[i][2] = 10;
					} else {
						if (i == 5) {
							abilityValues[i][0] = 0;
						} else {
							abilityValues[i][0] = 30;
						}
						abilityValues[i][1] = 40 + (i - 3) * 70;
						abilityValues[i][2] = 28;
					}
				}
				break;
			case 7:
				girlSelected = false;
				dateStage = 0;
				showMessage = false;
				choiceActive = false;
				backgroundIndex = 0;
				statDeltas = new int[6];
				gameMenuOpen = false;
				dialogNameX = 40;
				dialogNameY = 233;
				dialogTextX = 30;
				dialogTextY = 274;
				dialogCharsPerLine = 11;
				lineIndex = 0;
				dateX = 154;
				dateY = 53;
				roomIndex = 0;
				roomBusy = false;
				workOpen = false;
				sceneId = 30;
				break;
			case 8: {
				// Reads the record in the same order it is written in handleGameMenu.
				// abilityValues has to exist by this point, so step 6 must run before step 8. If
				// the read fails partway, the fields already read keep their new values and the
				// rest keep the defaults set in steps 6 and 7.
				byte[] data = SaveStore.load(1);
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);
					for (int i = 0; i < abilityValues.length; i++) {
						abilityValues[i][0] = dis.readInt();
					}
					for (int i = 0; i < unlocked.length; i++) {
						unlocked[i] = dis.readBoolean();
					}
					for (int i = 0; i < affection.length; i++) {
						affection[i] = dis.readInt();
					}
					year = dis.readInt();
					month = dis.readInt();
					day = dis.readInt();
					weekday = dis.readInt();
					appointYear = dis.readInt();
					appointMonth = dis.readInt();
					appointDay = dis.readInt();
					appointWeekday = dis.readInt();
					placeIndex = dis.readInt();
					dateGirlIndex = dis.readInt();
					placeCode = dis.readInt();
					dating = dis.readBoolean();
					money = dis.readInt();
					dis.close();
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				tick = 0;
				break;
			}
			case 9:
				screen = 105;
				break;
			}
        	loadStep++;
        	break;
        case 125:
        	tick = 0;
        	screen = 125;
        	return;
		default:
			break;
        }
	}

    /**
     * Draws the current screen; run() calls it through repaint and serviceRepaints. Several
     * branches also change state: case 104 runs a loading step, scene 122 moves the slide, and the
     * work, date and study draw methods advance their animations and endings.
     */
    public final void paint(Graphics g) {
        if (currentGraphics == null) {
            currentGraphics = g;
        }
        // While hidden, only the pause text is drawn over black.
        if (hidden) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            drawText(g, pauseText, 120, 160, 4417925, 16777215, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }
        switch (screen) {
        case 101: //标题界面
            // titleFrame cycles 0 to 9 for the arrow bounce: on frames 1 to 5 both arrows sit 2
            // pixels further out than on frames 0 and 6 to 9.
            titleFrame++;
            if (titleFrame > 9) {
                titleFrame = 0;
            }
            g.drawImage(titleImages[2], 0, 0, 0);
            if (titleReady) {
                if (titleActive) {
                    g.setClip(110, 101, 47, 76);
                    if (titleFrame == 1) {
                        g.drawImage(titleImages[2], 0, 0, 0);
                    }
                    if (titleFrame >= 3 && titleFrame <= 4) {
                        g.drawImage(titleImages[2], 0, 0, 0);
                    }
                    // The label strip is drawn 26 pixels higher per titleChoice under a 25-pixel
                    // clip, so only the selected label shows.
                    g.setClip(70, 265, 115, 25);
                    g.drawImage(titleImages[0], 70, 265 - titleChoice * 26, 0);
                    if (titleFrame >= 1 && titleFrame <= 5) {
                        g.setClip(50, 270, 15, 17);
                        g.drawImage(titleImages[1], 50, 270, 0);
                    } else {
                        g.setClip(52, 270, 15, 17);
                        g.drawImage(titleImages[1], 52, 270, 0);
                    }
                    if (titleFrame >= 1 && titleFrame <= 5) {
                        g.setClip(188, 270, 15, 17);
                        g.drawImage(titleImages[1], 173, 270, 0);
                    } else {
                        g.setClip(186, 270, 15, 17);
                        g.drawImage(titleImages[1], 171, 270, 0);
                    }
                }
            } else {
                if (promptVisible) {
                    drawText(g, message, 120, 160, 16777215, 16586502, Graphics.HCENTER | Graphics.BASELINE);
                }
                // Toggles on every other frame, so the prompt shows for two frames and hides for
                // two.
                if (tick % 2 == 0) {
                    promptVisible = !promptVisible;
                }
            }
            // Confirmation box over the title; message holds the question and buttonLabels 0 and 1
            // are its two answers.
            if (confirmingNewGame) {
                g.setClip(0, 0, 240, 320);
                g.setColor(107, 225, 0);
                g.fillRoundRect(20, 133, 200, 54, 5, 5);
                g.setColor(219, 255, 162);
                g.fillRoundRect(25, 138, 190, 44, 5, 5);
                drawText(g, message, 120, 143, 4417925, 16777215, Graphics.HCENTER | Graphics.TOP);
                drawText(g, buttonLabels[0], 80, 163, 4417925, 16777215, Graphics.HCENTER | Graphics.TOP);
                drawText(g, buttonLabels[1], 160, 163, 4417925, 16777215, Graphics.HCENTER | Graphics.TOP);
            }
            break;
        case 102: //关于界面
            if (needRedraw) {
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                drawSoftKeys(g, buttonLabels, -1, 1);
                g.setFont(font);
                g.setColor(15656443);
                g.drawString("游戏关于", 120, 25, Graphics.HCENTER | Graphics.TOP);
                // Shows up to 7 lines per page, 18 pixels apart, starting at line (page - 1) * 7.
                for (int i = (page - 1) * 7; i < (page - 1) * 7 + 7 && i < aboutLines.length; i++) {
                    drawText(g, aboutLines[i], 120, 50 + (i - (page - 1) * 7) * 18, 1575155, 15656443, Graphics.HCENTER | Graphics.TOP);
                }
                needRedraw = false;
            }
            break;
        case 103: //帮助界面
            if (needRedraw) {
                g.setClip(0, 0, 240, 320);
                drawFrame(g, 0, 0, 240, 320, 0);
                drawSoftKeys(g, buttonLabels, -1, 1);
                g.setFont(font);
                g.drawString("游戏帮助", 120, 25, Graphics.HCENTER | Graphics.TOP);
                g.setColor(16744448);
                for (int i = (page - 1) * linesPerPage; i < (page - 1) * linesPerPage + linesPerPage
                        && i < helpLines.length; i++) {
                    g.drawString(helpLines[i], 120, 50 + (i - (page - 1) * linesPerPage) * 20, Graphics.HCENTER | Graphics.TOP);
                }
                needRedraw = false;
            }
            break;
        case 104: //载入界面
            // Loading runs inside paint: one initScreen step per frame until step 9 switches
            // screens.
            initScreen(loadTarget);
            break;
        case 105: //游戏界面
            switch (sceneId) {
            case 30:
                drawRoom(g);
                break;
            case 31:
                if (needRedraw) {
                    drawFrame(g, 0, 0, 240, 320, 0);
                    // Details show only for unlocked girls. Field 5 is cut to its first four
                    // characters and field 6 is drawn one row below its label; locked girls show
                    // question marks.
                    if (unlocked[girlIndex]) {
                        loadGirlImage(girlIndex, 1);
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(girlImage, SpriteTable.girlPositions[girlIndex][0],
                                SpriteTable.girlPositions[girlIndex][1], 0);
                        for (int i = 0; i < 7; i++) {
                            if (i == 5) {
                                drawText(g, girlInfo[0][i], 12, 120 + i * 20, 15736960, 16774137, 0);
                                drawText(g, girlInfo[girlIndex + 1][i].substring(0, 4), 57, 120 + i * 20, 15736960,
                                        16774137, 0);
                            } else if (i == 6) {
                                drawText(g, girlInfo[0][i], 12, 120 + i * 20, 15736960, 16774137, 0);
                                drawText(g, girlInfo[girlIndex + 1][i],
                                        12, 120 + (i + 1) * 20, 15736960, 16774137, 0);
                            } else {
                                drawText(g, girlInfo[0][i], 12, 60 + i * 20, 15736960, 16774137, 0);
                                drawText(g, girlInfo[girlIndex + 1][i], 57, 60 + i * 20, 15736960, 16774137, 0);
                            }
                        }
                    } else {
                        for (int i = 0; i < 7; i++) {
                            drawText(g, "暂", 190, 70, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
                            drawText(g, "无", 190, 130, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
                            if (i == 5) {
                                drawText(g, "?", 147, 120 + i * 20, 15736960, 16774137, 0);
                            } else if (i == 6) {
                                drawText(g, "?", 147, 120 + i * 20, 15736960, 16774137, 0);
                            } else {
                                drawText(g, "?", 57, 60 + i * 20, 15736960, 16774137, 0);
                            }
                        }
                    }
                    drawSoftKeys(g, buttonLabels, -1, 1);
                    drawText(g, "<< " + page + "/" + pageCount + " >>", 120, 310, 15736960, 16774137, Graphics.HCENTER | Graphics.BOTTOM);
                    needRedraw = false;
                }
                break;
            case 32:
                drawDateSetup(g);
                break;
            case 33:
                drawDateScene(g, placeIndex);
                break;
            case 34:
                drawCardGame(g);
                break;
            case 35:
                drawTileGame(g);
                break;
            case 36:
                drawSliderGame(g);
                break;
            case 37:
                drawRoomWithGirl(g, backgroundIndex, storyIndex);
                break;
            case 38:
                drawAbilities(g);
                break;
            case 122: //房间左右两半切换
                // The first frame of a slide loads the other half: from half 0, bg02 enters from
                // the right (offset 240); from half 8, bg0 enters from the left (offset -240).
                if (nextBackground == null) {
                    if (bgSlot == 0) {
                        nextBackground = loadImage("/image/bg/bg02.png");
                        slideOffset = 240;
                    } else {
                        nextBackground = loadImage("/image/bg/bg0.png");
                        slideOffset = -240;
                    }
                }
                if (bgSlot == 0) {
                    g.drawImage(backgrounds[bgSlot], slideOffset - 240, 0, 0);
                    g.drawImage(nextBackground, slideOffset, 0, 0);
                    slideOffset -= 10;
                    // Offsets step by 10 from 240 or -240, so exactly 0 is reached after 24
                    // frames; the new half then takes its slot in backgrounds and the old one is
                    // freed.
                    if (slideOffset == 0) {
                        sceneId = 30;
                        backgrounds[bgSlot] = null;
                        bgSlot = 8;
                        backgrounds[bgSlot] = nextBackground;
                        nextBackground = null;
                    }
                    break;
                }
                g.drawImage(backgrounds[bgSlot], slideOffset + 240, 0, 0);
                g.drawImage(nextBackground, slideOffset, 0, 0);
                slideOffset += 10;
                if (slideOffset == 0) {
                    sceneId = 30;
                    backgrounds[bgSlot] = null;
                    bgSlot = 0;
                    backgrounds[bgSlot] = nextBackground;
                    nextBackground = null;
                }
                break;
            }
            // Message box drawn over any game scene; run() closes it on the next key.
            if (showMessage) {
                g.setColor(107, 225, 0);
                g.fillRoundRect(20, 150, 200, 32, 5, 5);
                g.setColor(219, 255, 162);
                g.fillRoundRect(25, 155, 190, 22, 5, 5);
                drawText(g, message, 120, 158, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
            }
            break;
        case 106: //音乐设置界面
            if (needRedraw) {
                g.setClip(0, 0, 240, 320);
                drawFrame(g, 0, 0, 240, 320, 1);
                drawSoftKeys(g, buttonLabels, -1, 1);
                g.setFont(font);
                g.setColor(15662848);
                g.drawString("音乐设置", 120, 25, Graphics.HCENTER | Graphics.TOP);
                if (SoundManager.isMusicOn()) {
                    drawText(g, "开", 120, 120, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
                } else {
                    drawText(g, "关", 120, 120, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
                }
                drawTriangle(g, 90, 120, 50);
                needRedraw = false;
            }
            break;
        case 107: //结尾界面
            g.drawImage(overImage, 0, 0, 0);
            drawDialog(g, dialogLines, 15, 30, overTextX, overTextY, overCharsPerLine);
            break;
        case 123://提示界面
        case 124:
            g.setClip(0, 0, 240, 320);
            g.drawImage(lastImage, 0, 0, 0);
            break;
        case 125:
            g.setClip(0, 0, 240, 320);
            g.fillRect(0, 0, 240, 320);
            drawText(g, "是否联网并退出游戏", 120, 25, 1575155, 15656443, Graphics.HCENTER | Graphics.BOTTOM);
            drawText(g, "确定", 10, 290, 1575155, 15656443, 0);
            drawText(g, "返回", 210, 290, 1575155, 15656443, 0);
            break;
        }
        
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
    }

    //房间主画面
    private void drawRoom(Graphics g) {
        // Room art, the selected item and the date bar are drawn while needRedraw is set. In the
        // room's normal view nothing clears the flag, so this part runs every frame and keeps the
        // item blink going; the work menu clears it once drawn.
        if (needRedraw) {
            // The current half is loaded on demand: slot 8 gets bg02, any other slot bg0.
            if (backgrounds[bgSlot] == null) {
                if (bgSlot == 8) {
                    backgrounds[bgSlot] = loadImage("/image/bg/bg02.png");
                } else {
                    backgrounds[bgSlot] = loadImage("/image/bg/bg0.png");
                }
            }
            if (outImage == null) {
                outImage = loadImage("/image/ui/out.png");
            }
            if (headImage == null) {
                headImage = loadImage("/head.png");
            }
            g.drawImage(backgrounds[bgSlot], 0, 0, 0);
            g.drawImage(outImage, 5, 290, 0);
            switch (roomIndex) {
            case 0:
                if (bookImage == null) {
                    bookImage = loadImage("/book.png");
                }
                // Items blink on frames 0 to 4 of every 10. Items with furniture art (bed, ball,
                // guitar, door) keep their art and blink a head marker instead, which is hidden
                // while an activity runs.
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(bookImage, 30, 247, 0);
                }
                break;
            case 1:
                if (mirrorImage == null) {
                    mirrorImage = loadImage("/jingzi.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(mirrorImage, 218, 218, 0);
                }
                break;
            case 2:
                if (bedImage == null) {
                    bedImage = loadImage("/bed.png");
                }
                g.drawImage(bedImage, 114, 158, 0);
                if (!roomBusy && iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(headImage, 168, 146, 0);
                }
                break;
            case 3:
                if (ballImage == null) {
                    ballImage = loadImage("/bangqiu.png");
                }
                g.drawImage(ballImage, 42, 219, 0);
                if (!roomBusy && iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(headImage, 43, 210, 0);
                }
                break;
            case 4:
                if (guitarImage == null) {
                    guitarImage = loadImage("/jita.png");
                }
                g.drawImage(guitarImage, 76, 86, 0);
                if (!roomBusy && iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(headImage, 76, 140, 0);
                }
                break;
            case 5:
                if (computerImage == null) {
                    computerImage = loadImage("/diannao.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(computerImage, 69, 254, 0);
                }
                break;
            case 6:
                if (phoneImage == null) {
                    phoneImage = loadImage("/dianhua.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(phoneImage, 46, 266, 0);
                }
                break;
            case 7:
                if (statusImage == null) {
                    statusImage = loadImage("/zhuangtai.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(statusImage, 163, 251, 0);
                }
                break;
            case 8:
                if (doorImage == null) {
                    doorImage = loadImage("/door.png");
                }
                g.drawImage(doorImage, 162, 66, 0);
                if (!roomBusy && iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(headImage, 185, 77, 0);
                }
                break;
            case 9:
                if (calendarImage == null) {
                    calendarImage = loadImage("/rili.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(calendarImage, 15, 63, 0);
                }
                break;
            case 10:
                if (viewImage == null) {
                    viewImage = loadImage("/view.png");
                }
                if (iconFrame % 10 >= 0 && iconFrame % 10 <= 4) {
                    g.drawImage(viewImage, 84, 54, 0);
                }
                break;
            }
            drawDateBar(g, month, day, weekday, 150);
            g.setClip(0, 0, 240, 320);
        }
        // An activity draws its panel over the room and skips the menus and item text.
        if (roomBusy) {
            drawStudy(g, roomIndex);
            return;
        }
        if (workOpen) {
            if (needRedraw) {
                g.setClip(0, 0, 240, 320);
                if (showingDetail) {
                    drawFrame(g, 0, 0, 240, 320, 0);
                    g.setClip(0, 0, 240, 320);
                    drawSoftKeys(g, buttonLabels, 3, 1);
                    // Shows 12 lines from scrollLine, 20 pixels apart.
                    for (int line = scrollLine; line < scrollLine + 12; line++) {
                        if (line < workLines.length) {
                            drawText(g, workLines[line], 120, 20 + (line - scrollLine) * 20, 4417925, 16777215, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                } else {
                    drawFrame(g, 20, 90, 200, 100, 0);
                    for (int i = 0; i < workMenu.length; i++) {
                        // Locked jobs are drawn in a second text color; the unlock indexes match
                        // the checks in run().
                        if (i == 1 && !unlocked[1]) {
                            drawText(g, workMenu[i][0], 120, 100 + i * 20, 4417925, 12303291, Graphics.HCENTER | Graphics.TOP);
                        } else if (i == 2 && !unlocked[3]) {
                            drawText(g, workMenu[i][0], 120, 100 + i * 20, 4417925, 12303291, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            drawText(g, workMenu[i][0], 120, 100 + i * 20, 4417925, 16777215, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    drawTriangle(g, 73, 100 + workIndex * 20, 80);
                    g.setClip(0, 0, 240, 320);
                    String description = workMenu[workIndex][1];
                    int length = description.length();
                    // A description longer than dialogCharsPerLine characters is split onto a
                    // second row after that many characters.
                    if (dialogCharsPerLine > length) {
                        drawText(g, description, 20, 40, 1575155, 15656443, 0);
                    } else {
                        drawText(g, description.substring(0, dialogCharsPerLine), 20, 40, 1575155, 15656443, 0);
                        drawText(g, description.substring(dialogCharsPerLine, length), 20, 60, 1575155, 15656443, 0);
                    }
                }
                needRedraw = false;
            }
            return;
        }
        if (gameMenuOpen) {
            drawFrame(g, 0, 80, 240, 160, 0);
            // The return confirmation covers the whole screen instead of the menu.
            if (confirmingExit) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                drawText(g, "确定返回主菜单?", 120, 160, 8421376, 16777215, Graphics.HCENTER | Graphics.BOTTOM);
                drawText(g, "确定", 20, 308, 8421376, 16777215, Graphics.HCENTER | Graphics.BOTTOM);
                drawText(g, "返回", 220, 308, 8421376, 16777215, Graphics.HCENTER | Graphics.BOTTOM);
                return;
            }
            // Entry 3 shows the action a press would take, based on whether music is on.
            for (int i = 0; i < 5; i++) {
                if (i == 3) {
                    if (SoundManager.isMusicOn()) {
                        drawText(g, "关闭音乐", 120, 100 + i * 20, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        drawText(g, "打开音乐", 120, 100 + i * 20, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    drawText(g, gameMenuItems[i], 120, 100 + i * 20, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
                }
            }
            drawTriangle(g, 70, 100 + gameMenuIndex * 20, 90);
            return;
        }
        g.setClip(0, 0, 240, 320);
        if (!workOpen) {
            // 当前物品在说明文本中的段落
            short[][] positions = SpriteTable.infoPositions;
            int section = 0;
            // Maps the item id to its section in objectInfo; item 0, for example, uses section 5
            // and item 3 uses section 0.
            switch (roomIndex) {
            case 0:
                section = 5;
                break;
            case 1:
                section = 9;
                break;
            case 2:
                section = 8;
                break;
            case 3:
                section = 0;
                break;
            case 4:
                section = 6;
                break;
            case 5:
                section = 7;
                break;
            case 6:
                section = 1;
                break;
            case 7:
                section = 2;
                break;
            case 8:
                section = 3;
                break;
            case 9:
                section = 4;
                break;
            case 10:
                section = 10;
                break;
            }
            drawText(g, objectInfo[section][0][0].substring(1), positions[section][0], positions[section][1], 65535,
                    855296, 0);
            for (int i = 0; i < objectInfo[section][1].length; i++) {
                drawText(g, objectInfo[section][1][i], positions[section][2], positions[section][3] + i * 20, 65535,
                        855296, 0);
            }
        }
    }

    //推进条打工画面
    private void drawSliderGame(Graphics g) {
        // Draws and steps the slider job once per frame. The bar runs while not stopped; after the
        // press the slider eases toward sliderTarget, and a landing within 10 pixels of targetX is
        // a hit. Each of the three rounds ends after 20 result frames, then the job pays out and
        // returns to the room.
        if (backgrounds[backgroundIndex] == null) {
            // Frees the previous background before loading this game's and records it in bgSlot so
            // it is freed on the way out.
            backgrounds[bgSlot] = null;
            backgrounds[backgroundIndex] = loadImage("/image/bg/bg" + backgroundIndex + ".png");
            bgSlot = backgroundIndex;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backgrounds[backgroundIndex], 0, 52, 0);
        drawSprites(g, spriteImages, -1, 225, 14, 0, 0, spriteTable.clips, spriteTable.frames, 0);
        drawSprites(g, spriteImages, sliderX, 225, 14, 1, sliderFrame, spriteTable.clips, spriteTable.frames, 0);
        drawSprites(g, spriteImages, targetX, 268, 14, 2, 0, spriteTable.clips, spriteTable.frames, 0);
        drawSprites(g, spriteImages, targetX, 268, 14, 3, targetType, spriteTable.clips, spriteTable.frames, 0);
        g.setColor(3349768);
        g.drawRect(0, 149, 28, 5);
        g.setColor(15597568);
        g.fillRect(1, 150, gauge, 4);
        if (stopped) {
            if (speed != 0) {
                // Covers a tenth of the remaining distance per frame; integer division gives 0
                // once fewer than 10 pixels remain. Example: from 27 toward 167 it moves 14, then
                // 12, and so on.
                speed = (sliderTarget - sliderX) / 10;
                sliderX += speed;
                return;
            }
            // The hit window is targetX minus 10 to targetX plus 10, inclusive.
            if (sliderX >= targetX - 10 && sliderX <= targetX + 10) {
                drawSprites(g, spriteImages, targetX + 15, 176, 12, 3, 0, spriteTable.clips, spriteTable.frames, 0);
                drawSprites(g, spriteImages, targetX + 15, 176, 12, 4, 0, spriteTable.clips, spriteTable.frames, 0);
                if (frameTimer < 20) {
                    frameTimer++;
                    return;
                }
                bonusCount++;
                // Rounds run 1 to 3; a hit and a miss both reset the bar, target and slider for
                // the next round.
                if (currentLane < 3) {
                    currentLane++;
                    frameTimer = 0;
                    targetX = randomRange(50, 200);
                    targetType = randomRange(0, 3);
                    sliderX = 27;
                    sliderTarget = 0;
                    sliderFrame = 0;
                    gauge = 0;
                    speed = -1;
                    gaugeRising = true;
                    stopped = false;
                    return;
                }
                spriteImages[16] = null;
                spriteImages[17] = null;
                spriteImages[18] = null;
                spriteImages[19] = null;
                System.gc();
                if (SoundManager.isMusicOn()) {
                    SoundManager.play(2, -1, this);
                }
                // Pay is 100 per hit. Row 5 rises by (3 - hits) * 10 + 20, capped at 100, so three
                // hits add 20 and none adds 50.
                money += bonusCount * 100;
                abilityValues[5][0] += (3 - bonusCount) * 10 + 20;
                if (abilityValues[5][0] > 100) {
                    abilityValues[5][0] = 100;
                }
                workOpen = false;
                advanceDate();
                backgroundIndex = 0;
                backgrounds[bgSlot] = null;
                bgSlot = 0;
                backgrounds[bgSlot] = null;
                sceneId = 30;
                return;
            }
            // On a miss, sliderFrame steps up to 2 before the miss marker is shown.
            if (sliderFrame < 2) {
                sliderFrame++;
                return;
            }
            drawSprites(g, spriteImages, targetX + 15, 176, 12, 3, 0, spriteTable.clips, spriteTable.frames, 0);
            drawSprites(g, spriteImages, targetX + 15, 176, 12, 4, 1, spriteTable.clips, spriteTable.frames, 0);
            if (frameTimer < 20) {
                frameTimer++;
                return;
            }
            if (currentLane < 3) {
                currentLane++;
                frameTimer = 0;
                targetX = randomRange(50, 200);
                targetType = randomRange(0, 3);
                sliderX = 27;
                sliderTarget = 0;
                sliderFrame = 0;
                gauge = 0;
                speed = -1;
                gaugeRising = true;
                stopped = false;
                return;
            }
            spriteImages[16] = null;
            spriteImages[17] = null;
            spriteImages[18] = null;
            spriteImages[19] = null;
            System.gc();
            if (SoundManager.isMusicOn()) {
                SoundManager.play(2, -1, this);
            }
            money += bonusCount * 100;
            abilityValues[5][0] += (3 - bonusCount) * 10 + 20;
            if (abilityValues[5][0] > 100) {
                abilityValues[5][0] = 100;
            }
            workOpen = false;
            advanceDate();
            backgroundIndex = 0;
            backgrounds[bgSlot] = null;
            bgSlot = 0;
            backgrounds[bgSlot] = null;
            sceneId = 30;
            return;
        }
        // The bar climbs from 0 to 27 and falls back to 0, one unit per frame, until the press.
        if (gaugeRising) {
            if (gauge < 27) {
                gauge++;
                return;
            }
            gaugeRising = false;
            return;
        }
        if (gauge > 0) {
            gauge--;
            return;
        }
        gaugeRising = true;
    }
    
    /**
     * Screen 123: confirm or the left soft key passes the fixed URL in the code to platformRequest
     * and quits; back also quits.
     */
    private void linkAndExit (){
    	if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
			try {
				     GameMIDlet.instance.platformRequest("http://portal.example/go/game");
			     } catch (ConnectionNotFoundException e) {
			     e.printStackTrace();
			     } 
			     GameMIDlet.quit();
		}
		
		if (lastKey == -70) {
			screen = 101;
			GameMIDlet.quit();
		}
    }
    
    /**
     * Screen 124: confirm moves to screen 123 and loads its closing image; back returns to the
     * title and drops the image.
     */
    private void handleExitPrompt(){
    	if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
    		 screen = 123;
    		 lastImage = null;
    		 try {
    	        	lastImage = Image.createImage("/last.png");
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	        }
    		 lastKey = 0;
		} else if (lastKey == -70) {
			screen = 101;
			lastImage = null;
			lastKey = 0;
		}
    }

    private void drawTriangle (Graphics graphics , int triangleX,int triangleY,int spacing){
    	// Returns without drawing when the arrow image failed to load in the constructor.
    	if (triangleImage == null) {
			System.out.println("三角图片为空");
			return;
		}
    	// The image holds two arrows side by side. The left half is drawn at (x, y) and the right
    	// half spacing pixels further right.
    	graphics.setClip(triangleX, triangleY, triangleImage.getWidth()/2, triangleImage.getHeight());
    	graphics.drawImage(triangleImage, triangleX, triangleY, 0);
    	graphics.setClip(triangleX + spacing, triangleY, triangleImage.getWidth()/2, triangleImage.getHeight());
    	graphics.drawImage(triangleImage, triangleX + spacing -triangleImage.getWidth()/2, triangleY, 0);
    }
    
    /**
     * Screen 125: confirm behaves as in linkAndExit; back returns to the title and asks for a
     * redraw.
     */
    private void handleLinkExit() {
		if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
			try {
				     GameMIDlet.instance.platformRequest("http://portal.example/go/game");
			     } catch (ConnectionNotFoundException e) {
			     e.printStackTrace();
			     } 
			     GameMIDlet.quit();
		}
		
		if (lastKey == -70) {
			tick = 0;
            screen = 101;
            needRedraw = true;
            lastKey = 0;
		}
	}
    
    //标题界面
    private void handleTitleMenu(){
		// Before titleReady, any key only reveals the menu. After that, left and right cycle the
		// seven entries, and confirm acts on titleChoice or, while the confirm box is up, starts a
		// new game.
		if (titleReady && titleActive) {
			if (lastKey == -30 || lastKey == KEY_NUM4) {
				if (!confirmingNewGame) {
					titleChoice--;
					if (titleChoice < 0) {
						titleChoice = 6;
					}
				}
				lastKey = 0;
			}

			if (lastKey == -40 || lastKey == KEY_NUM6) {
				if (!confirmingNewGame) {
					titleChoice++;
					if (titleChoice > 6) {
						titleChoice = 0;
					}
				}
				lastKey = 0;
			}

			if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
				titleFrame = 0;
				if (confirmingNewGame) {
					// Accepting the box frees the title assets and loads a new game through screen
					// 104.
					releaseAssets(101);
					loadStep = 0;
					if (SoundManager.isMusicOn()) {
						SoundManager.play(2, -1, this);
					}
					screen = 104;
					loadTarget = 105;
					confirmingNewGame = false;
					loadGirlImage(0, 1);
					lastKey = 0;
				} else {
					byte[] saved = null;
					// A save record in slot 1 changes the first two entries: New Game asks before
					// starting, and Continue loads the record or offers a new game when there is
					// none.
					if (titleChoice == 0 || titleChoice == 1) {
						saved = SaveStore.load(1);
					}
					switch (titleChoice) {
					case 0:
						if (saved == null) {
							releaseAssets(101);
							loadStep = 0;
							if (SoundManager.isMusicOn()) {
								SoundManager.play(2, -1, this);
							}
							screen = 104;
							loadTarget = 105;
						} else {
							message = "开始新游戏吗？";
							confirmingNewGame = true;
						}
						break;
					case 1:
						if (saved == null) {
							message = "无纪录！新游戏吗？";
							confirmingNewGame = true;
						} else {
							releaseAssets(101);
							loadStep = 0;
							menuIndex = 0;
							if (SoundManager.isMusicOn()) {
								SoundManager.play(2, -1, this);
							}
							screen = 104;
							loadTarget = 108;
							// The load path (target 108) has no step that reads the item text, so
							// it is read here.
							if (objectInfo == null) {
								objectInfo = TextUtil.wrapSections(TextUtil.readText("/shuoming.txt"), 120, font);
							}
						}
						break;
					case 2: //游戏帮助
						loadStep = 0;
						screen = 104;
						loadTarget = 103;
						backScreen = 101;
						break;
					case 3:
						loadStep = 0;
						try {
							GameMIDlet.instance.platformRequest("http://portal.example/go/game");
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
						GameMIDlet.quit();
						break;
					case 4: //音乐设置
						loadStep = 0;
						screen = 104;
						loadTarget = 106;
						break;
					case 5: //关于界面
						loadStep = 0;
						screen = 104;
						loadTarget = 102;
						break;
					case 6: //退出提示
						loadStep = 0;
						// Exit shows its image on screen 124, whose handler then confirms or
						// cancels.
						screen = 124;
						try {
							lastImage = Image.createImage("/exit.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					}
					lastKey = 0;
				}
			}
			
			// Back only closes the confirmation box; it has no effect otherwise.
			if (lastKey == -70) {
				if (confirmingNewGame) {
					confirmingNewGame = false;
				}
				lastKey = 0;
			}
		} else if (lastKey != 0) {
			titleReady = true;
			lastKey = 0;
		}
    }

    //loading界面
    private void drawLoading(Graphics g) {
        // Returns when no Graphics has been captured yet, which is the case during construction.
        if (g == null)
        	return;
        if (loadingImage == null)
        	loadingImage = loadImage("/image/ui/loading.png");
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(loadingImage, 0, 134, 0);
        g.setColor(21845);
        g.fillRect(45, 154, loadStep * 17, 7);
        drawText(g, loadingText, 120, 138, 13684736, 25700, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawAbilities(Graphics g) {
        // Shows column 0 of each ability row and the money; run() leaves this scene with back.
        g.setClip(0, 0, 240, 320);
        drawFrame(g,0, 0, 240, 320, 0);
        drawText(g, "当前的能力:", 10, 10, 8421376, 14696512, 0);
        for (int i = 0; i < 6; i++) {
        	drawText(g, abilityNames[i], 30,40+i*20, 8421376, 14696512, 0);
        	drawText(g, Integer.toString(abilityValues[i][0]), 120, 40+i*20, 8421376, 14696512, 0);
		}
        drawText(g, "当前的金钱:", 10, 260, 8421376, 14696512, 0);
        drawText(g, Integer.toString(money), 120, 260, 8421376, 14696512, 0);
        drawSoftKeys(g, buttonLabels, -1, 1);
    }
    
    /**
     * Game menu input. Up and down wrap through five entries and back closes the menu. Entry 4
     * arms a second confirmation that, once accepted, drops the game assets and reloads the title
     * through screen 104.
     */
    private void handleGameMenu() {
		if (confirmingExit) {
			if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
				releaseAssets(105);
				loadStep = 0;
				if (SoundManager.isMusicOn()) {
					SoundManager.play(1, -1, this);
				}
				screen = 104;
				loadTarget = 101;
				menuIndex = 0;
				roomIndex = 0;
				backgroundIndex = 0;
				bgSlot = 0;
				// Dropping the backgrounds array makes the next game create a new one in its
				// loading steps.
				backgrounds = null;
				confirmingExit = false;
				lastKey = 0;
				return;
			}
			
			if (lastKey == -70) {
				confirmingExit = false;
				lastKey = 0;
			}
			
			return;
		}
		if(lastKey == -10 || lastKey == KEY_NUM2){
			if (gameMenuIndex > 0) {
				gameMenuIndex--;
			} else {
				gameMenuIndex = 4;
			}	
			lastKey = 0;
		}
		
		if(lastKey == -20 || lastKey == KEY_NUM8){
			if (gameMenuIndex < 4) {
				gameMenuIndex++;
			} else {
				gameMenuIndex = 0;
			}	
			lastKey = 0;
		}
		
		if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
			switch (gameMenuIndex) {
			case 0://返回游戏
				gameMenuOpen = false;
				break;
			case 1://保存游戏
				// Save record layout: six ints of ability values, five booleans of unlocked, five
				// ints of affection, the calendar and appointment dates, place, girl and pose of
				// the date, the dating flag, then money. initScreen(108) reads it in the same
				// order, so a change here must be made there too.
				byte[] data = null;
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					for (int i = 0; i < abilityValues.length; i++) {
						dos.writeInt(abilityValues[i][0]);
					}
					for (int i = 0; i < unlocked.length; i++) {
						dos.writeBoolean(unlocked[i]);
					}
					for (int i = 0; i < affection.length; i++) {
						dos.writeInt(affection[i]);
					}
					dos.writeInt(year);
					dos.writeInt(month);
					dos.writeInt(day);
					dos.writeInt(weekday);
					dos.writeInt(appointYear);
					dos.writeInt(appointMonth);
					dos.writeInt(appointDay);
					dos.writeInt(appointWeekday);
					dos.writeInt(placeIndex);
					dos.writeInt(dateGirlIndex);
					dos.writeInt(placeCode);
					dos.writeBoolean(dating);  //保存所有需要保存信息的属性变量
					dos.writeInt(money);
					data = bos.toByteArray();
					dos.close();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SaveStore.save(data);
				gameMenuOpen = false;
				message = "保存完毕";
				showMessage = true;
				break;
			case 2: //游戏帮助
				loadStep = 0;
				screen = 104;
				loadTarget = 103;
				backScreen = 105;
				break;
			// Toggles music: stops it when on, otherwise plays track 2.
			case 3://音乐切换
				if (SoundManager.isMusicOn()) {
					SoundManager.stop();
				} else {
					SoundManager.play(2, -1, this);
				}
				break;
			case 4://回到主界面
				confirmingExit = true; //提示
				break;
			}
			lastKey = 0;
		}
		
		if (lastKey == -70) {
			gameMenuOpen = false;
			lastKey = 0;
		}
	}
    
    /**
     * Draws a date: the place background, loaded on demand into bgSlot, the girl, the date bar and
     * the dialog boxes. With a choice list open it shows three option lines and the blinking
     * cursor instead of the dialog.
     */
    private void drawDateScene(Graphics graphics, int place) {
        if (backgrounds[place] == null) {
		    backgrounds[bgSlot] = null;
		    backgrounds[place] = loadImage("/image/bg/bg" + place + ".png");
		    bgSlot = place;
        }
        
        graphics.drawImage(backgrounds[place], 0, 0, 0);
        graphics.drawImage(girlImage, SpriteTable.girlPositions[0][0], SpriteTable.girlPositions[0][1], 0);
        graphics.setClip(0, 0, 240, 320);
        drawDateBar(graphics, month , day, weekday, 150);
        drawFrame(graphics,15, 227, 60, 30, 1);
        drawFrame(graphics,0, 257, 240, 63, 0);
    	
        if (choiceActive) {
        	graphics.setClip(0, 0, 240, 320);
        	drawFrame(graphics,20,80,200,155,2);
        	for(int i = lineIndex; i < lineIndex + 3; i++) {
        		// Each option is drawn from character 3; one with more than 9 characters left
        		// after that wraps at index 12 onto a second row.
        		if ((dialogLines[i].length()-3) <= 9) {
        			drawText(graphics, dialogLines[i].substring(3, dialogLines[i].length()), 50, 95+(i-lineIndex)*44, 16774137, 532720, 0);
				} else {
					drawText(graphics, dialogLines[i].substring(3, 12), 50, 95+(i-lineIndex)*44, 16774137, 532720, 0);
					drawText(graphics, dialogLines[i].substring(12, dialogLines[i].length()), 50, 95+(i-lineIndex)*44+20, 16774137, 532720, 0);
				}
        	}
        	
        	// Cursor rows are 44 pixels apart, matching the option rows.
        	drawSprites(graphics, spriteImages,26, 104+choiceIndex*44, 0, 6, tick%2, spriteTable.clips, spriteTable.frames, 0);
        	return;
        }
        graphics.setClip(0, 0, 240, 320);
        drawDialog(graphics,dialogLines, dialogNameX+4, dialogNameY, dialogTextX, dialogTextY, dialogCharsPerLine);
    }
    
    /**
     * Draws up to two rows of the current line and records in textEnd how far it got, which the
     * handlers use to page. Example with perLine 11 and a line of a two-character name, '|' and 30
     * characters (length 33): textStart 3, textEnd 14, rows 3 to 13 and 14 to 24; a press sets 25
     * and 36; the next draw shows the last 8 and sets textEnd 33, so the following press moves on.
     */
    private void drawDialog(Graphics graphics, String[] lines, int nameX, int nameY, int textX, int textY, int perLine) {
    	graphics.setClip(0, 0, 240, 320);
    	int length = lines[lineIndex].length();
    	if (textStart == 0 && textEnd == 0) {
    		for (int i = 0; i < length; i++) {
        		if (lines[lineIndex].charAt(i) == '|') {
        			// speakerName keeps the previous line's name when a line has no '|'; textStart
        			// then stays 0 and the whole line is shown as text.
        			speakerName = lines[lineIndex].substring(0, i);
        			textStart = i + 1;
        			textEnd = textStart + perLine;
        			break;
        		}
        	}
		}
    	
    	if (speakerName == null) {
    		speakerName = "主角";
		}
    	
    	// The name is drawn only for the two dialog widths in use.
    	if (perLine == dialogCharsPerLine || perLine == overCharsPerLine) {
	    	drawText(graphics, speakerName, nameX, nameY, 16777024, 21845, Graphics.HCENTER | Graphics.TOP);
        }

    	// Remaining text that fits in two rows is drawn in full and textEnd is set to the length,
    	// which marks the line as done.
    	if (length-textStart > perLine && length - textStart <= perLine << 1) {
    		drawText(graphics, lines[lineIndex].substring(textStart, textStart + perLine), textX,
    				textY, 16774137, 15736960, 0);
    		drawText(graphics, lines[lineIndex].substring(textStart + perLine, length), textX,
    				textY + 20, 16774137, 15736960, 0);
    		textEnd = length;
		} else if (length - textStart <= perLine){
			drawText(graphics, lines[lineIndex].substring(textStart, length), textX,
    				textY, 16774137, 15736960, 0);
			textEnd = length;
		} else {
    		drawText(graphics, lines[lineIndex].substring(textStart, textEnd), textX,
    				textY, 16774137, 15736960, 0);
    		drawText(graphics, lines[lineIndex].substring(textEnd, textEnd + perLine), textX,
    				textY + 20, 16774137, 15736960, 0);
		}
        // Blinking page marker, frame tick % 2.
        drawSprites(graphics, spriteImages, 10, 300, 0, 4, tick%2, spriteTable.clips, spriteTable.frames, 0);
    }
    
    /**
     * Draws the activity panel. Activity 0 uses strip 4, 1 uses 1, 2 uses 2, 3 uses 0, and 4 and 5
     * use 3; images load once. abilityAnim 1 draws two alternating 45-pixel frames and falls
     * through to also draw the values; 0 and 2 draw only the values, 32 pixels apart from x 27.
     */
    private void drawStudy(Graphics graphics, int type) {
    	graphics.setClip(0, 0, 240, 320);
    	int studyIndex = 0;
    	switch (type) {
		case 0:
			studyIndex = 4;
			break;
		case 1:
			studyIndex = 1;
			break;
		case 2:
			studyIndex = 2;
			break;
		case 3:
			studyIndex = 0;
			break;
		case 4:
			studyIndex = 3;
			break;
		case 5:
			studyIndex = 3;
			break;
		}
    	
    	if (abilityImage == null) {
    		try {
				abilityImage = Image.createImage("/nengli.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	if (abilityBgImage == null) {
    		try {
    			abilityBgImage = Image.createImage("/nenglibg.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	if (studyImages[studyIndex] == null) {
    		try {
				studyImages[studyIndex] = Image.createImage("/xuexi" + studyIndex + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	// Starts the animation thread once per activity; clearAnimThread allows the next one.
    	if (animThread == null && roomBusy) {
			animThread = new RepaintThread(this);
			animThread.start();
		}
    	switch (abilityAnim) {
		case 1://动画，之后继续显示能力值
			graphics.setClip(90, 190 ,45, 44);
			// animFrame / 2 % 2 is 0 or 1, selecting the left or right 45-pixel half of the strip
			// and switching every two frames.
			graphics.drawImage(studyImages[studyIndex], 90 - animFrame/2%2*45, 190,0);
		case 0://显示能力值
		case 2:
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(abilityBgImage, 21, 102,0);
			graphics.drawImage(abilityImage, 120, 110, Graphics.HCENTER | Graphics.TOP);
			for(int i = 0; i < abilityValues.length; i++ ) {
				drawNumber(graphics, abilityValues[i][0], (i << 5) + 27, 148);
			}
			break;
		}
    	
    	animFrame++;
    }
    
    /**
     * Draws the phone setup for dateStage. Every branch except the call clears needRedraw, so the
     * call is drawn every frame while its text advances.
     */
    private void drawDateSetup(Graphics graphics) {
		if (needRedraw) {
			drawFrame(graphics,0, 0, 240, 320, 1);

			if (!girlSelected) {
				if (unlocked[girlIndex]) {
					drawText(graphics, girlInfo[girlIndex + 1][0], 15, 18, 16774137, 15736960, 0);
					graphics.setClip(0, 0, 240, 320);
					graphics.drawImage(girlImage,
							SpriteTable.girlPositions[girlIndex][0],
							SpriteTable.girlPositions[girlIndex][1], 0);
					drawSoftKeys(graphics, buttonLabels, 2, 1);

				} else {
					drawText(graphics, "?????", 15, 18, 16774137, 15736960, 0);
					drawText(graphics, "暂", 120, 70, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
					drawText(graphics, "无", 120, 130, 16774137, 15736960, Graphics.HCENTER | Graphics.TOP);
					drawSoftKeys(graphics, buttonLabels, -1, 1);
				}
				drawText(graphics, "<< " + page + "/" + pageCount + " >>", 120,
						310, 15736960, 16774137, Graphics.HCENTER | Graphics.BOTTOM);
				needRedraw = false;
				return;
			}
			if (dateStage == 1) { // 约会时间
				drawText(graphics, "约会时间", 120, 133, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				drawText(graphics, "星期六", 120, 157, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				drawText(graphics, "星期日", 120, 175, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				drawSprites(graphics, spriteImages, cursorX, cursorY+2, 0, 6, 0,spriteTable.clips, spriteTable.frames, 0);
				drawSoftKeys(graphics, buttonLabels, 0, 1);
				needRedraw = false;
				return;
			}
			if (dateStage == 2) { // 约会地点
				drawText(graphics, "约会地点", 120, 10, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				for (int i = 0; i < placeTable.length - 3; i++) {
					drawText(graphics, placeTable[i + 1][0], 120, 50
							+ i * 22, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				}
				drawText(graphics, "花费:" + placeTable[placeIndex][1], 120,
						190, 15736960, 16774137, Graphics.HCENTER | Graphics.TOP);
				// The cursor row follows placeIndex at 22 pixels per place.
				drawSprites(graphics, spriteImages, cursorX, cursorY + (placeIndex - 1) * 22 + 5, 0, 6, 0,
						spriteTable.clips, spriteTable.frames, 0);
				drawSoftKeys(graphics, buttonLabels, 0, 1);
				needRedraw = false;
				return;
			}
			if (dateStage == 3) { // 通话
				graphics.setClip(0, 0, 240, 320);
				graphics.drawImage(girlImage, SpriteTable.girlPositions[0][0],
						SpriteTable.girlPositions[0][1], 0);
				drawDialog(graphics, dialogLines, dialogNameX,dialogNameY-40, dialogTextX, dialogTextY-40,dialogCharsPerLine);
			}
		}
	}
   
    /**
     * Image name is "mm" + (girl+1) + "-" + pose. On failure the previous girlImage is kept.
     */
    private void loadGirlImage(int girl, int pose) {
    	try {
    		girlImage = Image.createImage("/mm" + (girl+1) + "-" + pose + ".png");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Draws a non-negative number from the digit strip. Digits go least significant first into the
     * static digits array and are drawn most significant first: for 305 the array holds 5, 0, 3
     * and the columns show 3, 0, 5. Each column clips one digit width and shifts the strip left by
     * digit * width. Zero is drawn as one 0; negative values draw nothing.
     */
    private static void drawNumber(Graphics g, int number, int x, int y) {
    	if (digitImage == null) {
			System.out.println("数字图片为空");
			return;
		}
    	x += 4;
    	y += 2;
        
        if (number == 0) {
        	g.setClip(x, y, digitWidth, digitHeight);
        	g.drawImage(digitImage, x, y,0);
        	return;
        }
        
        int rest = number;
        int count = 0;
        while(rest > 0) {
        	digits[count] = rest%10;
        	rest = rest/10;
        	count++;
        }
        int column = 0;
        while (count > 0) {
        	g.setClip(digitWidth*column + x, y ,digitWidth, digitHeight);
        	g.drawImage(digitImage, digitWidth*column + x - (digits[count - 1])*digitWidth,y,0);
        	column++;
        	count--;
        }
    }
    
    /**
     * Draws month and day with drawNumber and the weekday from a seven-column strip; weekday 3
     * shifts the strip left by 2/7 of its width.
     */
    private void drawDateBar(Graphics graphics, int monthValue, int dayValue, int weekdayValue, int x) {
    	if (weekImg == null) {
    		try {
    			weekImg = Image.createImage("/xingqi.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	graphics.setClip(0, 0, 240, 320);
    	graphics.drawImage(dateImage, x, 0,0);
    	drawNumber(graphics, monthValue, x, 0);
    	drawNumber(graphics, dayValue, x+25, 0);
    	graphics.setClip(x+73, 2, weekImg.getWidth()/7,13);
    	graphics.drawImage(weekImg, x+73 - (weekdayValue-1)*weekImg.getWidth()/7, 2,0);
    	graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * Advances one day, wrapping weekday after 7 and each month after 31, 30 or 28 days (February
     * always 28), then the year after month 12. It also cancels a missed date and, on year 4 month
     * 6 day 30, starts loading the ending screen.
     */
    private void advanceDate() {
        weekday++;
        if (weekday > 7)
            weekday = 1;
        
        day++;

        // 31天的月份：1 3 5 7 8 10 12
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            if (day > 31) {
                day = 1;
                month++;
            }
        }
        // 30天的月份：4 6 9 11
        else if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (day > 30) {
                day = 1;
                month++;
            }
        }
        // 28天的月份：2
        else if (month == 2) {
            if (day > 28) {
                day = 1;
                month++;
            }
        }
        
        if (month > 12) {
            month = 1;
            year++;
        }
        
        // A date is missed once today, as year, month and day, is past the appointed day. Affection
        // falls by 10 with no lower bound, and the date is cancelled.
        if (dating)
            if ((year * 12 + month) * 31 + day > (appointYear * 12 + appointMonth) * 31 + appointDay) {
                dateWeekday = 6;
                placeIndex = 1;
                affection[dateGirlIndex] = affection[dateGirlIndex] - 10;
                dating = false;
                message = "爽约！好感下降";
                showMessage = true;
            }
        
        // Every day-advancing path ends here, so this check catches the last day whichever
        // activity reached it.
        if (year == 4 &&  month == 6 && day == 30) {
        	showMessage = false;
        	needRedraw = true;
        	releaseAssets(105);
        	loadStep = 0;
        	if (SoundManager.isMusicOn()) {
				SoundManager.play(1, -1, this);
			}
        	screen = 104;
        	loadTarget = 107;
        }
    }
    
    /**
     * Card job. Cards appear one per 10 ticks until revealedCount reaches 9; then the slots,
     * cursor and pick numbers show and handleCardInput takes input. After scoring, each slot shows
     * a right or wrong marker for 20 frames before the job pays out.
     */
    private void drawCardGame(Graphics g) {
		if (backgrounds[backgroundIndex] == null) {
			backgrounds[bgSlot] = null;
			backgrounds[backgroundIndex] = loadImage("/image/bg/bg" + backgroundIndex + ".png");
			bgSlot = backgroundIndex;
		}
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(backgrounds[backgroundIndex], 0, 52, 0);
		for (int i = 0; i < slotPos.length; i++) {
			drawSprites(g, spriteImages, slotPos[i][0], slotPos[i][1], 12, 1, 0, spriteTable.clips, spriteTable.frames, 0);
		}
		drawSprites(g, spriteImages, 120, 160, 12, 0, tick % 4, spriteTable.clips, spriteTable.frames, 0);
		for (int i = 0; i < revealedCount; i++) {
			if (i < 8) {
				drawSprites(g, spriteImages, cards[i][0], cards[i][1], 12, 2, cards[i][2],spriteTable.clips, spriteTable.frames, 0);
			}
		}
		// 9 means all eight cards have been shown.
		if (revealedCount >= 9) {
			for (int i = 0; i < cardSlots.length; i++) {
				if (i <= 3) {
					drawSprites(g, spriteImages, cardSlots[i][0], cardSlots[i][1], 12, 3, 0,spriteTable.clips, spriteTable.frames, 0);
				} else {
					drawSprites(g, spriteImages, cardSlots[i][0], cardSlots[i][1], 12, 3, 1,spriteTable.clips, spriteTable.frames, 0);
				}
			}
			if (orderPending) {
				drawText(g, "就按这个顺序吗", 120, dialogTextY, 0, 16777215, Graphics.HCENTER | Graphics.TOP);
				drawSoftKeys(g, buttonLabels, 0, 4);
			} else {
				if (cursor <= 3) {
					drawSprites(g, spriteImages, cardSlots[cursor][0] + 13, cardSlots[cursor][1], 0, 5, 0,spriteTable.clips, spriteTable.frames, 0);
				} else {
					drawSprites(g, spriteImages, cardSlots[cursor][0] - 13, cardSlots[cursor][1], 0, 6, 0,spriteTable.clips, spriteTable.frames, 0);
				}
			}
			if (showResult) {
				for (int i = 0; i < cards.length; i++) {
					if (cards[i][3] == 101) {
						drawSprites(g, spriteImages, cardSlots[i][0], cardSlots[i][1], 12, 4, 0,spriteTable.clips, spriteTable.frames, 0);
					} else {
						drawSprites(g, spriteImages, cardSlots[i][0], cardSlots[i][1], 12, 4, 1,spriteTable.clips, spriteTable.frames, 0);
					}
				}
				if (frameTimer < 20) {
					frameTimer++;
					return;
				}
				spriteImages[12] = null;
				spriteImages[13] = null;
				spriteImages[14] = null;
				slotPos = null;
				cards = null;
				cardSlots = null;
				cardChoice = null;
				System.gc();
				if (SoundManager.isMusicOn()) {
					SoundManager.play(2, -1, this);
				}
				// Pay is 50 per correct card. Row 5 rises by ((8 - correct) << 1) + 10, since the
				// shift applies after the subtraction: 5 correct adds 16 and all 8 add 10.
				money = money + bonusCount * 50;
				abilityValues[5][0] += (8 - bonusCount << 1) + 10;
				if (abilityValues[5][0] > 100)
					abilityValues[5][0] = 100;
				workOpen = false;
				advanceDate();
				backgroundIndex = 0;
				backgrounds[bgSlot] = null;
				bgSlot = 0;
				backgrounds[bgSlot] = null;
				sceneId = 30;
				return;
			}
			for (int i = 0; i < cardChoice.length; i++) {
				if (cardChoice[i] != -1) {
					// Numbers 1 to 8 mark the order of the picks on the chosen slots.
					int number = i + 1;
					if (number <= 9) {
						drawSprites(g, spriteImages, cardSlots[cardChoice[i]][0] - 3, cardSlots[cardChoice[i]][1] - 5, 4, 0, number, spriteTable.clips, spriteTable.frames, 0);
					}
				}
			}
			return;
		}
		if (tick % 10 == 0 && revealedCount <= cards.length) {
			revealedCount++;
		}
	}
    
    /**
     * Input for the card job, only once every card has been shown. Cursor 0 to 3 is the left
     * column and 4 to 7 the right; left and right jump by 4. Confirm records the cursor as the
     * next pick, refusing a slot already picked; with all eight picked it asks for confirmation,
     * and the next confirm scores. Back on that prompt clears all picks.
     */
    private void handleCardInput() {
		if (revealedCount == 9) {

			if (lastKey == -10 || lastKey == KEY_NUM2) {
				if (!orderPending && cursor > 0) {
					cursor--;
				}
				lastKey = 0;
			}

			if (lastKey == -20 || lastKey == KEY_NUM8) {
				if (!orderPending && cursor < 7) {
					cursor++;
				}
				lastKey = 0;
			}

			if (lastKey == -30 || lastKey == KEY_NUM4) {
				if (!orderPending && cursor >= 4) {
					cursor -= 4;
				}
				lastKey = 0;
			}

			if (lastKey == -40 || lastKey == KEY_NUM6) {
				if (!orderPending && cursor <= 3) {
					cursor += 4;
				}
				lastKey = 0;
			}

			if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
				if (!orderPending) {
					cardChoice[selectedCount] = cursor;
					if (selectedCount > 0) {
						for (int i = 0; i < selectedCount; i++) {
							if (cardChoice[selectedCount] == cardChoice[i]) {
								cardChoice[selectedCount] = -1;
								return;
							}
						}
					}
					selectedCount++;
					boolean complete = false;
					// complete ends true only if no entry is -1.
					for (int i = 0; i < cardChoice.length; i++) {
						if (cardChoice[i] == -1) {
							complete = false;
							break;
						}
						complete = true;
					}
					if (complete) {
						orderPending = true;
					}
				} else if (!showResult) {
					for (int i = 0; i < 8; i++) {
						// Pick i is right when the chosen slot number equals the id of the i-th
						// card in reveal order.
						if (cardChoice[i] == cards[i][2]) {
							cards[i][3] = 101;
							bonusCount++;
						}
					}
					showResult = true;
				}
				lastKey = 0;
			}
			if (lastKey == -70) {
				if (orderPending) {
					for (int i = 0; i < cardChoice.length; i++) {
						cardChoice[i] = -1;
					}
					cursor = 0;
					selectedCount = 0;
					orderPending = false;
				}
				lastKey = 0;
			}
		}
	}

    //翻牌配对打工画面
    private void drawTileGame(Graphics g) {
        // Tile job, stepped each frame. Tiles turn one state per frame: a first pick turns face
        // up; a second turns up, waits 6 frames and compares ids. A match removes both; a mismatch
        // starts the lane counter and turns both back. Each lane counts to 10 and is then spent;
        // after three spent lanes, or when every tile is gone, a black screen shows for 20 frames
        // and the job pays.
        if (backgrounds[backgroundIndex] == null) {
            backgrounds[bgSlot] = null;
            backgrounds[backgroundIndex] = loadImage("/image/bg/bg" + backgroundIndex + ".png");
            bgSlot = backgroundIndex;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backgrounds[backgroundIndex], 0, 52, 0);
        for (int i = 0; i < 3; i++) {
            drawSprites(g, spriteImages, lanes[i][0], lanes[i][1], 13, 2, 0, spriteTable.clips, spriteTable.frames, 0);
            // Lanes are lit while unused (0), blink while counting, and go dark when spent (-1).
            if (lanes[i][2] != -1 && lanes[i][2] % 2 == 0) {
                drawSprites(g, spriteImages, lanes[i][0], lanes[i][1], 13, 2, 1, spriteTable.clips, spriteTable.frames, 0);
            }
        }
        if (intro) {
            // 开始时翻开全部牌给玩家记忆
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 8; col++) {
                    drawSprites(g, spriteImages, tiles[row][col][0], tiles[row][col][1], 13, 0, 2, spriteTable.clips, spriteTable.frames, 0);
                    drawSprites(g, spriteImages, tiles[row][col][0], tiles[row][col][1], 13, 1, tiles[row][col][3], spriteTable.clips, spriteTable.frames, 0);
                }
            }
            // 80 frames, about 8 seconds at the 100 ms pace, to memorise the grid.
            if (delay < 80) {
                delay++;
                return;
            }
            delay = 0;
            awaitingInput = true;
            intro = false;
            return;
        }
        if (currentLane != -1 && !gameWon) {
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 8; col++) {
                    if (tiles[row][col][2] != -1) {
                        drawSprites(g, spriteImages, tiles[row][col][0], tiles[row][col][1], 13, 0, tiles[row][col][2], spriteTable.clips, spriteTable.frames, 0);
                        if (tiles[row][col][2] == 2) {
                            drawSprites(g, spriteImages, tiles[row][col][0], tiles[row][col][1], 13, 1, tiles[row][col][3], spriteTable.clips, spriteTable.frames, 0);
                        }
                    }
                }
            }
            if (awaitingInput) {
                drawSprites(g, spriteImages, tiles[cursorRow][cursorCol][0], tiles[cursorRow][cursorCol][1], 2, 11, tick % 6, spriteTable.clips, spriteTable.frames, 0);
            }
        }
        if (pickCount == 1) {
            // The first tile turns 0, 1, 2 over two frames before input opens again.
            if (tiles[picked[0][0]][picked[0][1]][2] < 2) {
                tiles[picked[0][0]][picked[0][1]][2]++;
            } else {
                awaitingInput = true;
            }
        } else if (pickCount == 2) {
            if (!mismatch) {
                if (tiles[picked[1][0]][picked[1][1]][2] < 2) {
                    tiles[picked[1][0]][picked[1][1]][2]++;
                } else if (delay < 6) {
                    delay++;
                } else if (tiles[picked[0][0]][picked[0][1]][3] == tiles[picked[1][0]][picked[1][1]][3]) {
                    tiles[picked[0][0]][picked[0][1]][2] = tiles[picked[1][0]][picked[1][1]][2] = -1;
                    pickCount = 0;
                    delay = 0;
                    bonusCount++;
                    awaitingInput = true;
                } else {
                    // A mismatch uses up the current lane; the counter then runs on its own below.
                    lanes[currentLane][2]++;
                    delay = 0;
                    mismatch = true;
                }
            } else if (tiles[picked[0][0]][picked[0][1]][2] > 0) {
                tiles[picked[0][0]][picked[0][1]][2]--;
                tiles[picked[1][0]][picked[1][1]][2]--;
            } else {
                tiles[picked[0][0]][picked[0][1]][2] = tiles[picked[1][0]][picked[1][1]][2] = 0;
                pickCount = 0;
                awaitingInput = true;
                mismatch = false;
            }
        }
        if (currentLane != -1) {
            // A lane at 0 means no mismatch is counting. The game is won only when no tile is
            // left; any remaining tile returns from this method at once.
            if (lanes[currentLane][2] <= 0) {
                boolean cleared = false;
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 8; col++) {
                        if (tiles[row][col][2] != -1) {
                            return;
                        }
                        cleared = true;
                    }
                }
                if (cleared) {
                    gameWon = true;
                    awaitingInput = false;
                }
            } else if (lanes[currentLane][2] < 10) {
                lanes[currentLane][2]++;
            } else {
                lanes[currentLane][2] = -1;
                currentLane--;
                if (currentLane == -1) {
                    awaitingInput = false;
                }
            }
        } else if (currentLane == -1) {
            if (frameTimer < 20) {
                frameTimer++;
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            } else {
                spriteImages[12] = null;
                spriteImages[15] = null;
                tiles = null;
                picked = null;
                lanes = null;
                System.gc();
                if (SoundManager.isMusicOn()) {
                    SoundManager.play(2, -1, this);
                }
                money += bonusCount * 30;
                // Pay is 30 per pair. Row 5 rises by ((20 - pairs) << 1) + 10, so all 20 pairs add
                // 10 and 12 pairs add 26.
                abilityValues[5][0] += (20 - bonusCount << 1) + 10;
                if (abilityValues[5][0] > 100) {
                    abilityValues[5][0] = 100;
                }
                workOpen = false;
                advanceDate();
                backgroundIndex = 0;
                backgrounds[bgSlot] = null;
                bgSlot = 0;
                backgrounds[bgSlot] = null;
                sceneId = 30;
            }
        }
        if (gameWon) {
            if (frameTimer < 20) {
                frameTimer++;
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                return;
            }
            spriteImages[12] = null;
            spriteImages[15] = null;
            tiles = null;
            picked = null;
            lanes = null;
            System.gc();
            if (SoundManager.isMusicOn()) {
                SoundManager.play(2, -1, this);
            }
            money += bonusCount * 30;
            abilityValues[5][0] += (20 - bonusCount << 1) + 10;
            if (abilityValues[5][0] > 100) {
                abilityValues[5][0] = 100;
            }
            workOpen = false;
            advanceDate();
            backgroundIndex = 0;
            backgrounds[bgSlot] = null;
            bgSlot = 0;
            backgrounds[bgSlot] = null;
            sceneId = 30;
        }
    }
    
    /**
     * Story scene: background, optional girl, dialog box placed below the background image, date
     * bar at the right edge, then the current line.
     */
    private void drawRoomWithGirl(Graphics graphics, int bgIdx, int girlIdx) {
    	if (backgrounds[bgIdx] == null) {
            backgrounds[bgSlot] = null;
            backgrounds[bgIdx] = loadImage("/image/bg/bg" + bgIdx + ".png");
            bgSlot = bgIdx;
        }
    	
    	graphics.setClip(0, 0, 240, 320);
    	graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgrounds[bgIdx], 0, 0, 0);

        if (girlIdx != -1) {
        	// Loaded only when girlImage is null; an image left from an earlier scene is reused as
        	// it is.
        	if (girlImage == null) {
        		try {
        			girlImage = Image.createImage("/mm" + (girlIdx+1) + "-1.png");
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}

        	graphics.setClip(0, 0, 240, 320);
        	graphics.drawImage(girlImage, SpriteTable.girlPositions[0][0] + 15, SpriteTable.girlPositions[0][1], 0);
		}

        drawFrame(graphics,0, backgrounds[bgIdx].getHeight(), 240, 63, 0);
        drawFrame(graphics,10, 231, 60, 26, 1);
        drawDateBar(graphics, month , day, weekday, 240 - dateImage.getWidth());
        drawDialog(graphics, dialogLines, dialogNameX, dialogNameY, dialogTextX, dialogTextY, dialogCharsPerLine);
    }
    
    /**
     * Draws a framed panel of width x height at (x, y), built once into frameCache[color] and
     * redrawn from the cache while the size stays the same. The source image is treated as a 3x3
     * grid: its center cell tiles the fill, a 1-pixel border in the color's line color is drawn,
     * then the four corner cells.
     */
    private void drawFrame(Graphics g, int x , int y ,int width ,int height , int color){
		if (frameCorners[color] == null) {
			System.out.println("颜色画框为空");
			return;
		}
		if (frameCache[color] == null || frameCache[color].getWidth() != width || frameCache[color].getHeight() != height) {
			System.out.println("width" + width);
			System.out.println("height" + height);
			frameCache[color] = Image.createImage(width, height);

			Graphics graphics = frameCache[color].getGraphics();
			int tileWidth = frameCorners[color].getWidth();
			int tileHeight = frameCorners[color].getHeight();
			// 用素材中间部分铺满底色
			for (int row = 0; row <= height * 3 / tileWidth; row++) {
				for (int col = 0; col <= width * 3 / tileHeight; col++) {
					graphics.setClip(col * tileWidth / 3, row * tileHeight / 3, tileWidth / 3, tileHeight / 3);
					graphics.drawImage(frameCorners[color], (col - 1) * tileWidth / 3, (row - 1) * tileHeight / 3, 0);
				}
			}
			int lineColor = 0;
			switch (color) {
			case 0:
				lineColor = 32976;
				break;
			case 1:
				lineColor = 11579392;
				break;
			case 2:
				lineColor = 8421376;
				break;
			}
			graphics.setColor(lineColor);
			graphics.setClip(0, 0, width, height);
			graphics.drawRect(0, 0, width - 1, height - 1);
			graphics.setClip(0, 0, tileWidth / 3, tileHeight / 3);
			graphics.drawImage(frameCorners[color], 0, 0, 0);
			graphics.setClip(0, height - tileHeight / 3, tileWidth / 3, tileHeight / 3);
			// Shifting the source up by its full height minus one third aligns its bottom-left
			// cell with the panel's bottom edge.
			graphics.drawImage(frameCorners[color], 0, height - tileHeight, 0);
			graphics.setClip(width - tileWidth / 3, height - tileHeight / 3, tileWidth / 3, tileHeight / 3);
			graphics.drawImage(frameCorners[color], width - tileWidth, height - tileHeight, 0);
			graphics.setClip(width - tileWidth / 3, 0, tileWidth / 3, tileHeight / 3);
			graphics.drawImage(frameCorners[color], width - tileWidth, 0, 0);
		}
		g.setClip(0, 0, 240, 320);
		g.drawImage(frameCache[color], x, y, 0);	
	}
    
    /**
     * Pages the story in scene 37. On the last line a press ends it: the opening (storyIndex -1)
     * then loads renshi0 and girl 0 as the first meeting, and a meeting story frees its assets,
     * resets the room cursor and returns to the room.
     */
    private void handleStory() {
		if (lastKey == -50 || lastKey == KEY_NUM5 || lastKey == -60) {
			if (lineIndex < dialogLines.length - 1) {
				if (storyIndex == -1) {
					if (textEnd == dialogLines[lineIndex].length()) {
						lineIndex++;
						textEnd = 0;
						textStart = 0;
						backgroundIndex = 5;
					} else {
						textStart = textEnd + dialogCharsPerLine;
						textEnd = textStart + dialogCharsPerLine;
					}
				} else {
					if (textEnd == dialogLines[lineIndex].length()) {
						lineIndex++;
						textEnd = 0;
						textStart = 0;
					} else {
						textStart = textEnd + dialogCharsPerLine;
						textEnd = textStart + dialogCharsPerLine;
					}
				}
			} else {
				if (storyIndex != -1) {
					dialogLines = null;
					backgroundIndex = 0;
					backgrounds[bgSlot] = null;
					bgSlot = 0;
					backgrounds[bgSlot] = null;
					for (int i = 0; i < frameCache.length; i++) {
						frameCache[i] = null;
					}
					girlImage = null;
					menuIndex = 0;
					roomIndex = 0;
					sceneId = 30;
				} else {
					dialogLines = readLines("/txt/renshi0.txt");
					lineIndex = 0;
					textEnd = 0;
					textStart = 0;
					storyIndex = 0;
					loadGirlImage(storyIndex, 1);
					backgroundIndex = 5;
				}
			}
			lastKey = 0;
		}
	}
    
    //软键文字
    private void drawSoftKeys(Graphics graphics, String[] text, int left, int right) {
        // -1 on either side skips that key's label.
        if (left != -1) {
            drawText(graphics, text[left], 12, 310, 15736960, 16774137, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != -1) {
            drawText(graphics, text[right], 228, 310, 15736960, 16774137, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }    
    
    // 随机数工具
    private int randomRange(int low, int high) {
        // Returns low to high inclusive. With d = high - low, nextInt() % d lies in -(d - 1)..d -
        // 1; adding 1 and taking abs gives 0..d. Example randomRange(0, 7): -6..6, then -5..7,
        // then 0..7.
        return Math.abs(random.nextInt() % Math.abs(high - low) + 1) + low;
    }

    // 读图片
    private static Image loadImage(String str) {
        // Returns null when the image cannot be created; callers store or draw the result as
        // given.
        Image img = null;
        try {
            img = Image.createImage(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    // 读文本工具，每行去掉行尾的回车符
    private String[] readLines(String path) {
        // Reads a UTF-8 resource into one string and cuts it at each '\n', dropping the character
        // before it, so lines are expected to end in CR LF. Text after the last '\n' is not
        // returned; on a read error the text read so far is split.
        StringBuffer buffer = new StringBuffer(512);
        System.out.println(path);
        char[] buf = new char[64];
        Vector v = new Vector();
        
        try {
        	int cnt;
        	InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream(path),"UTF-8");
        	while ((cnt=isr.read(buf,0,buf.length))!=-1) buffer.append(buf,0,cnt);
        	isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String rawText = buffer.toString();
        int lineStart = 0;
        
        for (int i = 0; i < rawText.length(); i++) {
            if (rawText.charAt(i) == '\n') {
            	v.addElement(rawText.substring(lineStart, i - 1));
                lineStart = i + 1;
            }
        }
        
        String[] lines = new String[v.size()];
        v.copyInto(lines);
        return lines;
    }
    
    // 画描边字
    private void drawText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor,int anchor) {
        // Draws the text four times offset by one pixel in outlineColor, then once on top in
        // textColor, which gives an outline.
        graphics.setFont(font);

        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }
    
    /**
     * Draws one frame of sprite data. frames[group][action][frame] is a flat list of triples: clip
     * id, x offset, y offset. clips[id] gives image index, source x, y, width, height and an
     * optional transform, 0 when absent. Each part is centered on (x + dx, y + dy) and skipped
     * when wholly off the 240 x 320 screen; transform 0 uses a clip and shifted drawImage, 1 to 5
     * use drawRegion.
     */
    private void drawSprites(Graphics graphics, Image[] imgs, int x, int y, int spriteGroup, int action, int frame,
            short[][] clips, short[][][][] frames, int anchor) {
        int spriteCount = frames[spriteGroup][action][frame].length;
        for (int i = 0; i < spriteCount; i = i + 3) {
            short offsetX = frames[spriteGroup][action][frame][i + 1];
            short offsetY = frames[spriteGroup][action][frame][i + 2];
            short clipId = frames[spriteGroup][action][frame][i];
            short transform;
            if (clips[clipId].length < 6) {
                transform = 0;
            } else {
                transform = clips[clipId][5];
            }
            short imageIndex = clips[clipId][0];
            if (imgs != null) {
                Image image = imgs[imageIndex];
                short sourceX = clips[clipId][1];
                short sourceY = clips[clipId][2];
                short sourceWidth = clips[clipId][3];
                short sourceHeight = clips[clipId][4];
                int posX = x + offsetX - clips[clipId][3] / 2;
                int posY = y + offsetY - clips[clipId][4] / 2;
                if (posX <= 239 && posY <= 319 && posX + sourceWidth >= 0 && posY + sourceHeight >= 0) {
                    graphics.setClip(0, 0, 240, 320);
                    if (transform == 0) {
                        graphics.setClip(posX, posY, sourceWidth, sourceHeight);
                        graphics.drawImage(image, posX - sourceX, posY - sourceY, 0);
                    } else if (transform == 1) {
                        graphics.drawRegion(image, sourceX, sourceY, sourceWidth, sourceHeight, Sprite.TRANS_ROT90, posX, posY, 0);
                    } else if (transform == 2) {
                        graphics.drawRegion(image, sourceX, sourceY, sourceWidth, sourceHeight, Sprite.TRANS_ROT180, posX, posY, 0);
                    } else if (transform == 3) {
                        graphics.drawRegion(image, sourceX, sourceY, sourceWidth, sourceHeight, Sprite.TRANS_ROT270, posX, posY, 0);
                    } else if (transform == 4) {
                        graphics.drawRegion(image, sourceX, sourceY, sourceWidth, sourceHeight, Sprite.TRANS_MIRROR, posX, posY, 0);
                    } else if (transform == 5) {
                        graphics.drawRegion(image, sourceX, sourceY, sourceWidth, sourceHeight, Sprite.TRANS_MIRROR_ROT180, posX, posY, 0);
                    }
                    graphics.setClip(0, 0, 240, 320);
                }
            }
        }
    }
    
    /**
     * Builds seven call lines: 0 the ring, 1 the girl's greeting with her name, 2 and 3 from
     * greetings, 4 the invitation naming day and place, 5 her answer and 6 the hero's reply. She
     * accepts when randomRange(1, 100) does not exceed her affection, so 40 affection gives 40
     * chances in 100.
     */
    private String[] buildChatLines(int index) {
        String[] chatContent = new String[7];
        int i;
        for (i = 0; i < greetings.length; i++) {
            if (i == 1) {
                chatContent[i] = girlInfo[index + 1][0] + "|你好，我是" + girlInfo[index + 1][0] + "，请问你是谁？";
            } else if (i == 4) {
                // dateWeekday is 6 or 7, which picks 星期六 or 星期日 from weekdays.
                chatContent[i] = "主角|是这样的，这个" + weekdays[dateWeekday - 6] + "，想约你去" + placeTable[placeIndex][0] + "。";
            } else if (i == 0) {
                chatContent[i] = greetings[i];
            }
            // 主角内容处理
            else if (i % 2 == 0) {
                chatContent[i] = "主角" + greetings[i];
            }
            // 女方内容处理
            else {
                chatContent[i] = girlInfo[index + 1][0] + greetings[i];
            }
        }
        
        // 按好感度判定是否答应约会
        if (randomRange(1, 100) <= affection[index]) {
            chatContent[i] = girlInfo[index + 1][0] + answerLines[0][randomRange(0, 3)];
            chatContent[i + 1] = "主角" + closingLines[0][randomRange(0, 3)];
            accepted = true;
        } else {
            chatContent[i] = girlInfo[index + 1][0] + answerLines[1][randomRange(0, 3)];
            chatContent[i + 1] = "主角" + closingLines[1][randomRange(0, 3)];
            accepted = false;
        }
        return chatContent;
    }

    // 进入后台挂起，游戏暂停
    public final void hideNotify() {
        // Stops the loop and pauses sound; hidden keeps the pause screen until the player resumes
        // in run().
        hidden = true;
        paused = true;
        SoundManager.pause();
        lastKey = 0;
    }

    public final void showNotify() {
        // Only unpauses the loop; hidden stays true until fire or 5 is pressed.
        paused = false;
        needRedraw = true;
    }

    /**
     * Drops references held for the screen being left so the garbage collector can reclaim them.
     * Every call clears the frame caches first, and a target with no case, such as -1, does only
     * that.
     */
    private void releaseAssets(int target) {
        for (int i = 0; i < frameCache.length; i++) {
            frameCache[i] = null;
        }
        switch (target) {
        case 31:
            girlInfo = null;
            girlImage = null;
            return;
        case 32:
            girlInfo = null;
            girlImage = null;
            return;
        case 101:
            loadingImage = null;
            titleImages = null;
            System.gc();
            return;
        case 102:
            aboutLines = null;
            System.gc();
            return;
        case 103:
            helpLines = null;
            System.gc();
            return;
        case 105:
            computerImage = null;
            guitarImage = null;
            bookImage = null;
            bedImage = null;
            calendarImage = null;
            phoneImage = null;
            ballImage = null;
            weekImg = null;
            mirrorImage = null;
            doorImage = null;
            headImage = null;
            outImage = null;
            viewImage = null;
            // Slot 0, the frame art loaded by the constructor, is kept.
            for (int i = 1; i < spriteImages.length; i++) {
                spriteImages[i] = null;
            }
            backgrounds = null;
            girlImage = null;
            abilityValues = null;
            statDeltas = null;
            System.gc();
            return;
        case 106:
            System.gc();
            return;
        case 107:
            overImage = null;
            System.gc();
            return;
        case 108:
            System.gc();
            return;
        }
    }
    
    // 按键监听器
    protected final void keyPressed(int keyCode) {
        // The raw code is stored first, so keys matching no rule below stay usable, such as
        // KEY_NUM5 on devices where it is not FIRE.
        lastKey = keyCode;

        // Both codes of each soft key are folded into -60 and -70 before game actions are checked.
        if (keyCode == -6 || keyCode == 6 || keyCode == -21 || keyCode == 21) {
            lastKey = -60;
        } else if (keyCode == -7 || keyCode == 7 || keyCode == -22 || keyCode == 22) {
            lastKey = -70;
        } else {
            // Game actions map to fixed codes: up -10, down -20, left -30, right -40, fire -50.
            // Keys without a game action keep their raw code. That is why handlers also test the
            // digit keys KEY_NUM2, KEY_NUM8, KEY_NUM4, KEY_NUM6 and KEY_NUM5.
            switch (getGameAction(keyCode)) {
            case UP:
                lastKey = -10;
                return;
            case LEFT:
                lastKey = -30;
                return;
            case RIGHT:
                lastKey = -40;
                return;
            case DOWN:
                lastKey = -20;
                return;
            case FIRE:
                lastKey = -50;
                return;
            }
        }
    }

    protected final void keyReleased(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
        // Touch input only prints the coordinates.
        System.out.println("x:" + x + "   y:" + y);
    }

    /**
     * Static accessors take the canvas as a parameter and read or write its private fields for
     * other classes in the package.
     */
    static void setAbilityAnim(GameCanvas canvas, int state) {
        canvas.abilityAnim = state;
    }

    static int getRoomIndex(GameCanvas canvas) {
        return canvas.roomIndex;
    }

    // 根据房间活动随机出属性变化量，返回是否为好结果
    static boolean rollStudy(GameCanvas canvas, int room) {
        // Maps the activity to a stat kind: room 0 to 0, 1 to 4, 2 to 5, 3 to 2, 4 to 1, 5 to 3.
        int kind = 0;
        switch (room) {
        case 0:
            kind = 0;
            break;
        case 1:
            kind = 4;
            break;
        case 2:
            kind = 5;
            break;
        case 3:
            kind = 2;
            break;
        case 4:
            kind = 1;
            break;
        case 5:
            kind = 3;
            break;
        }
        // Kinds 0 to 4 succeed when roll <= 100 minus row 5, so a value of 30 there gives 70
        // chances in 100; kind 5 succeeds when roll <= 70. The results are only written to
        // statDeltas here, and isGood is returned and kept.
        canvas.roll = canvas.randomRange(1, 100);
        switch (kind) {
        case 0:
            // Kinds 0 to 3 raise one main stat by 4 to 8 on success or 3 to 5 otherwise, may lower
            // one other stat by up to 2, add 0 to 2 or 0 to 1 to stat 4, and add 6 or 8 to row 5.
            if (canvas.roll <= 100 - canvas.abilityValues[5][0]) {
                canvas.statDeltas[0] = canvas.randomRange(4, 8);
                canvas.statDeltas[1] = 0;
                canvas.statDeltas[2] = 0;
                canvas.statDeltas[3] = canvas.randomRange(-2, 0);
                canvas.statDeltas[4] = canvas.randomRange(0, 2);
                canvas.statDeltas[5] = 6;
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = canvas.randomRange(3, 5);
            canvas.statDeltas[1] = 0;
            canvas.statDeltas[2] = 0;
            canvas.statDeltas[3] = canvas.randomRange(-2, -1);
            canvas.statDeltas[4] = canvas.randomRange(0, 1);
            canvas.statDeltas[5] = 8;
            canvas.isGood = false;
            break;
        case 1:
            if (canvas.roll <= 100 - canvas.abilityValues[5][0]) {
                canvas.statDeltas[0] = 0;
                canvas.statDeltas[1] = canvas.randomRange(4, 8);
                canvas.statDeltas[2] = canvas.randomRange(-2, 0);
                canvas.statDeltas[3] = 0;
                canvas.statDeltas[4] = canvas.randomRange(0, 2);
                canvas.statDeltas[5] = 6;
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = 0;
            canvas.statDeltas[1] = canvas.randomRange(3, 5);
            canvas.statDeltas[2] = canvas.randomRange(-2, -1);
            canvas.statDeltas[3] = 0;
            canvas.statDeltas[4] = canvas.randomRange(0, 1);
            canvas.statDeltas[5] = 8;
            canvas.isGood = false;
            break;
        case 2:
            if (canvas.roll <= 100 - canvas.abilityValues[5][0]) {
                canvas.statDeltas[0] = 0;
                canvas.statDeltas[1] = canvas.randomRange(-2, 0);
                canvas.statDeltas[2] = canvas.randomRange(4, 8);
                canvas.statDeltas[3] = 0;
                canvas.statDeltas[4] = canvas.randomRange(0, 2);
                canvas.statDeltas[5] = 6;
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = 0;
            canvas.statDeltas[1] = canvas.randomRange(-2, -1);
            canvas.statDeltas[2] = canvas.randomRange(3, 5);
            canvas.statDeltas[3] = 0;
            canvas.statDeltas[4] = canvas.randomRange(0, 1);
            canvas.statDeltas[5] = 8;
            canvas.isGood = false;
            break;
        case 3:
            if (canvas.roll <= 100 - canvas.abilityValues[5][0]) {
                canvas.statDeltas[0] = canvas.randomRange(-2, 0);
                canvas.statDeltas[1] = 0;
                canvas.statDeltas[2] = 0;
                canvas.statDeltas[3] = canvas.randomRange(4, 8);
                canvas.statDeltas[4] = canvas.randomRange(0, 2);
                canvas.statDeltas[5] = 6;
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = canvas.randomRange(-2, -1);
            canvas.statDeltas[1] = 0;
            canvas.statDeltas[2] = 0;
            canvas.statDeltas[3] = canvas.randomRange(3, 5);
            canvas.statDeltas[4] = canvas.randomRange(0, 1);
            canvas.statDeltas[5] = 8;
            canvas.isGood = false;
            break;
        case 4:
            // Kind 4 raises only stat 4, by 9 to 14 on success or 6 to 10 otherwise, and adds 6 or
            // 8 to row 5.
            if (canvas.roll <= 100 - canvas.abilityValues[5][0]) {
                canvas.statDeltas[0] = 0;
                canvas.statDeltas[1] = 0;
                canvas.statDeltas[2] = 0;
                canvas.statDeltas[3] = 0;
                canvas.statDeltas[4] = canvas.randomRange(9, 14);
                canvas.statDeltas[5] = 6;
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = 0;
            canvas.statDeltas[1] = 0;
            canvas.statDeltas[2] = 0;
            canvas.statDeltas[3] = 0;
            canvas.statDeltas[4] = canvas.randomRange(6, 10);
            canvas.statDeltas[5] = 8;
            canvas.isGood = false;
            break;
        case 5:
            // Kind 5 lowers row 5 by 25 to 30 at 70 percent, otherwise by 15 to 25, and changes no
            // other stat.
            if (canvas.roll <= 70) {
                canvas.statDeltas[0] = 0;
                canvas.statDeltas[1] = 0;
                canvas.statDeltas[2] = 0;
                canvas.statDeltas[3] = 0;
                canvas.statDeltas[4] = 0;
                canvas.statDeltas[5] = canvas.randomRange(-30, -25);
                canvas.isGood = true;
                break;
            }
            canvas.statDeltas[0] = 0;
            canvas.statDeltas[1] = 0;
            canvas.statDeltas[2] = 0;
            canvas.statDeltas[3] = 0;
            canvas.statDeltas[4] = 0;
            canvas.statDeltas[5] = canvas.randomRange(-25, -15);
            canvas.isGood = false;
            break;
        }
        return canvas.isGood;
    }

    static int[][] getAbilityValues(GameCanvas canvas) {
        return canvas.abilityValues;
    }

    static int[] getStatDeltas(GameCanvas canvas) {
        return canvas.statDeltas;
    }

    // 属性提升较多时增加对应姑娘的好感
    static void raiseAffection(GameCanvas canvas, int[] deltas) {
        // A change of 5 or more in stat 0, 1, 2 or 3 raises girl 4, 2, 3 or 1 by one; a change of
        // 10 or more in stat 4 raises all five. Each stays at most 100. With rollStudy's ranges,
        // only kind 4 can reach 10 in stat 4.
        if (deltas[0] >= 5 && canvas.affection[4] < 100) {
            canvas.affection[4]++;
        }
        if (deltas[1] >= 5 && canvas.affection[2] < 100) {
            canvas.affection[2]++;
        }
        if (deltas[2] >= 5 && canvas.affection[3] < 100) {
            canvas.affection[3]++;
        }
        if (deltas[3] >= 5 && canvas.affection[1] < 100) {
            canvas.affection[1]++;
        }
        if (deltas[4] >= 10) {
            if (canvas.affection[0] < 100) {
                canvas.affection[0]++;
            }
            if (canvas.affection[1] < 100) {
                canvas.affection[1]++;
            }
            if (canvas.affection[2] < 100) {
                canvas.affection[2]++;
            }
            if (canvas.affection[3] < 100) {
                canvas.affection[3]++;
            }
            if (canvas.affection[4] < 100) {
                canvas.affection[4]++;
            }
        }
    }

    static void nextDay(GameCanvas canvas) {
        canvas.advanceDate();
    }

    // 能力达到要求时开启认识新姑娘的剧情
    static void checkNewGirls(GameCanvas canvas) {
        // Does nothing while no game is loaded. For each locked girl 1 to 4 it tests one stat
        // above 100 and stat 4 above 50 (girl 1 stat 3, girl 2 stat 1, girl 3 stat 2, girl 4 stat
        // 0); a match unlocks her, adds 20 affection and starts her meeting story in scene 37.
        if (canvas.abilityValues != null) {
            for (int i = 0; i < canvas.unlocked.length; i++) {
                if (!canvas.unlocked[i]) {
                    switch (i) {
                    case 1:
                        if (canvas.abilityValues[3][0] > 100 && canvas.abilityValues[4][0] > 50) {
                            canvas.dialogLines = canvas.readLines("/txt/renshi1.txt");
                            canvas.lineIndex = 0;
                            canvas.textEnd = 0;
                            canvas.textStart = 0;
                            canvas.storyIndex = 1;
                            canvas.unlocked[i] = true;
                            canvas.affection[i] += 20;
                            canvas.backgroundIndex = 5;
                            canvas.sceneId = 37;
                        }
                        break;
                    case 2:
                        if (canvas.abilityValues[1][0] > 100 && canvas.abilityValues[4][0] > 50) {
                            canvas.dialogLines = canvas.readLines("/txt/renshi2.txt");
                            canvas.lineIndex = 0;
                            canvas.textEnd = 0;
                            canvas.textStart = 0;
                            canvas.storyIndex = 2;
                            canvas.unlocked[i] = true;
                            canvas.affection[i] += 20;
                            canvas.backgroundIndex = 5;
                            canvas.sceneId = 37;
                        }
                        break;
                    case 3:
                        if (canvas.abilityValues[2][0] > 100 && canvas.abilityValues[4][0] > 50) {
                            canvas.dialogLines = canvas.readLines("/txt/renshi3.txt");
                            canvas.lineIndex = 0;
                            canvas.textEnd = 0;
                            canvas.textStart = 0;
                            canvas.storyIndex = 3;
                            canvas.unlocked[i] = true;
                            canvas.affection[i] += 20;
                            canvas.backgroundIndex = 5;
                            canvas.sceneId = 37;
                        }
                        break;
                    case 4:
                        if (canvas.abilityValues[0][0] > 100 && canvas.abilityValues[4][0] > 50) {
                            canvas.dialogLines = canvas.readLines("/txt/renshi4.txt");
                            canvas.lineIndex = 0;
                            canvas.textEnd = 0;
                            canvas.textStart = 0;
                            canvas.storyIndex = 4;
                            canvas.unlocked[i] = true;
                            canvas.affection[i] += 20;
                            canvas.backgroundIndex = 5;
                            canvas.sceneId = 37;
                        }
                        break;
                    }
                }
            }
        }
    }

    static void resetBackgroundIndex(GameCanvas canvas) {
        canvas.backgroundIndex = 0;
    }

    static Image[] getStudyImages(GameCanvas canvas) {
        return canvas.studyImages;
    }

    static void clearAbilityImage(GameCanvas canvas) {
        canvas.abilityImage = null;
    }

    static void clearAbilityBgImage(GameCanvas canvas) {
        canvas.abilityBgImage = null;
    }

    /**
     * Ends an activity; scene 30 accepts input again on the next frame.
     */
    static void clearRoomBusy(GameCanvas canvas) {
        canvas.roomBusy = false;
    }

    static void clearAnimThread(GameCanvas canvas) {
        canvas.animThread = null;
    }
}
