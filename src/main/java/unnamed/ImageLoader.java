/*
 * Downloads an image over HTTP and decodes it. run wraps fetchImage in listener calls and keeps
 * the result in image. fetchImage opens the connection, registers it with BackgroundWorker only
 * while the input stream is being opened, then decodes from the stream directly or from bytes read
 * in chunks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches one image over HTTP. The listener gets onStart at the start and onConfirm at the end,
 * whatever the result.
 */
public final class ImageLoader implements Runnable
{
	private AlertListener listener;
	
	public String url;
	
	private int maxBytes;
	
	private boolean cancelled = false;
	
	public Image image;
	
	/**
	 * Starts true and turns false only on a non-200 response; any other failure leaves it true
	 * with image null.
	 */
	public boolean succeeded = true;
	
	public ImageLoader(AlertListener listener, String path, int maxBytes)
	{
		this.listener = listener;
		this.url = path;
		this.maxBytes = maxBytes;
	}
	
	public final void run()
	{
		listener.onStart(this, url);
		try
		{
			image = fetchImage(url, maxBytes);
		}
		catch (Throwable e)
		{
			// Errors are logged, not thrown, so image stays null and onConfirm still follows.
			AppLogger.instance.logError("ut", e);
		}
		listener.onConfirm(this, url);
	}
	
	public final Image fetchImage(String path, int maxBytes) throws IOException
	{
		cancelled = false;
		HttpConnection connection = null;
		InputStream ins = null;
		byte[] byteArray = null;

		try
		{
			connection = (HttpConnection) Connector.open(path, Connector.READ);
			if (connection.getResponseCode() == HttpConnection.HTTP_OK)
			{
				// The deadline is 45 seconds ahead; BackgroundWorker checks every 15 seconds and
				// closes registered connections past their deadline, so a stalled open is closed
				// on a later check.
				TimedConnection cd = new TimedConnection(connection, System.currentTimeMillis() + (1000 * 45));
				try
				{
					BackgroundWorker.register(cd);
					ins = connection.openInputStream();
				}
				finally
				{
					BackgroundWorker.unregister(cd);
				}
				
				// A maxBytes of 0 decodes straight from the stream. Otherwise maxBytes is the read
				// chunk size and the starting buffer capacity, not a cap on total size.
				if(maxBytes == 0)
					return Image.createImage(ins);
				
				int amt = 1;
				
				byte buffer[] = new byte[maxBytes];
				ByteArrayOutputStream bout = new ByteArrayOutputStream(maxBytes);

				while (!cancelled && (amt = ins.read(buffer)) != -1)
				{
					bout.write(buffer, 0, amt);
				}
				byteArray = bout.toByteArray();
				
				// An empty body or a cancel during reading falls through to the final return of
				// null.
				if(byteArray.length > 0 && !cancelled)
					return Image.createImage(byteArray, 0, byteArray.length);
			}
			else
			{
				this.succeeded = false;
				throw new IOException("HTTP ERR: " + connection.getResponseCode() + " "
						+ connection.getResponseMessage());
			}
		}
		finally
		{
			try
			{
				if (ins != null)
					ins.close();
			}
			catch (Exception e)
			{

			}

			try
			{
				if (connection != null)
					connection.close();
			}
			catch (Exception e)
			{

			}
		}

		return null;
	}
	
}
