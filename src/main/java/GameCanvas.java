/*
 * Runs a MIDP game loop on a Canvas. run() waits until the canvas is shown and unpaused, calls
 * initGame once, then about every 100 ms takes one queued key press, updates the key masks, calls
 * update() and forces a synchronous repaint in which paint() calls render() and draws the soft
 * keys. Key events arrive on the UI thread and feed a four-slot ring buffer plus a held-key
 * bitmask, which the loop reads. Subclasses override the empty hooks initGame, update, render,
 * onHide and onResume. The canvas also owns one MIDI Player for music and sounds, reads JAR
 * resources, and offers a pause prompt driven by beginMenu, updateMenu and drawMenu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

class GameCanvas extends Canvas implements Runnable {

    // 基本字体
    static final Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 菜单软按键
    private static Command[] softKeyCommands = new Command[2];

    // 最后渲染帧的时间
    /**
     * 最后一个渲染帧的持续时间（毫秒）
     */
    private long lastFrameTime, frameDuration;

    // 绘制异常的标志、异常消息、帧计数器
    private boolean errorOccurred, painting, repainting;
    /**
     * Holds the text of the exception that ended the game loop; paint splits it into rows while
     * errorOccurred is set.
     */
    private String errorMessage;

    /**
     * Reset to 0 before initGame and incremented once per loop iteration; drawMenu uses bit 1 of
     * it to make its prompt blink.
     */
    int frameCount;

    public MIDlet midlet;

    /**
     * 游戏是否暂停。
     */
    private boolean paused = false;
    /**
     * The waiting loop in run() sets this around its repaint so that paint draws a blank screen;
     * paint clears it after drawing.
     */
    private boolean inRepaint = false;
    private boolean loading = false;

    /**
     * 随机数生成器。
     */
    private Random random = new Random();

    /**
     * Bitmask of the keys currently held, built with keyToMask; keyPressed sets bits and
     * keyReleased clears them.
     */
    private int keyState;
    /**
     * Per-frame masks computed in run(). pressedKeys holds the key dequeued this frame, and
     * justPressed also repeats a held key after REPEAT_DELAY frames.
     */
    protected int pressedKeys, justPressed;
    /**
     * repeatCount counts consecutive frames that have the same non-zero keyState and no new press;
     * lastKeyState is the previous frame's keyState.
     */
    private int repeatCount, lastKeyState;

    /**
     * Because the loop paces frames to at least about 100 ms, a held key starts repeating after
     * roughly half a second.
     */
    private static final int REPEAT_DELAY = 5;

    /**
     * Ring buffer of key masks, indexed modulo 4: queueHead is where the loop reads and queueTail
     * is where keyPressed writes. keyPressed lets at most two entries wait.
     */
    private int[] keyQueue = new int[4];

    private int queueHead, queueTail;

    /**
     * These are the commands last passed to setSoftKeys; updateMenu saves them and restores them
     * around the pause prompt.
     */
    protected Command leftCommand, rightCommand;

    private boolean sndEnable = true;

    private int sndVolume = 60;

    /**
     * Holds the data of the last track given to startPlayer. It is kept even when sound is off, so
     * resumeMusic can restart it; stopMusic clears it.
     */
    private Object sndPlayingBGM;
    /**
     * Set to true by playMusic and false by playSound; resumeMusic restarts a track only while
     * this is true.
     */
    private boolean sndPlayingBGMLoop;

    /**
     * The single MIDI player; starting a new track closes the previous player first.
     */
    private Player player;

    protected boolean menuShown;
    /**
     * menuStep is 0 until updateMenu has swapped in the prompt's soft key, then 1 while it waits
     * for confirmation.
     */
    private int menuStep;
    private Command savedLeft, savedRight;

    GameCanvas(MIDlet mainMidlet) {
        midlet = mainMidlet;
        // Full-screen mode lets the canvas draw across the whole display, including the bottom
        // strip where drawSoftKeys places its labels.
        setFullScreenMode(true);
    }

    public void onResume() {
    }

    public void onHide() {
    }

    public void update() {
    }

    public void render(Graphics canvasGc) {
    }

    public void initGame() {
    }

    protected void hideNotify() {
        // Pausing is skipped while NameInputBox.active is set. stopSound keeps the player and
        // track, so resumeMusic can play it again.
        if (!paused && !NameInputBox.active) {
            // paused makes run() idle and lets the next showNotify call onResume.
            paused = true;
            stopSound();

            onHide();
        }
    }

    protected void showNotify() {
        if (paused) {
            onResume();

            // Drops presses and held bits recorded before the pause, so they do not fire on the
            // first resumed frame.
            resetKeys();

            paused = false;
        }
    }

    /**
     * Routes the MIDlet lifecycle through the same path as a visibility change.
     */
    public final void resume() {
        showNotify();
    }

    public final void pause() {
        hideNotify();
    }

    /**
     * Never returns: after an exception in the loop it keeps repainting the error text every 100
     * ms.
     */
    public void run() {
        // Before the first frame, while the canvas is hidden or paused, it paints a blank screen
        // about every 2.5 s (1.5 s plus 1 s of sleep).
        while (paused || !isShown()) {
            inRepaint = true;

            try {
                repaint();

                serviceRepaints();

                Thread.sleep(1500);
            } catch (Exception ex) {
            }

            // paint clears this flag itself, but paint may not be called at all while the canvas
            // is hidden.
            inRepaint = false;

            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
        }

        // Starts from a clean state so that paint draws game content and not an error.
        errorOccurred = painting = false;

        frameCount = 0;

        initGame();

        lastFrameTime = System.currentTimeMillis();

        try {
            while (true) {
                // While paused or hidden, music is kept stopped and the loop polls once a second
                // without calling update.
                if (paused || !isShown()) {
                    try {
                        stopSound();

                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }

                    continue;
                }

                // At most one queued press is taken per frame, so two quick presses land on
                // consecutive frames. Example: queueHead 3 reads slot 3, then 4 & 3 wraps it to 0.
                int nowKeys = 0;
                if (queueHead == queueTail) {
                    nowKeys = 0;
                } else {
                    nowKeys = keyQueue[queueHead++];
                    queueHead &= 3;
                }
                justPressed = pressedKeys = 0;

                // A new press sets both masks and restarts the repeat count. A key held unchanged
                // with no new press increments repeatCount, and from the fifth such frame
                // justPressed carries keyState every frame while pressedKeys stays 0.
                if (0 != nowKeys) {
                    pressedKeys = justPressed = nowKeys;
                    repeatCount = 0;
                } else if (keyState != 0 && keyState == lastKeyState) {
                    repeatCount++;

                    // 按住超过重复延迟后持续触发
                    if (repeatCount >= REPEAT_DELAY) {
                        justPressed = keyState;
                    }
                } else {
                    repeatCount = 0;
                }

                lastKeyState = keyState;

                frameCount++;

                update();

                // paint draws content only while repainting is true. It is set around this
                // repaint, and serviceRepaints makes the paint finish before update runs again.
                repainting = true;

                repaint();
                serviceRepaints();

                repainting = false;

                Thread.yield();

                // Paces the loop to about 10 frames per second: for example, a 30 ms frame sleeps
                // 70 ms, and a frame of 100 ms or more does not sleep.
                frameDuration = System.currentTimeMillis() - lastFrameTime;

                if (frameDuration < 100) {
                    try {
                        Thread.sleep(100 - frameDuration);
                    } catch (Exception ex) {
                    }
                }

                lastFrameTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            // An exception thrown in the loop ends it for good; the message is kept and painted
            // repeatedly instead.
            ex.printStackTrace();

            errorMessage = ex.toString();

            System.out.println(ex);

            errorOccurred = repainting = true;

            while (true) {
                repaint();
                serviceRepaints();

                try {
                    Thread.sleep(100);
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Labels are drawn in white along the bottom edge; a null slot is left blank.
     */
    void drawSoftKeys(Graphics g) {
        // 设置字体
        g.setFont(baseFont);

        int width = getWidth();
        int height = getHeight();

        g.setColor(255, 255, 255);

        if (softKeyCommands[0] != null) {
            g.drawString(softKeyCommands[0].getLabel(), 0, height,
                    Graphics.LEFT | Graphics.BOTTOM);
        }

        if (softKeyCommands[1] != null) {
            g.drawString(softKeyCommands[1].getLabel(), width, height,
                    Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * 根据游戏状态绘制菜单、载入、游戏画面等等界面
     *
     * @param canvasGc 画布Graphics实例对象
     */
    protected void paint(Graphics canvasGc) {
        int fontHeight, start, row;
        int letterNum, letters;
        int lineCount;

        // inRepaint takes precedence and produces a blank white screen for the waiting loop in
        // run().
        if (inRepaint) {
            BlankScreen.drawBlank(canvasGc);
            inRepaint = false;
        } else {
            // Content is drawn only while run() has repainting set around its own repaint; paints
            // at other times leave the screen unchanged. painting is set while content is drawn, so
            // a nested paint draws nothing.
            if (!painting && repainting) {
                painting = true;
                //若异常发生绘制异常信息
                if (errorOccurred) {
                    // The error text is cut into lineCount equal slices by character count, with
                    // lineCount taken from its pixel width over a 240 px line. Example: a 500 px
                    // wide, 60-character message gives lineCount 3 and 20 characters per row.
                    lineCount = (canvasGc.getFont().stringWidth(
                            errorMessage) / 240) + 1;
                    letters = errorMessage.length() / lineCount;
                    start = row = 0;

                    // 黑色填充整个画面
                    canvasGc.setColor(0x000000);
                    canvasGc.fillRect(0, 0, 240, 266);

                    // 设置颜色为白色
                    canvasGc.setColor(0xFFFFFF);
                    fontHeight = canvasGc.getFont().getHeight();

                    // Draws each full slice, then the remainder, from the last slice's end, on the
                    // final row. In the 60-character example, rows hold 0..20 and 20..40, and
                    // substring(40) goes on row 2.
                    for (letterNum = letters; letterNum < errorMessage.length(); letterNum += letters) {
                        canvasGc.drawString(errorMessage.substring(letterNum
                                - letters, letterNum), start, row * fontHeight,
                                Graphics.TOP | Graphics.LEFT);
                        row++;
                    }

                    canvasGc.drawString(errorMessage.substring(letterNum
                            - letters), start, row * fontHeight,
                            Graphics.TOP | Graphics.LEFT);
                } //游戏信息界面
                else {
                    //渲染菜单
                    render(canvasGc);
                    //绘制软按键
                    drawSoftKeys(canvasGc);

                    // When currentScreen is 0, the backdrop is drawn last, on top of render's
                    // output and the soft key labels.
                    if (GameData.currentScreen == 0) {
                        GameData.drawBackdrop(canvasGc);
                    }
                }
                painting = false;
            }

        }
    }

    /**
     * Returns a value in 0..max-1 by taking the absolute value of nextInt modulo max; a max of 1
     * or less gives 0. Example: nextInt -17 with max 5 leaves remainder -2, which becomes 2.
     */
    final int randomInt(int max) {
        if (max <= 1) {
            return 0;
        }
        return Math.abs(random.nextInt() % max);
    }

    /**
     * Runs on the UI thread and is synchronized with keyReleased and setSoftKeys. keyState gets
     * the bits at once, but the queue entry is dropped when two presses are already waiting.
     * Example: head 1 and tail 3 give (3-1)&3 = 2 pending, so the press is not queued, though it
     * still counts as held.
     */
    protected synchronized void keyPressed(int keyCode) {
        int key;

        key = keyToMask(keyCode);
        keyState |= key;

        if (2 > (queueTail - (queueHead & 3) & 3)) {
            keyQueue[queueTail++] = key;
            queueTail &= 3;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int key;

        key = keyToMask(keyCode);

        // Clears only this key's bits, so other held keys stay set.
        keyState = keyState & ~key;
    }

    /**
     * Maps a key code to game bits: soft keys 1 and 2, fire 0x40, up 0x4, down 0x8, left 0x10,
     * right 0x20, 0 gives 0x100, 7 gives 0x200, 9 gives 0x400, star gives 0x800, and 0x80000000
     * marks a keypad or game-action key. Game actions are looked up only when no digit or star
     * matched.
     */
    private synchronized int keyToMask(int keyCode) {
        int key = 0;

        // 软左键
        if (keyCode == -6) {
            return 1;
        }

        // 软右键
        if (keyCode == -7) {
            return 2;
        }

        if (KEY_STAR == keyCode) {
            key |= 0x800;
        }

        if (KEY_NUM5 == keyCode) {
            key |= 0x40;
        }

        if (KEY_NUM2 == keyCode) {
            key |= 0x4;
        }

        if (KEY_NUM8 == keyCode) {
            key |= 0x8;
        }

        if (KEY_NUM4 == keyCode) {
            key |= 0x10;
        }

        if (KEY_NUM6 == keyCode) {
            key |= 0x20;
        }

        if (KEY_NUM0 == keyCode) {
            key |= 0x100;
        }

        if (KEY_NUM7 == keyCode) {
            key |= 0x200;
        }

        if (KEY_NUM9 == keyCode) {
            key |= 0x400;
        }

        switch (keyCode) {
            case KEY_POUND:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                key |= 0x80000000;
        }

        // Example: a joystick up key that has no digit mapping leaves key at 0, so the UP game
        // action gives 0x4 | 0x80000000.
        if (0 == key) {
            int gameAction = getGameAction(keyCode);

            if (FIRE == gameAction) {
                key |= 0x40;
            }

            if (UP == gameAction) {
                key |= 0x4;
            }

            if (DOWN == gameAction) {
                key |= 0x8;
            }

            if (LEFT == gameAction) {
                key |= 0x10;
            }

            if (RIGHT == gameAction) {
                key |= 0x20;
            }

            switch (gameAction) {
                case DOWN:
                case UP:
                case LEFT:
                case RIGHT:
                case FIRE:
                    key |= 0x80000000;
            }
        }

        return key;
    }

    /**
     * Moving queueHead to queueTail empties the queue without touching its slots.
     */
    final void resetKeys() {
        pressedKeys = justPressed = keyState = 0;

        queueHead = queueTail;
    }

    /**
     * The three tests return true if any bit of k is set: isPressed and isJustPressed check this
     * frame's masks, and isHeld checks the live keyState.
     */
    final boolean isPressed(int k) {
        return (0 != (pressedKeys & k));
    }

    final boolean isHeld(int k) {
        return (0 != (keyState & k));
    }

    final boolean isJustPressed(int k) {
        return (0 != (justPressed & k));
    }

    synchronized void setSoftKeys(Command left, Command right) {
        if (left == leftCommand) {
            if (null != rightCommand) {
                softKeyCommands[1] = null;
            }

            rightCommand = right;

            if (null != rightCommand) {
                softKeyCommands[1] = right;
            }
        } else {
            if (null != rightCommand) {
                softKeyCommands[1] = null;
            }

            if (null != leftCommand) {
                softKeyCommands[0] = null;
            }

            leftCommand = left;
            rightCommand = right;

            if (null != leftCommand) {
                softKeyCommands[0] = left;
            }

            if (null != rightCommand) {
                softKeyCommands[1] = right;
            }
        }
        // Whichever branch ran, both slots end up holding the given commands, nulls included, and
        // leftCommand and rightCommand equal left and right.
        softKeyCommands[0] = left;
        softKeyCommands[1] = right;
    }

    /**
     * 从输入流中读取给定字节缓冲区中给定的bytes。
     *
     * @param in    读字节的<code>InputStream</code>。
     * @param data  字节缓冲区存放字节。
     * @param start 开始阅读的偏移量。
     * @param bytes 读取的最大字节数。
     * @return <code>true</code>如果读取过程中没有异常
     */
    private static boolean readFully(InputStream in, byte[] data, int start,
                                     int bytes) {
        // Keeps reading until bytes have been read or the stream ends. It returns false only when
        // read throws; reaching the end of the stream early still returns true.
        int pos = 0, readNow;

        try {
            do {
                readNow = in.read(data, start + pos, bytes - pos);

                pos += readNow;

            } while (-1 != readNow && pos < bytes);

            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * 阅读嵌入的MIDlet Jar文件中的资源文件。 此方法只是填充了一个byte []，调用者必须处理解析/使用。
     *
     * @param name 表示要打开的资源的名称。
     * @return 由<code> name </code>参数指示的资源内容，读取失败时为
     * <code>null</code>
     */
    public final byte[] readResource(String name) {
        ByteArrayOutputStream o = null;
        InputStream i;

        // 尝试读取整个资源文件。
        try {
            // Copies the resource one byte at a time. Any failure, including a missing resource
            // whose stream is null, yields null.
            i = this.getClass().getResourceAsStream(name);

            o = new ByteArrayOutputStream();

            for (int c = i.read(); c >= 0; c = i.read())
                o.write(c);
        } catch (Exception ex) {
            return null;
        }

        return o.toByteArray();
    }

    /**
     * Reads a 2-byte big-endian offset and a 2-byte length, fills buffer from that offset, then
     * decodes buffer[0..offset+length) as one image. Example: header bytes 00 10 01 00 read 256
     * bytes into buffer[16..272) and decode 272 bytes.
     */
    final Image readImage(InputStream stream, byte[] buffer) {
        int imagePos;
        int imageLength;

        try {
            imagePos = stream.read() << 8;
            imagePos += stream.read();

            imageLength = stream.read() << 8;
            imageLength += stream.read();

            readFully(stream, buffer, imagePos, imageLength);

            return Image.createImage(buffer, 0, imagePos + imageLength);
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Stops the player without closing it, keeping player and sndPlayingBGM; resumeMusic later
     * builds a fresh player from sndPlayingBGM.
     */
    public final void stopSound() {
        // 是否有音乐？
        if (null != player) {
            // 如果音乐正在播放，就把它停下来
            if (Player.STARTED == player.getState()) {
                try {
                    player.stop();
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void resumeMusic() {
        System.out.println("sndEnable=" + sndEnable);
        System.out.println("sndPlayingBGM=" + sndPlayingBGMLoop);
        // 剩下的音乐？
        if (sndEnable && sndPlayingBGMLoop && null != sndPlayingBGM) {
            playMusic(sndPlayingBGM, true);
        }
    }

    /**
     * Returns a byte[] typed as Object, or null for a null stream or a read failure; startPlayer
     * casts the Object back to byte[].
     */
    private static Object readBytes(InputStream stream) {
        byte[] data = null;

        if (null == stream) {
            return data;
        }

        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();

            for (int c = stream.read(); c >= 0; c = stream.read())
                o.write(c);

            data = o.toByteArray();
        }
        catch (Exception ex) {
            data = null;
        }

        return data;
    }

    /**
     * 从Jar读取资源，并存入字节数组返回
     *
     * @param name 文件名
     * @return 返回读取文件的Object byte[]数组
     */
    public final Object loadResource(String name) {
        return readBytes(this.getClass().getResourceAsStream(name));
    }

    private void applyVolume(int volume) {
        int state;
        VolumeControl vc;

        // Clamps the volume to 0..100, so 130 becomes 100 and -5 becomes 0. It stores the value,
        // then applies it to the current player if that player is not closed.
        if (volume < 0) {
            volume = 0;
        } else if (100 < volume) {
            volume = 100;
        }

        sndVolume = volume;

        // A closed player is skipped; an unrealized player is realized first so its VolumeControl
        // can be fetched.
        if (null != player && Player.CLOSED != (state = player.getState())) {
            if (Player.UNREALIZED == state) {
                try {
                    player.realize();
                } catch (Exception ex) {
                }
            }

            vc = (VolumeControl) player.getControl("VolumeControl");
            if (null != vc) {
                vc.setLevel(sndVolume);
            }
        }
    }

    public final void setVolume(int value) {
        applyVolume(value);
    }

    public final int getVolume() {
        return sndVolume;
    }

    public final void stopMusic() {
        // Clearing sndPlayingBGM also stops resumeMusic from restarting the track. Closing the
        // player and dropping it lets startPlayer create a new one.
        sndPlayingBGM = null;

        if (null != player) {
            try {
                player.stop();
            } catch (Exception ex) {
            }
            player.close();
            player = null;
            System.gc();
        }
    }

    public final void stopAllMusic() {
        stopMusic();
    }

    public final void closeMusic() {
        stopMusic();
    }

    private void startPlayer(Object musicData, int loops, boolean force) {
        // Without force, the same data is ignored, so repeated playMusic(data, false) calls keep
        // the track running.
        if (!force && musicData == sndPlayingBGM) {
            return;
        }

        stopMusic();

        if (null == musicData) {
            return;
        }

        try {
            // Recorded before the enable and volume checks, so a track requested while sound is
            // off or at volume 0 is remembered but not played.
            sndPlayingBGM = musicData;

            if (!sndEnable || 0 >= sndVolume) {
                return;
            }

            ByteArrayInputStream midi = new ByteArrayInputStream(
                    (byte[]) musicData);

            // The player goes through realize, loop count (-1 loops forever, 1 plays once),
            // volume, prefetch and start; any exception along the way is ignored.
            player = Manager.createPlayer(midi, "audio/midi");
            midi.close();

            System.gc();
            player.realize();

            player.setLoopCount(loops);

            applyVolume(sndVolume);
            player.prefetch();

            player.start();
        } catch (Exception e) {
        }
    }

    public final void playMusic(Object musicData, boolean resumeLoop) {
        sndPlayingBGMLoop = true;

        // resumeLoop is passed as force, so false keeps an identical track running instead of
        // restarting it.
        startPlayer(musicData, -1, resumeLoop);
    }

    public final void playSound(Object soundData, int arg1, boolean resumeLoop) {
        if (null != soundData) {
            sndPlayingBGMLoop = false;

            // Plays the data once and forces a restart even for the same data, replacing any
            // music; a null soundData changes nothing.
            startPlayer(soundData, 1, true);
        }
    }

    public final void setSoundEnabled(boolean enable) {
        sndEnable = enable;
    }

    public final boolean isSoundEnabled() {
        return sndEnable;
    }

    final void beginMenu() {
        // Calling this again while the prompt is shown does not reset menuStep.
        if (!menuShown) {
            menuShown = true;
            menuStep = 0;
        }
    }

    /**
     * Two-step state machine meant to run once per frame. Step 0 stops sound, saves the game's
     * soft keys and shows a confirm key; step 1 waits for the left soft key (0x1) or fire (0x40).
     * It returns true while the prompt is still up.
     */
    final boolean updateMenu() {
        if (menuShown) {
            switch (menuStep) {
                case 0:
                    stopSound();

                    savedLeft = leftCommand;
                    savedRight = rightCommand;

                    setSoftKeys(new Command("确定", Command.SCREEN, 1),
                            new Command(" ", Command.SCREEN, 1));

                    menuStep++;
                    break;

                case 1:
                    // isPressed sees only a fresh press this frame, not a held key's repeat.
                    if (isPressed(0x1)
                            || isPressed(0x40)) {
                        onResume();

                        resumeMusic();

                        // Clearing the keys keeps the confirming press from reaching the game.
                        resetKeys();

                        setSoftKeys(savedLeft, savedRight);
                        savedLeft = savedRight = null;
                        menuShown = false;
                    }
                    break;
            }
        }

        return menuShown;
    }

    final boolean drawMenu(Graphics g) {
        if (menuShown) {
            int width = getWidth();
            int height = getHeight();

            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);

            g.setFont(baseFont);

            // Bit 1 of frameCount flips every two frames, so the prompt blinks: it shows on frames
            // 0, 1, 4 and 5 and is hidden on 2, 3, 6 and 7.
            if (0 == (frameCount & 2)) {
                g.setColor(0xFFFFFF);

                g.drawString("按“确定”继续游戏", width >> 1, height >> 1,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        return menuShown;
    }
}
