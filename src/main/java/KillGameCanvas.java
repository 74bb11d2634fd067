/*
 * Runs the game as a frame-driven state machine. start loads settings, scores, sounds and images,
 * then a Timer fires a RepaintTask every 75 ms, and render switches on the static state to draw
 * the intro, menus, text pages, name entry, loading and play. During play the camera is the
 * translation of the shared Graphics gfx: render moves it, repaints the tile maps, and updateGame
 * handles pickups, sliders, exits, enemies or the boss. startLevelTimers sets worldWidth and
 * starts a LevelLoaderTask; state 4 waits for its phase and runs initLevel, then a wipe (state 8)
 * leads into play (state 13). Settings and progress are kept in record 1 of JDB, and high scores
 * in five JScoresDB records.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Game keys are polled with getKeyStates each frame, and raw key codes also arrive through
 * keyPressed and keyReleased. Those handlers only set flags, pause, or edit the name buffer; the
 * frame logic in render acts on the results.
 */
public final class KillGameCanvas extends GameCanvas {

    /**
     * Geometry shared by every screen. worldWidth is only 128 until startLevelTimers sets it to
     * 2880 for levels 1 to 3 or to 360 for the boss level. adjustCamera keeps the view inside it,
     * and initLevel measures exits from it. centerX and centerY are computed once, as 64 each,
     * from the initial 128-pixel screen.
     */
    public static int worldWidth = 128, screenWidth = 128, screenHeight = 128, centerX = screenWidth >> 1, centerY = screenHeight >> 1;//world width, screen width and height, screen center
    /**
     * language selects the strings everywhere: 0 picks the ...Trad arrays, 1 the ...Simp arrays,
     * and any other value the English ones. These fields are public static, so code outside this
     * class can read and change them. killCount is cleared whenever a bomb is spent or a throw
     * ends, and drawHud shows the spark once it reaches 5.
     */
    public static int language = 2, score, killCount, level, state; //0=intro,1=menu,2=highscores,3=new game,4=loading level,5=message and name entry,
    /**
     * render copies state into this at the end of every frame, after any change made during that
     * frame. pauseGame sets it to the play state just before switching to the menu. The menu
     * reloads the title image only when the two values differ.
     */
    private int prevState = -1;
    /**
     * Snapshot taken when practice starts: whether hero.state was 5, and the hero's position.
     * Leaving practice uses it to put the hero back as it was in the interrupted game.
     */
    private boolean heroHidden;
    private int heroSavedX, heroSavedY;
    //6=about,7=help,8=level intro wipe,9=practice,13=playing.
    public static int volume = 66;//0, 33, 66 or 100
    /**
     * paused is true from pauseGame until the game resumes or a new game starts. While it is set,
     * the sound, vibration, language and options back-steps return to the pause menu, and the
     * continue item resumes the game instead of loading saved progress.
     */
    private boolean vibrationOn = true, paused = false;
    /**
     * Bomb state shared with other classes. exploding is raised when the hero's thrown bomb meets
     * a shown enemy, and it keeps the explosion sprite stepping. When the sprite reaches frame 7,
     * explosionOver is raised for the rest of that updateEnemies pass, so enemies marked bombed
     * are killed, and then it is cleared.
     */
    public static boolean exploding = false, explosionOver = false;
    
    /**
     * menuScreen decides how a selection is handled: 0 main, 1 pause, 2 options, 3 sound level, 4
     * vibration, 5 yes/no confirmation, 6 start submenu, 7 language. menuIndex is the highlighted
     * row of menuItems.
     */
    private int menuScreen, menuIndex;
    /**
     * Always refers to one of the arrays below itself. updateMenu compares it by reference to
     * choose the yes/no and English language layouts. Rewrites of element 0 of the continue arrays
     * therefore show up in the menu without reassigning it.
     */
    private String[] menuItems;
    //menu texts: traditional Chinese, simplified Chinese, English
    private String mainMenuTrad[] = {
        "\u958b\u59cb", "\u9078\u64c7", "\u5206\u6578",
        "\u5e6b\u52a9", "\u95dc\u65bc", "\u9000\u51fa"
    };
    /**
     * Element 0 is the continue item, and a leading '*' hides it and makes navigation skip it.
     * loadSettings, the name-entry exit in render, and the pause menu's main-menu choice each
     * rewrite element 0 of all three language versions. The new-game choice tests that '*' to
     * decide whether to ask for confirmation first.
     */
    private String continueMenuTrad[] = {
        "*\u7e7c\u7e8c", "\u65b0\u904a\u6232", "\u7df4\u7fd2", "\u56de\u4e0a\u9801"
    };
    private String optionsMenuTrad[] = {
        "\u8072\u97f3", "\u632f\u52d5", "\u8a9e\u8a00", "\u56de\u4e0a\u9801"
    };
    private String soundLevelTrad[] = {
        "\u95dc", "\u4f4e", "\u4e2d", "\u9ad8", "\u56de\u4e0a\u9801"
    };
    private String vibrateTrad[] = {
        "\u958b", "\u95dc", "\u56de\u4e0a\u9801"
    };
    /**
     * Index 0 is the answer that backs out and index 1 the one that confirms. The confirmation
     * screen opens on index 0, so a quick select does not confirm.
     */
    private String yesNoTrad[] = {
        "\u5426", "\u662f"
    };
    private String pauseMenuTrad[] = {
        "\u91cd\u65b0\u958b\u59cb", "\u8072\u97f3", "\u632f\u52d5",
        "\u4e3b\u76ee\u9304"
    };
    private String langMenuTrad[] = {
        "\u7e41\u9ad4\u4e2d\u6587", "\u7c21\u9ad4\u4e2d\u6587", "\u82f1\u6587", "\u56de\u4e0a\u9801"
    };
    private String mainMenuSimp[] = {
        "\u5f00\u59cb", "\u9009\u62e9",
        "\u5206\u6570", "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa"
    };
    private String continueMenuSimp[] = {
        "*\u7ee7\u7eed", "\u65b0\u6e38\u620f", "\u7ec3\u4e60",
        "\u56de"
    };
    private String optionsMenuSimp[] = {
        "\u58f0\u97f3", "\u632f\u52a8", "\u8a9e\u8a00",
        "\u56de"
    };
    private String soundLevelSimp[] = {
        "\u5173", "\u4f4e", "\u4e2d", "\u9ad8", "\u56de"
    };
    private String vibrateSimp[] = {
        "\u5f00", "\u5173", "\u56de"
    };
    private String yesNoSimp[] = {
        "\u5426", "\u662f"
    };
    private String pauseMenuSimp[] = {
        "\u91cd\u65b0\u5f00\u59cb", "\u58f0\u97f3", "\u632f\u52a8",
        "\u4e3b\u76ee\u5f55"
    };
    private String langMenuSimp[] = {
        "\u7e41\u4f53\u4e2d\u6587", "\u7b80\u4f53\u4e2d\u6587", "\u82f1\u6587", "\u56de"
    };
    /**
     * The order matches the cases of menu screen 0 in updateMenu. Indices 0 to 4 open their
     * screens, and the last item falls to the default branch, which is the exit confirmation.
     */
    private String mainMenuEn[] = {
        "START", "OPTIONS", "HIGHSCORES", "HELP", "ABOUT",
        "EXIT"
    };
    private String continueMenuEn[] = {
        "*CONTINUE", "NEW GAME", "PRACTICE", "BACK"
    };
    private String optionsMenuEn[] = {
        "SOUNDS", "VIBRATIONS", "LANGUAGE", "BACK"
    };
    private String soundLevelEn[] = {
        "OFF", "LOW", "MEDIUM", "HIGH", "BACK"
    };
    private String vibrateEn[] = {
        "ON", "OFF", "BACK"
    };
    private String yesNoEn[] = {
        "NO", "YES"
    };
    private String pauseMenuEn[] = {
        "RESUME", "SOUNDS", "VIBRATIONS", "MAIN MENU"
    };
    private String langMenuEn[] = {
        "TRADITIONAL CHINESE", "SIMPLIFIED CHINESE", "ENGLISH", "BACK"
    };
    /**
     * The application object, used for vibration and for shutting down once exit is confirmed.
     */
    private KillorbeKilled midlet;
    /**
     * Obtained once in the constructor and used for every frame's drawing. During play its
     * translation is the camera, so screens drawn at fixed positions first undo it with
     * translate(-getTranslateX(), -getTranslateY()). The HUD and soft keys add the camera offset
     * back so they stay on screen.
     */
    public static Graphics gfx;
    private Font smallFont, boldFont;
    /**
     * Help text. In wrapText a single '~' ends a line, and '~~' still ends only one line, while '~
     * ~' adds a blank line holding a lone space.
     */
    private String controlsTextTrad =                                    "\u63a7\u5236\u9375:~ ~\u8df3  = 2/\u5411\u4e0a\u9375.~~\u5de6 = 4/\u5411\u5de6\u9375~~\u53f3 = 6/\u5411\u53f3\u9375~~\u8e72\u4e0b/\u4e0b = 8/\u5411\u4e0b\u9375~~\u5feb\u901f\u63ee\u52d5 = 2 +\u653b\u64ca\u9375~~\u6162\u901f\u63ee\u52d5 = 8 +\u653b\u64ca\u9375~~\u8ff4\u8e22 =\u5de6/\u53f3 +\u653b\u64ca\u9375~\u6162\u901f\u63ee\u52d5 =\u5de6/\u53f3 +\u653b\u64ca\u9375~~\u523a/\u622e/\u8e22 = 5/\u653b\u64ca\u9375~~\u66ab\u505c =\u53f3\u8edf\u9375.~";
    private String controlsTextSimp =                                    "\u63a7\u5236\u952e:~ ~\u8df3 = 2/\u5411\u4e0a\u952e.~~\u5de6 = 4/\u5411\u5de6\u952e.~~\u53f3 = 6/\u5411\u53f3\u952e.~~\u8e72\u4e0b/\u4e0b = 8/\u5411\u4e0b\u952e~~\u5feb\u901f\u6325\u52a8 = 2 +\u653b\u51fb\u952e.~~\u6162\u901f\u6325\u52a8 = 8 +\u653b\u51fb\u952e.~~\u56de\u8e22 =\u5de6/\u53f3 +\u653b\u51fb\u952e.~\u6162\u901f\u6325\u52a8 =\u5de6/\u53f3 +\u653b\u51fb\u952e~~\u523a/\u622e/\u8e22 = 5/\u653b\u51fb\u952e.~~\u6682\u505c =\u53f3\u8f6f\u952e.~";
    private String controlsTextEn =                          "CONTROLS:~ ~JUMP = 2/UP key.~~LEFT = 4/LEFT key~~RIGHT = 6/RIGHT key~~DUCK/DOWN = 8/DOWN key~~HIGH SWING = 2 AND FIRE key~~LOW SWING = 8 AND FIRE key~~BACK KICK = LEFT/RIGHT AND FIRE key~LOW SWING = LEFT/RIGHT AND FIRE key~~STAB/KNIFE/KICK = 5/FIRE key~~PAUSE = RIGHT SOFT key.~";
    /**
     * About text in the same '~'-separated format, wrapped at the full screen width when the about
     * item is chosen.
     */
    private String aboutTextTrad =                                        " [\u95dc\u65bc]~  ~\u6bba\u622e\u6230\u5834 1.0\u00a9 2009. ~ ~\u7248\u6b0a\u6240\u6709.~ ~\u904a\u6232\u958b\u767c\u548c\u767c\u884c: SAMPLE STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Avery Lane~ ~PROGRAMMERS : ~Avery Lane~Casey North~ ~ARTISTS : ~Jordan Vale~Riley Stone~Morgan Hale~Quinn Archer~Taylor Brook~ ~PRODUCER : ~Jamie Frost~ ~TESTER :~Drew Calder";
    private String aboutTextSimp =                                        " [\u5173\u4e8e]~  ~\u6740\u622e\u6218\u573a 1.0\u00a9 2009. ~ ~\u7248\u6743\u6240\u6709.~ ~\u6e38\u620f\u5f00\u53d1\u548c\u53d1\u884c :SAMPLE STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Avery Lane~ ~PROGRAMMERS : ~Avery Lane~Casey North~ ~ARTISTS : ~Jordan Vale~Riley Stone~Morgan Hale~Quinn Archer~Taylor Brook~ ~PRODUCER : ~Jamie Frost~ ~TESTER :~Drew Calder";
    private String aboutTextEn =                                          " [ABOUT]~  ~KILL OR BE KILLED 1.0\u00a9 2009. ~ ~ALL RIGHTS RESERVED.~ ~GAME DEVELOPED & PUBLISHED BY SAMPLE STUDIO.~ ~[CREDITS]~ ~GAME DESIGN : ~Avery Lane~ ~PROGRAMMERS : ~Avery Lane~Casey North~ ~ARTISTS : ~Jordan Vale~Riley Stone~Morgan Hale~Quinn Archer~Taylor Brook~ ~PRODUCER : ~Jamie Frost~ ~TESTER :~Drew Calder";
    /**
     * Text shown by showWinScreen on the name-entry screen, wrapped at screen width.
     */
    private String winTextTrad =                                          "\u606d\u559c!!!~\u4f60\u5df2\u5b8c\u6210\u6bba\u622e\u6230\u5834.\u6240\u6709\u95dc\u5361.~:-)";
    private String winTextSimp =                                          "\u606d\u559c!!!~\u4f60\u5df2\u5b8c\u6210\u6740\u622e\u6218\u573a.\u6240\u6709\u5173\u5361.~:-)";
    private String  winTextEn =                                                "CONGRATULATIONS!!!~You had finished playing Kill or be Killed. Hope you enjoyed it.~:-)";
    /**
     * Fires the frame task; cancelled and set to null when exit is confirmed.
     */
    public Timer animTimer;
    /**
     * Sized by startLevelTimers (one map for the boss level, three otherwise) and handed to the
     * loader task. updateWorld skips entries that are still null.
     */
    private  TileMap[] tileMaps;
    private Fighter hero;
    /**
     * Three regular enemies in levels 1 and 3. initLevel replaces the array with a single boss for
     * level 4, and resetEnemies builds the three again for a new game. enemies[0] is the one whose
     * arrow shots updateEnemies moves and draws.
     */
    private Fighter[] enemies;
    /**
     * bgImage starts as the intro picture and is replaced by the menu picture when the intro
     * counter reaches 0. menuBgImage is the stripe image drawn in rows during the intro.
     */
    private Image bgImage = null, menuBgImage = null, titleImage = null, heroImage = null;
    private  String[] highScoreNames = null;
    private  int[] highScores = new int[5];
    private Image arrowRightImage, arrowLeftImage;
    /**
     * Index 0 is the hero's HUD panel and index 1 the boss panel shown in level 4.
     */
    private Image[] hudImages;
    private Image  knifeIcon, sliderImage, spikeImage, bombImage, handBombImage, bombRgbImage, sparkImage, blockImage;
    public static Sprite bladeSprite, knifeSprite, explosionSprite, knifeFlySprite;
    /**
     * Position of the single moving platform in level 3. Only one slider position exists, and it
     * belongs to the spike at spikeIndex.
     */
    private  int sliderX, sliderY;
    /**
     * spikeIndex stays -1 until a spike first comes into view. sliderDir is +1 or -1, and the
     * slider moves 4 pixels in that direction each frame.
     */
    public int spikeIndex = -1, sliderDir = 1;
    public boolean gameWon = false;
    /**
     * ARGB copy of the bomb icon, used to build the dimmed HUD version. bombPixelCount is where
     * the dimming loop stops; code here resets it to the full pixel count whenever a bomb is spent
     * or a throw ends.
     */
    public int[] bombPixels;
    public static int bombPixelCount = 0;
    /**
     * render increments introTimer before using it, so the intro wipe runs for values -68 to -41
     * (28 frames) and the stripes for -40 to -1 (40 frames). The value 0 loads the menu picture.
     * wipeSize is the growing clip size in pixels. wipeType (0 to 4) is the wipe shape, picked at
     * random in the constructor and again at each level start.
     */
    private int introTimer = -69, wipeSize = 20, wipeType;
    /**
     * Horizontal offset of the scrolling menu background, running from 0 down to -screenWidth. Two
     * copies are drawn side by side, so the screen stays covered when the offset wraps back to 0.
     */
    public int bgScroll = 0;
    /**
     * Each row is a rectangle {x1, y1, x2, y2} passed to hero.overlaps, and touching an active one
     * ends the level. exitActive switches a zone off once it has been used.
     */
    private int[][] exitZones;
    private boolean[] exitActive;//to change for exit gate
    /**
     * Top-left corners of the health blocks; blockAlive marks those still on offer.
     */
    private int[][] blockPositions;
    /**
     * Knife pickups, with knifeAlive marking those not yet taken. In level 3 a knife with the same
     * index as the current spike can ride the slider.
     */
    private int[][] knifePositions;
    private int[][] spikePositions;
    private boolean[] blockAlive;//block,knife,slider
    private boolean[] knifeAlive;
    private boolean[] sliderActive;
    /**
     * Milliseconds before a used boss-level health block comes back. It grows by 1000 each time a
     * block returns, up to 20000, so from 5000 it reaches the cap after 15 returns.
     */
    private int respawnDelay = 5000;
    private long[] respawnTimes;
    private int hoveredBlock;//index of the health block on offer in the boss level, else -1
    /**
     * Earliest time the next polled key is accepted; -1 lets the first read through. The menu
     * waits 500 ms between reads and text pages 50 ms. Screen changes add 200 ms, so the key that
     * opened a screen does not also act on it.
     */
    private long nextKeyTime = -1;
    /**
     * Tells the yes/no screen (menuScreen 5) which question it is asking: confirmNewGame when
     * starting over would discard saved progress, confirmExit when leaving the game.
     */
    private boolean confirmNewGame, confirmExit;
    /**
     * Matches the six slots of nameChars and the six name bytes in each score record.
     */
    private static int maxNameLength = 6;
    private boolean nameEntry;
    /**
     * The name being typed with multi-tap keys. Spaces mark empty slots, and the whole array is
     * drawn and saved, spaces included.
     */
    private char[] nameChars = {
        ' ', ' ', ' ', ' ', ' ', ' '
    };
    /**
     * nameLength is the cursor, the count of slots treated as filled. charCycle counts repeats of
     * the current key and selects which of its letters, or its digit, is written.
     */
    private int nameLength, charCycle;
    private int lastKey = -1;// keycode of last input
    /**
     * lastKey and nextInputTime form the multi-tap window. Pressing lastKey again before
     * nextInputTime replaces the last character with the key's next choice instead of adding a new
     * one.
     */
    private long nextInputTime;
    /**
     * Length of the multi-tap window in milliseconds.
     */
    private static long charTimeout = 2000;
    /**
     * Set by the left soft key in keyPressed. The next frame's menu, text page, practice or
     * high-score screen treats it as a select, and play clears it whenever any game key is held.
     */
    private boolean fireRequested;
    /**
     * Created once by setupSound. [0] is the looping music, which menus, pause and level loading
     * start and stop.
     */
    public static  Player[] sounds;
    private RecordStore recordStore;
    /**
     * Byte 0 holds volume / 33 in bits 0 and 1 and the vibration flag in bit 2. Byte 1 holds the
     * level to continue, and bytes 2 to 4 the score, low byte first. For example, volume 66 with
     * vibration on gives 2 | 4 = 6.
     */
    private byte[] settingsBytes = new byte[5];// settings record: sound and vibration, level, score
    //FONT
    
