// Plain stand-in of the game's server for running the app here: it answers each call from data files; no game server and without game rules.
package kickoff.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import kickoff.model.market.Price;
import kickoff.model.player.Player;
import kickoff.model.stadium.Stadium;
import kickoff.model.staff.StaffData;
import kickoff.util.Globals;

/**
 * Serves the API at http://127.0.0.1:8765 and static files under /static. Settings (system
 * properties, read at each start): "standin.club" is the club that logs in ("main" or "1", the
 * set-up club, by default; "new" or "2", the club with no logo yet; or a club id),
 * "standin.matchPace" the milliseconds between match packets (default 1000), "standin.dir" the
 * folder holding data/ and static/ (default stubs/server), "standin.champions" the champions
 * league's stage ("groups", by default; "knockout", its knockout stage with its draws). "standin.refuse",
 * read at each call, is a path pattern whose calls are refused with {"r":0} (a server that says no).
 * Each start also starts the stand-in for Facebook's Graph (GraphStandIn) with fresh data.
 */
public class StandInServer {

	private static final String KEY = "kickoff.stub.StandInServer.stop";
	private static final int PORT = Integer.getInteger("standin.port", 8765);

	private static StandInServer current;

	private final World w;
	private final File staticDir;
	private final HttpServer http;
	private final ExecutorService pool;
	private final List<Route> routes = new ArrayList<>();
	private final List<Stream> notifyStreams = new CopyOnWriteArrayList<>();
	private final List<Stream> streams = new CopyOnWriteArrayList<>();
	private final List<String> pending = new ArrayList<>();
	private final List<Stream> marketStreams = new CopyOnWriteArrayList<>();
	private volatile boolean running = true;

