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

/**
 * A single shared instance holds the results. startScan reuses whatever files are already
 * collected, so reset or setCancelled(true) must come before scanning for a different fileType.
 */
public class FileScanner {
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<ScanResult> groups = new ArrayList<>();
    private ArrayList<String> groupNames = new ArrayList<>();
    private boolean cancelled = false;
    private int scannedCount = 0;
    private int fileType = 100011;
    private ScanTask task;

    /**
     * Roots are ordered removable volume, data directory, primary external storage, then fstab
     * mounts. contains skips repeated paths. Returns null only when the list is empty.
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
        ArrayList<String> list2 = null;
        HashSet<String> list = new HashSet<>();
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
                    list.add(currentLine.replace("\t", " ").split(" +")[2]);
                }
            }
            scanner.close();
            input.close();
            // Non-removable primary storage is dropped because getScanRoots already adds it.
            if (!Environment.isExternalStorageRemovable()) {
                list.remove((Object) Environment.getExternalStorageDirectory().getPath());
            }
            list2 = new ArrayList<>();
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                list2.add(iterator.next());
            }
            ArrayList<String> arrayList = list2;
            if (list2.isEmpty()) {
                return null;
            }
            return arrayList;
        } catch (Throwable th) {
            return list2;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    public class ScanTask extends AsyncTask<Void, String, Void> {
        private ArrayList<String> folders;
        private ResultCallback listener;
        private volatile boolean cancelled = false;

        ScanTask(ArrayList<String> arrayList, ResultCallback resultCallback) {
            this.folders = arrayList;
            this.listener = resultCallback;
        }

        /**
         * Two files count as the same when both name and length match, whatever their folders.
         * This check costs a linear pass over all collected files.
         */
        private boolean isDuplicate(File file) {
            Iterator it = FileScanner.this.files.iterator();
            while (it.hasNext()) {
                File file2 = (File) it.next();
                if (TextUtils.equals(file2.getName(), file.getName()) && file2.length() == file.length()) {
                    return true;
                }
            }
            return false;
        }

