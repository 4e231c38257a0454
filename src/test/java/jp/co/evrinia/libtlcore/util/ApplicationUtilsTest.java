/*
 * Checks the version strings and store URL that ApplicationUtils reads, and maps app numbers to
 * installed packages.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.Test;

public class ApplicationUtilsTest extends GameTest {

	@Test
	public void readsVersionsAndStoreUrl() {
		assertEquals("1.0", ApplicationUtils.getCurrentExternalVersion());
		assertEquals("1", ApplicationUtils.getCurrentInternalVersion());
		assertEquals("https://play.google.com/store/apps/details?id=jp.co.evrinia.libtlcore",
				ApplicationUtils.getApplicationStoreUrl());
	}

	@Test
	public void isInstalled() {
		PackageInfo info = new PackageInfo();
		info.packageName = "jp.co.evrinia.brainwars";
		shadowOf(activity.getPackageManager()).installPackage(info);
		// Number 0 matches the package installed above; numbers 1 and 7 both report false.
		assertTrue(ApplicationUtils.isInstalled(0));
		assertFalse(ApplicationUtils.isInstalled(1));
		assertFalse(ApplicationUtils.isInstalled(7));
	}
}
