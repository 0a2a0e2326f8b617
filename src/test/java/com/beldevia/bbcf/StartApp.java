/*
 * Starts the app and runs its main looper through 170 idle(100) steps, 17 s in all and so past the
 * 15 s timer, then prints the non-empty text of every visible TextView in the activity window and
 * in each dialog still showing, and saves a PNG of the window. start() has to come first, because
 * the loop and everything after it read the activity it sets up.
 */
package com.beldevia.bbcf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app as a user would wait for it, past its 5, 7 and 15 second
 * timers, then prints the visible texts of the window and of any dialog still open, and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppRun {
    @Test
    public void run() throws Exception {
        start();
        for (int i = 0; i < 170; i++) {
            idle(100);
            // The sleep adds real time between the idle steps, 170 × 30 ms ≈ 5.1 s in all.
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // getShownDialogs can hold dialogs that were later dismissed, so isShowing keeps their
        // texts out of the output.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog --");
                print(dialog.getWindow().getDecorView());
            }
        }
        // The bitmap takes the decor view's laid-out size, so the PNG covers the whole window as
        // the qualifiers above size it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and returns at the first view that is not VISIBLE. A TextView
     * under a GONE or INVISIBLE parent is therefore never printed, even when its own visibility is
     * VISIBLE.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
