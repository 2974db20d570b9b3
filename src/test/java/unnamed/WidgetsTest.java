/*
 * Drives ThemedCanvas screens with key presses and then reads their public fields to check focus
 * movement, the command menu, list scrolling, dialogs, choice stepping and text ellipsizing. Each
 * test builds its own screen and fills its items and commands vectors directly, so no test sees
 * another's widgets. The only shared setup is AppHarness.start, run once for the whole class.
 * Arrow and fire presses go through AppHarness.key with Canvas game-action constants, and soft
 * keys go straight to keyPressed with the canvas's own key codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppHarness.key;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the ThemedCanvas screens, on canvases built after the app has started.
 */
public class WidgetsTest {
    /**
     * Runs once before any test, so it comes before every screen() call in the class.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    /**
     * The empty anonymous subclass gives a new canvas titled "test" on each call, with nothing in
     * it that the test did not add.
     */
    static ThemedCanvas screen() {
        return new ThemedCanvas("test") {
        };
    }

    /**
     * An unchecked CheckableItem labelled "c" on owner; the tests add it to a vector or list
     * themselves.
     */
    static CheckableItem check(ThemedCanvas owner) {
        return new CheckableItem(owner, "c", "", false);
    }

    @Test
    public void focusSkipsDisabledItemsAndStopsAtTheEnds() throws Exception {
        ThemedCanvas s = screen();
        CheckableItem first = check(s);
        CheckableItem last = check(s);
        // The order is info, first, info, last, so both checkboxes have a text row in front of
        // them for focus to pass over.
        s.items.addElement(new ScrollingTextItem(s, "info"));
        s.items.addElement(first);
        s.items.addElement(new ScrollingTextItem(s, "info"));
        s.items.addElement(last);
        // Nothing focused yet: the move picks an item.
        s.moveFocus(true);
        // The leading info row is passed over, so the first checkbox gets focus.
        assertSame(first, s.focused);
        assertSame(first, s.resolveFocus());
        key(s, Canvas.DOWN);
        assertSame(last, s.focused);
        // Focus is already on the last checkbox, so this DOWN must leave focus where it is rather
        // than wrap to the top.
        key(s, Canvas.DOWN);
        assertSame(last, s.focused);
        key(s, Canvas.FIRE);
        assertTrue(last.checked);
        // The first UP crosses the middle info row back to first, and the second checks that focus
        // stops at the top end.
        key(s, Canvas.UP);
        key(s, Canvas.UP);
        assertSame(first, s.focused);
    }

    @Test
    public void menuMovesUpTheStackAndClosesBackToTheItem() throws Exception {
        ThemedCanvas s = screen();
        CheckableItem item = check(s);
        s.items.addElement(item);
        MenuItem bottom = new MenuItem(s, "bottom");
        MenuItem top = new MenuItem(s, "top");
        s.commands.addElement(bottom);
        // top is added after bottom, and the test expects the menu to open on top, so the last
        // command added counts as the top of the stack.
        s.commands.addElement(top);
        s.keyPressed(ThemedCanvas.softLeftKey);
        assertTrue(s.inMenuMode);
        assertSame(top, s.focused);
        key(s, Canvas.UP);
        assertSame(top, s.focused);
        key(s, Canvas.DOWN);
        assertSame(bottom, s.focused);
        key(s, Canvas.DOWN);
        assertSame(bottom, s.focused);
        // The same soft key closes the menu, and focus lands on the screen's item even though that
        // item was never focused before the menu opened.
        s.keyPressed(ThemedCanvas.softLeftKey);
        assertFalse(s.inMenuMode);
        assertSame(item, s.focused);
    }

