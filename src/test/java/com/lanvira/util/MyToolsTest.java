/*
 * Robolectric tests that build a real GameActivity, keep its top view, and check MyTools through
 * what it leaves behind: returned values, named stores, views added to or removed from the top
 * view, toasts, and intents recorded by the activity's shadow. Because they are read from the
 * shadow, started activities such as dialling, installing and sharing show up as intents and no
 * other app runs. Web pages are driven by calling the clients and listeners that MyTools
 * registered on the web view.
 */
package com.lanvira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanvira.sbwergp.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyToolsTest {
	private GameActivity activity;
	private FrameLayout topView;

	@Before
	public void start() {
		// setup() runs create, start and resume, so onCreate has already stored the static current
		// activity and inflated top_view.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		topView = activity.getTopView();
	}

	private Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private WebView openPage(String url) {
		MyTools.openHttpWeb(url);
		// The web view is expected as the first child of the top view's first child, which is its
		// container once a page opens on an empty top view.
		return (WebView) ((ViewGroup) topView.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void launcherStartsGameActivityAsTheCurrentOne() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage("com.lanvira.sbwergp");
		assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(activity, GameActivity.getCurActivity());
		assertSame(activity, GameActivity.getContext());
	}

	@Test
	public void randomIntegersStayInTheirRange() {
		// The draws are repeated because the values are random. getRan must stay in [5, 10), while
		// getRanx is only held to [1, 10).
		for (int i = 0; i < 1000; i++) {
			int ran = MyTools.getRan(5, 10);
			assertTrue(ran >= 5 && ran < 10);
			int ranx = MyTools.getRanx(5, 10);
			assertTrue(ranx >= 1 && ranx < 10);
		}
	}

	@Test
	public void numbersAreGroupedByThousands() {
		assertEquals("123", MyTools.getNumber(123));
		assertEquals("1,234,567", MyTools.getNumber(1234567));
		// A numeric string is grouped the same way as an int.
		assertEquals("12,345,678", MyTools.getNumber("12345678"));
	}

	@Test
	public void textIsCheckedAgainstSumsOfTypes() {
		// Type flags are summed. Letters plus digits accept "abc123", but letters alone reject it.
		assertTrue(MyTools.isWithType("abc123", MyTools.DHQ_TEXT_TYPE_ENG + MyTools.DHQ_TEXT_TYPE_NUM));
		assertFalse(MyTools.isWithType("abc123", MyTools.DHQ_TEXT_TYPE_ENG));
		assertTrue(MyTools.isWithType("中文", MyTools.DHQ_TEXT_TYPE_CHN));
		// Chinese, digits and letters together still reject the text because of the "!".
		assertFalse(MyTools.isWithType("中文1a!", MyTools.DHQ_TEXT_TYPE_CHN + MyTools.DHQ_TEXT_TYPE_NUM + MyTools.DHQ_TEXT_TYPE_ENG));
	}

	@Test
	public void renderAndFaceAreConverted() {
		assertEquals(2, MyTools.convertRender(4));
		assertEquals(1, MyTools.convertRender(3));
		assertEquals(2, MyTools.convertFace(3, 1));
		assertEquals(4, MyTools.convertFace(5, 0));
		assertEquals(1, MyTools.convertFace(22, 0));
		assertEquals(0, MyTools.convertFace(29, 1));
	}

	@Test
	public void resourcesAreFoundByName() {
		assertEquals(R.drawable.close_btn, MyTools.getDrawbleIDByName(activity, "close_btn"));
		assertEquals(R.id.top_view, MyTools.getIDByName(activity, "top_view"));
		// An unknown name must give 0 rather than throw.
		assertEquals(0, MyTools.getIDByName(activity, "no_such_view"));
		assertEquals(activity.getString(R.string.app_name), MyTools.getStringFromId(R.string.app_name));
	}

	@Test
	public void extraInfoIsReadByName() {
		assertEquals("10086", MyTools.getExtraInfo("service_tel"));
		// A missing name gives an empty string, not null.
		assertEquals("", MyTools.getExtraInfo("no_such_name"));
	}

	@Test
	public void ipIsLookedUpByName() throws Exception {
		String[] found = new String[1];
		// The failing lookup runs on a daemon thread that is joined for at most 20 seconds, so a
		// hanging DNS query cannot stall the suite. If it has not finished by then, found[0] is
		// still null and the assertion fails.
		Thread lookup = new Thread(() -> found[0] = MyTools.getIPFromName("no-such-host.invalid"));
		lookup.setDaemon(true);
		lookup.start();
		lookup.join(20000);
		assertEquals("", found[0]);
		assertEquals("127.0.0.1", MyTools.getIPFromName("localhost"));
	}

	@Test
	public void telephoneIsDialled() {
		MyTools.openTelephone("10086");
		Intent intent = nextStartedActivity();
		// The action is ACTION_CALL, so the number is dialled directly through a tel: URI.
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
	}

	@Test
	public void storesKeepValuesByName() {
		// level is passed as the Integer 3 and gold as an int, yet both read back as the text "3"
		// and "100", while saveIntRMS keeps a real int.
		MyTools.saveStringsRMS("game", new String[]{"name", "level"}, new Object[]{"lan", 3});
		MyTools.saveStringRMS("game", "gold", 100);
		MyTools.saveIntRMS("game", "score", 42);
		MyTools.saveStringRMS("other", "name", "vira");
		assertEquals("lan", MyTools.loadStringRMS("game", "name"));
		assertEquals("3", MyTools.loadStringRMS("game", "level"));
		assertEquals("100", MyTools.loadStringRMS("game", "gold"));
		assertEquals(42, MyTools.loadIntRMS("game", "score"));
		// Missing keys read as an empty string and 0.
		assertEquals("", MyTools.loadStringRMS("game", "missing"));
		assertEquals(0, MyTools.loadIntRMS("game", "missing"));
		MyTools.clearAllRMS("game");
		assertEquals("", MyTools.loadStringRMS("game", "name"));
		// Clearing "game" leaves "other" untouched, because each name is its own preferences file.
		assertEquals("vira", MyTools.loadStringRMS("other", "name"));
	}

	@Test
	public void pageOpensWithCloseButtonAndSpinner() {
		WebView webView = openPage("https://example.com/");
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
		chromeClient.onProgressChanged(webView, 10);
		// With the page open the top view holds the web container and the close layer. Progress 10
		// adds a spinner as the third child, and progress 100 removes it again.
		assertTrue(topView.getChildAt(2) instanceof ProgressBar);
		chromeClient.onProgressChanged(webView, 100);
		assertEquals(2, topView.getChildCount());
		final boolean[] cancelled = {false};
		// An SSL error must be answered with cancel(), not proceed().
		shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		// Progress is raised again so a spinner exists. Clicking the close layer's first child
		// must then remove all three views and destroy the web view.
		chromeClient.onProgressChanged(webView, 10);
		((ViewGroup) topView.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(0, topView.getChildCount());
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void pageClosesOnLinkBackOrAnotherPage() {
		WebView webView = openPage("https://example.com/");
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Links load in the same web view, so after a and then b the last loaded URL is b.
		// Following a link back to a, which was already visited, must close the page instead.
		client.shouldOverrideUrlLoading(webView, "https://example.com/a");
		client.shouldOverrideUrlLoading(webView, "https://example.com/b");
		assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(webView, "https://example.com/a");
		assertEquals(0, topView.getChildCount());
		// Opening a second page while one is shown replaces it: the top view keeps just the
		// container and the close layer, and the new web view shows the new address.
		openPage("https://example.com/");
		WebView other = openPage("https://example.org/");
		assertEquals(2, topView.getChildCount());
		assertEquals("https://example.org/", shadowOf(other).getLastLoadedUrl());
	}

	@Test
	public void offeredFileIsDownloadedForTheInstaller() throws Exception {
		// A local server on a free port serves three bytes at /game.apk. Any other path gets the
		// server's 404, which makes URL.openStream throw.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("apk".getBytes());
			exchange.close();
		});
		server.start();
		// AsyncTask work runs inline, so doInBackground finishes inside onDownloadStart and only
		// onPostExecute waits for the main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			DownloadListener listener = shadowOf(openPage(url + "/")).getDownloadListener();
			listener.onDownloadStart(url + "/game.apk", null, null, null, 3);
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = nextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			File file = new File(intent.getData().getPath());
			// The download must land in the external files directory under the URL's last path
			// segment.
			assertEquals(new File(activity.getExternalFilesDir(null), "game.apk"), file);
			assertEquals("apk", new String(Files.readAllBytes(file.toPath())));

			listener.onDownloadStart(url + "/missing.apk", null, null, null, 0);
			shadowOf(Looper.getMainLooper()).idle();
			// A failed download starts no installer and shows the failure toast instead.
			assertNull(nextStartedActivity());
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// The server is stopped at once, even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void shareGoesToTheChosenWeChatPlatform() {
		// The number chooses the target: 1 goes straight to friends, 2 to moments, and 3 starts
		// nothing until an item in the chooser dialog is clicked.
		MyTools.weiXinShare(1, "text", "title", "https://example.com/", "/sdcard/a.png");
		assertEquals("WEIXIN", nextStartedActivity().getStringExtra("platform"));
		MyTools.weiXinShare(2, "text", "title", "https://example.com/", "/sdcard/a.png");
		assertEquals("WEIXIN_CIRCLE", nextStartedActivity().getStringExtra("platform"));
		MyTools.weiXinShare(3, "text", "title", "https://example.com/", "/sdcard/a.png");
		assertNull(nextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("WEIXIN", intent.getStringExtra("platform"));
		// The share text must arrive in the intent as EXTRA_TEXT.
		assertEquals("text", intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
