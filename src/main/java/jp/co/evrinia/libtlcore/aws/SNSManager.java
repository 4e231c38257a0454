/*
 * Wraps five Amazon SNS operations for native code: creating a push endpoint, updating its
 * attributes, subscribing it to a topic, unsubscribing and publishing. Each public method builds a
 * fresh async client, fills a request and hands it to the SDK with a handler. Both the error and
 * success paths call the matching native callback with the caller's key, so native code can pair
 * replies with requests. An empty error string marks success and an empty result string marks
 * failure. If AWSCoreManager has no credentials provider yet, the failure callback is made
 * synchronously before any request is sent.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sns.AmazonSNSAsyncClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.util.HashMap;
import java.util.Map;

public class SNSManager {
    /**
     * Reply for createEndpoint: the caller's key, then an error message or empty, then the
     * endpoint ARN or empty.
     */
    public static native void nativeCallbackCreateEndpoint(String callback, String error, String arn);

    public static native void nativeCallbackSetEndpointAttributes(String callback, String error);

    /**
     * The subscribe and publish replies follow the same pattern: key, error or empty, and the
     * returned ARN or message id or empty.
     */
    public static native void nativeCallbackSubscribe(String key, String error, String subscriptionArn);

    public static native void nativeCallbackUnsubscribe(String key, String error);

    public static native void nativeCallbackPublish(String key, String error, String messageId);

    private SNSManager() {
    }

    /**
     * Registers a device token under a platform application ARN; userData becomes the endpoint's
     * custom user data.
     */
    public static void createEndpoint(final String callbackKey, final String arn, String token, String userData) {
        Log.d("TLCORE_AWS", String.format("SNSManager#createEndpoint(%s, %s, %s, %s)", callbackKey, arn, token, userData));
        final AmazonSNSAsyncClient client = SNSManager.createClient(callbackKey);
        if (client == null) {
            SNSManager.nativeCallbackCreateEndpoint(callbackKey, "Failed to find AWS SNS Client.", "");
            return;
        }

        CreatePlatformEndpointRequest request = new CreatePlatformEndpointRequest();
        request.setPlatformApplicationArn(arn);
        request.setToken(token);
        request.setCustomUserData(userData);

        Map<String, String> attributes = new HashMap<String, String>();
        // SNS endpoint attributes form a string-to-string map, so Enabled is given as the text
        // "true".
        attributes.put("Enabled", "true");
        request.setAttributes(attributes);

        AsyncHandler handler = new AsyncHandler<CreatePlatformEndpointRequest, CreatePlatformEndpointResult>() {
            @Override
            public void onError(Exception e) {
                // Handler methods in this class run on an SDK worker thread, not on the caller's
                // thread.
                SNSManager.nativeCallbackCreateEndpoint(callbackKey, e.getMessage(), "");
            }

            @Override
            public void onSuccess(CreatePlatformEndpointRequest request, CreatePlatformEndpointResult result) {
                this.onEndpointCreated(request, result);
            }

            public void onEndpointCreated(CreatePlatformEndpointRequest request, CreatePlatformEndpointResult result) {
                // Only the endpoint ARN is passed on, and it is the value that
                // setEndpointAttributes and subscribe take as endpointArn.
                SNSManager.nativeCallbackCreateEndpoint(callbackKey, "", result.getEndpointArn());
            }
        };
        client.createPlatformEndpointAsync(request, handler);
    }

    /**
     * Overwrites CustomUserData on an existing endpoint and sets Enabled to true, both in one
     * request.
     */
    public static void setEndpointAttributes(final String callbackKey, final String endpointArn, String userData) {
        Log.d("TLCORE_AWS", String.format("SNSManager#setEndpointAttributes(%s, %s, %s)", callbackKey, endpointArn, userData));
        final AmazonSNSAsyncClient client = SNSManager.createClient(callbackKey);
        if (client == null) {
            SNSManager.nativeCallbackSetEndpointAttributes(callbackKey, "Failed to find AWS SNS Client.");
            return;
        }

        SetEndpointAttributesRequest request = new SetEndpointAttributesRequest();
        request.setEndpointArn(endpointArn);

        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("CustomUserData", userData);
        attributes.put("Enabled", "true");
        request.setAttributes(attributes);

        AsyncHandler handler = new AsyncHandler<SetEndpointAttributesRequest, Void>() {
            @Override
            public void onError(Exception e) {
                SNSManager.nativeCallbackSetEndpointAttributes(callbackKey, e.getMessage());
            }

            @Override
            public void onSuccess(SetEndpointAttributesRequest request, Void aVoid) {
                this.onAttributesSet(request, aVoid);
            }

            public void onAttributesSet(SetEndpointAttributesRequest request, Void aVoid) {
                // This SDK call has no result object, so success carries only the key and an empty
                // error.
                SNSManager.nativeCallbackSetEndpointAttributes(callbackKey, "");
            }
        };
        client.setEndpointAttributesAsync(request, handler);
    }

    // トピックにアプリを登録
    public static void subscribe(final String callbackKey, final String topicArn, String endpointArn) {
        Log.d("TLCORE_AWS", String.format("SNSManager#subscribe(%s, %s, %s)", callbackKey, topicArn, endpointArn));
        final AmazonSNSAsyncClient client = SNSManager.createClient(callbackKey);
        if (client == null) {
            SNSManager.nativeCallbackSubscribe(callbackKey, "Failed to find AWS SNS Client.", "");
            return;
        }

        SubscribeRequest request = new SubscribeRequest();
        // The "Application" protocol delivers topic messages to a mobile push endpoint, so
        // endpointArn is an endpoint ARN such as the one createEndpoint reports.
        request.setProtocol("Application");
        request.setTopicArn(topicArn);
        request.setEndpoint(endpointArn);

        AsyncHandler handler = new AsyncHandler<SubscribeRequest, SubscribeResult>() {
            @Override
            public void onError(Exception e) {
                SNSManager.nativeCallbackSubscribe(callbackKey, e.getMessage(), "");
            }

            @Override
            public void onSuccess(SubscribeRequest request, SubscribeResult result) {
                this.onSubscribed(request, result);
            }

            public void onSubscribed(SubscribeRequest request, SubscribeResult result) {
                // The subscription ARN reported here is the value unsubscribe takes later.
                SNSManager.nativeCallbackSubscribe(callbackKey, "", result.getSubscriptionArn());
            }
        };
        client.subscribeAsync(request, handler);
    }

    // トピックからアプリの登録を解除
    public static void unsubscribe(final String callbackKey, String subscriptionArn) {
        Log.d("TLCORE_AWS", String.format("SNSManager#unsubscribe(%s, %s)", callbackKey, subscriptionArn));
        final AmazonSNSAsyncClient client = SNSManager.createClient(callbackKey);
        if (client == null) {
            SNSManager.nativeCallbackUnsubscribe(callbackKey, "Failed to find AWS SNS Client.");
            return;
        }

        // Only the subscription ARN is needed; it identifies both the topic and the endpoint.
        UnsubscribeRequest request = new UnsubscribeRequest();
        request.setSubscriptionArn(subscriptionArn);

        AsyncHandler handler = new AsyncHandler<UnsubscribeRequest, Void>() {
            @Override
            public void onError(Exception e) {
                SNSManager.nativeCallbackUnsubscribe(callbackKey, e.getMessage());
            }

            @Override
            public void onSuccess(UnsubscribeRequest request, Void aVoid) {
                this.onUnsubscribed(request, aVoid);
            }

            public void onUnsubscribed(UnsubscribeRequest request, Void aVoid) {
                // As with setEndpointAttributes, there is no result to pass, so success is the key
                // with an empty error.
                SNSManager.nativeCallbackUnsubscribe(callbackKey, "");
            }
        };
        client.unsubscribeAsync(request, handler);
    }

    public static void publish(final String callbackKey, String topicArn, String message, String messageStructure) {
        Log.d("TLCORE_AWS", String.format("SNSManager#publish(%s, %s, %s)", callbackKey, message, messageStructure));
        final AmazonSNSAsyncClient client = SNSManager.createClient(callbackKey);
        if (client == null) {
            SNSManager.nativeCallbackPublish(callbackKey, "Failed to find AWS SNS Client.", "");
            return;
        }

        PublishRequest request = new PublishRequest();
        request.setTargetArn(topicArn);
        request.setMessage(message);
        // A null or empty structure leaves it unset, so message is sent as one plain string. A
        // value of "json" makes SNS read message as JSON keyed by delivery protocol.
        if (messageStructure != null && !messageStructure.isEmpty()) {
            request.setMessageStructure(messageStructure);
        }

        AsyncHandler handler = new AsyncHandler<PublishRequest, PublishResult>() {
            @Override
            public void onError(Exception exception) {
                SNSManager.nativeCallbackPublish(callbackKey, exception.getMessage(), "");
            }

            @Override
            public void onSuccess(PublishRequest request, PublishResult publishResult) {
                this.onPublished(request, publishResult);
            }

            public void onPublished(PublishRequest request, PublishResult publishResult) {
                // The message id SNS assigned is the only part of the result passed to native
                // code.
                SNSManager.nativeCallbackPublish(callbackKey, "", publishResult.getMessageId());
            }
        };
        client.publishAsync(request, handler);
    }

    // Falls back to the default region from the settings when the name is not a known region
    private static AmazonSNSAsyncClient createClient(String region) {
        // Null until AWSCoreManager.configure succeeds; each caller turns null into its own
        // failure callback.
        if (AWSCoreManager.credentialsProvider == null) {
            return null;
        }
        // A new client is made on every call and is not kept after the request is handed off.
        AmazonSNSAsyncClient client = new AmazonSNSAsyncClient(AWSCoreManager.credentialsProvider);

        Region r = RegionUtils.getRegion(region);
        if (r == null) {
            r = Region.getRegion(AWSCoreManager.settings.defaults.region);
        }
        client.setRegion(r);

        return client;
    }

}
