/*
 * Runs every registered task over and over on one background thread, started when the singleton is
 * created, pausing 20 ms between passes.
 */
package unnamed;

import java.util.Vector;

public final class RepeatingTaskRunner implements Runnable {
	public static final RepeatingTaskRunner instance = new RepeatingTaskRunner();

	private int index;

	private int count;

	private Vector tasks = new Vector();

	private Thread thread;

	public final void addTask(Runnable task) {
		// Duplicates are ignored, so each task runs at most once per pass.
		if (!tasks.contains(task)) {
			tasks.addElement(task);
		}
	}

	public final void removeTask(Runnable task) {
		tasks.removeElement(task);
	}

	private RepeatingTaskRunner() {
		thread = new Thread(this);
		thread.start();
	}

	public final void run() {
		while (thread != null) {
			try {
				// Count is fixed per pass; a throwing task is skipped and the pass goes on.
				for(count = tasks.size(), index = 0; index < count; index++){
					try{((Runnable)tasks.elementAt(index)).run();}catch(Throwable e){}
				}
			} catch(Throwable e){
				// After any failure the pass restarts following the same 20 ms pause.
				try{Thread.sleep(20);}catch(Exception ee){}
				continue;
			}
			try{Thread.sleep(20);}catch(Exception ee){}
		}
	}
}
