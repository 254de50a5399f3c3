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

/**
 * The check passes only when at least two entries come back and both of the first two are
 * non-null. An unmounted volume can leave a null slot.
 */
public class FileUtils {
    public static boolean hasSecondaryStorage() {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(RApplication.getInstance(), null);
        return externalFilesDirs.length > 1 && externalFilesDirs[0] != null && externalFilesDirs[1] != null;
    }

    public static void showStoragePermissionDialog(final Activity activity) {
        // Tapping the grant button closes the dialog and then opens the folder picker. Any
        // exception from that is printed and otherwise ignored.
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
     * The unit steps by 1024. For example, 1536 gives "1.5 KB" and 1073741824 gives "1 GB". At
     * most two fraction digits are kept, and DecimalFormat uses the default locale, so grouping
     * and decimal marks vary.
     */
    public static String formatFileSize(long j) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        double d = (double) j;
        // If formatting the byte count throws, the raw long is printed instead.
        if (d < 1024.0d) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(decimalFormat.format((double) j));
                sb.append(" Byte(s)");
                return sb.toString();
            } catch (Exception unused) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(j);
                sb2.append(" Byte(s)");
                return sb2.toString();
            }
        } else if (d < 1048576.0d) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(decimalFormat.format(d / 1024.0d));
            sb3.append(" KB");
            return sb3.toString();
        } else if (d < 1.073741824E9d) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(decimalFormat.format(d / 1048576.0d));
            sb4.append(" MB");
            return sb4.toString();
        } else if (d < 1.099511627776E12d) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(decimalFormat.format(d / 1.073741824E9d));
            sb5.append(" GB");
            return sb5.toString();
        } else {
            StringBuilder sb6 = new StringBuilder();
            sb6.append(decimalFormat.format(d / 1.099511627776E12d));
            sb6.append(" TB");
            return sb6.toString();
        }
    }

    // True once more than a day has passed since the fixed timestamp
    public static boolean isTrialExpired() {
        return System.currentTimeMillis() - 1699329897666L > 86400000;
    }

    @TargetApi(21)
    public static boolean isSdCardTreeUri(Uri treeUri) {
        return isExternalStorageDocument(treeUri) && isTreeRootUri(treeUri) && !isPrimaryStorageDocument(treeUri);
    }

    public static <T> T requireNonNull(T t) {
        if (t != null) {
            return t;
        }
        throw new IllegalStateException("Object value is null");
    }

    /**
     * The tree document id has the form volume:path. Only a volume root ends right after the
     * colon.
     */
    private static boolean isTreeRootUri(Uri treeUri) {
        return DocumentsContract.getTreeDocumentId(treeUri).endsWith(":");
    }

    /**
     * The copy result is returned unchanged. The media scan is requested only after a successful
     * copy, and its callback ignores the outcome. Any exception, including copyFile's argument
     * checks, becomes false.
     */
    public static boolean copyFileWithScan(Context context, File file, File destFile, boolean z) {
        try {
            final boolean r1 = copyFile(file, destFile, z);
            if (!r1) {
                return r1;
            }
            MediaScannerConnection.scanFile(context, new String[]{destFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                }
            });
            return r1;
        } catch (Exception unused) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static boolean isAppInstalled(Context context, String str) {
        return context.getPackageManager().getLaunchIntentForPackage(str) != null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * This is a substring test, so any tree id containing "primary" counts.
     */
    public static boolean isPrimaryStorageDocument(Uri uri) {
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * The extension precheck uses endsWith on the lower-cased name, so "IMG.JPG" matches as the
     * case-insensitive pattern (flag 2) does. An unknown tabindex returns false, and a null str
     * throws.
     */
    public static boolean matchesFileType(String str, int tabindex) {
        str = str.toLowerCase(Locale.ROOT);
        boolean z = false;
        switch (tabindex) {
            case 100011:
                if (str.endsWith(".jpg") || str.endsWith(".jpeg") || str.endsWith(".png")) {
                    String str2 = "(.*)((\\.(jpg||jpeg||png))$)";
                    if (Pattern.compile(str2, 2).matcher(str).matches()) {
                        z = true;
                    }
                }
                return z;
            case 100012:
                if (str.endsWith(".mp4") || str.endsWith(".3gp")) {
                    String str3 = "(.*)((\\.(mp4||3gp))$)";
                    if (Pattern.compile(str3, 2).matcher(str).matches()) {
                        z = true;
                    }
                }
                return z;
            case 100013:
                if (str.endsWith(".wav") || str.endsWith(".mp3") || str.endsWith(".raw") || str.endsWith(".aac") || str.endsWith(".amr") || str.endsWith(".mid") || str.endsWith(".ogg")) {
                    String str4 = "(.*)((\\.(wav||mp3||raw||aac||amr||mid||ogg))$)";
                    if (Pattern.compile(str4, 2).matcher(str).matches()) {
                        z = true;
                    }
                }
                return z;
            case 100014:
                if (str.endsWith(".pdf")) {
                    String str5 = "(.*)((\\.(pdf))$)";
                    if (Pattern.compile(str5, 2).matcher(str).matches()) {
                        z = true;
                    }
                }
                return z;
            case 100015:
                if (str.endsWith(".doc") || str.endsWith(".docx") || str.endsWith(".txt") || str.endsWith(".ppt") || str.endsWith(".pptx") || str.endsWith(".xls") || str.endsWith(".xlt") || str.endsWith(".xlsx") || str.endsWith(".xlsm")) {
                    String str6 = "(.*)((\\.(doc||docx||ppt||pptx||xls||xlt||xlsx||xlsm||txt))$)";
                    if (Pattern.compile(str6, 2).matcher(str).matches()) {
                        z = true;
                    }
                }
                return z;
            default:
                return false;
        }
    }

    public static void openFile(Context context, File file) {
        try {
            if (Build.VERSION.SDK_INT < 24) {
                Uri fromFile = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String str = "*/*";
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fromFile.toString()));
                boolean hasExtension = MimeTypeMap.getSingleton().hasExtension(MimeTypeMap.getFileExtensionFromUrl(fromFile.toString()));
                if (!hasExtension) {
                    mimeTypeFromExtension = str;
                }
                intent.setDataAndType(fromFile, mimeTypeFromExtension);
                context.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared for this app, otherwise
            // getUriForFile throws. The exception is then only logged.
            Uri f = FileProvider.getUriForFile(RApplication.getInstance(), "com.file.recovery.data.recovery.deletedfilerecovery.fileProvider", file);
            context.grantUriPermission(context.getPackageName(), f, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent2.setType("*/*");
            intent2.setData(Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : f);
            intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent2, "Complete action using"));
        } catch (Exception e) {
            LogUtils.checkNotEmpty("RecoveryPhoto item clicked: " + e.getLocalizedMessage());
        }
    }

    public static void openAppOrStore(Context context, String str) {
        if (isAppInstalled(context, str)) {
            openApp(context, str);
        } else {
            openPlayStoreListing(context, str);
        }
    }

    public static void openDocumentTree(Activity activity) {
        try {
            // Request code 100 is what the calling activity's result handler must match. A missing
            // picker activity is logged, not thrown.
            activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 100);
        } catch (Exception e) {
            LogUtils.logMessage(Log.getStackTraceString(e));
        }
    }

    public static void rateUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pinning the package limits the intent to the Play Store app. resolveActivity avoids an
        // ActivityNotFoundException by showing a toast instead.
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(context.getString(R.string.duplicate_rate_us)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showShortToast(R.string.google_play_not_found);
        }
    }

    /**
     * Copies run on the shared thread pool. Progress is shown before they start, and the result
     * screen opens on the main thread when all are done.
     */
    public static void restoreFiles(final RecoveryReA activity, final ArrayList<File> files, final String folderName) {
        new AsyncTask<Void, Void, Void>() {
            private boolean allCopied = true;

            protected void onPreExecute() {
                super.onPreExecute();
                activity.showProgress();
            }

            protected Void doInBackground(Void... voidArr) {
                // The base directory is the external storage root below API 30 and the app's own
                // external files dir from API 30 on. showRestoredMessage repeats this choice and
                // has to stay in step.
                File mPhotoDir = Environment.getExternalStorageDirectory();
                if (Build.VERSION.SDK_INT >= 30) {
                    mPhotoDir = activity.getExternalFilesDir(null);
                }
                File photoDir = new File(mPhotoDir, folderName);
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                Iterator it = files.iterator();
                while (it.hasNext()) {
                    File next = (File) it.next();
                    File restoreFile = new File(mPhotoDir, folderName + next.getName());
                    // An existing target is removed first so that copyFile's already-exists check
                    // cannot reject it. A failed copy is noted, and the loop moves on.
                    if (restoreFile.exists()) {
                        restoreFile.delete();
                    }
                    allCopied &= copyFileWithScan(activity, next, restoreFile, true);
                }
                return null;
            }

            protected void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                FileUtils.showRestoredMessage(activity, folderName, allCopied);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private static void showRestoredMessage(RecoveryReA activity, String folderName, boolean allCopied) {
        activity.dismissProgress();
        File mPhotoDir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 30) {
            mPhotoDir = activity.getExternalFilesDir(null);
        }
        String restoredMessage = activity.getString(allCopied ? R.string.restored_to : R.string.not_all_restored_to) + "\n" + mPhotoDir.getAbsolutePath() + folderName;
        Navigator.openResult(activity, restoredMessage, true);
        activity.clearSelection();
    }

    /**
     * The checks run in order: a directory source, a directory destination, an unreadable source,
     * then an existing destination without overrideExisting. Each of these throws. A read or
     * write error during the copy returns false.
     */
    public static boolean copyFile(File file, File file2, boolean overrideExisting) throws IOException {
        if (file.isDirectory()) {
            throw new IllegalArgumentException("Source location is directory");
        } else if (!file2.isDirectory()) {
            if (!file.canRead()) {
                throw new IllegalArgumentException("Can't read source recovery");
            } else if (!file2.exists() || overrideExisting) {
                if (file2.exists()) {
                    return copyStream(new FileInputStream(file), new FileOutputStream(file2, false));
                }
                // mkdir creates only one level, so the grandparent directory must already exist.
                File parent = new File(file2.getParent());
                if (!parent.exists() && !parent.mkdir()) {
                    throw new IOException("Directory doesn't exists");
                } else if (file2.createNewFile()) {
                    return copyStream(new FileInputStream(file), new FileOutputStream(file2, false));
                } else {
                    throw new IOException("Failed to create new recovery");
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("File ");
                sb.append(file2.getName());
                sb.append(" Already Exists");
                throw new IllegalStateException(sb.toString());
            }
        } else {
            throw new IllegalArgumentException("Destination location is directory");
        }
    }

    /**
     * A null argument is ignored, and any exception from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }

    public static void openApp(Context context, String str) {
        try {
            // A missing launch intent makes startActivity throw, which sends the user to the store
            // listing instead.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(str));
        } catch (Exception unused) {
            openPlayStoreListing(context, str);
        }
    }

    public static void openPlayStoreListing(Context context, String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://details?id=" + str));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showShortToast(R.string.google_play_not_found);
        }
    }

    /**
     * Both streams are always closed, whether copying succeeds or fails. A null stream throws
     * IllegalStateException, which is not caught here.
     */
    public static boolean copyStream(FileInputStream fileInputStream, FileOutputStream fileOutputStream) {
        try {
            requireNonNull(fileInputStream);
            requireNonNull(fileOutputStream);
            byte[] bArr = new byte[8128];
            while (true) {
                int read = fileInputStream.read(bArr);
                // read returns -1 at end of stream, which ends the copy with true.
                if (read <= 0) {
                    return true;
                }
                fileOutputStream.write(bArr, 0, read);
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
