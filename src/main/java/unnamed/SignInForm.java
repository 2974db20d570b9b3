/*
 * Sign-in screen that collects a username and password and signs in on a worker thread. Next shows
 * the home screen and submits this form to the worker pool. run stores the credentials in
 * SessionState and executes a UserTokenRequest. On success it persists the session values to
 * settings and opens the search screen; otherwise it shows an alert. Back returns to the screen
 * given to the constructor.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SignInForm extends Form implements CommandListener, Runnable {
	private Command nextCommand = new Command(Localizer.INSTANCE.getTextRaw("t.next"), Command.OK, 1);

	private Command backCommand = new Command(Localizer.INSTANCE.getTextRaw("t.back"), Command.BACK, 1);

	/**
	 * Prefilled from the stored username, which run writes the entered username into.
	 */
	private TextField usernameField = new TextField(Localizer.INSTANCE.getTextRaw("t.username"), TextUtils.defaultIfBlank(SessionState.getUsername(), ""), 50, TextField.SENSITIVE);

	private TextField passwordField = new TextField(Localizer.INSTANCE.getTextRaw("t.password"), "", 50, TextField.PASSWORD);

	private Displayable previous;

	public SignInForm(Displayable previous) {
		super(Localizer.INSTANCE.getTextRaw("T.signin"));
		this.previous = previous;

		append(new StringItem("", Localizer.INSTANCE.getTextRaw("t.signin"), Item.PLAIN));
		append(usernameField);
		append(passwordField);

		addCommand(nextCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			CloudSearch.instance.display.setCurrent(previous);
		} else {
			HomeScreen.instance.switchTo(HomeScreen.instance, true);
			// The network call runs off the UI event thread; results reach the user through the
			// display.
			WorkerPool.instance.submit(this);
		}
	}

	public final void run() {
		// The credentials are stored before the request is created and executed.
		SessionState.setPassword(passwordField.getString());
		SessionState.setUsername(usernameField.getString());

		try {
			HttpRequest r = new UserTokenRequest(new LogListener());
			r.execute();

			ApiResponse response = r.response;
			if (response.isOk()) {
				CloudSearch.instance.settings.put("user.token", SessionState.getUserToken());
				CloudSearch.instance.settings.put("user.id", SessionState.getUserId());
				// Numbers are stored as strings, e.g. a maximum storage of 1024 becomes "1024".
				CloudSearch.instance.settings.put("user.maxstorage", String.valueOf(SessionState.getMaxStorage()));
				CloudSearch.instance.settings.put("user.totalfiles", String.valueOf(SessionState.getTotalFiles()));
				CloudSearch.instance.settings.put("user.usedstorage", String.valueOf(SessionState.getUsedStorage()));
				CloudSearch.instance.settings.put("user.username", SessionState.getUsername());

				// Saved once, after all six values are put.
				CloudSearch.instance.settings.save();

				CloudSearch.instance.display.setCurrent(SearchScreen.INSTANCE);
			} else {
				AppLogger.instance.log(response.statusMessage);
				CloudSearch.instance.showAlert(response.statusCode, response.statusMessage, this);
			}
		} catch (Exception err) {
			// Network and parse failures from execute end up here instead of in the success path.
			CloudSearch.instance.showError(err, this);
		}
	}
}
