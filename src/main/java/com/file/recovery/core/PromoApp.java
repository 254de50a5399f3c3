package com.file.recovery.core;

/**
 * A promoted app: its package name and the string resource of its name.
 */
public class PromoApp {
    private String packageName;
    private int titleRes;

    public PromoApp(String packageName, int titleRes) {
        this.packageName = packageName;
        this.titleRes = titleRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
