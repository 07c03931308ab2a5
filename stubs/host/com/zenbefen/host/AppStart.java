package com.zenbefen.host;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.factory.ModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under its host, Robolectric: opens the launcher for the module named by the
 * "sign" system property (else the config's first), lets it load from the API host (the
 * "api.host" property, else the config's), and prints what the screen shows.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class);
        String sign = System.getProperty("sign", "");
        if (!sign.isEmpty()) {
            intent.putExtra("sign", sign);
        }
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class, intent).setup();
        ModuleActivity activity = controller.get();
        Screen.settle(3000);
        System.out.println("=== the screen of module " + (sign.isEmpty() ? "(first)" : sign) + " ===");
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // Closing the screen ends what it started (a slideshow's timer thread), so the host can exit.
        controller.pause().stop().destroy();
    }
}
