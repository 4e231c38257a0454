/*
 * Stands in for the AWS services the library calls, which can't be reached here: a small HTTP
 * server on 127.0.0.1 (ephemeral port, daemon threads) doing the real, stateful work of exactly
 * these calls: Cognito Identity GetId and GetCredentialsForIdentity (JSON 1.1), S3 PutObject, and
 * SNS CreatePlatformEndpoint, SetEndpointAttributes, Subscribe, Unsubscribe and Publish (query
 * protocol, XML). Errors come in AWS's error formats. Point the SDK at it with
 * System.setProperty(LocalAws.ENDPOINT_PROPERTY, server.endpoint()) (see LocalEndpointHandler).
 */
package com.amazonaws.local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalAws implements HttpHandler {

	/** The system property LocalEndpointHandler reads: the server's base URL. */
	public static final String ENDPOINT_PROPERTY = "localaws.endpoint";

	/** An object stored by PutObject. */
	public static class S3Object {
		public byte[] data;
		public String contentType, cacheControl, acl;
	}

	/** S3 objects by "bucket/key". */
	public final Map<String, S3Object> objects = new ConcurrentHashMap<>();
	/** SNS endpoint ARN to its attributes (Token, CustomUserData, Enabled). */
	public final Map<String, Map<String, String>> endpoints = new ConcurrentHashMap<>();
	/** SNS subscription ARN to {topic ARN, endpoint ARN}. */
	public final Map<String, String[]> subscriptions = new ConcurrentHashMap<>();
	/** SNS endpoint ARN to the messages delivered to it. */
	public final Map<String, List<String>> inbox = new ConcurrentHashMap<>();
	private final Set<String> topics = ConcurrentHashMap.newKeySet();
	private final Set<String> identities = ConcurrentHashMap.newKeySet();
	private HttpServer server;

	private static class Fail extends RuntimeException {
		final int status;
		final String code;

		Fail(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	/** Starts a server on 127.0.0.1 with an ephemeral port; its threads are daemons. */
	public static LocalAws start() throws Exception {
		LocalAws aws = new LocalAws();
		aws.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		aws.server.createContext("/", aws);
		Thread starter = new Thread(aws.server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		return aws;
	}

	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Plays the account owner: creates an SNS topic and returns its ARN. */
	public String createTopic(String name) {
		String arn = "arn:aws:sns:us-east-1:000000000000:" + name;
		topics.add(arn);
		return arn;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// No signature or credential check is made, unlike AWS, which rejects a request whose
		// Signature Version 4 signature doesn't match.
		String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (target != null) {
				send(ex, 200, "application/x-amz-json-1.1", cognito(target, new JSONObject(new String(body, StandardCharsets.UTF_8))));
			} else if ("PUT".equals(ex.getRequestMethod())) {
				putObject(ex, body);
			} else {
				send(ex, 200, "text/xml", sns(form(new String(body, StandardCharsets.UTF_8))));
			}
		} catch (Fail f) {
			String answer = target != null ? "{\"__type\":\"" + f.code + "\",\"message\":" + JSONObject.quote(f.getMessage()) + "}"
					: ex.getRequestMethod().equals("PUT") ? "<Error><Code>" + f.code + "</Code><Message>" + xml(f.getMessage()) + "</Message></Error>"
					: "<ErrorResponse><Error><Type>Sender</Type><Code>" + f.code + "</Code><Message>" + xml(f.getMessage())
					+ "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
			send(ex, f.status, target != null ? "application/x-amz-json-1.1" : "text/xml", answer);
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private String cognito(String target, JSONObject in) throws Exception {
		if (target.endsWith(".GetId")) {
			String pool = in.optString("IdentityPoolId");
			if (!pool.matches("[\\w-]+:[0-9a-f-]+")) {
				throw new Fail(400, "ValidationException", "Invalid IdentityPoolId: " + pool);
			}
			String id = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
			identities.add(id);
			return new JSONObject().put("IdentityId", id).toString();
		}
		if (target.endsWith(".GetCredentialsForIdentity")) {
			String id = in.optString("IdentityId");
			if (!identities.contains(id)) {
				throw new Fail(400, "ResourceNotFoundException", "Identity '" + id + "' not found.");
			}
			JSONObject credentials = new JSONObject().put("AccessKeyId", "ASIA" + UUID.randomUUID().toString().substring(0, 8))
					.put("SecretKey", UUID.randomUUID().toString()).put("SessionToken", UUID.randomUUID().toString())
					.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
			return new JSONObject().put("IdentityId", id).put("Credentials", credentials).toString();
		}
		throw new Fail(400, "UnknownOperationException", target);
	}

	private void putObject(HttpExchange ex, byte[] body) throws Exception {
		String path = ex.getRequestURI().getPath().substring(1);
		int slash = path.indexOf('/');
		if (slash <= 0 || slash == path.length() - 1) {
			throw new Fail(400, "InvalidRequest", "A bucket and a key are needed: " + path);
		}
		// Any bucket is accepted without being created first, unlike S3, which answers
		// NoSuchBucket for a bucket that doesn't exist.
		S3Object object = new S3Object();
		object.data = body;
		object.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		object.cacheControl = ex.getRequestHeaders().getFirst("Cache-Control");
		object.acl = ex.getRequestHeaders().getFirst("x-amz-acl");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(object.data);
		String sent = ex.getRequestHeaders().getFirst("Content-MD5");
		if (sent != null && !sent.equals(Base64.getEncoder().encodeToString(md5))) {
			throw new Fail(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
		}
		objects.put(path, object);
		StringBuilder etag = new StringBuilder("\"");
		for (byte b : md5) {
			etag.append(String.format("%02x", b));
		}
		ex.getResponseHeaders().set("ETag", etag.append('"').toString());
		send(ex, 200, null, "");
	}

	private String sns(Map<String, String> in) throws Exception {
		String action = in.getOrDefault("Action", "");
		String result;
		switch (action) {
			case "CreatePlatformEndpoint": {
				String app = in.getOrDefault("PlatformApplicationArn", "");
				String token = in.get("Token");
				// Any well-formed platform application ARN is accepted, unlike SNS, which answers
				// NotFound for an application that doesn't exist.
				if (!app.matches("arn:aws:sns:[\\w-]+:\\d+:app/\\w+/[\\w.-]+") || token == null || token.isEmpty()) {
					throw new Fail(400, "InvalidParameter", "Invalid parameter: PlatformApplicationArn or Token");
				}
				String prefix = app.replace(":app/", ":endpoint/") + "/";
				String arn = null;
				// An endpoint with the same token is returned whatever attributes the request
				// carries, where SNS answers InvalidParameter when they differ.
				for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet()) {
					if (e.getKey().startsWith(prefix) && token.equals(e.getValue().get("Token"))) {
						arn = e.getKey();
					}
				}
				if (arn == null) {
					arn = prefix + UUID.randomUUID();
					Map<String, String> attributes = new ConcurrentHashMap<>(attributes(in));
					attributes.put("Token", token);
					if (in.get("CustomUserData") != null) {
						attributes.put("CustomUserData", in.get("CustomUserData"));
					}
					endpoints.put(arn, attributes);
				}
				result = "<EndpointArn>" + arn + "</EndpointArn>";
				break;
			}
			case "SetEndpointAttributes":
				known(endpoints.keySet(), in.get("EndpointArn"), "Endpoint");
				endpoints.get(in.get("EndpointArn")).putAll(attributes(in));
				result = null;
				break;
			case "Subscribe": {
				String topic = in.get("TopicArn");
				if (!"application".equalsIgnoreCase(in.get("Protocol"))) {
					throw new Fail(400, "InvalidParameter", "Invalid parameter: Protocol");
				}
				known(topics, topic, "Topic");
				String endpoint = in.get("Endpoint");
				known(endpoints.keySet(), endpoint, "Endpoint");
				String arn = topic + ":" + UUID.randomUUID();
				for (Map.Entry<String, String[]> e : subscriptions.entrySet()) {
					if (e.getValue()[0].equals(topic) && e.getValue()[1].equals(endpoint)) {
						arn = e.getKey();
					}
				}
				subscriptions.put(arn, new String[] {topic, endpoint});
				result = "<SubscriptionArn>" + arn + "</SubscriptionArn>";
				break;
			}
			case "Unsubscribe":
				known(subscriptions.keySet(), in.get("SubscriptionArn"), "Subscription");
				subscriptions.remove(in.get("SubscriptionArn"));
				result = null;
				break;
			case "Publish": {
				String target = in.containsKey("TargetArn") ? in.get("TargetArn") : in.get("TopicArn");
				String message = in.get("Message");
				if (message == null || message.isEmpty()) {
					throw new Fail(400, "InvalidParameter", "Invalid parameter: Empty message");
				}
				JSONObject structured = null;
				if (in.get("MessageStructure") != null) {
					try {
						structured = new JSONObject(message);
					} catch (Exception notAnObject) {
					}
					if (!"json".equals(in.get("MessageStructure")) || structured == null || !structured.has("default")) {
						throw new Fail(400, "InvalidParameter", "Invalid parameter: Message Structure - No default entry in JSON message body");
					}
				}
				List<String> to = new ArrayList<>();
				if (target != null && topics.contains(target)) {
					for (String[] s : subscriptions.values()) {
						if (s[0].equals(target)) {
							to.add(s[1]);
						}
					}
				} else {
					known(endpoints.keySet(), target, "Target");
					to.add(target);
				}
				// Delivery ignores each endpoint's Enabled attribute, where SNS answers
				// EndpointDisabled for a disabled direct target and skips disabled endpoints of a
				// topic.
				for (String endpoint : to) {
					String platform = endpoint.split(":endpoint/")[1].split("/")[0];
					String text = structured == null ? message : structured.optString(platform, structured.getString("default"));
					inbox.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>()).add(text);
				}
				result = "<MessageId>" + UUID.randomUUID() + "</MessageId>";
				break;
			}
			default:
				throw new Fail(400, "InvalidAction", "Unknown action: " + action);
		}
		return "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
				+ (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
				+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
	}

	/** Answers NotFound unless the ARN is in the set. */
	private static void known(Set<String> set, String arn, String what) {
		if (arn == null || !set.contains(arn)) {
			throw new Fail(404, "NotFound", what + " does not exist");
		}
	}

	/** The "Attributes.entry.N.key" / ".value" pairs of a query. */
	private static Map<String, String> attributes(Map<String, String> in) {
		Map<String, String> out = new HashMap<>();
		for (int n = 1; in.containsKey("Attributes.entry." + n + ".key"); n++) {
			out.put(in.get("Attributes.entry." + n + ".key"), in.getOrDefault("Attributes.entry." + n + ".value", ""));
		}
		return out;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> out = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
