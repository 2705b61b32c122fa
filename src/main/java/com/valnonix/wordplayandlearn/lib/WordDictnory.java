/*
 * Loads the word list from DBHelper into a static list and answers membership checks, removals and
 * re-additions against it.
 */
package com.valnonix.wordplayandlearn.lib;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class WordDictnory {

    /**
     * Static, so each new instance's constructor replaces the list that every instance sees.
     */
    public static List<String> myDictory;
    DBHelper dbHelper;
    public WordDictnory(Context context) {
        dbHelper=new DBHelper(context);
        myDictory=dbHelper.getAllarrayList();
    }

    public boolean contains(String word) {
        return myDictory.contains(word);
    }

    public void remove(String word){
        Log.e("Fusion","remove word from dic called for"+word);
        myDictory.remove(word);
    }

    public void re_add_word_list(String word){
        myDictory.add(word);
    }


}
