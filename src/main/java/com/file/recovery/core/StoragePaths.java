/*
 * Two relative folder paths, for photos and videos, each beginning and ending with a slash.
 */
package com.file.recovery.core;

public class StoragePaths {
    public static String photosPath = "/FileRecovery/Photos/";
    public static String videosPath = "/FileRecovery/Videos/";
}
