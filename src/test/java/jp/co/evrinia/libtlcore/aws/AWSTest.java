/*
 * Runs AWSCoreManager, S3Manager and SNSManager against a LocalAws server started once per JVM and
 * reached through the endpoint system property. The managers answer through native callbacks, so
 * each test starts an operation and then waits in await() for the callback string. Callback
 * arguments are the request tag, an error message that is empty on success, and a result.
 * configure() clears the static settings and credentials provider so every test starts
 * unconfigured.
 */
package jp.co.evrinia.libtlcore.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazonaws.local.LocalAws;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;

public class AWSTest extends GameTest {
	/**
	 * The default region differs from the Cognito region, and the identity pool id begins with the
	 * Cognito region.
	 */
	static final String SETTINGS = "{\"defaults\":{\"region\":\"ap-northeast-1\"},\"cognito\":{\"region\":\"us-east-1\",\"identityPoolId\":\"us-east-1:0a1b-2c3d\"}}";
	/**
	 * Endpoint ARNs are expected under the same path, with app/ replaced by endpoint/.
	 */
	static final String APP = "arn:aws:sns:ap-northeast-1:123456789012:app/GCM/game";
	/**
	 * Static so the server survives across tests instead of being restarted for each one.
	 */
	static LocalAws aws;

	@Before
	public void configure() throws Exception {
		if (aws == null) {
			aws = LocalAws.start();
		}
		System.setProperty(LocalAws.ENDPOINT_PROPERTY, aws.endpoint());
		AWSCoreManager.settings = null;
		AWSCoreManager.credentialsProvider = null;
	}

