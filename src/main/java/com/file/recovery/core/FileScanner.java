/*
 * Finds files of one chosen type across the device's storage, sorts them oldest-modified first and
 * groups them by the name of their parent folder. startScan builds a root list from the removable
 * volume, the data directory, primary external storage and vold.fstab mount points, then runs a
 * ScanTask that walks the roots on a background thread. The task thread and reset both synchronize
 * on this singleton while they touch the shared lists. While files are already collected, a later
 * startScan only calls onSuccess again. setCancelled stops a running walk and makes the next
 * startScan clear everything first, and setFileType picks the extension set that isCandidate
 * checks.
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
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class FileScanner {
    /**
     * Files collected by the walk, added only under this object's lock. While it is non-empty,
     * startScan reports success without scanning again.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * One entry per parent-folder name, built after the walk ends. getGroups hands out this live
     * list.
     */
    private ArrayList<ScanResult> groups = new ArrayList<>();
    /**
     * Filled alongside groups, but hasGroup and findGroup search groups, not this list.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Scanner-level cancel request, separate from the task's own volatile flag. startScan reads it
     * to decide whether to reset first.
     */
    private boolean cancelled = false;
    /**
     * Incremented on the main thread for each published file; reset, setCancelled and startScan
     * set it back to zero.
     */
    private int scannedCount = 0;
    /**
     * Type code read by isCandidate; 100011 selects the .jpg/.jpeg/.png set, so images are scanned
     * unless setFileType is called first.
     */
    private int fileType = 100011;
    /**
     * The last task started, kept so setCancelled can set its flag.
     */
    private ScanTask task;

    /**
     * Builds the roots in priority order without duplicates: the removable volume first, then the
     * data directory, primary external storage, then vold mount points not already present.
     * Returns null rather than an empty list, and startScan then starts no task.
     */
    private ArrayList<String> getScanRoots(Context context) {
        ArrayList<String> roots = new ArrayList<>();
        String removable = getRemovableStoragePath(context);
        ArrayList<String> mounts = readMountPoints();

        String internal = Environment.getExternalStorageDirectory().getPath();
        String data = Environment.getDataDirectory().getAbsolutePath();
        if (removable != null) {
            roots.add(removable);
        }
        if (data != null && !roots.contains(data)) {
            roots.add(data);
        }

        if (internal != null && !roots.contains(internal)) {
            roots.add(internal);
        }
        if (mounts != null) {
            for (int i = 0; i < mounts.size(); i++) {
                String s = mounts.get(i);
                if (!roots.contains(s)) {
                    roots.add(s);
                }
            }
        }
        if (roots.isEmpty()) {
            return null;
        }
        return roots;
    }

    // Mount points listed in vold.fstab, or null when none can be read
    private ArrayList<String> readMountPoints() {
        ArrayList<String> mountPoints = null;
        HashSet<String> found = new HashSet<>();
        File file = new File("/system/etc/vold.fstab");
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            Scanner scanner = new Scanner(input);
            while (scanner.hasNext()) {
                String currentLine = scanner.nextLine();
                // The third field of a dev_mount or fuse_mount line, between runs of spaces, is
                // taken as the mount point. Tabs are turned into spaces first so they split too.
                if (currentLine.startsWith("dev_mount") || currentLine.startsWith("fuse_mount")) {
                    found.add(currentLine.replace("\t", " ").split(" +")[2]);
                }
            }
            scanner.close();
            input.close();
            // On a device whose primary storage is not removable, its path is dropped here.
            if (!Environment.isExternalStorageRemovable()) {
                found.remove(Environment.getExternalStorageDirectory().getPath());
            }
            // HashSet iteration has no defined order, so the mount points come back in arbitrary
            // order.
            mountPoints = new ArrayList<>();
            Iterator<String> iterator = found.iterator();
            while (iterator.hasNext()) {
                mountPoints.add(iterator.next());
            }
            if (mountPoints.isEmpty()) {
                return null;
            }
            return mountPoints;
        } catch (Throwable th) {
            return mountPoints;
        } finally {
            // Also closes the stream on the failure path; a second close after the explicit one is
            // swallowed.
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * Background walk whose progress values are the names of kept files. The flag is volatile
     * because setCancelled writes it from another thread while the walk reads it.
     */
    public class ScanTask extends AsyncTask<Void, String, Void> {
        private ArrayList<String> folders;
        private ResultCallback listener;
        private volatile boolean cancelled = false;

        ScanTask(ArrayList<String> folders, ResultCallback listener) {
            this.folders = folders;
            this.listener = listener;
        }

        /**
         * Matches by file name and length, not by path, so the same document copied to two folders
         * is kept once. Each call scans the whole collected list.
         */
        private boolean isDuplicate(File file) {
            Iterator<File> it = FileScanner.this.files.iterator();
            while (it.hasNext()) {
                File found = it.next();
                if (TextUtils.equals(found.getName(), file.getName()) && found.length() == file.length()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Chooses an extension set by fileType: 100014 is .pdf, 100015 is the document set, and
         * 100011–100013 are images, video and audio. The lower-cased name must end with a listed
         * extension and also pass the pattern, unless nomedia is true. Files already in the list,
         * compared by File.equals, are rejected. For example, "IMG_1.JPG" becomes "img_1.jpg" and
         * is accepted for 100011. Any other code returns false, so nothing is collected.
         */
        private boolean isCandidate(File file, boolean nomedia) {
            String filename = file.getName().toLowerCase(Locale.ROOT);
            int fileType = FileScanner.this.fileType;
            boolean matched = false;
            if (fileType != 100014) {
                if (fileType != 100015) {
                    switch (fileType) {
                        case 100011:
                            if ((filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) && (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE).matcher(filename).matches() || nomedia)) {
                                matched = true;
                            }
                            if (!matched || FileScanner.this.files.contains(file)) {
                                return false;
                            }
                            return true;
                        case 100012:
                            if ((filename.endsWith(".mp4") || filename.endsWith(".3gp")) && (Pattern.compile("(.*)((\\.(mp4||3gp))$)", Pattern.CASE_INSENSITIVE).matcher(filename).matches() || nomedia)) {
                                matched = true;
                            }
                            if (!matched || FileScanner.this.files.contains(file)) {
                                return false;
                            }
                            return true;
                        case 100013:
                            if ((filename.endsWith(".wav") || filename.endsWith(".mp3") || filename.endsWith(".raw") || filename.endsWith(".aac") || filename.endsWith(".amr") || filename.endsWith(".mid") || filename.endsWith(".ogg")) && (Pattern.compile("(.*)((\\.(wav||mp3||raw||aac||amr||mid||ogg))$)", Pattern.CASE_INSENSITIVE).matcher(filename).matches() || nomedia)) {
                                matched = true;
                            }
                            if (!matched || FileScanner.this.files.contains(file)) {
                                return false;
                            }
                            return true;
                        default:
                            return false;
                    }
                } else {
                    // Only .xlsm names are checked against the pattern
                    if (filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".txt") || filename.endsWith(".ppt") || filename.endsWith(".pptx") || filename.endsWith(".xls") || filename.endsWith(".xlt") || filename.endsWith(".xlsx") || (filename.endsWith(".xlsm") && (Pattern.compile("(.*)((\\.(doc||docx||ppt||pptx||xls||xlt||xlsx||xlsm))$)", Pattern.CASE_INSENSITIVE).matcher(filename).matches() || nomedia))) {
                        matched = true;
                    }
                    // Only the document branch also rejects files of equal name and length through
                    // isDuplicate.
                    if (!matched || isDuplicate(file) || FileScanner.this.files.contains(file)) {
                        return false;
                    }
                    return true;
                }
            } else {
                if (filename.endsWith(".pdf") && (Pattern.compile("(.*)((\\.(pdf))$)", Pattern.CASE_INSENSITIVE).matcher(filename).matches() || nomedia)) {
                    matched = true;
                }
                if (!matched || FileScanner.this.files.contains(file)) {
                    return false;
                }
                return true;
            }
        }

        /**
         * After a cancel, results stay unsorted and ungrouped. Otherwise files are ordered
         * oldest-modified first. Each file then joins the group named by its immediate folder, so
         * /a/Camera/x.jpg and /b/Camera/y.jpg land in one "Camera" group. The shared lists are
         * touched only under the scanner's lock, which reset also takes.
         */
        protected Void doInBackground(Void... params) {
            scanAllFolders(params);
            synchronized (FileScanner.this) {
                if (this.cancelled) {
                    return null;
                }
                // Sorting happens before grouping, so the files inside each group are oldest first
                // too.
                Collections.sort(FileScanner.this.files, new ModifiedTimeComparator());
                Iterator<File> it = FileScanner.this.files.iterator();
                while (it.hasNext()) {
                    File file = it.next();
                    // The second-to-last path segment is the parent folder name:
                    // "/storage/emulated/0/DCIM/Camera/x.jpg" yields "Camera".
                    String[] split = file.getAbsolutePath().split("/");
                    String parent = split[split.length - 2];
                    if (FileScanner.this.hasGroup(parent)) {
                        FileScanner.this.findGroup(parent).add(file);
                    } else {
                        ArrayList<File> groupFiles = new ArrayList<>();
                        groupFiles.add(file);
                        FileScanner.this.groupNames.add(parent);
                        FileScanner.this.groups.add(new ScanResult(parent, groupFiles));
                    }
                }
            }
            return null;
        }

        /**
         * Walks each root in list order, starting with nomedia false. A file reached through two
         * roots is kept once, because isCandidate rejects files already collected.
         */
        protected Void scanAllFolders(Void... params) {
            for (int i = 0; i < this.folders.size(); i++) {
                scanDirectory(this.folders.get(i), false);
            }
            return null;
        }

        /**
         * Depth-first walk. listFiles returns null for an unreadable or missing directory, which
         * is then skipped. Once a folder holds a .nomedia file, the true flag passes down to
         * everything below it.
         */
        public void scanDirectory(String path, boolean nomedia) {
            File[] listFiles = new File(path).listFiles();
            if (listFiles != null) {
                if (new File(path + "/.nomedia").exists()) {
                    nomedia = true;
                }
                for (File file : listFiles) {
                    // The cancel check runs before each entry. This level returns at once, and the
                    // enclosing levels see the same flag on their next entry.
                    if (!this.cancelled) {
                        // Only files larger than 10240 bytes are kept; a file of exactly 10240
                        // bytes is skipped. The flag is checked again under the lock, so a file is
                        // never added after a cancel and reset.
                        synchronized (FileScanner.this) {
                            if (!this.cancelled && file.isFile() && isCandidate(file, nomedia) && file.length() > 10240) {
                                publishProgress(file.getName());
                                FileScanner.this.files.add(file);
                            }
                        }
                        // A visible folder outside any .nomedia area is walked twice, first with
                        // false and then with true. Hidden folders (name starts with '.') and
                        // folders under .nomedia are walked only with true. In the true pass a
                        // file can get in without passing the pattern, and files already collected
                        // are rejected.
                        if (file.isDirectory()) {
                            if (!Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE).matcher(file.getName()).matches() && !nomedia) {
                                scanDirectory(file.getAbsolutePath(), nomedia);
                            }
                            scanDirectory(file.getAbsolutePath(), true);
                        }
                    } else {
                        return;
                    }
                }
            }
        }

        /**
         * Runs on the main thread after doInBackground returns. Cancelling only sets this task's
         * flag and never calls AsyncTask.cancel, so onSuccess still fires after a cancelled walk.
         */
        protected void onPostExecute(Void result) {
            if (this.listener != null) {
                this.listener.onSuccess();
            }
        }

        /**
         * scanDirectory publishes each kept file, so this runs on the main thread. Each kept file
         * increments scannedCount and passes its name to the listener.
         */
        protected void onProgressUpdate(String... names) {
            super.onProgressUpdate(names);
            if (this.listener != null && names != null && names.length > 0) {
                FileScanner.this.scannedCount = FileScanner.this.scannedCount + 1;
                this.listener.onError(names[0]);
            }
        }
    }

    /**
     * Orders files ascending by lastModified, returning -1, 0 or 1 instead of a subtracted long,
     * which could not fit in an int.
     */
    public class ModifiedTimeComparator implements Comparator<File> {
        public int compare(File first, File second) {
            if (first.lastModified() > second.lastModified()) {
                return 1;
            }
            return first.lastModified() < second.lastModified() ? -1 : 0;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily, and JVM class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static FileScanner INSTANCE = new FileScanner();
    }

    private FileScanner() {
    }

    public static FileScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the group's live list, so a file added to it lands in that group. Returns null for
     * an empty name or when no title matches.
     */
    private ArrayList<File> findGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Iterator<ScanResult> it = this.groups.iterator();
        while (it.hasNext()) {
            ScanResult scanResult = it.next();
            if (scanResult.getTitle().equals(name)) {
                return scanResult.getFiles();
            }
        }
        return null;
    }

    /**
     * Linear search by title; an empty name is never a group.
     */
    private boolean hasGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Iterator<ScanResult> it = this.groups.iterator();
        while (it.hasNext()) {
            if (it.next().getTitle().equals(name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Takes the same lock as the walk and the grouping pass, so clearing cannot interleave with an
     * add. The lists are cleared in place, so a list returned earlier by getGroups is emptied too.
     */
    public synchronized void reset() {
        this.files.clear();
        this.groups.clear();
        this.groupNames.clear();
        this.scannedCount = 0;
    }

    /**
     * Read without the lock; the count only changes on the main thread.
     */
    public int getScannedCount() {
        return this.scannedCount;
    }

    public ArrayList<ScanResult> getGroups() {
        return this.groups;
    }

    /**
     * Does not clear earlier results. While files are collected, startScan returns them regardless
     * of the new type, unless a cancel or reset comes first.
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Setting this also zeroes scannedCount and stops the running task. A later startScan then
     * clears all collected state before scanning.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        // Zeroed even when the flag is set to false.
        this.scannedCount = 0;
        if (cancelled && this.task != null) {
            this.task.cancelled = true;
        }
    }

    /**
     * The order matters: a pending cancel resets the state first, then cached results
     * short-circuit, and only then are the roots built. If no roots are found, the callback is
     * never called.
     */
    public void startScan(ResultCallback resultCallback) {
        if (this.cancelled) {
            reset();
            this.cancelled = false;
        }
        if (this.files.size() > 0) {
            resultCallback.onSuccess();
            return;
        }
        ArrayList<String> scanRoots = getScanRoots(RApplication.getInstance());
        if (scanRoots != null) {
            this.scannedCount = 0;
            this.task = new ScanTask(scanRoots, resultCallback);
            // AsyncTask.execute runs on the serial executor and has to be called from the main
            // thread.
            this.task.execute();
        }
    }

    // Path of the first removable volume, found through StorageManager's hidden volume list
    private String getRemovableStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList is reached by reflection. Any missing method or failed cast is logged
            // and gives null.
            Object[] volumes = (Object[]) storageManager.getClass().getMethod("getVolumeList").invoke(storageManager);
            int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                // Volumes are checked in list order, and the first removable one wins.
                String volumePath = (String) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                if ((Boolean) volume.getClass().getDeclaredMethod("isRemovable").invoke(volume)) {
                    return volumePath;
                }
            }
        } catch (Throwable th) {
            LogUtils.logMessage(Log.getStackTraceString(th));
        }
        return null;
    }
}
