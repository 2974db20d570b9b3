/*
 * Worker that starts its own thread in the constructor, then loops taking tasks from the shared
 * WorkerPool and running them; any Throwable is printed so the loop survives.
 */
package unnamed;

public final class TaskRunner implements Runnable {
	private Runnable currentTask;
	private WorkerPool queue;
	
	public Thread thread;
	
	public TaskRunner(WorkerPool queue, int priority) {
		this.queue = queue;
		this.thread = new Thread(this);
		this.thread.setPriority(priority);
		this.thread.start();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The loop runs while thread is non-null, so clearing the field stops it after the current
		// take and task return.
		while (this.thread != null) {
			try {
				currentTask = queue.take();
				/*
				 * Run background job
				 */
				if (currentTask != null)
					currentTask.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
