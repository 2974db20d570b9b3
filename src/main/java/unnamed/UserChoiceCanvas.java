/*
 * Draws the two choices as images stacked around the vertical centre. Up and down move
 * selectedIndex between 0 and 1, and fire opens the chosen screen, passing this canvas to its
 * constructor. The four images load in the constructor in the order shown. If one load throws, it
 * and every image after it stay null.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two-option full-screen chooser. Index 0 (new user) opens account creation and index 1 (existing
 * user) opens sign-in.
 */
public final class UserChoiceCanvas extends Canvas
{
	private Image newUserOffImage;
	private Image newUserOnImage;
	private Image existingUserOffImage;
	private Image existingUserOnImage;

	private int selectedIndex;
	
	private int iconOffset;
	
	
	public UserChoiceCanvas()
	{
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		selectedIndex = 0;
		
		// The upper image's bottom edge sits 3 pixels above the centre and the lower image's top
		// edge 3 pixels below it, leaving a 6-pixel gap.
		iconOffset = 3;
		
		setFullScreenMode(true);
		
		try
		{
			this.existingUserOnImage = Image.createImage("/existinguseron.png");
			this.existingUserOffImage = Image.createImage("/existinguseroff.png");
			this.newUserOnImage = Image.createImage("/newuseron.png");
			this.newUserOffImage = Image.createImage("/newuseroff.png");
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// The selected option uses its "on" image and the other its "off" image; the upper slot is
		// always the new-user choice.
		if(selectedIndex == 0)
		{
			g.drawImage(newUserOnImage, getWidth() >> 1, (getHeight() >> 1) - iconOffset, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(existingUserOffImage, getWidth() >> 1, (getHeight() >> 1) + iconOffset, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			g.drawImage(newUserOffImage, getWidth() >> 1, (getHeight() >> 1) - iconOffset, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(existingUserOnImage, getWidth() >> 1, (getHeight() >> 1) + iconOffset, Graphics.HCENTER | Graphics.TOP);
		}
	}
	
	public final void keyPressed(int key)
	{
		switch(getGameAction(key))
		{
		case Canvas.DOWN:
			// The index stays within 0 to 1, so down on the lower option or up on the upper one
			// changes nothing but still repaints.
			selectedIndex = Math.min(1, selectedIndex + 1);
			repaint();
			break;
		case Canvas.UP:
			selectedIndex = Math.max(0, selectedIndex - 1);
			repaint();
			break;
		case Canvas.FIRE:
			// A new screen object is built on each fire press rather than reused.
			this.openSelected(this.selectedIndex == 0);
			break;
		}
	}
	
	public final void openSelected(boolean newUser)
	{
		if(newUser)
		{
			CloudSearch.instance.display.setCurrent(new AccountCreateScreen(this));
		}
		else
		{
			CloudSearch.instance.display.setCurrent(new SignInForm(this));
		}
	}
	
}
