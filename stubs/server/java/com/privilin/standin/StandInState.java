package com.privilin.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * In-memory state of the stand-in server: accounts, tokens, coins, vouchers, props, messages,
 * orders and issued verification codes. Callers hold the instance's lock.
 */
final class StandInState {
	static final long DAY = 24L * 3600 * 1000;

	static final class User {
		String mid;
		String name;
		String password;
		String phone;
		String email;
		String token;
		String vtoken;
		/** device id of a guest account, WeChat auth of a third-party account */
		String guestDevice;
		String wxAuth;
		double coins;
		/** the Alipay no-password authorisation (test-only grantAliNoPwdAuth) */
		boolean aliNoPwdAuth;
		final List<Voucher> vouchers = new ArrayList<Voucher>();
		final List<Prop> props = new ArrayList<Prop>();
		final List<Msg> messages = new ArrayList<Msg>();

		/** 0 no password, 1 password only, 2 e-mail bound, 3 phone bound, 4 both bound */
		int level() {
			if (password == null) {
				return 0;
			}
			if (phone != null && email != null) {
				return 4;
			}
			return phone != null ? 3 : email != null ? 2 : 1;
		}

		int unread() {
			int n = 0;
			for (Msg m : messages) {
				if (!m.read) {
					n++;
				}
			}
			return n;
		}

		Voucher voucher(String id) {
			for (Voucher v : vouchers) {
				if (v.id.equals(id)) {
					return v;
				}
			}
			return null;
		}

		Prop prop(String id) {
			for (Prop p : props) {
				if (p.id.equals(id)) {
					return p;
				}
			}
			return null;
		}

		/** Marks read the user's messages that carry a voucher (it was claimed or exchanged). */
		void readMessagesOf(Voucher v) {
			for (Msg m : messages) {
				if (m.voucher == v) {
					m.read = true;
				}
			}
		}

		List<Prop> unusedProps() {
			List<Prop> list = new ArrayList<Prop>();
			for (Prop p : props) {
				if ("0".equals(p.state)) {
					list.add(p);
				}
			}
			return list;
		}
	}

	static final class Voucher {
		String id;
		/** "0" game voucher (used when paying), "1" recharge voucher */
		String type;
		String title;
		String appId;
		double amount;
		long begin;
		long end;
		boolean used;

		boolean expired() {
			return end < System.currentTimeMillis();
		}
	}

	static final class Prop {
		String id;
		String type;
		String title;
		/** percent given back on a recharge, e.g. "10" */
		String scale;
		String rule;
		long begin;
		long end;
		/** "0" unused, "1" used */
		String state = "0";
	}

	static final class Msg {
		int id;
		int type;
		String title;
		String content;
		long pushTime;
		boolean read;
		/** image-and-text messages: what a click does ("0" notice, "1" web page, "2" recharge, "3" app or URL) */
		String clickType = "0";
		String clickUrl = "";
		/** image-and-text messages: the picture a push popup shows; "" = none (no popup) */
		String picture = "";
		/** voucher (type 2, 3) and prop (type 4) messages: the user's voucher or prop */
		Voucher voucher;
		Prop prop;
	}

	static final class Order {
		String id;
		String userOrderId;
		/** "coin" (paid from the balance), "direct", "alipay", "recharge" */
		String kind;
		User user;
		String subject;
		String body;
		String payType;
		Voucher voucher;
		Prop returnCard;
		/** money the order costs */
		double money;
		/** coins a paid recharge order gives, and its extra rewards */
		double coins;
		double rewards;
		long time;
		boolean paid;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** image-and-text notices that every init answer carries (test-only addNotice) */
	final List<Msg> notices = new ArrayList<Msg>();
	/** verification codes by phone, e-mail or user name */
	final Map<String, String> codes = new HashMap<String, String>();
	/** one-key registration keys: mkey to the phone its SMS came from (null until it comes) */
	final Map<String, String> smsKeys = new HashMap<String, String>();
	final Map<String, Integer> requests = new HashMap<String, Integer>();
	boolean forceUpdate;
	private int nextId = 10001;
	private final Random random = new Random();

	String nextId() {
		return String.valueOf(nextId++);
	}

	String random(int length, String chars) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	/** An account by its login name, bound phone or bound e-mail. */
	User find(String account) {
		if (account == null || account.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (account.equals(u.name) || account.equals(u.phone) || account.equals(u.email)) {
				return u;
			}
		}
		return null;
	}

	/** Like find, for the test-only calls: an unknown name is a mistake in the test. */
	User need(String account) {
		User u = find(account);
		if (u == null) {
			throw new IllegalArgumentException("no such user: " + account);
		}
		return u;
	}

	User newUser(String name, String password) {
		User u = new User();
		u.mid = nextId();
		u.name = name == null ? "user" + u.mid : name;
		u.password = password;
		users.put(u.mid, u);
		return u;
	}

	/** Issues a new token (the old one dies). */
	void login(User u) {
		logout(u);
		u.token = random(32, "0123456789abcdef");
		u.vtoken = random(32, "0123456789abcdef");
		tokens.put(u.token, u);
	}

	void logout(User u) {
		if (u.token != null) {
			tokens.remove(u.token);
			u.token = null;
		}
	}

	User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** An order by the server's id or the game's order id; user null = any user. */
	Order order(String id, User user) {
		if (id == null) {
			return null;
		}
		Order found = orders.get(id);
		if (found == null) {
			for (Order o : orders.values()) {
				if (id.equals(o.userOrderId)) {
					found = o;
				}
			}
		}
		return found != null && (user == null || found.user == user) ? found : null;
	}

	Order newOrder(String kind, User user, String userOrderId, double money) {
		Order o = new Order();
		o.id = (kind.equals("recharge") ? "C" : "D") + nextId();
		o.kind = kind;
		o.user = user;
		o.userOrderId = userOrderId;
		o.money = money;
		o.time = System.currentTimeMillis();
		orders.put(o.id, o);
		return o;
	}

	/** The test's "payment arrived": a recharge credits its coins, a voucher or return card is spent. */
	void pay(Order o) {
		if (o.paid) {
			return;
		}
		o.paid = true;
		if (o.voucher != null) {
			o.voucher.used = true;
		}
		if (o.returnCard != null) {
			o.returnCard.state = "1";
		}
		if (o.kind.equals("recharge")) {
			o.user.coins = round(o.user.coins + o.coins + o.rewards);
		}
	}

	/** The stand-in's VIP rule: one level per 100 of paid recharges. */
	static final double VIP_STEP = 100;

	/** The money a user's paid recharges came to. */
	double recharged(User u) {
		double sum = 0;
		for (Order o : orders.values()) {
			if (o.user == u && o.paid && o.kind.equals("recharge")) {
				sum += o.money;
			}
		}
		return sum;
	}

	void count(String action) {
		Integer n = requests.get(action);
		requests.put(action, n == null ? 1 : n + 1);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static String dateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
