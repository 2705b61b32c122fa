/*
 * Serializable record of one played word, its grid position i, j and its player.
 */
package com.valnonix.wordplayandlearn;

import java.io.Serializable;

public class GameObjectConver implements Serializable {

    int i;
    int j;
    String word;
    int playedby;

    public GameObjectConver(String word,int i,int j,int playedby)
    {
        this.i=i;this.j=j;this.word=word;this.playedby=playedby;
    }
}
