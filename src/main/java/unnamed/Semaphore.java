package unnamed;

/**
 * Counting semaphore: acquire blocks until a permit is there, release adds one and wakes a waiter.
 */
public final class Semaphore {
    private int permits;

    public Semaphore(int permits) {
        this.permits = permits;
    }

    public final synchronized void acquire() {
        while (permits <= 0) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        permits--;
    }

    public final synchronized void release() {
        permits++;
        notify();
    }
}
