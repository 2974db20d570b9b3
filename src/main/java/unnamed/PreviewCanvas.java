/*
 * Shows a RemoteFile full screen. showFile records the file and parent, shows the home screen with
 * the file name, and hands the work to WorkerPool: an ImageLoader for images, or this object's run
 * for audio and video. The loader's onConfirm and the players' events then put this canvas or the
 * parent on the display. release, reached from any key, clears the file and stops both players,
 * and its cancelled flag makes a later image result be ignored.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Full-screen preview: type 2 loads an image, 16 plays audio, 1 plays video, and any other type
 * shows an error.
 */
public final class PreviewCanvas extends Canvas implements AlertListener, PlayerListener, Runnable
{

	private Image preview;

	private boolean cancelled;

	private RemoteFile currentFile;

	private ThemedCanvas parentScreen;

	public PreviewCanvas()
	{
		setFullScreenMode(true);
	}

	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (currentFile != null)
		{
			if (preview == null)
			{
				g.drawImage(currentFile.getIcon(), getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
			else
			{
				g.drawImage(preview, getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	public final void showFile(final ThemedCanvas parent, RemoteFile file)
	{
		// Showing the same file again only brings this canvas back, without loading anything.
		if (file == currentFile)
		{
			CloudSearch.instance.display.setCurrent(this);
			return;
		}

		this.cancelled = false;

		HomeScreen.instance.showInfo(file.fileName);

		parent.switchTo(HomeScreen.instance, true);

		this.currentFile = file;
		this.parentScreen = parent;

		if (file.type == 2)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(file.buildUrl());
			// The image URL passes the canvas width and ThemedCanvas's available height as w and
			// h.
			sb.append("?w=").append(this.getWidth())
					.append("&h=").append(ThemedCanvas.getAvailableHeight());

			ImageLoader il = new ImageLoader(this, sb.toString(), RemoteFile.bufferSize);
			WorkerPool.instance.submit(il);
		}
		else if (file.type == 16)
		{
			WorkerPool.instance.submit(this);
		}
		else if (file.type == 1)
		{
			WorkerPool.instance.submit(this);
		}
		else
		{
			// Clearing currentFile means a later showFile of this same file takes this path again
			// instead of the early return.
			this.currentFile = null;
			parent.showErrorText(Localizer.INSTANCE.getTextRaw("err.nopreview"));
			CloudSearch.instance.display.setCurrent(parent);
		}
	}

	public final void run()
	{
		if (currentFile.type == 16)
		{
			try
			{
				MusicPlayer.instance.play(currentFile.buildUrl(), currentFile.mimeType, this);
			}
			catch (Throwable t)
			{
				parentScreen.showError(t);
				HomeScreen.instance.switchTo(parentScreen, false);
			}
		}
		else if (currentFile.type == 1)
		{
			try
			{
				VideoPlayer.instance.play(this, currentFile.buildUrl(), currentFile.mimeType, this, 0, 0, getWidth(), getHeight());
			}
			catch (Exception exc)
			{
				parentScreen.showError(exc);
				HomeScreen.instance.switchTo(parentScreen, false);
			}
		}
	}

	public final void keyPressed(int key)
	{
		HomeScreen.instance.switchTo(parentScreen, false);
		// The parent is shown before release runs, and release stops both players whichever one
		// was in use.
		this.release();
	}

	public final void release()
	{
		cancelled = true;
		currentFile = null;
		preview = null;
		MusicPlayer.instance.stop();
		VideoPlayer.instance.stop();
	}

	public final void showNotify()
	{
	}

	public final void onConfirm(Object caller, Object arg)
	{
		if (!cancelled)
		{
			if (caller instanceof ImageLoader)
			{
				ImageLoader loader = (ImageLoader) caller;
				if (loader.succeeded)
				{
					if (currentFile != null)
					{
						// startsWith checks the loader's URL against the current file's base URL,
						// so an image for a file that has since been replaced is not drawn, though
						// this canvas is still shown.
						if (loader.url.startsWith(currentFile.buildUrl()))
						{
							preview = loader.image;

							repaint();
						}

						CloudSearch.instance.display.setCurrent(this);
						return;
					}
				}

				// Reached when the load got a non-200 response or no file is current any more.
				parentScreen.showErrorText(Localizer.INSTANCE.getTextRaw("err.0"));
				CloudSearch.instance.display.setCurrent(parentScreen);
			}
		}
	}

	public final void onStart(Object caller, Object arg)
	{

	}

	public final void onTick(Object caller, Object arg, long percentage)
	{

	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
		if (event == PlayerListener.BUFFERING_STARTED)
		{
		}
		else if (event == PlayerListener.ERROR)
		{
			parentScreen.showErrorText(String.valueOf(eventData));
			// Error, end of media and stop all leave as a key press would; keyPressed ignores the
			// key value, so '0' has no meaning of its own.
			this.keyPressed('0');
		}
		else if (event == PlayerListener.END_OF_MEDIA)
		{
			this.keyPressed('0');
		}
		else if (event == PlayerListener.STARTED)
		{
			// This canvas becomes current only once playback starts, so the home screen stays up
			// while the player prepares.
			CloudSearch.instance.display.setCurrent(this);
		}
		else if (event == PlayerListener.STOPPED)
		{
			this.keyPressed('0');
		}
	}
}
