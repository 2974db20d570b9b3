/*
 * An abstract full-screen MIDP canvas that lays out a header, a vertical list of FormItems and a
 * footer with a soft-key menu of MenuItems, plus one optional dialog centred over the content.
 * Fonts, theme colours, soft-key codes and screen height are statics shared by all screens, set at
 * startup by loadThemeColors() and StartupTask. Key presses go to the focused item, or to
 * handleKey() when nothing can take focus. handleKey() toggles the dialog or the menu and maps the
 * LEFT and RIGHT game actions to onSelect and onBack. Focus moves among items, menu commands and
 * the dialog, and previousFocus remembers where to return.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ThemedCanvas extends Canvas {
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_MEDIUM);

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }

    public static final Font captionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);
    public static int headerBgColor;
    public static int lightColor;
    public static int hrColor;
    public static int textColor;
    /**
     * These rows sit at the bottom of headerHeight and are filled with headerBgColor.
     */
    private static int accentHeight = 3;
    public static int scrollbarColor;
    public static int headerBg;
    public static int pubColor;
    public static int pubBgColor;
    public static int selectedHeaderBg;
    public static int highlightColor;
    public static int scrollbarBg;
    public static int highlightTextColor;
    public static int itemHighlightTextColor;
    public static int footerBgColor;
    public static int headerBgAlt;
    public static int headerTextColor;
    public static int dialogErrorBg;
    public static int backgroundColor;
    public static int screenHeight;
    /**
     * Defaults that StartupTask overwrites with detected or stored codes before any key is
     * handled.
     */
    public static int softLeftKey = -6;
    public static int softRightKey = -7;
    /**
     * Can stay assigned while hidden when it is persistent; dialogShown tracks visibility
     * separately.
     */
    public Dialog dialog;
    public String title;

    public Vector items = new Vector(); // <FormItem>
    public Vector commands = new Vector(); // <MenuItem>
    public FormItem focused;
    public FormItem previousFocus;
    public int width;
    public int height;
    public int padding = 4;
    public int headerHeight;
    public int footerHeight;
    /**
     * While true, key focus and the footer drawing use commands instead of items.
     */
    public boolean inMenuMode = false;
    public boolean dialogShown = false;
    public int originX = 0;
    public int originY = 0;
    /**
     * Copied from backgroundColor when each instance is built, so loadThemeColors() must run
     * first, and later theme changes do not reach screens that already exist.
     */
    public int bgColor = backgroundColor;
    public int contentWidth;
    public String footerText;

    public ThemedCanvas(String title) {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // For example, a 12-pixel small font gives 4 + 12 + 1 + 3 = 20 pixels.
        headerHeight = padding + smallFont.getHeight() + 1 + accentHeight;
        // Throws if ImageAssets.loadImages() has not set menuImage. With a 16-pixel icon, the
        // footer is 4 + 16 + 4 = 24 pixels.
        footerHeight = padding + ImageAssets.menuImage.getHeight() + padding;
        // For example, a 240-pixel width gives 240 - 8 - 4 = 228 pixels for ellipsized title and
        // footer text.
        contentWidth = width - (2 * padding) - 4;
        setTitle(title);
    }

    public static final void loadThemeColors() {
        PrefStore s = CloudSearch.instance.settings;
        // Each colour is a hex string from settings, with the default used when the key is absent.
        headerBgColor = s.getIntRadix("ui.hbd", 0x3b5998, 0x10); // #3b5998
        lightColor = s.getIntRadix("ui.lt", 0x3b5998, 0x10);
        hrColor = s.getIntRadix("ui.hr", 0xeeeeee, 0x10); // #eeeeee
        textColor = s.getIntRadix("ui.txt", 0x222222, 0x10);
        headerBg = s.getIntRadix("ui.hbg", 0xeeeeff, 0x10);
        scrollbarBg = s.getIntRadix("ui.sbg", 0x3b5998, 0x10);
        selectedHeaderBg = s.getIntRadix("ui.shbg", 0x000000, 0x10); // #000000
        pubColor = s.getIntRadix("ui.pub", 0x000000, 0x10); // #000000
        pubBgColor = s.getIntRadix("ui.pubg", 0xeeffee, 0x10);
        // Reads the same "ui.hbg" key as headerBg, so a stored value sets both; only the defaults
        // differ.
        headerBgAlt = s.getIntRadix("ui.hbg", 0x000000, 0x10); // #000000
        backgroundColor = s.getIntRadix("ui.bg", 0xffffff, 0x10); // #FFFFFF
        headerTextColor = s.getIntRadix("ui.htxt", 0xffffff, 0x10);
        footerBgColor = s.getIntRadix("ui.fbgc", 0x000000, 0x10);
        highlightTextColor = s.getIntRadix("ui.hltxt", 0xFFFFFF, 0x10); // #FFFFFF
        dialogErrorBg = s.getIntRadix("ui.puebg", 0xEE5555, 0x10); // #EE5555

        highlightColor = s.getIntRadix("ui.hl", 0xC7E6FB, 0x10);
        scrollbarColor = s.getIntRadix("ui.sb", 0x000000, 0x10);

        itemHighlightTextColor = s.getIntRadix("ui.iphltxt", 0xA5C4D9, 0x10);
    }

    public final void setTitle(String title) {
        this.title = TextUtils.ellipsize(smallFont, title, contentWidth, "...");
    }

    public final void setFooterText(String title) {
        this.footerText = TextUtils.ellipsize(smallFont, title, contentWidth, "...");
    }

    /**
     * Needs a current Displayable on the display; screenHeight keeps screens from sizing
     * themselves smaller than the splash.
     */
    public static final int getAvailableHeight() {
        return Math.max(screenHeight, CloudSearch.instance.display.getCurrent().getHeight());
    }

    /**
     * Saves the current focus so toggleDialog can restore it when the dialog closes.
     */
    public final void showDialog(Dialog dlg) {
        previousFocus = focused;
        dialog = dlg;
        dialogShown = true;
        focused = dialog;
        repaint();
    }

    public final void hideDialog() {
        dialogShown = false;
        // Runs while dialog still holds the hidden dialog, so a dialog that had focus is replaced
        // by the first enabled item. The dialog is then dropped, even a persistent one.
        resolveFocus();
        dialog = null;
    }

    public void sizeChanged(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Header and footer are painted after the items, so they cover any item drawn beneath them.
     */
    public final void paint(Graphics g) {
        g.setFont(captionFont);
        g.setColor(bgColor);
        g.fillRect(originX, originY, width, height);
        paintItems(g);
        paintHeader(g);
        paintFooter(g);
    }

    public void paintHeader(Graphics g) {
        g.setColor(headerBgAlt);
        g.fillRect(originX, originY, width, headerHeight);
        g.setFont(smallFont);
        g.setColor(headerTextColor);
        g.drawString(title, width >> 1, 2, Graphics.TOP | Graphics.HCENTER);
        // The accent strip fills the last accentHeight rows of headerHeight.
        g.drawLine(0, headerHeight, width, headerHeight);
        g.setColor(headerBgColor);
        g.fillRect(0, headerHeight - accentHeight, width, accentHeight);
    }

    public void paintFooter(Graphics g) {
        g.setColor(footerBgColor);
        // The band starts footerHeight above the bottom and is one row taller, closing any gap
        // left by the item clip.
        g.fillRect(originX, originY + height - footerHeight, getWidth(), footerHeight + 1);
        if (dialog != null) {
            if (dialogShown) {
                // Centred on the canvas; for example, a height of 320 and a dialog 192 tall gives
                // y = 64.
                int dlgY = (height - dialog.height) >> 1;
                int dlgX = (width - dialog.width) >> 1;
                dialog.paint(g, dlgX, dlgY, dlgX + dialog.width, dlgY + dialog.height, focused == dialog);
                // The bottom-right menu2 icon is drawn whenever a dialog exists, whether it is
                // shown or hidden.
                g.drawImage(ImageAssets.menu2Image, width - padding, originY + height - padding,
                    Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                g.drawImage(ImageAssets.menu2Image, width - padding, originY + height - padding,
                    Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
        if (inMenuMode) {
            FormItem m = null;
            // Commands stack upward from the top of the footer, the first one lowest. For example,
            // with two 20-pixel commands and the footer top at 296, they land at 276 and 256.
            int posY = originY + height - footerHeight;
            int ic = commands.size();
            for (int i = 0; i < ic; i++) {
                m = (FormItem) commands.elementAt(i);
                posY -= m.height;
                m.paint(g, originX, posY, getWidth(), getHeight(), focused == m);
            }
            g.drawImage(ImageAssets.menuUpImage, originX + padding, originY + height - padding,
                Graphics.BOTTOM | Graphics.LEFT);
        } else {
            if (!commands.isEmpty()) {
                g.drawImage(ImageAssets.menuImage, originX + padding, originY + height - padding,
                    Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (TextUtils.isBlank(footerText)) {
            return;
        }
        g.setFont(smallFont);
        g.setColor(headerTextColor);
        g.drawString(footerText, width >> 1, height - 4, Graphics.BASELINE | Graphics.HCENTER);
    }

    /**
     * Repaints only the item's row. With flush set, serviceRepaints() draws it before returning.
     */
    public final void repaintItem(FormItem formItem, boolean flush) {
        repaint(originX, formItem.screenY, formItem.getOwnerWidth(), formItem.height + 1);
        if (flush) {
            serviceRepaints();
        }
    }

    /**
     * A fresh press calls the item's handleKey, while a repeat below calls onKey instead.
     */
    public final void keyPressed(int key) {
        if (resolveFocus() == null) { // no selectable items
            handleKey(key);
            return;
        }
        focused.handleKey(key);
    }

    public final void keyRepeated(int key) {
        if (resolveFocus() == null) { // no selectable items
            this.handleKey(key);
            return;
        }
        focused.onKey(key);
    }

    /**
     * Replaces focus when it is null, when a menu command holds it outside menu mode, or when a
     * hidden dialog holds it; the first enabled item is taken. If nothing is enabled, focus stays
     * as it was, so null is returned only when there was no focus to begin with.
     */
    public final FormItem resolveFocus() {
        if (focused == null || (!inMenuMode && commands.contains(focused))
            || (!dialogShown && dialog == focused)) {
            int ic = items.size();
            FormItem item;
            for (int i = 0; i < ic; i++) {
                if ((item = (FormItem) items.elementAt(i)).isEnabled()) {
                    focused = item;
                    break;
                }
            }
        }
        return focused;
    }

    /**
     * Soft keys are tested before game actions, so their codes never reach getGameAction. Soft
     * left acts only when commands exist.
     */
    public final void handleKey(int key) {
        if (key == softRightKey) {
            toggleDialog();
        } else if (key == softLeftKey && !commands.isEmpty()) {
            hideDialog();
            toggleMenu();
        } else if (this.getGameAction(key) == LEFT) {
            hideDialog();
            onSelect();
        } else if (this.getGameAction(key) == RIGHT) {
            hideDialog();
            onBack();
        }
    }

    public final void moveFocus(boolean forward) {
        FormItem last = focused;
        if (inMenuMode) {
            if (commands.isEmpty()) {
                return;
            }
            // In the menu, forward lowers the index, moving down the upward stack. When focus is
            // not a command, indexOf gives -1, so forward yields -2, clamped to the first command,
            // and backward yields 0.
            int ix = last == null ? 0 : commands.indexOf(last) + (!forward ? 1 : -1);
            if (ix < 0) {
                focused = (FormItem) commands.firstElement();
            } else if (ix > (commands.size() - 1)) {
                focused = (FormItem) commands.lastElement();
            } else {
                focused = (FormItem) commands.elementAt(ix);
            }
        } else {
            if (items.isEmpty()) {
                return;
            }
            int ix = last == null ? 0 : items.indexOf(last);
            // When focus is outside the items, for example on the dialog, the first item is chosen
            // even if it is disabled. Otherwise disabled items are skipped, and focus stays put
            // when nothing is enabled in that direction.
            if (ix == -1) { // try to select from scratch
                focused = (FormItem) items.firstElement();
            } else {
                FormItem item;
                if (forward) {
                    int ic = items.size();
                    for (int i = ix + 1; i < ic; i++) {
                        if ((item = (FormItem) items.elementAt(i)).isEnabled()) {
                            this.focused = item;
                            break;
                        }
                    }
                } else {
                    for (int i = ix - 1; i >= 0; i--) {
                        if ((item = (FormItem) items.elementAt(i)).isEnabled()) {
                            this.focused = item;
                            break;
                        }
                    }
                }
            }
        }
        // Both rows are redrawn synchronously before the blur and focus callbacks run.
        if (last != focused) {
            if (last != null) {
                repaintItem(last, true);
            }
            if (focused != null) {
                repaintItem(focused, true);
            }
            if (last != null) {
                last.onBlur();
            }
            focused.onFocus();
        }
    }

    public void onSelect() {
    }

    public void onBack() {
    }

    public final void toggleDialog() {
        if (dialog != null) {
            if (dialogShown) {
                if (focused == dialog) {
                    // Focus returns to where it was when the dialog opened, or to the first
                    // enabled item. With no dialog, the method only repaints.
                    focused = previousFocus == null ? resolveFocus() : previousFocus;
                }
                if (!dialog.persistent) {
                    dialog = null;
                }
            } else {
                previousFocus = focused;
                focused = dialog;
            }
            dialogShown = !dialogShown;
        }
        repaint();
    }

    public final void toggleMenu() {
        if (inMenuMode) {
            if (focused instanceof MenuItem) {
                focused = previousFocus == null ? resolveFocus() : previousFocus;
            }
        } else {
            previousFocus = focused;
            // Opening the menu focuses the last command, the topmost one drawn. This throws when
            // commands is empty, which handleKey guards against.
            focused = (FormItem) commands.lastElement();
        }
        inMenuMode = !inMenuMode;
        repaint();
    }

    public void onItemAction(FormItem formItem, Object action) {
    }

    public final void paintItems(Graphics g) {
        FormItem item;
        int ic = items.size();
        for (int i = 0, y = originY + headerHeight; i < ic && originY < height; i++) {
            item = (FormItem) items.elementAt(i);
            item.paint(g, originX, y, getWidth(), height - footerHeight, focused == item);
            // only items of kind 1 advance the vertical position
            if (item.kind == 1) {
                y += item.height;
            }
        }
    }

    public final void switchTo(ThemedCanvas t, boolean clear) {
        this.inMenuMode = false;
        this.resolveFocus();
        t.inMenuMode = false;
        t.resolveFocus();
        CloudSearch.instance.display.setCurrent(t);
    }

    public void showInfo(String msg) {
        // The dialog takes 80% of the width and 60% of the available height; on a 240 x 320 screen
        // that is 192 x 192. Info dialogs use pubBgColor, and error dialogs use dialogErrorBg.
        Dialog dlg = new Dialog(this, (int) (getWidth() * 0.8), (int) (getAvailableHeight() * 0.6),
            pubBgColor);
        dlg.setText(msg);
        this.showDialog(dlg);
    }

    public final void showError(Throwable e) {
        // A WrappedException's message is shown alone. For other exceptions the generic "err.0"
        // text comes first, then a blank line and the message; a blank message leaves "err.0"
        // alone.
        if (e instanceof WrappedException) {
            String msg;
            this.showErrorText(TextUtils.isBlank(msg = e.getMessage()) ? Localizer.INSTANCE
                .getTextRaw("err.0") : msg);
            return;
        }
        String msg;
        this.showErrorText(TextUtils.isBlank(msg = e.getMessage()) ? Localizer.INSTANCE
            .getTextRaw("err.0") : Localizer.INSTANCE.getTextRaw("err.0") + "\n\n" + msg);
    }

    public final void showErrorText(String msg) {
        Dialog dlg = new Dialog(this, (int) (getWidth() * 0.8), (int) (getAvailableHeight() * 0.6),
            dialogErrorBg);
        dlg.setText(msg);
        this.showDialog(dlg);
    }

}
