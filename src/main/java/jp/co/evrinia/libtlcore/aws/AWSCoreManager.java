/*
 * Parses the JSON settings and builds the shared Cognito credentials provider, and both are kept
 * in static fields that S3Manager and SNSManager read. Until configure succeeds the provider stays
 * null, and those managers report a missing client.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.retry.PredefinedRetryPolicies;
import com.amazonaws.retry.RetryPolicy;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class AWSCoreManager {
    protected static Settings settings;
    protected static CognitoCachingCredentialsProvider credentialsProvider;

    public static void configure(String settingsJson) {
        Log.d("TLCORE_AWS", "AWSCore#configure()");
        Log.d("TLCORE_AWS", settingsJson);

        try {
            AWSCoreManager.settings = Settings.parse(settingsJson);
        } catch (JSONException e) {
            Log.w("TLCORE_AWS", "Failed to parse settings json.", e);
            // On a parse failure both static fields keep whatever they held before, so an earlier
            // successful configuration stays in effect.
            return;
        }

        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(5000);

        // Zero retries with a 5000 ms connection timeout make a failing request fail at once
        // instead of being retried by the SDK.
        RetryPolicy retryPolicy = PredefinedRetryPolicies.getDefaultRetryPolicyWithCustomMaxRetries(0);
        config.setRetryPolicy(retryPolicy);

        // Region and pool id come from the cognito section of the parsed settings, and config
        // carries the timeout and retry policy into credential requests.
        AWSCoreManager.credentialsProvider = new CognitoCachingCredentialsProvider(
                Cocos2dxHelper.getActivity().getApplicationContext(),
                AWSCoreManager.settings.cognito.identityPoolId,
                AWSCoreManager.settings.cognito.region,
                config);
    }
}
