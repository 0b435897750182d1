// Plain stand-in of the game's server: the small world it answers from its data files, kept in memory; no game server and without game rules.
package kickoff.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data files read into JSON trees, and one answer per route. A write changes the trees, so a
 * later read shows it; each start reads the files again.
 */
class World {

	static final ObjectMapper M = new ObjectMapper();

	private static final String[] MISC = {"fi", "mo", "in", "tr"};
	private static final String[] SLOT_ORDER = {"GK", "LB", "CLB", "CB", "CRB", "LWB", "RB", "CDM", "CLDM", "CRDM",
			"CLAM", "CRAM", "RWB", "LM", "CLM", "CM", "CRM", "RM", "CAM", "CF", "LAM", "RAM", "ST", "STL", "STR"};

	final ObjectNode world, tournaments, market, messages, shop, misc, match;
	/** The club that logs in; after a Facebook link offered another club (StandInServer.link), the next login takes that one. */
	String clubId;
	/** The club a Facebook link offered, logged in at the next login, or null. */
	String linked;
	String lang = "en";
	private int serial;

	World(File dir, String club) throws IOException {
		long start = now();
		world = load(dir, "world.json", start);
		tournaments = load(dir, "tournaments.json", start);
		market = load(dir, "market.json", start);
		messages = load(dir, "messages.json", start);
		shop = load(dir, "shop.json", start);
		misc = load(dir, "misc.json", start);
		match = load(dir, "match.json", start);
		clubId = world.path("login").has(club) ? world.path("login").path(club).asText() : club;
		if ("knockout".equals(System.getProperty("standin.champions", "groups")))
			knockout();
	}

