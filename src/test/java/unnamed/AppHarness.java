/*
 * Boots the app inside the test JVM and gives tests small helpers to drive it. start launches the
 * stub server and the MIDlet, current reads the shown screen, and await polls a condition. key,
 * menu, command and field reach into screens directly or by reflection. Every helper that waits
 * goes through await, so a screen that never appears fails with the current screen named in the
 * message.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import stubserver.StubServer;

/**
 * Starts the stand-in server and the MIDlet in this JVM as MicroEmulator's Headless does, with the
 * proxy setting pointing the app's server address at the stand-in; and drives the screens.
 */
final class AppHarness {
    static StubServer server;

    static void start() throws Exception {
        server = StubServer.start(0, new File("stubs/catalogue"));
        // The proxy properties are set before Headless.main starts the MIDlet, so its HTTP
        // connections already go to the stub server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Headless.main(new String[] {"--appclassloader", "system", CloudSearch.class.getName()});
        // start returns only once an instance exists and a screen other than SplashCanvas is
        // shown. The separate null check is needed because instanceof is false for null, so a null
        // screen would otherwise pass.
        await(() -> CloudSearch.instance != null && !(current() instanceof SplashCanvas)
            && current() != null);
    }

    static Displayable current() {
        return CloudSearch.instance == null || CloudSearch.instance.display == null ? null
            : CloudSearch.instance.display.getCurrent();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // 300 polls 50 ms apart give a condition about 15 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; current screen " + current());
    }

    static <T> T waitFor(Class<T> type) throws Exception {
        await(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static void show(Displayable d) throws Exception {
        CloudSearch.instance.display.setCurrent(d);
        await(() -> current() == d);
    }

    static void key(Canvas c, int gameAction) throws Exception {
        // keyPressed is protected on Canvas, so it is called reflectively with the key code the
        // canvas maps the game action to.
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(c, c.getKeyCode(gameAction));
    }

    /**
     * Opens the menu with the left soft key, moves DOWN to the command and presses FIRE.
     */
    static void menu(ThemedCanvas screen, String label) throws Exception {
        screen.keyPressed(ThemedCanvas.softLeftKey);
        // The loop presses DOWN at most once per command, so a missing label ends at the check
        // below instead of looping forever.
        for (int i = 0; i < screen.commands.size() && !label.equals(screen.focused.label); i++) {
            key(screen, Canvas.DOWN);
        }
        if (!label.equals(screen.focused.label)) {
            throw new AssertionError("no command " + label);
        }
        key(screen, Canvas.FIRE);
    }

    /**
     * Runs the command kept in the screen's field through its listener.
     */
    static void command(Object owner, String commandField, Displayable d) throws Exception {
        Command c = (Command) field(owner, commandField);
        ((CommandListener) (owner instanceof CommandListener ? owner : d)).commandAction(c, d);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
