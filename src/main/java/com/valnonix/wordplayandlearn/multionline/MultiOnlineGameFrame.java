/*
 * Carries one message of an online two-player game as plain strings: the game id, the two player
 * ids, the sender, a location as locx and locy, a word and free message text, tagged with a
 * FrameType. The static getFrameType(String) turns a numeric code string into a FrameType, and
 * getFrameTypeName turns a FrameType into the readable label that toString prints.
 */
package com.valnonix.wordplayandlearn.multionline;

public class MultiOnlineGameFrame {
    private String sendby;
    private String gameid;
    private String p1id;
    private String p2id;
    private FrameType frameType;
    private String locx;
    private String locy;
    private String word;

    private String message;
    public void setMessage(String message){
        this.message = message;
    }
    public String getMessage(){
        return message;
    }
    public void setGameid(String gameid){
        this.gameid = gameid;
    }

    public void setP1id(String p1id){
        this.p1id = p1id;
    }
    public void setP2id(String p2id){
        this.p2id = p2id;
    }
    public void setFrameType(FrameType frameType){
        this.frameType = frameType;
    }
    public void setLocx(String x){
        this.locx = x;
    }
    public void setLocy(String y){
        this.locy = y;
    }
    public void setSendby(String sendby){
        this.sendby = sendby;
    }
    public void setWord(String word){
        this.word = word;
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
    public FrameType getFrameType(){
        return frameType;
    }
    public String getLocx(){
        return this.locx;
    }
    public String getLocy(){
        return this.locy;
    }
    public String getSendby(){
        return sendby;
    }
    public String getWord(){
        return word;
    }

    /**
     * NUllTYPE is the fallback that getFrameType returns when a code string matches none of the
     * known codes.
     */
    public static enum FrameType{
        CREATEGAME,JOINGAME,ACK_JOINGAME,GAMECHANCE,ABORTGAME,GAMEINVITE,NUllTYPE;
    }



    /**
     * Prints every field except message; a null string field shows as the text null through
     * concatenation, and a null frameType shows as NULL-FRAMETYPE.
     */
    public String toString(){
        return "Gameid:"+gameid+",P1id:"+p1id+",P2id:"+p2id+",sendby:"+sendby+",locx:"+locx+",locy:"+locy+",word:"+word+",FrameType:"+getFrameTypeName(frameType);
    }

    /**
     * Maps the codes "0" to "4" and "6" to frame types; any other string, for example "5" or "",
     * falls through to NUllTYPE. A null fName throws NullPointerException, since a switch on a
     * String calls its hashCode.
     */
    public static FrameType getFrameType(String fName){
        switch (fName){
            case "0":
                return FrameType.CREATEGAME;

            case "1":
                return FrameType.JOINGAME;

            case "2":
                return FrameType.ACK_JOINGAME;

            case "3":
                return FrameType.GAMECHANCE;

            case "4":
                return FrameType.ABORTGAME;

            case "6":
                return FrameType.GAMEINVITE;

        }
        return FrameType.NUllTYPE;
    }

    /**
     * Returns the constant's own name; null and NUllTYPE both give NULL-FRAMETYPE, the first
     * through the guard and the second by falling out of the switch.
     */
    public static String getFrameTypeName(FrameType frameType){
        if (frameType == null) return "NULL-FRAMETYPE";
        switch (frameType)
        {
            case CREATEGAME:
                return "CREATEGAME";
            case JOINGAME:
                return "JOINGAME";
            case ACK_JOINGAME:
                return "ACK_JOINGAME";
            case GAMECHANCE:
                return "GAMECHANCE";
            case ABORTGAME:
                return "ABORTGAME";
            case GAMEINVITE:
                return "GAMEINVITE";

        }
        return "NULL-FRAMETYPE";
    }
}
