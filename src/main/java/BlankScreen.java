/*
 * Fills a 240 by 320 area white to blank the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class BlankScreen extends LoadingScreen {

	static void drawBlank(Graphics g)
	{
		//设置颜色 ffffff
		g.setColor(255, 255, 255);
		//填充画布
		g.fillRect(0,0,240,320);
	}
}
