package com.renneren.gotiananmen.module.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Temporary: PNGs of the home screens for checking the layouts by eye. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzHomeShots extends HomeTestBase {

    static void snap(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("/tmp/home-shots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        HomeChangeActivity home = openHome();
        snap(home, "home");
        home.findViewById(R.id.llyout_city).performClick();
        snap(home, "citylist");
        home.findViewById(R.id.llyout_city).performClick();
        home.findViewById(R.id.radio_me).performClick();
        snap(home, "me");
    }
}
