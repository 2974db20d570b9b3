/*
 * A form row that draws a check image when checked and its label to the right, and flips its
 * checked state on the fire action. Every other key goes to the base form item's handling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CheckableItem extends FormItem
{

	public boolean checked;
	public Object value;

	private int padding = 4;
	
	public CheckableItem(ThemedCanvas owner, String label, Object value, boolean checked)
	{
		super(owner);
		this.checked = checked;
		this.value = value;
		this.label = label;
		// The row height: two paddings plus the font height, e.g. 8 + 14 = 22.
		this.height = 2 * this.padding + ThemedCanvas.plainFont.getHeight();
		this.width = this.getOwnerWidth();
	}

	public final void paint(Graphics g, int x, int y, int width, int height, boolean selected)
	{
		// Records the y at which the row was last drawn.
		this.screenY = y;
		
		if(selected)
		{
			g.setColor(ThemedCanvas.headerBg);
			g.fillRect(x, y, width - x, this.height);
		}
		
		g.setColor(ThemedCanvas.lightColor);

		if(this.checked)
		{
			g.drawImage(ImageAssets.checkImage, x + padding, y + padding, Graphics.TOP | Graphics.LEFT);
		}
		
		// The label starts past the check image's width plus three paddings even when no image is
		// drawn, so labels line up in checked and unchecked rows.
		g.drawString(label, x + padding + ImageAssets.checkImage.getWidth() + padding + padding, y + padding, Graphics.TOP | Graphics.LEFT);
	}

	public final void handleKey(int key)
	{
		int action = owner.getGameAction(key);
		switch (action)
		{
			case Canvas.FIRE:
			{
				// Repaints just this item at once, so the flipped state shows without redrawing
				// the whole screen.
				this.checked = !this.checked;
				owner.repaintItem(this, true);
				break;
			}
			default:
			{
				super.handleKey(key);
				break;
			}
		}
	}

}
