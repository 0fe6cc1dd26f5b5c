import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏数据：当前界面、输入的姓名和菜单图片，由各界面共用。
 */
class GameData extends GameCanvas {

    // 当前界面，0 为载入界面
    static int currentScreen;

    // 屏幕底部显示的姓名
    static String hintText = "";

    static Image menuBackground, itemBackground;

    static int screenWidth = 240;

    GameData(MIDlet midlet) {
        super(midlet);
    }

    /**
     * 载入界面，绘制在第 0 界面的最上层。
     */
    static void drawBackdrop(Graphics g) {
        LoadingScreen.drawLoading(g);
    }

    /**
     * Draws the w x h region at (srcX, srcY) of the image with its top left corner at (x, y).
     */
    static void drawClippedImage(Graphics g, Image image, int x, int y, int srcX, int srcY,
                                 int w, int h) {
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
