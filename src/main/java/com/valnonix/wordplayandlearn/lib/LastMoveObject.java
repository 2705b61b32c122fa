/*
 * Mutable record of a move: a cell position (locx, locy), who played it, the word played, a list
 * of words and a TextWatcherSinglePlyr, each reached through a getter and setter.
 */
package com.valnonix.wordplayandlearn.lib;

import com.valnonix.wordplayandlearn.TextWatcherSinglePlyr;

import java.util.ArrayList;

public class LastMoveObject {

	
	/**
	 * Starts empty so addWords_ can append before any setWords call. setWords stores the caller's
	 * list itself and getWords returns the live list, so outside edits change this object.
	 */
	ArrayList<String> words=new ArrayList<String>();
	int locx;
	int locy;
	String playedby;
	String wordplayed;
	TextWatcherSinglePlyr myTextWatcher;

	public TextWatcherSinglePlyr getMyTextWatcher() {
		return myTextWatcher;
	}
	public void setMyTextWatcher(TextWatcherSinglePlyr myTextWatcher) {
		this.myTextWatcher = myTextWatcher;
	}

	public ArrayList<String> getWords() {
		return words;
	}
	public void setWords(ArrayList<String> words) {
		this.words = words;
	}
	
	public void addWords_(String word) {
		this.words.add(word);
	}
	public int getLocx() {
		return locx;
	}
	public void setLocx(int locx) {
		this.locx = locx;
	}
	
	public int getLocy() {
		return locy;
	}
	public String getWordplayed() {
		return wordplayed;
	}
	
	public String getPlayedby() {
		return playedby;
	}
	
	public void setLocy(int locy) {
		this.locy = locy;
	}
	public void setPlayedby(String pb){
		this.playedby=pb;
	}
	
	public void setWordplayed(String wp){
		this.wordplayed=wp;
	}
	
}
