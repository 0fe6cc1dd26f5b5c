/**
 * Waits half a second on its own thread, then ends the MIDlet through Surfing.destroyApp.
 */
final class DelayedExit implements Runnable {
	
	DelayedExit( Thread caller )
	{
	}

	public final void run()
	{
		try
		{
			Thread.sleep( 500 );
		}
		catch (InterruptedException iex)
		{
			iex.printStackTrace();
		}
		
		Surfing.instance.destroyApp( false );
	}
}
