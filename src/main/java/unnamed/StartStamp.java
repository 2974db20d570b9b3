/*
 * Records a task name together with the wall-clock time in milliseconds at construction.
 */
package unnamed;

public final class StartStamp {
    public long startTime = System.currentTimeMillis();
    public String name;

    public StartStamp(String task) {
        name = task;
    }

}
