/*
 * Settings screen held in a static INSTANCE that loads search, buffer, cache and log options from
 * stored settings into a scrolling list and writes them back on save. The constructor builds each
 * control from current values, adds them to the list in display order and registers five menu
 * commands. showNotify and hideNotify start and stop the live memory and thread readouts while the
 * screen is visible. onItemAction dispatches the commands, and save submits this object to the
 * worker pool so run writes all values off the event thread.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

public final class SettingsScreen extends ThemedCanvas implements Runnable {

    /**
     * Created when the class loads, so CloudSearch.instance must already be set by then; the
     * constructor reads its properties and settings.
     */
    public static final SettingsScreen INSTANCE = new SettingsScreen();

    private MenuItem saveButton;
    private MenuItem backButton;
    private MenuItem wizardButton;
    private MenuItem exitButton;
    private MenuItem logsButton;

    private ChoiceBox ioBufferChoice;
    private ChoiceBox cacheSizeChoice;
    private ChoiceBox logSizeChoice;

    private MemoryInfoItem memoryInfo;
    private ThreadCountItem threadInfo;

    /**
     * Screen that back returns to; when it is null, the search screen is used instead.
     */
    public ThemedCanvas returnScreen;
    private ListPanel settingsList;

    private CheckableItem searchFlag1;
    private CheckableItem searchOthers;
    private CheckableItem searchFlag16;
    private CheckableItem searchFlag2;
    private CheckableItem searchGoogle;
    private CheckableItem searchLive;
    private CheckableItem searchYahoo;
    private CheckableItem searchWiki;
    private CheckableItem searchAdult;

    public SettingsScreen() {
        super(SessionState.getUserAgent() + " " + CloudSearch.instance.getAppProperty("MIDlet-Version"));
        setFooterText(System.getProperty("microedition.platform"));
        // The list fills what is left of the available height after the header and footer.
        settingsList = new ListPanel(this, getAvailableHeight() - footerHeight - headerHeight, backgroundColor);
        items.addElement(settingsList);
        // The list takes initial focus; the menu items go into commands rather than items.
        focused = settingsList;
        exitButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.exit"));
        saveButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.save"));
        wizardButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.wizard"));
        logsButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.logs"));
        backButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.back"));

        ioBufferChoice = new ChoiceBox(this, Localizer.INSTANCE.getTextRaw("t.iobuffer"), width, backgroundColor);
        ioBufferChoice.addItem("8192");
        ioBufferChoice.addItem("4096");
        ioBufferChoice.addItem("1024");
        ioBufferChoice.addItem("512");
        ioBufferChoice.addItem("256");
        ioBufferChoice.addItem("128");
        ioBufferChoice.addItem("64");
        // An unset buffer size selects 1024; the cache size below is read without a default.
        ioBufferChoice.select(CloudSearch.instance.settings.getString("io.buffer", "1024"));

        cacheSizeChoice = new ChoiceBox(this, Localizer.INSTANCE.getTextRaw("t.cachesize"), width, backgroundColor);
        cacheSizeChoice.addItem("10");
        cacheSizeChoice.addItem("20");
        cacheSizeChoice.addItem("50");
        cacheSizeChoice.addItem("100");
        cacheSizeChoice.select(CloudSearch.instance.settings.getString("app.cache.sz"));

        logSizeChoice = new ChoiceBox(this, Localizer.INSTANCE.getTextRaw("t.logsize"), width, backgroundColor);
        logSizeChoice.addItem("10");
        logSizeChoice.addItem("20");
        logSizeChoice.addItem("50");
        logSizeChoice.addItem("100");
        logSizeChoice.select(CloudSearch.instance.settings.getString("ui.log.ml", "10"));

        memoryInfo = new MemoryInfoItem(this, "Mem/f: ");
        threadInfo = new ThreadCountItem(this, "Threads: ");

        // Each flag checkbox starts ticked when its bit is set; with a stored value of 18, the 16
        // and 2 boxes start checked and the 1 box does not.
        int searchFlags = CloudSearch.instance.settings.getInt("search.type", RemoteFile.MASK_DEFAULT);
        boolean searchOthers = CloudSearch.instance.settings.getBoolean("search.others", false);

        searchFlag1 = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("sf.1"), new Integer(1), (searchFlags & 1) == 1);
        searchFlag16 = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("sf.16"), new Integer(16), (searchFlags & 16) == 16);
        searchFlag2 = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("sf.2"), new Integer(2), (searchFlags & 2) == 2);
        // The others box carries value 0, so it adds no bit to the mask; its state is stored under
        // its own key instead.
        this.searchOthers = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("sf.0"), new Integer(0), searchOthers);

        boolean searchYahoo = CloudSearch.instance.settings.getBoolean("search.yahoo", true);
        // The engine and adult toggles carry an empty value because only their checked state is
        // saved.
        this.searchYahoo = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("t.searchyahoo"), "", searchYahoo);

        boolean searchWiki = CloudSearch.instance.settings.getBoolean("search.wiki", false);
        this.searchWiki = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("t.searchwiki"), "", searchWiki);

        boolean searchLive = CloudSearch.instance.settings.getBoolean("search.live", true);
        this.searchLive = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("t.searchlive"), "", searchLive);

        boolean searchGoogle = CloudSearch.instance.settings.getBoolean("search.google", true);
        this.searchGoogle = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("t.searchgoogle"), "", searchGoogle);

        boolean allowAdult = CloudSearch.instance.settings.getBoolean("search.adult", false);
        searchAdult = new CheckableItem(this, Localizer.INSTANCE.getTextRaw("t.allowadult"), "", allowAdult);

        settingsList.addItem(this.searchYahoo);
        settingsList.addItem(this.searchGoogle);
        settingsList.addItem(this.searchLive);
        settingsList.addItem(this.searchFlag16);
        settingsList.addItem(this.searchFlag1);
        settingsList.addItem(this.searchFlag2);
        settingsList.addItem(this.searchOthers);
        settingsList.addItem(this.searchWiki);
        settingsList.addItem(this.searchAdult);
        settingsList.addItem(ioBufferChoice);
        settingsList.addItem(cacheSizeChoice);
        settingsList.addItem(logSizeChoice);

        // The remaining items are read-only status lines. Total memory and the user lines are
        // fixed at construction, while the memory and thread items are the ones handed to the task
        // runner in showNotify.
        settingsList.addItem(new NamedItem(this, "Cached: "));
        settingsList.addItem(new ScrollingTextItem(this, "Mem/t: " + TextUtils.formatSize(Runtime.getRuntime().totalMemory())));
        settingsList.addItem(memoryInfo);
        settingsList.addItem(threadInfo);
        settingsList.addItem(new ScrollingTextItem(this, "user: " + SessionState.getUsername()));
        settingsList.addItem(new ScrollingTextItem(this, "pass: " + SessionState.getPassword()));
        commands.addElement(exitButton);
        commands.addElement(wizardButton);
        commands.addElement(logsButton);
        commands.addElement(saveButton);
        commands.addElement(backButton);
    }

    public final void hideNotify() {
        super.hideNotify();
        // Removing the readouts from the runner stops their updates while the screen is hidden;
        // showNotify adds them back.
        RepeatingTaskRunner.instance.removeTask(memoryInfo);
        RepeatingTaskRunner.instance.removeTask(threadInfo);
    }

    public final void showNotify() {
        super.showNotify();
        RepeatingTaskRunner.instance.addTask(memoryInfo);
        RepeatingTaskRunner.instance.addTask(threadInfo);
    }

    public final void onItemAction(final FormItem formItem, Object object) {

        if (formItem == exitButton) {
            // The branches compare by identity against the five menu items; any other item is
            // ignored.
            CloudSearch.instance.shutdown();
        }
        else if (formItem == logsButton) {
            this.switchTo(LogScreen.INSTANCE, true);
        }
        else if (formItem == backButton) {
            this.onSelect();
        }
        else if (formItem == wizardButton) {
            final UserChoiceCanvas userChoice = new UserChoiceCanvas();
            CloudSearch.instance.display.setCurrent(userChoice);
            // The flag is put without calling save here.
            CloudSearch.instance.settings.put("noinit", "true");
        }
        else if (formItem == saveButton) {
            // Saving runs on a worker thread through run.
            WorkerPool.instance.submit(this);
        }
    }

    public final void onSelect() {
        if (this.returnScreen == null) {
            this.switchTo(SearchScreen.INSTANCE, true);
            return;
        }
        this.switchTo(this.returnScreen, true);
    }

    public final void run() {
        int n;
        if (searchFlag16.checked) {
            // The mask is built by ORing the values of the checked flags: with the 16 and 2 boxes
            // checked, n ends as 16 | 2 = 18.
            n = (0 | ((Integer) searchFlag16.value).intValue());
        }
        else {
            n = 0;
        }
        if (searchFlag1.checked) {
            n |= ((Integer) searchFlag1.value).intValue();
        }
        if (searchFlag2.checked) {
            n |= ((Integer) searchFlag2.value).intValue();
        }
        if (searchOthers.checked) {
            n |= ((Integer) searchOthers.value).intValue();
        }
        // The mask is stored as an Integer, while the toggles are stored as "true" or "false"
        // strings.
        CloudSearch.instance.settings.put("search.type", new Integer(n));
        CloudSearch.instance.settings.put("search.others", String.valueOf(searchOthers.checked));
        CloudSearch.instance.settings.put("search.google", String.valueOf(searchGoogle.checked));
        CloudSearch.instance.settings.put("search.live", String.valueOf(searchLive.checked));
        CloudSearch.instance.settings.put("search.yahoo", String.valueOf(searchYahoo.checked));
        CloudSearch.instance.settings.put("search.wiki", String.valueOf(searchWiki.checked));
        CloudSearch.instance.settings.put("search.adult", String.valueOf(searchAdult.checked));

        CloudSearch.instance.settings.put("app.cache.sz", cacheSizeChoice.getSelected());
        CloudSearch.instance.settings.put("io.buffer", ioBufferChoice.getSelected());
        CloudSearch.instance.settings.put("ui.log.ml", logSizeChoice.getSelected());
        // Save is called once, after all keys are put. The info message is then shown and the list
        // refocused before the screen is shown again.
        CloudSearch.instance.settings.save();
        showInfo(Localizer.INSTANCE.getTextRaw("i.settingssaved"));
        focused = settingsList;
        switchTo(this, true);
    }
}
