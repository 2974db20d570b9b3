package unnamed;

/**
 * Unit of work for BackgroundWorker.drainQueue, removed from the queue only after execute returns.
 */
public interface QueuedTask
{
	public void execute();
}
