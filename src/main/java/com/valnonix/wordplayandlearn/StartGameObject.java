/*
 * Serializable pair of host and guest address strings, set once by the constructor.
 */
package com.valnonix.wordplayandlearn;

import java.io.Serializable;

public class StartGameObject implements Serializable {
    String hostadd;
    String guestadd;

    public StartGameObject(String hostadd, String guestadd) {
        this.hostadd = hostadd;
        this.guestadd = guestadd;
    }
}
