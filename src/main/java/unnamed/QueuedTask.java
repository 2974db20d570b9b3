package unnamed;

/**
 * Cancelled by BackgroundWorker.drainQueue, and removed from the queue once cancel returns or throws.
 */
public interface QueuedTask
{
	public void cancel();
}
