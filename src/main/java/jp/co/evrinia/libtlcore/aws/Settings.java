/*
 * Holds the parsed AWS settings: a default region, plus the Cognito region and identity pool id.
 * They are read from JSON shaped like
 * {"defaults":{"region":...},"cognito":{"region":...,"identityPoolId":...}}.
 */
package jp.co.evrinia.libtlcore.aws;

import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    /**
     * Inner classes with private constructors, so only Settings creates them, once each in its
     * constructor.
     */
    class Defaults {
        public Regions region;

        private Defaults() {
        }
    }

    class Cognito {
        public Regions region;
        public String identityPoolId;

        private Cognito() {
        }
    }

    public Defaults defaults;
    public Cognito cognito;

    public Settings() {
        this.defaults = new Defaults();
        this.cognito = new Cognito();
    }

    public static Settings parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        Settings settings = new Settings();
        // A missing object or key makes getJSONObject or getString throw JSONException, and then
        // no Settings is returned.
        settings.defaults.region = Regions.fromName(json.getJSONObject("defaults").getString("region"));
        settings.cognito.region = Regions.fromName(json.getJSONObject("cognito").getString("region"));
        settings.cognito.identityPoolId = json.getJSONObject("cognito").getString("identityPoolId");

        return settings;
    }
}
