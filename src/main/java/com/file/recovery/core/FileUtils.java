/*
 * Static helpers for the recovery screens: storage and document-tree URI checks, readable file
 * sizes, extension matching by type code, intents that open files, apps and store listings, and
 * file restoration. restoreFiles copies on the thread pool through copyFileWithScan, copyFile and
 * copyStream, then shows on the main thread whether every copy succeeded. Most helpers catch their
 * failures and log them, show a toast or return false rather than throw.
 */
package com.file.recovery.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.file.recovery.RApplication;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.RecoveryReA;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileUtils {
    /**
     * A second non-null app-specific external directory is taken as a second mounted volume; an
     * unavailable volume shows up as a null entry.
     */
    public static boolean hasSecondaryStorage() {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(RApplication.getInstance(), null);
        return externalFilesDirs.length > 1 && externalFilesDirs[0] != null && externalFilesDirs[1] != null;
    }

    /**
     * The only button dismisses the dialog and opens the folder picker. Its result comes back to
     * the activity with request code 100.
     */
    public static void showStoragePermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setView(R.layout.dialog_storage).setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    FileUtils.openDocumentTree(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create().show();
    }

    /**
     * Uses 1024-based steps and at most two fraction digits. For example, 1536 gives 1536/1024 =
     * 1.5, shown as "1.5 KB", and 1048576 gives "1 MB". DecimalFormat follows the default locale,
     * so grouping and decimal marks vary by locale.
     */
    public static String formatFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        double d = size;
        if (d < 1024.0d) {
            try {
                return decimalFormat.format(d) + " Byte(s)";
            } catch (Exception unused) {
                return size + " Byte(s)";
            }
        } else if (d < 1048576.0d) {
            return decimalFormat.format(d / 1024.0d) + " KB";
        } else if (d < 1.073741824E9d) {
            return decimalFormat.format(d / 1048576.0d) + " MB";
        } else if (d < 1.099511627776E12d) {
            return decimalFormat.format(d / 1.073741824E9d) + " GB";
        } else {
            return decimalFormat.format(d / 1.099511627776E12d) + " TB";
        }
    }

    // True once more than a day has passed since the fixed timestamp
    public static boolean isTrialExpired() {
        return System.currentTimeMillis() - 1699329897666L > 86400000;
    }

    /**
     * True only for an external-storage tree URI that points at a volume root (its document id
     * ends with ':') and whose id does not contain "primary".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isSdCardTreeUri(Uri treeUri) {
        return isExternalStorageDocument(treeUri) && isTreeRootUri(treeUri) && !isPrimaryStorageDocument(treeUri);
    }

    /**
     * Throws IllegalStateException, not NullPointerException. copyStream catches only IOException,
     * so this failure reaches its caller.
     */
    public static <T> T requireNonNull(T t) {
        if (t != null) {
            return t;
        }
        throw new IllegalStateException("Object value is null");
    }

    private static boolean isTreeRootUri(Uri treeUri) {
        return DocumentsContract.getTreeDocumentId(treeUri).endsWith(":");
    }

    /**
     * The media scan is requested only after a successful copy, so other apps can index the
     * restored file. Any exception copyFile throws, such as an existing destination or an
     * unreadable source, turns into false. The scan runs asynchronously and its result is ignored.
     */
    public static boolean copyFileWithScan(Context context, File file, File destFile, boolean overrideExisting) {
        try {
            final boolean copied = copyFile(file, destFile, overrideExisting);
            if (!copied) {
                return copied;
            }
            MediaScannerConnection.scanFile(context, new String[]{destFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return copied;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Width in pixels of the default display.
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Judged by whether a launch intent exists, so an installed package with no launcher activity
     * counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Checks whether "primary" appears anywhere in the tree document id, not only as its prefix.
     */
    public static boolean isPrimaryStorageDocument(Uri uri) {
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * The extension precheck uses endsWith on the lower-cased name, so "IMG.JPG" matches as the
     * case-insensitive pattern does. An unknown fileType returns false, and a null name throws.
     */
    public static boolean matchesFileType(String name, int fileType) {
        name = name.toLowerCase(Locale.ROOT);
        boolean matched = false;
        switch (fileType) {
            case 100011:
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    if (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                        matched = true;
                    }
                }
                return matched;
            case 100012:
                if (name.endsWith(".mp4") || name.endsWith(".3gp")) {
                    if (Pattern.compile("(.*)((\\.(mp4||3gp))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                        matched = true;
                    }
                }
                return matched;
            case 100013:
                if (name.endsWith(".wav") || name.endsWith(".mp3") || name.endsWith(".raw") || name.endsWith(".aac") || name.endsWith(".amr") || name.endsWith(".mid") || name.endsWith(".ogg")) {
                    if (Pattern.compile("(.*)((\\.(wav||mp3||raw||aac||amr||mid||ogg))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                        matched = true;
                    }
                }
                return matched;
            case 100014:
                if (name.endsWith(".pdf")) {
                    if (Pattern.compile("(.*)((\\.(pdf))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                        matched = true;
                    }
                }
                return matched;
            case 100015:
                // Every listed extension, .txt included, must also pass the pattern; unlike the
                // scanner, this helper has no .nomedia bypass.
                if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt") || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".xls") || name.endsWith(".xlt") || name.endsWith(".xlsx") || name.endsWith(".xlsm")) {
                    if (Pattern.compile("(.*)((\\.(doc||docx||ppt||pptx||xls||xlt||xlsx||xlsm||txt))$)", Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                        matched = true;
                    }
                }
                return matched;
            default:
                return false;
        }
    }

    public static void openFile(Context context, File file) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Uri fromFile = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fromFile.toString()));
                boolean hasExtension = MimeTypeMap.getSingleton().hasExtension(MimeTypeMap.getFileExtensionFromUrl(fromFile.toString()));
                if (!hasExtension) {
                    mimeTypeFromExtension = "*/*";
                }
                intent.setDataAndType(fromFile, mimeTypeFromExtension);
                context.startActivity(intent);
                return;
            }
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // This authority has to match the FileProvider declared for the app, and the file must
            // lie under one of its configured paths, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(RApplication.getInstance(), "com.file.recovery.data.recovery.deletedfilerecovery.fileProvider", file);
            context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.setType("*/*");
            viewIntent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : contentUri);
            // This read flag lets the app that receives the content URI open it.
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(viewIntent, "Complete action using"));
        } catch (Exception e) {
            LogUtils.logIfNotEmpty("RecoveryPhoto item clicked: " + e.getLocalizedMessage());
        }
    }

    public static void openAppOrStore(Context context, String packageName) {
        if (isAppInstalled(context, packageName)) {
            openApp(context, packageName);
        } else {
            openPlayStoreListing(context, packageName);
        }
    }

    /**
     * Request code 100 identifies the picker result in the activity's onActivityResult.
     */
    public static void openDocumentTree(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 100);
        } catch (Exception e) {
            LogUtils.logMessage(Log.getStackTraceString(e));
        }
    }

    /**
     * The store URI comes from a string resource. If no activity in com.android.vending can handle
     * it, a toast is shown instead.
     */
    public static void rateUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(context.getString(R.string.duplicate_rate_us)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showShortToast(R.string.google_play_not_found);
        }
    }

    /**
     * Shows progress, copies every file on the thread pool, then hides progress and opens the
     * result screen with success or partial-failure text. Using executeOnExecutor keeps the
     * restore from queuing behind tasks on the serial executor.
     */
    public static void restoreFiles(final RecoveryReA activity, final ArrayList<File> files, final String folderName) {
        new AsyncTask<Void, Void, Void>() {
            private boolean allCopied = true;

            protected void onPreExecute() {
                super.onPreExecute();
                activity.showProgress();
            }

            protected Void doInBackground(Void... params) {
                File baseDir = Environment.getExternalStorageDirectory();
                // From Android R on, files go to the app's own external files directory instead of
                // the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    baseDir = activity.getExternalFilesDir(null);
                }
                File photoDir = new File(baseDir, folderName);
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                Iterator<File> it = files.iterator();
                while (it.hasNext()) {
                    File next = it.next();
                    // The target path is folderName followed directly by the file name, so
                    // folderName needs a trailing separator to place the file inside photoDir. For
                    // example, "/Restored/" + "a.jpg" gives baseDir/Restored/a.jpg.
                    File restoreFile = new File(baseDir, folderName + next.getName());
                    // An existing target is removed first so that copyFile's already-exists check
                    // cannot reject it. A failed copy is noted, and the loop moves on.
                    if (restoreFile.exists()) {
                        restoreFile.delete();
                    }
                    // &= evaluates both sides, so every file is still copied after a failure, and
                    // allCopied stays false from then on.
                    allCopied &= copyFileWithScan(activity, next, restoreFile, true);
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                FileUtils.showRestoredMessage(activity, folderName, allCopied);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Recomputes baseDir the same way restoreFiles does, so the path in the message matches where
     * files were written.
     */
    private static void showRestoredMessage(RecoveryReA activity, String folderName, boolean allCopied) {
        activity.dismissProgress();
        File baseDir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            baseDir = activity.getExternalFilesDir(null);
        }
        String restoredMessage = activity.getString(allCopied ? R.string.restored_to : R.string.not_all_restored_to) + "\n" + baseDir.getAbsolutePath() + folderName;
        Navigator.openResult(activity, restoredMessage, true);
        activity.clearSelection();
    }

    /**
     * The checks run in order: a directory source, a directory destination, an unreadable source,
     * then an existing destination without overrideExisting. Each of these throws. A read or
     * write error during the copy returns false.
     */
    public static boolean copyFile(File source, File destination, boolean overrideExisting) throws IOException {
        if (source.isDirectory()) {
            throw new IllegalArgumentException("Source location is directory");
        } else if (!destination.isDirectory()) {
            if (!source.canRead()) {
                throw new IllegalArgumentException("Can't read source recovery");
            } else if (!destination.exists() || overrideExisting) {
                if (destination.exists()) {
                    // An existing destination is truncated and rewritten, since append is false.
                    return copyStream(new FileInputStream(source), new FileOutputStream(destination, false));
                }
                // mkdir creates only one level. If the grandparent is missing as well, this throws
                // IOException.
                File parent = new File(destination.getParent());
                if (!parent.exists() && !parent.mkdir()) {
                    throw new IOException("Directory doesn't exists");
                } else if (destination.createNewFile()) {
                    return copyStream(new FileInputStream(source), new FileOutputStream(destination, false));
                } else {
                    throw new IOException("Failed to create new recovery");
                }
            } else {
                throw new IllegalStateException("File " + destination.getName() + " Already Exists");
            }
        } else {
            throw new IllegalArgumentException("Destination location is directory");
        }
    }

    /**
     * A null argument is ignored, and any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Any failure to launch, including a missing launch intent, falls back to the store listing.
     */
    public static void openApp(Context context, String packageName) {
        try {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception unused) {
            openPlayStoreListing(context, packageName);
        }
    }

    /**
     * resolveActivity checks that com.android.vending can show the listing; if not, a toast is
     * shown instead.
     */
    public static void openPlayStoreListing(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showShortToast(R.string.google_play_not_found);
        }
    }

    /**
     * Copies in 8128-byte chunks until read returns -1. Both streams are always closed in finally,
     * so callers must pass fresh streams and not reuse them. An IOException gives false; a null
     * stream throws IllegalStateException, after both streams are closed.
     */
    public static boolean copyStream(FileInputStream fileInputStream, FileOutputStream fileOutputStream) {
        try {
            requireNonNull(fileInputStream);
            requireNonNull(fileOutputStream);
            byte[] buffer = new byte[8128];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(fileInputStream);
        }
    }
}
