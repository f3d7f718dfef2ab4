// Stand-in for the maker's SSO sign-in service: member, guest and social accounts, sessions and the
// Facebook / Google tokens linked to accounts, all in memory; it also serves the sign-up, find,
// my-info and convert web pages. Calls are form posts answered by JSON with a "result" code.
package com.galtevel.server;

import com.galtevel.core.common.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoService implements HttpHandler {

	/** Maintenance: while on, every sign-in call gets the inspection answer (90). */
	public boolean inspection = false;
	public String inspectionStart = "";
	public String inspectionEnd = "";
	/** While on, the service is unreachable: every call gets 503 and no answer. */
	public volatile boolean down = false;
	/** The customer centre a block answer names. */
	public String customerCenter = "help@localhost";

	private static final int MAX_ACCOUNTS_PER_DEVICE = 5;

	private static class Account {
		String id, pwd, utype, device, sex = "", fb = "", gp = "", blockReason = null;
		int no, age, blockDays;
	}

	private static class Session {
		Account account;
		String at = UUID.randomUUID().toString(), st = UUID.randomUUID().toString(), et = UUID.randomUUID().toString();
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Session> byAccess = new HashMap<String, Session>();
	private final Map<String, Session> bySession = new HashMap<String, Session>();

	/** Blocks the account: its sign-ins get the block answer (91) with reason and days. */
	public synchronized void block(String id, String reason, int days) {
		Account a = find(id);
		a.blockReason = reason;
		a.blockDays = days;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (down) {
			GaltevelServer.send(exchange, 503, "text/plain", "unavailable".getBytes());
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/sso/".length());
		Map<String, String> p = GaltevelServer.params(exchange);
		try {
			String html = page(path, p);
			if (html != null) {
				GaltevelServer.send(exchange, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body>"
						+ html + "</body></html>").getBytes("UTF-8"));
				return;
			}
			JSONObject answer = api(path, p);
			if (answer == null) {
				GaltevelServer.send(exchange, 404, "text/plain", "not found".getBytes());
				return;
			}
			GaltevelServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject api(String path, Map<String, String> p) throws JSONException {
		if (!path.matches("login|guest|cert|logout|auto|fblogin|gplogin|fbconvert|gpconvert|fbconnect|fbreconnect")) {
			return null;
		}
		if (inspection) {
			return result(90).put("start", inspectionStart).put("end", inspectionEnd);
		}
		String device = get(p, "uuid");
		boolean facebook = path.startsWith("fb");
		String social = get(p, facebook ? "fb" : "gp");
		Session session = bySession.get(get(p, "st"));
		if (!path.equals("cert") && !path.equals("logout")) {
			session = byAccess.get(get(p, "at"));
		}
		Account a = null;

		if (path.equals("login")) {
			a = find(get(p, "id"));
			if (a == null || !a.pwd.equals(get(p, "pwd"))) {
				return result(2);
			}
		} else if (path.equals("guest")) {
			for (Account each : accounts) {
				if (each.utype.equals("2") && each.device.equals(device)) {
					a = each;
				}
			}
			if (a == null) {
				a = create(null, "", "2", device);
			}
		} else if (path.equals("logout")) {
			if (session != null) {
				bySession.remove(session.st);
				byAccess.remove(session.at);
			}
			return result(0);
		} else if (path.equals("cert") || path.equals("auto")) {
			if (session == null) {
				return result(1).put("msg", "no login info");
			}
		} else if (social.length() == 0) {
			return result(92);
		} else if (path.endsWith("login")) {
			for (Account each : accounts) {
				if (social.equals(facebook ? each.fb : each.gp)) {
					a = each;
				}
			}
			if (a == null) {
				a = create(null, "", facebook ? "3" : "4", device);
				if (a != null) {
					link(a, facebook, social);
				}
			}
		} else if (session == null) {
			return result(1).put("msg", "no login info");
		} else {
			Account owner = null;
			for (Account each : accounts) {
				if (social.equals(facebook ? each.fb : each.gp)) {
					owner = each;
				}
			}
			Account mine = session.account;
			String linked = facebook ? mine.fb : mine.gp;
			boolean other = owner != null && owner != mine;
			boolean ignore = "1".equals(get(p, "ignore"));
			if (path.endsWith("convert")) {
				if (other) {
					return result(facebook ? 19 : 32);
				}
				mine.utype = facebook ? "3" : "4";
			} else if (path.equals("fbconnect") && !ignore) {
				if (other) {
					return result(16);
				}
				if (linked.length() > 0 && !linked.equals(social)) {
					return result(21);
				}
			} else if (path.equals("fbreconnect") && !ignore) {
				if (linked.length() > 0 && !linked.equals(social)) {
					return result(17);
				}
				if (other) {
					return result(18);
				}
			}
			if (other) {
				link(owner, facebook, "");
			}
			link(mine, facebook, social);
		}

		if (a == null && session == null) {
			return result(12);
		}
		if (a == null) {
			a = session.account;
		}
		if (a.blockReason != null) {
			return result(91).put("reason", a.blockReason).put("days", a.blockDays).put("cs", customerCenter);
		}
		if (session == null || session.account != a) {
			session = new Session();
			session.account = a;
			byAccess.put(session.at, session);
			bySession.put(session.st, session);
		}
		return result(0).put("at", session.at).put("st", session.st).put("et", session.et).put("id", a.id)
				.put("no", a.no).put("age", a.age).put("sex", a.sex).put("utype", a.utype);
	}

	/** The web pages; null when the path is no page. */
	private String page(String path, Map<String, String> p) {
		String hidden = hidden(p, "sc") + hidden(p, "uuid") + hidden(p, "deviceid") + hidden(p, "ln") + hidden(p, "at");
		String id = get(p, "id");
		if (path.equals("join")) {
			if (id.length() == 0 || get(p, "pwd").length() == 0) {
				return "<form method=\"post\" action=\"join\">" + hidden + "ID <input name=\"id\"> Password <input name=\"pwd\" type=\"password\">"
						+ " <input type=\"submit\" value=\"Sign up\"></form> <a href=\"javascript:galtevel.close()\">Close</a>";
			}
			if (find(id) != null) {
				return "The ID " + esc(id) + " is already in use. <a href=\"javascript:history.back()\">Back</a>";
			}
			Account a = create(id, get(p, "pwd"), "1", get(p, "uuid"));
			if (a == null) {
				return "The number of IDs that can be registered per device is " + MAX_ACCOUNTS_PER_DEVICE + ".";
			}
			String aes = new Crypto().encryptWebAESToString("{\"id\":" + JSONObject.quote(id) + ",\"pwd\":" + JSONObject.quote(a.pwd) + "}");
			return "Welcome, " + esc(id) + ".<script>galtevel.autoLogin('" + aes + "');</script>";
		}
		if (path.equals("find")) {
			if (id.length() == 0) {
				return "<form method=\"post\" action=\"find\">" + hidden + "ID <input name=\"id\"> <input type=\"submit\" value=\"Find\"></form>";
			}
			return find(id) == null ? "There is no account " + esc(id) + "." : "A new password for " + esc(id) + " has been sent.";
		}
		if (!path.matches("myinfo|myinfo_facebook|convert")) {
			return null;
		}
		Session session = byAccess.get(get(p, "at"));
		if (session == null) {
			return "Please log in again. <a href=\"javascript:galtevel.close()\">Close</a>";
		}
		Account a = session.account;
		if (path.equals("convert")) {
			if (!a.utype.equals("2")) {
				return "Only a guest account can be converted.";
			}
			if (id.length() == 0 || get(p, "pwd").length() == 0) {
				return "<form method=\"post\" action=\"convert\">" + hidden + "ID <input name=\"id\"> Password <input name=\"pwd\" type=\"password\">"
						+ " <input type=\"submit\" value=\"Sign up\"></form> <a href=\"javascript:galtevel.facebookAction(1)\">Facebook</a>"
						+ " <a href=\"javascript:galtevel.googlePlusAction(1001)\">Google+</a> <a href=\"javascript:galtevel.close()\">Close</a>";
			}
			if (find(id) != null) {
				return "The ID " + esc(id) + " is already in use. <a href=\"javascript:history.back()\">Back</a>";
			}
			a.id = id;
			a.pwd = get(p, "pwd");
			a.utype = "1";
			return "Welcome, " + esc(id) + ".<script>galtevel.autoLogin('');</script>";
		}
		if (get(p, "unlink").equals("1")) {
			a.fb = "";
			return "Facebook disconnected.<script>galtevel.facebookAction(6);</script>";
		}
		String query = "sc=" + get(p, "sc") + "&uuid=" + get(p, "uuid") + "&at=" + get(p, "at");
		return "ID: " + esc(a.id) + "<br>Facebook: " + (a.fb.length() > 0 ? "connected <a href=\"javascript:galtevel.facebookAction(3)\">Reconnect</a> <a href=\"" + path + "?" + query
				+ "&unlink=1\">Disconnect</a>" : "<a href=\"javascript:galtevel.facebookAction(2)\">Connect</a>") + "<br><a href=\"javascript:galtevel.close()\">Close</a>";
	}

	/** A new account, or null when the device already holds the most it may. */
	private Account create(String id, String pwd, String utype, String device) {
		int count = 0;
		for (Account each : accounts) {
			if (each.device.equals(device)) {
				count++;
			}
		}
		if (count >= MAX_ACCOUNTS_PER_DEVICE) {
			return null;
		}
		Account a = new Account();
		a.no = accounts.size() + 1;
		a.id = id != null ? id : (utype.equals("2") ? "guest" : utype.equals("3") ? "fb" : "google") + a.no;
		a.pwd = pwd;
		a.utype = utype;
		a.device = device;
		accounts.add(a);
		return a;
	}

	private void link(Account a, boolean facebook, String social) {
		if (facebook) {
			a.fb = social;
		} else {
			a.gp = social;
		}
	}

	private Account find(String id) {
		for (Account each : accounts) {
			if (each.id.equals(id)) {
				return each;
			}
		}
		return null;
	}

	private static JSONObject result(int code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	private static String get(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static String hidden(Map<String, String> p, String name) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(get(p, name)) + "\">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
