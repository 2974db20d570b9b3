package unnamed;

/**
 * Session values kept in static fields shared by the whole application. Each one is null or zero
 * until its setter is called; nothing here validates or synchronizes access.
 */
public final class SessionState {
	private static String token;
	private static String userId;
	private static String appId;
	private static String serverUrl;
	private static String sessionKey;
	private static String deviceId;
	private static String locale;
	private static String region;
	private static String clientVersion;
	private static String userType;
	
	private static long maxStorage;
	/**
	 * The storage counters and file total are written to settings as user.usedstorage,
	 * user.maxstorage and user.totalfiles when the application shuts down.
	 */
	private static long usedStorage;
	private static int totalFiles;
	private static int sessionCount;

	public static final void setSessionCount(int sessionCount) {
		SessionState.sessionCount = sessionCount;
	}
	
	public static final int getSessionCount() {
		return SessionState.sessionCount;
	}

	public static final String getAppId() {
		return SessionState.appId;
	}

	public static final void setAppId(String appId) {
		SessionState.appId = appId;
	}

	/**
	 * Base for the ad request, which appends /adserv.
	 */
	public static final String getServerUrl() {
		return SessionState.serverUrl;
	}

	public static final void setServerUrl(String serverUrl) {
		SessionState.serverUrl = serverUrl;
	}

	/**
	 * Written by AdCache.fetchAds with writeUTF, which throws NullPointerException on a null key.
	 */
	public static final String getSessionKey() {
		return SessionState.sessionKey;
	}

	public static final void setSessionKey(String sessionKey) {
		SessionState.sessionKey = sessionKey;
	}

	public static final String getDeviceId() {
		return SessionState.deviceId;
	}

	public static final void setDeviceId(String deviceId) {
		SessionState.deviceId = deviceId;
	}

	public static final String getLocale() {
		return SessionState.locale;
	}

	public static final void setLocale(String locale) {
		SessionState.locale = locale;
	}

	public static final String getRegion() {
		return SessionState.region;
	}

	public static final void setRegion(String region) {
		SessionState.region = region;
	}

	public static final String getClientVersion() {
		return SessionState.clientVersion;
	}

	public static final void setClientVersion(String clientVersion) {
		SessionState.clientVersion = clientVersion;
	}

	/**
	 * URL-encoded as ut in the search request body.
	 */
	public static final String getUserType() {
		return SessionState.userType;
	}

	public static final void setUserType(String userType) {
		SessionState.userType = userType;
	}

	/**
	 * Sent as a_token in the search request body.
	 */
	public static final String getToken() {
		return SessionState.token;
	}

	public static final void setToken(String token) {
		SessionState.token = token;
	}

	public static final String getUserId() {
		return SessionState.userId;
	}

	public static final void setUserId(String userId) {
		SessionState.userId = userId;
	}

	public static final long getMaxStorage() {
		return SessionState.maxStorage;
	}

	public static final void setMaxStorage(long value) {
		SessionState.maxStorage = value;
	}

	public static final long getUsedStorage() {
		return SessionState.usedStorage;
	}

	public static final void setUsedStorage(long value) {
		SessionState.usedStorage = value;
	}

	public static final int getTotalFiles() {
		return SessionState.totalFiles;
	}

	public static final void setTotalFiles(int totalFiles) {
		SessionState.totalFiles = totalFiles;
	}
}
