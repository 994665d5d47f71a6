/*
 * Holds one classified ad, which Firebase maps to and from the database by field name, using the
 * no-argument constructor when it reads. Every field is a String, including the price, click count
 * and balance, so any arithmetic on them needs parsing first. The tests store a price of 1500000,
 * and the chat screen shows it as Rp 1.500.000. Iklanbayardetil extends this class and passes the
 * same eighteen values through to the full constructor.
 */
package com.brinovel.pasangiklangratis;

/**
 * Ad record stored in "iklan" and "iklancari"; fields in the order of Dbiklan's columns.
 */
public class Iklandetil {
	/**
	 * The mapper reads and writes these public fields by name, so a field's name is also its key
	 * in stored records; renaming one leaves ads that are already stored unread in that field.
	 */
	public String id;
	public String tanggal;
	public String judul;
	public String isi;
	public String harga;
	public String nama;
	public String kecamatan;
	public String kabupaten;
	public String alamat;
	public String hp;
	public String email;
	public String jumlahklik;
	public String foto;
	public String status;
	public String ly;
	public String saldo;
	public String katakunci;
	public String idbase;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Iklandetil() {
	}

	/**
	 * Arguments bind by position and all are Strings, so the compiler cannot catch two swapped
	 * values; callers must keep this exact order.
	 */
	public Iklandetil(String id, String tanggal, String judul, String isi, String harga, String nama,
					  String kecamatan, String kabupaten, String alamat, String hp, String email,
					  String jumlahklik, String foto, String status, String ly, String saldo,
					  String katakunci, String idbase) {
		this.id = id;
		this.tanggal = tanggal;
		this.judul = judul;
		this.isi = isi;
		this.harga = harga;
		this.nama = nama;
		this.kecamatan = kecamatan;
		this.kabupaten = kabupaten;
		this.alamat = alamat;
		this.hp = hp;
		this.email = email;
		this.jumlahklik = jumlahklik;
		this.foto = foto;
		this.status = status;
		this.ly = ly;
		this.saldo = saldo;
		this.katakunci = katakunci;
		this.idbase = idbase;
	}

	public String getId() {
		return id;
	}

	public String getTanggal() {
		return tanggal;
	}

	public String getJudul() {
		return judul;
	}

	public String getIsi() {
		return isi;
	}

	public String getHarga() {
		return harga;
	}

	public String getNama() {
		return nama;
	}

	public String getKecamatan() {
		return kecamatan;
	}

	public String getKabupaten() {
		return kabupaten;
	}

	public String getAlamat() {
		return alamat;
	}

	public String getHp() {
		return hp;
	}

	public String getEmail() {
		return email;
	}

	public String getJumlahklik() {
		return jumlahklik;
	}

	public String getFoto() {
		return foto;
	}

	public String getStatus() {
		return status;
	}

	public String getLy() {
		return ly;
	}

	public String getSaldo() {
		return saldo;
	}

	public String getKatakunci() {
		return katakunci;
	}

	public String getIdbase() {
		return idbase;
	}
}
