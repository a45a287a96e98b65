/*
 * Boots the app under Robolectric through its launcher intent and records its first screen both as
 * a picture and as text. TestServer.start runs before the activity is built, so the "server"
 * setting is already in place when the app first reads it. The server is stopped in finally,
 * whichever step fails.
 */
package net.taldarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.taldarix.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does: the stand-in game server, the "server" setting pointed at it, then the
 * activity that the manifest's launcher intent names. Saves the screen as target/screen.png and prints its texts.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    GameServer server = TestServer.start();
    try {
      Context context = RuntimeEnvironment.getApplication();
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      Activity activity = Robolectric.buildActivity(
          Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
      // Idles the main looper 100 times with a 20 ms sleep each time, about two seconds in all, so
      // work finished on other threads and posted back has time to run before drawing.
      for (int i = 0; i < 100; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
      }
      View screen = activity.getWindow().getDecorView();
      // The bitmap takes the decor view's size, so the window must already be laid out: a zero
      // width or height makes createBitmap throw.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      screen.draw(canvas);
      StringBuilder texts = new StringBuilder();
      collect(screen, texts);
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
        View window = dialog.getWindow().getDecorView();
        // Centres the dialog over the screen. For example, a 1080-wide screen and a 900-wide
        // dialog move the canvas 90 pixels right. Only the latest dialog is captured.
        canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        collect(window, texts);
      }
      try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screen saved as target/screen.png; its texts:" + texts);
    } finally {
      server.stop();
    }
  }

  static void collect(View view, StringBuilder texts) {
    // A hidden or gone view is skipped together with all its children. Only non-empty TextView
    // texts are added, in tree order, each on its own indented line.
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      texts.append("\n  ").append(((TextView) view).getText());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
      collect(((ViewGroup) view).getChildAt(i), texts);
  }
}
