/*
 * A singleton full-screen status screen built around one AdWidget text area. LoadTask writes the
 * file name and transfer progress into it while a download runs. The widget is registered with
 * RepeatingTaskRunner only while the screen is visible. Exit shuts the app down, cancel drains the
 * BackgroundWorker queue, and any other item action drains the queue and returns to SearchScreen.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Graphics;

public final class HomeScreen extends ThemedCanvas {
    /**
     * Created eagerly when the class loads, so ImageAssets must already be loaded and a current
     * Displayable must exist: the ThemedCanvas constructor reads menuImage and
     * getAvailableHeight() asks the display.
     */
    public static final HomeScreen instance = new HomeScreen();
    public AdWidget infoItem;
    private String processingText = Localizer.INSTANCE.getTextRaw("t.processing");
    private MenuItem cancelCommand;
    private MenuItem exitCommand;

    public HomeScreen() {
        super(Localizer.INSTANCE.getTextRaw("T.ad"));
        // The initial height is the available height minus the header only; sizeChanged later
        // recomputes it without the footer as well.
        infoItem = new AdWidget(this, getAvailableHeight() - this.headerHeight, processingText);
        items.addElement(infoItem);

        exitCommand = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.exit"));
        cancelCommand = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.cancel"));

        commands.addElement(cancelCommand);
        commands.addElement(exitCommand);
        focused = infoItem;

        // Runs after the superclass copied the themed background colour, so this screen always
        // paints on black.
        this.bgColor = 0x000000;
    }

    public final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        if (infoItem != null) {
            infoItem.height = this.getHeight() - this.footerHeight - this.headerHeight;
        }
    }

    public final void showInfo(String msg) {
        infoItem.text = msg;
    }

    /**
     * The info item is handed to RepeatingTaskRunner only while this screen is visible.
     */
    public final void hideNotify() {
        super.hideNotify();
        RepeatingTaskRunner.instance.removeTask(this.infoItem);
    }

    public final void showNotify() {
        super.showNotify();
        RepeatingTaskRunner.instance.addTask(this.infoItem);
    }

    @Override
    public final void onItemAction(FormItem nfo, Object action) {
        if (nfo == exitCommand) {
            CloudSearch.instance.shutdown();
            return;
        }
        if (nfo == cancelCommand) {
            BackgroundWorker.INSTANCE.drainQueue();
            return;
        }

        BackgroundWorker.INSTANCE.drainQueue();
        this.switchTo(SearchScreen.INSTANCE, false);

    }

    /**
     * These empty overrides replace the inherited header and footer, so no title bar, menu icon or
     * command list is ever drawn here.
     */
    public final void paintHeader(Graphics g) {
    }

    public final void paintFooter(Graphics g) {
    }

}
