package com.dorrenia.wish.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.activity.giftcard.SendGiftCardActivity;
import com.dorrenia.wish.server.AppServer;
import com.dorrenia.wish.ui.activity.root.RootActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a screen under Robolectric, prints the texts it shows and writes a PNG of it under
 * target/screens/. The mode is the first argument: app, giftcard, giftcard-back.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.mode", args.length > 0 ? args[0] : "app");
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp")
    public static class Screens {
        @Test
        public void start() throws Exception {
            String mode = System.getProperty("start.mode");
            switch (mode) {
                case "app":
                    AppServer.start();
                    RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
                    for (int i = 0; i < 500 && (activity.getContentFragment() == null || activity.findViewById(R.id.fragment_cart_view).getVisibility() != View.VISIBLE); i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                        Thread.sleep(10);
                    }
                    show(mode, activity);
                    break;
                case "giftcard":
                case "giftcard-back":
                    Intent intent = new Intent().putExtra("ExtraShowActionBarBack", mode.equals("giftcard-back"));
                    show(mode, Robolectric.buildActivity(SendGiftCardActivity.class, intent).setup().get());
                    break;
                default:
                    throw new IllegalArgumentException("Unknown mode " + mode);
            }
        }
    }

    static void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        if (activity.getActionBar() != null) {
            System.out.println("[action bar] " + activity.getActionBar().getTitle());
        }
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + file.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
