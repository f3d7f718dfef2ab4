// Stand-in for the maker's ad and offerwall services: the banners a run registers for a code, their
// images (small PNGs made in memory), the news, coupon and agreement pages, and the offerwall's post.
package com.galtevel.server;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdService implements HttpHandler {

	/** Banners by code; each is {color (as text), in-game target, link}. */
	private final Map<String, List<String[]>> mBanners = new HashMap<String, List<String[]>>();

	/** While true the banner lists answer 503, as a service that is down. */
	public volatile boolean down = false;

	/** The JSON of the offerwall's last post (its p parameter decrypted), null before any. */
	public volatile String offerwallData = null;

	/** A banner for code: an image of color (0xRRGGBB); a tap moves to the in-game place move, or when that is null opens link. */
	public synchronized void addBanner(String code, int color, String move, String link) {
		if (!mBanners.containsKey(code)) {
			mBanners.put(code, new ArrayList<String[]>());
		}
		mBanners.get(code).add(new String[] { Integer.toString(color), move == null ? "" : move, link == null ? "" : link });
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ad/".length());
		Map<String, String> params = GaltevelServer.params(exchange);
		try {
			if (path.equals("banner")) {
				if (down) {
					GaltevelServer.send(exchange, 503, "text/plain", "down".getBytes("UTF-8"));
				} else {
					GaltevelServer.send(exchange, 200, "application/json", bannerList(params.get("code")).getBytes("UTF-8"));
				}
			} else if (path.equals("image")) {
				String[] banner = banner(params.get("code"), params.get("n"));
				if (banner == null) {
					GaltevelServer.send(exchange, 404, "text/plain", "no image".getBytes("UTF-8"));
				} else {
					GaltevelServer.send(exchange, 200, "image/png", png(Integer.parseInt(banner[0])));
				}
			} else if (path.equals("offerwall")) {
				offerwallData = new Crypto().decryptWebAESToString(params.get("p"));
				page(exchange, "Offerwall", "<p>No offers now.</p><a href=\"closeweb://\">Close</a>");
			} else if (path.equals("news")) {
				page(exchange, "event".equals(params.get("type")) ? "Events" : "Notices", "<p>Nothing new.</p>");
			} else if (path.equals("coupon")) {
				page(exchange, "Coupon", "<form><input name=\"coupon\"><button>OK</button></form>");
			} else if (path.equals("agreement")) {
				page(exchange, "Terms of service", "<p>By playing you agree to the terms.</p>");
			} else {
				GaltevelServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			GaltevelServer.send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private synchronized String bannerList(String code) throws JSONException, IOException {
		JSONArray list = new JSONArray();
		List<String[]> banners = mBanners.get(code);
		for (int i = 0; banners != null && i < banners.size(); i++) {
			JSONObject item = new JSONObject();
			item.put("image", CoreConstants.BaseURL.AD_URL + "image?code=" + URLEncoder.encode(code, "UTF-8") + "&n=" + i);
			item.put("move", banners.get(i)[1]);
			item.put("link", banners.get(i)[2]);
			list.put(item);
		}
		return new JSONObject().put("banners", list).toString();
	}

	private synchronized String[] banner(String code, String n) {
		List<String[]> banners = mBanners.get(code);
		try {
			return banners.get(Integer.parseInt(n));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static byte[] png(int color) throws IOException {
		BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(color));
		g.fillRect(0, 0, 320, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void page(HttpExchange exchange, String title, String body) throws IOException {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		GaltevelServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
