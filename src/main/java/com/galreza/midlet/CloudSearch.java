/*
 * Entry point of the MIDlet, and a holder of the objects other classes reach through the static
 * instance: the display, the "mimetypes" and "system" preference stores, and the cache. startApp
 * shows the splash screen on first start. shutdown saves the storage figures from SessionState
 * into settings, closes the ad store and ends the MIDlet. Alerts either return to a given screen
 * or, with none given, shut the app down.
 */
package com.galreza.midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdCache;
import unnamed.PrefStore;
import unnamed.SessionState;
import unnamed.SimpleCache;
import unnamed.SplashCanvas;

public class CloudSearch extends MIDlet {
	/**
	 * Set by the constructor, so it is only valid once the platform has created the MIDlet;
	 * AdCache and SearchResultParser read settings through it.
	 */
	public static CloudSearch instance;
	
	public Display display;
	public PrefStore mimeTypes = new PrefStore("mimetypes");
	public PrefStore settings = new PrefStore("system");
	public SimpleCache storage;

	public CloudSearch() {
		instance = this;
	}

	public final void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause; the null check keeps the splash from being shown
		// more than once.
		if (display == null) {
			this.display = Display.getDisplay(this);
			this.display.setCurrent(new SplashCanvas());
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		shutdown();
	}

	public final void shutdown() {
		// Any failure while saving or closing is swallowed, so notifyDestroyed below is still
		// reached.
		try {
			settings.put("user.usedstorage", String.valueOf(SessionState.getUsedStorage()));
			settings.put("user.maxstorage", String.valueOf(SessionState.getMaxStorage()));
			settings.put("user.totalfiles", String.valueOf(SessionState.getTotalFiles()));
			settings.save();
			
			AdCache.instance.closeStore();
		} catch (Exception ex) {
		}

		notifyDestroyed();
	}

	public final boolean supportsProtocol(String content, String protocol) {
		String[] protocols = Manager.getSupportedProtocols(content);
		for (int i = 0; i < protocols.length; i++) {
			// The match is exact and case-sensitive against the protocols Manager reports for the
			// content type.
			if (protocols[i].equals(protocol)) {
				return true;
			}
		}
		
		return false;
	}

	public final void showError(Throwable value, Displayable viewBack) {
		// Class.toString gives "class " plus the full name, so an IOException with no message
		// shows as "class java.io.IOException null".
		showAlert("Error", value.getClass() + " " + value.getMessage(), viewBack);
	}

	public final void showAlert(String title, String message, final Displayable viewBack) {
		final Alert alert = new Alert(title);
		alert.setType(AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		alert.setString(message);
		alert.setCommandListener(new CommandListener(){
			public final void commandAction(Command c, Displayable displayable) {
				// With no screen to go back to, any command on the alert ends the app.
				if (viewBack == null) {
					shutdown();
					return;
				}
				
				display.setCurrent(viewBack);
			}
		});
		display.setCurrent(alert);
	}
}
