/*
 * Stand-in for a Cricket Audio sound bank (com.crickettechnology.audio.Bank): any sound name is in
 * it until it is destroyed.
 */
package com.crickettechnology.audio;

public final class Bank {

	boolean destroyed;

	private Bank() {
	}

	public static Bank newBank(String fileName) {
		// The file is never read, so this never fails, where Cricket Audio gives null for a bank
		// it can't load.
		return new Bank();
	}

	public void destroy() {
		destroyed = true;
	}
}
