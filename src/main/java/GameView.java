/*
 * Drives the game's screens from a frame loop on this canvas, moving the shared static
 * currentScreen from loading (0) to name entry (1) to the menu (2), and finally to 3 once back is
 * pressed at the menu root. The constructor registers the canvas in Surfing.currentGame and starts
 * a thread on it. Each frame, update advances the current screen and render paints the menu with
 * the entered name beneath it. The menu is built on the first loading frame, before any screen
 * that paints it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主界面：载入界面(0)、输入姓名(1)、菜单(2)，菜单根目录返回后打开下载页面并退出(3)。
 */
final class GameView extends GameData {

    /**
     * Handed to the name input box when loading finishes.
     */
    private final String defaultName;

    /**
     * Stays null until the first loading update; render returns early on screen 0, so it is never
     * painted before it exists.
     */
    private TextMenu menu;

    /**
     * Loaded together with the menu and started looping once the name has been entered.
     */
    private Object music;

    GameView(MIDlet midlet, String defaultName) {
        super(midlet);
        this.defaultName = defaultName;
        Surfing.currentGame = this;
        new Thread(this).start();
    }

    public void initGame() {
        LoadingScreen.setupLayout(getWidth(), getHeight(), 0);
    }

    public void update() {
        // When updateMenu reports the frame as handled, no screen logic runs this frame.
        if (updateMenu()) {
            return;
        }
        switch (currentScreen) {
            case 0:
                if (menu == null) {
                    menu = new TextMenu("/new/menu.txt", baseFont, 0, 0);
                    menu.showRoot();
                    music = loadResource("/new/bgm.mid");
                }
                // One step a frame: frameCount is the progress shown so far.
                if (frameCount <= LoadingScreen.maxProgress) {
                    LoadingScreen.incrementProgress();
                } else {
                    // Moving to screen 1 right after this ensures that only one box is ever
                    // opened.
                    new NameInputBox(midlet, this, defaultName).show();
                    currentScreen = 1;
                }
                break;
            case 1:
                // Waits for the box to close, then copies its name into hintText, which render
                // draws.
                if (!NameInputBox.active) {
                    hintText = NameInputBox.inputName;
                    setSoftKeys(new Command("确定", Command.SCREEN, 1),
                            new Command("返回", Command.SCREEN, 1));
                    playMusic(music, true);
                    currentScreen = 2;
                }
                break;
            case 2:
                // handleKey sets bit 0x40000000 only for back at the root; screen 3 matches no
                // case, so update does no further screen work.
                if ((menu.handleKey(justPressed, pressedKeys) & 0x40000000) != 0) {
                    currentScreen = 3;
                    new UrlOpenerThread(true).start();
                }
                break;
        }
    }

    public void render(Graphics g) {
        if (drawMenu(g) || currentScreen == 0) {
            return;
        }
        g.setFont(baseFont);
        menu.paint(g);
        g.setColor(0xFFFFFF);
        // Centred on the bottom edge: on a 240-wide screen, x is 240 >> 1 = 120.
        g.drawString(hintText, getWidth() >> 1, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
    }

    public void onHide() {
        if (currentScreen == 2) {
            beginMenu();
        }
    }
}
