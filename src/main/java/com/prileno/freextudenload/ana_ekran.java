/*
 * An activity that checks for a network connection and then fetches button and ad settings from a
 * server on a background thread. It then loads a web page in a WebView behind a progress dialog
 * and, when the ad unit id is not "0", adds a banner ad at the top or bottom. The settings live in
 * getBilgi's static fields, so bilgicek finishes before the UI runnable reads yenilink and
 * admobid. After each page load, visibleBak uses the URL to decide whether to show the wallpaper
 * button and lays out the button and WebView around the ad. Pressing the button downloads an image
 * the server names for the current page and sets it as the wallpaper.
 */
package com.prileno.freextudenload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ana_ekran extends Activity implements OnClickListener{
	WebView site;
    Button btnduvarkagidiyap;
    /**
     * Settings are requested from this default address. It is replaced by getBilgi.yenilink only
     * when the server returns more than 10 characters.
     */
    String link="http://www.site.example/depo/index.php";
    String gelenresimurl;
    /**
     * reklambasladi becomes 1 once the ad has loaded. btnpozisyon is 2 for bottom, and 1 or 0 both
     * place things at the top, since the layouts only test for 2. btnbasladi becomes 1 the first
     * time a page shows the button.
     */
    int reklambasladi=0,btnpozisyon=0,btnbasladi=0;
    private AdView adView;
    /**
     * "0" means no ad; it is also getBilgi's default when the settings request fails.
     */
    private static String REKLAM_ID="";

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ana_ekran);
		// Without a network, the user gets a toast and the activity closes before any view is
		// looked up.
		if (internetErisimi()==true){
		    btnduvarkagidiyap=(Button)findViewById(R.id.btnduvarkagidiyap);
		    site=(WebView) findViewById(R.id.webView1);
		    // The settings request runs off the UI thread, because network calls are not allowed
		    // there.
		    new Thread(new Runnable() {
		    public void run() {
		    bilgicek();
		    // This runnable is queued after the one bilgicek posts for butonOzellikleri, so
		    // btnpozisyon is already set when the ad container is chosen below.
		    runOnUiThread(new Runnable() {
		    public void run() {
		    // The activity may have been closed while the request was running.
		    if (isFinishing()) return;
		    if (getBilgi.yenilink.length()>10)
		    link=getBilgi.yenilink;

		    site.getSettings().setJavaScriptEnabled(true);
		    site.loadUrl(link);
		    // ProgressDialog.show already displays the dialog. It is closed in onPageFinished or
		    // onReceivedError.
		    final ProgressDialog progress = ProgressDialog.show(ana_ekran.this, null,"Yükleniyor...", true);
			progress.show();
		    site.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		    	super.onPageFinished(view, url);
		    	// visibleBak returns 1 when the loaded URL's fifth character from the end is a
		    	// digit.
		    	if (visibleBak()==1)  
		    	btnduvarkagidiyap.setVisibility(View.VISIBLE);
		    	else btnduvarkagidiyap.setVisibility(View.INVISIBLE);
		    	progress.dismiss();
		        }
		    @Override
		    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		    	Toast.makeText(getApplicationContext(), "Sayfa yüklenemedi! Lütfen daha sonra deneyin.",Toast.LENGTH_SHORT).show();
		    	progress.dismiss();
		        finish();
		    }
		});
		    REKLAM_ID=getBilgi.admobid;
		    if (REKLAM_ID.equals("0")==false){
			adView = new AdView(ana_ekran.this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(REKLAM_ID);
			LinearLayout layout;
			// At the bottom position, the ad goes into linearLayout2; otherwise it goes into
			// linearLayout1.
			if (btnpozisyon==2)
			layout = (LinearLayout) findViewById(R.id.linearLayout2);
			else layout=(LinearLayout) findViewById(R.id.linearLayout1);
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
		         @Override
		         public void onAdLoaded() {
		        	 // The ad now has a height, so visibleBak is run again to push the button and
		        	 // WebView past it. Its return value is not needed here.
		        	 reklambasladi=1;
		        	 visibleBak();
		         }
		    });}
		    
		    // The click listener is registered only after setup, so clicks before this point do
		    // nothing.
		    btnduvarkagidiyap.setOnClickListener(ana_ekran.this);
		    }});}}).start();
			}  else{
				Toast.makeText(getApplicationContext(), "İnternet bağlantısı yok! Lütfen internet bağlantınızı kontrol edin.",Toast.LENGTH_SHORT).show();
			    finish();
				}
	    }

	/**
	 * Applies the server's button style on the UI thread. A value of zero keeps the layout's
	 * default. btnpozisyon becomes 1 for "ust" and 2 for "alt" and is left unchanged for any other
	 * text. Any exception shows error code 505.
	 */
	public void butonOzellikleri(){
		try{
			if (getBilgi.btnarkarenk!=0)
				btnduvarkagidiyap.setBackgroundColor(getBilgi.btnarkarenk);
			if (getBilgi.btntxtrenk!=0)
				btnduvarkagidiyap.setTextColor(getBilgi.btntxtrenk);
			if (getBilgi.btnyukseklik>0)
				btnduvarkagidiyap.setMinimumHeight(getBilgi.btnyukseklik);
			if (getBilgi.btntxtboyut>0)
				btnduvarkagidiyap.setTextSize(getBilgi.btntxtboyut);
			if (getBilgi.btnpozisyon.equals("ust"))
			{btnpozisyon=1;}
			else if ( getBilgi.btnpozisyon.equals("alt"))
			{btnpozisyon=2;}
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),"Hata oluştu: 505", Toast.LENGTH_SHORT).show();
		}	
	}
	    
	/**
	 * Returns true only when an active network exists and is both available and connected.
	 */
	public boolean internetErisimi(){
		//internet erişimi varsa True
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
	            	&& conMgr.getActiveNetworkInfo().isAvailable()
	            	&& conMgr.getActiveNetworkInfo().isConnected()){
			return true;
		}	else return false;
	}
	    
	/**
	 * Runs on the background thread. If the settings request succeeds, the button style is posted
	 * to the UI thread. If it fails, toast 404 is shown and getBilgi keeps its defaults: no ad and
	 * the default link.
	 */
	public void bilgicek(){
		getBilgi parser = new getBilgi();
		try {
			parser.setAyar(link);
			runOnUiThread(new Runnable() { public void run() { butonOzellikleri(); } });
		} catch (Exception e) { mesaj("Hata oluştu: 404");
		}
	}

	public void mesaj(final String metin){
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), metin, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public int visibleBak(){
		//url'nin sondan 5. karakteri rakam ise buton yerleştiriliyor, 1 dön
		String sonurl=site.getUrl();
			String uzanti=sonurl.substring(sonurl.length()-5,sonurl.length()-4);
			try{
				Integer.parseInt(uzanti);
				btnbasladi=1;		
				if (reklambasladi==1){
					// With an ad, the button sits one ad height from the chosen edge, and the
					// WebView sits the ad plus the button height from it.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					if (btnpozisyon==2){
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    	params.bottomMargin=adView.getHeight();
					}
					else params.topMargin=adView.getHeight();	      
				    btnduvarkagidiyap.setLayoutParams(params);
				    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    if (btnpozisyon==2)
					    params2.bottomMargin=(adView.getHeight()+btnduvarkagidiyap.getHeight()); 
				    else params2.topMargin=adView.getHeight()+btnduvarkagidiyap.getHeight();	     
				    site.setLayoutParams(params2);
				} 						
				else{		
					// Without an ad, the button sits at the edge and the WebView is offset by the
					// button's height.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					if (btnpozisyon==2){
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    	params.bottomMargin=0;
					}
					else params.topMargin=0;		    
				    btnduvarkagidiyap.setLayoutParams(params);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    if (btnpozisyon==2)
				    params2.bottomMargin=btnduvarkagidiyap.getHeight();
					else params2.topMargin=btnduvarkagidiyap.getHeight();				    	 	
				    site.setLayoutParams(params2);				    	 	
				}			
				return 1;
			}
			catch(Exception e){				
				// There is no button on this page, so the WebView is offset by the ad height only.
				// Without an ad, margins are reset to 0, but only if a button was shown earlier.
				if (reklambasladi==1){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					if (btnpozisyon==2){
						params.bottomMargin=adView.getHeight();
					}
					else params.topMargin=adView.getHeight();
				    site.setLayoutParams(params);				
				}
				else if (btnbasladi==1){											
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    if (btnpozisyon==2)
				        params2.bottomMargin=0;		 
					else params2.topMargin=0;	
				    site.setLayoutParams(params2);
				}			
			}
			return 0;
	}
		
	/**
	 * Any failure, including a bad URL, shows toast 303 and returns null. A response that
	 * BitmapFactory cannot decode also returns null.
	 */
	Bitmap drawable_from_url(String url) throws MalformedURLException,IOException {
		Bitmap x = null;
	    try  {
	    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	      connection.setRequestProperty("User-agent","Mozilla/4.0");
	      connection.connect();
	      InputStream input = connection.getInputStream();
	      x = BitmapFactory.decodeStream(input);
	      input.close();
	      connection.disconnect();
	      } catch (Exception df){
	    	  mesaj("Hata oluştu: 303");
	    	     }
	    return x;
	    }
	
	public void arkaplandegistir(){		
		// The URL is read here on the UI thread, because WebView must not be accessed from the
		// worker thread.
		final String adres=site.getUrl();
		new Thread(new Runnable() {
		public void run() {
		try{
			getBilgi parser = new getBilgi();
			try {
				// The body of the server's response for this page is used directly as the image
				// URL.
				Bitmap resim=drawable_from_url(parser.getResim(adres));
				// A null bitmap means the download or decoding failed, so no wallpaper is set and
				// no success message appears.
				if (resim!=null){
				getApplicationContext().setWallpaper(resim);
				mesaj("Duvar kağıdı değiştirme işlemi başarılı.");}
			} catch (JSONException e) {
				mesaj("Hata oluştu: 101");				  
			}
			}catch(Exception dff){
				mesaj("Hata oluştu: 202");
			}
		}}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnduvarkagidiyap:
			arkaplandegistir();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
		public void onBackPressed() {
		// Back first goes through the WebView's history. Only on the first page does it ask for
		// confirmation to exit.
		if (site.canGoBack()==true)
		site.goBack();
		else {
			new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("Çıkış/Exit")
	        .setMessage("Are you sure?")
	        .setPositiveButton("Evet/Yes", new DialogInterface.OnClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Sends the user to the home screen, then closes this activity.
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_HOME);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent);
	            finish();
	        }

	    })
	    .setNegativeButton("Hayır/No", null).show();
		} 		
	}
	
}
