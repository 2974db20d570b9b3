/*
 * Checks the queue of the shared BackgroundWorker.INSTANCE and how WorkerPool hands out tasks. The
 * singleton outlives each test, so each queue test starts by emptying pendingTasks through
 * pending(). ran records task names in the order cancel is called on them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BackgroundWorkerTest {
    static StringBuffer ran = new StringBuffer();

    static QueuedTask task(final String name, final boolean fails) {
        return new QueuedTask() {
            public void cancel() {
                // The name is appended before the optional throw, so a failing task still shows up
                // in the recorded order.
                ran.append(name);
                if (fails) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    static Vector pending() throws Exception {
        // pendingTasks is private, so it is read by reflection; the same Vector is returned, so
        // tests see the worker's queue change live.
        Vector pending = (Vector) AppHarness.field(BackgroundWorker.INSTANCE, "pendingTasks");
        pending.removeAllElements();
        return pending;
    }

    @Test
    public void dequeueDropsTheTaskItIsHanded() throws Exception {
        Vector pending = pending();
        QueuedTask a = task("a", false);
        QueuedTask b = task("b", false);
        BackgroundWorker.INSTANCE.enqueue(a);
        BackgroundWorker.INSTANCE.enqueue(b);
        BackgroundWorker.INSTANCE.dequeue(b);
        assertEquals(1, pending.size());
        assertEquals(a, pending.firstElement());
        BackgroundWorker.INSTANCE.drainQueue();
        // Already drained: nothing left to drop, and nothing thrown.
        BackgroundWorker.INSTANCE.dequeue(a);
        assertEquals(0, pending.size());
    }

    @Test
    public void drainCancelsTasksInOrderAndDropsOneThatThrows() throws Exception {
        Vector pending = pending();
        ran.setLength(0);
        BackgroundWorker.INSTANCE.enqueue(task("x", false));
        BackgroundWorker.INSTANCE.enqueue(task("y", false));
        BackgroundWorker.INSTANCE.drainQueue();
        assertEquals("xy", ran.toString());
        assertEquals(0, pending.size());
        ran.setLength(0);
        BackgroundWorker.INSTANCE.enqueue(task("f", true));
        BackgroundWorker.INSTANCE.enqueue(task("z", false));
        BackgroundWorker.INSTANCE.drainQueue();
        // "fz" shows that f's exception did not stop z from being cancelled, and the empty queue
        // shows f was dropped as well.
        assertEquals("fz", ran.toString());
        assertEquals(0, pending.size());
    }

    @Test
    public void poolHandsEachTaskToOneRunner() throws Exception {
        final Vector taken = new Vector();
        // Runners that wake together both reach the head before either removes it.
        WorkerPool pool = new WorkerPool(2, 5) {
            public Object firstElement() {
                Object head = super.firstElement();
                try {
                    // The 200 ms pause between reading the head and returning it widens the window
                    // in which two runners could take the same task.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                return head;
            }
        };
        pool.submit(() -> taken.addElement("a"));
        pool.submit(() -> taken.addElement("b"));
        AppHarness.await(() -> taken.size() == 2);
        // Waiting 300 ms, longer than the 200 ms pause, gives a runner that read the same head
        // time to run it a second time, which the size check of 2 would catch.
        Thread.sleep(300);
        assertTrue(taken.contains("a") && taken.contains("b"));
        assertEquals(2, taken.size());
    }
}
