package unnamed;

/**
 * Unit of work for BackgroundWorker.drainQueue, removed from the queue once cancel returns or throws.
 */
public interface QueuedTask
{
	public void cancel();
}
