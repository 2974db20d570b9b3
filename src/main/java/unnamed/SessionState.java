/*
 * Process-wide session values kept in static fields with plain getters and setters, so any class
 * reads them without holding an instance. Strings stay null and numbers zero until a setter runs.
 * AdCache takes the server URL and user agent from here, and SearchResultParser sends the token,
 * user id and user token. CloudSearch.shutdown writes the used and maximum storage and the file
 * count into settings.
 */
package unnamed;

public final class SessionState {
	private static String token;
	private static String userId;
	private static String appId;
	/**
	 * AdCache appends "/adserv" to this value to form the ad request URL.
	 */
	private static String serverUrl;
	private static String userAgent;
	private static String deviceId;
	private static String appKey;
	private static String username;
	private static String password;
	private static String userToken;
	
	/**
	 * Each of these three values is turned into a string with String.valueOf and saved as
	 * "user.maxstorage", "user.usedstorage" and "user.totalfiles" when the app shuts down.
	 */
	private static long maxStorage;
	private static long usedStorage;
	private static int totalFiles;
	private static int avatarId;

	public static final void setAvatarId(int avatarId) {
		SessionState.avatarId = avatarId;
	}
	
	public static final int getAvatarId() {
		return SessionState.avatarId;
	}

	public static final String getAppId() {
		return SessionState.appId;
	}

	public static final void setAppId(String appId) {
		SessionState.appId = appId;
	}

	public static final String getServerUrl() {
		return SessionState.serverUrl;
	}

	public static final void setServerUrl(String serverUrl) {
		SessionState.serverUrl = serverUrl;
	}

	public static final String getUserAgent() {
		return SessionState.userAgent;
	}

	public static final void setUserAgent(String userAgent) {
		SessionState.userAgent = userAgent;
	}

	public static final String getDeviceId() {
		return SessionState.deviceId;
	}

	public static final void setDeviceId(String deviceId) {
		SessionState.deviceId = deviceId;
	}

	public static final String getAppKey() {
		return SessionState.appKey;
	}

	public static final void setAppKey(String appKey) {
		SessionState.appKey = appKey;
	}

	public static final String getUsername() {
		return SessionState.username;
	}

	public static final void setUsername(String username) {
		SessionState.username = username;
	}

	public static final String getPassword() {
		return SessionState.password;
	}

	public static final void setPassword(String password) {
		SessionState.password = password;
	}

	public static final String getUserToken() {
		return SessionState.userToken;
	}

	public static final void setUserToken(String userToken) {
		SessionState.userToken = userToken;
	}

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
