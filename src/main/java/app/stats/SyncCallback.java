package app.stats;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync callback
 */
public interface SyncCallback {
    /**
     * When sync started
     */
    void onSyncStarted();

    /**
     * When folder loaded
     *
     * @param folderList folders
     */
    void onFoldersLoaded(ArrayList<Entry> folderList);

    /**
     * When file loaded
     *
     * @param fileList files
     */
    void onFilesLoaded(List<PieEntry> fileList);

    /**
     * When sync file from extra folder
     *
     * @param fileList files
     */
    void onFilesDownloaded(List<BarEntry> fileList, String[] tags);

    /**
     * On Folder Created
     *
     * @param name file name
     */
    void onFolderCreated(String name);

    /**
     * On File Created
     *
     * @param name file name
     */
    void onFileCreated(String name);

    /**
     * On error
     */
    void onError(String message);

    /**
     * When files uploaded
     *
     * @param fileList files
     */
    void onFilesUploaded(List<BarEntry> fileList);

    /**
     * When files deleted
     *
     * @param fileList files
     */
    void onFilesDeleted(List<BarEntry> fileList);
}
