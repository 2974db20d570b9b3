/*
 * Collects a username for a new account, then creates the account on a worker thread and stores
 * the returned session details. The constructor builds the form and registers itself as command
 * listener. commandAction validates the input, shows the home screen and submits this object to
 * the worker pool, whose call to run sends the request. On success the session values go into
 * persistent settings and a result screen shows the credentials; on failure or exception an alert
 * returns to this form.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AccountCreateScreen extends Form implements CommandListener, Runnable {

    private Command nextCommand = new Command(Localizer.INSTANCE.getTextRaw("t.next"), Command.OK, 1);
    private Command backCommand = new Command(Localizer.INSTANCE.getTextRaw("t.back"), Command.BACK, 1);

    /**
     * Prefilled with the current session username, or empty when that is blank; input is capped at
     * 50 characters with predictive entry off.
     */
    private TextField usernameField = new TextField(Localizer.INSTANCE.getTextRaw("t.username"), TextUtils.defaultIfBlank(SessionState.getUsername(), ""), 50, TextField.NON_PREDICTIVE);

    /**
     * Screen restored by the back command.
     */
    private Displayable previousScreen;

    public AccountCreateScreen(Displayable return_) {
        super(Localizer.INSTANCE.getTextRaw("T.accountcreate"));
        this.previousScreen = return_;
        append(new StringItem("", Localizer.INSTANCE.getTextRaw("t.accountcreate"), StringItem.PLAIN));
        append(usernameField);
        addCommand(nextCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {

        if (command == backCommand) {
            CloudSearch.instance.display.setCurrent(this.previousScreen);
            return;
        }

        // Any command other than back is treated as the next step, so a blank username stops here
        // with an error alert and the form stays current.
        String username;
        if (TextUtils.isBlank(username = usernameField.getString())) {
            CloudSearch.instance.showAlert("Error", Localizer.INSTANCE.getTextRaw("e.username"), this);
            return;
        }

        // The home screen is shown before the work is queued, so the network call in run happens
        // off the event thread while this form is not visible.
        HomeScreen.instance.switchTo(HomeScreen.instance, true);
        WorkerPool.instance.submit(this);
    }

    public final void run() {
        try {
            final CreateAccountRequest request = new CreateAccountRequest(new LogListener());
            // The field is read again here rather than passed from commandAction; it still holds
            // the validated value unless it was edited in the meantime.
            request.username = usernameField.getString();
            request.execute();
            final ApiResponse response;
            if ((response = request.response).isOk()) {
                // Each value is read from SessionState after execute, and save is called only once
                // all keys have been put.
                CloudSearch.instance.settings.put("user.token", SessionState.getUserToken());
                CloudSearch.instance.settings.put("user.id", SessionState.getUserId());
                CloudSearch.instance.settings.put("user.maxstorage", String.valueOf(SessionState.getMaxStorage()));
                CloudSearch.instance.settings.put("user.totalfiles", String.valueOf(SessionState.getTotalFiles()));
                CloudSearch.instance.settings.put("user.usedstorage", String.valueOf(SessionState.getUsedStorage()));
                CloudSearch.instance.settings.put("user.username", SessionState.getUsername());
                CloudSearch.instance.settings.put("user.password", SessionState.getPassword());
                CloudSearch.instance.settings.put("user.aid", String.valueOf(SessionState.getAvatarId()));
                CloudSearch.instance.settings.put("user.mobilecreate", "true");
                CloudSearch.instance.settings.save();

                // Confirming the result screen goes to the search screen, not back to
                // previousScreen.
                final ResultScreen resultScreen = new ResultScreen(Localizer.INSTANCE.getTextRaw("T.accountcreated"), Localizer.INSTANCE.getTextRaw("t.accountcreated") + "\n\nusername: " + SessionState.getUsername() + "\npassword: " + SessionState.getPassword(), new AlertListener() {
                    public final void onConfirm(final Object sender, final Object data) {
                        CloudSearch.instance.display.setCurrent(SearchScreen.INSTANCE);
                    }

                    public final void onStart(final Object sender, final Object data) {
                    }

                    public final void onTick(final Object sender, final Object data, final long count) {
                    }
                });
                CloudSearch.instance.display.setCurrent(resultScreen);
            }
            else {
                // The alert returns to this form so the user can try another username.
                CloudSearch.instance.showAlert(response.statusCode, response.statusMessage, this);
            }
        }
        catch (Exception ex) {
            // Any exception from building or running the request, or from saving settings, lands
            // here and also returns to this form.
            CloudSearch.instance.showError(ex, this);
        }
    }
}
