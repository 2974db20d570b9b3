package unnamed;

import com.galreza.midlet.CloudSearch;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * 
 * Responsible for fetching ads from the cloudsearch servers
 * ans saving these ads to the cache, also provides these ad
 * to the invoker.
 */
public final class AdCache implements Runnable {
	/**
	 * Shared instance. CloudSearch.shutdown closes the store through it.
	 */
	public static AdCache instance;
	
	private RecordEnumeration enumerator = null;
	private RecordStore store;
	
	private int requestCount = 0;
	private CachedImage lastRecord;
	private boolean running = false;
	private int cacheSize;
	
	public int adWidth;
	public int adHeight;
	
	private long lastRun = 0;
	/**
	 * Minimum gap between fetches in milliseconds; 180000 ms is three minutes.
	 */
	private long interval = 180000;
	
	public AdCache() {
		this.cacheSize = CloudSearch.instance.settings.getInt("ad.cache.sz", 5);
		// Fallback returned by nextAd while no stored ad has been read or reading fails: the
		// splash image, shown for 5000 ms.
		this.lastRecord = new CachedImage();
		this.lastRecord.key = "";
		this.lastRecord.duration = 5000;
		this.lastRecord.link = "";
		this.lastRecord.image = ImageAssets.splashImage;
	}
	
	/*
	 * Open record store
	 */
	public final void openStore() {
		// Must run before the other methods. If opening fails, store and enumerator stay null,
		// nextAd returns lastRecord and addRecord returns -1.
		try {
			this.store = RecordStore.openRecordStore("adcache", true);
			this.enumerator = store.enumerateRecords(null, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Get next Ad from cache
	 */
	public final CachedImage nextAd(int adWidth, int adHeight) {
		try {
			// At the end of the enumeration, stores the requested width and height for the next fetch
			// and rebuilds and resets, so the ads cycle from the start.
			if (!enumerator.hasNextElement()) {
				this.adHeight = adHeight;
				this.adWidth = adWidth;
				this.enumerator.rebuild();
				this.enumerator.reset();
			}
			
			if (enumerator.hasNextElement()) {
				CachedImage content = new CachedImage();
				content.deserialize(enumerator.nextRecord());
				this.lastRecord = content;
				
				return content;
			}
		} catch (InvalidRecordIDException ex) {
			enumerator.rebuild();
			enumerator.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastRecord;
	}
	
	/*
	 * Close record store
	 */
	public final void closeStore() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
			
			if (enumerator != null) {
				enumerator.destroy();
			}
		} catch (Exception ex) {
		}
	}
	
	/*
	 * Save an ad file to the cache
	 */
	public final int saveAd(CachedImage content) throws IOException {
		return addRecord(content.serialize());
	}
	
	/*
	 * Save an ad to the store
	 */
	public final int addRecord(byte[] bytes) throws IOException {
		try {
			return store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public final void trimCache() {
		try {
			// Deletes at most one record per call: the first one the enumeration yields. This
			// happens when there are more than ad.cache.sz records (default 5), or when the space
			// the store can still grow by is under 1024 bytes.
			if (store.getNumRecords() > cacheSize
					|| store.getSizeAvailable() < 1024) {
				RecordEnumeration enumeration =
					store.enumerateRecords(null, null, false);
				
				if (enumeration.hasNextElement()) {
					try {
						store.deleteRecord(enumeration.nextRecordId());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				enumeration.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Skipped until interval has passed since the last fetch, and running prevents overlapping
		// calls. lastRun is set in fetchAds' finally, so a failed fetch also waits a full
		// interval.
		if (lastRun + interval < System.currentTimeMillis()) {
			if (running) return;
			
			running = true;
			try {
				trimCache();
				fetchAds();
			} finally {
				running = false;
			}
		}
	}
	
	public final void fetchAds() {
		String key = CloudSearch.instance.settings.getString("ad.keyword", "*");
		HttpConnection con = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		
		try {
			con = (HttpConnection)Connector.open(SessionState.getServerUrl() + "/adserv", Connector.READ_WRITE);
			con.setRequestMethod(HttpConnection.POST);
			dos = con.openDataOutputStream();
			// The field order is the wire format: int 0, user agent, keyword (default "*"), height,
			// width, and a counter that rises by one per request.
			dos.writeInt(0);
			dos.writeUTF(SessionState.getUserAgent());
			dos.writeUTF(key);
			dos.writeInt(adHeight);
			dos.writeInt(adWidth);
			dos.writeInt(requestCount++);
			dos.flush();
			
			int respCode;
			if ((respCode = con.getResponseCode()) == HttpConnection.HTTP_OK) {
				dis = con.openDataInputStream();
				// Status 0 means the rest of the body is one serialized CachedImage, read to end
				// of stream in 1024-byte chunks.
				int apiStatus = dis.readInt();
				if (apiStatus == 0) {
					byte[] data = new byte[1024];
					int read = 0;
					ByteArrayOutputStream byteOS = new ByteArrayOutputStream(1024);
					while ((read = dis.read(data)) != -1) {
						byteOS.write(data, 0, read);
					}
					
					CachedImage c = new CachedImage();
					c.deserialize(byteOS.toByteArray());
					saveAd(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) try { dis.close(); } catch (Exception e) {}
			if (dos != null) try { dos.close(); } catch (Exception e) {}
			if (con != null) try { con.close(); } catch (Exception e) {}
			lastRun = System.currentTimeMillis();
		}
	}
}
