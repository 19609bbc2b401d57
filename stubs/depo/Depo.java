// Replacement for the wallpaper depot site that ana_ekran and getBilgi call, which can't be had
// here: an HTTP server on 127.0.0.1 serving its settings (ayar.properties), pages and the
// wallpapers N.png beside this file.
package depo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class Depo {
	static final File KLASOR = new File("stubs/depo");
	public final Properties ayar = new Properties();
	final HttpServer sunucu;

	public Depo(int port) throws IOException {
		try (FileInputStream dosya = new FileInputStream(new File(KLASOR, "ayar.properties"))) {
			ayar.load(dosya);
		}
		sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		sunucu.createContext("/", this::cevapla);
		sunucu.start();
	}

	public String adres() {
		return "http://127.0.0.1:" + sunucu.getAddress().getPort() + "/";
	}

	public void durdur() {
		sunucu.stop(0);
	}

	void cevapla(HttpExchange istek) throws IOException {
		String yol = istek.getRequestURI().getPath().substring(1), sorgu = istek.getRequestURI().getQuery();
		String tur = "text/html; charset=utf-8", metin = null;
		byte[] govde = null;
		try {
			if (yol.equals("index.php") && "btn=ayar".equals(sorgu)) {
				JSONObject bilgi = new JSONObject(ayar);
				if (bilgi.optString("site").isEmpty()) bilgi.put("site", adres() + "index.php");
				tur = "application/json";
				metin = new JSONObject().put("bilgi", new JSONArray().put(bilgi)).toString();
			} else if (yol.equals("index.php")) {
				StringBuilder sayfa = new StringBuilder("<html><body>");
				for (int n = 1; new File(KLASOR, n + ".png").isFile(); n++)
					sayfa.append("<a href=\"").append(n).append(".php\">").append(n).append("</a><br>");
				metin = sayfa.append("</body></html>").toString();
			} else if (yol.matches("\\d+\\.php") && new File(KLASOR, yol.replace(".php", ".png")).isFile()) {
				String resim = yol.replace(".php", ".png");
				metin = "img=phn".equals(sorgu) ? adres() + resim
						: "<html><body><img src=\"" + resim + "\"></body></html>";
			} else if (yol.matches("\\d+\\.png") && new File(KLASOR, yol).isFile()) {
				tur = "image/png";
				govde = Files.readAllBytes(new File(KLASOR, yol).toPath());
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (metin != null) govde = metin.getBytes("UTF-8");
		if (govde == null) {
			istek.sendResponseHeaders(404, -1);
		} else {
			istek.getResponseHeaders().set("Content-Type", tur);
			istek.sendResponseHeaders(200, govde.length);
			istek.getResponseBody().write(govde);
		}
		istek.close();
	}
}
