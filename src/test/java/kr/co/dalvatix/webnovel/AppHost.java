package kr.co.dalvatix.webnovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.squareup.otto.Bus;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.activity.AuthorityActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;

import server.StubServer;

/** The host's part for tests and the starter: the stand-in server, the main looper, started activities. */
public final class AppHost {

	public static final int PORT = Integer.getInteger("stub.port", 18080);

	static {
		// On Android, Retrofit hands each answer to the main thread; it tells Android by this property,
		// which a device's VM sets and the JVM under Robolectric does not.
		System.setProperty("java.vm.name", "Dalvik");
	}

	private AppHost() {
	}

	/**
	 * Starts the server afresh from its seed. Test classes with another Robolectric configuration run in another
	 * class loader, with their own StubServer class: the previous one is stopped through a hook kept in the
	 * system properties, which all loaders share, so that the port is free.
	 */
	public static void startServer() throws java.io.IOException {
		Object previous = System.getProperties().get("stub.server.stop");
		if (previous instanceof Runnable) ((Runnable) previous).run();
		StubServer.start(PORT);
		System.getProperties().put("stub.server.stop", (Runnable) StubServer::stop);
	}

	/** Runs the main looper (advancing its clock) until the condition holds, letting network threads answer. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() > end, ms + 5000);
	}

	/** Starts, as Android would, the activity that `from` asked for last; fails if it is not of the expected class. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no activity started by " + from);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The texts that the view tree shows. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/**
	 * Launches the launcher as Android would; on a first run the user's tap on the permission guide's "NEXT" is
	 * made and its result handed back. Returns once the home list holds the server's sections.
	 */
	private static ActivityController<MainNativeActivity> launch() {
		newProcess();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainNativeActivity> controller = Robolectric.buildActivity(MainNativeActivity.class, launcher).setup();
		MainNativeActivity main = controller.get();
		ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
		if (guide != null && guide.intent.getComponent().getClassName().equals(AuthorityActivity.class.getName())) {
			AuthorityActivity authority = Robolectric.buildActivity(AuthorityActivity.class, guide.intent).setup().get();
			authority.getWindow().getDecorView().findViewWithTag("NEXT").performClick();
			shadowOf(main).receiveResult(guide.intent, shadowOf(authority).getResultCode(), shadowOf(authority).getResultIntent());
		}
		shadowOf(main).clearNextStartedActivities();
		View root = main.getWindow().getDecorView();
		idleUntil(() -> {
			RecyclerView list = find(root, RecyclerView.class);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
		}, 30000);
		return controller;
	}

	private static Application lastApplication;

	/**
	 * Each test is a new process, but Robolectric keeps the app's statics between tests: the first launch of a test
	 * takes the previous test's screens off the app's one event bus, as their process would be gone (else they
	 * answer this test's events with the previous test's application).
	 */
	private static void newProcess() {
		Application application = RuntimeEnvironment.getApplication();
		if (application == lastApplication) return;
		lastApplication = application;
		try {
			for (String registry : new String[]{"handlersByType", "producersByType"}) {
				Field field = Bus.class.getDeclaredField(registry);
				field.setAccessible(true);
				((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts, as Android would, the non-member home that the home opened over itself; null if it opened none. */
	private static ActivityController<SubCategoryActivity> nonMemberHome(MainNativeActivity main) {
		Intent next = shadowOf(main).peekNextStartedActivity();
		if (next == null || !SubCategoryActivity.class.getName().equals(next.getComponent().getClassName())
				|| !main.getString(R.string.non_member).equals(next.getStringExtra("navigation_subcategory_code"))) return null;
		take(main);
		return Robolectric.buildActivity(SubCategoryActivity.class, next).setup();
	}

	/** Takes the next started activity off both lists that Robolectric keeps (plain starts and starts for a result). */
	private static Intent take(Activity from) {
		shadowOf(from).getNextStartedActivityForResult();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Launches the launcher (see launch) on a device where no member has logged in yet: the non-member home a guest meets. */
	public static SubCategoryActivity launchNonMemberHome() {
		ActivityController<SubCategoryActivity> guest = nonMemberHome(launch().get());
		if (guest == null) throw new AssertionError("the launcher opened no non-member home");
		return guest.get();
	}

	/**
	 * Launches the launcher (see launch). Where no member has logged in yet, a guest meets the non-member home
	 * first and goes to the home as a user does: the drawer's "홈" row brings the home back (CLEAR_TOP), which
	 * closes the non-member home. Returns the home once its list holds the server's sections.
	 */
	public static MainNativeActivity launchHome() {
		ActivityController<MainNativeActivity> controller = launch();
		MainNativeActivity main = controller.get();
		ActivityController<SubCategoryActivity> guest = nonMemberHome(main);
		if (guest != null) {
			SubCategoryActivity nonMember = guest.get();
			nonMember.findViewById(R.id.iv_toolbar_menu).performClick();
			ViewGroup menus = nonMember.findViewById(R.id.ll_drawer_menus);
			idleUntil(() -> texts(menus).contains("홈"), 15000);
			for (int i = 0; i < menus.getChildCount(); i++) {
				View row = menus.getChildAt(i);
				if (row instanceof TextView && ((TextView) row).getText().toString().equals("홈")) row.performClick();
			}
			Intent home = take(nonMember);
			if (home == null || !MainNativeActivity.class.getName().equals(home.getComponent().getClassName())) {
				throw new AssertionError("the drawer's home row started " + home);
			}
			guest.pause().stop().destroy();
			controller.newIntent(home);
		}
		return main;
	}

	/**
	 * Logs a member in as a user does: the login screen that the app's login prompts open (SubNativeActivity,
	 * native_subtitle "login"), the id and password typed, the button tapped; returns once the app holds the member.
	 */
	public static void login(android.content.Context context, String id, String password) {
		Intent intent = new Intent(context, kr.co.dalvatix.webnovel.activity.SubNativeActivity.class);
		intent.putExtra("native_subtitle", "login");
		intent.putExtra("login_path", "drawer");
		Activity screen = Robolectric.buildActivity(kr.co.dalvatix.webnovel.activity.SubNativeActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		((TextView) root.findViewById(R.id.et_login_id)).setText(id);
		((TextView) root.findViewById(R.id.et_login_password)).setText(password);
		root.findViewById(R.id.tv_login).performClick();
		idleUntil(() -> kr.co.dalvatix.webnovel.util.Util.isLogin(context), 15000);
	}

	/** The first view of the given type in the tree, depth first. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T r = find(g.getChildAt(i), type);
				if (r != null) return r;
			}
		}
		return null;
	}
}
