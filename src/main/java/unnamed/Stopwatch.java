/*
 * Measures milliseconds since construction. Each logElapsed logs "elapsed: N" under the tag and
 * returns N, without resetting the start.
 */
package unnamed;

public final class Stopwatch
{

	private long startTime;
	
	private String tag;
	
	public Stopwatch(String tag)
	{
		this.startTime = System.currentTimeMillis();
		this.tag = tag;
	}
	
	public final long logElapsed()
	{
		long elapsed = System.currentTimeMillis() - this.startTime;
		AppLogger.instance.logWithTag(tag, new StringBuffer().append("elapsed: ").append(elapsed).toString());
		return elapsed;
	}
	
}
