/*
 * A Runnable that runs one GrabFileRequest for a RemoteFile. While it runs, it shows HomeScreen
 * with the file name, then returns to the calling screen. The reply's status message reaches the
 * caller as an info or error dialog, and a thrown exception is logged and shown there. Through
 * onTick it also writes download progress into HomeScreen.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

public final class LoadTask implements Runnable, AlertListener {
    private static int bufferSize = 1024;
    public ThemedCanvas screen;
    public RemoteFile transfer;
    private StringBuffer progressBuffer = new StringBuffer();
    private int lastUpdate = 0;

    public LoadTask(ThemedCanvas screen, RemoteFile transfer) {
        this.screen = screen;
        this.transfer = transfer;
    }

    public final void run() {
        // Reset on each run so that progress checks start from zero.
        this.lastUpdate = 0;
        HomeScreen.instance.showInfo(transfer.fileName);
        CloudSearch.instance.display.setCurrent(HomeScreen.instance);
        try {
            HttpRequest request = new GrabFileRequest(this, this.transfer);
            request.execute();
            if (request.response.isOk()) {
                this.screen.showInfo(request.response.statusMessage);
            } else {
                this.screen.showErrorText(request.response.statusMessage);
            }
        } catch (Throwable e) {
            AppLogger.instance.logError(getClass().getName(), e);
            this.screen.showError(e);
        } finally {
            // The finally block refreshes the ad cache and returns to the caller on success and on
            // error alike. The dialog queued on the caller just above becomes visible there.
            BackgroundWorker.updateAdCache();
            HomeScreen.instance.switchTo(this.screen, true);
        }
    }

    public final void onTick(Object task, Object item, long position) {
        // Ticks for other items are ignored, as are positions not more than 1024 bytes past
        // lastUpdate. For example, with lastUpdate 0, position 1024 is skipped and 1025 is shown.
        if (item == transfer && position - lastUpdate > bufferSize) {
            // The same buffer is emptied and refilled on each accepted tick, giving text such as
            // "name done/total".
            progressBuffer.setLength(0);
            progressBuffer.append(transfer.fileName).append(" ").append(RemoteFile.formatSize(position))
                .append("/").append(RemoteFile.formatSize(transfer.size));
            HomeScreen.instance.showInfo(progressBuffer.toString());
        }
    }

    public final void onStart(Object alert, Object dialog) {
    }

    public final void onConfirm(Object alert, Object dialog) {
    }
}
