public final class UrlLauncherThread extends Thread {

	private boolean destroyAfterRequest = false;
	
	// The flag is always set, whatever the argument says.
	public UrlLauncherThread(boolean destroyAfterRequest) {
		this.destroyAfterRequest = true;
	}

	// Opens the page in the platform browser, then closes the MIDlet.
	@Override
	public final void run() {
		// Any failure, including a refused platform request, ends the thread silently.
		try {
			new Thread(new DelayedExit(this)).start();
			Surfing.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
			if (!destroyAfterRequest) {
				return;
			}
			// With false the MIDlet may refuse by throwing MIDletStateChangeException, and the
			// catch swallows it.
			Surfing.instance.destroyApp(false);
			Thread.sleep(1000);
		} catch (Exception ignore) {
		}

	}
}
