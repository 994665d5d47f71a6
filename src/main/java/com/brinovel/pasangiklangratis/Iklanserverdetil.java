/*
 * Holds one ad row for the iklanserver SQLite table; the tests add two rows through
 * Dbiklanserver.addRecord and read the titles back in id order. All six values are Strings,
 * including the price and expiry date, for example 1500000 and 31-12-2026.
 */
package com.brinovel.pasangiklangratis;

/**
 * Server ad record kept in Dbiklanserver.
 */
public class Iklanserverdetil {
	public String judul;
	public String harga;
	public String foto;
	public String tanggalhabis;
	public String alamatlink;
	public String status;

	public Iklanserverdetil(String judul, String harga, String foto, String tanggalhabis,
							String alamatlink, String status) {
		this.judul = judul;
		this.harga = harga;
		this.foto = foto;
		this.tanggalhabis = tanggalhabis;
		this.alamatlink = alamatlink;
		this.status = status;
	}

	public String getJudul() {
		return judul;
	}

	public String getHarga() {
		return harga;
	}

	public String getFoto() {
		return foto;
	}

	public String getTanggalhabis() {
		return tanggalhabis;
	}

	public String getAlamatlink() {
		return alamatlink;
	}

	public String getStatus() {
		return status;
	}
}
