/*
 * Logs every listener event with the caller's string form as tag and the argument's as message;
 * onTick's percentage is not logged.
 */
package unnamed;

public final class LogListener implements AlertListener
{

	public final void onTick(Object caller, Object arg, long percentage)
	{
		AppLogger.instance.logWithTag(String.valueOf(caller), String.valueOf(arg));
	}

	public final void onConfirm(Object caller, Object arg)
	{
		AppLogger.instance.logWithTag(String.valueOf(caller), String.valueOf(arg));
	}

	public final void onStart(Object caller, Object arg)
	{
		AppLogger.instance.logWithTag(String.valueOf(caller), String.valueOf(arg));
	}

}
