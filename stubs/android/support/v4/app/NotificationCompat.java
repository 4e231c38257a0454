/*
 * Stand-in for the support library's NotificationCompat, under the (obfuscated) member names the
 * library calls: its Builder hands every call on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

	public static class Builder {

		private final Notification.Builder builder;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		/** Title. */
		public Builder a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** Text. */
		public Builder b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** Ticker. */
		public Builder c(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		/** Small icon. */
		public Builder a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** Large icon. */
		public Builder a(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		/** Auto-cancel. */
		public Builder a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** Defaults (sound, vibration, lights). */
		@SuppressWarnings("deprecation")
		public Builder b(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		/** Content intent. */
		public Builder a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** Builds the notification. */
		public Notification a() {
			return builder.build();
		}
	}
}
