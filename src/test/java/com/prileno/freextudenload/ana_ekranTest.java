/*
 * Checks ana_ekran against a local depot server that is started fresh before each test and stopped
 * after it, so a test can change depo.ayar before the activity asks for its settings. kur builds
 * the activity with link aimed at that server and runs its lifecycle. ac also waits until a URL is
 * loaded or the activity is finishing. sayfaAc imitates visiting a server page. The tests cover
 * the button's style and visibility, where the ad goes, setting the wallpaper, back navigation,
 * error toasts, and a server that does not answer.
 */
package com.prileno.freextudenload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import depo.Depo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ana_ekranTest {
	/**
	 * A new server per test, so settings changed through depo.ayar in one test don't reach the
	 * next.
	 */
	Depo depo;
	String link;

	@Before
	public void depoyuBaslat() throws Exception {
		depo = new Depo(0);
		link = depo.adres() + "index.php";
	}

	@After
	public void depoyuDurdur() {
		depo.durdur();
	}

	// The app's own threads answer through the main looper: run it until the condition holds.
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds; if the condition never holds it returns
		// without failing and leaves the assertions to report it.
		for (int i = 0; i < 1000 && !kosul.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One more idle runs work posted after the last check.
		ShadowLooper.idleMainLooper();
	}

	ana_ekran kur() {
		ActivityController<ana_ekran> denetci = Robolectric.buildActivity(ana_ekran.class);
		// Set before setup() runs onCreate and onResume, so the activity uses this server and not
		// its own default.
		denetci.get().link = link;
		return denetci.setup().get();
	}

	ana_ekran ac() throws InterruptedException {
		ana_ekran ekran = kur();
		// Stops waiting when a URL is set or the activity is finishing, since a start that fails
		// (no network, failed page) never loads one.
		bekle(() -> ekran.isFinishing() || ekran.site.getUrl() != null);
		return ekran;
	}

	WebView sayfaAc(ana_ekran ekran, String sayfa) {
		WebView site = ekran.findViewById(R.id.webView1);
		// Robolectric's WebView loads nothing; this makes later loadUrl calls report page-started
		// and page-finished to the app's client, so it reacts as to a real visit.
		shadowOf(site).performSuccessfulPageLoadClientCallbacks();
		site.loadUrl(depo.adres() + sayfa);
		ShadowLooper.idleMainLooper();
		return site;
	}

	@Test
	public void ayarlarButonaVeSiteyeGelir() throws Exception {
		depo.ayar.setProperty("site", depo.adres() + "1.php");
		ana_ekran ekran = ac();
		Button buton = ekran.findViewById(R.id.btnduvarkagidiyap);
		// The expected style is what the server's settings carry; only site was changed.
		assertEquals(Color.BLUE, ((ColorDrawable) buton.getBackground()).getColor());
		assertEquals(Color.WHITE, buton.getCurrentTextColor());
		assertEquals(120, buton.getMinimumHeight());
		assertEquals(20f, buton.getTextSize(), 0.01f);
		assertEquals(2, ekran.btnpozisyon);
		assertEquals(depo.adres() + "1.php", ((WebView) ekran.findViewById(R.id.webView1)).getUrl());
	}

	@Test
	public void internetYoksaKapanir() throws Exception {
		ConnectivityManager baglanti = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so ac stops waiting because the
		// activity finishes.
		shadowOf(baglanti).setActiveNetworkInfo(null);
		ana_ekran ekran = ac();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("İnternet bağlantısı yok!"));
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void reklamSecilenSerittedir() throws Exception {
		ana_ekran ekran = ac();
		LinearLayout alt = ekran.findViewById(R.id.linearLayout2);
		assertEquals(View.VISIBLE, alt.getVisibility());
		assertEquals(0, ((LinearLayout) ekran.findViewById(R.id.linearLayout1)).getChildCount());
		assertEquals(1, ekran.reklambasladi);
		sayfaAc(ekran, "3.php");
		RelativeLayout.LayoutParams yer = (RelativeLayout.LayoutParams) ekran.findViewById(R.id.btnduvarkagidiyap).getLayoutParams();
		// After a page load the button's bottom margin equals the ad's height, keeping it above
		// the bottom strip.
		assertTrue(alt.getChildAt(0).getHeight() > 0);
		assertEquals(alt.getChildAt(0).getHeight(), yer.bottomMargin);

		// With admobid set to 0, a second activity gets no ad in the strip.
		depo.ayar.setProperty("admobid", "0");
		ekran = ac();
		assertEquals(0, ((LinearLayout) ekran.findViewById(R.id.linearLayout2)).getChildCount());
	}

	@Test
	public void butonDuvarKagidiSayfasindaGorunur() throws Exception {
		ana_ekran ekran = ac();
		View buton = ekran.findViewById(R.id.btnduvarkagidiyap);
		sayfaAc(ekran, "3.php");
		assertEquals(View.VISIBLE, buton.getVisibility());
		sayfaAc(ekran, "index.php");
		assertEquals(View.INVISIBLE, buton.getVisibility());
	}

	@Test
	public void butonDuvarKagidiniYapar() throws Exception {
		ana_ekran ekran = ac();
		sayfaAc(ekran, "3.php");
		ekran.findViewById(R.id.btnduvarkagidiyap).performClick();
		bekle(() -> ShadowToast.shownToastCount() > 0);
		// The wallpaper is read from Robolectric's WallpaperManager shadow; its corner pixel
		// should match the image served for 3.php.
		Bitmap duvar = shadowOf(WallpaperManager.getInstance(ekran)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(Color.rgb(40, 70, 200), duvar.getPixel(0, 0));
		assertEquals("Duvar kağıdı değiştirme işlemi başarılı.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void geriTarihceyiDolasirSonraCikar() throws Exception {
		ana_ekran ekran = ac();
		WebView site = ekran.findViewById(R.id.webView1);
		// Two history entries: the first back press steps from 3.php to the start link, the
		// second, with nothing left, shows the exit dialog.
		shadowOf(site).pushEntryToHistory(link);
		shadowOf(site).pushEntryToHistory(depo.adres() + "3.php");
		ekran.onBackPressed();
		assertEquals(link, site.getUrl());
		ekran.onBackPressed();
		AlertDialog cikis = ShadowAlertDialog.getLatestAlertDialog();
		cikis.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming starts the home screen and finishes the activity.
		assertTrue(shadowOf(ekran).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void yuklenemeyenSayfaKapatir() throws Exception {
		ana_ekran ekran = ac();
		WebView site = ekran.findViewById(R.id.webView1);
		// The error callback is called directly for the start link; the app should toast and
		// close.
		shadowOf(site).getWebViewClient().onReceivedError(site, -2, "yok", link);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sayfa yüklenemedi!"));
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void gecersizRenkVeBoyutSifirOlur() throws Exception {
		// An unparseable colour and height; the test expects 0 in all four numeric style values,
		// including the two whose settings were left alone.
		depo.ayar.setProperty("arkarenk", "8");
		depo.ayar.setProperty("yukseklik", "yuksek");
		ac();
		assertEquals(0, getBilgi.btnarkarenk);
		assertEquals(0, getBilgi.btntxtrenk);
		assertEquals(0, getBilgi.btnyukseklik);
		assertEquals(0, getBilgi.btntxtboyut);
	}

	@Test
	public void depoCevapVermezseEkranDonmazAyarlarKalirLinkAcilir() throws Exception {
		// A socket that queues connections but accepts none until the latch opens, so the app's
		// settings request hangs.
		try (ServerSocket sessiz = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			CountDownLatch serbest = new CountDownLatch(1);
			new Thread(() -> {
				try {
					// Then accepts and at once closes each connection; accept throws when the try
					// block closes the socket, which ends the thread.
					serbest.await(5, TimeUnit.SECONDS);
					while (true) sessiz.accept().close();
				} catch (Exception e) {
				}
			}).start();
			link = "http://127.0.0.1:" + sessiz.getLocalPort() + "/index.php";
			// Values already in getBilgi, which the failed request must leave as they are.
			getBilgi.btnpozisyon = "ust";
			getBilgi.btnarkarenk = Color.RED;
			getBilgi.yenilink = "";
			ana_ekran ekran = kur();
			// setup() has returned while the request waits, so the main thread is free: no URL
			// yet, and a back press still gets the exit dialog.
			assertNull(ekran.site.getUrl());
			ekran.onBackPressed();
			assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
			serbest.countDown();
			// Once released, the request fails, the error toast appears and the link still opens.
			bekle(() -> ekran.site.getUrl() != null);
			assertEquals("Hata oluştu: 404", ShadowToast.getTextOfLatestToast());
			assertEquals("ust", getBilgi.btnpozisyon);
			assertEquals(Color.RED, getBilgi.btnarkarenk);
			assertEquals(link, ekran.site.getUrl());
		}
	}

	@Test
	public void alinamayanResimHataVerir() throws Exception {
		ana_ekran ekran = ac();
		// The test expects the image fetch for 9.php to fail: an error toast and no wallpaper.
		sayfaAc(ekran, "9.php");
		ekran.findViewById(R.id.btnduvarkagidiyap).performClick();
		bekle(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.showedToast("Hata oluştu: 303"));
		assertNull(shadowOf(WallpaperManager.getInstance(ekran)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
