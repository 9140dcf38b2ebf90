package nl.telvenex.alliance;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.DataStore;

/**
 * The README's start command: launches the app from its launcher under Robolectric against the
 * backend stand-in, prints what the first screen shows and writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.freshApp();
		// The native graphics library sets up its NIO class references on first use; from the app's
		// image download thread that sometimes aborts the JVM (Class not found: java/nio/DoubleBuffer),
		// so the test thread uses them first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		TestSupport.launch(SplashActivity.class, null);
		final Activity news = TestSupport.follow(NewsListActivity.class);
		TestSupport.waitFor("the news", () -> !DataStore.getDataSource().newsList.isEmpty());
		File png = new File("target/start.png");
		TestSupport.savePng(news, png);
		System.out.println("=== Club: " + DataStore.getDataSource().club.getFullName());
		System.out.println("=== Screen: " + news.getClass().getSimpleName());
		System.out.print(TestSupport.texts(news.getWindow().getDecorView()));
		System.out.println("=== Picture: " + png.getAbsolutePath());
	}
}
