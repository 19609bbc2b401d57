/*
 * An HTTP helper that talks to the page script through query parameters. setAyar reads the first
 * object of the "bilgi" array into static fields that the activity reads afterwards, and getResim
 * returns the raw response for a page's image query. The statics keep their defaults until setAyar
 * succeeds. If a required key is missing, the fields set before it keep their new values.
 */
package com.prileno.freextudenload;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getBilgi {
	HttpClient httpclient = new DefaultHttpClient();
    HttpGet httpget;
    public static String btnpozisyon="0",admobid="0";
    public static int btnyukseklik=0,btntxtboyut=0,btnarkarenk=0,btntxtrenk=0;
    public static String yenilink="";
    
    /**
     * Server colour numbers 0–7 index into this array. Any other number, or text that is not a
     * number, leaves both colours at 0.
     */
    Integer renkDizisi[]={Color.RED,Color.BLACK,Color.BLUE,Color.GRAY,Color.GREEN,Color.WHITE,Color.YELLOW,Color.CYAN};
	public String getResim(String link) throws ClientProtocolException, IOException, JSONException {
		// Response lines are joined without separators. With no entity, a fixed marker string is
		// returned instead of a URL.
		httpget=new HttpGet(link+"?img=phn");  
	    HttpResponse response = httpclient.execute(httpget);
	    HttpEntity entity = response.getEntity();
	    String gelenveri="";
	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        try{
	        BufferedReader br = new BufferedReader(new InputStreamReader(instream));
	        String str="";	
	        while ((str = br.readLine())!= null) {
	        gelenveri+=str;
	        }
	        }finally{
	        instream.close();
	        }
	    } else return "boşş";
	    
	    return gelenveri;
	}	
	
	/**
	 * Reads the whole body, keeping newlines, and expects an object with a "bilgi" array.
	 * getString throws JSONException when "pozisyon", "admobid" or "site" is missing, and the
	 * exception propagates to the caller.
	 */
	public void setAyar(String link) throws ClientProtocolException, IOException, JSONException {
		InputStream instream=null;
		try{
			httpget=new HttpGet(link+"?btn=ayar");
		    HttpResponse response = httpclient.execute(httpget);
		    HttpEntity entity = response.getEntity();
		    if (entity != null) {
		        instream = entity.getContent();
		        BufferedReader r = new BufferedReader(new InputStreamReader(instream));
		        StringBuilder total = new StringBuilder();
		        String line;
		        while ((line = r.readLine()) != null) {
		            total.append(line + "\n");
		        }
		        JSONArray j2 = new JSONObject(total.toString()).getJSONArray("bilgi");
	
	        JSONObject ss = j2.getJSONObject(0);
	        btnpozisyon=ss.getString("pozisyon");
	        admobid=ss.getString("admobid");
	        yenilink=ss.getString("site");
	        // Parsing the sizes in their own try lets a bad number reset both sizes to 0 without
	        // losing the strings above. If "txtboyut" fails, an already parsed "yukseklik" is
	        // reset as well.
	        try{
	        	btnyukseklik=Integer.parseInt(ss.getString("yukseklik"));
	    		btntxtboyut=Integer.parseInt(ss.getString("txtboyut"));
	        }
	        catch(Exception e){
	        	btnyukseklik=0;
	    		btntxtboyut=0;
	        }
	        try{
	        	btnarkarenk=renkDizisi[Integer.parseInt(ss.getString("arkarenk"))];
	        	btntxtrenk=renkDizisi[Integer.parseInt(ss.getString("txtrenk"))];
	        }
	        catch(Exception e){
	        	btnarkarenk=0;
	    		btntxtrenk=0;
	        }
		    } 
		}finally{
			// The stream is closed even when reading or JSON parsing throws.
			if (instream!=null) instream.close();
		}
    }
	    public getBilgi() {}
}
