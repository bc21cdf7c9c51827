package kr.co.dalvatix.webnovel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import kr.co.dalvatix.webnovel.activity.AuthorityActivity;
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
		int code = JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1;
		System.exit(code);
	}

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainNativeActivity main = Robolectric.buildActivity(MainNativeActivity.class, launcher).setup().get();

		ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
		if (guide != null && guide.intent.getComponent().getClassName().equals(AuthorityActivity.class.getName())) {
			AuthorityActivity authority = Robolectric.buildActivity(AuthorityActivity.class, guide.intent).setup().get();
			authority.getWindow().getDecorView().findViewWithTag("NEXT").performClick();
			shadowOf(main).receiveResult(guide.intent, shadowOf(authority).getResultCode(), shadowOf(authority).getResultIntent());
		}

		View root = main.getWindow().getDecorView();
		AppHost.idleUntil(() -> homeFilled(root), 30000);
		AppHost.idle(1500);

		System.out.println("== The home screen shows:");
		for (String text : AppHost.texts(root)) System.out.println(text);

		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Picture: target/start-screen.png");
	}

	private static boolean homeFilled(View root) {
		RecyclerView list = findRecycler(root);
		return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
	}

	private static RecyclerView findRecycler(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				RecyclerView r = findRecycler(g.getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}
}
