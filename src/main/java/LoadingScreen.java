/*
 * Draws a loading screen from static state: a white background, a run-length encoded shape in
 * blue, a caption and a progress bar filled by progress out of maxProgress. setupLayout fixes the
 * centre at (120,133) and maxProgress at 31.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen {
    private static int screenWidth;
    private static int screenHeight;

    private static int[] rleData = new int[0];

    private static int centerX;
    private static int centerY;
    static int maxProgress;
    private static int progress;

    static Image background;

    LoadingScreen() {
        screenWidth = 176;
        screenHeight = 266;
        System.gc();
    }

    static void setupLayout(int width, int height, int flags) {
        centerX = 240 / 2;
        centerY = 266 / 2;
        maxProgress = 31;
    }

    static void drawLoading(Graphics g) {
        // Cancels any translation left on the Graphics so the coordinates below are absolute.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(0x000000);
        g.fillRect(0, 0, 2 * centerX, 2 * centerY);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);

        background = null;

        int[] rle = rleData;
        int x = centerX - 39 - 16;
        int y = centerY + 12 + 1;
        int startX = x;

        g.setColor(0x44ABD1);

        // Each entry is either -1, which moves to the next row back at startX, or skip*256+run.
        // Example: 515 skips 2 pixels, draws 3, and leaves x after the run.
        for (int i = 0; i < rle.length; i++) {
            if (rle[i] == -1) {
                x = startX;
                y++;
            } else {
                int skip = rle[i] / 256;     // 起始偏移
                int runLength = rle[i] % 256; // 线段长度

                int x0 = x + skip;
                int x1 = x0 + runLength;
                g.drawLine(x0, y, x1 - 1, y);
                x = x1;
            }
        }

        g.drawString("读取中...", centerX, centerY + 55, Graphics.HCENTER | Graphics.TOP);

        // 绘制进度条
        int yPos = 2 * centerY;
        int width = 2 * centerX - 77;
        int barWidth = (width << 1) - 95;
        // With centerX 120, width is 163 and barWidth is 231; progress 31 of 31 gives value 100
        // and a fill of 230 px.
        int value = progress * 100 / maxProgress;

        g.setColor(0x664444);
        g.fillRect(5, yPos - 90, barWidth, 3);

        g.setColor(0x4488AA);
        g.drawRect(4, yPos - 90, barWidth, 3);

        g.setColor(0x6666FF);
        g.fillRect(5, yPos - 89, ((width << 1) - 10) * value / 100 - 86, 2);
    }

    static void incrementProgress() {
        progress++;
    }
}
