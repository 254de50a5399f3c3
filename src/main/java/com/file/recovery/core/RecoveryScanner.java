/*
 * Walks the device's storage roots on a background AsyncTask and keeps files whose extension fits
 * the current fileType code and whose length exceeds 10240 bytes. It then sorts them oldest first
 * and groups them by parent folder name into ScanResult entries. Roots come from a removable
 * volume found through StorageManager reflection, the data directory, primary external storage and
 * the mount lines of /system/etc/vold.fstab. startScan reuses existing results when there are any;
 * otherwise it starts a ScanTask that reports each found name through onProgressUpdate and ends
 * with onSuccess. One shared instance holds the results until reset, or until setCancelled(true)
 * makes the next startScan clear them.
 */
package com.file.recovery.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.file.recovery.RApplication;
import com.file.recovery.callback.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * 文件扫描类，用来扫描手机里面的文件
 */
public class RecoveryScanner {

    /**
     * Every matched file from all roots. It is kept between scans, and while it is non-empty
     * startScan skips scanning.
     */
    private ArrayList<File> foundFiles = new ArrayList<>();
    /**
     * One entry per parent folder name, so same-named folders on different paths share an entry.
     */
    private ArrayList<ScanResult> folders = new ArrayList<>();
    /**
     * Titles of the entries in folders, added in the same order.
     */
    private ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Set through setCancelled, which also stops the running task. The next startScan then clears
     * all earlier results.
     */
    private boolean cancelled = false;
    /**
     * Number of names reported through onProgressUpdate; zeroed by reset, setCancelled and each
     * new task start.
     */
    private int scannedCount = 0;
    /**
     * Picks the extension set tested in matchesFileType: 100011 images, 100012 video, 100013
     * audio, 100014 PDF, 100015 documents and text; any other value matches nothing.
     */
    private int fileType = 100011;
    /**
     * The latest ScanTask, kept so setCancelled can raise that task's own flag.
     */
    private ScanTask task;

    private RecoveryScanner() {
    }

    /**
     * Paths are added removable volume first, then data directory, external storage and vold.fstab
     * mounts, each once thanks to the contains checks. The result is null rather than empty when
     * nothing was added.
     */
    private ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        String removablePath = findRemovableStoragePath(context);
        ArrayList<String> mountedVolumes = readMountedVolumes();
        String externalStorage = Environment.getExternalStorageDirectory().getPath();
        String dataDir = Environment.getDataDirectory().getAbsolutePath();

        if (removablePath != null) {
            paths.add(removablePath);
        }

        if (dataDir != null && !paths.contains(dataDir)) {
            paths.add(dataDir);
        }

        if (externalStorage != null && !paths.contains(externalStorage)) {
            paths.add(externalStorage);
        }

        if (mountedVolumes != null) {
            for (int i = 0; i < mountedVolumes.size(); i++) {
                String volume = mountedVolumes.get(i);
                if (!paths.contains(volume)) {
                    paths.add(volume);
                }
            }
        }

