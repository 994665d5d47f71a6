package com.brinovel.pasangiklangratis;

/**
 * Exported phone number record stored under "hpiklan".
 */
public class Datawadetil {
	/**
	 * Public fields and the empty constructor let Firebase fill the record by field name.
	 */
	public String nama;
	public String hp;
	public String keterangan;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Datawadetil() {
	}

	public Datawadetil(String nama, String hp, String keterangan) {
		this.nama = nama;
		this.hp = hp;
		this.keterangan = keterangan;
	}

	public String getNama() {
		return nama;
	}

	public String getHp() {
		return hp;
	}

	public String getKeterangan() {
		return keterangan;
	}
}
