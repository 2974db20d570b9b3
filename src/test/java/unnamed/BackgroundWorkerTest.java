package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class BackgroundWorkerTest {
    static StringBuffer ran = new StringBuffer();

    static QueuedTask task(final String name, final boolean fails) {
        return new QueuedTask() {
            public void execute() {
                ran.append(name);
                if (fails) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    static Vector pending() throws Exception {
        Vector pending = (Vector) AppHarness.field(BackgroundWorker.INSTANCE, "pendingTasks");
        pending.removeAllElements();
        return pending;
    }

    @Test
    public void removeHeadDropsTheTaskItIsHanded() throws Exception {
        Vector pending = pending();
        QueuedTask a = task("a", false);
        QueuedTask b = task("b", false);
        BackgroundWorker.INSTANCE.enqueue(a);
        BackgroundWorker.INSTANCE.enqueue(b);
        BackgroundWorker.INSTANCE.removeHead(b);
        assertEquals(1, pending.size());
        assertEquals(a, pending.firstElement());
        BackgroundWorker.INSTANCE.drainQueue();
        // Already drained: nothing left to drop, and nothing thrown.
        BackgroundWorker.INSTANCE.removeHead(a);
        assertEquals(0, pending.size());
    }

    @Test
    public void drainRunsTasksInOrderAndKeepsOneThatThrows() throws Exception {
        Vector pending = pending();
        ran.setLength(0);
        BackgroundWorker.INSTANCE.enqueue(task("x", false));
        BackgroundWorker.INSTANCE.enqueue(task("y", false));
        BackgroundWorker.INSTANCE.drainQueue();
        assertEquals("xy", ran.toString());
        assertEquals(0, pending.size());
        ran.setLength(0);
        QueuedTask failing = task("f", true);
        BackgroundWorker.INSTANCE.enqueue(failing);
        BackgroundWorker.INSTANCE.drainQueue();
        assertEquals("f", ran.toString());
        assertEquals(failing, pending.firstElement());
    }
}
