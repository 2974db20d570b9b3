package unnamed;

import com.galreza.midlet.CloudSearch;

import java.util.Vector;

/**
 * Main screen: a keyword field over the rows of the current search or file list. The requests run
 * on the worker pool while HomeScreen shows progress, and report back here. FIRE on a row
 * previews it; the menu pages, grabs, sets the avatar and opens settings.
 */
public final class SearchScreen extends ThemedCanvas implements AlertListener, ItemActionListener {
    public static final SearchScreen INSTANCE = new SearchScreen();

    private int pageSize = 5;
    private TextEditor keywordField;
    private ListPanel resultList;
    private PreviewCanvas preview = new PreviewCanvas();
    /**
     * Thumbnails load one at a time; a new list drops the loads still queued for the old one.
     */
    private PausableTaskQueue thumbnailQueue = new PausableTaskQueue(1);
    /**
     * The request whose rows are shown: a SearchResultParser or a FileListRequest.
     */
    private HttpRequest request;

    private MenuItem searchButton;
    private MenuItem myFilesButton;
    private MenuItem nextButton;
    private MenuItem previousButton;
    private MenuItem grabButton;
    private MenuItem avatarButton;
    private MenuItem settingsButton;
    private MenuItem exitButton;

    public SearchScreen() {
        super(Localizer.INSTANCE.getTextRaw("T.search"));
        keywordField = new TextEditor(this, Localizer.INSTANCE.getTextRaw("t.keyword"), this);
        items.addElement(keywordField);
        resultList = new ListPanel(this, getAvailableHeight() - footerHeight - headerHeight
            - keywordField.height, backgroundColor);
        items.addElement(resultList);
        focused = keywordField;

        exitButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.exit"));
        settingsButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.settings"));
        avatarButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.setavatar"));
        grabButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.grab"));
        previousButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.previous"));
        nextButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.nextpage"));
        myFilesButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.myfiles"));
        searchButton = new MenuItem(this, Localizer.INSTANCE.getTextRaw("t.search"));
        // The last command is painted topmost and focused first.
        commands.addElement(exitButton);
        commands.addElement(settingsButton);
        commands.addElement(avatarButton);
        commands.addElement(grabButton);
        commands.addElement(previousButton);
        commands.addElement(nextButton);
        commands.addElement(myFilesButton);
        commands.addElement(searchButton);
    }

    /**
     * OK on the keyword field starts a search.
     */
    public final void onItemAction(TextEditor item, int action) {
        search();
    }

    public final void search() {
        SearchResultParser parser = new SearchResultParser(this, keywordField.text, 0, pageSize);
        parser.type = CloudSearch.instance.settings.getInt("search.type", RemoteFile.MASK_DEFAULT);
        parser.includeOthers = CloudSearch.instance.settings.getBoolean("search.others", false);
        submit(parser);
    }

    private void submit(HttpRequest r) {
        request = r;
        switchTo(HomeScreen.instance, true);
        WorkerPool.instance.submit((Runnable) r);
    }

    public final void onItemAction(FormItem formItem, Object action) {
        FormItem row = resultList.getSelected();
        if (formItem == searchButton) {
            search();
        } else if (formItem == myFilesButton) {
            submit(new FileListRequest(this, 0, pageSize));
        } else if (formItem == nextButton || formItem == previousButton) {
            page(formItem == nextButton);
        } else if (formItem == exitButton) {
            CloudSearch.instance.shutdown();
        } else if (formItem == settingsButton) {
            switchTo(SettingsScreen.INSTANCE, true);
        } else if (formItem instanceof MenuItem) {
            // Grab and set avatar act on the selected row.
            if (row == null) {
                toggleMenu();
            } else if (formItem == grabButton) {
                WorkerPool.instance.submit(new LoadTask(this, ((ThumbnailItem) row).item));
            } else {
                switchTo(HomeScreen.instance, true);
                WorkerPool.instance.submit(new SetAvatarRequest(this, ((ThumbnailItem) row).item));
            }
        } else if (formItem instanceof ThumbnailItem) {
            preview.showFile(this, ((ThumbnailItem) formItem).item);
        }
    }

    /**
     * Asks the current request for its next or previous page, when it has one.
     */
    private void page(boolean next) {
        if (request instanceof SearchResultParser) {
            SearchResultParser parser = (SearchResultParser) request;
            if (next ? !parser.hasMorePages() : !parser.hasPreviousPage()) {
                toggleMenu();
                return;
            }
            if (next) {
                parser.nextPage();
            } else {
                parser.previousPage();
            }
        } else if (request instanceof FileListRequest) {
            FileListRequest list = (FileListRequest) request;
            if (next ? !list.hasNextPage() : !list.hasPreviousPage()) {
                toggleMenu();
                return;
            }
            if (next) {
                list.nextPage();
            } else {
                list.previousPage();
            }
        } else {
            toggleMenu();
            return;
        }
        submit(request);
    }

    public final void onTick(Object sender, Object file, long count) {
        HomeScreen.instance.showInfo(Localizer.INSTANCE.getTextRaw("t.processing") + " " + count);
    }

    /**
     * Fills the list from the request's response, or shows its status message as an error. A
     * request that is no longer the current one is ignored.
     */
    public final void onConfirm(Object sender, Object data) {
        if (sender != request) {
            return;
        }
        ApiResponse response = request.response;
        if (response == null || !response.isOk()) {
            showErrorText(TextUtils.defaultIfBlank(response == null ? null : response.statusMessage,
                Localizer.INSTANCE.getTextRaw("err.0")));
        } else {
            thumbnailQueue.clearQueue();
            resultList.removeAll();
            Vector files = response.items;
            for (int i = 0; i < files.size(); i++) {
                RemoteFile file = (RemoteFile) files.elementAt(i);
                ThumbnailItem row = new ThumbnailItem(this, file);
                resultList.addItem(row);
                if (file.type == 2) {
                    thumbnailQueue.submit(new ImageLoader(row, file.buildUrl() + "?w="
                        + ImageAssets.fileIcon.getWidth() + "&h=" + ImageAssets.fileIcon.getHeight(),
                        RemoteFile.bufferSize));
                }
            }
            int pageNumber = request instanceof SearchResultParser
                ? ((SearchResultParser) request).pageNumber : ((FileListRequest) request).pageNumber;
            setFooterText((response.totalPages == 0 ? 0 : pageNumber + 1) + "/" + response.totalPages);
        }
        HomeScreen.instance.switchTo(this, true);
    }

    public final void onStart(Object sender, Object data) {
    }
}
