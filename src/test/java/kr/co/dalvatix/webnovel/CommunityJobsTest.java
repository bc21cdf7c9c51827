/*
 * Exercises comments, book reviews, the character list and character home, and chat rooms through
 * the real activities under Robolectric, with the server AppHost starts and StubServer used
 * directly to expire tokens. Helpers find views by the exact text they show, climb to a clickable
 * ancestor or to a list row, and turn started intents into new activities. Each test logs in
 * through home() with an account or none, and reaches its screen by the taps a user makes. It then
 * changes something and polls with AppHost.idleUntil until the server's answer shows as a text,
 * count or toast. The Config screen is 400×2400 dp, so long lists lay out more rows, and withText
 * and row can only find rows that have views.
 */
package kr.co.dalvatix.webnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.SmsViewerActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ViewActivity;
import kr.co.dalvatix.webnovel.activity.ViewerActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.util.Util;
import server.StubServer;

/** Comments, reviews, characters and chat stories against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CommunityJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test of the class, so all tests share one server.
		AppHost.startServer();
	}

	/** The book page loops view animations while it shows: they run by the clock, as on a phone. */
	@Before
	public void realAnimations() {
		// Set before each test so that the book page's looping animations step with Robolectric's
		// clock.
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
	}

	// ------------------------------------------------------------------ helpers

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The view showing exactly this text, depth first among visible views. */
	static View withText(View v, String text) {
		// An invisible or gone view hides its whole subtree, so text inside it is never matched.
		if (v.getVisibility() != View.VISIBLE) return null;
		// Matching is exact after trimming, so a label with extra text around the term does not
		// match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = withText(g.getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Taps the view that shows the text (its nearest clickable ancestor). */
	static void tap(View root, String text) {
		View v = withText(root, text);
		if (v == null) throw new AssertionError("no view shows " + text + " in " + AppHost.texts(root));
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	/** The list row (a direct child of a RecyclerView or ListView) that shows the text. */
	static View row(View root, String text) {
		View v = withText(root, text);
		if (v == null) throw new AssertionError("no row shows " + text + " in " + AppHost.texts(root));
		while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		return v;
	}

	static void tapInDialog(String text) {
		// The latest dialog shown anywhere in the app, not only in the current activity.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		tap(d.getWindow().getDecorView(), text);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns "" when there is no toast or when its view is not a TextView, so callers' equals
		// checks fail instead of throwing.
		return t == null || !(t.getView() instanceof TextView) ? "" : ((TextView) t.getView()).getText().toString();
	}

	static boolean shows(Activity a, String text) {
		return AppHost.texts(root(a)).contains(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the activity that `from` asked for, keeping its controller (to close it later). */
	static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from, intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume; the controller is returned so a test can later
		// pause, stop and destroy the screen.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static MainNativeActivity home(String id, String pw) {
		MainNativeActivity main = AppHost.launchHome();
		// A null id leaves the app logged out.
		if (id != null) AppHost.login(main, id, pw);
		// Drains every intent started so far, so later follow and peek calls see only what the
		// test's own taps start.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run permission guide, already answered by launchHome
		}
		return main;
	}

	/** The book page, opened with the intent a book tap sends; returns once its review count is in. */
	static ViewActivity bookPage(Activity from, String bid) {
		// The book page is built from the intent Util.getLoadViewIntent makes, not by tapping a
		// book.
		ViewActivity view = Robolectric.buildActivity(ViewActivity.class, Util.getLoadViewIntent(from, bid)).setup().get();
		// The review tab's label starts with "리뷰(" and a count once the book's data is in, which
		// marks the page as loaded.
		AppHost.idleUntil(() -> text(view, R.id.tv_view_tab_review).startsWith("리뷰("), 20000);
		return view;
	}

	/** The book page's "comments" button → the comments screen, once its list is in. */
	static CommentsActivity comments(ViewActivity view) {
		view.findViewById(R.id.ll_view_bottom_menu_comments).performClick();
		return loaded(AppHost.follow(view, CommentsActivity.class));
	}

	static CommentsActivity loaded(CommentsActivity c) {
		// The title reads "N개의 댓글이 있습니다" only after the list arrived, so tests can compare the
		// exact count afterwards.
		AppHost.idleUntil(() -> text(c, R.id.tv_comments_title).endsWith("개의 댓글이 있습니다"), 15000);
		return c;
	}

	/** Home's zone tab → the zone's section tab: the SubCategoryActivity the zone screen opens. */
	static SubCategoryActivity section(MainNativeActivity main, String zone, String section) {
		// The zone name is tapped inside the main header, then the zone screen is followed.
		tap(main.findViewById(R.id.rl_fragment_native_main_header), zone);
		ZoneMainActivity z = AppHost.follow(main, ZoneMainActivity.class);
		// The section label appears only after the zone screen has loaded, so the wait comes
		// before the tap.
		AppHost.idleUntil(() -> withText(root(z), section) != null, 15000);
		tap(root(z), section);
		return AppHost.follow(z, SubCategoryActivity.class);
	}

	static SubCategoryActivity characters(MainNativeActivity main) {
		SubCategoryActivity sub = section(main, "로맨스", "캐릭터");
		// A known character name showing marks the character list as loaded.
		AppHost.idleUntil(() -> withText(root(sub), "한서윤") != null, 15000);
		return sub;
	}

	// ------------------------------------------------------------------ comments

	/** The book page's comments show the book's comments; one is written, then deleted again. */
	@Test
	public void commentsFromBookPageListWriteAndDeleteOwn() {
		MainNativeActivity main = home("reader01", "reader01!");
		CommentsActivity c = comments(bookPage(main, "1001"));
		// Book 1001 starts with three comments on the server.
		assertEquals("3개의 댓글이 있습니다", text(c, R.id.tv_comments_title));
		List<String> texts = AppHost.texts(root(c));
		assertTrue(texts.toString(), texts.contains("읽어 주셔서 감사합니다. 월·목 연재입니다!"));
		assertTrue(texts.toString(), texts.contains("도혁이 달을 보는 이유가 너무 궁금해요!"));
		assertTrue(texts.toString(), texts.contains("1화  첫 화부터 분위기 최고네요."));

		((EditText) c.findViewById(R.id.et_comments_send)).setText("서윤이 응원해요");
		c.findViewById(R.id.bt_comments_send).performClick();
		// The count goes to 4 once the server accepted the new comment.
		AppHost.idleUntil(() -> text(c, R.id.tv_comments_title).startsWith("4개"), 15000);
		// the book's running comment event answers with its alert
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("이벤트 응모 완료"));
		// The event alert is dismissed before the rows are read.
		tapInDialog("확인");
		View mine = row(root(c), "서윤이 응원해요");
		// The new row shows the nickname of reader01, not the login id.
		assertEquals("책벌레", ((TextView) mine.findViewById(R.id.tv_reviews_username)).getText().toString());

		mine.findViewById(R.id.ll_reviews_delete).performClick();
		// Deleting asks for confirmation; the count only drops after "네".
		tapInDialog("네");
		AppHost.idleUntil(() -> text(c, R.id.tv_comments_title).startsWith("3개"), 15000);
		assertFalse(shows(c, "서윤이 응원해요"));
	}

	/** From the viewer: the chapter's comments only. */
	@Test
	public void commentsFromViewerShowThatChapterOnly() {
		MainNativeActivity main = home("reader01", "reader01!");
		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, Util.getLoadViewerIntent(main, "100101")).setup().get();
		View button = viewer.findViewById(R.id.rl_viewer_bottom_comments);
		// The button is clicked on every poll until a started activity appears; peek leaves the
		// intent queued for follow.
		AppHost.idleUntil(() -> {
			button.performClick();
			return shadowOf(viewer).peekNextStartedActivity() != null;
		}, 20000);
		CommentsActivity c = loaded(AppHost.follow(viewer, CommentsActivity.class));
		// Only that chapter's one comment is listed, not the book's three.
		assertEquals("1개의 댓글이 있습니다", text(c, R.id.tv_comments_title));
		assertTrue(shows(c, "1화  첫 화부터 분위기 최고네요."));
		assertFalse(shows(c, "도혁이 달을 보는 이유가 너무 궁금해요!"));
	}

	/** An empty comment is not sent. */
	@Test
	public void emptyCommentIsNotSent() {
		MainNativeActivity main = home("reader01", "reader01!");
		CommentsActivity c = comments(bookPage(main, "1002"));
		// With the field empty, the toast appears at once; the idle then checks that the count
		// stays at 1.
		c.findViewById(R.id.bt_comments_send).performClick();
		assertEquals("한 글자 이상 입력해주세요.", toast());
		AppHost.idle(1000);
		assertEquals("1개의 댓글이 있습니다", text(c, R.id.tv_comments_title));
	}

	/** A like counts on the server and shows the new count; a second tap takes it back. */
	@Test
	public void likeComment() {
		MainNativeActivity main = home("teen01", "teen01!");
		CommentsActivity c = comments(bookPage(main, "1002"));
		TextView count = row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.tv_reviews_goodcount);
		assertEquals("2", count.getText().toString());
		// The row is looked up again for each step, because the list rebinds after the server
		// answers and an old row view may no longer show the data.
		row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.ll_reviews_nice).performClick();
		// goodCount finds the row anew on each poll; the count goes 2 → 3 and, on the second tap,
		// back to 2.
		AppHost.idleUntil(() -> "3".equals(goodCount(c, "완결까지 정주행했습니다. 마지막 한 줄 최고.")), 15000);
		row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.ll_reviews_nice).performClick();
		AppHost.idleUntil(() -> "2".equals(goodCount(c, "완결까지 정주행했습니다. 마지막 한 줄 최고.")), 15000);
	}

	static String goodCount(Activity a, String content) {
		return ((TextView) row(root(a), content).findViewById(R.id.tv_reviews_goodcount)).getText().toString();
	}

	/** Liking needs a member: the prompt's "로그인" opens the login screen. */
	@Test
	public void likeWithoutLoginAsksToLogIn() {
		MainNativeActivity main = home(null, null);
		CommentsActivity c = comments(bookPage(main, "1002"));
		row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.ll_reviews_nice).performClick();
		tapInDialog("로그인");
		// The login prompt's button starts a SubNativeActivity whose native_subtitle extra is
		// login.
		Intent login = shadowOf(c).getNextStartedActivity();
		assertEquals(SubNativeActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("native_subtitle"));
		// Without a member the count stays at 2.
		assertEquals("2", goodCount(c, "완결까지 정주행했습니다. 마지막 한 줄 최고."));
	}

	/** Blocking a comment hides it for this member after the reload. */
	@Test
	public void blockComment() {
		MainNativeActivity main = home("adult01", "adult01!");
		CommentsActivity c = comments(bookPage(main, "1002"));
		row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.ll_reviews_block).performClick();
		tapInDialog("댓글 차단");
		// Book 1002 had one comment, so blocking it for adult01 leaves 0 after the reload.
		AppHost.idleUntil(() -> text(c, R.id.tv_comments_title).startsWith("0개"), 15000);
		assertEquals("댓글을 차단했습니다.", toast());
		assertFalse(shows(c, "완결까지 정주행했습니다. 마지막 한 줄 최고."));
	}

	/** Report opens the comment's report page on the web screen. */
	@Test
	public void reportOpensReportPage() {
		MainNativeActivity main = home("writer01", "writer01!");
		CommentsActivity c = comments(bookPage(main, "1002"));
		row(root(c), "완결까지 정주행했습니다. 마지막 한 줄 최고.").findViewById(R.id.ll_reviews_accuse).performClick();
		Intent web = shadowOf(c).getNextStartedActivity();
		assertEquals(SubNativeActivity.class.getName(), web.getComponent().getClassName());
		// The report target shows up only in the intent's extras, so their string form is searched
		// for the report path.
		assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/report/review/3"));
	}

	// ------------------------------------------------------------------ book reviews

	/** The book page's review tab lists the book's reviews and takes a new one. */
	@Test
	public void reviewTabListsAndTakesReview() {
		MainNativeActivity main = home("teen01", "teen01!");
		ViewActivity view = bookPage(main, "1005");
		// The tab is tapped by its current label, which includes the review count.
		tap(root(view), text(view, R.id.tv_view_tab_review));
		AppHost.idleUntil(() -> text(view, R.id.tv_view_review_count).startsWith("0개"), 15000);
		((EditText) view.findViewById(R.id.et_view_reviews)).setText("레온 최고");
		view.findViewById(R.id.ll_view_review_send).performClick();
		AppHost.idleUntil(() -> text(view, R.id.tv_view_review_count).startsWith("1개"), 15000);
		AppHost.idleUntil(() -> shows(view, "레온 최고"), 5000);
		// The input field is cleared after a successful send.
		assertEquals("", ((EditText) view.findViewById(R.id.et_view_reviews)).getText().toString());
	}

	// ------------------------------------------------------------------ character list

	/** The zone's character list shows that zone's characters; by likes, then a like from the list. */
	@Test
	public void characterListFromZone() {
		MainNativeActivity main = home("reader01", "reader01!");
		SubCategoryActivity sub = characters(main);
		assertTrue(shows(sub, "강도혁"));
		// Only the zone's characters are listed, so a name from elsewhere must be absent.
		assertFalse(shows(sub, "카일"));

		// by likes: 강도혁 (410) before 한서윤 (320)
		sub.findViewById(R.id.tv_options_charactermain_like).performClick();
		RecyclerView rv = sub.findViewById(R.id.rv_fragment_recyclerview);
		// The poll waits for the reordered list to bind, then checks that the holder at adapter
		// position 1 shows 강도혁.
		AppHost.idleUntil(() -> rv.findViewHolderForAdapterPosition(1) != null && "강도혁".equals(((TextView) rv.findViewHolderForAdapterPosition(1)
				.itemView.findViewById(R.id.tv_card_character_name)).getText().toString()), 15000);

		View like = row(root(sub), "강도혁").findViewById(R.id.ll_card_character_favorite);
		// The like control is found inside 강도혁's own row and shows its label before the tap.
		assertTrue(AppHost.texts(like).contains("좋아요"));
		like.performClick();
		AppHost.idleUntil(() -> toast().equals("캐릭터를 좋아요 했습니다."), 15000);
	}

	/** The search keeps matching characters; an empty search is refused. */
	@Test
	public void characterSearch() {
		MainNativeActivity main = home(null, null);
		SubCategoryActivity sub = characters(main);
		// An empty search is refused with a toast and no request.
		sub.findViewById(R.id.ll_charactermain_search_ok).performClick();
		assertEquals("한글자 이상 입력해주세요.", toast());
		((EditText) sub.findViewById(R.id.et_charactermain_search_input)).setText("도혁");
		sub.findViewById(R.id.ll_charactermain_search_ok).performClick();
		// The filtered list drops 한서윤 and keeps 강도혁.
		AppHost.idleUntil(() -> withText(root(sub), "한서윤") == null && withText(root(sub), "강도혁") != null, 15000);
	}

	// ------------------------------------------------------------------ character home

	/** A character's home from the list: abilities (bars and radar), a vote, a like, a review, fan art. */
	@Test
	public void characterHomeVoteLikeReviewFanArt() {
		MainNativeActivity main = home("adult01", "adult01!");
		SubCategoryActivity sub = characters(main);
		row(root(sub), "한서윤").performClick();
		SubNativeActivity home = AppHost.follow(sub, SubNativeActivity.class);
		AppHost.idleUntil(() -> withText(root(home), "호텔리어") != null, 15000);
		// The character home shows the server's like count, 320.
		assertEquals("320", text(home, R.id.tv_charactermain_favorite));
		// votes 140/120/20/10: percentages and levels (points / 50 + 1)
		for (String s : new String[]{"48%", "41%", "6%", "3%"}) assertTrue(s, shows(home, s));
		RadarDataSet set = (RadarDataSet) ((RadarChart) home.findViewById(R.id.rc_charactermain_ability)).getData().getDataSets().get(0);
		assertEquals(4, set.getEntryCount());
		// The first ability's level is 140 / 50 + 1 = 3 and the fourth's is 10 / 50 + 1 = 1, with
		// integer division.
		assertEquals(3f, set.getEntryForIndex(0).getValue(), 0f);
		assertEquals(1f, set.getEntryForIndex(3).getValue(), 0f);

		// a vote for 무력 (20 → 21 of 291)
		ViewGroup bars = home.findViewById(R.id.ll_charactermain_barchart);
		// The third bar, index 2, is the one voted for; 21/291 = 7.2 shows as 7%.
		bars.getChildAt(2).findViewById(R.id.ll_graph_bar_action_update).performClick();
		AppHost.idleUntil(() -> shows(home, "7%"), 15000);

		home.findViewById(R.id.ll_charactermain_favorite).performClick();
		// The like raises the count from 320 to 321.
		AppHost.idleUntil(() -> text(home, R.id.tv_charactermain_favorite).equals("321"), 15000);

		((EditText) home.findViewById(R.id.et_charactermain_review)).setText("서윤 씨 힘내요");
		home.findViewById(R.id.tv_charactermain_review_send).performClick();
		AppHost.idleUntil(() -> text(home, R.id.tv_charactermain_reviewscount).startsWith("1개"), 15000);
		// The review row shows adult01's nickname 밤하늘 next to the text.
		assertTrue(withText(row(root(home), "서윤 씨 힘내요"), "밤하늘") != null);

		// the fan art tab: the server's three pictures, a tap opens them in the pager
		AppHost.find(root(home), ViewPager.class).setCurrentItem(2);
		View fanArt = BrowsingJobsTest.find(home.getSupportFragmentManager().getFragments(), kr.co.dalvatix.fragment.FragmentCharacterBooks.class, "path", "fanart");
		ViewGroup tiles = (ViewGroup) ((ViewGroup) fanArt.findViewById(R.id.ll_characterbooks_frame)).getChildAt(0);
		assertEquals(3, tiles.getChildCount());
		// Tapping the second tile opens a dialog whose pager holds all three pictures and starts
		// at index 1.
		tiles.getChildAt(1).findViewById(R.id.rl_item_vertical_coverinfo).performClick();
		ViewPager big = ShadowDialog.getLatestDialog().findViewById(R.id.vp_fanarts);
		assertEquals(3, big.getAdapter().getCount());
		assertEquals(1, big.getCurrentItem());
	}

	/** Deleting one's own character review, after the confirmation. */
	@Test
	public void characterReviewDeleteOwn() {
		MainNativeActivity main = home("reader01", "reader01!");
		SubCategoryActivity sub = characters(main);
		row(root(sub), "강도혁").performClick();
		SubNativeActivity home = AppHost.follow(sub, SubNativeActivity.class);
		AppHost.idleUntil(() -> withText(root(home), "차가운 척하는 게 다 보여요.") != null, 15000);
		// The delete button is found inside that review's own row.
		row(root(home), "차가운 척하는 게 다 보여요.").findViewById(R.id.ll_reviews_delete).performClick();
		tapInDialog("네");
		AppHost.idleUntil(() -> withText(root(home), "차가운 척하는 게 다 보여요.") == null, 15000);
		assertTrue(text(home, R.id.tv_charactermain_reviewscount).startsWith("0개"));
	}

	// ------------------------------------------------------------------ chat stories

	static SubCategoryActivity rooms(MainNativeActivity main) {
		SubCategoryActivity sub = section(main, "로맨스", "채팅 스토리");
		// Either room name showing means the rooms list has loaded.
		AppHost.idleUntil(() -> withText(root(sub), "한서윤") != null || withText(root(sub), "레온") != null, 15000);
		return sub;
	}

	static int bubbles(Activity sms) {
		RecyclerView rv = sms.findViewById(R.id.rv_fragment_recyclerview);
		// 0 while the adapter is not set yet, so polls can start before the room has bound
		// anything.
		return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
	}

	static ActivityController<SmsViewerActivity> openRoom(SubCategoryActivity sub, String name, int script) {
		shadowOf(sub).clearNextStartedActivities(); // the zone's popup, if any, was started before
		row(root(sub), name).performClick();
		// peek leaves the intent queued so followController can still take it.
		AppHost.idleUntil(() -> shadowOf(sub).peekNextStartedActivity() != null, 15000);
		ActivityController<SmsViewerActivity> c = followController(sub, SmsViewerActivity.class);
		// The script has finished playing once at least `script` bubbles show and the input field
		// can take focus.
		AppHost.idleUntil(() -> bubbles(c.get()) >= script && c.get().findViewById(R.id.et_msg).isFocusable(), 30000);
		return c;
	}

	static void send(Activity sms, String msg) {
		((EditText) sms.findViewById(R.id.et_msg)).setText(msg);
		sms.findViewById(R.id.ll_send).performClick();
	}

	/** The open rooms; a room plays its story in order, then a message gets the character's answer. */
	@Test
	public void chatStoryFromZone() {
		MainNativeActivity main = home("reader01", "reader01!");
		SubCategoryActivity sub = rooms(main);
		assertTrue(shows(sub, "레온"));
		assertFalse(shows(sub, "이하람"));
		SmsViewerActivity sms = openRoom(sub, "한서윤", 3).get();
		List<String> t = AppHost.texts(root(sms));
		int a = t.indexOf("안녕하세요. 혹시 제 이야기 읽어 보셨어요?"), b = t.indexOf("계약서에 서명하던 날, 사실 손이 많이 떨렸어요."),
				c = t.indexOf("오늘 밤에도 달이 밝네요. 당신은 어때요?");
		// The story bubbles must appear in script order.
		assertTrue(t.toString(), a >= 0 && a < b && b < c);

		send(sms, "안녕");
		// Three story bubbles, the sent message and the answer make 5.
		AppHost.idleUntil(() -> bubbles(sms) == 5, 15000);
		t = AppHost.texts(root(sms));
		// The message comes after the story, and the character's answer after the message.
		assertTrue(t.toString(), t.indexOf("안녕") > c && t.indexOf("그 말 들으니까 조금 용기가 나요.") > t.indexOf("안녕"));
		assertEquals("", ((EditText) sms.findViewById(R.id.et_msg)).getText().toString());
	}

	/** A message sent while the app token is stale: after the token refresh it is sent again and gets its answer. */
	@Test
	public void chatMessageWithStaleTokenIsSentAgain() {
		MainNativeActivity main = home("adult01", "adult01!");
		SmsViewerActivity sms = openRoom(rooms(main), "한서윤", 3).get();
		// Tokens are expired only after the room is open, so the send itself meets the stale
		// token.
		StubServer.expireTokens();
		send(sms, "안녕");
		AppHost.idleUntil(() -> bubbles(sms) == 5, 15000);
		assertTrue(AppHost.texts(root(sms)).contains("그 말 들으니까 조금 용기가 나요."));
	}

	/** Five hearts a day: the sixth message is refused and stays typed; back in the room, the chat is still there. */
	@Test
	public void chatHeartsRunOutAndChatStays() {
		MainNativeActivity main = home("teen01", "teen01!");
		SubCategoryActivity sub = rooms(main);
		ActivityController<SmsViewerActivity> first = openRoom(sub, "레온", 2);
		SmsViewerActivity sms = first.get();
		for (int i = 1; i <= 5; i++) {
			// Each send adds the message and an answer to the 2 story bubbles: i = 1 gives 4, i =
			// 5 gives 12.
			int n = 2 + 2 * i;
			send(sms, "메시지" + i);
			AppHost.idleUntil(() -> bubbles(sms) == n, 15000);
		}
		send(sms, "메시지6");
		AppHost.idle(1500);
		// The sixth message adds nothing, so the count stays at 12 and the text stays in the
		// field.
		assertEquals(12, bubbles(sms));
		assertEquals("메시지6", ((EditText) sms.findViewById(R.id.et_msg)).getText().toString());

		// The first room is closed fully before it is opened again.
		first.pause().stop().destroy();
		// On reopening, the room must show the 2 story bubbles plus the earlier exchanges, 12 in
		// all.
		SmsViewerActivity again = openRoom(sub, "레온", 12).get();
		assertEquals(12, bubbles(again));
		assertTrue(shows(again, "메시지5"));
	}

	/** The rooms need a member: without one the server's message shows. */
	@Test
	public void roomsNeedLogin() {
		MainNativeActivity main = home(null, null);
		SubCategoryActivity sub = section(main, "로맨스", "채팅 스토리");
		// Without a member the rooms list shows the server's toast and no rooms.
		AppHost.idleUntil(() -> toast().equals("로그인이 필요합니다."), 15000);
		assertFalse(shows(sub, "한서윤"));
	}
}
