/*
 * Stand-in for the push token service (com.google.android.gms.b.a_2; `a(context)` gives the
 * install's instance, `a(sender)` its token for a sender): a token is made once per sender and
 * kept in the install's private preferences.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class a_2 {

	private final SharedPreferences tokens;

	private a_2(Context context) {
		tokens = context.getSharedPreferences("push_tokens", Context.MODE_PRIVATE);
	}

	public static a_2 a(Context context) {
		return new a_2(context.getApplicationContext());
	}

	public synchronized String a(String authorizedEntity) throws IOException {
		if (authorizedEntity == null || authorizedEntity.isEmpty()) {
			throw new IOException("no sender");
		}
		String token = tokens.getString(authorizedEntity, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			tokens.edit().putString(authorizedEntity, token).commit();
		}
		return token;
	}
}
