/*
 * MIDlet entry point: the constructor stores itself in the static instance, then creates the
 * GameView canvas and shows it. The lifecycle calls forward resume and pause to the static
 * currentGame once it is set, and destroyApp signals completion.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Surfing extends MIDlet
{
    public static GameData currentGame;//游戏数据类
    public static Surfing instance;
    public GameView mainCanvas;//游戏画布类

    public Surfing()
    {
        instance = this;
        mainCanvas = new GameView(this,null);//游戏主界面
        Display.getDisplay(this).setCurrent(mainCanvas);//设置屏幕显示 mainCanvas为游戏主界面
    }

    public void startApp()
    {//开始
        System.out.println("geme is running startApp()");

        // While currentGame is null there is nothing to resume.
        if(currentGame != null)
            currentGame.resume();
    }

    public void pauseApp()
    {//暂停
        System.out.println("geme is running pauseApp()");

        if(currentGame != null)
            currentGame.pause();
    }

    public void destroyApp(boolean unconditional)
    {//销毁
        System.out.println("geme is running destroyApp()");

        notifyDestroyed();
    }
}
