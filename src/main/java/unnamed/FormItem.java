/*
 * Base class for items drawn on a ThemedCanvas. Subclasses implement paint. The shared key handler
 * routes fire to the owner's item action, up and down to focus movement, and all other keys back
 * to the canvas. The focus, blur and onKey hooks do nothing unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class FormItem {

    public int kind = 1;
    public int screenY;
    public int height;
    public int width;

    public int foreground;

    public int color;

    public String label = "";

    public ThemedCanvas owner;

    public boolean enabled = true;

    public int spacing = 2;

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getOwnerWidth() {
        return this.owner.width;
    }

    public FormItem(final ThemedCanvas owner_) {
        // The text colour is copied from the theme at construction, so later changes to the static
        // field do not reach existing items.
        this.foreground = ThemedCanvas.textColor;
        this.owner = owner_;
    }

    public void handleKey(int key) {

        switch (this.owner.getGameAction(key)) {
            case Canvas.FIRE: {
                // The item passes itself as both the source item and the action data.
                this.owner.onItemAction(this, this);
                break;
            }
            case Canvas.UP: {
                this.owner.moveFocus(false);
                break;
            }
            case Canvas.DOWN: {
                this.owner.moveFocus(true);
                break;
            }
            default: {
                this.owner.handleKey(key);
                break;
            }
        }
    }

    public abstract void paint(final Graphics g, final int x, final int y, final int w, final int h, final boolean focused);

    public void onBlur() {
    }

    public void onFocus() {
    }

    public void onKey(int code) {
    }
}
