// A plain stand-in for Facebook's Graph, not a rebuild: it answers the Graph calls of the app's invites (/me/friends, /me/apprequests) from data/graph.json; no Facebook server and without Facebook's rules.
package kickoff.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.zip.GZIPInputStream;

/**
 * It takes the Graph's address (https://graph.facebook.com, the real SDK's default) inside this
 * JVM: the first start sets a URL handler for https that answers graph.* here, in memory, and finds
 * every other https host unknown (this machine has no network). No server: the JDK's own
 * HttpURLConnection cannot carry the SDK's GET, which asks for chunked streaming without a body.
 * The handler asks the stand-in of the latest start, kept in a system property so that every class
 * loader reaches it. Any access token is the user that the data's "me" names.
 */
final class GraphStandIn {

	private static final String KEY = "kickoff.stub.GraphStandIn";

	private final ObjectNode data;
	private final String pictures;

	/** Starts one with fresh data; pictures is the address under which a user's id and ".png" is a picture. */
	static synchronized void start(File dir, String pictures) throws IOException {
		GraphStandIn g = new GraphStandIn((ObjectNode) World.M.readTree(new File(dir, "graph.json")), pictures);
		if (!System.getProperties().containsKey(KEY))
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
		System.getProperties().put(KEY, (BiFunction<String, Map<String, String>, String>) g::answer);
	}

	private GraphStandIn(ObjectNode data, String pictures) {
		this.data = data;
		this.pictures = pictures;
	}

	/** The answer to a call ("GET /me/friends") with its fields, or null for a call it does not know. */
	private synchronized String answer(String call, Map<String, String> p) {
		if ("GET /me/friends".equals(call))
			return friends().toString();
		if ("POST /me/apprequests".equals(call))
			return request(p).toString();
		return null;
	}

	/** The friends of the user, with their names and pictures. */
	private ObjectNode friends() {
		JsonNode users = data.get("users");
		ObjectNode o = World.obj();
		ArrayNode list = o.putArray("data");
		for (JsonNode id : users.path(data.path("me").asText()).path("friends")) {
			ObjectNode f = list.addObject().put("id", id.asText()).put("name", users.path(id.asText()).path("name").asText());
			f.putObject("picture").putObject("data").put("url", pictures + id.asText() + ".png");
		}
		return o;
	}

	/** An app request of the user to the ids sent (comma separated): kept, and its id answered. */
	private ObjectNode request(Map<String, String> p) {
		ArrayNode requests = (ArrayNode) data.get("requests");
		ObjectNode o = World.obj().put("request", String.valueOf(500000000000000L + requests.size()));
		ArrayNode to = o.putArray("to");
		for (String id : p.getOrDefault("ids", "").split(","))
			if (!id.isEmpty())
				to.add(id);
		requests.addObject().put("id", o.path("request").asText()).put("from", data.path("me").asText())
				.put("message", p.get("message")).put("data", p.get("data")).set("to", to);
		return o;
	}

	private static final class Handler extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			if (!u.getHost().startsWith("graph."))
				throw new UnknownHostException(u.getHost());
			return new Connection(u);
		}
	}

	/** A call to the Graph: the body the SDK writes, then the stand-in's answer. */
	private static final class Connection extends HttpURLConnection {
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private byte[] answer;

		Connection(URL u) {
			super(u);
		}

		@Override
		public OutputStream getOutputStream() {
			return body;
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized int getResponseCode() throws IOException {
			if (answer == null) {
				InputStream in = new ByteArrayInputStream(body.toByteArray());
				// the SDK names gzip on a GET too, which has no body
				if (body.size() > 0 && "gzip".equals(getRequestProperty("Content-Encoding")))
					in = new GZIPInputStream(in);
				String form = (url.getQuery() == null ? "" : url.getQuery()) + "&" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> p = new HashMap<>();
				for (String kv : form.split("&"))
					if (!kv.isEmpty())
						p.put(URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8),
								URLDecoder.decode(kv.contains("=") ? kv.split("=", 2)[1] : "", StandardCharsets.UTF_8));
				String a = ((BiFunction<String, Map<String, String>, String>) System.getProperties().get(KEY))
						.apply(method + " " + url.getPath().replaceFirst("^/v[0-9.]+/+", "/"), p);
				responseCode = a == null ? 404 : 200;
				answer = (a != null ? a : "{\"error\":{\"message\":\"Unknown path\",\"type\":\"GraphMethodException\",\"code\":100}}")
						.getBytes(StandardCharsets.UTF_8);
			}
			return responseCode;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			if (getResponseCode() != 200)
				throw new FileNotFoundException(url.toString());
			return new ByteArrayInputStream(answer);
		}

		@Override
		public InputStream getErrorStream() {
			try {
				return getResponseCode() == 200 ? null : new ByteArrayInputStream(answer);
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		public void connect() {
			// nothing to reach: the answer is made here
		}

		@Override
		public void disconnect() {
			// nothing was opened
		}

		@Override
		public boolean usingProxy() {
			return false;
		}
	}
}
