/*
 * Builds and parses one page of the remote file listing. body gives the form fields for the
 * "getfilelist" request, and prepare sets up a fresh response with an empty item list. onStart,
 * onField and onEnd then fill it: a "file" start makes a new RemoteFile, the fields that follow
 * set its members, and its end appends it and reports it. run executes the request and then tells
 * the listener. The page accessors read totalPages from that response, so hasNextPage needs a
 * parsed response first.
 */
package unnamed;

import java.util.Vector;

public final class FileListRequest extends HttpRequest implements Runnable
{
	private AlertListener listener;
	
	private RemoteFile currentFile;
	
	public int pageNumber;
	
	private int pageSize;
	
	public FileListRequest(AlertListener listener, int pageNumber, int pageSize)
	{
		super("getfilelist");
		this.listener = listener;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.cacheable = true;
	}

	public final int getTotalPages()
	{
		return response.totalPages;
	}
	
	public final boolean hasNextPage()
	{
		// pageNumber is zero-based: with 3 total pages, page 1 has a next page and page 2 does not.
		return response.totalPages > pageNumber + 1;
	}
	
	public final boolean hasPreviousPage()
	{
		return pageNumber > 0;
	}

	public final void nextPage()
	{
		++pageNumber;
	}
	
	public final void previousPage()
	{
		// previousPage stops at 0, so calling it on page 0 stays there; nextPage has no upper
		// bound of its own.
		pageNumber = Math.max(pageNumber - 1, 0);
	}
	
	public final String body()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("a_token=").append(SessionState.getToken());
		sb.append("&uid=").append(SessionState.getUserId());
		// Only the user token is URL-encoded; the API token and user id are appended as they are.
		sb.append("&ut=").append(TextUtils.urlEncode(SessionState.getUserToken()));
		sb.append("&type=-1");
		sb.append("&pn=").append(this.pageNumber);
		sb.append("&pageSize=").append(this.pageSize);
		return sb.toString();
	}
	
	public final void prepare()
	{
		response = new ApiResponse();
		response.items = new Vector();
	}
	
	public final void onStart(String el)
	{
		if (el.equalsIgnoreCase("file"))
		{
			this.currentFile = new RemoteFile();
		}
	}
	
	public final void onEnd(String el)
	{
		// The null check ignores a "file" end that comes before any "file" start. The third
		// argument to onTick is the count of files so far, e.g. 3 after the third file.
		if (el.equalsIgnoreCase("file") && currentFile != null)
		{
			response.items.addElement(currentFile);
			listener.onTick(this, currentFile, response.items.size());
		}
	}
	
	public final void onField(String key, String value)
	{
		// Values are trimmed before every comparison and parse; a non-numeric value for a numeric
		// key throws NumberFormatException out of onField.
		value = value.trim();
		if (key.equalsIgnoreCase("api_statuscode"))
		{
			response.statusCode = value;
		}
		else if (key.equalsIgnoreCase("api_statusmessage"))
		{
			response.statusMessage = value;
		}
		else if(key.equalsIgnoreCase("totalpages"))
		{
			response.totalPages = Integer.parseInt(value);
		}
		else if(key.equalsIgnoreCase("totalrecords"))
		{
			Integer.parseInt(value);
		}
		else if(key.equalsIgnoreCase("pagenumber"))
		{
			// The server's page number and page size replace the request's own, so a later body
			// sends what the server reported.
			this.pageNumber = Integer.parseInt(value);
		}
		else if(key.equalsIgnoreCase("pagesize"))
		{
			this.pageSize = Integer.parseInt(value);
		}
		else if (currentFile != null)
		{
			if (key.equalsIgnoreCase("name"))
			{
				currentFile.fileName = value;
			}
			else if (key.equalsIgnoreCase("displayname"))
			{
				currentFile.displayName = value;
			}
			else if (key.equalsIgnoreCase("mimetype"))
			{
				currentFile.mimeType = value;
			}
			else if (key.equalsIgnoreCase("type"))
			{
				currentFile.type = Integer.parseInt(value);
			}
			else if (key.equalsIgnoreCase("id"))
			{
				currentFile.id = Integer.parseInt(value);
			}
			else if (key.equalsIgnoreCase("downloaded"))
			{
				Integer.parseInt(value);
			}
			else if (key.equalsIgnoreCase("sharing"))
			{
				Integer.parseInt(value);
			}
			else if (key.equalsIgnoreCase("size"))
			{
				currentFile.size = Long.parseLong(value);
			}
			else if (key.equalsIgnoreCase("accessed"))
			{
				Long.parseLong(value);
			}
			else if (key.equalsIgnoreCase("created"))
			{
				Long.parseLong(value);
			}
			else if (key.equalsIgnoreCase("modified"))
			{
				currentFile.timestamp = Long.parseLong(value);
			}
			else if (key.equalsIgnoreCase("obfuscatedid"))
			{
				currentFile.obfuscatedId = value;
			}
			else if (key.equalsIgnoreCase("magic"))
			{
				currentFile.magic = value;
			}
		}
	}

	public final void run()
	{
		try
		{
			execute();
		}
		catch (Throwable t)
		{
			AppLogger.instance.logError(super.path, t);
		}
		finally
		{
			// onConfirm runs in finally, so the listener hears of the end on success and on
			// failure alike, with this request as both caller and argument.
			listener.onConfirm(this, this);
		}
	}
	
}
