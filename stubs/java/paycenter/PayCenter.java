/*
 * Stand-in for the pay center server (it can't be had here), for the tests and the README example.
 * It listens on 127.0.0.1:443 over HTTPS with stubs/paycenter.p12; stubs/hosts points
 * paycenter.example and pay.example at it and stubs/truststore.p12 trusts its certificate.
 * Users, merchants, the offer rule and signing keys come from stubs/paycenter.json; orders live in
 * memory. Answers are Des3-encoded JSON, except a web payment's HTML page. Alipay and WeChat orders
 * stay unpaid here: no payment provider notifies it.
 */
package paycenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telnetor.sdk.common.Common;
import com.telnetor.sdk.utils.Des3;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PayCenter {
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();

	private static HttpsServer server;

	private static JSONObject data;

	private static final Map<String, PayOrder> orders = new HashMap<>();

	private static int lastPayId = 0;

	static final class PayOrder {
		String payId, userId;
		BigDecimal money, cash = BigDecimal.ZERO;
		boolean recharge, paid;
	}

	/** Starts the server once per JVM and loads its data afresh from stubs/paycenter.json. */
	public static synchronized void start() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/paycenter.json")), StandardCharsets.UTF_8));
		orders.clear();
		if (server != null) {
			return;
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/paycenter.p12")) {
			keyStore.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, STORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", PayCenter::handle);
		server.start();
	}

	/** The wallet balance of a user, in yuan. */
	public static synchronized BigDecimal balance(String userId) throws Exception {
		return new BigDecimal(data.getJSONObject("users").getJSONObject(userId).getString("money"));
	}

	private static void handle(HttpExchange exchange) {
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = form(body.isEmpty() && query != null ? query : body);
			synchronized (PayCenter.class) {
				route(exchange, exchange.getRequestURI().getPath(), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", e.toString());
		}
	}

	private static void route(HttpExchange exchange, String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "/payservice/getinfo":
			encoded(exchange, getInfo(p));
			break;
		case "/payservice/createpay":
			create(exchange, p, false);
			break;
		case "/payservice/createrecharge":
			create(exchange, p, true);
			break;
		case "/payservice/getorder":
			encoded(exchange, getOrder(p));
			break;
		case "/payservice/checkappbidlimit":
			encoded(exchange, checkBidLimit(p));
			break;
		case "/payservice/webpay":
			webPay(exchange, p);
			break;
		default:
			reply(exchange, 404, "text/plain", "not found");
		}
	}

	private static JSONObject getInfo(Map<String, String> p) throws Exception {
		JSONObject user = data.getJSONObject("users").optJSONObject(p.get("userid"));
		JSONObject merchant = data.getJSONObject("merchants").optJSONObject(p.get("merid"));
		if (user == null || merchant == null) {
			return fail(user == null ? "用户不存在" : "商户不存在");
		}
		return result("0", "ok").put("accountinfo", user).put("info", new JSONObject().put("mer_name", merchant.getString("mer_name")));
	}

	private static void create(HttpExchange exchange, Map<String, String> p, boolean recharge) throws Exception {
		JSONObject user = data.getJSONObject("users").optJSONObject(p.get("buyAccountId"));
		JSONObject merchant = data.getJSONObject("merchants").optJSONObject(p.get("merId"));
		BigDecimal money = amount(p.get("orderMoney"));
		String error = empty(p.get("orderId")) ? "缺少订单号" : empty(p.get("buyAccountId")) ? "缺少购买用户"
				: money == null || money.signum() <= 0 ? "订单金额错误" : user == null ? "用户不存在"
				: merchant == null ? "商户不存在" : null;
		if (error != null) {
			encoded(exchange, fail(error));
			return;
		}
		if (merchant.optBoolean("agent_only")) {
			encoded(exchange, result("2", "请联系代理商").put("proxyinfo", merchant.getJSONObject("proxyinfo")));
			return;
		}
		PayOrder order = new PayOrder();
		order.payId = "P" + (++lastPayId);
		order.userId = p.get("buyAccountId");
		order.money = money;
		order.recharge = recharge;
		orders.put(order.payId, order);
		JSONObject orderInfo = new JSONObject().put("payid", order.payId);
		if (!recharge && "1".equals(p.get("accountpay"))) {
			BigDecimal wallet = new BigDecimal(user.getString("money"));
			order.cash = wallet.min(money);
			user.put("money", wallet.subtract(order.cash).toPlainString());
			orderInfo.put("cashmoney", fen(order.cash));
		}
		BigDecimal rest = money.subtract(order.cash);
		JSONObject answer = result("0", "ok").put("orderinfo", orderInfo);
		if (rest.signum() == 0) {
			order.paid = true;
			encoded(exchange, answer);
		} else if (Common.WAY_OF_PAY_ALIPAY.equals(p.get("channelId"))) {
			encoded(exchange, answer.put("appinfo", alipayInfo(order, rest, p)));
		} else if (Common.WAY_OF_PAY_WECHAT.equals(p.get("channelId"))) {
			encoded(exchange, answer.put("appinfo", weChatInfo(order, p)));
		} else if (Common.WAY_OF_PAY_WEBPAY.equals(p.get("channelId"))) {
			reply(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + merchant.getString("mer_name")
					+ "</h1><p>" + p.get("productName") + " ￥" + rest.toPlainString()
					+ "</p><a id=\"pay\" href=\"https://paycenter.example/payservice/webpay?payid=" + order.payId
					+ "\">确认支付</a></body></html>");
		} else {
			orders.remove(order.payId);
			encoded(exchange, fail("支付渠道错误"));
		}
	}

	private static JSONObject alipayInfo(PayOrder order, BigDecimal rest, Map<String, String> p) throws Exception {
		JSONObject alipay = data.getJSONObject("alipay");
		JSONObject info = new JSONObject().put("_input_charset", "utf-8").put("body", p.get("productDesc"))
				.put("it_b_pay", "30m").put("notify_url", "https://paycenter.example/payservice/alipaynotify")
				.put("out_trade_no", order.payId).put("partner", alipay.getString("partner")).put("payment_type", "1")
				.put("seller_id", alipay.getString("seller_id")).put("service", "mobile.securitypay.pay")
				.put("subject", p.get("productName")).put("total_fee", rest.toPlainString()).put("sign_type", "MD5");
		return info.put("sign", sign(info, alipay.getString("key")));
	}

	private static JSONObject weChatInfo(PayOrder order, Map<String, String> p) throws Exception {
		String appId;
		try {
			appId = Des3.decode(p.get("appid"));
		} catch (Exception e) {
			appId = "";
		}
		JSONObject weChat = data.getJSONObject("wechat");
		// no prepay order can be made for an app that is not named
		JSONObject info = new JSONObject().put("appid", appId).put("partnerid", weChat.getString("partnerid"))
				.put("prepayid", appId.isEmpty() ? "" : "wx" + order.payId)
				.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
		return info.put("sign", sign(info, weChat.getString("key")));
	}

	private static JSONObject getOrder(Map<String, String> p) throws Exception {
		PayOrder order = orders.get(p.get("payid"));
		if (order == null || !order.userId.equals(p.get("userid"))) {
			return fail("订单不存在");
		}
		return result("0", "ok").put("orderinfo", new JSONObject().put("payid", order.payId)
				.put("status", order.paid ? "success" : "unpaid").put("cashmoney", Integer.parseInt(fen(order.cash))));
	}

	private static JSONObject checkBidLimit(Map<String, String> p) throws Exception {
		BigDecimal money = amount(p.get("orderMoney"));
		JSONObject offer = data.getJSONObject("offer");
		BigDecimal gift = money == null ? BigDecimal.ZERO : money.divideToIntegralValue(new BigDecimal(offer.getInt("step")))
				.multiply(new BigDecimal(offer.getInt("gift")));
		if (gift.signum() <= 0) {
			return new JSONObject().put("data", "0");
		}
		return new JSONObject().put("data", Common.SIGN_CODE_TUIGUANG).put("giftMoney", gift.stripTrailingZeros().toPlainString());
	}

	// the page's pay link: pays the order, then sends the browser to the SDK's return URL
	private static void webPay(HttpExchange exchange, Map<String, String> p) throws Exception {
		PayOrder order = orders.get(p.get("payid"));
		if (order == null) {
			reply(exchange, 404, "text/plain", "no such order");
			return;
		}
		if (order.recharge && !order.paid) {
			JSONObject user = data.getJSONObject("users").getJSONObject(order.userId);
			user.put("money", new BigDecimal(user.getString("money")).add(order.money).toPlainString());
		}
		order.paid = true;
		exchange.getResponseHeaders().set("Location", order.recharge
				? Common.WAP_RECHARGE_RESULT + "?" + Common.PAY_CHARGE_ID + "=" + order.payId
				: Common.WAP_PAY_RESULT + "?" + Common.PAY_ID + "=" + order.payId);
		reply(exchange, 302, "text/plain", "");
	}

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("res_code", code).put("res_msg", message);
	}

	private static JSONObject fail(String message) throws Exception {
		return result("1", message);
	}

	// MD5 over the sorted k=v pairs followed by the key
	private static String sign(JSONObject info, String key) throws Exception {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (java.util.Iterator<String> keys = info.keys(); keys.hasNext();) {
			String k = keys.next();
			sorted.put(k, info.getString(k));
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.append("key=").append(key).toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String fen(BigDecimal yuan) {
		return yuan.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void encoded(HttpExchange exchange, JSONObject answer) throws Exception {
		reply(exchange, 200, "text/plain; charset=utf-8", Des3.encode(answer.toString()));
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) {
		try (OutputStream out = exchange.getResponseBody()) {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			out.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