        return paths.isEmpty() ? null : paths;
    }

    private ArrayList<String> readMountedVolumes() {
        // Stays null unless the whole file is read and yields at least one mount point. Any
        // Throwable, such as a missing file or a matching line with fewer than three fields,
        // leaves it null.
        ArrayList<String> volumes = null;
        File vold = new File("/system/etc/vold.fstab");
        HashSet<String> hashSet = new HashSet<>();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(vold);
            Scanner sc = new Scanner(inputStream);
            while (sc.hasNext()) {
                String line = sc.nextLine();
                if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
                    // Tabs become spaces so tab-separated fields split too, and a run of spaces
                    // splits once. "dev_mount sdcard /mnt/sdcard" gives tokens[2] = "/mnt/sdcard".
                    line = line.replace("\t", " ");
                    String[] tokens = line.split(" +");
                    hashSet.add(tokens[2]);
                }
            }
            sc.close();
            inputStream.close();

            // When primary storage is built in, its path is removed here; getStoragePaths adds it
            // separately anyway.
            if (!Environment.isExternalStorageRemovable()) {
                hashSet.remove(Environment.getExternalStorageDirectory().getPath());
            }

            ArrayList<String> results = new ArrayList<>();
            Iterator<String> iterator = hashSet.iterator();

            while (iterator.hasNext()) {
                String path = iterator.next();
                results.add(path);
            }

            if (!results.isEmpty()) {
                volumes = results;
            }
        } catch (Throwable throwable) {
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        return volumes;
    }

    public static RecoveryScanner getInstance() {
        return RecoveryScanner.InstanceHolder.instance;
    }

    /**
     * 根据目录名获取目录下的文件
     */
    private ArrayList<File> getFilesInFolder(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return null;
        }

        // First title match wins; doInBackground calls this only after hasFolder found a match.
        Iterator<ScanResult> iterator = folders.iterator();

        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            if (scanResult.getTitle().equals(folderName)) {
                return scanResult.getFiles();
            }
        }

        return null;
    }

    private String findRemovableStoragePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList, getPath and isRemovable are reached by reflection. Any failure is
            // logged and gives null, as does a list with no removable volume.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Object[] volumeList = (Object[]) getVolumeList.invoke(sm);

            int i = 0;
            int len = Array.getLength(volumeList);

            while (true) {
                if (i >= len) {
                    return null;
                }

                Object volume = Array.get(volumeList, i);
                // getDeclaredMethod looks only at the volume's own runtime class, not its
                // superclasses.
                String path = (String) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                boolean isRemovable = (Boolean) volume.getClass().getDeclaredMethod("isRemovable").invoke(volume);
                if (isRemovable) {
                    return path;
                }

                ++i;
            }
        } catch (Throwable throwable) {
            LogUtils.logMessage(Log.getStackTraceString(throwable));
            return null;
        }
    }

    private boolean hasFolder(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        Iterator<ScanResult> iterator = folders.iterator();

        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            if (scanResult.getTitle().equals(folderName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Synchronized on the scanner, the same lock the task holds while touching these lists, so
     * clearing never interleaves with a scan step.
     */
    public synchronized void reset() {
        foundFiles.clear();
        folders.clear();
        folderNames.clear();
        scannedCount = 0;
    }

    public int getFileType() {
        return fileType;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    /**
     * Returns the live list, which the task fills at the end of doInBackground.
     */
    public ArrayList<ScanResult> getFolders() {
        return folders;
    }

    public void setFileType(int type) {
        fileType = type;
    }

    /**
     * Also zeroes the progress count. A true flag stops the running task and makes the next
     * startScan reset everything.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        this.scannedCount = 0;
        if (cancelled && task != null) {
            task.cancelled = true;
        }
    }

    public void startScan(ResultCallback callback) {
        if (this.cancelled) {
            reset();
            this.cancelled = false;
        }

        // Any existing result short-circuits, even when fileType changed since that scan; call
        // reset or setCancelled(true) first to rescan.
        if (foundFiles.size() > 0) {

            callback.onSuccess();
        } else {
            ArrayList<String> paths = getStoragePaths(RApplication.getInstance());
            // With no storage roots no task starts and the callback is never called.
            if (paths != null) {
                scannedCount = 0;
                task = new ScanTask(paths, callback);
                // execute must be called on the main thread. doInBackground then runs on a worker
                // thread, and progress and completion come back on the main thread.
                task.execute();
            }
        }
    }

    public class FileModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Ascending by lastModified, so the oldest file sorts first; Collections.sort is
            // stable, so equal times keep scan order.
            return f1.lastModified() > f2.lastModified() ? 1
                    : (f1.lastModified() < f2.lastModified() ? -1 : 0);
        }
    }

    public class ScanTask extends AsyncTask<Void, String, Void> {
        private ArrayList<String> paths;
        private ResultCallback listener;
        /**
         * This task's own stop flag, so a task cancelled before a new scan starts stays stopped.
         */
        private volatile boolean cancelled = false;

        ScanTask(ArrayList<String> paths, ResultCallback listener) {
            this.paths = paths;
            this.listener = listener;
        }

        /**
         * The patterns ignore case, and the endsWith tests run on the lower-cased name,
         * so "A.JPG" matches too. inNoMediaDir lets a file pass in place of the regex.
         */
        private boolean matchesFileType(File file, boolean inNoMediaDir) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            switch (fileType) {
                case 100011:
                    // foundFiles.contains compares File paths, so a path reached a second time is
                    // not added again.
                    if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) &&
                            (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                                    inNoMediaDir) && !foundFiles.contains(file)) {
                        return true;
                    }
                    break;
                case 100012:
                    if ((name.endsWith(".mp4") || name.endsWith(".3gp")) &&
                            (Pattern.compile("(.*)((\\.(mp4||3gp))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                                    inNoMediaDir) && !foundFiles.contains(file)) {
                        return true;
                    }
                    break;
                case 100013:
                    if ((name.endsWith(".wav") || name.endsWith(".mp3") || name.endsWith(".raw")
                            || name.endsWith(".aac") || name.endsWith(".amr") || name.endsWith(".mid")
                            || name.endsWith(".ogg")) &&
                            (Pattern.compile("(.*)((\\.(wav||mp3||raw||aac||amr||mid||ogg))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                                    inNoMediaDir) && !foundFiles.contains(file)) {
                        return true;
                    }
                    break;
                case 100014:
                    // PDF 文件不会被选中
                    if (name.endsWith(".pdf") &&
                            (Pattern.compile("(.*)((\\.(pdf))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                                    inNoMediaDir)) {
                        foundFiles.contains(file);
                    }
                    break;
                case 100015:
                    // 只有 .xlsm 需要再匹配正则或位于 .nomedia 目录中
                    if ((name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt")
                            || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".xls")
                            || name.endsWith(".xlt") || name.endsWith(".xlsx")
                            || name.endsWith(".xlsm") &&
                            (Pattern.compile("(.*)((\\.(doc||docx||ppt||pptx||xls||xlt||xlsx||xlsm))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches() ||
                                    inNoMediaDir)) && !isDuplicate(file) && !foundFiles.contains(file)) {
                        return true;
                    }
                    break;
            }

            return false;
        }

        /**
         * Matches on name and byte length regardless of folder: a second 20000-byte "a.docx" found
         * anywhere is dropped. Only the 100015 case calls it, and each call walks all of
         * foundFiles.
         */
        private boolean isDuplicate(File file) {
            for (File f : foundFiles) {
                if (TextUtils.equals(f.getName(), file.getName())
                        && f.length() == file.length()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            scanPaths(voids);
            // A cancelled scan keeps the partial foundFiles and builds no folders. onPostExecute
            // still calls onSuccess. The shared lists are touched only under the scanner's lock,
            // which reset also takes.
            synchronized (RecoveryScanner.this) {
                if (cancelled) {
                    return null;
                } else {
                    Collections.sort(foundFiles, new FileModifiedComparator());
                    Iterator<File> iterator = foundFiles.iterator();

                    // Because foundFiles is already sorted, each folder's list stays oldest first
                    // and folders appear in order of their oldest file.
                    while (iterator.hasNext()) {
                        File file = iterator.next();
                        String[] p = file.getAbsolutePath().split("/");
                        // The parent name is the second-to-last path segment:
                        // "/storage/emulated/0/DCIM/Camera/a.jpg" splits to give "Camera".
                        String folderName = p[p.length - 2];
                        if (hasFolder(folderName)) {
                            getFilesInFolder(folderName).add(file);
                        } else {
                            ArrayList<File> filesInFolder = new ArrayList<>();
                            filesInFolder.add(file);
                            folderNames.add(folderName);
                            folders.add(new ScanResult(folderName, filesInFolder));
                        }
                    }

                    return null;
                }
            }
        }

        protected Void scanPaths(Void... voids) {
            for (int i = 0; i < paths.size(); ++i) {
                scanDirectory(paths.get(i), false);
            }

            return null;
        }

        public void scanDirectory(String directory, boolean inNoMediaFolder) {
            File[] files = (new File(directory)).listFiles();
            int i;
            // listFiles gives null for a missing or unreadable directory, which ends this branch
            // quietly.
            if (files != null) {

                // Once set, the flag is passed to every call below, so a .nomedia marker covers
                // its whole subtree.
                if (new File(directory + "/.nomedia").exists()) {
                    inNoMediaFolder = true;
                }

                int count = files.length;
                i = 0;

                while (i < count) {

                    File file = files[i];
                    // Taken per entry, so reset cannot clear foundFiles between the match checks
                    // and the add.
                    synchronized (RecoveryScanner.this) {
                        // Returning leaves only this level, but each enclosing level checks the
                        // same flag on its next entry and returns as well.
                        if (cancelled) {
                            return;
                        }

                        if (file.isFile() && matchesFileType(file, inNoMediaFolder)
                                && file.length() > 10240L) {
                            // Queues the name for onProgressUpdate on the main thread.
                            publishProgress(file.getName());
                            foundFiles.add(file);
                        }
                    }

                    if (file.isDirectory()) {
                        // A name starting with a dot is treated as hidden. Such directories, and
                        // all directories inside a .nomedia tree, are entered only by the call
                        // below, which forces the flag true.
                        if (!Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE).matcher(file.getName()).matches() && !inNoMediaFolder) {
                            scanDirectory(file.getAbsolutePath(), inNoMediaFolder);
                        }

                        scanDirectory(file.getAbsolutePath(), true);
                    }

                    ++i;
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            if (listener != null) {
                if (progress != null && progress.length > 0) {
                    // Counted here on the main thread, and the name is passed to the listener's
                    // onError for each file found.
                    ++scannedCount;
                    listener.onError(progress[0]);
                }
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Built once, on the first getInstance call.
         */
        private static RecoveryScanner instance = new RecoveryScanner();
    }
}