	/** (Re)starts the server with fresh data, stopping one left by an earlier start in any class loader. */
	public static synchronized void start() {
		Object old = System.getProperties().get(KEY);
		if (old instanceof Runnable)
			((Runnable) old).run();
		try {
			current = new StandInServer();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		final StandInServer s = current;
		System.getProperties().put(KEY, (Runnable) s::stop);
	}

	/** Writes one notification line to the open /appnotify streams, or to the next one opened. */
	public static void push(String jsonLine) {
		StandInServer s = current;
		if (s != null)
			s.notify(jsonLine);
	}

	/** Writes one event line (a bid, "f" finished or "w" won auctions) to the open market lists. */
	public static void pushMarket(String jsonLine) {
		StandInServer s = current;
		if (s != null)
			for (Stream m : s.marketStreams)
				m.line(jsonLine);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	private StandInServer() throws IOException {
		File dir = new File(System.getProperty("standin.dir", "stubs/server"));
		staticDir = new File(dir, "static");
		w = new World(new File(dir, "data"), System.getProperty("standin.club", "main"));
		routes();
		GraphStandIn.start(new File(dir, "data"), "http://127.0.0.1:" + PORT + "/static/fb/");
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		});
		http = bind();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Binds the port, waiting up to five seconds for a server of an ending process to let it go. */
	private static HttpServer bind() throws IOException {
		for (int i = 0; ; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			} catch (java.net.BindException e) {
				if (i == 50)
					throw e;
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	private void stop() {
		running = false;
		for (Stream s : streams)
			s.close();
		http.stop(0);
		pool.shutdownNow();
	}

	// ------------------------------------------------------------------ routes

	private interface Handler {
		Object answer(Req r) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler h;
		final boolean stream;

		Route(String method, String path, Handler h, boolean stream) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.h = h;
			this.stream = stream;
		}
	}

	private void get(String path, Handler h) {
		routes.add(new Route("GET", path, h, false));
	}

	private void post(String path, Handler h) {
		routes.add(new Route("POST", path, h, false));
	}

	/** A route that writes its own answer, line by line, and locks the world only while it reads it. */
	private void stream(String path, Handler h) {
		routes.add(new Route("GET", path, h, true));
	}

	private void routes() {
		// shell
		post("/login", this::login);
		get("/club/([^/]+)", r -> w.club(r.g(1)));
		stream("/appnotify", this::appnotify);
		post("/settings", r -> {
			w.club().put("not", r.i("notif"));
			return World.ok();
		});
		post("/lang/([a-z]+)", r -> {
			w.lang = r.g(1);
			return "ok";
		});
		post("/tutorial/(\\d+)", r -> {
			w.club().put("vi", Integer.parseInt(r.g(1)));
			return World.ok();
		});
		post("/(logout|savetoken|log|leaguepopup|chattime/.*)", r -> World.ok());
		get("/reset", r -> World.ok());
		post("/link/(.+)", this::link);
		get("/friends/(.+)", r -> World.obj().set("f", w.misc.get("friends")));
		get("/pmsg/([^/]+)/([^/]+)", r -> anyPlayer(r.g(2)));
		get("/clubInfo/([^,]+),(.+)", r -> {
			ObjectNode o = World.obj();
			o.putArray("c").add(w.clubInfo(r.g(1))).add(w.clubInfo(r.g(2)));
			return o;
		});
		get("/skuids", r -> World.obj().set("ids", w.shop.get("skus")));
		post("/purchase", r -> World.ok());
		// club, cards and team
		post("/logo", this::logo);
		post("/activejersey", r -> {
			w.club().put("j", r.i("jersey"));
			return World.ok().set("u", w.funds().put("j", r.i("jersey")));
		});
		get("/jerseys", r -> World.obj().put("ja", w.club().path("j").asInt()).set("j", w.shop.get("jerseys")));
		post("/jerseys", r -> {
			String lack = charge(0, Globals.privateJerseyPrices[r.i("jersey") - 100]);
			if (lack != null)
				return World.fail(lack);
			((ArrayNode) w.shop.get("jerseys")).add(r.i("jersey"));
			return World.ok().set("u", w.funds());
		});
		get("/deck/all", r -> w.deck());
		get("/deck/pl", r -> World.obj().set("p", w.deck("p")));
		get("/deck/ma", r -> World.ok().set("deck", w.deck("ma")));
		// the club's stadiums: the cards and the one in use
		get("/deck/st", r -> World.ok().set("deck", w.deck("st").deepCopy().add(w.club().get("stadium"))));
		get("/deck/misc", r -> {
			ObjectNode o = World.obj();
			for (String k : new String[] {"fi", "mo", "in", "tr"})
				o.set(k, w.deck(k));
			return o;
		});
		post("/manager", this::manager);
		post("/team/([^/]+)", this::team);
		get("/trophies/([a-z]+)", r -> World.obj().set("t", w.misc.path("trophies").path(r.g(1))));
		post("/apply", this::apply);
		// A card is quoted only when the club holds one of that ty, cat and val.
		get("/mv", r -> r.q("ty").matches("pl|ma|st") ? w.shop.path("mv").path(r.q("ty")).asText()
				: w.card(r.q("ty"), r.q("cat"), r.q("val")) == null ? null : w.shop.path("mv").path("card").asText());
		post("/discard", r -> discard(r.p("ty"), r.p("id"), r.p("cat"), r.p("val")));
		post("/sell", r -> sell(r, w.takeItem(r.p("ty"), r.p("id"), r.p("cat"), r.p("val"))));
		post("/renew/([^/]+)/(\\d+)", r -> {
			ObjectNode p = w.player(r.g(1));
			// the app's price for the length sent: the best market value by the length, less for the better players
			Player pl = p == null ? null : app(p, Player.class);
			String lack = pl == null ? null
					: charge(Math.round(pl.maxMarketValue(true) * r.n(2) / (Math.max(0, (pl.computeMaxOverall(true) - 45.0) * 4) + 100)), 0);
			if (lack != null)
				return World.fail(lack);
			int co = (p == null ? 0 : p.path("co").asInt()) + Integer.parseInt(r.g(2));
			if (p != null)
				p.put("co", co);
			return World.ok().put("co", co).set("u", w.funds());
		});
		post("/trait/([^/]+)/(-?\\d+)/(-?\\d+)", this::trait);
		get("/playerData/([^/]+)/.*", this::limits);
		get("/playerStats/([^/]+)", r -> w.misc.get("playerStats"));
		post("/train/([^/]+)/([a-z]+)", this::train);
		post("/trainFormation/([^/]+)/([0-9]+)", this::train);
		post("/trainPosition/([^/]+)/([A-Z]+)", this::train);
		// market
		stream("/async/auctions/([a-z]+)/([^/]+)/(-?\\d+)/(\\d+)", r -> page(r, () -> w.auctions(r.g(1)), r.g(2), r.n(3), r.n(4)));
		stream("/async/myauctions/([^/]+)/(-?\\d+)/(\\d+)", r -> page(r, w::myAuctions, r.g(1), r.n(2), r.n(3)));
		stream("/async/mysales/([^/]+)/(-?\\d+)/(\\d+)", r -> page(r, w::mySales, r.g(1), r.n(2), r.n(3)));
		post("/bid", this::bid);
		post("/buy", this::buy);
		post("/bids/remove/(.+)", r -> remove(w.myAuctions(), r.g(1)));
		post("/sales/remove/(.+)", r -> remove(w.mySales(), r.g(1)));
		post("/sales/send/(.+)", r -> {
			ObjectNode a = World.find(w.mySales(), "_id", r.g(1));
			if (a == null)
				return World.fail("404");
			w.addItem(a.path("ty").asText(), World.itemOf(a));
			return remove(w.mySales(), r.g(1));
		});
		post("/switchSales/([^/]+)/(.+)", this::switchSale);
		post("/sales/sell/(.+)", r -> {
			ObjectNode old = World.find(w.mySales(), "_id", r.g(1));
			remove(w.mySales(), r.g(1));
			return sell(r, old == null ? null : World.itemOf(old));
		});
		post("/sales/discard/(.+)", r -> {
			remove(w.mySales(), r.g(1));
			return discard(r.p("ty"), null, null, null);
		});
		post("/sendToSales/([a-z]+)", this::sendToSales);
		get("/playerShop", r -> w.shop.get("featured"));
		post("/playerShop/(.+)", this::featuredBuy);
		get("/informs", r -> w.shop.get("tow"));
		get("/messages", r -> World.obj().set("m", w.messages.get("m")));
		post("/respond/fl", this::respond);
		// tournaments
		get("/(le|cu|fl|ch)/([^/]+)", r -> {
			ObjectNode t = w.tournament(r.g(1), r.g(2));
			return t != null ? t : World.obj().put("msg", "noTournament");
		});
		get("/matches/ch/([^/?]+)", this::champsFixture);
		get("/matches/([a-z][a-z0-9])([^/]+)", this::fixture);
		get("/tops/([^/]+)/([sa])", r -> {
			JsonNode t = w.tournaments.path("tops").path(r.g(1)).get(r.g(2));
			return t != null ? t : World.obj().putArray("p");
		});
		get("/leaderboard/\\d+/(-?\\d+)/(\\d+)", this::leaderboard);
		post("/fl", this::fl);
		post("/schedule/fl", r -> {
			ObjectNode own = (ObjectNode) w.club().get("flo");
			own.put("st", "p");
			w.tournament("fl", own.path("_id").asText()).put("st", "p");
			return World.ok();
		});
		get("/reload/(le|fl|cu)", r -> reload(r.g(1)));
		get("/reload/ch/(.+)", r -> reload("ch"));
		get("/clubtou/([a-z]+)", r -> w.club().get("fl".equals(r.g(1)) ? "flo" : r.g(1)));
		get("/chat/([a-z0-9]+)/([^/]+)", r -> World.obj().set("q", w.misc.get("chat")));
		post("/chat/([a-z0-9]+)/([^/]+)", this::chat);
		// shop and staff
		get("/pack/([a-z]+)/9", r -> w.shop.path("packs").get(r.g(1)));
		post("/pack/st/([0-9.]+)", this::buyStadium);
		post("/pack/([a-z]+)/([0-3])", this::buyPack);
		get("/stadiums", r -> World.ok().set("s", w.shop.get("stadiums")));
		post("/useStad/(.+)", this::useStadium);
		post("/stadUpgrade/([^/]+)/([0-2])", this::stadiumUpgrade);
		post("/money", this::money);
		get("/trainers", r -> World.ok().set("s", w.shop.get("trainers")));
		get("/scouts", r -> World.ok().set("s", w.shop.get("scouts")));
		post("/buy(Trainer|Scout)/(\\d+)", this::buyStaff);
		post("/(trainer|scout)Upgrade", this::staffUpgrade);
		// the match
		stream("/async/match/([^/]+)/([^/?]+)", r -> match(r, r.g(1), r.g(2)));
		stream("/async/testmatch/(.+)", r -> match(r, w.clubId, w.world.path("sparring").asText()));
		// changes during the own match are saved on the club's team as POST /team saves them
		post("/match/update/.*", this::team);
	}

	// ------------------------------------------------------------------ shell and club

	private Object login(Req r) {
		if (w.linked != null) {
			w.clubId = w.linked;
			w.linked = null;
		}
		r.ex.getResponseHeaders().add("Set-Cookie", "sid=" + w.clubId + "; Path=/");
		ObjectNode d = World.ok();
		d.set("c", w.club());
		d.put("time", World.now()).put("lang", w.lang);
		d.set("f", w.misc.get("friends"));
		if (w.club().path("le").has("nm"))
			d.set("nm", w.club().path("le").get("nm"));
		d.put("unread", 0).put("co", 0).put("force", 0).put("ver", 398);
		ObjectNode camps = d.putObject("camps");
		for (String k : new String[] {"discountPack", "discountAll", "bonusAll", "bonus"})
			camps.putArray(k);
		return d;
	}

	/**
	 * Links the Facebook user of the token (no Facebook server is asked: any token is the user of the
	 * club whose "fb" is set). Another club of that user is offered (r 0 with the club) and is the one
	 * the next login gets (the app tells nothing of the user's choice); else this club is linked (r 1).
	 */
	private Object link(Req r) {
		for (JsonNode c : w.world.path("clubs"))
			if (c.has("fb") && !w.clubId.equals(c.path("_id").asText())) {
				w.linked = c.path("_id").asText();
				return World.obj().put("r", 0).set("c", c);
			}
		return World.ok().set("u", w.funds());
	}

	/** An empty name is refused (the wizard reads a failed call as a refusal); a change of a set-up club costs 5 tokens. */
	private Object logo(Req r) {
		if ("".equals(r.p("cn")))
			return null;
		if (w.club().path("lo").asInt() >= 0) {
			String lack = w.lack(0, 5);
			if (lack != null)
				return World.fail(lack);
			w.pay(0, 5);
		}
		ObjectNode u = w.funds();
		for (String k : new String[] {"lo", "ta", "c1", "c2", "c3", "j", "j1", "j2", "j3"})
			if (r.p(k) != null) {
				w.club().put(k, r.i(k));
				u.put(k, r.i(k));
			}
		if (r.p("cn") != null) {
			w.club().put("cn", r.p("cn"));
			u.put("cn", r.p("cn"));
		}
		return World.ok().set("u", u);
	}

	private Object anyPlayer(String id) {
		for (JsonNode c : w.world.path("clubs"))
			for (JsonNode p : c.path("team").path("sc"))
				if (id.equals(p.path("_id").asText()))
					return p;
		ObjectNode p = w.player(id);
		if (p != null)
			return p;
		// a player on the market: its auction carries the player's fields, the player's id as "id"
		for (JsonNode a : w.auctions("pl"))
			if (id.equals(a.path("id").asText()))
				return ((ObjectNode) a.deepCopy()).put("_id", id);
		p = World.obj().put("_id", id).put("root", id).put("fn", "Player").put("ln", id).put("ov", 70).put("img", 1);
		p.putArray("pos").add("CM");
		return p;
	}

	private Object manager(Req r) {
		ObjectNode m = World.find(w.deck("ma"), "_id", r.p("ma"));
		if (m == null)
			return World.fail("404");
		w.deck("ma").remove(World.indexOf(w.deck("ma"), "_id", r.p("ma")));
		if (w.team().get("ma") instanceof ObjectNode)
			w.deck("ma").add(w.team().get("ma"));
		w.team().set("ma", m);
		return World.ok();
	}

	/** Applies the saved lineup: added, removed and moved players, formation, tactics, kickers, manager. */
	private Object team(Req r) {
		ObjectNode team = w.team();
		for (String a : r.all("a")) {
			String[] v = a.split(":");
			ObjectNode p = w.takeItem("pl", v[0], null, null);
			if (p != null)
				w.squad().add(p.put("po", v[1]));
		}
		for (String id : r.all("r")) {
			ObjectNode p = w.takeItem("pl", id, null, null);
			if (p != null)
				w.addItem("pl", p);
		}
		for (String a : r.all("p")) {
			String[] v = a.split(":");
			ObjectNode p = World.find(w.squad(), "_id", v[0]);
			if (p != null)
				p.put("po", v[1]);
		}
		if (r.p("f") != null)
			team.put("f", r.p("f"));
		for (String k : new String[] {"me", "pr", "pa", "de"})
			if (r.p(k) != null)
				team.put(k, r.i(k));
		for (String k : new String[] {"co", "fk", "pe", "ca"})
			if (r.p(k) != null) {
				ArrayNode ids = team.putArray(k);
				for (String id : r.all(k))
					if (!"0".equals(id))
						ids.add(id);
			}
		if ("null".equals(r.p("ma")) && team.get("ma") instanceof ObjectNode) {
			w.deck("ma").add(team.get("ma"));
			team.remove("ma");
		} else if (r.p("ma") != null && !r.p("ma").equals(team.path("ma").path("_id").asText())) {
			manager(r);
		}
		return World.ok();
	}

	private Object apply(Req r) {
		ObjectNode card = w.card(r.p("ty"), r.p("cat"), r.p("val"));
		if (card == null || card.path("am").asInt() < 1)
			return World.fail("noCard");
		if (r.p("p") == null || r.p("p").isEmpty())
			return World.fail("noPlayer");
		w.takeItem(r.p("ty"), null, r.p("cat"), r.p("val"));
		return World.ok().put("am", card.path("am").asInt());
	}

	private Object discard(String ty, String id, String cat, String val) {
		if (id != null || cat != null)
			w.takeItem(ty, id, cat, val);
		// the app offers a tenth of the market value /mv quotes
		long mv = w.shop.path("mv").path("pl".equals(ty) || "ma".equals(ty) || "st".equals(ty) ? ty : "card").asLong() / 10;
		w.pay(-mv, 0);
		return World.ok().put("mv", mv);
	}

	private Object sell(Req r, ObjectNode item) {
		if (item == null)
			return World.fail("404");
		return World.ok().set("a", w.sale(r.p("ty"), item, r.l("bid"), r.l("buy"), r.i("dur")));
	}

	private Object trait(Req r) throws IOException {
		ObjectNode p = w.player(r.g(1));
		if (p == null)
			return World.fail("404");
		Price price = app(p, Player.class).traitPrice(r.n(2), r.n(3));
		String lack = charge(price.money, price.tokens);
		if (lack != null)
			return World.fail(lack);
		ArrayNode tra = p.has("tra") ? (ArrayNode) p.get("tra") : p.putArray("tra");
		int old = -1;
		for (int i = 0; i != tra.size(); i++)
			if (tra.get(i).asText().equals(r.g(3)))
				old = i;
		if (old >= 0)
			tra.set(old, tra.numberNode(Integer.parseInt(r.g(2))));
		else
			tra.add(Integer.parseInt(r.g(2)));
		return World.ok().set("u", w.funds());
	}

	/** Limits: each attribute may reach ten more, at most 99. */
	private Object limits(Req r) {
		ObjectNode p = (ObjectNode) anyPlayer(r.g(1));
		ObjectNode lim = World.obj();
		int base = 0, tot = 0;
		java.util.Iterator<Map.Entry<String, JsonNode>> it = p.path("att").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			if (!e.getValue().isNumber())
				continue;
			lim.put(e.getKey(), Math.min(99, e.getValue().asInt() + 10));
			if (!e.getKey().startsWith("gk")) {
				base += e.getValue().asInt();
				tot += Math.min(99, e.getValue().asInt() + 10);
			}
		}
		ObjectNode o = World.obj().put("tot", tot).put("base", base);
		o.putObject("dur");
		o.set("lim", lim);
		return o;
	}

	/** Starts (body "") or finishes (f=1) a training of an attribute, a formation or a position. */
	private Object train(Req r) throws IOException {
		ObjectNode trainer = (ObjectNode) w.club().get("trainer");
		if (r.isFinish()) {
			JsonNode job = trainer.path("p");
			// the hours left, rounded, and one more
			String lack = charge(0, Math.round((job.path("end").asLong() - World.now()) / 3600f) + 1);
			if (lack != null)
				return World.fail(lack);
			ObjectNode p = w.player(job.path("id").asText(r.g(1)));
			if (p != null && job.has("att"))
				((ObjectNode) p.get("att")).put(job.path("att").asText(), job.path("to").asInt());
			if (p != null && job.has("fo"))
				((ArrayNode) p.get("f")).add(job.path("fo").asText());
			if (p != null && job.has("po")) {
				ArrayNode pos = (ArrayNode) p.get("pos");
				int poi = job.path("poi").asInt(-1);
				if (poi >= 0 && poi < pos.size())
					pos.set(poi, pos.textNode(job.path("po").asText()));
				else
					pos.add(job.path("po").asText());
			}
			trainer.remove("p");
			return World.ok().set("u", w.funds());
		}
		ObjectNode p = w.player(r.g(1));
		if (p == null)
			return World.fail("404");
		// the trainer's level the app reckons with: the one reached, one below while upgrading
		JsonNode cov = trainer.path("cov");
		int tov = cov.path("ov").asInt(trainer.path("ov").asInt()) - (cov.path("st").asLong() < cov.path("end").asLong() ? 1 : 0);
		// up to the attribute's limit (ten more, at most 99), or the trainer's level when lower
		int fr = p.path("att").path(r.g(2)).asInt(), lim = Math.min(99, fr + 10), to = tov < 99 && lim > tov ? tov : lim;
		Player pl = app(p, Player.class);
		Price price = r.path.startsWith("/train/") ? pl.attributePriceMax(r.g(2), fr, to)
				: r.path.startsWith("/trainFormation/") ? new Price(pl.formationTrainPrice(), 0)
				: new Price(r.i("poi") >= 0 && r.i("poi") < p.path("pos").size() ? pl.positionChangePrice() : pl.positionTrainPrice(), 0);
		String lack = charge(price.money, price.tokens);
		if (lack != null)
			return World.fail(lack);
		long st = World.now();
		ObjectNode up = World.obj().put("st", st).put("end", st + 3600);
		ObjectNode job = trainer.putObject("p").put("id", r.g(1)).put("n", p.path("fn").asText() + " " + p.path("ln").asText())
				.put("st", st).put("end", st + 3600);
		if (r.path.startsWith("/train/")) {
			up.put("fr", fr).put("to", to);
			job.put("att", r.g(2)).put("fr", fr).put("to", to);
		} else if (r.path.startsWith("/trainFormation/")) {
			up.put("fo", r.g(2));
			job.put("fo", r.g(2));
		} else {
			up.put("po", r.g(2)).put("poi", r.i("poi"));
			job.put("po", r.g(2)).put("poi", r.i("poi"));
		}
		return World.ok().<ObjectNode>set("up", up).set("u", w.funds());
	}

	// ------------------------------------------------------------------ market

	/** The market search's query keys and the auction fields they select; "pos" also takes a group. */
	private static final Map<String, String> SEARCH = Map.of("for", "f", "cat", "cat", "pos", "pos", "nat", "nat", "lig", "l");
	private static final Map<String, String> POSITIONS = Map.of("def", "LB CB RB LWB RWB", "mid", "CDM LM CM RM LAM CAM RAM",
			"fw", "CF ST");

	/**
	 * A market list, filtered by the search's query and ordered by the sort field ("-" first for
	 * descending; of a list field its first entry): its page as the first line, then the stream
	 * stays open for the market's events.
	 */
	private Object page(Req r, Supplier<ArrayNode> lists, String sort, int offset, int limit) throws IOException, InterruptedException {
		String line;
		synchronized (w) {
			List<JsonNode> list = new ArrayList<>();
			for (JsonNode a : lists.get())
				if (found(a, r))
					list.add(a);
			String field = sort.replace("-", "");
			list.sort(Comparator.comparing((JsonNode a) -> {
				JsonNode v = a.path(field).isArray() ? a.path(field).path(0) : a.path(field);
				return v.isNumber() ? String.format("%020.3f", v.asDouble()) : v.asText();
			}));
			if (sort.startsWith("-"))
				Collections.reverse(list);
			ObjectNode page = World.obj();
			ArrayNode li = page.putArray("li");
			for (int i = Math.max(0, offset); i < list.size() && i < Math.max(0, offset) + limit; i++)
				li.add(list.get(i));
			page.put("co", list.size()).put("new", 0);
			line = World.M.writeValueAsString(page);
		}
		Stream s = r.stream();
		s.line(line);
		marketStreams.add(s);
		s.hold();
		marketStreams.remove(s);
		return null;
	}

	private static boolean found(JsonNode a, Req r) {
		for (Map.Entry<String, String> e : SEARCH.entrySet()) {
			String want = r.q(e.getKey());
			boolean hit = want.isEmpty();
			for (JsonNode v : a.path(e.getValue()).isArray() ? a.path(e.getValue()) : List.of(a.path(e.getValue())))
				hit |= v.asText().equalsIgnoreCase(want)
						|| Arrays.asList(POSITIONS.getOrDefault(want, "").split(" ")).contains(v.asText());
			if (!hit)
				return false;
		}
		return true;
	}

	private Object bid(Req r) {
		ObjectNode a = w.auction(r.p("tr"));
		if (a == null)
			return World.obj().put("r", 0).put("c", "404");
		// an auction past its end takes no bid, though its end event may not have reached the app
		if (a.path("end").asLong() < World.now())
			return World.obj().put("r", 0).put("c", "time");
		ArrayNode cl = a.has("cl") ? (ArrayNode) a.get("cl") : a.putArray("cl");
		ObjectNode me = World.find(cl, "c", w.clubId);
		if (me == null) {
			int id = 1;
			for (JsonNode b : cl)
				id = Math.max(id, b.path("id").asInt() + 1);
			me = w.bidder(id);
			cl.add(me);
		}
		int inc = r.i("inc");
		long[] held = w.held(a.path("_id").asText());
		String lack = w.lack(held[0] + World.currentBid(a) + inc * World.step(a.path("bid").asLong()),
				held[1] + (int) Math.ceil(inc * a.path("bidt").asInt() / 5.0));
		if (lack != null)
			return World.obj().put("r", 0).put("c", lack).set("u", w.funds());
		ObjectNode b = World.obj().put("id", me.path("id").asInt()).put("i", inc)
				.put("cc", (int) Math.ceil(inc * a.path("bidt").asInt() / 5.0)).put("a", a.path("_id").asText())
				.put("cs", w.newId("cs"));
		b.set("c", me);
		(a.has("b") ? (ArrayNode) a.get("b") : a.putArray("b")).add(b);
		a.put("bc", a.path("bc").asInt() + inc);
		if (World.find(w.myAuctions(), "_id", a.path("_id").asText()) == null)
			w.myAuctions().add(a);
		pushMarket(b.toString());
		return World.ok().<ObjectNode>set("b", b).set("u", w.funds());
	}

	private Object buy(Req r) {
		ObjectNode a = w.auction(r.p("tr"));
		if (a == null)
			return World.obj().put("r", 0).put("c", "404");
		String lack = w.lack(a.path("buy").asLong(), a.path("buyt").asLong());
		if (lack != null)
			return World.obj().put("r", 0).put("c", lack).set("u", w.funds());
		w.pay(a.path("buy").asLong(), a.path("buyt").asLong());
		for (JsonNode list : w.market.path("auctions"))
			remove((ArrayNode) list, a.path("_id").asText());
		a.put("buno", 1);
		if (World.find(w.myAuctions(), "_id", a.path("_id").asText()) == null)
			w.myAuctions().add(a);
		// the buyer wins at once
		ArrayNode cl = a.has("cl") ? (ArrayNode) a.get("cl") : a.putArray("cl");
		ObjectNode me = World.find(cl, "c", w.clubId);
		if (me == null)
			cl.add(me = w.bidder(cl.size() + 1));
		a.put("fin", true).put("cs", w.newId("cs")).set("w", me);
		ObjectNode won = World.obj();
		won.putArray("w").add(a);
		// The won event follows the answer, which hands the buyer the buy it settles.
		String line = won.toString();
		pool.execute(() -> {
			try {
				Thread.sleep(500);
				pushMarket(line);
			} catch (InterruptedException e) {
				// the server stops
			}
		});
		return World.ok().set("u", w.funds());
	}

	private Object remove(ArrayNode list, String id) {
		int i = World.indexOf(list, "_id", id);
		if (i >= 0)
			list.remove(i);
		return World.ok();
	}

	private Object switchSale(Req r) {
		ObjectNode old = World.find(w.mySales(), "_id", r.g(1));
		if (old == null)
			return World.fail("404");
		String ty = old.path("ty").asText();
		ObjectNode item = w.takeItem(ty, r.g(2), old.path("cat").asText(null), old.path("val").asText(null));
		if (item == null)
			return World.fail("404");
		remove(w.mySales(), r.g(1));
		w.addItem(ty, World.itemOf(old));
		ObjectNode o = World.ok();
		o.putArray("a").add(w.sale(ty, item, old.path("bid").asLong(), old.path("buy").asLong(), 60));
		return o;
	}

	private Object sendToSales(Req r) {
		ObjectNode o = World.ok();
		ArrayNode a = o.putArray("a");
		for (String id : r.p("ids") == null ? new String[0] : r.p("ids").split(",")) {
			ObjectNode item = w.takeItem(r.g(1), id, null, null);
			if (item != null)
				a.add(w.sale(r.g(1), item, 100000, 200000, 1440));
		}
		return o;
	}

	private Object featuredBuy(Req r) {
		ObjectNode f = World.find((ArrayNode) w.shop.path("featured").get("p"), "_id", r.g(1));
		if (f == null || f.path("am").asInt() < 1)
			return World.fail("am");
		String lack = w.lack(0, f.path("cc").asLong());
		if (lack != null)
			return World.fail(lack);
		w.pay(0, f.path("cc").asLong());
		f.put("am", f.path("am").asInt() - 1);
		ObjectNode p = ((ObjectNode) f.get("p").deepCopy()).put("_id", w.newId("f1"));
		w.addItem("pl", p);
		return World.ok().<ObjectNode>set("p", p).set("u", w.funds());
	}

	private Object respond(Req r) {
		if ("accept".equals(r.p("action"))) {
			ObjectNode fl = w.tournaments.get("joined").deepCopy();
			w.club().set("fle", fl);
			return World.ok().set("fl", fl);
		}
		if ("leave".equals(r.p("action")))
			w.club().remove("fle");
		return World.ok();
	}

	// ------------------------------------------------------------------ tournaments

	private Object champsFixture(Req r) {
		ObjectNode ch = w.tournament("ch", r.g(1));
		if (ch == null)
			return World.obj().put("msg", "noTournament");
		String stage = ch.path("stage").asText("g1");
		ObjectNode o = World.obj().put("stage", stage);
		ArrayNode groups = o.putArray("groups");
		for (JsonNode g : ch.path(stage))
			groups.addObject().put("tt", stage).put("_id", g.path("_id").asText()).set("m", g.get("m"));
		return o;
	}

	private Object fixture(Req r) {
		String tt = r.g(1), id = r.g(2);
		JsonNode t = w.tournaments.path(tt).get(id);
		if (t == null && tt.startsWith("g"))
			for (JsonNode ch : w.tournaments.path("ch"))
				for (JsonNode g : ch.path(tt))
					if (id.equals(g.path("_id").asText()))
						t = g;
		ObjectNode o = World.obj();
		o.set("m", t != null && t.has("m") ? t.get("m") : World.M.createArrayNode());
		return o;
	}

	private Object leaderboard(Req r) {
		JsonNode lb = w.misc.get("leaderboard");
		ArrayNode rows = (ArrayNode) lb.get("c");
		int page = r.n(1) < 0 ? 0 : r.n(1) / Math.max(1, r.n(2));
		ObjectNode o = World.obj().put("page", page).put("end", lb.path("end").asLong()).put("co", rows.size());
		ArrayNode c = o.putArray("c");
		for (int i = page * r.n(2); i < rows.size() && i < (page + 1) * r.n(2); i++)
			c.add(rows.get(i));
		return o;
	}

	private Object fl(Req r) {
		ObjectNode own = w.club().has("flo") ? (ObjectNode) w.club().get("flo") : null;
		ObjectNode league = own == null ? null : w.tournament("fl", own.path("_id").asText());
		if (r.p("tn") != null) {
			if (own != null)
				own.put("tn", r.p("tn"));
			if (league != null)
				league.put("tn", r.p("tn"));
			return World.ok();
		}
		if (league != null && r.p("cancelInvite") != null) {
			ArrayNode pending = (ArrayNode) league.get("pending");
			int i = World.indexOf(pending, "fb", r.p("cancelInvite"));
			if (i >= 0)
				pending.remove(i);
			return World.ok();
		}
		if (league != null && r.p("invite") != null)
			((ArrayNode) league.get("pending")).addObject().put("un", r.p("un")).put("name", r.p("un"))
					.put("fb", r.p("invite")).put("fid", r.p("fid")).put("picture", r.p("img")).put("t", World.now());
		return World.ok().put("id", own == null ? "" : own.path("_id").asText());
	}

	/** The club's own entry for a tournament type, its clubs, and for the cup its rounds. */
	private Object reload(String type) {
		String slot = "fl".equals(type) ? "flo" : type;
		ObjectNode o = World.obj();
		JsonNode entry = w.club().get(slot);
		if (entry == null)
			return o.set("u", w.funds());
		o.set(type, entry);
		JsonNode t = w.tournaments.path(type).get("ch".equals(type) ? entry.path("chid").asText() : entry.path("_id").asText());
		if (t != null) {
			o.set("c", t.get("c"));
			for (int i = 0; i != 10; i++)
				if (t.has("m" + i))
					o.set("m" + i, t.get("m" + i));
		}
		return o.set("u", w.funds());
	}

	private Object chat(Req r) {
		ObjectNode m = World.obj().put("id", w.newId("q")).put("tid", r.g(2)).put("tou", r.g(1)).put("c", w.clubId)
				.put("t", World.now()).put("msg", r.p("body") == null ? "" : r.p("body"));
		((ArrayNode) w.misc.get("chat")).add(m);
		ObjectNode line = World.obj().put("ty", "chat");
		line.set("d", m);
		notify(line.toString());
		return World.ok();
	}

	// ------------------------------------------------------------------ shop and staff

	private Object buyPack(Req r) {
		String type = r.g(1);
		int i = Integer.parseInt(r.g(2));
		JsonNode pack = w.shop.path("packs").path(type);
		if (pack.isMissingNode())
			return World.fail("404");
		JsonNode price = (pack.path("perc").asInt() > 0 ? pack.path("camp") : pack.path("p")).path(i);
		String lack = w.lack(price.path(0).asLong(), price.path(1).asLong());
		if (lack != null)
			return World.fail(lack);
		w.pay(price.path(0).asLong(), price.path(1).asLong());
		int count = "pl".equals(type) ? 1 : (i + 1) * 5;
		JsonNode pool = w.shop.get("pool");
		String[] kinds = "all".equals(type) ? new String[] {"p", "m", "s", "fi", "mo", "in", "tr"}
				: "pl".equals(type) ? new String[] {"p"} : new String[] {type};
		ObjectNode o = World.ok();
		ArrayNode p = o.putArray("p"), m = o.putArray("m"), s = o.putArray("s"), c = o.putArray("c");
		for (int k = 0; k != count; k++) {
			String kind = kinds[k % kinds.length];
			ArrayNode from = (ArrayNode) pool.get(kind);
			ObjectNode item = from.get((k / kinds.length) % from.size()).deepCopy();
			if ("p".equals(kind) || "m".equals(kind) || "s".equals(kind)) {
				item.put("_id", w.newId("e2"));
				w.addItem("p".equals(kind) ? "pl" : "m".equals(kind) ? "ma" : "st", item.deepCopy());
				item.put("c", w.clubId);
				("p".equals(kind) ? p : "m".equals(kind) ? m : s).add(item);
			} else {
				w.addItem(kind, item.deepCopy());
				c.add(item);
			}
		}
		return o.set("u", w.funds());
	}

	private Object buyStadium(Req r) {
		ObjectNode st = null;
		for (JsonNode s : w.shop.get("stadiums"))
			if (s.path("lv").asDouble() == Double.parseDouble(r.g(1)))
				st = (ObjectNode) s;
		if (st == null)
			return World.fail("404");
		String lack = w.lack(st.path("p").path(0).asLong(), st.path("p").path(1).asLong());
		if (lack != null)
			return World.fail(lack);
		w.pay(st.path("p").path(0).asLong(), st.path("p").path(1).asLong());
		ObjectNode bought = st.deepCopy().put("_id", w.newId("e3")).put("c", w.clubId);
		w.deck("st").add(bought);
		ObjectNode o = World.ok();
		o.putArray("s").add(bought);
		return o.set("u", w.funds());
	}

	private Object useStadium(Req r) {
		int i = World.indexOf(w.deck("st"), "_id", r.g(1));
		if (i >= 0) {
			JsonNode old = w.club().get("stadium");
			w.club().set("stadium", w.deck("st").remove(i));
			if (old != null)
				w.deck("st").add(old);
		}
		return World.ok();
	}

	private Object stadiumUpgrade(Req r) throws IOException {
		String facility = new String[] {"su", "se", "li"}[Integer.parseInt(r.g(2))];
		ObjectNode stadium = (ObjectNode) w.club().get("stadium");
		ObjectNode stu = w.club().has("stu") ? (ObjectNode) w.club().get("stu") : w.club().putObject("stu");
		stu.put("id", r.g(1));
		int level = stadium.path(facility).asInt();
		if (r.isFinish()) {
			// a token an hour begun
			String lack = charge(0, Math.max(1, (long) Math.ceil((stu.path(facility).path("end").asLong() - World.now()) / 3600f)));
			if (lack != null)
				return World.fail(lack);
			stadium.put(facility, level + 1);
			stu.putObject(facility).put("ov", level + 1);
			return World.ok().set("u", w.funds());
		}
		// the stadium's value, by the facility's rate for the level
		double value = app(stadium, Stadium.class).marketValue();
		String lack = charge((int) (value * w.shop.path("stadiumUpgrade").path(Integer.parseInt(r.g(2))).path(level).asInt() * 0.02) + 1000, 0);
		if (lack != null)
			return World.fail(lack);
		stu.putObject(facility).put("ov", level).put("to", level + 1).put("st", World.now()).put("end", World.now() + 3600);
		return World.ok().<ObjectNode>set("stu", stu).set("u", w.funds());
	}

	private Object money(Req r) {
		JsonNode row = w.shop.path("money").path(r.i("p"));
		String lack = w.lack(0, row.path(0).asLong());
		if (lack != null)
			return World.fail(lack);
		w.pay(-row.path(1).asLong(), row.path(0).asLong());
		return World.ok().set("u", w.funds());
	}

	/**
	 * Starts the upgrade of the club's trainer or scout to its next level, at that level's price,
	 * or finishes it (f=1) for the tokens of its base level; "cov" holds the level.
	 */
	private Object staffUpgrade(Req r) {
		ObjectNode staff = (ObjectNode) w.club().get(r.g(1));
		JsonNode cov = staff.path("cov");
		if (r.isFinish()) {
			String lack = charge(0, StaffData.FINISH_NOW_TOKENS.get(staff.path("ov").asInt(), 0));
			if (lack != null)
				return World.fail(lack);
			if (cov instanceof ObjectNode)
				((ObjectNode) cov).put("st", 0).put("end", 0);
			return World.ok().set("u", w.funds());
		}
		int to = cov.path("ov").asInt(staff.path("ov").asInt()) + 1;
		String lack = charge(staff.path("pr").path(to - staff.path("ov").asInt()).asLong(), 0);
		if (lack != null)
			return World.fail(lack);
		long st = World.now();
		staff.putObject("cov").put("ov", to).put("st", st).put("end", st + 3600);
		return World.ok().put("st", st).put("end", st + 3600).set("u", w.funds());
	}

	private Object buyStaff(Req r) {
		String list = "Trainer".equals(r.g(1)) ? "trainers" : "scouts";
		ObjectNode staff = World.find((ArrayNode) w.shop.get(list), "ov", r.g(2));
		if (staff == null)
			return World.fail("404");
		String lack = charge(staff.path("pr").path(0).asLong(), StaffData.TOKENS.get(Integer.parseInt(r.g(2)), 0));
		if (lack != null)
			return World.fail(lack);
		w.club().set("Trainer".equals(r.g(1)) ? "trainer" : "scout", staff.deepCopy());
		return World.ok().set("u", w.funds());
	}

	/** The stand-in's record (a player, a stadium) read as the app reads it, for the app's own prices. */
	private static <T> T app(JsonNode node, Class<T> type) throws IOException {
		return World.M.readerFor(type).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(node);
	}

	/** Takes the price from the club's funds, or takes nothing and gives what they lack ("cc" or "cm"). */
	private String charge(long money, long tokens) {
		String lack = w.lack(money, tokens);
		if (lack == null)
			w.pay(money, tokens);
		return lack;
	}

	// ------------------------------------------------------------------ the match

	/**
	 * Plays the match: its packets one a line, a short pause between them, then the stream ends. A
	 * live match whose last packet went out has ended: its tournament records it with its score.
	 */
	private Object match(Req r, String c1, String c2) throws Exception {
		List<String> packets;
		boolean live = false;
		synchronized (w) {
			if (w.club(c1) == null || w.club(c2) == null)
				packets = List.of("noMatch");
			else if (w.ended(c1, c2, r.q("t")))
				packets = List.of(w.matchSummary(c1, c2, r.q("t")));
			else {
				packets = w.matchPackets(c1, c2, r.q("t"));
				live = true;
			}
		}
		long pace = Long.getLong("standin.matchPace", 1000L);
		Stream s = r.stream();
		int sent = 0;
		for (String p : packets) {
			if (!s.line(p))
				break;
			sent++;
			Thread.sleep(pace);
		}
		s.close();
		if (live && sent == packets.size())
			synchronized (w) {
				w.endMatch(c1, c2, r.q("t"), World.M.readTree(packets.get(sent - 1)).get("s"));
			}
		return null;
	}

	// ------------------------------------------------------------------ /appnotify

	private Object appnotify(Req r) throws IOException, InterruptedException {
		Stream s = r.stream();
		s.line("{\"ty\":\"time\",\"d\":" + World.now() + "}");
		synchronized (pending) {
			for (String line : pending)
				s.line(line);
			pending.clear();
			notifyStreams.add(s);
		}
		for (int tick = 1; running && s.open(); tick++) {
			Thread.sleep(10000);
			s.line(tick % 6 == 0 ? "{\"ty\":\"time\",\"d\":" + World.now() + "}" : "{\"ty\":\"dummy\"}");
		}
		notifyStreams.remove(s);
		return null;
	}

	private void notify(String line) {
		synchronized (pending) {
			boolean sent = false;
			for (Stream s : notifyStreams)
				sent |= s.line(line);
			if (!sent)
				pending.add(line);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/static/")) {
				serveStatic(ex, path.substring("/static/".length()));
				return;
			}
			Req r = new Req(ex, path);
			if (path.matches(System.getProperty("standin.refuse", "$^"))) {
				send(ex, 200, "application/json; charset=utf-8", (World.fail("refused") + "\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
			for (Route route : routes) {
				Matcher m = route.path.matcher(path);
				if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
					r.m = m;
					if (route.stream) {
						route.h.answer(r);
						return;
					}
					Object answer;
					byte[] body = null;
					synchronized (w) {
						answer = route.h.answer(r);
						if (answer != null)
							body = ((answer instanceof JsonNode ? World.M.writeValueAsString(answer) : answer) + "\n")
									.getBytes(StandardCharsets.UTF_8);
					}
					if (answer == null)
						send(ex, 404, "text/plain", new byte[0]);
					else
						send(ex, 200, answer instanceof JsonNode ? "application/json; charset=utf-8"
								: "text/plain; charset=utf-8", body);
					return;
				}
			}
			send(ex, 404, "text/plain", new byte[0]);
		} catch (InterruptedException e) {
			// the server stops
		} catch (Exception e) {
			// A 404 ends the call at once; any other error status would make the app retry it without end.
			e.printStackTrace();
			try {
				send(ex, 404, "text/plain", new byte[0]);
			} catch (IOException ignored) {
				// the answer had begun, or the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
	}

	/** /static/localization/* from the static folder; any other *.png is a generated placeholder. */
	private void serveStatic(HttpExchange ex, String path) throws IOException {
		File f = new File(staticDir, path);
		if (!path.contains("..") && f.isFile()) {
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".xml") ? "text/xml; charset=utf-8"
					: "text/plain; charset=utf-8";
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		} else if (path.endsWith(".png")) {
			send(ex, 200, "image/png", png(path.split("/")[0]));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static final Map<String, byte[]> PNGS = new HashMap<>();

	/** A 64x64 PNG of one colour, chosen by the picture's folder (flags, managers, stadiums, players...). */
	private static synchronized byte[] png(String folder) throws IOException {
		byte[] cached = PNGS.get(folder);
		if (cached != null)
			return cached;
		int size = 64;
		int rgb = 0x404040 + (folder.hashCode() & 0x7f7f7f);
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y != size; y++)
			for (int x = 0; x != size; x++) {
				int i = y * (size * 3 + 1) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		PNGS.put(folder, png.toByteArray());
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(t);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** A request: its path groups, raw query and URL-decoded form body ("a=b&c=d", keys may repeat). */
	private final class Req {
		final HttpExchange ex;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final List<String[]> body = new ArrayList<>();
		Matcher m;

		Req(HttpExchange ex, String path) throws IOException {
			this.ex = ex;
			this.path = path;
			String q = ex.getRequestURI().getRawQuery();
			for (String kv : q == null ? new String[0] : q.split("&"))
				query.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
			try (InputStream in = ex.getRequestBody()) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				for (String kv : text.split("&"))
					if (!kv.isEmpty())
						body.add(new String[] {URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8),
								kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8) : ""});
			}
		}

		String g(int i) {
			return m.group(i);
		}

		int n(int i) {
			return Integer.parseInt(m.group(i));
		}

		String q(String k) {
			return query.getOrDefault(k, "");
		}

		String p(String k) {
			for (String[] kv : body)
				if (kv[0].equals(k))
					return kv[1];
			return null;
		}

		List<String> all(String k) {
			List<String> values = new ArrayList<>();
			for (String[] kv : body)
				if (kv[0].equals(k))
					values.add(kv[1]);
			return values;
		}

		int i(String k) {
			String v = p(k);
			return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
		}

		long l(String k) {
			String v = p(k);
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
		}

		boolean isFinish() {
			return "1".equals(p("f")) || "1".equals(query.get("f"));
		}

		/** Opens a chunked 200 answer whose lines are written as they come. */
		Stream stream() throws IOException {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, 0);
			Stream s = new Stream(ex.getResponseBody());
			streams.add(s);
			return s;
		}
	}

	/** One open answer stream; lines are flushed one by one. */
	private final class Stream {
		private final OutputStream out;
		private boolean open = true;

		Stream(OutputStream out) {
			this.out = out;
		}

		synchronized boolean line(String line) {
			if (!open)
				return false;
			try {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		synchronized boolean open() {
			return open;
		}

		/** Keeps the stream open until the server stops. */
		synchronized void hold() throws InterruptedException {
			while (open && running)
				wait(1000);
		}

		synchronized void close() {
			if (!open)
				return;
			open = false;
			streams.remove(this);
			try {
				out.close();
			} catch (IOException ignored) {
				// the client has gone
			}
			notifyAll();
		}
	}
}
