/*
 * Starts the depot replacement on a port the system picks and builds ana_ekran with a launcher
 * intent, its link aimed at that server, then runs the activity through its lifecycle. It waits
 * for the WebView to get a URL and fires the page-finished callback by hand. It then prints the
 * URL, the button settings held in getBilgi's static fields, each ad strip and the last toast, and
 * stops the server.
 */
package com.prileno.freextudenload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import depo.Depo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// The start (not a test): the depot replacement on a free port, then ana_ekran launched in its
// host as the launcher does, the screen's state printed. Run it with: mvn -q test -Dtest=Baslat
@RunWith(RobolectricTestRunner.class)
public class Baslat {
	@Test
	public void baslat() throws Exception {
		Depo depo = new Depo(0);
		Intent niyet = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.prileno.freextudenload", ana_ekran.class.getName());
		ActivityController<ana_ekran> denetci = Robolectric.buildActivity(ana_ekran.class, niyet);
		ana_ekran ekran = denetci.get();
		// Set on the activity before setup() runs onCreate, so the start page comes from the local
		// server.
		ekran.link = depo.adres() + "index.php";
		denetci.setup();
		WebView site = ekran.findViewById(R.id.webView1);
		ana_ekranTest.bekle(() -> site.getUrl() != null);
		// Robolectric's WebView fetches no page, so the client's onPageFinished is called here to
		// run what the app does on load; the looper idle after it runs whatever that posted.
		shadowOf(site).getWebViewClient().onPageFinished(site, site.getUrl());
		ShadowLooper.idleMainLooper();
		Button buton = ekran.findViewById(R.id.btnduvarkagidiyap);
		System.out.println("WebView: " + site.getUrl());
		// %08X prints each ARGB int as eight hex digits, e.g. Color.BLUE gives FF0000FF; the
		// colours and position come from getBilgi, not from the button.
		System.out.println("Buton: \"" + buton.getText() + "\" " + (buton.getVisibility() == View.VISIBLE ? "görünür" : "gizli")
				+ String.format(", arka #%08X, yazı #%08X, yükseklik %d, yazı boyu %.0f, konum %s",
				getBilgi.btnarkarenk, getBilgi.btntxtrenk, buton.getMinimumHeight(), buton.getTextSize(), getBilgi.btnpozisyon));
		for (int id : new int[] {R.id.linearLayout1, R.id.linearLayout2}) {
			LinearLayout serit = ekran.findViewById(id);
			// The strip's first child is taken as the ad; an empty strip prints "boş".
			System.out.println(ekran.getResources().getResourceEntryName(id) + ": "
					+ (serit.getChildCount() > 0 ? "reklam, yükseklik " + serit.getChildAt(0).getHeight() + ", yüklendi " + ekran.reklambasladi : "boş"));
		}
		System.out.println("Son bildirim: " + ShadowToast.getTextOfLatestToast());
		depo.durdur();
	}
}
