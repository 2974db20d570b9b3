/*
 * Builds a screen with one list filling the space between header and footer and a single Back
 * command. Each onTick adds one log line as a scrolling row and trims the oldest rows so the count
 * stays within the setting.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

/**
 * Shows the log lines as AppLogger reports them, keeping at most ui.log.ml of them. Back returns
 * to the settings screen.
 */
public final class LogScreen extends ThemedCanvas implements AlertListener {
    public static LogScreen INSTANCE;

    private ListPanel lines;
    private MenuItem backButton;

    public LogScreen() {
        super(Localizer.INSTANCE.getTextRaw("T.logs"));
        lines = new ListPanel(this, getAvailableHeight() - footerHeight - headerHeight, backgroundColor);
        items.addElement(lines);
        focused = lines;
        backButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.back"));
        commands.addElement(backButton);
    }

    public final void onTick(Object logger, Object line, long position) {
        lines.addItem(new ScrollingTextItem(this, String.valueOf(line)));
        // The oldest lines go first.
        while (lines.rows.size() > CloudSearch.instance.settings.getInt("ui.log.ml", 10)) {
            lines.rows.removeElementAt(0);
        }
        // Lines that arrive while another screen is shown are kept but not painted until this
        // screen shows again.
        if (isShown()) {
            repaint();
        }
    }

    public final void onConfirm(Object logger, Object line) {
    }

    public final void onStart(Object logger, Object line) {
    }

    public final void onItemAction(FormItem formItem, Object action) {
        if (formItem == backButton) {
            onSelect();
        }
    }

    public final void onSelect() {
        switchTo(SettingsScreen.INSTANCE, true);
    }
}
