/*
 * Search request for the "findfiles" path that builds its form body from the keyword, paging, type
 * and search settings, then fills an ApiResponse from parse callbacks. onStart begins a RemoteFile
 * at each file element, and onField routes values either to response-level fields or to that file.
 * onEnd stores the file and reports it through listener.onTick. Paging state is shared with the
 * caller through pageNumber, nextPage and previousPage, and the callbacks depend on prepare having
 * created response first.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import java.util.Vector;

public final class SearchResultParser extends HttpRequest implements Runnable {
	private AlertListener listener;
	private RemoteFile currentFile;
	
	public int pageNumber;
	private int pageSize;
	
	public String keyword;
	public boolean includeOthers;
	public int type = RemoteFile.MASK_DEFAULT;
	
	public SearchResultParser(AlertListener callback, String keywords, int pn, int ps) {
		super("findfiles");
		
		this.listener = callback;
		this.pageNumber = pn;
		this.pageSize = ps;
		this.keyword = keywords;
	}
	
	public final int getTotalPages() {
		return response.totalPages;
	}
	
	public final boolean hasMorePages() {
		// Pages are counted from zero here: with totalPages 3, pages 0 and 1 report more and page
		// 2 does not.
		if (response.totalPages > (pageNumber + 1)) {
			return true;
		}
		
		return false;
	}
	
	public final boolean hasPreviousPage() {
		if (pageNumber > 0) {
			return true;
		}
		return false;
	}
	
	public final void nextPage() {
		this.pageNumber++;
	}
	
	public final void previousPage() {
		// Clamped so stepping back from page 0 stays at 0.
		this.pageNumber = Math.max(this.pageNumber - 1, 0);
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.HttpRequest#body()
	 */
	public final String body() {
		// Engine flags are appended after the user fields. Each is written as "true" or "false",
		// with yahoo, google and live on by default and wiki and adult off.
		StringBuffer c = new StringBuffer();
		c.append("&yahoo=");
		c.append(CloudSearch.instance.settings.getBoolean("search.yahoo", true));
		c.append("&google=");
		c.append(CloudSearch.instance.settings.getBoolean("search.google", true));
		c.append("&mslive=");
		c.append(CloudSearch.instance.settings.getBoolean("search.live", true));
		c.append("&wikipedia=");
		c.append(CloudSearch.instance.settings.getBoolean("search.wiki", false));
		c.append("&adult=");
		c.append(CloudSearch.instance.settings.getBoolean("search.adult", false));
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("a_token=");
		buffer.append(SessionState.getToken());
		buffer.append("&uid=");
		buffer.append(SessionState.getUserId());
		buffer.append("&ut=");
		// Only the user token and keyword are URL-encoded; the token and user id are appended as
		// stored.
		buffer.append(TextUtils.urlEncode(SessionState.getUserToken()));
		buffer.append("&keyword=");
		buffer.append(TextUtils.urlEncode(keyword));
		buffer.append("&pn=");
		buffer.append(pageNumber);
		buffer.append("&pageSize=");
		buffer.append(pageSize);
		buffer.append("&type=");
		buffer.append(type);
		buffer.append("&others=");
		buffer.append(includeOthers);
		buffer.append(c.toString());
		
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.HttpRequest#prepare()
	 */
	public final void prepare() {
		response = new ApiResponse();
		// A fresh vector for each request keeps earlier pages' files out of the new results.
		response.items = new Vector();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.HttpRequest#onStart(java.lang.String)
	 */
	public final void onStart(String elementName) {
		if (elementName.equalsIgnoreCase("file")) {
			currentFile = new RemoteFile();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.HttpRequest#onEnd(java.lang.String)
	 */
	public final void onEnd(String elementName) {
		if (elementName.equalsIgnoreCase("file")) {
			if (currentFile != null) {
				response.items.addElement(currentFile);
				// The count is taken after adding, so the third file reports 3.
				listener.onTick(this, currentFile, response.items.size());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.HttpRequest#onField(java.lang.String, java.lang.String)
	 */
	public final void onField(String elementName, String value) {
		// Numeric elements go through parseInt or parseLong, which throw NumberFormatException on
		// a blank or non-numeric value.
		value = value.trim();
		
		if (elementName.equalsIgnoreCase("api_statuscode")) {
			response.statusCode = value;
			return;
		}

		if (elementName.equalsIgnoreCase("api_statusmessage")) {
			response.statusMessage = value;
			return;
		}

		if (elementName.equalsIgnoreCase("totalpages")) {
			response.totalPages = Integer.parseInt(value);
			return;
		}

		if (elementName.equalsIgnoreCase("totalrecords")) {
			Integer.parseInt(value);
			return;
		}
		
		if (elementName.equalsIgnoreCase("pagenumber")) {
			// The page number the server reports replaces the requested one, so hasMorePages and
			// nextPage work from the page actually returned.
			this.pageNumber = Integer.parseInt(value);
			return;
		}
		
		if (elementName.equalsIgnoreCase("pagesize")) {
			this.pageSize = Integer.parseInt(value);
			return;
		}
		
		// File fields are ignored until the first file element starts. Names matched above, such
		// as totalpages, are always taken as response fields, even inside a file.
		if (currentFile != null) {
			if (elementName.equalsIgnoreCase("name")) {
				currentFile.fileName = value;
				return;
			}

			if (elementName.equalsIgnoreCase("displayname")) {
				currentFile.displayName = value;
				return;
			}

			if (elementName.equalsIgnoreCase("mimetype")) {
				currentFile.mimeType = value;
				return;
			}

			if (elementName.equalsIgnoreCase("type")) {
				currentFile.type = Integer.parseInt(value);
				return;
			}

			if (elementName.equalsIgnoreCase("id")) {
				currentFile.id = Integer.parseInt(value);
				return;
			}

			if (elementName.equalsIgnoreCase("downloaded")) {
				Integer.parseInt(value);
				return;
			}

			if (elementName.equalsIgnoreCase("sharing")) {
				Integer.parseInt(value);
				return;
			}

			if (elementName.equalsIgnoreCase("size")) {
				currentFile.size = Long.parseLong(value);
				return;
			}

			if (elementName.equalsIgnoreCase("accessed")) {
				Long.parseLong(value);
				return;
			}

			if (elementName.equalsIgnoreCase("created")) {
				Long.parseLong(value);
				return;
			}

			if (elementName.equalsIgnoreCase("modified")) {
				currentFile.timestamp = Long.parseLong(value);
				return;
			}

			if (elementName.equalsIgnoreCase("obfuscatedid")) {
				currentFile.obfuscatedId = value;
				return;
			}
			
			if (elementName.equalsIgnoreCase("magic")) {
				currentFile.magic = value;
				return;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		try {
			execute();
		} catch (Throwable ex) {
			// Errors are logged with the request path instead of propagating; the finally block
			// means onConfirm reaches the listener whether or not execution succeeded.
			AppLogger.instance.logError(path, ex);
		} finally {
			listener.onConfirm(this, this);
		}
	}
}
