/*
 * Downloads one URL into a file under external storage inside an AsyncTask, and reports start,
 * byte progress and the outcome to a Listener on the UI thread. The background step opens the
 * connection and reuses an existing file whose size equals the reported content length. Otherwise
 * it streams the body through a counting output stream whose callbacks drive progress. It returns
 * the file path with a success flag, and onPostExecute deletes the file on failure before
 * notifying the listener.
 */
package ru.tt.taxionline.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.acra.ACRA;
import org.apache.commons.io.IOUtils;

public class DownloadUtil {
    /**
     * Returns at once. The AsyncTask is created and executed here, so this must be called on the
     * main thread. A null listener gives a download with no callbacks.
     */
    public void download(final String sourceUrl, final String localCachePath, final Listener listener) {
        AsyncTask<Void, Integer, Pair<String, Boolean>> task = new AsyncTask<Void, Integer, Pair<String, Boolean>>() {
            private int totalBytes = 0;
            private int totalDownloadedBytes = 0;

            private OutputStreamWithBytesWroteCounter.Listener downloadListener = new OutputStreamWithBytesWroteCounter.Listener() {
                @Override
                public void onDataWrote(int bytesWrote) {
                    // Runs on the background thread during the copy; publishProgress hands the
                    // running total to onProgressUpdate on the UI thread.
                    totalDownloadedBytes += bytesWrote;
                    publishProgress(totalDownloadedBytes);
                }
            };

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (listener != null)
                    listener.onLoadingProgress(values[0], totalBytes);
            }

            @Override
            protected void onPreExecute() {
                if (listener != null)
                    listener.onLoadingBegin();
            }

            @Override
            protected Pair<String, Boolean> doInBackground(Void... params) {
                String fileName = null;
                InputStream in = null;
                FileOutputStream fos = null;
                OutputStreamWithBytesWroteCounter os = null;
                try {
                    URL sUrl = new URL(sourceUrl);
                    URLConnection conn = sUrl.openConnection();

                    in = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length, so such a
                    // download never matches the size check below, and progress reports -1 as the
                    // total.
                    totalBytes = conn.getContentLength();

                    File file = getUpdatePackageFile(localCachePath, extractFileName(sUrl));

                    // A cached file of exactly totalBytes counts as complete and is returned
                    // without reading the stream. A file of any other size is deleted and fetched
                    // again, and a failed delete is reported as an error for that path.
                    if (file.exists()) {
                        if (file.length() == totalBytes)
                            return new Pair<String, Boolean>(file.getAbsolutePath(), true);
                        else {
                            // Удаляем файл и будем закачивать заново
                            if (!file.delete())
                                return new Pair<String, Boolean>(file.getAbsolutePath(), false);
                        }
                    }

                    // Set only once the target is known. An exception before this point returns a
                    // null path, and onPostExecute then deletes nothing.
                    fileName = file.getAbsolutePath();

                    fos = new FileOutputStream(file);
                    os = new OutputStreamWithBytesWroteCounter(fos);
                    os.setListener(downloadListener);

                    IOUtils.copy(in, os);
                } catch (Exception e) {
                    e.printStackTrace();
                    (ACRA.getErrorReporter()).handleSilentException(new Exception("download failed", e));
                    // The path comes back with false, so onPostExecute deletes the partly written
                    // file.
                    return new Pair<String, Boolean>(fileName, false);
                } finally {
                    // closeQuietly skips nulls and swallows close errors, so each early return or
                    // failure still releases whatever was opened.
                    IOUtils.closeQuietly(os);
                    IOUtils.closeQuietly(fos);
                    IOUtils.closeQuietly(in);
                }
                return new Pair<String, Boolean>(fileName, true);
            }

            @Override
            protected void onPostExecute(Pair<String, Boolean> result) {
                if (!result.second) {
                    if (!TextUtils.isEmpty(result.first)) {
                        File file = new File(result.first);
                        if (file.exists())
                            file.delete();
                    }
                    if (listener != null)
                        listener.onLoadingError();
                } else {
                    if (listener != null)
                        listener.onLoadingCompleted(result.first);
                }
            }
        };

        task.execute();
    }

    /**
     * Takes the last path segment, including any query. For example "/pkg/app.apk?v=2" splits into
     * "", "pkg", "app.apk?v=2" and yields "app.apk?v=2". A path of just "/" splits into an empty
     * array and stays "/".
     */
    private String extractFileName(URL fileUrl) {
        String fileName = fileUrl.getFile();
        String[] split = fileName.split("/");
        if (split.length > 0) {
            fileName = split[split.length - 1];
        }
        return fileName;
    }

    /**
     * Resolves localCachePath against the external storage root and creates missing directories
     * before the file is opened for writing.
     */
    private File getUpdatePackageFile(String localCachePath, String fileName) {
        File cacheDir = Environment.getExternalStorageDirectory();
        File filesCacheDir = new File(cacheDir, localCachePath);
        if (!filesCacheDir.exists())
            filesCacheDir.mkdirs();

        return new File(filesCacheDir, fileName);
    }

    public interface Listener {
        void onLoadingCompleted(String fileName);
        void onLoadingError();
        void onLoadingBegin();
        void onLoadingProgress(int current, int totalBytes);
    }
}
