package com.brinovel.pasangiklangratis;

/**
 * Notification record written to "notif" for one user.
 */
public class Notifikasidetil {
	public String id;
	public String idbase;
	public String judul;
	public String isi;
	public String status;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Notifikasidetil() {
	}

	/**
	 * All five parameters are Strings, so swapped arguments compile. The field names are also the
	 * stored keys.
	 */
	public Notifikasidetil(String id, String idbase, String judul, String isi, String status) {
		this.id = id;
		this.idbase = idbase;
		this.judul = judul;
		this.isi = isi;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getIdbase() {
		return idbase;
	}

	public String getJudul() {
		return judul;
	}

	public String getIsi() {
		return isi;
	}

	public String getStatus() {
		return status;
	}
}
