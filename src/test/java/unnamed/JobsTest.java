/*
 * Walks the app's user jobs one test at a time against the stub server, and NAME_ASCENDING with
 * the t01 to t17 prefixes fixes their order. startApp boots the MIDlet once, so the session, the
 * live settings store and the search screen caught in t04 are shared. Each test starts from the
 * screen and stored state the one before left, so a test run alone will not find the state it
 * expects. Helpers drive the search screen through its menu and text box and read its result rows
 * and dialog lines by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppHarness.await;
import static unnamed.AppHarness.command;
import static unnamed.AppHarness.current;
import static unnamed.AppHarness.field;
import static unnamed.AppHarness.key;
import static unnamed.AppHarness.menu;
import static unnamed.AppHarness.show;
import static unnamed.AppHarness.waitFor;

import com.galreza.midlet.CloudSearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of ../shared/JOBS.md, run in order on one MIDlet started from its first run,
 * against the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * This is the app's live PrefStore: tests read what the app saved and write keys such as
     * search.type to steer later searches.
     */
    static PrefStore settings;
    /**
     * Set in t04 when account creation reaches the SearchScreen, and used by every later test.
     */
    static SearchScreen search;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        settings = CloudSearch.instance.settings;
    }

    static ListPanel list() throws Exception {
        return (ListPanel) field(search, "resultList");
    }

    static String names() throws Exception {
        StringBuffer sb = new StringBuffer();
        Vector rows = list().rows;
        for (int i = 0; i < rows.size(); i++) {
            // Joins the rows' file names with single spaces, as in "sundance.wav sunflower.jpg
            // sunset.png", so a test can compare contents and order in one assertion.
            sb.append(i == 0 ? "" : " ").append(((ThumbnailItem) rows.elementAt(i)).item.fileName);
        }
        return sb.toString();
    }

    /**
     * Runs a menu command of the search screen and waits for the request it started to report.
     */
    static void request(String label) throws Exception {
        String before = search.footerText;
        menu(search, label);
        // footerText is compared by reference rather than with equals, so any new String the
        // screen assigns ends the wait, even one with the same text. A shown dialog also ends it.
        await(() -> (search.footerText != before || search.dialogShown) && current() == search);
    }

    static void searchFor(String keyword) throws Exception {
        show(search);
        // Item 0 is focused and FIRE pressed to open the keyword TextBox, which waitFor then picks
        // up.
        search.focused = (FormItem) search.items.elementAt(0);
        key(search, Canvas.FIRE);
        TextBox box = waitFor(TextBox.class);
        box.setString(keyword);
        String before = search.footerText;
        // The OK command is read from the focused item; command runs it through that item if it is
        // a CommandListener, otherwise through the TextBox.
        command(search.focused, "okCommand", box);
        await(() -> (search.footerText != before || search.dialogShown) && current() == search);
    }

    static String dialogText(ThemedCanvas screen) throws Exception {
        Vector lines = (Vector) field(screen.dialog, "lines");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // Each line gets a trailing space, which is why every expected dialog text below ends
            // in a space.
            sb.append(lines.elementAt(i)).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void t01_start() throws Exception {
        assertTrue(current() instanceof ResultScreen);
        String token = settings.getString("api.token");
        // The first run is expected to hold a 32-character API token in settings and SessionState.
        // A fresh PrefStore("system") loaded from the record store shows the token was also saved,
        // not only held in memory.
        assertEquals(32, token.length());
        assertEquals(token, SessionState.getToken());
        PrefStore stored = new PrefStore("system");
        stored.load();
        assertEquals(token, stored.getString("api.token"));
        assertNotNull(ImageAssets.checkImage);
        assertEquals("Connected", Localizer.INSTANCE.getTextRaw("i.connd"));
    }

    @Test
    public void t02_welcome() throws Exception {
        ResultScreen welcome = (ResultScreen) current();
        assertTrue(((StringItem) welcome.get(0)).getText().startsWith("Welcome to CloudSearch.\n"));
        command(welcome, "okCommand", welcome);
        waitFor(UserChoiceCanvas.class);
        assertTrue(settings.contains("noinit"));
    }

    @Test
    public void t03_chooser() throws Exception {
        UserChoiceCanvas chooser = (UserChoiceCanvas) current();
        // DOWN then FIRE leads to sign-in and UP then FIRE to account creation. The final FIRE,
        // with no key in between, shows focus is still on the create entry after Back. assertSame
        // shows Back returns the same chooser instance.
        key(chooser, Canvas.DOWN);
        key(chooser, Canvas.FIRE);
        SignInForm signIn = waitFor(SignInForm.class);
        command(signIn, "backCommand", signIn);
        waitFor(UserChoiceCanvas.class);
        key(chooser, Canvas.UP);
        key(chooser, Canvas.FIRE);
        AccountCreateScreen create = waitFor(AccountCreateScreen.class);
        command(create, "backCommand", create);
        assertSame(chooser, waitFor(UserChoiceCanvas.class));
        key(chooser, Canvas.FIRE);
        waitFor(AccountCreateScreen.class);
    }

    @Test
    public void t04_createAccount() throws Exception {
        AccountCreateScreen create = (AccountCreateScreen) current();
        command(create, "nextCommand", create);
        // Next with the username left empty shows an alert, so show returns to the form before the
        // field is filled.
        assertEquals("Please enter a username.", waitFor(Alert.class).getString());

        show(create);
        ((TextField) create.get(1)).setString("bob");
        command(create, "nextCommand", create);
        ResultScreen result = waitFor(ResultScreen.class);
        // The password is taken from what the app saved under user.password, and the result screen
        // is expected to end with it and the username.
        String password = settings.getString("user.password");
        assertTrue(((StringItem) result.get(0)).getText().endsWith(
            "username: bob\npassword: " + password));
        command(result, "okCommand", result);
        search = waitFor(SearchScreen.class);
        assertEquals("bob", settings.getString("user.username"));
        assertEquals(SessionState.getUserToken(), settings.getString("user.token"));

        // A new creation form for "Bob", differing from the account just made only in case, is
        // expected to be refused with ERR_USERNAME.
        AccountCreateScreen again = new AccountCreateScreen(search);
        show(again);
        ((TextField) again.get(1)).setString("Bob");
        command(again, "nextCommand", again);
        Alert refused = waitFor(Alert.class);
        assertEquals("ERR_USERNAME", refused.getTitle());
        assertEquals("That username is already taken", refused.getString());
    }

    @Test
    public void t05_signIn() throws Exception {
        show(new UserChoiceCanvas());
        key((Canvas) current(), Canvas.DOWN);
        key((Canvas) current(), Canvas.FIRE);
        SignInForm form = waitFor(SignInForm.class);
        // The sign-in form is expected to come prefilled with the saved username.
        assertEquals("bob", ((TextField) form.get(1)).getString());
        ((TextField) form.get(2)).setString("wrong");
        command(form, "nextCommand", form);
        Alert refused = waitFor(Alert.class);
        assertEquals("ERR_LOGIN", refused.getTitle());

        show(form);
        String userId = settings.getString("user.id");
        // Clearing user.id before the good sign-in makes the final assertion show that signing in
        // stores the same id again.
        settings.put("user.id", "");
        ((TextField) form.get(2)).setString(settings.getString("user.password"));
        command(form, "nextCommand", form);
        waitFor(SearchScreen.class);
        assertEquals(userId, settings.getString("user.id"));
    }

    @Test
    public void t06_search() throws Exception {
        // The uppercase keyword still matches the lowercase names, and results are expected in
        // name order.
        searchFor("SUN");
        assertEquals("sundance.wav sunflower.jpg sunset.png", names());
        ThumbnailItem sunset = (ThumbnailItem) list().rows.elementAt(2);
        await(() -> field(sunset, "thumbnail") != null);
        // sunset.png's thumbnail is expected to get the width of the generic file icon.
        assertEquals(ImageAssets.fileIcon.getWidth(), ((Image) field(sunset, "thumbnail")).getWidth());

        // With search.type 2 the same kind of search keeps only the two image files and drops
        // sundance.wav.
        settings.put("search.type", "2");
        searchFor("sun");
        assertEquals("sunflower.jpg sunset.png", names());

        settings.put("search.type", String.valueOf(RemoteFile.MASK_DEFAULT));
        // An empty keyword with the default mask lists the whole catalogue: five rows on page 1 of
        // 2, then two on page 2. The footer reads page over total.
        searchFor("");
        assertEquals(5, list().rows.size());
        assertEquals("1/2", search.footerText);
        request("Next page");
        assertEquals(2, list().rows.size());
        assertEquals("2/2", search.footerText);
        request("Previous page");
        // The first page is checked by names rather than count, so going back must give the same
        // rows in the same order.
        assertEquals("beach.jpg birdsong.wav clip.3gp mountain.png sundance.wav", names());
    }

    @Test
    public void t07_grab() throws Exception {
        searchFor("birdsong");
        // Focusing the list makes Grab act on its selected row, the only result of the birdsong
        // search.
        search.focused = list();
        menu(search, "Grab");
        await(() -> current() == search && search.dialogShown);
        assertEquals("birdsong.wav saved to your files ", dialogText(search));
        // Closes the dialog before the next test drives the search screen's menu.
        search.toggleDialog();
    }

    @Test
    public void t08_myFiles() throws Exception {
        request("My files");
        // The grab in t07 is expected to leave birdsong.wav as the only entry in the user's files.
        assertEquals("birdsong.wav", names());
        assertEquals("user", ((ThumbnailItem) list().rows.elementAt(0)).item.magic);
        ApiResponse first = ((HttpRequest) field(search, "request")).response;
        request("My files");
        // assertSame expects a second My files to keep the same ApiResponse object rather than
        // parse a new one.
        assertSame(first, ((HttpRequest) field(search, "request")).response);
    }

    @Test
    public void t09_setAvatar() throws Exception {
        search.focused = list();
        RemoteFile file = ((ThumbnailItem) list().getSelected()).item;
        menu(search, "Set avatar");
        await(() -> current() == search && search.dialogShown);
        assertEquals("Avatar set ", dialogText(search));
        assertEquals(file.id, SessionState.getAvatarId());
        assertEquals(0, CloudSearch.instance.storage.size());
        search.toggleDialog();
    }

    @Test
    public void t10_preview() throws Exception {
        searchFor("sunset");
        search.focused = list();
        key(search, Canvas.FIRE);
        PreviewCanvas preview = waitFor(PreviewCanvas.class);
        await(() -> field(preview, "preview") != null);
        // The still image is expected to be scaled no wider than the canvas, and FIRE leaves the
        // preview.
        assertTrue(((Image) field(preview, "preview")).getWidth() <= preview.getWidth());
        key(preview, Canvas.FIRE);
        waitFor(SearchScreen.class);

        for (String media : new String[] {"sundance", "clip"}) {
            searchFor(media);
            search.focused = list();
            key(search, Canvas.FIRE);
            waitFor(PreviewCanvas.class);
            // The end of the media returns to the list.
            waitFor(SearchScreen.class);
        }

        // A kind with no preview shows the error each time it is chosen.
        settings.put("search.others", "true");
        searchFor("game");
        // search.others is turned off again right after the search, so later searches use the
        // normal kinds while the loop works on the listed file.
        settings.put("search.others", "false");
        for (int i = 0; i < 2; i++) {
            search.focused = list();
            key(search, Canvas.FIRE);
            await(() -> search.dialogShown && current() == search);
            assertEquals("There is no preview for this file. ", dialogText(search));
            search.toggleDialog();
        }
    }

    @Test
    public void t11_settings() throws Exception {
        menu(search, "Settings");
        SettingsScreen screen = waitFor(SettingsScreen.class);
        // Yahoo, Google, Live, Sounds, Videos, Images: Images off.
        for (int i = 0; i < 5; i++) {
            key(screen, Canvas.DOWN);
        }
        key(screen, Canvas.FIRE);
        menu(screen, "Save");
        await(() -> screen.dialogShown);
        // The fifth toggle turns one kind off, leaving a mask of 1 | 16 = 17, and the "sun" search
        // below then finds only sundance.wav.
        assertEquals(1 | 16, settings.getInt("search.type", 0));
        screen.toggleDialog();
        menu(screen, "Back");
        waitFor(SearchScreen.class);
        searchFor("sun");
        assertEquals("sundance.wav", names());
        // Restores the default mask so later tests search every default kind.
        settings.put("search.type", String.valueOf(RemoteFile.MASK_DEFAULT));
    }

    @Test
    public void t12_logScreen() throws Exception {
        menu(search, "Settings");
        SettingsScreen screen = waitFor(SettingsScreen.class);
        menu(screen, "Logs");
        LogScreen logs = waitFor(LogScreen.class);
        for (int i = 0; i < 12; i++) {
            AppLogger.instance.log("line " + i);
        }
        ListPanel lines = (ListPanel) field(logs, "lines");
        assertEquals(10, lines.rows.size());
        assertEquals("line 11", ((ScrollingTextItem) lines.rows.lastElement()).text);
        menu(logs, "Back");
        assertSame(screen, waitFor(SettingsScreen.class));
        menu(screen, "Back");
        waitFor(SearchScreen.class);
    }

    @Test
    public void t13_progressScreen() throws Exception {
        HomeScreen home = HomeScreen.instance;
        show(home);
        home.showInfo("working");
        assertEquals("working", home.infoItem.text);
        // The info item's image arrives asynchronously, so the test waits for it.
        await(() -> field(home.infoItem, "image") != null);

        FileListRequest running = new FileListRequest(new LogListener(), 0, 5);
        running.parser = new XmlParser();
        BackgroundWorker.INSTANCE.enqueue(running);
        menu(home, "Cancel");
        // Cancel from the home menu marks the queued request cancelled and leaves the home screen
        // shown.
        assertTrue(running.cancelled);
        assertSame(home, current());
        // The cancel is over once the same request runs again.
        running.execute();
        assertTrue(running.response.isOk());
        // Run again directly, the request gets an OK reply with a single item, matching the one
        // grabbed file seen in t08.
        assertEquals(1, running.response.items.size());
    }

    @Test
    public void t14_ads() throws Exception {
        RecordStore store = (RecordStore) field(AdCache.instance, "store");
        // The grab above refreshed the cache once.
        assertTrue(store.getNumRecords() >= 1);
        for (int i = 0; i < 7; i++) {
            AdCache.instance.trimCache();
            AdCache.instance.fetchAds();
        }
        // Seven rounds of trimming and fetching settle at six records, so the cache is expected to
        // hold six ads after trimCache and fetchAds.
        assertEquals(6, store.getNumRecords());
        // The progress screen's widget stops asking for ads; the enumeration is run to its end.
        show(search);
        RecordEnumeration ads = (RecordEnumeration) field(AdCache.instance, "enumerator");
        while (ads.hasNextElement()) {
            AdCache.instance.nextAd(100, 50);
        }
        // Each stored ad once in turn, then the first again.
        CachedImage first = AdCache.instance.nextAd(100, 50);
        Vector keys = new Vector();
        keys.addElement(first.key);
        for (int i = 1; i < 6; i++) {
            String key = AdCache.instance.nextAd(100, 50).key;
            assertFalse(keys.contains(key));
            keys.addElement(key);
        }
        assertEquals(first.key, AdCache.instance.nextAd(100, 50).key);
        // The served ad is expected to be scaled to the width of the home screen's info item.
        assertEquals(HomeScreen.instance.infoItem.width, first.getImage().getWidth());
    }

    @Test
    public void t15_remoteLog() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer that the await below searches for the batch; finally
        // restores it so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            for (int i = 0; i < 16; i++) {
                AppLogger.instance.log("remote " + i);
            }
            // Whichever line passes 15 entries goes out in the batch with the lines before it.
            await(() -> printed.toString().indexOf("applog CloudSearch/") != -1
                && printed.toString().indexOf(" remote ") != -1);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void t16_deadlines() throws Exception {
        String url = HttpRequest.baseUrl + "/file/none";
        HttpConnection late = (HttpConnection) Connector.open(url);
        HttpConnection timely = (HttpConnection) Connector.open(url);
        // A deadline one millisecond in the past makes lateTimed already overdue, while the other
        // connection has 45 seconds left.
        TimedConnection lateTimed = new TimedConnection(late, System.currentTimeMillis() - 1);
        BackgroundWorker.register(lateTimed);
        BackgroundWorker.register(new TimedConnection(timely, System.currentTimeMillis() + 45000));
        // run is called directly on the test thread, so the deadline check has happened by the
        // time the assertions run.
        BackgroundWorker.INSTANCE.run();
        BackgroundWorker.unregister(lateTimed);
        assertEquals(404, timely.getResponseCode());
        try {
            // Reading the overdue connection must throw IOException because it was closed, while
            // the timely one still answers 404 for the missing file.
            late.getResponseCode();
            throw new AssertionError("a connection past its deadline stays open");
        } catch (IOException closed) {
        }
    }

    @Test
    public void t17_exit() throws Exception {
        // 1234 is set just before Exit, so finding "1234" in a freshly loaded "system" store shows
        // Exit saves the session's storage figure. The closed ad store is then seen through
        // RecordStoreNotOpenException.
        SessionState.setUsedStorage(1234);
        menu(search, "Exit");
        PrefStore stored = new PrefStore("system");
        stored.load();
        assertEquals("1234", stored.getString("user.usedstorage"));
        RecordStore store = (RecordStore) field(AdCache.instance, "store");
        try {
            store.getNumRecords();
            throw new AssertionError("the ad store stays open");
        } catch (javax.microedition.rms.RecordStoreNotOpenException closed) {
        }
    }
}
