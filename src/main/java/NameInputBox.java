/*
 * Shows a text box for entering a name and returns to the game canvas when OK is chosen, leaving
 * the text in the static inputName. Static active stays true from show() until OK;
 * GameCanvas.hideNotify checks it, so the game does not pause while the box covers the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class NameInputBox extends TextBox 
							    implements CommandListener 
{
	//MainClass 存储主MIDlet类
	private static MIDlet midlet;
	
	private static Canvas canvas;
	
	private static Command okCommand = new Command("确定",Command.OK,0);

	public static boolean active;

	public static String inputName;
	
	NameInputBox(MIDlet midlet, Canvas canvas, String defaultName)
	{
		// Input is limited to 6 characters.
		super("输入姓名",defaultName,6,TextField.ANY);
		GameData.hintText = "";
		NameInputBox.midlet = midlet;
		NameInputBox.canvas = canvas;
	}

	/**
	 * 显示输入框
	 */
	public final void show()
	{
		active = true;
		addCommand(okCommand);
		// 跳到当前的窗口
		Display.getDisplay(midlet).setCurrent(this);
		
		// 等待显示输入窗口
		while (!isShown())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception ex){}
		}
		
		setCommandListener(this);
	}
	
	public final void commandAction(Command cmd, Displayable disp)
	{
		//如果为确定
		if (cmd == okCommand)
		{
			inputName = getString();
			Display.getDisplay(midlet).setCurrent(canvas);
			active = false;
		}
	}
}
