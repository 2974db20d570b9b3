/*
 * Worker queue whose take blocks while paused. setPaused(false) wakes every waiting worker, which
 * then continues to the inherited take.
 */
package unnamed;

public final class PausableTaskQueue extends WorkerPool {
	private boolean paused = false;

	public PausableTaskQueue(int size) {
		super(size, 1);
	}
	
	public final synchronized void setPaused(boolean value) {
		this.paused = value;
		if (!value) {
			notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.WorkerPool#take()
	 */
	public final Runnable take() {
		try {
			synchronized(this) {
				while (paused) {
					wait();
				}
			}
		} catch (InterruptedException e) {
		}
		return super.take();
	}

	public final void clearQueue() {
		this.removeAllElements();
	}
}
