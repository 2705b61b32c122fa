/*
 * Holds one game result: player id, score, game type and winby, all public and set by the
 * constructor, which takes the game type first.
 */
package com.valnonix.wordplayandlearn.lib;

public class GameStateObject {

    public String playerid;
    public int gameScore;
    public String gameType;
    public String winby;

    public GameStateObject(String gameType_,String WinBy,String playerid_,int GameScore_){
        playerid=playerid_;
        gameScore=GameScore_;
        gameType=gameType_;
        winby=WinBy;
    }
}
