package com.brinovel.pasangiklangratis;

/**
 * Premium ad record stored in "iklanpremium" and "iklanpremiumdraft": an ad with its expiry time
 * in milliseconds.
 */
public class Iklanbayardetil extends Iklandetil {
	/**
	 * This is a Long, not a long, so a record without the field reads back as null instead of 0.
	 */
	public Long waktuhabis;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Iklanbayardetil() {
	}

	/**
	 * Takes the same 18 strings in Iklandetil's order, with waktuhabis appended last.
	 */
	public Iklanbayardetil(String id, String tanggal, String judul, String isi, String harga, String nama,
						   String kecamatan, String kabupaten, String alamat, String hp, String email,
						   String jumlahklik, String foto, String status, String ly, String saldo,
						   String katakunci, String idbase, Long waktuhabis) {
		super(id, tanggal, judul, isi, harga, nama, kecamatan, kabupaten, alamat, hp, email,
				jumlahklik, foto, status, ly, saldo, katakunci, idbase);
		this.waktuhabis = waktuhabis;
	}

	public Long getWaktuhabis() {
		return waktuhabis;
	}
}
