/*
 * Runs the app's start-up once under Robolectric, either from main or as a JUnit test, and reports
 * what the home screen shows as text and as a PNG file.
 */
package kr.co.dalvatix.webnovel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kr.co.dalvatix.webnovel.activity.MainNativeActivity;

/**
 * README's start command: starts the stand-in server and launches the launcher under Robolectric, as Android
 * would; the user's one tap on the first-run permission guide is made for them. Prints the texts the home
 * screen then shows and saves a picture of it to target/start-screen.png.
 * (Not a test: surefire's name patterns don't match it.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		// JUnitCore runs start through the class's RobolectricTestRunner, so the Android
		// environment exists; the process exits with 0 when the run passed and 1 on any failure.
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		MainNativeActivity main = AppHost.launchHome();
		AppHost.idle(1500);
		View root = main.getWindow().getDecorView();

		System.out.println("== The home screen shows:");
		for (String text : AppHost.texts(root)) System.out.println(text);

		// The decor view is measured and laid out at exactly 1080 by 1920 so that it fills the
		// bitmap below; the native graphics mode chosen above makes draw produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and if target is missing the stream
		// throws and the run fails.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Picture: target/start-screen.png");
	}
}
