/*
 * Holds the identity of the current online game, its id and the ids of player one and player two,
 * as plain strings set and read without any checks.
 */
package com.valnonix.wordplayandlearn.multionline;

public class MultiOnlineGameObject {
    private String gameid;
    private String p1id;
    private String p2id;

    public void setGameid(String gameid){
        this.gameid = gameid;
    }

    public void setP1id(String p1id){
        this.p1id = p1id;
    }
    public void setP2id(String p2id){
        this.p2id = p2id;
    }
    public String getGameid(){
        return gameid;
    }
    public String getP1id(){
        return p1id;
    }
    public String getP2id(){
        return p2id;
    }

}