	/**
	 * The champions leagues in their knockout stage: the stage's data ("knockout") over the group
	 * stage, and each club's entry at that stage with its next knockout match.
	 */
	private void knockout() {
		Iterator<Map.Entry<String, JsonNode>> it = tournaments.path("knockout").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			ObjectNode ch = tournament("ch", e.getKey());
			ch.setAll((ObjectNode) e.getValue());
			String tid = "cc" + ch.path("cc").path(0).path("_id").asText();
			for (JsonNode c : world.path("clubs"))
				if (e.getKey().equals(c.path("ch").path("chid").asText())) {
					ObjectNode entry = ((ObjectNode) c.get("ch")).put("stage", ch.path("stage").asText());
					ObjectNode nm = next(c.path("_id").asText(), tid);
					if (nm != null)
						entry.set("nm", nm);
					else
						entry.remove("nm");
				}
		}
	}

	/** Reads one data file; a text "@+N" or "@-N" becomes the epoch second N seconds from start. */
	private static ObjectNode load(File dir, String name, long start) throws IOException {
		return (ObjectNode) stamp(M.readTree(new File(dir, name)), start);
	}

	private static JsonNode stamp(JsonNode node, long start) {
		if (node instanceof TextNode && node.asText().matches("@[+-]\\d+"))
			return M.getNodeFactory().numberNode(start + Long.parseLong(node.asText().substring(1)));
		if (node instanceof ObjectNode) {
			Iterator<Map.Entry<String, JsonNode>> it = node.fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				e.setValue(stamp(e.getValue(), start));
			}
		} else if (node instanceof ArrayNode) {
			ArrayNode a = (ArrayNode) node;
			for (int i = 0; i != a.size(); i++)
				a.set(i, stamp(a.get(i), start));
		}
		return node;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static ObjectNode obj() {
		return M.createObjectNode();
	}

	static ObjectNode ok() {
		return obj().put("r", 1);
	}

	static ObjectNode fail(String msg) {
		return obj().put("r", 0).put("msg", msg);
	}

	String newId(String prefix) {
		return String.format("%s%06x", prefix, ++serial);
	}

	// ------------------------------------------------------------------ the club

	ObjectNode club() {
		return club(clubId);
	}

	ObjectNode club(String id) {
		JsonNode c = world.path("clubs").get(id);
		return c instanceof ObjectNode ? (ObjectNode) c : null;
	}

	ObjectNode team() {
		return (ObjectNode) club().get("team");
	}

	ArrayNode squad() {
		return (ArrayNode) team().get("sc");
	}

	ObjectNode deck() {
		ObjectNode decks = (ObjectNode) world.get("decks");
		if (!decks.has(clubId))
			decks.putObject(clubId);
		ObjectNode deck = (ObjectNode) decks.get(clubId);
		for (String k : new String[] {"p", "ma", "st", "fi", "mo", "in", "tr"})
			if (!deck.has(k))
				deck.putArray(k);
		return deck;
	}

	ArrayNode deck(String key) {
		return (ArrayNode) deck().get(key);
	}

	/** The ClubUpdate "u" with the club's money and tokens. */
	ObjectNode funds() {
		return obj().put("cm", club().path("cm").asLong()).put("cc", club().path("cc").asLong());
	}

	/** "cc" or "cm" when the club holds too few tokens or too little money, else null. */
	String lack(long money, long tokens) {
		if (club().path("cc").asLong() < tokens)
			return "cc";
		if (club().path("cm").asLong() < money)
			return "cm";
		return null;
	}

	void pay(long money, long tokens) {
		club().put("cm", club().path("cm").asLong() - money).put("cc", club().path("cc").asLong() - tokens);
	}

	static int indexOf(ArrayNode a, String key, String value) {
		for (int i = 0; i != a.size(); i++)
			if (value.equals(a.get(i).path(key).asText()))
				return i;
		return -1;
	}

	static ObjectNode find(ArrayNode a, String key, String value) {
		int i = indexOf(a, key, value);
		return i < 0 ? null : (ObjectNode) a.get(i);
	}

	/** The player of the club's squad or cards. */
	ObjectNode player(String id) {
		ObjectNode p = find(squad(), "_id", id);
		return p != null ? p : find(deck("p"), "_id", id);
	}

	/** Takes the item of the club's squad or cards out and returns it; cards go one at a time. */
	ObjectNode takeItem(String ty, String id, String cat, String val) {
		if ("pl".equals(ty)) {
			int i = indexOf(squad(), "_id", id);
			if (i >= 0)
				return (ObjectNode) squad().remove(i);
		}
		if ("ma".equals(ty) && id.equals(team().path("ma").path("_id").asText()))
			return (ObjectNode) team().remove("ma");
		if ("pl".equals(ty) || "ma".equals(ty) || "st".equals(ty)) {
			ArrayNode a = deck("pl".equals(ty) ? "p" : ty);
			int i = indexOf(a, "_id", id);
			return i < 0 ? null : (ObjectNode) a.remove(i);
		}
		ObjectNode card = card(ty, cat, val);
		if (card == null)
			return null;
		card.put("am", card.path("am").asInt() - 1);
		if (card.path("am").asInt() < 1)
			deck(ty).remove(indexOf(deck(ty), "am", "0"));
		return obj().put("ty", ty).put("cat", cat).put("val", Integer.parseInt(val)).put("am", 1);
	}

	ObjectNode card(String ty, String cat, String val) {
		if (!deck().has(ty) || cat == null || val == null)
			return null;
		for (JsonNode c : deck(ty))
			if (cat.equals(c.path("cat").asText()) && val.equals(c.path("val").asText()))
				return (ObjectNode) c;
		return null;
	}

	/** Puts an item back among the club's cards. */
	void addItem(String ty, ObjectNode item) {
		if ("pl".equals(ty) || "ma".equals(ty) || "st".equals(ty)) {
			item.put("c", clubId);
			item.remove("po");
			deck("pl".equals(ty) ? "p" : ty).add(item);
			return;
		}
		ObjectNode card = card(ty, item.path("cat").asText(), item.path("val").asText());
		if (card != null)
			card.put("am", card.path("am").asInt() + 1);
		else
			deck(ty).add(item.put("am", 1));
	}

	// ------------------------------------------------------------------ market

	ArrayNode auctions(String kind) {
		if ("misc".equals(kind)) {
			ArrayNode all = M.createArrayNode();
			for (String k : MISC)
				all.addAll(auctions(k));
			return all;
		}
		JsonNode a = market.path("auctions").get(kind);
		return a instanceof ArrayNode ? (ArrayNode) a : M.createArrayNode();
	}

	ArrayNode myAuctions() {
		return (ArrayNode) market.get("myauctions");
	}

	ArrayNode mySales() {
		return (ArrayNode) market.get("mysales");
	}

	/** The auction with that id in the market, the club's bids or its sales. */
	ObjectNode auction(String id) {
		for (JsonNode list : market.path("auctions"))
			if (find((ArrayNode) list, "_id", id) != null)
				return find((ArrayNode) list, "_id", id);
		ObjectNode a = find(myAuctions(), "_id", id);
		return a != null ? a : find(mySales(), "_id", id);
	}

	/** The step of an auction's bids, as the app works it out: a twentieth of the start bid, rounded at a hundredth of its size; 1000 below 10,000. */
	static long step(long bid) {
		if (bid < 10000)
			return 1000;
		long unit = 1000;
		while (unit * 100 <= bid && unit < 100000000)
			unit *= 10;
		return unit * Math.round(bid / 20 / (double) unit);
	}

	/** The auction's current bid: "labid" when given, else the start bid and its steps. */
	static long currentBid(JsonNode a) {
		return a.has("labid") ? a.path("labid").asLong() : a.path("bid").asLong() + a.path("bc").asLong() * step(a.path("bid").asLong());
	}

	/** What the club's open bids hold, as the app counts it: the current bid of each it leads (but the auction given), and their tokens. */
	long[] held(String except) {
		long[] held = new long[2];
		for (JsonNode a : myAuctions()) {
			if (a.path("fin").asBoolean())
				continue;
			held[1] += a.path("bt").asLong();
			JsonNode b = a.path("b");
			for (JsonNode c : a.path("cl"))
				if (clubId.equals(c.path("c").asText()) && b.size() > 0 && b.get(b.size() - 1).path("id").asInt() == c.path("id").asInt()
						&& !except.equals(a.path("_id").asText()))
					held[0] += currentBid(a);
		}
		return held;
	}

	ObjectNode bidder(int id) {
		return obj().put("id", id).put("c", clubId).put("cn", club().path("cn").asText()).put("img", "")
				.put("nat", club().path("nat").asText());
	}

	/** A new sale of the club's item at the given prices and minutes. */
	ObjectNode sale(String ty, ObjectNode item, long bid, long buy, int minutes) {
		ObjectNode a = obj().put("_id", newId("a9a9a9a9a9a9a9a9a9")).put("ty", ty).put("end", now() + minutes * 60L)
				.put("bid", bid).put("bc", 0).put("bidt", 0).put("bt", 0).put("buy", buy).put("buyt", 0);
		a.putObject("seller").put("id", clubId).put("cn", club().path("cn").asText());
		a.putArray("cl");
		a.putArray("b");
		if ("pl".equals(ty)) {
			for (String k : new String[] {"root", "fn", "ln", "img", "nat", "pos", "f", "att", "tra", "l", "cd", "mo",
					"co", "le", "fl", "inj"})
				if (item.has(k))
					a.set(k, item.get(k));
			a.put("id", item.path("_id").asText()).put("c", clubId).put("pty", item.path("pty").asInt(item.path("ty").asInt()));
		} else if ("ma".equals(ty)) {
			for (String k : new String[] {"fn", "ln", "img", "nat", "ov", "co", "att"})
				a.set(k, item.get(k));
			a.put("id", item.path("_id").asText());
		} else if ("st".equals(ty)) {
			for (String k : new String[] {"p", "cap", "su", "se", "li"})
				a.set(k, item.get(k));
			a.put("id", item.path("_id").asText()).put("lv", item.path("lv").asInt());
		} else {
			a.set("cat", item.get("cat"));
			a.set("val", item.get("val"));
		}
		mySales().add(a);
		return a;
	}

	/** The item of a sale, as a card of the club. */
	static ObjectNode itemOf(ObjectNode a) {
		String ty = a.path("ty").asText();
		if ("pl".equals(ty) || "ma".equals(ty) || "st".equals(ty)) {
			ObjectNode item = a.deepCopy();
			for (String k : new String[] {"_id", "ty", "end", "ee", "bid", "labid", "bc", "bidt", "bt", "buy", "buyt",
					"seller", "cl", "b", "w", "fin", "buno", "cs", "seen", "u", "round", "dur"})
				item.remove(k);
			item.put("_id", a.path("id").asText());
			item.remove("id");
			if ("st".equals(ty))
				item.put("lv", a.path("lv").asDouble());
			return item;
		}
		return obj().put("ty", ty).put("cat", a.path("cat").asText()).put("val", a.path("val").asInt());
	}

	// ------------------------------------------------------------------ tournaments

	ObjectNode tournament(String type, String id) {
		JsonNode t = tournaments.path(type).get(id);
		return t instanceof ObjectNode ? (ObjectNode) t : null;
	}

	/** The short ClubInfo of a club: id, name and its logo and jersey. */
	ObjectNode clubInfo(String id) {
		ObjectNode c = club(id);
		ObjectNode ci = obj().put("c", id);
		if (c == null)
			return ci;
		ci.put("cn", c.path("cn").asText()).put("nat", c.path("nat").asText()).put("lv", c.path("ll").asInt());
		ObjectNode cl = ci.putObject("cl");
		cl.put("cn", c.path("cn").asText());
		for (String k : new String[] {"lo", "ta", "c1", "c2", "c3", "j", "j1", "j2", "j3"})
			cl.put(k, c.path(k).asInt());
		cl.put("nat", c.path("nat").asText());
		return ci;
	}

	// ------------------------------------------------------------------ the match

	/** One side of a match (TeamMatchData): the club, its starters as PlayerData and its subs. */
	ObjectNode matchTeam(String id, int firstId) {
		ObjectNode c = club(id);
		ObjectNode team = (ObjectNode) c.get("team");
		ObjectNode t = obj().put("c", id);
		for (String k : new String[] {"cn", "lo", "ta", "c1", "c2", "c3", "j", "j1", "j2", "j3", "ll", "nat"})
			t.set(k, c.get(k));
		t.put("s", 0).put("att", c.path("stadium").path("cap").asInt());
		for (String k : new String[] {"f", "me", "pr", "pa", "de", "co", "fk", "pe", "ca"})
			t.set(k, team.get(k));
		t.set("stadium", c.get("stadium"));
		List<JsonNode> starters = new ArrayList<>();
		List<JsonNode> subs = new ArrayList<>();
		for (JsonNode p : team.get("sc")) {
			String po = p.path("po").asText("");
			if (po.matches("S\\d"))
				subs.add(p);
			else if (!po.isEmpty() && !"RES".equals(po))
				starters.add(p);
		}
		starters.sort((a, b) -> order(a.path("po").asText()) - order(b.path("po").asText()));
		subs.sort((a, b) -> a.path("po").asText().compareTo(b.path("po").asText()));
		ArrayNode sc = t.putArray("sc");
		int mid = firstId;
		for (JsonNode p : starters) {
			ObjectNode pd = sc.addObject().put("id", mid).put("po", p.path("po").asText())
					.put("e", Math.min(100, p.path("cd").asInt())).put("mo", Math.min(100, p.path("mo").asInt()))
					.put("y", 0).put("rat", "6.0");
			pd.set("org", ((ObjectNode) p.deepCopy()).put("id", mid++));
		}
		ArrayNode sb = t.putArray("subs");
		for (JsonNode p : subs)
			sb.add(((ObjectNode) p.deepCopy()).put("id", mid++));
		t.putArray("out");
		t.set("ma", team.get("ma"));
		return t;
	}

	private static int order(String po) {
		for (int i = 0; i != SLOT_ORDER.length; i++)
			if (SLOT_ORDER[i].equals(po))
				return i;
		return SLOT_ORDER.length;
	}

	/** The rounds of the tournament (its full id, such as "le" + id), or of a champions group or knockout. */
	private List<JsonNode> rounds(String tid) {
		List<JsonNode> rounds = new ArrayList<>();
		if (tid == null || tid.length() < 3)
			return rounds;
		String tt = tid.substring(0, 2), id = tid.substring(2);
		List<JsonNode> found = new ArrayList<>();
		found.add(tournaments.path(tt).path(id));
		for (JsonNode ch : tournaments.path("ch"))
			for (JsonNode g : ch.path(tt))
				if (id.equals(g.path("_id").asText()))
					found.add(g);
		for (JsonNode t : found) {
			t.path("m").forEach(rounds::add);
			for (int i = 0; i != 10; i++)
				rounds.add(t.path("m" + i));
		}
		return rounds;
	}

	/** The tournament's match of c1 at home to c2, or null. */
	ObjectNode fixture(String c1, String c2, String tid) {
		for (JsonNode round : rounds(tid))
			for (JsonNode m : round)
				if (c1.equals(m.path("c1").asText()) && c2.equals(m.path("c2").asText()))
					return (ObjectNode) m;
		return null;
	}

	/** True when the tournament (its full id, such as "le" + id) lists this match as ended. */
	boolean ended(String c1, String c2, String tid) {
		ObjectNode m = fixture(c1, c2, tid);
		return m != null && "e".equals(m.path("p").asText());
	}

	/** The club's next waiting match of the tournament, as its entry's "nm", or null. */
	private ObjectNode next(String id, String tid) {
		for (JsonNode round : rounds(tid))
			for (JsonNode m : round)
				if ("w".equals(m.path("p").asText()) && (id.equals(m.path("c1").asText()) || id.equals(m.path("c2").asText()))) {
					ObjectNode nm = obj().put("c1", m.path("c1").asText()).put("c2", m.path("c2").asText());
					nm.set("c", clubInfo(id.equals(m.path("c1").asText()) ? m.path("c2").asText() : m.path("c1").asText()));
					return nm.put("tou", tid.substring(0, 2)).put("t", m.path("t").asLong());
				}
		return null;
	}

	/**
	 * A live match has ended with this score: its fixture lists it as ended, and the entries of both
	 * clubs drop it as their playing match; where it was their next match, the next waiting one follows.
	 */
	void endMatch(String c1, String c2, String tid, JsonNode score) {
		ObjectNode m = fixture(c1, c2, tid);
		if (m == null)
			return;
		m.put("p", "e").set("sc", score);
		for (String id : new String[] {c1, c2})
			for (JsonNode e : club(id)) {
				if (c1.equals(e.path("pm").path("c1").asText()) && c2.equals(e.path("pm").path("c2").asText()))
					((ObjectNode) e).remove("pm");
				if (c1.equals(e.path("nm").path("c1").asText()) && c2.equals(e.path("nm").path("c2").asText())) {
					ObjectNode nm = next(id, tid);
					if (nm != null)
						((ObjectNode) e).set("nm", nm);
					else
						((ObjectNode) e).remove("nm");
				}
			}
	}

	/**
	 * A finished match in one packet: both sides, the events, all actions and the final stats, its
	 * goals those of the fixture's score: the last two starters of each side (its forwards) score in
	 * turn, each goal a shot on target.
	 */
	String matchSummary(String c1, String c2, String tid) throws IOException {
		ObjectNode d = obj().put("t", 5400).put("rt", 0).put("rd", 0);
		ArrayNode actions = d.putArray("m");
		ObjectNode stats = obj();
		JsonNode last = null;
		for (JsonNode p : match.get("packets")) {
			JsonNode part = p.has("d") ? p.get("d") : p;
			actions.addAll((ArrayNode) part.get("m"));
			if (part.has("p"))
				stats.setAll((ObjectNode) part.get("p").deepCopy());
			last = part;
		}
		JsonNode score = fixture(c1, c2, tid).get("sc");
		List<JsonNode> events = new ArrayList<>();
		for (JsonNode e : match.get("events"))
			if (!"go".equals(e.path(0).asText()))
				events.add(e);
		for (JsonNode p : stats)
			((ObjectNode) p).remove("go");
		for (int side = 0; side != 2; side++) {
			int goals = score.path(side).asInt();
			for (int k = 0; k != goals; k++) {
				int id = side * 20 + 11 - k % 2;
				events.add(M.createArrayNode().add("go").add(300 + side * 150 + k * 5000 / goals).add(id));
				ObjectNode p = stats.has("" + id) ? (ObjectNode) stats.get("" + id) : stats.putObject("" + id).put("rat", "7.0");
				p.put("go", p.path("go").asInt() + 1);
			}
		}
		events.sort(Comparator.comparingInt(e -> e.path(1).asInt()));
		ObjectNode sta = last.get("sta").deepCopy();
		sta.set("go", score);
		ArrayNode sot = sta.putArray("sot"), sh = sta.putArray("sh");
		for (int side = 0; side != 2; side++) {
			sot.add(Math.max(score.path(side).asInt(), last.path("sta").path("sot").path(side).asInt()));
			sh.add(Math.max(sot.path(side).asInt(), last.path("sta").path("sh").path(side).asInt()));
		}
		d.put("end", 1);
		d.set("sta", sta);
		d.set("p", stats);
		d.putArray("wa");
		ObjectNode first = obj().put("t", 5400).put("rt", 0).put("rd", 0);
		first.putArray("e").addAll(events);
		first.set("s", score);
		first.set("t1", matchTeam(c1, 1));
		first.set("t2", matchTeam(c2, 21));
		first.set("d", d);
		return M.writeValueAsString(first);
	}

	/** The match's packets, one a line, with both sides filled into the first; a cup tie ends in extra time. */
	List<String> matchPackets(String c1, String c2, String tid) throws IOException {
		List<JsonNode> packets = new ArrayList<>();
		match.get("packets").forEach(packets::add);
		if (tid.startsWith("cu") && match.has("extraTime")) {
			packets.remove(packets.size() - 1);
			match.get("extraTime").forEach(packets::add);
		}
		List<String> lines = new ArrayList<>();
		for (JsonNode p : packets) {
			ObjectNode packet = p.deepCopy();
			if (lines.isEmpty()) {
				ObjectNode first = obj();
				Iterator<Map.Entry<String, JsonNode>> it = packet.fields();
				while (it.hasNext()) {
					Map.Entry<String, JsonNode> e = it.next();
					if ("d".equals(e.getKey())) {
						first.set("t1", matchTeam(c1, 1));
						first.set("t2", matchTeam(c2, 21));
					}
					first.set(e.getKey(), e.getValue());
				}
				packet = first;
			}
			lines.add(M.writeValueAsString(packet));
		}
		return lines;
	}
}
