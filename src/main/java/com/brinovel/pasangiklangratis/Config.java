/*
 * Holds one server key constant, already in the "key=" form, for other classes to read.
 */
package com.brinovel.pasangiklangratis;

public class Config {

    public static final String SERVERKEY = "key=YOUR_SERVER_KEY";

}
