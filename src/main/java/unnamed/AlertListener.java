package unnamed;

public interface AlertListener {

    void onCancel(Object sender, Object data);

    void onConfirm(Object sender, Object data);

    void onTick(Object sender, Object data, long count);
}
