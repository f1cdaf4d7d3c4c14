package galtalio.SalesManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric is the app's host here, and this does the host's part. It launches
 * SalesManager, lets the splash and the 2-second start delay pass, prints the five tab labels,
 * launches the activity of the tab it opens on from that tab's Intent (Robolectric records tab
 * Intents without launching them) and draws that screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		SalesManager main = Robolectric.buildActivity(SalesManager.class).setup().get();
		Intent splash = shadowOf(main).getNextStartedActivity();
		StartImageActivity image = Robolectric.buildActivity(StartImageActivity.class, splash).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		for (long end = System.currentTimeMillis() + 5000; !image.isFinishing() && System.currentTimeMillis() < end;)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		System.out.println("splash finished: " + image.isFinishing());

		TabHost tabs = main.getTabHost();
		for (int i = 1; i <= 5; i++)
			System.out.println("tab " + i + ": " + shadowOf(shadowOf(tabs).getSpecByTag("tab" + i)).getIndicatorLabel());
		Intent current = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		System.out.println("opens on: " + current.getComponent().getShortClassName());

		View screen = Robolectric.buildActivity(Class.forName(current.getComponent().getClassName())
				.asSubclass(android.app.Activity.class), current).setup().get().getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start.png");
	}
}
