/*
 * Works once per execute: the constructor snapshots the paths, and doInBackground walks them in
 * order on the task's worker thread, handing each existing path to UFile.deleteFile. A failure on
 * one path does not stop the others, and the result is always null, so a caller cannot tell which
 * paths remain.
 */
package kr.co.dalvatix.webnovel.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.util.UFile;

/**
 * Deletes the given files or folders (recursively) on a background thread. Paths that are null,
 * missing or fail to delete are skipped; nothing is reported back.
 */
public class FileDeleteTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = FileDeleteTask.class.getSimpleName();
    private final List<String> mPaths;

    public FileDeleteTask(List<String> paths) {
        // Copied so the caller may change its list after execute().
        mPaths = (paths == null) ? new ArrayList<String>() : new ArrayList<String>(paths);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String path : mPaths) {
            // Empty strings are skipped just like null, so a blank entry never becomes a File for
            // the working directory.
            if (TextUtils.isEmpty(path)) continue;
            try {
                if (new File(path).exists()) {
                    UFile.deleteFile(path);
                }
            } catch (Exception e) {
                // UFile.deleteFile throws when a folder cannot be listed; go on with the next path.
            }
        }
        return null;
    }
}
