/*
 * Tests SocialRequest.hasActivity and share, which send text, and an image when one can be copied,
 * to a target picked by number. installTwitter registers the twitter component for ACTION_SEND,
 * which makes target 2 resolvable. Per the tests, target 0 leaves the choice to the user, while 1
 * and 99 do not resolve.
 */
package jp.co.evrinia.libtlcore.social.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class SocialRequestTest extends GameTest {

	private final ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");

	private void installTwitter() throws Exception {
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(twitter);
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		// The filter takes both types, because share sends image/jpeg when an image is attached
		// and text/plain otherwise.
		f.addDataType("image/jpeg");
		pm.addIntentFilterForActivity(twitter, f);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void hasActivityForInstalledTargetsAndUserSelect() throws Exception {
		installTwitter();
		assertTrue(SocialRequest.hasActivity(2));
		// Target 0 leaves the choice to the user, so it is true even without an exact match.
		assertTrue(SocialRequest.hasActivity(0));
		assertFalse(SocialRequest.hasActivity(1));
		assertFalse(SocialRequest.hasActivity(99));
	}

	@Test
	public void shareSendsTextAndImageToTarget() throws Exception {
		installTwitter();
		File image = new File(activity.getCacheDir(), "shot.jpg");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		// The arguments are the text, the suffix, the source image path, the copy's file name and
		// the target number.
		SocialRequest.share("A", "B", image.getPath(), "shot.jpg", 2);
		Intent sent = started();
		assertEquals(twitter, sent.getComponent());
		assertEquals("image/jpeg", sent.getType());
		assertEquals("A\nB", sent.getStringExtra(Intent.EXTRA_TEXT));
		// share copies the image under the given name into the external pictures directory and
		// attaches the copy's file Uri; a length of 3 shows that the bytes were copied.
		File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.jpg");
		assertEquals(Uri.fromFile(copy), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(3, copy.length());
	}

	@Test
	public void suffixOnlyAndUncopiedImageGoAsTextToUserSelect() {
		// An empty text gives just the suffix, with no newline. The source is missing, so nothing
		// is copied, and the intent goes as text/plain with no stream and no component.
		SocialRequest.share("", "B", "/no/such.jpg", "such.jpg", 0);
		Intent sent = started();
		assertNull(sent.getComponent());
		assertEquals("text/plain", sent.getType());
		assertEquals("B", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(sent.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void targetNotInstalledStartsNothing() {
		// Target 1 does not resolve, so nothing starts.
		SocialRequest.share("A", "B", "", "", 1);
		assertNull(started());
	}
}
