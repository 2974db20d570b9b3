/*
 * A task queue held in the vector itself, with a semaphore counting submitted tasks. The
 * constructor creates workerCount TaskRunners that take this pool. submit() appends a task and
 * releases one permit. take() blocks for a permit, then removes the first task under the pool's
 * lock, and returns null if the queue is empty.
 */
package unnamed;

import java.util.Vector;

public class WorkerPool extends Vector {
    public static final WorkerPool instance = new WorkerPool(3, 5);

    private Semaphore semaphore = new Semaphore(0);
    public Vector workers = new Vector();

    public WorkerPool(int workerCount, int runnerPriority) {
        for (int i = 0; i < workerCount; i++) {
            workers.addElement(new TaskRunner(this, runnerPriority));
        }
    }

    public final void submit(Runnable r) {
        addElement(r);
        semaphore.release();
    }

    public Runnable take() {
        semaphore.acquire();

        synchronized (this) {
            if (!isEmpty()) {
                Object r = firstElement();
                removeElement(r);
                return (Runnable) r;
            }
        }

        return null;
    }
}