    @Test
    public void listScrollsPastTheLastEnabledRowThenHandsFocusOn() throws Exception {
        ThemedCanvas s = screen();
        CheckableItem row = check(s);
        // The panel is two checkbox rows tall, so the six rows added below can't all be in view
        // and the panel has to scroll.
        ListPanel list = new ListPanel(s, 2 * row.height, 0);
        CheckableItem after = check(s);
        s.items.addElement(list);
        s.items.addElement(after);
        list.addItem(new ScrollingTextItem(s, "title"));
        list.addItem(row);
        list.addItem(check(s));
        for (int i = 0; i < 3; i++) {
            list.addItem(new ScrollingTextItem(s, "info " + i));
        }
        // Row 0 is the title text, so the first checkbox, at index 1, starts selected.
        assertEquals(1, list.selected);
        s.focused = list;
        key(s, Canvas.DOWN);
        // Moving to index 2 scrolls by one row, so rows 1 and 2 fill the two-row view.
        assertEquals(2, list.selected);
        assertEquals(1, list.top);
        // Index 2 is the last checkbox, so these presses keep it selected and only scroll the info
        // rows into view.
        key(s, Canvas.DOWN);
        key(s, Canvas.DOWN);
        assertEquals(2, list.selected);
        assertSame(list, s.focused);
        // The info rows fill the panel: the last one is in view.
        assertTrue(list.top > 1);
        // How many presses it takes for focus to leave depends on row heights, so the loop waits
        // for the hand-off instead of counting presses.
        while (s.focused == list) {
            key(s, Canvas.DOWN);
        }
        assertSame(after, s.focused);
        // Going back UP gives focus to the list again with its selection still on index 2, which
        // the FIRE below checks.
        key(s, Canvas.UP);
        assertSame(list, s.focused);
        key(s, Canvas.FIRE);
        assertTrue(((CheckableItem) list.getSelected()).checked);
        // Selection goes back to 1; the next UP can only scroll, bringing the title row at 0 back
        // into view.
        key(s, Canvas.UP);
        assertEquals(1, list.selected);
        key(s, Canvas.UP);
        assertEquals(0, list.top);
    }

    @Test
    public void dialogsCloseOnFireAndAPersistentOneShowsAgain() throws Exception {
        ThemedCanvas s = screen();
        CheckableItem item = check(s);
        s.items.addElement(item);
        // Focuses the item before the dialog opens, so the test can check that focus goes back to
        // it.
        s.resolveFocus();
        s.showInfo("a long message that has to wrap over more than one line of the dialog");
        assertTrue(s.dialogShown);
        assertSame(s.dialog, s.focused);
        key(s, Canvas.FIRE);
        assertFalse(s.dialogShown);
        assertNull(s.dialog);
        assertSame(item, s.focused);
        // The FIRE was taken by the dialog alone: the checkbox behind it stays unchecked.
        assertFalse(item.checked);

        s.showInfo("hidden");
        s.hideDialog();
        assertNull(s.dialog);
        assertSame(item, s.focused);

        s.showErrorText("error");
        // Marked persistent after it is shown, the dialog is only hidden by the right soft key,
        // and a second press shows it again with its error colour.
        s.dialog.persistent = true;
        s.keyPressed(ThemedCanvas.softRightKey);
        assertFalse(s.dialogShown);
        assertSame(item, s.focused);
        s.keyPressed(ThemedCanvas.softRightKey);
        assertTrue(s.dialogShown);
        assertEquals(ThemedCanvas.dialogErrorBg, s.dialog.color);
    }

    @Test
    public void choiceStepsAndWrapsAndKeepsItsValueOnAnUnknownOne() throws Exception {
        ThemedCanvas s = screen();
        ChoiceBox box = new ChoiceBox(s, "size", s.width, 0);
        box.addItem("10");
        box.addItem("20");
        box.addItem("50");
        s.items.addElement(box);
        box.select("20");
        // Neither an unknown value nor null changes the choice, so "20" stays selected.
        box.select("99");
        box.select(null);
        assertEquals("20", box.getSelected());
        key(s, Canvas.RIGHT);
        // From "20" in a list of three, RIGHT and then FIRE end on "10", so stepping forward past
        // the last value wraps to the first.
        key(s, Canvas.FIRE);
        assertEquals("10", box.getSelected());
        // LEFT from the first value wraps back to the last, "50".
        key(s, Canvas.LEFT);
        assertEquals("50", box.getSelected());
    }

    @Test
    public void ellipsizeKeepsWhatFitsAndCutsTheRest() {
        String fits = "short";
        // assertSame, not assertEquals: text that fits in 200 pixels must come back as the same
        // String object.
        assertSame(fits, TextUtils.ellipsize(ThemedCanvas.smallFont, fits, 200, "..."));
        String cut = TextUtils.ellipsize(ThemedCanvas.smallFont,
            "a title far too long to fit on one line of a small screen", 100, "...");
        assertTrue(cut.endsWith("..."));
        // With the marker added, the cut text still measures no more than the 100-pixel limit.
        assertTrue(ThemedCanvas.smallFont.stringWidth(cut) <= 100);
    }
}
