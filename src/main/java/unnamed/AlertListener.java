package unnamed;

public interface AlertListener {

    void onCancel(Object p0, Object p1);

    void onConfirm(Object p0, Object p1);

    void onTick(Object p0, Object p1, long p2);
}
