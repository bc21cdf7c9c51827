/*
 * Serves the web side of the app from the shared r.db records: routes() binds each path to a
 * handler, and pages find the member from the web token header or else the wt cookie, then send
 * that cookie back on every page. Several handlers change member records in place, such as the
 * adult flag, the profile image, the session and the list of blocked reviews.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import server.Db.Ch;
import server.Db.Member;
import server.StubServer.Out;
import server.StubServer.Req;

import static server.StubServer.api;
import static server.StubServer.obj;
import static server.StubServer.open;
import static server.StubServer.s;

/**
 * Part of the stand-in for the app's own server (see StubServer): the web host (base http://localhost:18080): the pages FragmentWebView and the viewers open, the
 * upload paths, the images the data names (solid-colour PNGs made from the path) and the e-book zip.
 * Pages know the member by the X-Web-Token header of the first load, kept in a cookie after that.
 */
final class Web {
	private Web() {
	}

	static void routes() {
		open("GET", "/img/{path*}", Web::image);
		api("POST", "/_apis/profile/", r -> upload(r, false));
		api("POST", "/_apis/sign/", r -> upload(r, true));
		api("GET", "/epub/epub/down", Web::epubZip);
		open("GET", "/", Web::index);
		open("GET", "/index", Web::index);
		open("GET", "/view/{bid}/ad", Web::bookPage);
		open("GET", "/view_toon/{bid}/ad", Web::bookPage);
		open("GET", "/view/{bid}", Web::bookPage);
		open("GET", "/viewer/{cid}", Web::viewerPage);
		open("GET", "/viewer_toon/{cid}", Web::viewerPage);
		open("GET", "/auth/adult", Web::adult);
		open("POST", "/auth/adult", Web::adult);
		open("GET", "/auth/login", Web::login);
		open("POST", "/auth/login", Web::login);
		open("GET", "/auth/logout", Web::logout);
		open("GET", "/auth/signup_end", Web::signupEnd);
		open("GET", "/member/info", Web::myInfo);
		open("GET", "/order/coupon", Web::charge);
		open("POST", "/order/coupon", Web::charge);
		open("GET", "/charge/pointpack", Web::charge);
		open("POST", "/charge/pointpack", Web::charge);
		open("GET", "/store", Web::store);
		open("GET", "/writer/home", Web::writerHome);
		open("GET", "/event/{id}", Web::event);
		open("GET", "/report/review/{id}", Web::report);
		open("POST", "/report/review/{id}", Web::report);
	}

	// ---------------------------------------------------------------- cipher (the scheme in Util, section L)

