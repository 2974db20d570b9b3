/*
 * Runs the app's startup sequence and advances the splash progress bar after each step. It builds
 * the user agent, configures SessionState and the HttpRequest base URL, and creates the logger. It
 * then loads settings, MIME types, locale, soft-key codes, images and theme colours, opens the ad
 * store, and fetches an API token when none is stored. Afterwards it restores the saved user
 * details and picks the first screen: search, the first-run welcome, or the user choice canvas.
 * Any Throwable ends in a modal alert whose command shuts the app down through commandAction.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class StartupTask implements Runnable, CommandListener {
    private SplashCanvas splash;

    public StartupTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {
        try {
            // Taken from the class name of java.lang.System and spliced into the app key string
            // below.
            char reversalKey = (new StringBuffer((systemClass == null
                ? (systemClass = loadClass("java.lang.System")) : systemClass).getName()))
                .reverse().charAt(0);

            StringBuffer sb;

            (sb = new StringBuffer()).append(TextUtils.defaultIfBlank(
                CloudSearch.instance.getAppProperty("MIDlet-Name"), "CloudSearch"))
                .append("/")
                .append(CloudSearch.instance.getAppProperty("MIDlet-Version")).append(" ")
                .append(System.getProperty("microedition.platform"));
            // The user agent is "name/version platform", using "CloudSearch" when MIDlet-Name is
            // blank.
            SessionState.setUserAgent(sb.toString());

            this.splash.setProgress(5.0);
            SessionState.setDeviceId("APP_KEY_PLACEHOLDER");
            SessionState.setServerUrl("http://api.example");
            SessionState.setAppId("APP_ID_PLACEHOLDER");
            this.splash.setProgress(10.0);
            // Built from the server URL and device id set just above, as serverUrl + "/r/" +
            // deviceId. It is a static computed once here, so later changes to those SessionState
            // values do not reach it.
            HttpRequest.baseUrl = new StringBuffer().append(SessionState.getServerUrl()).append("/r/")
                .append(SessionState.getDeviceId()).toString();
            this.splash.setProgress(16.0);
            // Must exist before LogScreen is attached as its listener further down.
            AppLogger.instance = new AppLogger(15, SessionState.getUserAgent(),
                SessionState.getServerUrl(), SessionState.getAppId());
            this.splash.setProgress(17.0);
            // Settings are loaded here and initialised next. Everything below reads them: cache
            // size, buffer size, locale, soft keys, colours, token and user fields.
            CloudSearch.instance.settings.load();
            CloudSearch.instance.settings.init();
            CloudSearch.instance.mimeTypes.load();
            // The cache capacity comes from "app.cache.sz", with a default of 10 slots; NamedItem
            // reports how many are filled.
            CloudSearch.instance.storage = new SimpleCache(CloudSearch.instance.settings.getInt(
                "app.cache.sz", 10));
            RemoteFile.bufferSize = CloudSearch.instance.settings.getInt("io.buffer", 256);
            this.splash.setProgress(20.0);
            // A stored "locale" setting overrides the platform's microedition.locale.
            Localizer.INSTANCE.loadBundle(CloudSearch.instance.settings.getString("locale",
                System.getProperty("microedition.locale")));
            this.splash.setProgress(22.0);
            // Needs the settings loaded, because it reads and stores the "k.lsk" and "k.rsk" keys.
            setupSoftKeys();
            this.splash.setProgress(25.0);
            // Recorded once from the splash canvas; ThemedCanvas.getAvailableHeight() takes the
            // larger of this and the current screen's height.
            ThemedCanvas.screenHeight = this.splash.getHeight();
            this.splash.setProgress(26.0);
            // Images and theme colours load before any ThemedCanvas is built: its constructor
            // measures menuImage, and each instance copies backgroundColor when it is created.
            ImageAssets.loadImages();
            ThemedCanvas.loadThemeColors();
            this.splash.setProgress(30.0);
            LogScreen.INSTANCE = new LogScreen();
            AppLogger.instance.listener = LogScreen.INSTANCE;
            this.splash.setProgress(35.0);
            AdCache.instance = new AdCache();
            AdCache.instance.openStore();
            this.splash.setProgress(60.0);
            SessionState.setToken(CloudSearch.instance.settings.getString("api.token"));
            if (TextUtils.isBlank(SessionState.getToken())) {
                // The app key is assembled from literal pieces and reversalKey, then its first
                // three characters are dropped and the rest is lower-cased.
                SessionState.setAppKey(new StringBuffer().append("EFE").append(reversalKey)
                    .append("FDOO").append(reversalKey).append("22").toString().substring(3)
                    .toLowerCase());
                ApiTokenRequest tokenRequest;
                (tokenRequest = new ApiTokenRequest(new LogListener())).execute();
                ApiResponse apiResponse;
                // Any status other than exactly "OK", null included, aborts startup. The thrown
                // message becomes the alert text in the catch below.
                if (!"OK".equals((apiResponse = tokenRequest.response).statusCode)) {
                    StringBuffer sb1;
                    (sb1 = new StringBuffer("ERR: ").append(apiResponse.statusCode)).append("\n\n")
                        .append(Localizer.INSTANCE.getTextRaw("err.apitoken"));
                    throw new Exception(sb1.toString());
                }
                // Saved at once, so later starts skip the token request.
                CloudSearch.instance.settings.put("api.token", SessionState.getToken());
                CloudSearch.instance.settings.save();
            }
            this.splash.setProgress(90.0);
            SessionState.setUserToken(CloudSearch.instance.settings.getString("user.token"));
            SessionState.setUserId(CloudSearch.instance.settings.getString("user.id"));
            SessionState.setUsername(CloudSearch.instance.settings.getString("user.username"));
            // An avatar id of -1 and zero storage and file counts are used when nothing is saved.
            SessionState.setAvatarId(CloudSearch.instance.settings.getInt("user.aid", -1));
            SessionState.setUsedStorage(CloudSearch.instance.settings.getLong("user.usedstorage", 0L));
            SessionState.setMaxStorage(CloudSearch.instance.settings.getLong("user.maxstorage", 0L));
            SessionState.setTotalFiles(CloudSearch.instance.settings.getInt("user.totalfiles", 0));

            // A stored user token and user id skip the first-run screens and open search directly.
            if (!TextUtils.isBlank(SessionState.getUserToken())
                && !TextUtils.isBlank(SessionState.getUserId())) {
                CloudSearch.instance.display.setCurrent(SearchScreen.INSTANCE);
                return;
            }
            // "noinit" is put only when the welcome dialog is confirmed, so the welcome keeps
            // appearing until the user confirms it.
            if (!CloudSearch.instance.settings.contains("noinit")) {
                ResultScreen welcomeScreen = new ResultScreen(Localizer.INSTANCE.getTextRaw("T.welcome"),
                    Localizer.INSTANCE.getText("t.welcome"), new AlertListener() {
                    public final void onConfirm(Object alert, Object screen) {
                        CloudSearch.instance.display.setCurrent(new UserChoiceCanvas());
                        CloudSearch.instance.settings.put("noinit", "true");
                    }

                    public final void onStart(Object alert, Object screen) {
                    }

                    public final void onTick(Object task, Object item, long position) {
                    }
                });
                CloudSearch.instance.display.setCurrent(welcomeScreen);
            } else {
                CloudSearch.instance.display.setCurrent(new UserChoiceCanvas());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Alert alert;
            (alert = new Alert("")).setType(AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            // Falls back to the exception's class text when its message is blank.
            alert.setString(TextUtils.defaultIfBlank(e.getMessage(), e.getClass().toString()));
            alert.setCommandListener(this);
            // FOREVER keeps the alert up until the user acts, and its only command leads to
            // commandAction, which ends the app.
            alert.addCommand(new Command("exit", Command.EXIT, 1));

            CloudSearch.instance.display.setCurrent(alert);
            return;
        }
    }

    /**
     * Every command on the startup error alert shuts the app down.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        CloudSearch.instance.shutdown();
    }

    /**
     * Detection runs only while "k.rsk" is unstored. Each probe looks for a handset-specific class
     * and stores that family's codes. Without a match, the key names of -21 and -22 decide. Reads
     * default to -6 and -7.
     */
    private final void setupSoftKeys() {
        if (!CloudSearch.instance.settings.contains("k.rsk")) {
            try {
                Class.forName("com.siemens.mp.game.Light");
                CloudSearch.instance.settings.put("k.lsk", "-1");
                CloudSearch.instance.settings.put("k.rsk", "-4");
            } catch (ClassNotFoundException notSiemens) {
                try {
                    Class.forName("com.mot.iden.customercare.CustomerCare");
                    CloudSearch.instance.settings.put("k.lsk", "-20");
                    CloudSearch.instance.settings.put("k.rsk", "-21");
                } catch (ClassNotFoundException notIden) {
                    try {
                        Class.forName("com.motorola.phonebook.PhoneBookRecord");
                        CloudSearch.instance.settings.put("k.lsk", "-21");
                        CloudSearch.instance.settings.put("k.rsk", "-22");
                    } catch (ClassNotFoundException notMotorola) {
                        // Neither probe class was found, so each soft key is checked on its own.
                        // Either one may be stored while the other stays unstored. Detection runs
                        // again on the next start whenever "k.rsk" is still missing.
                        if (splash.getKeyName(-21).equalsIgnoreCase("soft1")) {
                            CloudSearch.instance.settings.put("k.lsk", "-21");
                        }

                        if (splash.getKeyName(-22).equalsIgnoreCase("soft2")) {
                            CloudSearch.instance.settings.put("k.rsk", "-22");
                        }
                    }
                }
            }
        }

        // Stored values are parsed as ints; the defaults match the initial values in ThemedCanvas.
        ThemedCanvas.softLeftKey = CloudSearch.instance.settings.getInt("k.lsk", -6);
        ThemedCanvas.softRightKey = CloudSearch.instance.settings.getInt("k.rsk", -7);
    }

    /**
     * Filled lazily by run() the first time it needs the class.
     */
    public static Class systemClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so that run() can call this inside
     * an expression without declaring it.
     */
    public static final Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
