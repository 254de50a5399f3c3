package com.file.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.bumptech.glide.Glide;
import com.file.recovery.core.AdHelper;
import com.file.recovery.core.BackupRewardedAdLoader;
import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.FallbackAdManager;
import com.file.recovery.core.FileScanner;
import com.file.recovery.core.InterstitialAdManager2;
import com.file.recovery.core.PreferenceHelper;
import com.file.recovery.core.PromoAppPicker;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.RewardedAdCache;
import com.file.recovery.core.RewardedAdLoader;
import com.file.recovery.core.SimplePromoPicker;
import com.file.recovery.data.recovery.deletedfilerecovery.R;
import com.file.recovery.main.HelpA;
import com.file.recovery.main.MainA;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: the manifest's providers before the first
 * activity, and each next screen from the intent the app itself started. Robolectric keeps one
 * JVM for all tests, so the static state of the app and its libraries is set back after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The part of the host that Robolectric leaves out: the provider that starts the lifecycle. */
    protected static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work on background threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        System.out.println("Screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the activity started last, which the app sent on to the next screen. */
    protected static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Home as a user reaches it: help's start button, without an ad. */
    protected static MainA home() {
        HelpA help = open(HelpA.class, new Intent(app(), HelpA.class));
        help.findViewById(R.id.start_button).performClick();
        return follow(help, MainA.class);
    }

    /** A store app that opens market links, as on a phone with the store installed. */
    protected static void installStore() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    protected static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** A file of the given size under external storage, which the scanners walk. */
    protected static File makeFile(String path, int size, long lastModified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(lastModified);
        return file;
    }

    /** Holds back the scan tasks, which run one at a time, until the latch is counted down. */
    protected static CountDownLatch holdScans() {
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return busy;
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        return open(expected, intent);
    }

    @After
    public void resetStaticState() throws Exception {
        for (Class<?> type : new Class<?>[]{AdHelper.class, FallbackAdManager.class, InterstitialAdManager2.class,
                RewardedAdLoader.class, RewardedAdCache.class, ExitRewardedAdLoader.class,
                BackupRewardedAdLoader.class, PromoAppPicker.class, SimplePromoPicker.class, d.c.a.b_2.class}) {
            set(type, null, "instance", null);
        }
        com.google.android.gms.ads.f_2.noFill = false;
        for (Object scanner : new Object[]{RecoveryScanner.getInstance(), FileScanner.getInstance()}) {
            scanner.getClass().getMethod("reset").invoke(scanner);
            scanner.getClass().getMethod("setCancelled", boolean.class).invoke(scanner, false);
            scanner.getClass().getMethod("setFileType", int.class).invoke(scanner, 100011);
        }
        set(PreferenceHelper.class, PreferenceHelper.getInstance(), "prefs", null);

        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(owner));
        set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        ((AtomicBoolean) get(LifecycleDispatcher.class, "initialized")).set(false);
        set(AppInitializer.class, null, "sInstance", null);
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        Glide.tearDown();
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