	/** Base64(16-byte IV + AES/CBC/PKCS5 cipher text), key = first 16 bytes of SHA-256(key text). */
	static String encrypt(String keyText, String plain) {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), 16);
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + body.length);
			System.arraycopy(body, 0, out, 16, body.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- images, uploads, files

	static Out image(Req r) throws Exception {
		String path = r.v("path");
		if (path.startsWith("profile/")) {
			Member m = r.db.members.get(path.substring(8).replaceAll("\\..*", ""));
			if (m != null && m.profileImg != null) return new Out(200, m.profileImg.length > 3 && m.profileImg[1] == 'P' ? "image/png" : "image/jpeg", m.profileImg);
		}
		int w = 120, h = 170;
		if (path.startsWith("toon/")) { w = 360; h = 480; }
		else if (path.startsWith("banner/") || path.startsWith("wide/") || path.contains("_banner") || path.contains("_wide")) { w = 360; h = 150; }
		else if (path.startsWith("icon/") || path.startsWith("profile/") || path.startsWith("chat/")) { w = h = 64; }
		int hash = Arrays.hashCode(path.getBytes(StandardCharsets.UTF_8));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f, 0.85f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		Out o = new Out(200, "image/png", bo.toByteArray());
		o.headers.put("Cache-Control", "max-age=3600");
		return o;
	}

	/** Profile photo or adult-check signature upload: hash must be the member's mb_token_no of the login. */
	static Object upload(Req r, boolean sign) {
		Member m = r.db.members.get(r.p("mb_no"));
		if (m == null || m.session.isEmpty() || !m.session.equals(r.p("hash"))) return r.fail("403", "회원 확인에 실패했습니다. 다시 로그인해 주세요.");
		byte[] pic = r.files.get("picture");
		if (pic == null || pic.length == 0) return r.fail("400", "사진 파일이 없습니다.");
		if (pic.length > 5 * 1024 * 1024) return r.fail("413", "5MB 이하의 사진만 올릴 수 있습니다.");
		if (sign) {
			m.signImg = pic;
			return r.env(true, "200", "서류가 접수되었습니다. 확인 후 성인 인증이 완료됩니다.", null);
		}
		m.profileImg = pic;
		m.profileVer++;
		return r.env(true, "200", "프로필 사진을 바꿨습니다.", null);
	}

	/** The e-book volume as a zip: list.bp (plain JSON ct_list) and one encrypted file per section. */
	static Object epubZip(Req r) throws Exception {
		Db d = r.db;
		Member m = r.member();
		Ch c = d.chapters.get(r.p("epid"));
		String device = r.h(StubServer.H_DEVICE);
		if (c == null || !s(c.book, "kind").equals("epub")) return Out.text(404, "no such volume");
		if (m == null || device.isEmpty()) return Out.text(403, "login and device id needed");
		if (!Db.adultOk(m, c.book)) return Out.text(403, "adult check needed");
		if (!d.readable(m, c)) return Out.text(402, "volume not bought");
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		StringBuilder list = new StringBuilder();
		com.google.gson.JsonArray ct = new com.google.gson.JsonArray();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			int n = 0;
			for (JsonElement e : c.src.getAsJsonArray("sec")) {
				JsonObject sec = e.getAsJsonObject();
				String name = String.format("ch%03d.txt", ++n);
				byte[] file = encrypt(m.mbNo + ":" + device, String.join("\n", StubServer.strs(sec, "x"))).getBytes(StandardCharsets.UTF_8);
				zip.putNextEntry(new ZipEntry(name));
				zip.write(file);
				zip.closeEntry();
				ct.add(obj("title", s(sec, "t"), "file_path", name, "file_size", file.length));
			}
			list.append(StubServer.GSON.toJson(obj("ct_list", ct)));
			zip.putNextEntry(new ZipEntry("list.bp"));
			zip.write(list.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		Out o = new Out(200, "application/zip", bo.toByteArray());
		o.headers.put("Content-Disposition", "attachment; filename=\"" + c.cid + ".zip\"");
		return o;
	}

	// ---------------------------------------------------------------- pages

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The member of a page: the web token header of the first load, then the cookie set from it. */
	static Member member(Req r) {
		String t = r.h(StubServer.H_WEB_TOKEN);
		if (t.isEmpty()) for (String c : r.h("Cookie").split(";")) if (c.trim().startsWith("wt=")) t = c.trim().substring(3);
		return r.db.byWebToken(t);
	}

	static Out page(Req r, Member m, String title, String body) {
		String html = "<!doctype html><html lang=\"ko\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;line-height:1.6}a.btn,button{display:inline-block;padding:8px 14px;"
				+ "margin:4px 0;background:#7a5cff;color:#fff;border:0;border-radius:6px;text-decoration:none}.muted{color:#888}</style></head><body><h2>"
				+ esc(title) + "</h2>" + body + "</body></html>";
		Out o = Out.html(html);
		if (m != null) o.headers.put("Set-Cookie", "wt=" + m.webToken + "; Path=/; HttpOnly");
		return o;
	}

	static Object index(Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject bk : r.db.books.values()) b.append("<li><a href=\"dalvatix://view/").append(s(bk, "bid")).append("\">").append(esc(s(bk, "title"))).append("</a></li>");
		return page(r, member(r), "달바틱스 웹소설", b.append("</ul>").toString());
	}

	static Object bookPage(Req r) {
		JsonObject b = r.db.books.get(r.v("bid"));
		if (b == null) return Out.text(404, "no such book");
		JsonObject j = r.db.book(b, member(r), r.base());
		String body = "<img src=\"" + s(j, "cover") + "\" alt=\"\"><p>" + esc(s(b, "wr")) + " · " + esc(s(j, "genre_title")) + (StubServer.b(b, "adult") ? " · 19세" : "")
				+ "</p><p>" + esc(s(b, "desc")) + "</p><p class=\"muted\">" + s(j, "chapter_count") + "화 · 무료 " + s(j, "chapter_count_free") + "화 · 조회 " + s(j, "count_view")
				+ "</p><a class=\"btn\" href=\"dalvatix://view/" + s(b, "bid") + "\">앱에서 보기</a>";
		return page(r, member(r), s(b, "title"), body);
	}

	/** A chapter in the web viewer: free or owned episodes only, adult books only after the adult check. */
	static Object viewerPage(Req r) {
		Db d = r.db;
		Member m = member(r);
		Ch c = d.chapters.get(r.v("cid"));
		if (c == null) return Out.text(404, "no such chapter");
		if (!Db.adultOk(m, c.book)) return page(r, m, "성인 인증", "<p>19세 이상 이용 가능한 작품입니다.</p><a class=\"btn\" href=\"" + r.base() + "/auth/adult\">성인 인증</a>");
		if (!d.readable(m, c)) return page(r, m, c.title, "<p>구매 후 볼 수 있는 회차입니다.</p><a class=\"btn\" href=\"dalvatix://view/" + c.bid + "\">작품으로 가기</a>");
		StringBuilder b = new StringBuilder();
		if (s(c.book, "kind").equals("toon")) {
			for (int k = 1; k <= c.img; k++) b.append("<img style=\"width:100%;display:block\" src=\"").append(r.base()).append("/img/toon/").append(c.cid).append('/').append(k).append(".png\" alt=\"\">");
		} else {
			for (String p : Api.text(c)) b.append("<p>").append(esc(p)).append("</p>");
		}
		if (c.next != null) b.append("<a class=\"btn\" href=\"dalvatix://viewer/").append(c.next.cid).append("\">다음 화</a>");
		return page(r, m, c.title, b.toString());
	}

	/**
	 * The adult check: the birth date on the member's record must make them 19 or older; then the
	 * page hands over to the app (dalvatix://aside). Members without a birth date on record go the
	 * document way (AuthOverseasActivity, reviewed, never granted here).
	 */
	static Object adult(Req r) {
		Member m = member(r);
		if (m == null) return page(r, null, "성인 인증", "<p>로그인 후 인증할 수 있습니다.</p><a class=\"btn\" href=\"" + r.base() + "/auth/login\">로그인</a>");
		if (m.adult) return page(r, m, "성인 인증", "<p>이미 인증되었습니다.</p><a class=\"btn\" href=\"dalvatix://aside\">확인</a>");
		if (r.method.equals("GET"))
			return page(r, m, "성인 인증", "<p>" + esc(m.nick) + "님, 회원 정보의 생년월일로 인증합니다.</p><form method=\"post\"><button>본인 인증하기</button></form>"
					+ "<p class=\"muted\">해외 거주자는 <a href=\"javascript:android.global()\">서류 인증</a></p>");
		int age = Db.age(m);
		if (age < 0) return page(r, m, "성인 인증", "<p>회원 정보에 생년월일이 없습니다. 서류 인증을 이용해 주세요.</p><a class=\"btn\" href=\"javascript:android.global()\">서류 인증</a>");
		if (age < 19) return page(r, m, "성인 인증", "<p>만 19세 이상만 이용할 수 있습니다.</p><a class=\"btn\" href=\"appclose://\">닫기</a>");
		m.adult = true;
		return page(r, m, "성인 인증", "<p>인증되었습니다.</p><script>location.href='dalvatix://aside';</script><a class=\"btn\" href=\"dalvatix://aside\">확인</a>");
	}

	/** Web login: checks the password, then hands the login to the app through android.requestLogin. */
	static Object login(Req r) {
		Db d = r.db;
		String form = "<form method=\"post\"><p><input name=\"login_id\" placeholder=\"아이디\"></p><p><input name=\"login_password\" type=\"password\" placeholder=\"비밀번호\"></p><button>로그인</button></form>";
		if (r.method.equals("GET")) return page(r, member(r), "로그인", form);
		Member m = d.byLoginId(r.p("login_id"));
		if (m == null || !m.pw.equals(Db.sha256(r.p("login_password")))) return page(r, null, "로그인", "<p class=\"muted\">아이디 또는 비밀번호가 올바르지 않습니다.</p>" + form);
		d.login(m);
		String args = String.join(",", js(m.provider.isEmpty() ? "dalvatix" : m.provider), js("appclose"), js(m.mbNo), js(m.id), js(m.session), js(m.tokenId),
				js(m.providerToken), js(m.webToken), js(m.writer ? "writer" : "member"));
		return page(r, m, "로그인", "<p>" + esc(m.nick) + "님, 환영합니다.</p><script>if(window.android)android.requestLogin(" + args + ");</script>");
	}

	static String js(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	static Object logout(Req r) {
		Member m = member(r);
		if (m != null) {
			m.session = "";
			m.webToken = "";
		}
		Out o = page(r, null, "로그아웃", "<p>로그아웃되었습니다.</p><script>location.href='logout://';</script>");
		o.headers.put("Set-Cookie", "wt=; Path=/; Max-Age=0");
		return o;
	}

	/** The member's own page: the profile photo (changed in the app through the app's profile link), the adult check, logout. */
	static Object myInfo(Req r) {
		Member m = member(r);
		if (m == null) return page(r, null, "내 정보", "<p>로그인 후 이용할 수 있습니다.</p><a class=\"btn\" href=\"" + r.base() + "/auth/login\">로그인</a>");
		return page(r, m, "내 정보", "<img src=\"" + r.db.profileUrl(m, r.base()) + "\" alt=\"\" width=\"64\" height=\"64\"><p>" + esc(m.nick) + " (" + esc(m.id) + ")</p>"
				+ "<a class=\"btn\" href=\"bookpalweb://profile\">프로필 사진 변경</a>"
				+ (m.adult ? "<p>성인 인증 완료</p>" : "<p><a href=\"" + r.base() + "/auth/adult\">성인 인증</a></p>")
				+ "<p><a href=\"" + r.base() + "/auth/logout\">로그아웃</a></p>");
	}

	static Object signupEnd(Req r) {
		Member m = member(r);
		return page(r, m, "가입 완료", "<p>" + (m == null ? "" : esc(m.nick) + "님, ") + "가입을 환영합니다.</p><a class=\"btn\" href=\"appclose://\">시작하기</a>");
	}

	/**
	 * Coupon charge and point pack: lists the packs and the balance; buying goes to the billing
	 * service, whose stand-in never confirms a payment, so nothing is credited.
	 */
	static Object charge(Req r) {
		Member m = member(r);
		if (m == null) return page(r, null, "쿠폰 충전", "<p>로그인 후 이용할 수 있습니다.</p><a class=\"btn\" href=\"" + r.base() + "/auth/login\">로그인</a>");
		StringBuilder b = new StringBuilder("<p>보유 쿠폰 " + m.coupon + "개 · 루비 " + m.ruby + "개</p>");
		if (r.method.equals("POST")) b.append("<p class=\"muted\">결제가 승인되지 않았습니다. (결제 대행 미연동)</p>");
		for (JsonElement e : r.db.seed.getAsJsonArray("charge_packs")) {
			JsonObject p = e.getAsJsonObject();
			b.append("<form method=\"post\"><input type=\"hidden\" name=\"pack\" value=\"").append(s(p, "id")).append("\"><button>쿠폰 ")
					.append(s(p, "coupon")).append("개 · ").append(s(p, "price")).append("원</button></form>");
		}
		if (r.path.startsWith("/charge")) b.append("<p><a class=\"btn\" href=\"javascript:android.tnk_call()\">무료 충전소</a></p>");
		return page(r, m, r.path.startsWith("/charge") ? "포인트팩" : "쿠폰 충전", b.toString());
	}

	static Object store(Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject bk : r.db.books(x -> s(x, "kind").equals("epub")))
			b.append("<li><a href=\"dalvatix://view/").append(s(bk, "bid")).append("\">").append(esc(s(bk, "title"))).append("</a> · ").append(esc(s(bk, "wr"))).append("</li>");
		return page(r, member(r), "단행본 스토어", b.append("</ul>").toString());
	}

	static Object writerHome(Req r) {
		Member m = member(r);
		if (m == null || !m.writer) return page(r, m, "작가 홈", "<p>작가 회원만 이용할 수 있습니다.</p>");
		StringBuilder b = new StringBuilder("<table><tr><th>작품</th><th>조회</th><th>관심</th><th>판매</th></tr>");
		for (JsonObject bk : r.db.books(x -> s(x, "wr_id").equalsIgnoreCase(m.id)))
			b.append("<tr><td>").append(esc(s(bk, "title"))).append("</td><td>").append(r.db.views(bk)).append("</td><td>").append(r.db.marks(bk))
					.append("</td><td>").append(r.db.sales(bk)).append("</td></tr>");
		return page(r, m, "작가 홈", b.append("</table>").toString());
	}

	static Object event(Req r) {
		for (JsonElement e : r.db.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (!s(ev, "id").equals(r.v("id"))) continue;
			boolean end = r.db.until(ev) < Db.now();
			return page(r, member(r), s(ev, "title"), "<img src=\"" + r.base() + "/img/event/" + s(ev, "id") + "_banner.png\" alt=\"\"><p>" + esc(s(ev, "content"))
					+ "</p><p class=\"muted\">" + Db.dotDate(r.db.ago(ev)) + " ~ " + Db.dotDate(r.db.until(ev)) + (end ? " (종료)" : "") + "</p>"
					+ "<a class=\"btn\" href=\"dalvatix://view/" + s(ev, "bid") + "\">작품 보기</a>");
		}
		return Out.text(404, "no such event");
	}

	static Object report(Req r) {
		Member m = member(r);
		JsonObject rv = null;
		for (JsonObject x : r.db.reviews) if (s(x, "id").equals(r.v("id"))) rv = x;
		if (rv == null) return Out.text(404, "no such review");
		if (r.method.equals("POST")) {
			if (m == null) return page(r, null, "신고", "<p>로그인 후 신고할 수 있습니다.</p>");
			rv.addProperty("reports", rv.has("reports") ? rv.get("reports").getAsInt() + 1 : 1);
			m.blockedReviews.add(s(rv, "id"));
			return page(r, m, "신고", "<p>신고가 접수되었습니다.</p><a class=\"btn\" href=\"appclose://\">닫기</a>");
		}
		return page(r, m, "신고", "<blockquote>" + esc(s(rv, "text")) + "</blockquote><form method=\"post\"><button>이 글 신고하기</button></form>");
	}
}
