/*
 * Picks one entry to promote from two package names, with an option to skip the random choice.
 * pickRandom rebuilds the list by checking installation through FileUtils and falls back to the
 * free-up-space entry when none qualify. It then returns entry 0 when useFirst is set or only one
 * entry exists, and otherwise an entry at a random index.
 */
package com.file.recovery.core;

import com.file.recovery.RApplication;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

import java.util.ArrayList;

public class SimplePromoPicker {
    private static SimplePromoPicker instance;

    private static String freeUpSpacePackage = "com.cleanmyphone.cleanmyandroid.freeupspace";
    private static String appKillerPackage = "com.killapps.closeapps.closerunningapps";

    private ArrayList<PromoApp> candidates;

    private SimplePromoPicker() {

    }

    private boolean isInstalled(String packageId) {
        return FileUtils.isAppInstalled(RApplication.getInstance(), packageId);
    }

    public static SimplePromoPicker getInstance() {
        if(instance == null) {
            instance = new SimplePromoPicker();
        }

        return instance;
    }

    private void populateCandidates() {
        candidates = new ArrayList<>();

        if(!isInstalled(freeUpSpacePackage))
            candidates.add(new PromoApp(freeUpSpacePackage, R.string.free_up_space));

        if(!isInstalled(appKillerPackage))
            candidates.add(new PromoApp(appKillerPackage, R.string.app_killer));

        if(!isInstalled(freeUpSpacePackage))
            candidates.add(new PromoApp(freeUpSpacePackage, R.string.free_up_space));

        // Keeps the list non-empty, so index 0 and the modulo step are always valid.
        if(candidates.size() == 0) {
            candidates.add(new PromoApp(freeUpSpacePackage, R.string.free_up_space));
        }
    }

    public PromoApp pickRandom(boolean useFirst) {
        populateCandidates();

        // With useFirst set, the first entry is returned, which is free-up-space whenever that app
        // is missing.
        if(useFirst || candidates.size() == 1) {
            return candidates.get(0);
        } else {
            double random = Math.random() * 10;
            // Example: random 3.9 truncates to 3, and with two candidates 3 % 2 = 1 picks the
            // second.
            int index = (int) random % candidates.size();
            return candidates.get(index);
        }
    }
}