    public int charWidth, charHeight,charsPerRow;
    public Image fontImage ;
    /**
     * Four corner frames (0 to 3), 8 by 8 pixels, that introWipe draws at the corners of its box.
     */
    private Sprite selector;
    /**
     * Side of the box that introWipe grows; setting it to 0 restarts the wipe on the next text
     * screen.
     */
    private int selectorGrow;
    /**
     * Output of wrapText, up to 150 lines, read by drawText; unused slots are null.
     */
    private String[] wrappedLines;
    /**
     * drawText computes linesPerPage from the view height, wrapText returns lineCount, and
     * scrollLine is the first line shown. showTextPage keeps scrollLine between 0 and lineCount -
     * linesPerPage.
     */
    private int linesPerPage, lineCount, scrollLine;
    private Image[] softKeyImages;//...use.png,...pause.png
    /**
     * A new timer and task are created by startLevelTimers at each level start; render watches
     * loaderTask.phase in state 4.
     */
    public Timer loaderTimer;
    public LevelLoaderTask loaderTask;
    /**
     * Seed shared by randomInt and randomSigned, taken from the clock in the constructor.
     */
    public static int randomSeed;

    public KillGameCanvas(KillorbeKilled midlet) {
        // false lets key events for the game keys reach keyPressed and keyReleased as well as
        // getKeyStates.
        super(false);
        setFullScreenMode(true);
        // Seeded before randomInt is first used below.
        randomSeed = (int) System.currentTimeMillis();
        this.midlet = midlet;

        // The canvas's Graphics, kept in the static gfx and used for all drawing.
        gfx = getGraphics();

        // Clears the buffer to black before the first frame.
        gfx.setColor(0);

        gfx.fillRect(0, 0, screenWidth, screenHeight);

        // Random wipe shape, 0 to 4.
        wipeType = randomInt(5);
    }
    /**
     * Must run once before the first frame, in this order. The fonts are needed by the text and
     * HUD code. initScores makes sure the five score records exist before loadGameAssets reads
     * them through loadScores. setupSound creates the players that the intro's last frame starts.
     * The repaint timer starts only after everything is loaded, and its 75 ms period gives about
     * 13 frames a second.
     */
    public final void start() {
        smallFont= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL );
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL);
        loadSettings();
        initScores();
        setupSound();
        state = 0;
        loadGameAssets();
        animTimer = new Timer();
        animTimer.scheduleAtFixedRate(new RepaintTask(this), 0, 75);
    }
    /**
     * Reads the scores into highScores, then every image and sprite. The sprite and image loads
     * share one try block, so a missing resource stops the rest of that block and leaves the later
     * fields null. The two backgrounds load in a separate block, so their loading does not depend
     * on the others.
     */
    private void loadGameAssets() {
        loadScores(highScores);
        Image temp = null;
        
        try {
            temp = Image.createImage("/player.png");
            // Hero with type 0; the enemies below use types 1 to 3, and initLevel gives the boss
            // type 4.
            hero = new Fighter(temp, 56, 50, 0);
            // The title picture depends on language. loadSettings does not set language, so this
            // uses whatever value it already holds.
            if (language == 0) {
                titleImage = Image.createImage("/title_t.png");
            }
            else if (language == 1) {
                titleImage = Image.createImage("/title_s.png");
            }
            else {
                titleImage = Image.createImage("/title.png");
            }
            heroImage = Image.createImage("/hero.png");
            blockImage = Image.createImage("/h.png");
            sliderImage = Image.createImage("/slider.png");
            spikeImage = Image.createImage("/spike.png");
            hudImages = new Image[3];
            hudImages[0] = Image.createImage("/ph.png");
            hudImages[1] = Image.createImage("/mh.png");
            knifeIcon = Image.createImage("/k.png");
            softKeyImages = new Image[6];
            softKeyImages[0] = Image.createImage("/use.png");
            softKeyImages[1] = Image.createImage("/ok.png");
            softKeyImages[2] = Image.createImage("/cancel.png");
            softKeyImages[3] = Image.createImage("/pause.png");
            softKeyImages[4] = Image.createImage("/up.png");
            softKeyImages[5] = Image.createImage("/down.png");
            // Corner pieces for the text panel box, with 8 by 8 frames.
            selector = new Sprite(Image.createImage("/box.png"), 8, 8);
            enemies = new Fighter[3];
            
            enemies[0] = new Fighter(Image.createImage("/e1.png"), 33, 43, 1);
            enemies[1] = new Fighter(Image.createImage("/e2.png"), 49, 46, 2);
            enemies[2] = new Fighter(Image.createImage("/e3.png"), 48, 50, 3);
            arrowRightImage = Image.createImage("/arrow1.png");
            arrowLeftImage = Image.createImage("/arrow2.png");
            int n = 0;
            bombImage = Image.createImage("/bomb.png");
            bombPixels = new int[(bombImage.getWidth() * bombImage.getHeight())];
            bombImage.getRGB(bombPixels, 0, bombImage.getWidth(), 0, 0, bombImage.getWidth(), bombImage.getHeight());
            bombPixelCount = bombPixels.length;
            // Pixels from index 140 to the end get alpha 128 and keep their colour: 0xFF336699
            // becomes 0x80336699, because the mask drops the old alpha and 128 << 24 is added in
            // its place.
            for (n = 140; n < bombPixelCount; n++) { //make the pixels half transparent
                int a = (bombPixels[n] & 0x00FFFFFF) + (128 << 24);
                bombPixels[n] = a;
            } //for
            // true makes the alpha channel count, so the dimmed pixels draw half transparent.
            bombRgbImage = Image.createRGBImage(bombPixels, bombImage.getWidth(), bombImage.getHeight(), true);
            sparkImage = Image.createImage("/spark.png");
            // Explosion animation with 101 by 65 frames; updateEnemies steps it and watches for
            // frame 7.
            explosionSprite = new Sprite(Image.createImage("/explosion.png"), 101, 65);
            handBombImage = Image.createImage("/handBomb.png");
            bladeSprite = new Sprite(Image.createImage("/bld.png"), 15, 16);
            knifeSprite = new Sprite(Image.createImage("/knife.png"), 11, 10);
            knifeFlySprite = new Sprite(Image.createImage("/knifef.png"), 14, 5);
        }
        catch (IOException e) {       	   
            System.out.println("error while creating gameAssets");
            e.printStackTrace();
        }
        try {
            bgImage = Image.createImage("/lg.png");
            menuBgImage = Image.createImage("/b.png");
        }      
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a new game's cast. It restores the hero's health to 50 (a full 25-pixel bar) and
     * builds fresh regular enemies, which is needed because the boss level replaced the array with
     * a single boss.
     */
    private void resetEnemies() {
        hero.health = 50;
        enemies = new Fighter[3];
        
        try {
            
            enemies[0] = new Fighter(Image.createImage("/e1.png"), 33, 43, 1);
            enemies[1] = new Fighter(Image.createImage("/e2.png"), 49, 46, 2);
            enemies[2] = new Fighter(Image.createImage("/e3.png"), 48, 50, 3);
           
        }
        
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one frame for the current state and runs that state's logic. Assigning state switches
     * screens, and the new state is drawn from the next call on.
     */
    public final void render() {

        switch (state) {

        case 0: //intro screen
            // Frame counter for the intro; the branches below pick the phase from its value.
            introTimer++;
            //drawing flash screen
            if (introTimer < -40) {//screen wipe
                // Reveals the intro picture through a clip that grows 4 pixels a frame (128 / 30).
                // Type 0 opens strips from both side edges, type 2 a horizontal band from the
                // middle, and the other types a centred square.
                switch (wipeType) {
                
                case 0:
                    // The picture is drawn once through the left strip here and again through the
                    // right strip after the switch.
                    gfx.setClip(0, 0, wipeSize, screenHeight);
                    gfx.drawImage(bgImage, centerX, centerY, (0x1 | 0x2));
                    gfx.setClip(screenWidth - wipeSize, 0, wipeSize, screenHeight);
                    wipeSize += screenWidth / 30;
                    break;
                case 2:
                    gfx.setClip(0, centerY - wipeSize, screenWidth, wipeSize << 1);
                    wipeSize += screenHeight / 30;
                    break;
                case 3:
                    gfx.setClip(centerX - wipeSize, 0, wipeSize << 1, screenHeight);
                    wipeSize += screenWidth / 30;
                default:
                    gfx.setClip(centerX - wipeSize, centerY - wipeSize, wipeSize << 1, wipeSize << 1);
                    wipeSize += screenHeight / 30;
                   
                } //wipetype                
                gfx.drawImage(bgImage, centerX, centerY, (0x1 | 0x2));
            }
            else if (introTimer >= -40 && introTimer < 0) {//drawing stripes
               
                // Sixteen rows of the stripe image, 20 pixels apart and centred horizontally,
                // cover the screen until the next picture is loaded.
                for (int m = 0; m < 16; m++) {
                    gfx.drawImage(menuBgImage, screenWidth / 2, m * 20, 0x1 | 0x10);
                }
            }
            else if (introTimer == 0) {//loading menu background
                // The intro picture is replaced by the scrolling menu background, loaded once when
                // introTimer is 0.
                try {
                    bgImage = Image.createImage("/ms.png");
                  
                }
                
                catch (Exception ex) {
                    System.out.println("cant find menuscreen");                

                    ex.printStackTrace();                    
                }
            }
            else if (introTimer > 30 && introTimer < 83) {//animating bg
                gfx.drawImage(bgImage, bgScroll, 0, 0);
                gfx.drawImage(bgImage, bgScroll + screenWidth, 0, 0);
                gfx.drawImage(heroImage, 0, 50, 0);
                gfx.drawImage(titleImage, 0, 0, 0);
                bgScroll -= 5;
                if (bgScroll < -screenWidth) {
                    bgScroll = 0;
                }
            }
            else {//moving bg and setting states
                // Last intro frame. With the counts above it is reached on the frame right after
                // the load, when introTimer is 1. It draws one scrolled frame, resets the
                // counters, opens the main menu with a 200 ms input delay, and starts the music if
                // sound is on.
                gfx.drawImage(bgImage, bgScroll, 0, 0);
                gfx.drawImage(bgImage, bgScroll + screenWidth, 0, 0);
                gfx.drawImage(heroImage, 0, 50, 0);
                gfx.drawImage(titleImage, 0, 0, 0);
                bgScroll -= 5;
                if (bgScroll < -screenWidth) {
                    bgScroll = 0;
                }
                // score and killCount are cleared for the next game; introTimer and wipeSize go
                // back to 0 for reuse by the level wipes.
                score = 0;
                killCount = 0;
                introTimer = 0;
                wipeSize = 0;
                menuItems = ((language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn));
                menuScreen = 0;
                nextKeyTime = System.currentTimeMillis() + 200;
                state = 1;
                //game music
                if (volume > 0) {
                    // Music is only started if it is not already playing.
                    if (sounds[0].getState() != Player.STARTED) {
                        try {
                            sounds[0].start();
                        }
                        catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                    }
                }
            }
            break;

        case 1: //menu

            // Undoes any camera shift left over from play, since the pause menu is also drawn
            // here, so the menu uses screen coordinates.
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            gfx.drawImage(bgImage, bgScroll, 0, 0); //animate bg
            gfx.drawImage(bgImage, bgScroll + screenWidth, 0, 0);
            gfx.drawImage(heroImage, 0, 50, 0);
            //load gameTitle
            try {
                // Reloaded only when prevState differs from state at the start of a menu frame.
                // render sets prevState after every frame, so this happens when the state changed
                // outside render, as pauseGame does.
                if (prevState != state) {
                    if (language == 0) {
                        titleImage = null;
                        titleImage = Image.createImage("/title_t.png");
                    }
                    else if (language == 1) {
                        titleImage = null;
                        titleImage = Image.createImage("/title_s.png");
                    }
                    else {
                        titleImage = null;
                        titleImage = Image.createImage("/title.png");
                    }
                }
                gfx.drawImage(titleImage, 10, 10, 0);
            }
            catch (Exception e) {
                System.out.println("title image not found");
                e.printStackTrace();
            } //catch
            bgScroll -= 5;
            if (bgScroll < -screenWidth) {
                bgScroll = 0;
            }
            // menuScreen 5 is the yes/no screen. The new-game question shows a two-line warning
            // and the exit question a single line, both to the right of the hero picture. Anchor
            // 17 is HCENTER | TOP.
            if (menuScreen == 5) {
                if (confirmNewGame) {
                    if (language == 0) {
                        gfx.drawString("\u4f60\u5c07\u6703\u5931\u53bb\u73fe\u5728\u7684\u9032\u5ea6", centerX + 12, 36, 17);
                        gfx.drawString("\u78ba\u5b9a", centerX + 12, 48, 17);
                    }
                    else if (language == 1) {
                        gfx.drawString("\u4f60\u5c06\u4f1a\u5931\u53bb\u73b0\u5728\u7684\u8fdb\u5ea6", centerX + 12, 36, 17);
                        gfx.drawString("\u5728\u7684\u8fdb\u5ea6", centerX + 12, 48, 17);
                    }
                    else {
                        gfx.drawString("YOU WILL LOSE YOUR", centerX + 12, 36, 17);
                        gfx.drawString("CURRENT PROGRESS!", centerX + 12, 48, 17);
                    }
                }
                else {
                    if (language == 0) {
                        gfx.drawString("\u78ba\u5b9a?", centerX + 24, 36, 17);
                    }
                    else if (language == 1) {
                        gfx.drawString("\u786e\u5b9a?", centerX + 24, 36, 17);
                    }
                    else {
                        gfx.drawString("ARE U SURE?", centerX + 24, 36, 17);
                    }
                }
            } //confirmation
            else {
                // Heading shown above the pause menu while a game is paused.
                if (paused) {
                    if (language == 0) {
                        gfx.drawString("\u904a\u6232\u66ab\u505c", centerX + 36, 36, 17);
                    }
                    else if (language == 1) {
                        gfx.drawString("\u6e38\u620f\u6682\u505c", centerX + 36, 36, 17);
                    }
                    else {
                        gfx.drawString("GAME PAUSED", centerX + 36, 36, 17);
                    }
                }
            }
            // Reads input and draws the items for the current menuScreen; it may set state for the
            // next frame.
            updateMenu();//menu handling subroutine
            drawSoftKeys(softKeyImages[1], null);
            break;

        case 2: //highscore screen
            // Panel background; introWipe draws its growing box over it until the box is complete.
            gfx.drawImage(bgImage, 0, 0, 0);
            // Names are read when the screen opens and cleared on leaving, so a score saved in
            // between appears on the next visit.
            if (highScoreNames == null) {
                highScoreNames = loadScores(highScores);
            }
            if (introWipe()) {
                int keyState;
                for (int j = 0; j < 5; j++) {
                    // Empty records read as score 0 and are skipped. Rows are 12 pixels apart from
                    // y 30, with names left-aligned at x 15 and scores right-aligned at x 110.
                    if (highScores[j] > 0) {//drawing highscores,names
                        gfx.setFont(smallFont);
                        gfx.drawString(highScoreNames[j], 15, 30 + (j * 12), 0x4 | 0x10);
                        gfx.drawString(""+highScores[j] , 110, 30 + (j * 12), 0x8 | 0x10);
                    }
                }
                // Draws the heading that the caller wrapped before switching to this screen.
                drawText(screenWidth / 2, 15, 0x4 | 0x10, 2, 0xFFFFFF, screenHeight - 85);
                drawSoftKeys(softKeyImages[1], null);
                keyState = getKeyStates();
                // Keys are read at most every 50 ms. Up and down are decoded, but only select (-5)
                // or the left soft key leaves this screen.
                if (nextKeyTime < System.currentTimeMillis()) {
                    nextKeyTime = System.currentTimeMillis() + 50;
                    if (((keyState = getKeyStates()) & UP_PRESSED) != 0) { //0b10
                        keyState = -1;
                    }
                    else if ((keyState & DOWN_PRESSED) != 0) { //0b1000000
                        keyState = 1;
                    }
                    else if ((keyState & FIRE_PRESSED) != 0) { //0b100000000
                        keyState = -5;
                    }
                } //capture key state
                // Without a select the frame ends here and the screen stays up.
                if (keyState != -5 && !fireRequested) {
                    break;
                }
                // Returns to the main menu with a 200 ms input delay. Clearing highScoreNames
                // makes the next visit reload from the store, and the final getKeyStates discards
                // latched presses so this select does not act in the menu.
                menuIndex = 0;
                paused = false;
                menuItems = (language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn);
                menuScreen = 0;
                nextKeyTime = System.currentTimeMillis() + 200;
                state = 1;
                highScoreNames = null;
                fireRequested = false;
                getKeyStates();
            }
            break;

        case 13: //during game
        try{
        	int  direction;

            // Any held game key drops a pending left-soft-key select, so it is not left over for
            // the next screen.
            if ((direction = getKeyStates()) != 0) {
                fireRequested = false;
            }
            
            // tryAction returns true when the hero dies. A random tip matching the level is
            // wrapped for the name-entry screen.
            if (hero.tryAction(direction)) { //hero died: show a tip and ask for the name
                // randomInt(20) gives 0 to 19. Values 1-3, 4-6 and 7-9 pick the first three tips,
                // and the remaining eleven values pick the default tip. Each tip has a boss-level
                // variant and ends with the name prompt.
                switch (randomInt(20)) {
                case 1:
                case 2:
                case 3:
                    if (level == 4) {
                        if (language == 0) {
                            lineCount = wrapText((("\u76e1\u53ef\u80fd\u5730\u5c0d\u6297\u548c\u6bba\u6b7b\u6240\u6709\u7684\u6575\u4eba.\u5343\u842c\u4e0d\u8981\u8b93\u4ed6\u9078\u64c7\u751f\u547d\u503c.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u5c3d\u53ef\u80fd\u5730\u5bf9\u6297\u548c\u6740\u6b7b\u6240\u6709\u7684\u654c\u4eba.\u5343\u4e07\u4e0d\u8981\u8ba9\u4ed6\u9009\u62e9\u751f\u547d\u503c.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else {
                            lineCount = wrapText((("Try again and kill the villain. And dont let him pick the health.~Enter Your name:")), screenWidth + 30, 0);
                        }
                    }
                    else {
                        if (language == 0) {
                            lineCount = wrapText((("\u4e0d\u8981\u8f15\u6613\u6b7b\u6389!~\u4f7f\u7528\u8e22\u7684\u52d5\u4f5c\u53ef\u5f97\u5230\u66f4\u591a\u7684\u6bba\u50b7\u529b\u53ca\u5206\u6578.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u4e0d\u8981\u8f7b\u6613\u6b7b\u6389!~\u4f7f\u7528\u8e22\u7684\u52a8\u4f5c\u53ef\u5f97\u5230\u66f4\u591a\u7684\u6740\u4f24\u529b\u53ca\u5206\u6570.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else {
                            lineCount = wrapText((("Use action kicks for more damage and score.~Enter Your name:")), screenWidth + 30, 0);
                        }
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (level == 4) {
                        if (language == 0) {
                            lineCount = wrapText((("\u76e1\u53ef\u80fd\u5730\u79fb\u52d5.\u5343\u842c\u4e0d\u8981\u8b93\u4ed6\u9078\u64c7\u751f\u547d\u503c.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u5c3d\u53ef\u80fd\u5730\u79fb\u52a8.\u5343\u4e07\u4e0d\u8981\u8ba9\u4ed6\u9009\u62e9\u751f\u547d\u503c.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else {
                            lineCount = wrapText((("Try your best moves. And dont let him pick the health.~Enter Your name:")), screenWidth + 25, 0);
                        }
                    }
                    else {
                        if (language == 0) {
                            lineCount = wrapText((("\u5c0f\u5fc3!~\u5728\u653b\u64ca\u4e4b\u9593\u4f60\u53ef\u4ee5\u501f\u8457\u6309\u76f8\u53cd~\u7684\u65b9\u5411\u5c31\u53ef\u4f7f\u7528\u81ea\u52d5\u7684\u8ff4\u8e22.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u5c0f\u5fc3 !~\u5728\u653b\u51fb\u4e4b\u95f4\u4f60\u53ef\u4ee5\u501f\u7740\u6309\u76f8\u53cd\u7684\u65b9\u5411\u5c31\u53ef\u4f7f\u7528\u81ea\u52a8\u7684\u56de\u8e22.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                        }
                        else {
                            lineCount = wrapText((("You can use autoBackKick by pressing opposite direction.~Enter Your name:")), screenWidth + 25, 0);
                        }
                    }
                    break;
                case 7:
                case 8:
                case 9:
                    if (level == 4) {
                        if (language == 0) {
                            lineCount = wrapText((("\u73fe\u5728\u8ab0\u5c07\u4f86\u62ef\u6551\u4f60\u7684\u738b\u570b~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u73b0\u5728\u8c01\u5c06\u6765\u62ef\u6551\u4f60\u7684\u738b\u56fd?~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                        }
                        else {
                            lineCount = wrapText((("Now, who will save your kingdom?~ ~Enter Your name:")), screenWidth + 25, 0);
                        }
                    }
                    else {
                        if (language == 0) {
                            lineCount = wrapText((("\u5c0f\u5fc3\u4f60\u6575\u4eba\u7684\u52d5\u4f5c ~\u4f7f\u7528\u4e0b\u8e22\u53bb\u50b7\u5bb3\u6216\u9583\u907f\u6575\u4eba.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                        }
                        else if (language == 1) {
                            lineCount = wrapText((("\u5c0f\u5fc3\u4f60\u654c\u4eba\u7684\u52a8\u4f5c!~\u4f7f\u7528\u4e0b\u8e22\u53bb\u4f24\u5bb3\u6216\u95ea\u907f\u654c\u4eba.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                        }
                        else {
                            lineCount = wrapText((("Use low kick to hurt ducking enemy.~Enter Your name:")), screenWidth + 25, 0);
                        }
                    }
                    break;

                default: {
                        if (level == 4) {
                            if (language == 0) {
                                lineCount = wrapText((("\u76e1\u53ef\u80fd\u5730\u5c0d\u6297\u548c\u6bba\u6b7b\u6240\u6709\u7684\u6575\u4eba.\u5343\u842c\u4e0d\u8981\u8b93\u4ed6\u9078\u64c7\u751f\u547d\u503c.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                            }
                            else if (language == 1) {
                                lineCount = wrapText((("\u5c3d\u53ef\u80fd\u5730\u5bf9\u6297\u548c\u6740\u6b7b\u6240\u6709\u7684\u654c\u4eba.\u5343\u4e07\u4e0d\u8981\u8ba9\u4ed6\u9009\u62e9\u751f\u547d\u503c.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 30, 0);
                            }
                            else {
                                lineCount = wrapText((("Try again and kill the villain. And dont let him pick the health.~Enter Your name:")), screenWidth + 30, 0);
                            }
                        }
                        else {
                            if (language == 0) {
                                lineCount = wrapText((("\u5225\u8b93\u4f60\u81ea\u5df1\u88ab\u6bba\u5230!~\u8981\u5c0d\u6297\u5f13\u7bad\u624b\u8ff4\u8e22\u662f\u5f88\u6709\u6548\u7684.~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                            }
                            else if (language == 1) {
                                lineCount = wrapText((("\u522b\u8ba9\u4f60\u81ea\u5df1\u88ab\u6740\u5230! ~\u8981\u5bf9\u6297\u5f13\u7bad\u624b\u56de\u8e22\u662f\u5f88\u6709\u6548\u7684.~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
                            }
                            else {
                                lineCount = wrapText((("Back Kick is very effective against the Archer.~Enter Your name:")), screenWidth + 25, 0);
                            }
                        }
                    }
                } //switch
                // Switches to the message and name-entry screen in screen coordinates. nameEntry
                // routes released keys to handleNameKey, and the break skips this frame's level
                // update.
                scrollLine = 0;
                selectorGrow = 0;
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                state = 5;
                getKeyStates();
                fireRequested = false;
                nameEntry = true;
                break;
            }
            // Once the boss level is won, this path shows the win screen instead of
            // updating the level.
            if (!gameWon) {
                // The camera is set first, so the tile maps and everything updateGame draws share
                // one translation. adjustCamera may also switch to state 5 when the hero falls
                // into a pit, and the rest of this frame still draws.
                adjustCamera();
                updateWorld();
                updateGame(direction); //adjust player position to collisions
            }
            else {
                showWinScreen();
            }
            }catch(Exception ex){System.out.println("problem");ex.printStackTrace();}
            break;
        // New game: level 1, score 0, fresh enemies, camera reset, and the loader launched. There
        // is no break, so the same frame continues into the loading step.
        case 3: //level:initialise game
            level = 1;
            score = 0;
            scrollLine = 0;
            selectorGrow = 0;
            resetEnemies();
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            startLevelTimers();
            state = 4;
        case 4:
            // Clears per-level bomb and explosion state and stops the music, on every frame spent
            // loading.
            gameWon = false;
            killCount = 0;
            exploding = false;
            explosionOver = false;
            bombPixelCount = bombPixels.length;
            explosionSprite.setFrame(0);
            
            try {
                sounds[0].stop();
            }
            
            catch (MediaException mediaException) {
                mediaException.printStackTrace();
            }
            // Once the loader task reports a phase above 0, the level's objects are placed and the
            // level wipe begins with a new random shape. Until then a loading line is drawn at the
            // bottom centre (HCENTER | BOTTOM).
            if (loaderTask.phase > 0) {
                initLevel();
                state = 8;
                wipeType = randomInt(5);
                wipeSize = 0;
                introTimer = 0;
                getKeyStates();
            }
            else {
                if (language == 0) {
                    gfx.drawString("\u8f09\u5165\u4e2d...", centerX, screenHeight - 10, 0x1 | 0x20);
                }
                else if (language == 1) {
                    gfx.drawString("\u9ad4\u5165\u4e2d...", centerX, screenHeight - 10, 0x1 | 0x20);
                }
                else {
                    gfx.drawString("Loading...", centerX, screenHeight - 10, 0x1 | 0x20);
                }
            }
            break;

        case 5: //message and name entry screen
            // Message and name-entry screen, used after death, after a pit fall and after the win;
            // the text appears once the panel wipe is done.
            gfx.drawImage(bgImage, 0, 0, 0);
            if (introWipe()) {
                gfx.setColor(0xD0FCFA);
                gfx.setFont(smallFont);
                drawText(screenWidth / 2, 15, 0x1 | 0x10, 2, 0xFFFFFF, screenHeight - 35);
                // Moves the cursor past a non-blank slot once the multi-tap window has expired and
                // restarts charCycle, so the next key begins a new character. It never moves the
                // cursor past the fifth slot.
                if (nameLength < maxNameLength - 1 && nameChars[nameLength] != ' ' && nextInputTime < System.currentTimeMillis()) {
                    nameLength++;
                    charCycle = 0;
                }
                // Name box of 70 by 15 pixels below the centre. The name is drawn in the bold
                // font, and an underscore marks the cursor at x plus the bold width of the first
                // nameLength characters.
                gfx.drawRect(centerX - 40, centerY + 30, 70, 15);
                gfx.setFont(boldFont);
                String npStr = new String(nameChars);
                gfx.drawString(npStr, centerX - 35, centerY + 33, 0);
                if (nameLength > 0) {
                    // The confirm and cancel hints appear only once there is a character to
                    // confirm or delete.
                    drawSoftKeys(softKeyImages[1], softKeyImages[2]);
                    gfx.drawString("_", centerX - 35 + boldFont.charsWidth(nameChars, 0, nameLength), centerY +30, 0);
                }
                else {
                    gfx.drawString("_", centerX - 35, centerY + 30, 0);
                }
                // handleNameKey clears nameEntry on a confirm with at least one character. The
                // score is then stored, the high-score heading is wrapped, and the high-score
                // screen takes over.
                if (!nameEntry) {
                    saveScore();
                    highScoreNames = null;
                    lineCount = wrapText((language == 0) ? "\u5206\u6578" : ((language == 1) ? "\u5206\u6570" : "HIGHSCORES"), screenWidth - 20, 0);
                    scrollLine = 0;
                    selectorGrow = 0;
                    fireRequested = false;
                    state = 2;
                    // After a finished run, the continue item is shown again by removing its '*',
                    // in every language.
                    continueMenuTrad[0] = "\u7e7c\u7e8c";
                    continueMenuSimp[0] = "\u7ee7\u7eed";
                    continueMenuEn[0] = "CONTINUE";
                } //nameEntry
            } //introwipe
            break;
        case 6: //about
        case 7: //help
            if (showTextPage()) {
                nextKeyTime = System.currentTimeMillis() + 200;
                state = 1; //menu
                fireRequested = false;
            }
            break;

        case 8: //wipe animation in new levels  
            introTimer++;
            // Reveals the level through a clip that grows each frame until introTimer reaches 30
            // (29 frames, about 2.2 s). Type 0 opens strips from the left and right edges and type
            // 1 from the top and bottom, drawing the world through each strip. Type 2 opens a
            // horizontal band and the others a centred square.
            if (introTimer < 30) { //wipe animation
                switch (wipeType) {
                
                case 0:
                    gfx.setClip(0, 0, wipeSize, screenHeight);
                    updateWorld();
                    hero.paint(gfx);
                    gfx.setClip(screenWidth - wipeSize, 0, wipeSize, screenHeight);
                    wipeSize += screenWidth / 30;
                    break;
                case 1:
                    gfx.setClip(0, 0, screenWidth, wipeSize);
                    updateWorld();
                    hero.paint(gfx);
                    gfx.setClip(0, screenHeight - wipeSize, screenWidth, wipeSize);
                    wipeSize += screenWidth / 30;
                    break;
                case 2:
                    gfx.setClip(0, centerY - wipeSize, screenWidth, wipeSize << 1);
                    wipeSize += screenHeight / 30;
                    break;
                case 3:
                    gfx.setClip(centerX - wipeSize, 0, wipeSize << 1, screenHeight);
                    wipeSize += screenWidth / 30;
                default:
                    gfx.setClip(centerX - wipeSize, centerY - wipeSize, wipeSize << 1, wipeSize << 1);
                    wipeSize += screenHeight / 30;
                } //wipetype                
                updateWorld();
                hero.paint(gfx);
            }
            else {
                // The wipe is done: latched keys are cleared and play starts. The boss level first
                // draws one complete frame, running updateGame with no keys and then the world and
                // hero at the untranslated origin.
                getKeyStates();
                if (level == 4) {
                    gfx.setClip(0, 0, screenWidth, screenHeight);
                    updateGame(0);
                    // translate is relative, so translating by minus the current offset brings it
                    // back to 0.
                    int fx = -gfx.getTranslateX();
                    int fy = -gfx.getTranslateY();
                    gfx.translate(fx, fy);
                    updateWorld();
                    hero.paint(gfx);
                    state = 13;
                }
                else {
                    state = 13;
                }
            } //gameplay
            break;

        case 9: //practice screen
            gfx.drawImage(bgImage, 0, 0, 0);
            gfx.setFont(smallFont);
            if (introWipe()) {
                drawText(screenWidth / 2, 10, 0x1 | 0x10, 2, 0xFFFFFF, screenHeight - 100);
                drawSoftKeys(softKeyImages[1], null);
                // Select ends practice and restores the hero: level hit boxes, defeated again if
                // it was in state 5 when practice began, and its saved position. Then the start
                // submenu is shown again.
                if (fireRequested) {
                    hero.loadHitBoxes(level);
                    if (heroHidden) {
                        hero.onDefeat(false);
                    }
                    hero.setPosition(heroSavedX, heroSavedY); //bring back the saved hero position
                    fireRequested = false;
                    menuIndex = 0;
                    menuItems = (language == 0) ? continueMenuTrad : ((language == 1) ? continueMenuSimp : continueMenuEn);
                    menuScreen = 6;
                    state = 1;
                }
                // Practice loop: the hero acts on live keys, with no enemies or world drawn.
                hero.tryAction(getKeyStates());
                hero.paint(gfx);
            }
            break;

        }
				
    // Copies the state as it stands after this frame, so a change made inside render does not look
    // like a change on the next frame; only changes made outside render, such as pauseGame's, do.
    prevState = state;
    } //render

    /**
     * Level logic drawn over the world in camera coordinates: exits, pickups, level 3 spikes and
     * sliders, enemies or the boss, and the win and defeat checks, then the pause hint. Each
     * pickup shows an arrow hint at the bottom centre and is taken with up or down while fire is
     * not held. A level without a case returns without drawing the hint.
     */
    private void updateGame(int keyState) {
        switch (level) {
		
        case 1: //level 1
            // Reaching the exit saves level 3 and the score, then starts loading from screen
            // coordinates. The break leaves only this loop, so the rest of the level still draws
            // this frame.
            for (int i0 = exitZones.length - 1; i0 >= 0; i0--) {
                if (exitActive[i0] && hero.overlaps(exitZones[i0][0], exitZones[i0][1], exitZones[i0][2], exitZones[i0][3])) {				
                    level = 3;
                    saveSettings();
                    scrollLine = 0;
                    selectorGrow = 0;
                    gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                    getKeyStates();
                    startLevelTimers();
                    state = 4;
                    exitActive[i0] = false;
                    break;
                } 
            }
            // A health block is on offer only while health is below 50. While the hero is on one,
            // the down hint shows, and down without fire refills health to 50 and removes the
            // block. The break limits this to one block per frame.
            for (int i0 = blockPositions.length - 1; i0 >= 0; i0--) {
                if (blockAlive[i0]) {
                    gfx.drawImage(blockImage, blockPositions[i0][0], blockPositions[i0][1], 0);
                    if (hero.health < 50 && hero.overlaps(blockPositions[i0][0] + 30, blockPositions[i0][1], blockPositions[i0][0], blockPositions[i0][1])) {
                        gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, 0x1 | 0x20);
                        if ((keyState & DOWN_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                            hero.health = 50;
                            blockAlive[i0] = false;
                        }
                        break;
                    }
                }
            }
            // Knives work like health blocks, but for ammo below 5. The sprite animates only while
            // on offer, and after a pickup it goes back to frame 0 and ammo returns to 5.
            for (int i0 = knifePositions.length - 1; i0 >= 0; i0--) {//knives
                if (knifeAlive[i0]) {
                    knifeFlySprite.setPosition(knifePositions[i0][0], knifePositions[i0][1]);
                    knifeFlySprite.paint(gfx);
                    if (hero.ammo < 5 && hero.overlaps(knifePositions[i0][0] + 30, knifePositions[i0][1], knifePositions[i0][0], knifePositions[i0][1])) {
                        knifeFlySprite.nextFrame();
                        gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, 0x1 | 0x20);
                        if ((keyState & DOWN_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                            hero.ammo = 5;
                            knifeAlive[i0] = false;
                            knifeFlySprite.setFrame(0);
                        }
                        break;
                    }
                }
            } //for knives 

            // In hero state 6 the enemies are drawn first so the hero appears on top; otherwise
            // the enemies cover the hero.
            if (hero.state == 6) {
                updateEnemies();
                hero.paint(gfx);
            }
            else {
                hero.paint(gfx);
                updateEnemies();
            }
            break;

        case 3: //level 3
            // Left edge of the view in world coordinates, used for the spike visibility test.
            int camX = -gfx.getTranslateX();
            // Same exit handling as level 1, saving level 4 and starting to load the boss level.
            for (int i0 = exitZones.length - 1; i0 >= 0; i0--) {
                if (exitActive[i0] && hero.overlaps(exitZones[i0][0], exitZones[i0][1], exitZones[i0][2], exitZones[i0][3])) {
                    level = 4;
                    saveSettings();
                    scrollLine = 0;
                    selectorGrow = 0;
                    gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                    getKeyStates();
                    fireRequested = false;
                    startLevelTimers();
                    state = 4;
                    exitActive[i0] = false;
                } //x
            }
            // A spike is drawn only while it overlaps the view horizontally. The first visible
            // spike without an active slider gets the slider 20 pixels in from its left edge and
            // becomes spikeIndex. A spike that leaves the view drops its slider flag.
            for (int i0 = spikePositions.length - 1; i0 >= 0; i0--) {
                if ((spikePositions[i0][0] + spikeImage.getWidth() > camX) && (spikePositions[i0][0] < camX + screenWidth)) {
                    gfx.drawImage(spikeImage, spikePositions[i0][0], spikePositions[i0][1], 0);
                    if (!sliderActive[i0]) {
                        sliderX = spikePositions[i0][0] + 20;
                        sliderY = spikePositions[i0][1];
                        sliderActive[i0] = true;
                        spikeIndex = i0;
                        break;
                    }
                }
                else {
                    sliderActive[i0] = false;
                }//spike
            }
            // The slider bounces inside its spike. It reverses when its right edge plus 20 passes
            // the spike's right edge, or when its x falls below the spike's x plus 20, and it
            // moves 4 pixels a frame.
            for (int i0 = spikePositions.length - 1; i0 >= 0; i0--) {
                if (sliderActive[i0]) {
                    gfx.drawImage(sliderImage, sliderX, sliderY, 0);
                    if ((sliderX + sliderImage.getWidth() + 20 > spikePositions[spikeIndex][0] + spikeImage.getWidth()) || (sliderX < spikePositions[spikeIndex][0] + 20)) {
                        sliderDir *= -1;
                    }
                    sliderX += (sliderDir) * 4;
                    // Feet at or below the slider's bottom mean the hero is not on it, so riding
                    // ends and the hero is put into state 4.
                    if (hero.getY() + hero.getHeight() >= sliderY + sliderImage.getHeight()) {
                        hero.onSlider = false;
                        hero.state = 4;

                    }
                    if (hero.state == 4 || hero.onSlider) {
                        if (hero.state == 4 && hero.onSlider) {
                            hero.setPosition(hero.getX(), hero.getY());
                        }
                        // The hero lands on the slider when x + width/3 is past the slider's left
                        // edge, x + width/2 is before its right edge, and the feet are between its
                        // top and bottom. The hero is then placed with its feet 3 pixels into the
                        // slider. Outside state 1 the x follows the slider too, so the hero is
                        // carried along.
                        if (((hero.getX() + (hero.width / 3)) > sliderX) && ((hero.getX() + (hero.width / 2)) < (sliderX + sliderImage.getWidth())) && ((hero.getY() + hero.height) < (sliderY + sliderImage.getHeight())) && ((hero.getY() + hero.height) > sliderY)) {
                            if ((hero.getY() + hero.height) <= sliderY + sliderImage.getHeight()) {
                                hero.onSlider = true;
                                if (hero.state != 1) {                                  //not jumping: ride the slider
                                    hero.setPosition(sliderX, sliderY - hero.height + 3);
                                }
                                else {
                                    hero.setPosition(hero.getX(), sliderY - hero.height + 3);
                                }
                            }
                        }
                        else {

                            hero.onSlider = false;
                        }
                    }
                }
            } //slide

            if (hero.state == 6) {
                updateEnemies();
                hero.paint(gfx);
            } //hero paint

            else { //moving
                hero.paint(gfx);
                updateEnemies(); //enemy health and logic
            } //
            // Level 3 blocks can sit above the hero, like the one at screenHeight - 96. A block
            // higher than the hero's middle is taken with up, and the others with down.
            for (int i0 = blockPositions.length - 1; i0 >= 0; i0--) {
                if (blockAlive[i0]) {
                    gfx.drawImage(blockImage, blockPositions[i0][0], blockPositions[i0][1], 0);
                    if (hero.health < 50 && hero.overlaps(blockPositions[i0][0], blockPositions[i0][1], blockPositions[i0][0] + blockImage.getWidth(), blockPositions[i0][1])) {
                        if (blockPositions[i0][1] < (hero.getY() + (hero.getHeight() / 2))) {
                            gfx.drawImage(softKeyImages[4], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, 0x1 | 0x20);
                            if ((keyState & UP_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                                hero.health = 50;
                                blockAlive[i0] = false;
                            }
                            break;
                        }
                        else {
                            gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, 0x1 | 0x20);
                            if ((keyState & DOWN_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                                hero.health = 50;
                                blockAlive[i0] = false;
                            }
                            break;
                        }
                    }
                } // alive   
                
            } //for blocks 

            // The knife with the same index as the current slider's spike, when it lies within
            // that spike, is drawn 8 pixels higher on the slider. Its pickup test then uses the
            // slider's x.
            for (int i0 = knifePositions.length - 1; i0 >= 0; i0--) { //knives
                if (knifeAlive[i0]) {
                    int k0 = knifePositions[i0][0];
                    int k1 = knifePositions[i0][1];
                    if (i0 == spikeIndex) {
                        if ((knifePositions[i0][0] > spikePositions[spikeIndex][0]) && knifePositions[i0][0] + knifeFlySprite.getWidth() < spikePositions[spikeIndex][0] + spikeImage.getWidth()) {
                            knifeFlySprite.setPosition(sliderX + sliderImage.getWidth() / 2, knifePositions[i0][1] - 8);
                            k0 = sliderX;
                            k1 = knifePositions[i0][1] - 8;
                        }
                        else {
                            knifeFlySprite.setPosition(knifePositions[i0][0], knifePositions[i0][1]);
                        }
                    }
                    else {
                        knifeFlySprite.setPosition(knifePositions[i0][0], knifePositions[i0][1]);
                    }
                    knifeFlySprite.paint(gfx);
                    if (hero.ammo < 5 && hero.overlaps(k0, k1, k0 + knifeFlySprite.getWidth(), k1 + knifeFlySprite.getHeight())) {
                        knifeFlySprite.nextFrame();
                        gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, 0x1 | 0x20);
                        if ((keyState & DOWN_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                            hero.ammo = 5;
                            knifeAlive[i0] = false;
                            knifeFlySprite.setFrame(0);
                        }
                        break;
                    }
                }
            } //for knives   
            break;

        case 4: //level 4: boss fight
		
            // Keeps the hero between x 50 and 480 in the boss arena.
            if (hero.getX() < 50) {
                hero.setPosition(50, hero.getY());
            }
            else if (hero.getX() > 480) {
                hero.setPosition(480, hero.getY());
                
            }

            // The hero is drawn under the boss while the boss lives and the hero is not in state
            // 6; otherwise the boss is drawn first.
            if (hero.state != 6 && enemies[0].health > 0) {
                hero.paint(gfx);
                updateBoss();
            }
            else {
                updateBoss();
                hero.paint(gfx);
            }
                                    
            // Rebuilt every frame as the last living block the loop reaches, which is the lowest
            // living index unless a pickup break stops it first. updateBoss already ran above, so
            // the boss AI works with the previous frame's value.
            hoveredBlock = -1;
            for (int i0 = blockPositions.length - 1; i0 >= 0; i0--) {
                if (blockAlive[i0]) {
                    hoveredBlock = i0;
                    gfx.drawImage(blockImage, blockPositions[i0][0], blockPositions[i0][1], 0);
                    // The hero takes a block within its 22 by 19 area while health is below 50.
                    // The block then comes back after respawnDelay.
                    if (hero.health < 50 && hero.overlaps(blockPositions[i0][0], blockPositions[i0][1], blockPositions[i0][0] + 22, blockPositions[i0][1] + 19)) {
                       			
                        gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                        if ((keyState & DOWN_PRESSED) != 0 && (keyState & FIRE_PRESSED) == 0) {
                            hero.health = 50;
                            blockAlive[i0] = false;
                            hoveredBlock = -1;
                            respawnTimes[i0] = System.currentTimeMillis() + respawnDelay;
                        }
                        break;
                    }
                    else if (hoveredBlock >= 0 && enemies[0].health < 50 && enemies[0].overlaps(blockPositions[i0][0], blockPositions[i0][1], blockPositions[i0][0] + 22, blockPositions[i0][1] + 19)) {
                        //enemy on the health block
                        gfx.drawImage(softKeyImages[5], -gfx.getTranslateX() + centerX, -gfx.getTranslateY() + screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                        // The boss takes the block only in its state 2, while standing on it with
                        // health below 50; the down hint shows meanwhile.
                        if (enemies[0].state == 2) {
                            enemies[0].health = 50;
                            blockAlive[i0] = false;
                            respawnTimes[i0] = System.currentTimeMillis() + respawnDelay;
                        }
                        break;
                    }
                }
                else if (level == 4 && respawnTimes[i0] < System.currentTimeMillis()) {
                    // A used block returns once its time has passed, and each return makes the
                    // next wait 1000 ms longer, up to 20000.
                    respawnDelay += 1000;
                    if (respawnDelay > 20000) {
                        respawnDelay = 20000;
                    }
                    blockAlive[i0] = true;
                }
            } //updation
            // The boss level is won by entering the area from worldWidth - 50 to worldWidth and y
            // 38 to 128 after the boss is dead; with worldWidth 360 that is x 310 to 360.
            // Otherwise a hero with no health is defeated, unless it is already in state 5.
            if (enemies[0].health <= 0 && hero.overlaps(worldWidth - 50, screenHeight - 90, worldWidth, screenHeight)) {
                gameWon = true;
                showWinScreen();
            }
            else if (gameWon) {
                showWinScreen();
            }
            else if (hero.health <= 0 && hero.state != 5) {
                hero.onDefeat(false);
            }
            break;

        default:
            return;
        } //switch level
        // Pause hint in the bottom-right corner, drawn after everything else.
        drawSoftKeys(null, softKeyImages[3]); //pause key
    } //updateGame()

    /**
     * Boss frame: resets the shared push direction, runs the boss AI with the offered health block
     * or null, draws the boss, applies the hero's attack, and draws the HUD.
     */
    private void updateBoss() {
        Fighter.dirX = 0;
        // True while the hero's box overlaps the living boss's box; it tints the HUD and is passed
        // to the AI.
        boolean  hit = (enemies[0].health > 0) ? hero.overlaps(enemies[0].getX(), enemies[0].getY(), enemies[0].getX() + enemies[0].getWidth(), enemies[0].getY() + enemies[0].getHeight()) : false;
        enemies[0].updateBossAi(((hoveredBlock < 0) ? null : blockPositions[hoveredBlock]), hero, hit);
        enemies[0].paint(gfx);
        // A hit lands while Fighter.attackLanded is false, the hero is in state 6, and the
        // bounding boxes collide (pixel-level off). The hero counts as left of the boss when its x
        // + 27 is at or before the boss's x, for example hero 100 and boss 130. Facing the boss,
        // any attackState except -1 lands; facing away, only -1 does.
        if (hero.state == 6 && !Fighter.attackLanded && enemies[0].state != 5 && hero.collidesWith(enemies[0], false)) {
            if ((hero.getX() + 27) <= enemies[0].getX()) {
                if (hero.facingRight) {
                    if (Fighter.attackState != -1) {
                        enemies[0].takeBlow(1, hero.crouching);
                        
                    }
                }
                else if (Fighter.attackState == -1) {
                    enemies[0].takeBlow(1, hero.crouching);
                }
            }
            else {
                if (hero.facingRight) {
                    if (Fighter.attackState == -1) {
                        enemies[0].takeBlow(1, hero.crouching);
                    }
                }
                else if (Fighter.attackState != -1) {
                    enemies[0].takeBlow(1, hero.crouching);
                }
            }
        } //hero attack
        drawHud(hit);
    }

    /**
     * Regular-level enemy frame. It finds the enemy touching the hero and lets it strike, finishes
     * explosions, and runs the AI and draws each enemy near the view. It then resets enemies far
     * behind, moves enemies[0]'s arrows and the hero's knife or bomb, resolves the hero's swing,
     * and draws the HUD.
     */
    private void updateEnemies() {
        Fighter.dirX = 0;
        int k;
        boolean hit = false;
        int k3 = -1;
        int camX = -gfx.getTranslateX();
        int camY = -gfx.getTranslateY();
        int heroX = hero.getX();
        // Searches from the last enemy down and stops at the first living one touching the hero;
        // k3 remembers it. dirX becomes 1 when the hero's centre is at or left of that enemy's x,
        // and -1 otherwise.
        for (k = enemies.length - 1; k >= 0; k--) {
            if (enemies[k].health > 0) {
                if (hero.overlaps(enemies[k].getX(), enemies[k].getY(), enemies[k].getX() + enemies[k].getWidth(), enemies[k].getY() + enemies[k].getHeight())) { //hero-enemy collision 
                    hit = true;
                    k3 = k;
                    Fighter.dirX = ((heroX + hero.width / 2) <= enemies[k3].getX()) ? 1 : -1;
                    // An enemy in state 6 strikes only while its hitDealt is false, and then sets
                    // it; nothing happens while the hero is in state 5. enemies[0] sets the flag
                    // but deals no blow here.
                    if (hero.state != 5 && !enemies[k].hitDealt && enemies[k].state == 6) {
                        enemies[k].hitDealt = true;
                        if (k > 0) {
                            hero.takeBlow(1, enemies[k].crouching);
                        }
                    }
                    break;
                }
            }
        }
        // Frame 7 is where the explosion animation ends. Enemies marked bombed are killed on
        // that frame, through explosionOver.
        if (explosionSprite.getFrame() == 7) {
            exploding = false;
            explosionOver = true;
            explosionSprite.setFrame(0);
        }
        if (level == 4) {
            enemies[0].updateBossAi(((hoveredBlock < 0) ? null : blockPositions[hoveredBlock]), hero, hit);
            enemies[0].paint(gfx);
            gfx.setColor(0xFF0000);
            gfx.fillRect(enemies[0].getX(), enemies[0].getY() - 5, 25, 3);
            gfx.setColor(0x00FF00);
            gfx.fillRect(enemies[0].getX(), enemies[0].getY() - 5, enemies[0].health / 2, 3);
        }
        else {
            for (k = enemies.length - 1; k >= 1; k--) { //visible enemies   
                // Enemies 1 and up are handled only when they overlap the view widened by 20
                // pixels on each side; enemies[0] follows below with a 40-pixel margin.
                if (enemies[k].overlaps(camX - 20, camY, camX + screenWidth + 20, camY + screenHeight)) { //if IN cam    
                    // A bombed enemy dies on the pass where explosionOver is set, and the bomb
                    // charge (killCount and the dimmed icon) starts over.
                    if (enemies[k].bombed && explosionOver) {
                        enemies[k].health = 0;
                        enemies[k].bombed = false;
                        enemies[k].onDefeat(false); 
                        killCount = 0;
                        bombPixelCount = bombPixels.length;
                    }
                    // The enemy touching the hero gets false; every other enemy gets the hit flag.
                    enemies[k].updateAi(heroX, (k == k3) ? false : hit);
                                        
                    if (enemies[k].health > 0) { //hp bar
                        // Health bar over the enemy: 25 red pixels under health / 2 green pixels,
                        // so health 50 fills it and health 30 shows 15 green pixels.
                        gfx.setColor(0xFF0000);
                        gfx.fillRect(enemies[k].getX(), enemies[k].getY() - 5, 25, 3);
                        gfx.setColor(0x00FF00);
                        gfx.fillRect(enemies[k].getX(), enemies[k].getY() - 5, enemies[k].health / 2, 3);
                    }
                    enemies[k].paint(gfx);
                    // shown marks enemies that have been on screen; the projectile hit tests below
                    // consider only those.
                    enemies[k].shown = true;
                } //x                
            } //for enemies
            if (level == 1 || level == 3) {//reset enemies left far behind the hero
                for (k = enemies.length - 1; k >= 0; k--) {
                    // An enemy overlapping the 20-pixel band from 200 to 180 pixels left of the
                    // hero's x is reset.
                    if (enemies[k].overlaps(heroX - 200, camY, heroX - 180, camY + screenHeight)) {
                        enemies[k].reset();
                    }
                }
            }
            if (enemies[0].overlaps(camX - 40, camY, camX + screenWidth + 40, camY + screenHeight)) { //if IN cam
                if (enemies[0].bombed && explosionOver) {
                    enemies[0].health = 0;
                    enemies[0].bombed = false;
                    enemies[0].onDefeat(false); 
                    killCount = 0;
                    bombPixelCount = bombPixels.length;
                }
                enemies[0].updateAi(heroX, (0 == k3) ? false : hit);
                                
                if (enemies[0].health > 0) { //hp bar
                    gfx.setColor(0xFF0000);
                    gfx.fillRect(enemies[0].getX(), enemies[0].getY() - 5, 25, 3);
                    gfx.setColor(0x00FF00);
                    gfx.fillRect(enemies[0].getX(), enemies[0].getY() - 5, enemies[0].health / 2, 3);
                }
                enemies[0].paint(gfx);
                enemies[0].shown = true;
            } //x
            // While a bomb has gone off, the explosion is drawn over each on-screen enemy marked
            // bombed, and its animation steps once per frame.
            if (exploding) {
 
                for (k = enemies.length - 1; k >= 0; k--) {
                    if (enemies[k].overlaps(camX, camY, camX + screenWidth, camY + screenHeight)) {
               
                        if (enemies[k].bombed) {
                      // The explosion's bottom is placed at the bombed enemy's feet: y + height -
                      // explosion height.
                      explosionSprite.setPosition(enemies[k].getX(), enemies[k].getY() + enemies[k].height - explosionSprite.getHeight());
                            explosionSprite.paint(gfx);
                        }
                        explosionSprite.paint(gfx);
                    }
                    if (k == 0) {
                        break;
                    }
                }
                // One animation step per frame while exploding; frame 7 is caught at the top of
                // the next pass.
                explosionSprite.nextFrame();
            } //exploding                
            // Cleared at the end of the pass that used it, so bombed enemies die only once.
            if (explosionOver) {
                explosionOver = false;
                killCount = 0;
                bombPixelCount = bombPixels.length;
            }
            if ((hero.state != 5) && enemies[0].shotActive) {
                // The arrow moves 25 pixels a frame from shotX and is dropped once shotTimer
                // reaches screenWidth + 100 (228). It hits when the hero overlaps a vertical line
                // at its tip and hero.tryHit accepts; that vibrates for 1 s if vibration is on and
                // removes the arrow.
                if (enemies[0].shotTimer < screenWidth + 100) {
                    if (enemies[0].shotFacingRight) {
                        gfx.drawImage(arrowRightImage, enemies[0].shotX + enemies[0].shotTimer, enemies[0].shotY, 0);
                        if (hero.overlaps(enemies[0].shotX + enemies[0].shotTimer, enemies[0].shotY, enemies[0].shotX + enemies[0].shotTimer, enemies[0].shotY + arrowRightImage.getHeight()) && hero.tryHit(enemies[0].crouching, true)) {
                            if (vibrationOn) {
                                midlet.vibra(1000);
                            }
                            enemies[0].shotActive = false;
                        }
                    }
                    else {
                        gfx.drawImage(arrowLeftImage, enemies[0].shotX - enemies[0].shotTimer, enemies[0].shotY, 0);
                        if (hero.overlaps(enemies[0].shotX - enemies[0].shotTimer + (arrowLeftImage.getWidth() / 2), enemies[0].shotY, enemies[0].shotX - enemies[0].shotTimer + (arrowLeftImage.getWidth() / 2), enemies[0].shotY + arrowLeftImage.getHeight()) && hero.tryHit(enemies[0].crouching, false)) {
                            if (vibrationOn) {
                                midlet.vibra(1000);
                            }
                            enemies[0].shotActive = false;
                        }
                    }
                    enemies[0].shotTimer += 25;
                } //shootlimit
                else {
                    enemies[0].shotActive = false;
                }
            } //bossAttack
            // While the hero's bomb (projectileKind 2) is in flight, every on-screen enemy on the
            // side the hero faces is marked bombed, so one explosion can catch several.
            if (hero.shotActive && hero.projectileKind == 2) { //bomb-throw-explode
                for (k = enemies.length - 1; k >= 0; k--) {
                    if (enemies[k].overlaps(camX, camY, camX + screenWidth, camY + screenHeight) && ((hero.facingRight && enemies[k].getX() > hero.getX()) || (!hero.facingRight && enemies[k].getX() < hero.getX()))) {
                        enemies[k].bombed = true;
                    }
                } //for
            } //heroBomb
            // canThrow is set false if any enemy touches the hero while the knife is held.
            // Otherwise it ends true.
            if (hero.projectileKind == 1) { //knife can be thrown only when no enemy is touched
                for (k = enemies.length - 1; k >= 0; k--) {
                    if (hero.overlaps(enemies[k].getX(), enemies[k].getY(), enemies[k].getX() + enemies[k].getWidth(), enemies[k].getY() + enemies[k].getHeight())) {
                        hero.canThrow = false;
                        break;
                    }
                    hero.canThrow = true;
                }
            }
            else {
                hero.canThrow = true;
            }
            // The hero's knife or bomb moves 25 pixels a frame. A hit is a shown enemy overlapping
            // a 10-pixel vertical line at the projectile's front. A knife calls tryHit on that
            // enemy, a bomb starts the explosion, and in both cases the projectile is removed.
            if (hero.shotActive) {
                hero.shotTimer += 25;
                if (hero.shotFacingRight) {
                    for (k = enemies.length - 1; k >= 0; k--) {
                        if (enemies[k].shown) {
                            if (enemies[k].state != 5) {
                                if (enemies[k].overlaps(hero.shotX + hero.shotTimer, hero.shotY, hero.shotX + hero.shotTimer, hero.shotY + 10)) {
                                    if (hero.projectileKind == 1) {
                                        enemies[k].tryHit(hero.crouching, true);
                                    }
                                    else {
                                        exploding = true;
                                    }//bombrun      
                                    hero.shotActive = false;
                                                                
                                }
                            }
                        }
                    }
                } //forward
                else {
                    for (k = enemies.length - 1; k >= 0; k--) {
                        if (enemies[k].shown) {
                            if (enemies[k].overlaps(hero.shotX - hero.shotTimer, hero.shotY, hero.shotX - hero.shotTimer, hero.shotY + 10)) {
                                if (hero.projectileKind == 1) {
                                    enemies[k].tryHit(hero.crouching, false);
                                }
                                else {
                                    exploding = true;
                                } //bomb
                                hero.shotActive = false;
                            }
                        }
                    }
                } //back
                if (hero.projectileKind == 1) {
                    if (hero.facingRight) {
                        knifeSprite.setPosition(hero.shotX + hero.shotTimer, hero.shotY);
                    }
                    else {
                        knifeSprite.setPosition(hero.shotX - hero.shotTimer, hero.shotY);
                    }
                    knifeSprite.paint(gfx);
                    knifeSprite.nextFrame();
                } //throw
                else {
                    if (hero.facingRight) {
                        gfx.drawImage(handBombImage, hero.shotX + hero.shotTimer, hero.shotY, 0);
                    }
                    else {
                        gfx.drawImage(handBombImage, hero.shotX - hero.shotTimer, hero.shotY, 0);
                    }
                } //bomb
                // A throw ends once it has travelled past screenWidth; starting from 0 the timer
                // steps 25, 50 ... 150, so it lasts 6 frames. Its end also clears killCount and
                // the bomb dimming.
                if (hero.shotTimer > screenWidth) {
                    hero.shotActive = false;
                    killCount = 0;
                    bombPixelCount = bombPixels.length;
                } //throw
            } //
        } //levels
        // Same hit rule as for the boss, applied to the touching enemy, with the hero's centre (x
        // + width/2) deciding which side it is on.
        if (hero.state == 6 && !Fighter.attackLanded && k3 >= 0 && enemies[k3].state != 5 && hero.collidesWith(enemies[k3], false)) {
            if ((heroX + hero.width / 2) <= enemies[k3].getX()) {
                if (hero.facingRight) {
                    if (Fighter.attackState != -1) {
                        enemies[k3].takeBlow(1, hero.crouching);
                    }
                }
                else if (Fighter.attackState == -1) {
                    enemies[k3].takeBlow(1, hero.crouching);
                }
            }
            else if (hero.facingRight) {
                if (Fighter.attackState == -1) {
                    enemies[k3].takeBlow(1, hero.crouching);
                }
            }
            else {
                if (Fighter.attackState != -1) {
                    enemies[k3].takeBlow(1, hero.crouching);
                }
            }
        } //heroattack
        drawHud(hit);
    }

    /**
     * Draws the HUD at camera-relative positions so it stays in the top corners: hero panel,
     * health bar and score box, then either the bomb and knife indicators or the boss's bar.
     */
    private void drawHud(boolean  hit) {
        if (hit) {
            // Flickers while touching an enemy: red 103 to 202, green and blue 14 to 53, chosen
            // fresh each frame.
            gfx.setColor(153 + randomSigned(50), 34 + randomSigned(20), 34 + randomSigned(20));
            
        }
        else {
            gfx.setColor(0x11AA11);
        }
        int camX = -gfx.getTranslateX();
        int camY = -gfx.getTranslateY();

        //player hud 
        gfx.fillRoundRect(camX + 2, camY + 2, hudImages[0].getWidth(), hudImages[0].getHeight(), 5, 5);
        gfx.drawImage(hudImages[0], camX + 2, camY + 2, 0);
        //hero healthbar
		
        gfx.setColor(0xFF0000);
        // Hero health bar at (30, 3): 25 red pixels under health / 2 green.
        gfx.fillRect(camX+30, camY+3, 25, 3);
        gfx.setColor(0x00FF00);
        gfx.fillRect(camX+30, camY+3, hero.health /2, 3);
        
        //hero score
        String s1 = ""+score;
        gfx.setFont(smallFont);
        // opWidth holds the font height; the box around the score is sized from the text width and
        // that height.
        int opWidth = smallFont.getHeight();
        int opStrWidth = smallFont.charsWidth(s1.toCharArray(), 0, s1.length());
        gfx.setColor(0xFFB90F);
        gfx.drawRoundRect(camX + 25, camY + 9, opStrWidth + 5, opWidth + 3, 3, 3);
        gfx.setColor(0);
        gfx.fillRoundRect(camX + 26, camY + 10, opStrWidth + 4, opWidth + 2, 3, 3);
        gfx.setColor(0xFFB90F);
        gfx.drawString(s1, camX + 31, camY + 11, 0);
        //bomb indicator
        if (level != 4) {
            // The dimmed bomb icon is rebuilt from the original every frame. Pixels from 100 up to
            // bombPixelCount get half alpha, so bombPixelCount decides how much of the icon is
            // dimmed. The spark shows once killCount reaches 5.
            bombPixels = new int[(bombImage.getWidth() * bombImage.getHeight())];
            bombImage.getRGB(bombPixels, 0, bombImage.getWidth(), 0, 0, bombImage.getWidth(), bombImage.getHeight());
            int n;
            for (n = 100; n < bombPixelCount; n++) { //make the pixels half transparent
                int a = (bombPixels[n] & 0x00FFFFFF) + (128 << 24);
                bombPixels[n] = a;
            } //for
            bombRgbImage = Image.createRGBImage(bombPixels, bombImage.getWidth(), bombImage.getHeight(), true);
            gfx.drawImage(bombRgbImage, camX + 110, camY + 6, 0);
            if (killCount >= 5) {
                gfx.drawImage(sparkImage, camX + 114, camY + 0, 0);
            }
        }
        //boss health bar
        if (level == 4) {
            // Boss panel anchored RIGHT | TOP (24) at the right edge. The bar starts at x 79 (90 +
            // 128 - 139), and its green part is shifted right by 25 - health/2, so it shrinks
            // toward the right: health 20 gives 10 green pixels from x 94.
            gfx.drawImage(hudImages[1], camX + screenWidth - 2, camY + 2, 24);
            gfx.setColor(0xFF0000);
            gfx.fillRect(camX+90 +screenWidth-139, camY+3, 25, 3);
            gfx.setColor(0x00FF00);
            gfx.fillRect(camX+90 +screenWidth-139+(25- enemies[0].health /2), camY+3, enemies[0].health /2, 3);
            
        }
        else {
            //knife count
            String s2 = ""+hero.ammo;
            // Knife count in a box wide enough for the icon and the number; the icon is anchored
            // RIGHT | TOP at x 23.
            gfx.setFont(smallFont);
            opWidth = smallFont.getHeight();
            opStrWidth = smallFont.charsWidth(s2.toCharArray(), 0, s2.length());
            gfx.setColor(0xFFB90F);
            gfx.drawRoundRect(camX + 2, camY + 28, knifeIcon.getWidth() + opStrWidth + 14, opWidth + 4, 3, 3);

            gfx.setColor(0);
            gfx.fillRoundRect(camX + 3, camY + 29, knifeIcon.getWidth() + opStrWidth + 13, opWidth + 3, 3, 3);
            gfx.setColor(0xFFB90F);
            gfx.drawString(s2, camX + 31, camY + 30, 0);
            gfx.drawImage(knifeIcon, camX + 23, camY + 32, 24);
        }
    } //scores

    /**
     * Sets the camera from the hero. Horizontally it keeps the hero's centre at the screen centre
     * once the hero is past it, and stops at the world's right edge. Vertically it follows only in
     * level 1.
     */
    private void adjustCamera() { //follow the hero
        int dx = 0, dy = 0;
        int heroCenterX = hero.getX() + (hero.width >> 1), heroTopY = hero.getY() - 20;

        // Example: hero x 200 with width 30 has centre 215, so dx = 64 - 215 = -151 and the view
        // starts at world x 151.
        if (heroCenterX >= centerX) {
            dx = centerX - heroCenterX;
        }
        // heroTopY is 20 pixels above the hero's top, so the view follows once that point passes
        // the screen middle.
        if (level < 2 && heroTopY > centerY) { //level 1
            dy = centerY - heroTopY;
        }
        else if (hero.getY() > screenHeight) {
            // Otherwise a hero below the bottom of the screen has fallen into a pit: the game
            // switches to the message and name-entry screen in screen coordinates and returns
            // before the camera is moved.
            if (language == 0) {
                lineCount = wrapText((("\u5225\u6389\u5165\u7aaa\u5751\u88e1!~\u505a\u4e00\u8dd1\u8df3\u52d5\u4f5c.~ ~ ~\u8f38\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
            }
            else if (language == 1) {
                lineCount = wrapText((("\u522b\u6389\u5165\u6d3c\u5751\u91cc! ~\u505a\u4e00\u8dd1\u8df3\u52a8\u4f5c.~ ~ ~\u8f93\u5165\u4f60\u7684\u540d\u5b57:")), screenWidth + 20, 0);
            }
            else {
                lineCount = wrapText((("Dont fall in the pit!~Take a running jump.~Enter your name:")), screenWidth + 20, 0);
            }
            scrollLine = 0;
            selectorGrow = 0;
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            state = 5;
            getKeyStates();
            fireRequested = false;
            nameEntry = true;
            return;
        } //if pit
        // translate is relative, so subtracting the current offset makes the new translation
        // exactly (dx, dy).
        gfx.translate(dx - gfx.getTranslateX(), dy - gfx.getTranslateY());
        int x;
        // Keeps the view inside the world. With worldWidth 2880 and the view at 2800, 2800 + 128
        // passes 2880 by 48, and translating by 48 moves the view to 2752.
        if ((x = -gfx.getTranslateX()) + screenWidth > worldWidth) {
            gfx.translate(x + screenWidth - worldWidth, 0);
        }
    }

    /**
     * Shows the win text on the message and name-entry screen, so the final score can be recorded.
     */
    private void showWinScreen() {
        lineCount = wrapText((language == 0) ? winTextTrad : ((language == 1) ? winTextSimp : winTextEn), screenWidth, 0);
        scrollLine = 0;
        selectorGrow = 0;
        gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
        getKeyStates();
        state = 5;
        nameEntry = true;
    }  
    /**
     * Places a level's objects once its maps are loaded. It relies on worldWidth already being set
     * by startLevelTimers, since exits are measured from it.
     */
    private void initLevel() {
        switch (level) {
        case 1: //level:1   
			
            // Exit just past the right end of the world, from y 108 to 132.
            exitZones = new int[][] {
                    {
                        worldWidth - 24,108 , worldWidth + 48, 132
                    }
                };
            
            exitActive = new boolean[exitZones.length];
			
            for (int k = exitActive.length - 1; k >= 0; k--) { //for checkpoint						
                exitActive[k] = true;
            }
            // Six health blocks on the ground line at y 92 (128 - 36).
            blockPositions = new int[][] {
                {
                    252, screenHeight - 36
                }, {
                    612, screenHeight - 36
                }, {
                    864, screenHeight - 36
            }, {
                    1104, screenHeight - 36
                }, {
                    1440, screenHeight - 36
            }, {
                    1680, screenHeight - 36
                }
            }; //block location
            blockAlive = new boolean[blockPositions.length];
            for (int k = blockAlive.length - 1; k >= 0; k--) {
                blockAlive[k] = true;
            }
            knifePositions = new int[][] {{492 , screenHeight - 12 - 8},{732 , screenHeight - 12 - 8},
                             {984 , screenHeight - 12 - 8},{1344, screenHeight - 12 - 8},
                             {1680, screenHeight - 12 - 8},{2400, screenHeight - 12 - 8}}; //knife locations
            knifeAlive = new boolean[knifePositions.length];
            for (int l = knifeAlive.length - 1; l >= 0; l--) {
                knifeAlive[l] = true;
            } //for
            hero.reset();
            hero.ammo = 5;
            // Enemies start 200, 300 and 400 pixels right of the hero (x 260, 360, 460 with the
            // hero at 60). They are shifted vertically so their feet line up with the hero's: y =
            // hero y - (enemy height - hero height).
            hero.setPosition(60, screenHeight - 70); //for inits
            for (int k = enemies.length - 1; k >= 0; k--) {
                enemies[k].setPosition(hero.getX() + 200 + k * 100, hero.getY() - (enemies[k].height - hero.height));
            } //for plcpos
            break;
		
        case 3: //level 3
            // The level 3 exit is taller, starting at y 84.
            exitZones = new int[][] {
                    {
                        worldWidth - 24, 84, worldWidth + 48, 132
                    }
                };
            exitActive = new boolean[exitZones.length];
            for (int k = exitActive.length - 1; k >= 0; k--) { //for checkpoint				
                exitActive[k] = true;
            }
            // Block 1 is raised to y 32 (128 - 96) and is taken with up; the others sit at y 97, 5
            // pixels lower than in level 1.
            blockPositions = new int[][] {
                {
                    492, screenHeight - 36 + 5
                }, {
                    816, screenHeight - 96
                }, {
                    1104, screenHeight - 36 + 5
                }, {
                    1500, screenHeight - 36 + 5
                }, {
                    1680, screenHeight - 36 + 5
            }, {
                    2400, screenHeight - 36 + 5
                }
            }; //blockheight=36
            blockAlive = new boolean[blockPositions.length];
            for (int k = blockAlive.length - 1; k >= 0; k--) {
                blockAlive[k] = true;
            }
            knifePositions = new int[][] {
                {
                    612, screenHeight - 24	
                }, {
                    972, screenHeight - 24
                }, {
                    1344, screenHeight - 24
            }, {
                    1584, screenHeight - 24
                }, {
                    1800, screenHeight - 24
            }, {
                    2160, screenHeight - 24
                }
            }; //knives POS
            knifeAlive = new boolean[knifePositions.length];
            for (int l = knifeAlive.length - 1; l >= 0; l--) {
                knifeAlive[l] = true;
            } //for   
            hero.reset();
            hero.ammo = 5;
            // Five spikes, each with a slider flag of the same index, all starting off.
            spikePositions = new int[][] {{216 , screenHeight - 36 + 5},
                             {756 , screenHeight - 36 + 5},
                             {1308, screenHeight - 36 + 5},
                             {1860, screenHeight - 36 + 5},
                             {2412, screenHeight - 36 + 5}};
            sliderActive = new boolean[spikePositions.length];
            for (int l = sliderActive.length - 1; l >= 0; l--) {
                sliderActive[l] = false;
            } //for slider  
            hero.setPosition(15, screenHeight - 65);//for inits			
            for (int k = enemies.length - 1; k >= 0; k--) {
                // Enemies start 110, 370 and 630 pixels right of the hero, which is x 125, 385 and
                // 645 with the hero at 15.
                enemies[k].setPosition(hero.getX() + 110 + k * 260, hero.getY() - (enemies[k].getHeight() - hero.getHeight()));
            } //for enemies
            break;

        // Boss level: two respawning health blocks, and the enemy array replaced by a single boss
        // of type 4.
        case 4: //boss level
            hero.reset();
            hero.setPosition(100, screenHeight - 85);
            blockPositions = new int[][]
                {                    
                    {
                        72, screenHeight - 36 - 8
                    },                    
                    {
                        300, screenHeight - 36 - 8
                    }
                };
            blockAlive = new boolean[blockPositions.length];
            respawnTimes = new long[blockPositions.length];
            for (int k = blockAlive.length - 1; k >= 0; k--) {
                blockAlive[k] = true;
            }
            enemies = new Fighter[1];
            try {
                enemies[0] = new Fighter(Image.createImage("/e4.png"), 47, 54, 4);

            }
            catch (IOException e) {
                e.printStackTrace();
            }
            enemies[0].setPosition(hero.getX() + 200, screenHeight - 80);
        } //themes
    } //creatinlevels

    /**
     * Called when the canvas leaves the screen: the music stops and play (state 13 or above) is
     * paused.
     */
    public final void hideNotify() {
        try {
            sounds[0].stop();
        }
        catch (MediaException mediaException) {
            mediaException.printStackTrace();
        }
        if (state >= 13) {
            pauseGame();
        }
    }

    /**
     * Handles one frame of menu input, then draws the items. A key is read at most every 500 ms
     * and reduced to -1 (up), 1 (down) or -5 (select); any key also restarts the music if sound is
     * on and it has stopped. The left soft key counts as select.
     */
    private void updateMenu() { //menu input and drawing
        int key = 0;
        if (nextKeyTime < System.currentTimeMillis()) {
            nextKeyTime = System.currentTimeMillis() + 500;
            if ((key = getKeyStates()) != 0) {
                if (volume > 0) {
                    if (sounds[0].getState() != Player.STARTED) {
                        try {
                            sounds[0].start();
                        }
                        catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                    }
                }
                if ((key & UP_PRESSED) != 0) {
                    key = -1;
                }
                else if ((key & DOWN_PRESSED) != 0) {
                    key = 1;
                }
                else if ((key & FIRE_PRESSED) != 0) {
                    key = -5; //select
                }
            }
        } //throttle key reading
        if (fireRequested) {
            key = -5; //left soft key selects too
        }
        fireRequested = false;
        // Select acts on menuScreen and menuIndex. Most branches swap menuItems and menuScreen,
        // and some leave the menu by setting state.
        if (key == -5) {

            switch (menuScreen) {
                
            case 0: //main menu
                switch (menuIndex) {
                case 0: //"START"
                    menuItems = (language == 0) ? continueMenuTrad : ((language == 1) ? continueMenuSimp : continueMenuEn);
                    menuScreen = 6;
                    break;
                
                case 1: //options
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                    break;
                
                case 2: //highscores
                    // Heading for the high-score screen. English is measured with the small font
                    // (flag 2); languages 0 and 1 use fixed 10-pixel cells.
                    lineCount = wrapText((language == 0) ? "\u5206\u6578" : ((language == 1) ? "\u5206\u6570" : "HIGHSCORES"), screenWidth - 30, (language == 0 || language == 1) ? 0 : 0x2);
                    scrollLine = 0;
                    selectorGrow = 0;
                    state = 2; //highscores
                    break;
                
                case 3: //help                    
                    lineCount = wrapText((language == 0) ? controlsTextTrad : ((language == 1) ? controlsTextSimp : controlsTextEn), screenWidth, 0);
                    scrollLine = 0;
                    selectorGrow = 0;
                    state = 7; //help
                    break;
                
                case 4: //about
                    lineCount = wrapText((language == 0) ? aboutTextTrad : ((language == 1) ? aboutTextSimp : aboutTextEn), screenWidth, 0);
                    scrollLine = 0;
                    selectorGrow = 0;
                    state = 6;
                    break;
                
                default:
                    menuIndex = 0;
                    menuItems = (language == 0) ? yesNoTrad : ((language == 1) ? yesNoSimp : yesNoEn);
                    menuScreen = 5;
                    confirmExit = true;
                }
                break;

            case 1: //pause
                switch (menuIndex) {
                
                case 0: //RESUME
                    resumeGame();
                    break;
                
                case 1: //SOUNDS
                    // Preselects the current level, since volume / 33 gives 0 to 3; for example,
                    // 66 selects the third item.
                    menuIndex = volume / 33;
                    menuItems = (language == 0) ? soundLevelTrad : ((language == 1) ? soundLevelSimp : soundLevelEn);
                    menuScreen = 3;
                    break;
                
                case 2: //vibrate
                    menuIndex = ((vibrationOn) ? 0 : 1);
                    menuItems = (language == 0) ? vibrateTrad : ((language == 1) ? vibrateSimp : vibrateEn);
                    menuScreen = 4;
                    break;
                
                // Goes to the main menu without ending the pause. The continue item is relabelled
                // as resume, so choosing it later calls resumeGame because paused is still set.
                case 3: //mainMenu                    
                    menuIndex = 0;
                    menuItems = (language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn);
                    menuScreen = 0;
                    getKeyStates();
                    continueMenuTrad[0] = "\u91cd\u65b0\u958b\u59cb";
                    continueMenuSimp[0] = "\u91cd\u65b0\u5f00\u59cb";
                    continueMenuEn[0] = "RESUME";
                    nextKeyTime = System.currentTimeMillis() + 500;
                    break;
                } //switch
                break;

            case 2: //optionsMenu
                switch (menuIndex) {
                
                case 0: //sounds
                    menuIndex = volume / 33;
                    menuItems = (language == 0) ? soundLevelTrad : ((language == 1) ? soundLevelSimp : soundLevelEn);
                    menuScreen = 3;
                    break;
                
                case 1: //vibrations
                    menuIndex = ((vibrationOn) ? 0 : 1);
                    menuItems = (language == 0) ? vibrateTrad : ((language == 1) ? vibrateSimp : vibrateEn);
                    menuScreen = 4;
                    break;
                
                case 2: //language
                    menuItems = (language == 0) ? langMenuTrad : ((language == 1) ? langMenuSimp : langMenuEn);
                    menuScreen = 7;
                    break;
                
                default:
                    if (paused) {
                        menuItems = (language == 0) ? pauseMenuTrad : ((language == 1) ? pauseMenuSimp : pauseMenuEn);
                        menuScreen = 1;
                    }
                    else {
                        menuItems = (language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn);
                        menuScreen = 0;
                    }
                } //switchMenuIndex
                break;

            case 3: //sound
                switch (menuIndex) {
                
                // Each level is saved and applied at once through setupSound; the back item (index
                // 4) changes nothing.
                case 0: //off
                    volume = 0;
                    saveSettings();
                    setupSound();
                    break;
                
                case 1:
                    volume = 33;
                      saveSettings();
                    setupSound();
                    break;
                
                case 2:
                    volume = 66;
                      saveSettings();
                    setupSound();
                    break;
                
                case 3:
                    volume = 100;  
                      saveSettings();
                    setupSound();
                    break;
                } //switch
                if (paused) {
                    menuItems = (language == 0) ? pauseMenuTrad : ((language == 1) ? pauseMenuSimp : pauseMenuEn);
                    menuScreen = 1;
                }
                else {
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                }
                break;

            case 4: //vibrate
                switch (menuIndex) {
                
                case 0: //on
                    vibrationOn = true;
                    // A one-second vibration confirms the setting.
                    midlet.vibra(1000);
                    saveSettings();
                    break;
                
                case 1: //off
                    vibrationOn = false;
                           saveSettings();
                    break;
                } //switch
                if (paused) {
                    menuItems = (language == 0) ? pauseMenuTrad : ((language == 1) ? pauseMenuSimp : pauseMenuEn);
                    menuScreen = 1;
                    
                }
                else {
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                }
                break;
           
           case 5: //confirmation
                switch (menuIndex) {
               
                case 0: //NO
                    if (confirmExit) {
                        confirmExit = false;
                        menuIndex = 0;
                        menuItems = (language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn);
                        menuScreen = 0;
                    }
                    else if (confirmNewGame) {
                        confirmNewGame = false;
                        menuIndex = 0;
                        menuItems = (language == 0) ? continueMenuTrad : ((language == 1) ? continueMenuSimp : continueMenuEn);
                        menuScreen = 6;
                    }
                    else {
                        menuIndex = 0;
                        menuItems = (language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn);
                        menuScreen = 0;
                    }
                    break;
               
                case 1: //YES
                    // Exit: stops every player, cancels the repaint timer, and asks the
                    // application to close.
                    if (confirmExit) {
                        try {
                            for (int p = sounds.length - 1; p >= 0; p--) {
                                sounds[p].stop();
                            }
                        }
                       
                        catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                        animTimer.cancel();
                        animTimer = null;
                        midlet.destroyApp(true);
                        midlet.notifyDestroyed();
                    }
                    else if (confirmNewGame) {
                        // Starting over ends the pause; state 3 builds a new game on the next
                        // frame.
                        confirmNewGame = false;
                        paused = false;
                        state = 3;
                    }
                    break;
                }
                break;
           case 6: //start menu
                switch (menuIndex) {
                case 0: //continue
                    // Continue resumes a paused game; otherwise it rebuilds the saved level and
                    // score from settingsBytes, and a level outside 1 to 4 starts a new game.
                    if (paused) {
                        confirmNewGame = false;
                        paused = false;
                        resumeGame();
                    }
                    else {                        
                        level = settingsBytes[1];
                        if (level <= 0 || level > 4) {
                            state = 3;
                        }
                        else {
                            // Score from bytes 2 to 4, low byte first; the masks undo sign
                            // extension. For example, bytes 0x10, 0x27, 0x00 give 0x2710 = 10000.
                            score = ((((settingsBytes[4] << 16) & 0xFF0000) | ((settingsBytes[3] << 8) & 0xFF00) | (settingsBytes[2] & 0xFF)));                            
                            scrollLine = 0;
                            selectorGrow = 0;
                            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                            startLevelTimers();
                            state = 4;
                        }
                    }
                    break;
                
                case 1: //new game                    
                    // A hidden continue item means nothing is saved, so a new game starts at once;
                    // otherwise the player must confirm losing the saved progress.
                    if (language == 0 ? continueMenuTrad[0].charAt(0) == '*' : (language == 1 ? continueMenuSimp[0].charAt(0) == '*' : continueMenuEn[0].charAt(0) == '*')) {                        
                        state = 3;
                        
                    }
                    else {       //ask before losing the saved progress
                        confirmNewGame = true;
                        menuIndex = 0;
                        menuItems = (language == 0) ? yesNoTrad : ((language == 1) ? yesNoSimp : yesNoEn);
                        menuScreen = 5;
                    }
                    break;
                
                case 2: //practice                    
                    // Practice: the hero's state and position are saved, then it is reset at (32,
                    // 64) with practice hit boxes (-1) and the music is stopped.
                    lineCount = wrapText(((language == 0)) ? "\u6309\u4efb\u4e00\u7d44\u5408\u5f0f\u7684\u653b~\u64ca\u548c\u65b9\u5411\u9375.\u60f3\u770b\u66f4\u591a\u7d30~\u7bc0\u8acb\u700f\u89bd\u5e6b\u52a9\u7684\u9078\u9805." : ((language == 1) ? "\u6309\u4efb\u4e00\u7ec4\u5408\u5f0f\u7684\u653b~\u51fb\u548c\u65b9\u5411\u952e .\u60f3\u770b\u66f4\u591a\u7ec6~\u8282\u8bf7\u6d4f\u89c8\u5e2e\u52a9\u7684\u9009\u9879." : "Press any combination ~of fire and direction keys"), (screenWidth + 20), (language == 0 || language == 1) ? 0 : 0x2);
                    scrollLine = 0;
                    selectorGrow = 0;
                    heroHidden = hero.state == 5;
                    heroSavedX = hero.getX();
                    heroSavedY = hero.getY();
                    hero.reset();
                    hero.setPosition(centerX - centerX / 2, centerY);
                    hero.loadHitBoxes(-1);
                    try {
                        sounds[0].stop();
                    }
                    
                    catch (MediaException mediaException1) {
                        mediaException1.printStackTrace();
                    }
                    state = 9;
                    break;
                
                default://back
                    menuItems = ((language == 0) ? mainMenuTrad : ((language == 1) ? mainMenuSimp : mainMenuEn));
                    menuScreen = 0;
                }
                break;

            case 7: //language
                switch (menuIndex) {
                
                case 0:
                    language = 0;
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                    break;
                
                case 1:
                    language = 1;
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                    break;
                
                case 2:
                    language = 2;
                    menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                    menuScreen = 2;
                    break;
                
                default: //back
                    if (paused) {
                        menuItems = (language == 0) ? pauseMenuTrad : ((language == 1) ? pauseMenuSimp : pauseMenuEn);
                        menuScreen = 1;
                    }
                    else {
                        menuItems = (language == 0) ? optionsMenuTrad : ((language == 1) ? optionsMenuSimp : optionsMenuEn);
                        menuScreen = 2;
                    }
                }
                break;
            } //switch menuScreen
            // The sound and vibration screens keep the index set above to the current setting;
            // every other screen opens at its first item.
            if (menuScreen != 3 && menuScreen != 4) {
                menuIndex = 0;
            } //else
        } //FIRE
        // A highlighted hidden item counts as a down press, so the cursor moves off it.
        if ((menuItems[menuIndex].charAt(0) == '*')) {
            key = 1;
        }
        // Moves one step, wrapping at both ends, and repeats while the item landed on is hidden.
        if (key == 1 || key == -1) { //navigating
            for (;;) {
                menuIndex += key;
                if (menuIndex == -1) { //wrap to the last item
                    menuIndex = menuItems.length - 1;
                }
                else if (menuIndex == (menuItems.length)) { //wrap to the first item
                    menuIndex = 0;
                    
                }
                if (menuItems[menuIndex].charAt(0) != '*') { //skip disabled items
                    break;
                }
            }
        }
        // Rows are 13 pixels apart and keyed to the item's index, so a hidden item still keeps its
        // row. Yes/no rows start lower (y 70) to clear the question text, and the English language
        // menu moves left to x 75.
        for (int j = 0; j < menuItems.length; j++) { //draw the items, disabled ones are hidden
            if (menuItems[j].charAt(0) != '*') {
                if (j == menuIndex) {
                    gfx.setFont(boldFont);
                    gfx.setColor(0xFFFFFF);
                }
                else {
                    gfx.setFont(smallFont);
                    gfx.setColor(0xFF9C00);
                }
                if (menuItems == yesNoTrad||menuItems == yesNoSimp||menuItems == yesNoEn) {
                    gfx.drawString(menuItems[j], 95, 13 * j + 70, 0x10 | 0x1);
                }
                else if (menuItems == langMenuEn) { //longest items, drawn further left
                    gfx.drawString(menuItems[j], 75, 13 * j + 50, 0x10 | 0x1);
                }
                else {
                    gfx.drawString(menuItems[j], 95, 13 * j + 50, 0x10 | 0x1);
                }
            }
        } //for
		
    }
	
    /**
     * Only the soft keys are handled here: -7 pauses during play and -6 queues a select for the
     * next frame. Other keys are read by polling.
     */
    public final void keyPressed(int key) {
        if (key == -7) { //right soft key pauses
            if (state >= 13) {
                pauseGame();
            }
        }
        else if (key == -6) { //left soft key selects
            fireRequested = true;
        }
    }
	/**
	 * Stops the music, resets the camera and opens the pause menu; a second call while paused does
	 * nothing. Latched keys are cleared and input waits 200 ms, so the key that paused does not
	 * also select an item.
	 */
	private void pauseGame(){
	            if (paused)return;	            
                try {
                    sounds[0].stop();
                }
                catch (MediaException mediaException) {
                    mediaException.printStackTrace();
                }
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                menuItems = (language == 0) ? pauseMenuTrad : ((language == 1) ? pauseMenuSimp : pauseMenuEn);                
                menuScreen = 1;
                menuIndex = 0;                
				// prevState records the state left for play; resumeGame returns to state 13.
				prevState = state;                
				nextKeyTime = System.currentTimeMillis() + 200;
                getKeyStates();
				state = 1;                
				paused = true;
	}

    private void resumeGame(){    
        paused = false;
        try {
            sounds[0].stop();
        }
        catch (MediaException mediaException) {
            mediaException.printStackTrace();
        }
        // Play resumes in state 13, the only state pauseGame is called from; prevState is
        // overwritten by every frame of the pause menu.
        state = 13;    
        
    }
    
    /**
     * Name input acts on release, so each press counts once; outside name entry, releases are
     * ignored.
     */
    public final void keyReleased(int key) {
        if (nameEntry) {
            handleNameKey(key);
        }
    }

    /**
     * Multi-tap name entry on the digit keys, plus delete, window-closing and confirm keys. A new
     * key writes its first letter at the cursor and opens a 2-second window. Repeating the same
     * key within the window replaces that character with the key's next choice.
     */
    private void handleNameKey(int curKey) { //multi-tap name entry
        // Accepts codes 50 to 57, the keys 2 to 9.
        if ((curKey > 49) && (curKey <= 57)) {
            // A repeat within the window steps back over the last character and writes the key's
            // next choice in its place.
            if (lastKey == curKey && nextInputTime > System.currentTimeMillis() && nameLength > 0) {
                nameLength--;
                charCycle++;
                nextInputTime = System.currentTimeMillis() + charTimeout;
                lastKey = curKey;
                switch (curKey) {
                // The shared formula would give 'S' for 8 (56 + 15 + 12 = 83) and 'V' for 9, so
                // these two keys start from 'T' and 'W' directly.
                case 56: //8 = TUV
                    if (charCycle < 3) {
                        nameChars[nameLength] = (char) ('T' + charCycle);
                        nameLength++;
                    }
                    else {
                        if (charCycle == 3) {
                            nameChars[nameLength] = (char) curKey;
                            nameLength++;
                        }
                        else {
                            charCycle = 0;
                            nameChars[nameLength] = 'T';
                            nameLength++;
                        }
                    }
                    break;
                
                case 57: //9 = WXYZ
                    if (charCycle < 4) {
                        nameChars[nameLength] = (char) ('W' + charCycle);
                        nameLength++;
                    }
                    else {
                        if (charCycle == 4) {
                            nameChars[nameLength] = (char) curKey;
                            nameLength++;
                        }
                        else {
                            charCycle = 0;
                            nameChars[nameLength] = 'W';
                            nameLength++;
                        }
                    }
                    break;
                
                case 55: //7 = PQRS
                    if (charCycle < 4) {
                        // Letters are derived from the key code as code + 15 + 2 * (code - 50) +
                        // charCycle. For 7 (55) that is 55 + 15 + 10 = 80, 'P', followed by Q, R
                        // and S. The digit itself comes after the four letters, and then it wraps
                        // back to P.
                        nameChars[nameLength] = (char) (curKey + 15 + 2 * (curKey - 50) + charCycle);
                        nameLength++;
                    }
                    else {
                        if (charCycle == 4) {
                            nameChars[nameLength] = (char) curKey;
                            nameLength++;
                        }
                        else {
                            charCycle = 0;
                            nameChars[nameLength] = (char) (curKey + 15 + 2 * (curKey - 50));
                            nameLength++;
                        }
                    }
                    break;
                
                // Same formula for keys 2 to 6: 2 (50) gives 65, 'A'; 3 gives 'D'; 4 'G'; 5 'J'; 6
                // 'M'. Three letters come first, then the digit, then the first letter again, so
                // pressing 2 five times shows A, B, C, 2, A.
                default: //2=ABC,3=DEF,4=GHI,5=JKL,6=MNO
                    if (charCycle < 3) {
                        nameChars[nameLength] = (char) (curKey + 15 + 2 * (curKey - 50) + charCycle);
                        nameLength++;
                    }
                    else {
                        if (charCycle == 3) {
                            nameChars[nameLength] = (char) curKey;
                            nameLength++;
                        }
                        else {
                            charCycle = 0;
                            nameChars[nameLength] = (char) (curKey + 15 + 2 * (curKey - 50));
                            nameLength++;
                        }
                    }
                    break;
                }
            }
            else if (nameLength < maxNameLength) {
                // A new character is added only while fewer than six are filled.
                charCycle = 0;
                nextInputTime = System.currentTimeMillis() + charTimeout;
                lastKey = curKey;
                switch (curKey) {
                case 56: //8 = TUV
                    nameChars[nameLength] = 'T';
                    nameLength++;
                    break;
                case 57: //9 = WXYZ
                    nameChars[nameLength] = 'W';
                    nameLength++;
                    break;
                case 49:
                    nameChars[nameLength] = '-';
                    nameLength++;
                    break;
                default: //2=ABC,3=DEF,4=GHI,5=JKL,6=MNO,7=PQRS
                    nameChars[nameLength] = (char) (curKey + 15 + 2 * (curKey - 50));
                    nameLength++;
                    break;
                }
            }
        }
        else if ((curKey == -8) || (curKey == -7) || (curKey == -23)) { //delete the last character
            // Delete blanks the last character and closes the multi-tap window, so the next key
            // starts a new character.
            if (nameLength > 0) {
			
                nameLength--;
                nameChars[nameLength] = ' ';
                nextInputTime = System.currentTimeMillis();
            }
        }
        else if (curKey == -4) {
            // Closes the window, so the next key adds a character even if it repeats the last one.
            nextInputTime = System.currentTimeMillis();
		
        }
        else if (curKey == -5 || curKey == -6) {
            // Confirm ends name entry only when at least one character is filled; render then
            // saves the score.
            if (nameLength >= 1) {
                nameEntry = false;
            }
        }
    }

    /**
     * Creates the players on the first call only, then applies the volume to all three, or stops
     * all three when sound is off.
     */
    private void setupSound() {
        if (sounds == null) { //musicLooping+effects
            String[] soundNames = {
                "/bg.mid", "/sword.wav", "/attack.wav", "/bg2.wav"
            };
            String mediaType = "mid";
            // Only the first three names are loaded. The MIME type comes from the extension: .mid
            // is audio/midi and anything else audio/X-wav. realize prepares each player before its
            // first start.
            sounds = new Player[3]; 
            
            for (int i0 = 0; i0 < sounds.length; i0++) {                
                try {
                    InputStream in = this.getClass().getResourceAsStream(soundNames[i0]);                    
                    sounds[i0] = Manager.createPlayer(in, ((soundNames[i0].endsWith(mediaType)) ? "audio/midi" : "audio/X-wav"));
                    sounds[i0].realize(); 
                } 
                
                catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(" " + e.getMessage());
                }
            }
            
            // -1 loops the music without end.
            sounds[0].setLoopCount(-1);
          }
            if (volume > 0) {
                // VolumeControl takes 0 to 100, matching the values the sound menu sets.
                VolumeControl vcbg = (VolumeControl) sounds[0].getControl("VolumeControl");
                vcbg.setLevel(volume);
                VolumeControl s1 = (VolumeControl) sounds[1].getControl("VolumeControl");
                s1.setLevel(volume);
                VolumeControl s2 = (VolumeControl) sounds[2].getControl("VolumeControl");
                s2.setLevel(volume);
            } //if
            else {
                try {
                    sounds[0].stop();
                    sounds[1].stop();
                    sounds[2].stop();
                }
                catch (MediaException mediaException) {
                    mediaException.printStackTrace();
                }
            }
    }
	
 /**
  * Writes settingsBytes as record 1 of JDB, replacing it if the store already has a record and
  * adding it otherwise; the first record added gets ID 1. Only the score's low 24 bits are kept:
  * 70000 (0x011170) is stored as 0x70, 0x11, 0x01.
  */
 private void saveSettings(){   
                settingsBytes[0] = (byte) (volume / 33);
                if (vibrationOn) {
                    settingsBytes[0] |= 1 << 2; //0b100
                }
                settingsBytes[1] = (byte) level;
                settingsBytes[2] = (byte) (score);
                settingsBytes[3] = (byte) (score >>> 8);
                settingsBytes[4] = (byte) (score >>> 16);
                try {
                    recordStore = RecordStore.openRecordStore("JDB", true);
                    if (recordStore.getNumRecords() > 0) {
                        recordStore.setRecord(1, settingsBytes, 0, 5);
                    }
                    else {
                        recordStore.addRecord(settingsBytes, 0, 5);
                    }
                    recordStore.closeRecordStore();
                } //try
                
                catch (Exception e) {
                    System.out.println("cant write into rs : " + e);
                }
            } 
    
    

    private void loadSettings() {
        try {
            recordStore = RecordStore.openRecordStore("JDB", true);
            settingsBytes = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        }
        catch (Exception e) {            
            System.out.println("cant open settings recordStore for reading" + e);
            // If there is no record yet, the defaults from the field initialisers stay in place
            // and the continue item keeps its '*'. The store opened above is closed again.
            try {
                recordStore.closeRecordStore();
            }
            catch (Exception closeException) {
            }
            return;
        }
        // For example, byte 0 = 6 gives volume (6 & 3) * 33 = 66 with vibration on.
        volume = (settingsBytes[0] & 3) * 33; //0b11
        vibrationOn = (settingsBytes[0] & 4) != 0; //0b100
        level = settingsBytes[1];
        
        // A level outside 1..4 means no saved progress. The leading '*' marks the continue item as
        // hidden and skipped in the menu. The language is not saved, so every language's item is
        // set.
        if (level <= 0 || level > 4) {           
            continueMenuTrad[0] = "*\u7e7c\u7e8c";
            continueMenuSimp[0] = "*\u7ee7\u7eed";
            continueMenuEn[0] = "*CONTINUE";
        }
        else {            
            continueMenuTrad[0] = "\u7e7c\u7e8c";
            continueMenuSimp[0] = "\u7ee7\u7eed";
            continueMenuEn[0] = "CONTINUE";
        }
    } 
    /**
     * Creates the five high-score records (IDs 1 to 5) on the first run, each 14 zero bytes. Bytes
     * 0 to 5 hold the name and bytes 6 to 8 the score, low byte first. An existing store is left
     * untouched.
     */
    private void initScores() {
        try {
            recordStore = RecordStore.openRecordStore("JScoresDB", true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.closeRecordStore();
            }
            else {
                byte[] scoreBytes = new byte[14];
                recordStore.addRecord(scoreBytes, 0, 14);
                recordStore.addRecord(scoreBytes, 0, 14);
                recordStore.addRecord(scoreBytes, 0, 14);
                recordStore.addRecord(scoreBytes, 0, 14);
                recordStore.addRecord(scoreBytes, 0, 14);
                recordStore.closeRecordStore();
            } //elseCreateNewScores
        }
        catch (Exception e) {
            System.out.println("cant write into rs : " + e);
        }
    } 
    /**
     * Reads records 1 to 5 in rank order, filling the caller's scores array and returning the
     * names. On a store error the entries not yet read keep their old scores and get null names.
     */
    private   String[] loadScores(int[] scores) {
        String[] names = new String[5];
        byte[] scoreBytes;      
        try {
            recordStore = RecordStore.openRecordStore("JScoresDB", true);
            scoreBytes = recordStore.getRecord(1);          
            names[0] = new String(scoreBytes, 0, 6);            
            scores[0] = ((scoreBytes[6] & 0xFF) | ((scoreBytes[7] << 8) & 0xFF00) | ((scoreBytes[8] << 16) & 0xFF0000));
            scoreBytes = recordStore.getRecord(2);
            names[1] = new String(scoreBytes, 0, 6);
            scores[1] = ((scoreBytes[6] & 0xFF) | ((scoreBytes[7] << 8) & 0xFF00) | ((scoreBytes[8] << 16) & 0xFF0000));
            scoreBytes = recordStore.getRecord(3);
            names[2] = new String(scoreBytes, 0, 6);
            scores[2] = ((scoreBytes[6] & 0xFF) | ((scoreBytes[7] << 8) & 0xFF00) | ((scoreBytes[8] << 16) & 0xFF0000));
            scoreBytes = recordStore.getRecord(4);
            names[3] = new String(scoreBytes, 0, 6);
            scores[3] = ((scoreBytes[6] & 0xFF) | ((scoreBytes[7] << 8) & 0xFF00) | ((scoreBytes[8] << 16) & 0xFF0000));
            scoreBytes = recordStore.getRecord(5);
            names[4] = new String(scoreBytes, 0, 6);
            scores[4] = ((scoreBytes[6] & 0xFF) | ((scoreBytes[7] << 8) & 0xFF00) | ((scoreBytes[8] << 16) & 0xFF0000));
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println("cant open scores recordStore " + e);
        }
        return names;
    } 

    /**
     * Inserts the current score into the ranked list when it beats an entry; a score of 0 or less
     * is never stored.
     */
    private void saveScore() {
        if (score <= 0) { //
            return;
        }
        int index = -1;
        int[] scores = new int[5];
        byte[][] scoreBytes = new byte[14][5];
        try {
            recordStore = RecordStore.openRecordStore("JScoresDB", true);
            scoreBytes[0] = recordStore.getRecord(1);
            scores[0] = ((scoreBytes[0][6] & 0xFF) | ((scoreBytes[0][7] << 8) & 0xFF00) | ((scoreBytes[0][8] << 16) & 0xFF0000));
            scoreBytes[1] = recordStore.getRecord(2);
            scores[1] = ((scoreBytes[1][6] & 0xFF) | ((scoreBytes[1][7] << 8) & 0xFF00) | ((scoreBytes[1][8] << 16) & 0xFF0000));
            scoreBytes[2] = recordStore.getRecord(3);
            scores[2] = ((scoreBytes[2][6] & 0xFF) | ((scoreBytes[2][7] << 8) & 0xFF00) | ((scoreBytes[2][8] << 16) & 0xFF0000));
            scoreBytes[3] = recordStore.getRecord(4);
            scores[3] = ((scoreBytes[3][6] & 0xFF) | ((scoreBytes[3][7] << 8) & 0xFF00) | ((scoreBytes[3][8] << 16) & 0xFF0000));
            scoreBytes[4] = recordStore.getRecord(5);
            scores[4] = ((scoreBytes[4][6] & 0xFF) | ((scoreBytes[4][7] << 8) & 0xFF00) | ((scoreBytes[4][8] << 16) & 0xFF0000));
            // Finds the highest rank the score beats: scanning from 4 down to 0 keeps the smallest
            // index with a lower score. With 500, 400, 300, 0, 0 and a score of 350, index ends at
            // 2.
            for (int i0 = 4; i0 >= 0; i0--) {
                if (score > scores[i0]) {
                    index = i0;
                }
            } //search   
            if (index != -1) {         
              
                // Moves the records down one place from the bottom up, dropping the last one, to
                // make room at index.
                for (int i0 = 4; i0 > index - 1;) { //shift lower scores down
                    System.arraycopy(scoreBytes[i0 - 1], 0, scoreBytes[i0], 0, 14);                    
                    i0--;
                    if (i0 == 0) {
                        break;
                    }
                }

                // The name is stored as the low bytes of the six characters, blanks included,
                // followed by the score, low byte first.
                scoreBytes[index][0] = (byte) nameChars[0];
                scoreBytes[index][1] = (byte) nameChars[1];
                scoreBytes[index][2] = (byte) nameChars[2];                                                                    
                scoreBytes[index][3] = (byte) nameChars[3];                                                                                               
                scoreBytes[index][4] = (byte) nameChars[4];                                                                  
                scoreBytes[index][5] = (byte) nameChars[5];
                scoreBytes[index][6] = (byte) (score);                                             
                scoreBytes[index][7] = (byte) (score >>> 8);                                                  
                scoreBytes[index][8] = (byte) (score >>> 16);
                                
                // Only records from the new rank down are rewritten.
                for (int i0 = index; i0 < 5; i0++) {                  
                    recordStore.setRecord(i0 + 1, scoreBytes[i0], 0, 14);
                }
                if (language == 0) {
                    mainMenuTrad[2] = "\u5206\u6578";
                }
                else if (language == 1) {
                    mainMenuSimp[2] = "\u5206\u6570";
                }
                else {
                    mainMenuEn[2] = "HIGHSCORES";
                }
            } 
            recordStore.closeRecordStore();
        } 
        catch (Exception e) {
            System.out.println("cant open scores recordStore for updation" + e);
        }
    } 
    private static void drawTextColor(Graphics gfx, String str, int x, int y, int ancr, int colour) {
        gfx.setColor(colour);
        gfx.drawString(str, x, y, ancr);
    } 

    /**
     * Flag 0 sets fixed 10-pixel cells, 6 per row of the font image. Flag 2 takes the small font's
     * height and the width of 'B'. Any other flag leaves the previous values, which drawText's
     * line height then uses.
     */
    private void setFontMetrics(int smFlg) {
        if (smFlg == 0) {
            charWidth = charHeight = 10;
            charsPerRow = 6;
        }
        else if (smFlg == 2) {
            
            charHeight = smallFont.getHeight();
            charWidth = smallFont.charWidth('B');
        }
    }

    /**
     * Draws a string cell by cell from a font image. Each character picks a cell index, the clip
     * is set to one cell at the character's position, and the image is drawn shifted so that cell
     * falls inside the clip.
     */
    private void drawBitmapText(Graphics gfx, String str, int x, int y, int ancr, int smFlg) {
        int n, j, i;
        setFontMetrics(smFlg);
        if (str.length() > 0) {
            j = n = i = 0;
            int xx = x;
            // Anchor 17 centres the string by shifting back half its fixed-width length, and 24
            // right-aligns it; other anchors draw from x.
            if (ancr == 17) {
                xx = x - (str.length() * (charWidth >> 1));
            }
            else if (ancr == 24) {
                xx = x - (str.length() * charWidth);
            }
            for (n = 0; n < str.length(); n++) { //
                int c;
                if (smFlg != 0) {
                    // Outside flag 0, letters map from 'A' to 0 onward and digits to 32 to 41 ('0'
                    // is 48, minus 16); the listed punctuation goes to fixed cells.
                    c = (str.charAt(n) >= '0' && str.charAt(n) <= '9') ? (str.charAt(n) - 16) : (str.charAt(n) - 'A');
                    switch (str.charAt(n)) {
                    
                    case '[':
                        c = 26;
                        break;
                    
                    case ']':
                        c = 27;
                        break;
                    
                    case ':':
                        c = 28;
                        break;
                    
                    case '.':
                        c = 29;
                        break;
                    
                    case '$':
                        c = 31;
                        break;
                    
                    case '*':
                        c = 43;
                        break;
                    
                    case '%':
                        c = 43;
                        break;
                    
                    case '\'':
                        c = 45;
                        break;
                    
                    case '/':
                        c = 44;
                        break;
                    
                    case '_':
                        c = 46;
                        break;
                    } //
                }
                else {                   
                    // With flag 0, letters are cells 0 to 25 and digits 26 to 35; a space is -1
                    // and skipped, and other characters use their own code.
                    c = (str.charAt(n) >= 'A' && str.charAt(n) <= 'Z') ? (str.charAt(n) - 'A') : ((str.charAt(n) >= '0' && str.charAt(n) <= '9') ? (str.charAt(n) - '0' + 26) : ((str.charAt(n) == ' ') ? -1 : str.charAt(n)));
                }
                // Column and row of cell c. With 6 per row and 10-pixel cells, 'H' (7) is column
                // 1, row 1, so the image is shifted 10 left and 10 up.
                i = (c - (c / charsPerRow) * charsPerRow) * charWidth;
                j = c / charsPerRow * charHeight;
                if (c != -1) { //space is skipped
                    gfx.setClip(xx + n * charWidth - 0, y, charWidth, charHeight);                    
                    gfx.drawImage(fontImage, xx + n * charWidth - i - 0, y - j, 0x4 | 0x10);
                }
            } //.
        } //if len>0
        // Restores a full-screen clip after the per-cell clips.
        gfx.setClip(0, 0, screenWidth, screenHeight);
    } //drawBitmapText()

    /**
     * Panel used by the text screens. It returns false while a black box with corner sprites grows
     * to 120 pixels, then draws it at full size and returns true. The box grows by (120 - size) /
     * 5 + 1 each frame, giving 25, 45, 61, 73, 83 and so on, and reaches 120 after 17 frames.
     */
    private boolean introWipe() {
        if (selectorGrow < 120) {
            selectorGrow += ((120 - selectorGrow) / 5) + 1;
            gfx.setColor(0);
            gfx.fillRect(centerX - (selectorGrow >> 1), centerY - (selectorGrow >> 1), selectorGrow, selectorGrow);
            gfx.setColor(0x96FFFE); //wipe
            gfx.drawRect(centerX - (selectorGrow >> 1), centerY - (selectorGrow >> 1), selectorGrow, selectorGrow); //border
            selector.setFrame(0);
            selector.setPosition(centerX - (selectorGrow >> 1), centerY - (selectorGrow >> 1));
            selector.paint(gfx);
            selector.setFrame(1);
            selector.setPosition(centerX + (selectorGrow >> 1) - 7, centerY - (selectorGrow >> 1));
            selector.paint(gfx);
            selector.setFrame(2);
            selector.setPosition(centerX - (selectorGrow >> 1), centerY + (selectorGrow >> 1) - 7);
            selector.paint(gfx);
            selector.setFrame(3);
            selector.setPosition(centerX + (selectorGrow >> 1) - 7, centerY + (selectorGrow >> 1) - 7);
            selector.paint(gfx);
            // Latched keys are discarded while the box grows, so presses made then are ignored.
            getKeyStates();
            return false;
        }
        gfx.setColor(0);
        gfx.fillRect(centerX - 60, centerY - 60, 120, 120);
        gfx.setColor(0x96FFFE);
        gfx.drawRect(centerX - 60, centerY - 60, 120, 120);
        selector.setFrame(0);
        selector.setPosition(centerX - 60, centerY - 60);
        selector.paint(gfx);
        selector.setFrame(1);
        selector.setPosition(centerX + 60 - 7, centerY - 60);
        selector.paint(gfx);
        selector.setFrame(2);
        selector.setPosition(centerX - 60, centerY + 60 - 7);
        selector.paint(gfx);
        selector.setFrame(3);
        selector.setPosition(centerX + 60 - 7, centerY + 60 - 7);
        selector.paint(gfx);
        return true;
    } //introwipe()
	
    /**
     * Shows the wrapped help or about text in the panel and scrolls it one line per accepted up or
     * down read. It returns true on select or the left soft key. The arrows appear only when there
     * are lines above or below the page.
     */
    private boolean showTextPage() {
        gfx.drawImage(bgImage, 0, 0, 0);
        gfx.setFont(smallFont);
        if (introWipe()) {
            int i; 
            drawText(screenWidth / 2, 15, 0x1 | 0x10, 2, 0xFFFFFF, screenHeight - 30);
            drawSoftKeys(softKeyImages[1], null);
            i = getKeyStates();
            if (nextKeyTime < System.currentTimeMillis()) {
                nextKeyTime = System.currentTimeMillis() + 50;
                if (((i = getKeyStates()) & UP_PRESSED) != 0) {
                    i = -1;
                }
                else if ((i & DOWN_PRESSED) != 0) {
                    i = 1;
                }
                else if ((i & FIRE_PRESSED) != 0) {
                    i = -5;
                }
            }
            if ((scrollLine + linesPerPage) < (lineCount)) {
                gfx.drawImage(softKeyImages[5], centerX, centerY + 60, 0x3);
                if (i == 1) {
                    scrollLine++;
                }
            }
            if (scrollLine > 0) {
                gfx.drawImage(softKeyImages[4], centerX, centerY - 60, 0x3);
                if (i == -1) {
                    scrollLine--;
                 
                }
            }
            if (i == -5 || fireRequested) {
                return true;
            }
        }
        return false;
    } //showTextPage()


  /**
   * Greedy word wrap into wrappedLines, returning the line count. Width is the character count
   * times charWidth (10 for flag 0), or the small font's measured width for flag 2. Spaces and . !
   * ? , - = are break points, and '~' forces a break. A line that reaches pixelcount is cut after
   * its last break point and scanning resumes there; with no break point, its last character moves
   * to the next line.
   */
  private int wrapText(String str, int pixelcount, int smallFontFlag) {
        int index, lastspc, lastwrdlen, lastspcStrlen;
        setFontMetrics(smallFontFlag);
        lastspcStrlen = lastspc = lastwrdlen = 0;
        String cleanStr = "";
        wrappedLines = new String[150];
        int k = 0;
        index = 0;
        int strlen = 0;
        int c;
        while ((str.length() > index)) {
            c = str.charAt(index);
            strlen++; 
            cleanStr += str.charAt(index);
            int cleanStrlen;
            if (smallFontFlag != 2) {
                cleanStrlen = (cleanStr.length()) * charWidth;
            }
            else {
                cleanStrlen = smallFont.stringWidth(cleanStr);
            }
            if (c == ' ' || c == '.' || c == '!' || c == '?' || c == ',' || c == '-' || c == '=') {
                lastspc = index;
                lastspcStrlen = strlen; 
            }
            if (c == '~') { //line break
                if (strlen != 1) { //prevents empty lines from repeated tildes
                    wrappedLines[k++] = (cleanStr.length() > 0) ? cleanStr.substring(0, cleanStr.length() - 1) : "";
                }
                cleanStr = "";
                strlen = lastwrdlen = lastspcStrlen = 0;
            }
            // Example with flag 0 and width 30: for 'AB CD', 'AB ' reaches 30 with a break at the
            // space, so 'AB ' is stored and scanning resumes at C. 'CD' then ends the string under
            // 30 and is stored, giving 2 lines.
            if (cleanStrlen >= pixelcount || index >= str.length() - 1) {
                if (lastspcStrlen <= 0) {
                    if (cleanStrlen < pixelcount) {
                        wrappedLines[k++] = cleanStr.substring(0, cleanStr.length());
                        break;
                    }
                    else {
                      
                        wrappedLines[k++] = (cleanStr.length() > 0) ? cleanStr.substring(0, cleanStr.length() - 1) : "";
                        cleanStr = ""; 
                        strlen = lastspcStrlen = 0; 
                        index--; //forcingWrap
                    }
                }
                else {
                    if (cleanStrlen < pixelcount) {
                        wrappedLines[k++] = cleanStr.substring(0, cleanStr.length());
                        break;
                    }
                    else {
                        wrappedLines[k++] = cleanStr.substring(0, lastspcStrlen);
                        index = lastspc; //continue after the last separator
                        cleanStr = "";
                        strlen = lastspcStrlen = 0;
                    }
                } //else
            } //goodToWrap?
            index++;
        } //loop                
		
        return k;
    } //wrapText()  

    /**
     * Draws up to linesPerPage wrapped lines from scrollLine, one every charHeight + lineGap
     * pixels. charHeight is whatever the last setFontMetrics call left, normally the preceding
     * wrapText's, and flag 0 narrows the gap to 3. With a 12-pixel font and a 98-pixel view, 98 /
     * 16 gives 6 lines.
     */
    private void drawText(int xView, int yView, int ancr, int smFlg, int colour, int viewHeight) {
        int yMove = 0, lineGap;
        if (smFlg == 0) {
            yMove = 1;
        }
        lineGap = 4 - (yMove);
        linesPerPage = viewHeight / (charHeight + lineGap);        
        for (int j = scrollLine; j < linesPerPage + (scrollLine); j++) {
            if (wrappedLines[j] != null) {
                if (smFlg != 2) {
                    drawBitmapText(gfx, wrappedLines[j], xView, yView + ((charHeight + lineGap) * (j - scrollLine)), ancr, smFlg);
                }
                else {
                    drawTextColor(gfx, wrappedLines[j], xView, yView + ((charHeight + lineGap) * (j - scrollLine)), ancr, colour); //smallfont
                }
            } //if
        } //loop
    }

    /**
     * Soft-key hints in the bottom corners of the view, offset by the camera, with anchors 0x24
     * (BOTTOM | LEFT) and 0x28 (BOTTOM | RIGHT). A null image draws nothing.
     */
    private static void drawSoftKeys(Image softLeft, Image softRight) {
        int xx = -gfx.getTranslateX();
        int yy = -gfx.getTranslateY();
        if (softLeft != null) {
            gfx.drawImage(softLeft, xx + 2, yy + screenHeight - 2, 0x24);
        } 
        if (softRight != null) {
            gfx.drawImage(softRight, xx + screenWidth - 2, yy + screenHeight - 2, 0x28);
        } 
    } 
    /**
     * Begins loading the current level. It allocates empty map slots, starts a new loader task on
     * its own 75 ms timer, sets worldWidth for the level, and loads the hero's hit boxes for it.
     * render then waits in state 4 for the task.
     */
    private void startLevelTimers() {  
       
        if (level == 4) {
            tileMaps = new TileMap[1]; 
        	}
        else{
        tileMaps = new TileMap[3]; 
		}
        loaderTask = new LevelLoaderTask(tileMaps); 
        loaderTimer = new Timer(); 
        // render polls loaderTask.phase in state 4 and initialises the level once it is above 0.
        loaderTimer.scheduleAtFixedRate(loaderTask, 0, 75); 
        switch (level) {
        case 2:
        case 3:
        case 1: 
            worldWidth = 2880;
            break;
        
        case 4:
            worldWidth = 360;
            break;
        } 
    	hero.loadHitBoxes(level); 
    } 

    /**
     * Clips drawing to the view and paints the tile maps. In the boss level the single map is
     * painted every frame; otherwise only maps whose area, at 12 pixels per tile, intersects the
     * view are painted.
     */
    private void updateWorld() {
        int camx = -gfx.getTranslateX();
        int camy = -gfx.getTranslateY();
        int maxX, maxY, x1, y1;
        gfx.setClip(camx, camy, screenWidth, screenHeight);
        if (level == 4) {
          
          tileMaps[0].paint(gfx, -gfx.getTranslateX(), -gfx.getTranslateY());
        }
	else{
        maxX = camx + screenWidth;
        maxY = camy + screenHeight;
        for (int i0 = tileMaps.length - 1; i0 >= 0; i0--) {
            if (tileMaps[i0] != null) {
                x1 = tileMaps[i0].originX; 
				// Map extent: a map at originX 1440 with 120 columns spans x 1440 to 2880.
				maxX = x1 + ((tileMaps[i0].cols) * 12); 
                y1 = tileMaps[i0].originY; 				
                maxY = y1 + ((tileMaps[i0].rows) * 12);
                if (x1 < (camx + screenWidth) && y1 < (camy + screenHeight) && maxX > camx && maxY > camy) { //only visible parts
                    tileMaps[i0].paint(gfx, camx, camy);
                }
            }
        }
	}	
    } 
    /**
     * Linear congruential step kept to 24 bits. Bits 8 to 23 give a value from 0 to 65535, which
     * is reduced modulo max to 0 .. max - 1; max must be positive.
     */
    public static int randomInt(int max) {
		randomSeed *= -554899859;
		randomSeed += 11; 
		randomSeed &= 0xffffff; 
		return (randomSeed >>> 8) % (max);
	}

    /**
     * Same generator step, giving a value from -x to x - 1; x must be positive.
     */
    private static int randomSigned(int x) {
		randomSeed *= -554899859;
		randomSeed += 11; 
		randomSeed &= 0xffffff; 
		return (randomSeed >>> 8) % (2 * x) - x; //-x <= n < x
    }
}
