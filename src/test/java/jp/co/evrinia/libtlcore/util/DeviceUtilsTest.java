/*
 * Checks DeviceUtils' readings of locale, time zone, build fields and ids, and the intents it
 * starts for a URL, a mail message and the home screen. The default Locale and TimeZone are
 * JVM-wide, so they are captured when the class is built and restored after each test to keep them
 * from leaking.
 */
package jp.co.evrinia.libtlcore.util;

import static jp.co.evrinia.libtlcore.util.DeviceUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Locale;
import java.util.TimeZone;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class DeviceUtilsTest extends GameTest {

	private final Locale locale = Locale.getDefault();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void readsDeviceAndOpensApps() {
		Locale.setDefault(Locale.JAPAN);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		assertEquals("ja", getLanguageCode());
		assertEquals("JP", getCountryCode());
		// Tokyo is UTC+9, so the offset is 9 × 3600 × 1000 = 32400000 ms.
		assertEquals(32400000, getUtcOffsetInMilliseconds());
		openUrl("https://example.com/");
		assertEquals("https://example.com/", started().getDataString());
		openMailer("a@example.com", "t", "m");
		// The subject and body go into the mailto query.
		assertEquals("mailto:a@example.com?subject=t&body=m", started().getDataString());
		exitApplication();
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		String token = getDeviceToken();
		// The token is non-empty and is the same on a second call.
		assertFalse(token.isEmpty());
		assertEquals(token, getDeviceToken());
		ShadowBuild.setModel("m");
		ShadowBuild.setManufacturer("f");
		ShadowBuild.setVersionRelease("v");
		assertEquals("mfv", getModel() + getManufacturer() + getOSVersion());
	}

	@Test
	public void chineseScripts() {
		Locale.setDefault(Locale.TAIWAN);
		// Traditional and Simplified Chinese locales get script subtags instead of a country.
		assertEquals("zh-Hant", getLanguageCode());
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh-Hans", getLanguageCode());
	}

	@Test
	public void uuidStays() {
		String uuid = getUUID();
		// 36 is the hyphenated UUID text form: 32 hex digits plus 4 hyphens.
		assertEquals(36, uuid.length());
		assertEquals(uuid, getUUID());
	}
}
