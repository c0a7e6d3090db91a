/*
 * Walks the app from its launcher screen to the home screen as a device would, then prints the
 * home screen's visible texts and tab titles and saves a drawing of it as a PNG. Each started
 * intent is opened in turn until one names MainScreen_, so any number of screens between splash
 * and home is followed. Native graphics mode and the fixed width and height qualifier give the
 * decor view a real size, which the bitmap needs.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.SplashScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the local server, then the launcher screen under Robolectric with the real
 * Radio3App, following the screens it opens to the home screen, whose contents are printed and
 * drawn to target/home.png. Run alone with mvn -B test -Dtest=AppStart; not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // TestServer.start returns the base address, which is only printed; AppHost.start calls
        // TestServer.start as well.
        String server = TestServer.start();
        AppHost.start();
        System.out.println("Local server: " + server);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The controller is not kept: only the intent the splash screen starts matters, caught by
        // nextStarted within 15 s.
        Robolectric.buildActivity(SplashScreen_.class, launcher).setup();
        Intent next = AppHost.nextStarted(15000);
        assertNotNull("the splash screen opened nothing", next);
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // Full class names are compared so the loop stops at the generated home screen class;
        // every screen before it is set up so it can start the next.
        while (!next.getComponent().getClassName().equals(MainScreen_.class.getName())) {
            AppHost.open(next);
            next = AppHost.nextStarted(15000);
            assertNotNull(next);
            System.out.println("then " + next.getComponent().getShortClassName());
        }

        MainScreen_ home = AppHost.open(next);
        TabLayout tabs = home.findViewById(R.id.home_view_pager_tabs);
        AppHost.waitFor(() -> tabs.getTabCount() > 0, 15000);
        // The condition is never true, so this always runs the full 4 s, advancing the main clock
        // in 100 ms steps so late loads finish before printing.
        AppHost.waitFor(() -> false, 4000);

        System.out.println("Home screen shows:");
        print(home.getWindow().getDecorView(), "  ");

        View root = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which the screen qualifier is there to
        // avoid.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in layout order; the indent is passed on unchanged, so every line shares
     * one indent.
     */
    private static void print(View view, String indent) {
        // Returning here also skips the hidden view's children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        // Titles print on one line, skipping null ones: tabs "A", null, "C" give "A | C", but a
        // null first tab before "B" gives " | B". Returning skips the tab views' own TextViews so
        // titles don't print twice.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getTabAt(i).getText() != null) titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            if (titles.length() > 0) System.out.println(indent + "[tabs] " + titles);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
