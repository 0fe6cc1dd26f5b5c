/**
 * Starts a DelayedExit timer, asks the platform to open a web page, then, with destroyAfter set,
 * ends the MIDlet; exceptions are ignored.
 */
public final class UrlOpenerThread extends Thread
{
	private boolean destroyAfter = false;

	public UrlOpenerThread(boolean doDestroy)
	{
		this.destroyAfter = true;
	}
	
	/**
	 * 打开下载页面，随后退出程序。
	 */
	public final void run()
	{
		try
		{
			new Thread( new DelayedExit( this ) ).start();
			
			Surfing.instance.platformRequest( "http://games.example" );
			
			if (!this.destroyAfter)
			{
				return;
			}
			
			Surfing.instance.destroyApp( false );
			Thread.sleep( 1000L );
		}
		catch (Exception ex) 
		{
		}
	}
}