	/** The native calls received, once the first arrives. */
	static String await() throws Exception {
		// Polls every 20 ms for up to 15 seconds, running the looper each time. Only the first
		// non-empty batch is returned, joined with |; the string timeout is returned if nothing
		// arrives.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			List<String> calls = NativeCalls.take();
			if (!calls.isEmpty()) {
				return String.join("|", calls);
			}
		}
		return "timeout";
	}

	static String last(String call) {
		// Takes the text after the last space and drops the closing parenthesis: f(a, , xyz) gives
		// xyz.
		return call.substring(call.lastIndexOf(' ') + 1, call.length() - 1);
	}

	static String endpoint(String token) throws Exception {
		SNSManager.createEndpoint("ep", APP, token, "user-1");
		String call = await();
		// An empty error slot and an ARN under endpoint/ mark success; the ARN is the last
		// argument.
		assertTrue(call, call.startsWith("SNSManager.nativeCallbackCreateEndpoint(ep, , " + APP.replace("app/", "endpoint/")));
		return last(call);
	}

	@Test
	public void configureBuildsCognitoProviderAndMalformedJsonKeepsIt() {
		AWSCoreManager.configure(SETTINGS);
		Settings settings = AWSCoreManager.settings;
		assertEquals(Regions.AP_NORTHEAST_1, settings.defaults.region);
		assertEquals("us-east-1:0a1b-2c3d", settings.cognito.identityPoolId);
		assertTrue(AWSCoreManager.credentialsProvider.getIdentityId().startsWith("us-east-1:"));
		assertNotNull(AWSCoreManager.credentialsProvider.getCredentials().getSessionToken());
		Object provider = AWSCoreManager.credentialsProvider;
		// Malformed JSON is rejected, leaving both the earlier settings and the same provider
		// instance in place.
		AWSCoreManager.configure("{\"defaults\":");
		assertSame(settings, AWSCoreManager.settings);
		assertSame(provider, AWSCoreManager.credentialsProvider);
	}

	@Test
	public void putObjectUploadsTheFile() throws Exception {
		File file = File.createTempFile("shot", ".png");
		Files.write(file.toPath(), "PNG bytes".getBytes());
		AWSCoreManager.configure(SETTINGS);
		S3Manager.putObject("game-bucket", "shots/a.png", "image/png", "max-age=60", "public-read", file.getPath());
		assertEquals("S3Manager.nativeCallbackPutObject()", await());
		LocalAws.S3Object o = aws.objects.get("game-bucket/shots/a.png");
		assertEquals("PNG bytes", new String(o.data));
		// Content type, cache control and ACL reach the stored object unchanged.
		assertEquals("image/png max-age=60 public-read", o.contentType + " " + o.cacheControl + " " + o.acl);
	}

	@Test
	public void createEndpointAndSetAttributes() throws Exception {
		AWSCoreManager.configure(SETTINGS);
		String arn = endpoint("token-1");
		assertEquals(Map.of("Token", "token-1", "CustomUserData", "user-1", "Enabled", "true"), aws.endpoints.get(arn));
		// Creating an endpoint again with the same token returns the existing ARN.
		assertEquals(arn, endpoint("token-1"));
		// Disabling the endpoint first shows that setEndpointAttributes sets Enabled back to true
		// along with the new user data.
		aws.endpoints.get(arn).put("Enabled", "false");
		SNSManager.setEndpointAttributes("attr", arn, "user-2");
		assertEquals("SNSManager.nativeCallbackSetEndpointAttributes(attr, )", await());
		assertEquals(Map.of("Token", "token-1", "CustomUserData", "user-2", "Enabled", "true"), aws.endpoints.get(arn));
	}

	@Test
	public void subscribePublishUnsubscribe() throws Exception {
		AWSCoreManager.configure(SETTINGS);
		String topic = aws.createTopic("news");
		String arn = endpoint("token-2");
		SNSManager.subscribe("sub", topic, arn);
		String sub = last(await());
		assertArrayEquals(new String[] {topic, arn}, aws.subscriptions.get(sub));
		// With message type json, the GCM entry is what gets delivered; the callback's last
		// argument is a 36-character message id.
		SNSManager.publish("pub", topic, "{\"default\":\"hi\",\"GCM\":\"{}\"}", "json");
		assertTrue(await().matches("SNSManager.nativeCallbackPublish\\(pub, , [0-9a-f-]{36}\\)"));
		// A message sent with an empty type to an endpoint ARN arrives as given.
		SNSManager.publish("pub", arn, "direct", "");
		await();
		assertEquals(List.of("{}", "direct"), aws.inbox.get(arn));
		SNSManager.unsubscribe("unsub", sub);
		assertEquals("SNSManager.nativeCallbackUnsubscribe(unsub, )", await());
		assertFalse(aws.subscriptions.containsKey(sub));
	}

	@Test
	public void callsBeforeConfigureReportMissingClient() {
		// No await is needed: before configure, each call reports its failure before returning,
		// with an empty result.
		S3Manager.putObject("b", "k", "text/plain", "no-cache", "private", "/none");
		SNSManager.createEndpoint("ep", APP, "t", "u");
		SNSManager.setEndpointAttributes("attr", "arn", "u");
		SNSManager.subscribe("sub", "topic", "arn");
		SNSManager.unsubscribe("unsub", "arn");
		SNSManager.publish("pub", "topic", "m", null);
		assertEquals(List.of("S3Manager.nativeCallbackPutObject(Failed to find AWS S3 Client.)",
				"SNSManager.nativeCallbackCreateEndpoint(ep, Failed to find AWS SNS Client., )",
				"SNSManager.nativeCallbackSetEndpointAttributes(attr, Failed to find AWS SNS Client.)",
				"SNSManager.nativeCallbackSubscribe(sub, Failed to find AWS SNS Client., )",
				"SNSManager.nativeCallbackUnsubscribe(unsub, Failed to find AWS SNS Client.)",
				"SNSManager.nativeCallbackPublish(pub, Failed to find AWS SNS Client., )"), NativeCalls.take());
	}

	@Test
	public void snsErrorReachesTheCallbackAsTheMessage() throws Exception {
		AWSCoreManager.configure(SETTINGS);
		// The text of a service error becomes the callback's error argument.
		SNSManager.setEndpointAttributes("attr", APP.replace("app/", "endpoint/") + "/none", "u");
		assertTrue(await().startsWith("SNSManager.nativeCallbackSetEndpointAttributes(attr, Endpoint does not exist (Service: AmazonSNS; Status Code: 404; Error Code: NotFound;"));
		// This json message has no default entry, unlike the one in subscribePublishUnsubscribe,
		// and is rejected as an invalid parameter.
		SNSManager.publish("pub", endpoint("token-3"), "{\"GCM\":\"{}\"}", "json");
		String call = await();
		assertTrue(call, call.matches("SNSManager.nativeCallbackPublish\\(pub, Invalid parameter: .*Error Code: InvalidParameter.*\\), \\)"));
	}
}
