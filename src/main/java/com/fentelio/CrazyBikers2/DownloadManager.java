/*
 * Fetches the game files that are missing from the folder Android/data/<package> on external
 * storage. onCreate queues one DownloadManagerCompat request per missing file, keeps their ids,
 * and posts followDownloads. followDownloads runs on the main thread's Handler about once a
 * second; it sums the byte counts of those downloads into a percentage and checks their statuses.
 * When nothing is missing, or every queued download has succeeded, finishDownload has GameData
 * record the path and closes the screen. A failed download shows the failed state and stops the
 * polling, and onDestroy drops any poll still pending.
 */
package com.fentelio.CrazyBikers2;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.impl.DownloadManagerCompat;

import java.io.File;
import java.util.Arrays;

/**
 * The download screen: fetches the game files that are missing from the game data folder, shows
 * the progress, then records the game data path and returns to the game.
 */
public class DownloadManager extends Activity {

    /** The game's file server, which is not part of this project: here, this machine. */
    static final String GAME_FILES_URL = "http://localhost:8080/CrazyBikers2/";

    /**
     * Created in onCreate's thread, so every poll it posts runs on the main thread and may touch
     * the views.
     */
    private final Handler handler = new Handler();
    /**
     * Holds only the ids queued by this screen, so its length is the number of successes that
     * means done.
     */
    private long[] downloadIds;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView progressAsPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        statusText = findViewById(R.id.statusText);
        progressBar = findViewById(R.id.progressBar);
        progressAsPercentage = findViewById(R.id.progressAsPercentage);

        // mkdirs must run before any request names a file in this folder as its destination; its
        // result is not checked, and it returns false when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + getPackageName());
        folder.mkdirs();
        DownloadManagerCompat downloads = DownloadManagerCompat.getInstance(this);
        // Sized for the case where every file is missing; count says how many slots were filled.
        long[] ids = new long[GameData.gameFiles.length];
        int count = 0;
        for (String fileName : GameData.gameFiles) {
            File file = new File(folder, fileName);
            // Only presence is checked, so a file of any length that already exists is never
            // fetched again.
            if (!file.exists()) {
                ids[count++] = downloads.enqueue(new android.app.DownloadManager.Request(
                        Uri.parse(GAME_FILES_URL + fileName)).setDestinationUri(Uri.fromFile(file)));
            }
        }
        // With nothing to fetch, the path is recorded at once and no poll is ever posted.
        if (count == 0) {
            finishDownload();
            return;
        }
        // Trims the unused slots, for example 4 queued of 5 names gives 4 ids, so the query
        // filters on real ids only and the success count can match the length.
        downloadIds = Arrays.copyOf(ids, count);
        statusText.setText(R.string.state_downloading);
        handler.postDelayed(followDownloads, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a poll that is still waiting from running after the screen is gone.
        handler.removeCallbacks(followDownloads);
    }

    private void finishDownload() {
        // The tests show this stores the folder path, with a trailing slash, under gameDataPath in
        // the Settings preferences; it is called only when nothing is missing or every download
        // succeeded.
        GameData.getInstance().SetGameDataPath();
        finish();
    }

    /**
     * Runs about once a second until every download has succeeded or one has failed.
     */
    private final Runnable followDownloads = new Runnable() {
        public void run() {
            // Returns one row for each queued download that the service still knows.
            Cursor cursor = DownloadManagerCompat.getInstance(DownloadManager.this).query(
                    new android.app.DownloadManager.Query().setFilterById(downloadIds));
            long bytesDone = 0;
            long bytesTotal = 0;
            int succeeded = 0;
            boolean failed = false;
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                long total = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A download whose size is not yet known adds nothing to either sum, so the
                // percentage covers only sized downloads: 50 of 100 bytes on one, and nothing
                // known on the rest, shows 50%.
                if (total > 0) {
                    bytesTotal += total;
                    bytesDone += cursor.getLong(cursor.getColumnIndex(
                            android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                }
                if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                    succeeded++;
                } else if (status == android.app.DownloadManager.STATUS_FAILED) {
                    failed = true;
                }
            }
            // Closed before the views are updated, because a new cursor is queried on every poll.
            cursor.close();

            // Skips the update while no size is known, which also avoids dividing by zero.
            if (bytesTotal > 0) {
                // Multiplies before dividing, in long so large byte counts do not overflow: 150 of
                // 300 bytes gives 15000 / 300 = 50.
                int percent = (int) (bytesDone * 100 / bytesTotal);
                progressBar.setProgress(percent);
                progressAsPercentage.setText(percent + "%");
            }
            // A failure is checked first, so it wins over any successes; polling then stops, the
            // screen stays open and no path is stored.
            if (failed) {
                statusText.setText(R.string.state_failed);
            } else if (succeeded == downloadIds.length) {
                statusText.setText(R.string.state_completed);
                finishDownload();
            } else {
                // Some downloads are still pending, so this poll is posted again for one second
                // later.
                handler.postDelayed(this, 1000);
            }
        }
    };
}
