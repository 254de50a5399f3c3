/*
 * Picks an entry to promote from a fixed set of package names, each paired with a string resource,
 * preferring apps that are not installed. Each pickRandom rebuilds the candidate list by checking
 * installation through FileUtils and then returns one entry chosen by a random index. The list is
 * never empty: when every package is installed, the free-up-space entry is added on its own.
 */
package com.file.recovery.core;

import com.file.recovery.RApplication;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

import java.util.ArrayList;

public class PromoAppPicker {
    private static PromoAppPicker instance;

    /**
     * The only package name here that is public.
     */
    public static String wifiSignalPackage = "com.wifi.signal.wifisignaltester";
    private static String wifiSpeedPackage = "com.speedmeter.internetspeedtest.wifispeedtest.wifimeter";
    private static String emptyFolderPackage = "com.empty.folder.cleaner.emptyfoldercleaner.removeemptyfolders";
    private static String duplicatePhotoPackage = "com.duplicatefileremover.duplicatefilefinder.duplicatephoto";
    private static String freeUpSpacePackage = "com.cleanmyphone.cleanmyandroid.freeupspace";
    private static String appKillerPackage = "com.killapps.closeapps.closerunningapps";

    /**
     * Rebuilt by each pickRandom, so it reflects only the latest install check.
     */
    private ArrayList<PromoApp> candidates;

    private PromoAppPicker() {

    }

    private boolean isInstalled(String packageId) {
        return FileUtils.isAppInstalled(RApplication.getInstance(), packageId);
    }

    public static PromoAppPicker getInstance() {
        if(instance == null) {
            instance = new PromoAppPicker();
        }

        return instance;
    }

    private void populateCandidates() {
        candidates = new ArrayList<>();

        // The order of these checks sets the list order and so the index each entry gets.
        if(!isInstalled(appKillerPackage))
            candidates.add(new PromoApp(appKillerPackage, R.string.app_killer));

        if(!isInstalled(freeUpSpacePackage))
            candidates.add(new PromoApp(freeUpSpacePackage, R.string.free_up_space));

        if(!isInstalled(duplicatePhotoPackage))
            candidates.add(new PromoApp(duplicatePhotoPackage, R.string.duplicate_remover));

        if(!isInstalled(emptyFolderPackage))
            candidates.add(new PromoApp(emptyFolderPackage, R.string.empty_folder_cleaner));

        if(!isInstalled(wifiSignalPackage))
            candidates.add(new PromoApp(wifiSignalPackage, R.string.wifi_signal_meter));

        if(!isInstalled(wifiSpeedPackage))
            candidates.add(new PromoApp(wifiSpeedPackage, R.string.test_speed));

        // Guarantees at least one entry, so the index step never divides by zero.
        if(candidates.size() == 0) {
            candidates.add(new PromoApp(freeUpSpacePackage, R.string.free_up_space));
        }
    }

    public PromoApp pickRandom() {
        populateCandidates();

        // A single candidate is returned without drawing a random number.
        if(candidates.size() == 1) {
            return candidates.get(0);
        } else {
            double random = Math.random() * 10;
            // random lies in [0, 10); example: 7.3 truncates to 7, and with four candidates 7 % 4
            // = 3, the last entry.
            int index = (int) random % candidates.size();
            return candidates.get(index);
        }
    }
}
