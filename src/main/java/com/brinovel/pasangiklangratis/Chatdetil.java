/*
 * Holds one chat message as six public strings with getters and setters: id, sender email, name,
 * photo, text and time. Chatiklan builds it when sending and reads it back from the realtime
 * database, whose mapping needs the empty constructor.
 */
package com.brinovel.pasangiklangratis;

public class Chatdetil {
	public String id;
	public String email;
	public String nama;
	public String fotochat;
	public String isichat;
	public String waktu;

	// Konstuktor tanpa Paramater karena akan di gunakan oleh Firebase
	public Chatdetil () {
	}

	// Membuat Konstktor
	public Chatdetil (String id,String email,String nama,String fotochat,String isichat,String waktu) {
		// Argument order matters: Chatiklan passes the pushed key as id and a dd-MM-yyyy kk:mm:ss
		// string as waktu.
		this.id = id;
		this.email = email;
		this.nama = nama;
		this.fotochat = fotochat;
		this.isichat = isichat;
		this.waktu = waktu;
	}

	/**
	 * Chatiklan compares this with the last listed message's id so one message is not shown twice.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public String getFotochat() {
		return fotochat;
	}

	public void setFotochat(String fotochat) {
		this.fotochat = fotochat;
	}

	public String getIsichat() {
		return isichat;
	}

	public void setIsichat(String isichat) {
		this.isichat = isichat;
	}

	public String getWaktu() {
		return waktu;
	}

	public void setWaktu(String waktu) {
		this.waktu = waktu;
	}
}
