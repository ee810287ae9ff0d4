/*
 * Runs every launcher screen of the app in turn under Robolectric and reports what each shows. The
 * stub server starts first, and its URL is set as the host in CommonAppConfig, so every request
 * the screens make goes to it. Each activity is then built through setup. Its main looper is
 * drained for about two seconds so answers can land. Its decor view is walked for text and drawn
 * to a bitmap. The server is stopped after the last screen.
 */
package com.telririo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telririo.common.CommonAppConfig;
import com.telririo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host here, Robolectric: the stub server on a free local port with its data
 * file (-Dstub.data, else stubs/data.json), then each LAUNCHER activity opened from its launcher
 * intent. For each screen it prints the texts shown and saves a PNG under target/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(System.getProperty("stub.data"));
        CommonAppConfig.getInstance().setHost(server.getUrl());
        System.out.println("stub server: " + server.getUrl() + " with " + System.getProperty("stub.data"));
        // This is the ACTION_MAIN plus CATEGORY_LAUNCHER query a home screen makes, limited to
        // this app's package so only its own entries match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // setClassName pins this copy to one activity, so each screen receives the launcher
            // intent it would get when started from home.
            Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // 100 rounds of idle plus a 20 ms sleep give request threads about two seconds to post
            // their results to the main looper, which idle then runs.
            for (int i = 0; i < 100; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // This is the simple class name, for example "x.y.Main" gives "Main"; it names both
            // the PNG and the printed heading.
            String name = info.activityInfo.name.substring(info.activityInfo.name.lastIndexOf('.') + 1);
            String png = "target/" + name + ".png";
            // The bitmap is sized to the laid-out decor view; a width or height of zero would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + " (title: " + activity.getTitle() + ")\n" + String.join(" | ", texts)
                    + "\npicture: " + png);
        }
        server.stop();
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen's texts stay on one printed line, joined by "
            // | ".
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