        private boolean isCandidate(File file, boolean nomedia) {
            String filename = file.getName().toLowerCase(Locale.ROOT);
            int i = FileScanner.this.fileType;
            boolean matched = false;
            if (i != 100014) {
                if (i != 100015) {
                    switch (i) {
                        case 100011:
                            if ((filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) && (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", 2).matcher(filename).matches() || nomedia)) {
                                matched = true;
                            }
                            // File.equals compares paths, so this only stops the same path being
                            // added twice.
                            if (!matched || FileScanner.this.files.contains(file)) {
                                return false;
                            }
                            return true;
                        case 100012:
                            if ((filename.endsWith(".mp4") || filename.endsWith(".3gp")) && (Pattern.compile("(.*)((\\.(mp4||3gp))$)", 2).matcher(filename).matches() || nomedia)) {
                                matched = true;
                            }
                            if (!matched || FileScanner.this.files.contains(file)) {
                                return false;
                            }
                            return true;
                        case 100013:
                            if ((filename.endsWith(".wav") || filename.endsWith(".mp3") || filename.endsWith(".raw") || filename.endsWith(".aac") || filename.endsWith(".amr") || filename.endsWith(".mid") || filename.endsWith(".ogg")) && (Pattern.compile("(.*)((\\.(wav||mp3||raw||aac||amr||mid||ogg))$)", 2).matcher(filename).matches() || nomedia)) {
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
                    if (filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".txt") || filename.endsWith(".ppt") || filename.endsWith(".pptx") || filename.endsWith(".xls") || filename.endsWith(".xlt") || filename.endsWith(".xlsx") || (filename.endsWith(".xlsm") && (Pattern.compile("(.*)((\\.(doc||docx||ppt||pptx||xls||xlt||xlsx||xlsm))$)", 2).matcher(filename).matches() || nomedia))) {
                        matched = true;
                    }
                    if (!matched || isDuplicate(file) || FileScanner.this.files.contains(file)) {
                        return false;
                    }
                    return true;
                }
            } else {
                if (filename.endsWith(".pdf") && (Pattern.compile("(.*)((\\.(pdf))$)", 2).matcher(filename).matches() || nomedia)) {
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
        protected Void doInBackground(Void... voidArr) {
            scanAllFolders(voidArr);
            synchronized (FileScanner.this) {
                if (this.cancelled) {
                    return null;
                }
                Collections.sort(FileScanner.this.files, new ModifiedTimeComparator());
                Iterator it = FileScanner.this.files.iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    String[] split = file.getAbsolutePath().split("/");
                    String parent = split[split.length - 2];
                    if (FileScanner.this.hasGroup(parent)) {
                        FileScanner.this.findGroup(parent).add(file);
                    } else {
                        ArrayList<File> arrayList = new ArrayList<>();
                        arrayList.add(file);
                        // groupNames gets a new entry exactly when groups gets one, keeping the
                        // two lists parallel.
                        FileScanner.this.groupNames.add(parent);
                        FileScanner.this.groups.add(new ScanResult(parent, arrayList));
                    }
                }
            }
            return null;
        }

        protected Void scanAllFolders(Void... voidArr) {
            for (int i = 0; i < this.folders.size(); i++) {
                scanDirectory((String) this.folders.get(i), false);
            }
            return null;
        }

        public void scanDirectory(String str, boolean z) {
            // listFiles returns null for unreadable paths and non-directories, which are then
            // skipped.
            File[] listFiles = new File(str).listFiles();
            if (listFiles != null) {
                // A .nomedia file marks this folder and everything below it. That flag lets names
                // pass the pattern check in isCandidate.
                if (new File(str + "/.nomedia").exists()) {
                    z = true;
                }
                for (File file : listFiles) {
                    // Cancellation is checked before each entry. Returning here ends only this
                    // level, but every caller level checks the same flag.
                    if (!this.cancelled) {
                        // Only files larger than 10240 bytes are kept; a file of exactly 10240
                        // bytes is skipped. The flag is checked again under the lock, so a file is
                        // never added after a cancel and reset.
                        synchronized (FileScanner.this) {
                            if (!this.cancelled && file.isFile() && isCandidate(file, z) && file.length() > 10240) {
                                publishProgress(file.getName());
                                FileScanner.this.files.add(file);
                            }
                        }
                        if (file.isDirectory()) {
                            // Folder names starting with a dot match this pattern.
                            if (!Pattern.compile("(^\\.)(.*)", 2).matcher(file.getName()).matches() && !z) {
                                scanDirectory(file.getAbsolutePath(), z);
                            }
                            scanDirectory(file.getAbsolutePath(), true);
                        }
                    } else {
                        return;
                    }
                }
            }
        }

        protected void onPostExecute(Void voidR) {
            ResultCallback resultCallback = this.listener;
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
        }

        /**
         * scanDirectory publishes each kept file, so this runs on the main thread. Each kept file
         * increments scannedCount and passes its name to the listener.
         */
        protected void onProgressUpdate(String... strArr) {
            super.onProgressUpdate(strArr);
            if (this.listener != null && strArr != null && strArr.length > 0) {
                FileScanner.this.scannedCount = FileScanner.this.scannedCount + 1;
                this.listener.onError(strArr[0]);
            }
        }
    }

    public class ModifiedTimeComparator implements Comparator<File> {
        /**
         * The order is ascending by lastModified, and equal timestamps compare as 0.
         */
        public int compare(File file, File file2) {
            if (file.lastModified() > file2.lastModified()) {
                return 1;
            }
            return file.lastModified() < file2.lastModified() ? -1 : 0;
        }
    }

    /**
     * The holder class defers creating the instance until getInstance is first called. JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static FileScanner INSTANCE = new FileScanner();
    }

    private FileScanner() {
    }

    public static FileScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ArrayList<File> findGroup(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            ScanResult scanResult = (ScanResult) it.next();
            if (scanResult.getTitle().equals(str)) {
                return scanResult.getFiles();
            }
        }
        return null;
    }

    private boolean hasGroup(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            if (((ScanResult) it.next()).getTitle().equals(str)) {
                return true;
            }
        }
        return false;
    }


    public synchronized void reset() {
        this.files.clear();
        this.groups.clear();
        this.groupNames.clear();
        this.scannedCount = 0;
    }

    public int getScannedCount() {
        return this.scannedCount;
    }

    public ArrayList<ScanResult> getGroups() {
        return this.groups;
    }

    public void setFileType(int i) {
        this.fileType = i;
    }

    /**
     * Setting this also zeroes scannedCount and stops the running task. A later startScan then
     * clears all collected state before scanning.
     */
    public void setCancelled(boolean z) {
        this.cancelled = z;
        this.scannedCount = 0;
        if (z && this.task != null) {
            this.task.cancelled = true;
        }
    }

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
        // When no roots are found, no task starts and the callback is never called.
        if (scanRoots != null) {
            this.scannedCount = 0;
            this.task = new ScanTask(scanRoots, resultCallback);
            this.task.execute(new Void[0]);
        }
    }

    // Path of the first removable volume, found through StorageManager's hidden volume list
    private String getRemovableStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService("storage");
        try {
            // Volume objects are queried through their runtime class. Any failure along the way is
            // logged and yields null.
            Object[] objArr = (Object[]) storageManager.getClass().getMethod("getVolumeList", new Class[0]).invoke(storageManager, new Object[0]);
            int length = Array.getLength(objArr);
            for (int i = 0; i < length; i++) {
                Object obj = Array.get(objArr, i);
                String str = (String) obj.getClass().getDeclaredMethod("getPath", new Class[0]).invoke(obj, new Object[0]);
                if (((Boolean) obj.getClass().getDeclaredMethod("isRemovable", new Class[0]).invoke(obj, new Object[0])).booleanValue()) {
                    return str;
                }
            }
        } catch (Throwable th) {
            LogUtils.logMessage(Log.getStackTraceString(th));
        }
        return null;
    }
}
