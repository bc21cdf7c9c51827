package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.dalvatix.webnovel.activity.MainNativeActivity;

/** Issue 12: home and browsing, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** J4: the home screen lists the server's home sections with their books. */
	@Test
	public void homeShowsServerSections() {
		MainNativeActivity main = AppHost.launchHome();
		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("달빛 아래 계약결혼"));
		assertTrue(texts.toString(), texts.contains("로맨스"));
	}
}
