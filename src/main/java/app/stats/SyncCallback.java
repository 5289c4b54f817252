package app.stats;

import d.g.b.a.e.c_2;
import d.g.b.a.e.j;
import d.g.b.a.e.q;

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
    void onFoldersLoaded(ArrayList<j> folderList);

    /**
     * When file loaded
     *
     * @param fileList files
     */
    void onFilesLoaded(List<q> fileList);

    /**
     * When sync file from extra folder
     *
     * @param fileList files
     */
    void onFilesDownloaded(List<c_2> fileList, String[] tags);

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
    void onFilesUploaded(List<c_2> fileList);

    /**
     * When files deleted
     *
     * @param fileList files
     */
    void onFilesDeleted(List<c_2> fileList);
}
