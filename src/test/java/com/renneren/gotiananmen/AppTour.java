package com.renneren.gotiananmen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renneren.gotiananmen.module.home.view.activity.GuidesActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.activity.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from StartActivity against the backend stand-in and
 * writes a PNG of each screen it reaches to target/screens/. Not part of the test run (no "Test" in
 * its name): mvn -B test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour extends AppTestBase {

    private int shot;

    private void snap(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screens/" + String.format("%02d", ++shot) + "-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    @Test
    public void tour() throws Exception {
        StartActivity start = start(StartActivity.class);
        snap(start, "start");
        GuidesActivity guides = follow(start, GuidesActivity.class);
        snap(guides, "guide-page-1");
        guides.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_go).performClick();
        snap(guides, "guide-page-2");
        ((ViewPager) guides.findViewById(R.id.vp)).getCurrentItem();
        guides.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.iv_go).performClick();
        HomeChangeActivity home = follow(guides, HomeChangeActivity.class);
        waitUntil("the city's spots", () -> com.renneren.gotiananmen.common.Variable.cityScenicListEntity != null);
        snap(home, "home");
    }
}
