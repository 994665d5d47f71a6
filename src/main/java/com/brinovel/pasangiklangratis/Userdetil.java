package com.brinovel.pasangiklangratis;

/**
 * User record read from "pengguna"; only the notification id is used.
 */
public class Userdetil {
	/**
	 * Only idbase is mapped; other keys of a pengguna record are skipped on read.
	 */
	public String idbase;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Userdetil() {
	}

	public String getIdbase() {
		return idbase;
	}
}
