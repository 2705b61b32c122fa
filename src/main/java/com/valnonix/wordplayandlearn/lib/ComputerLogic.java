/*
 * Chooses the computer's move on an 8×8 grid of EditText cells: a letter from A to Z and a cell,
 * returned in a Move. play_com_chance first runs a fixed search that tries every letter in each
 * eligible empty, enabled cell. It takes the first placement that makes a dictionary word of two
 * or more letters in a row or column run through the new letter. Failing that, it draws random
 * cells and gives a random letter to the first empty, enabled one. Words are checked with contains
 * on the WordDictnory given to the constructor, and the board is indexed 0 to 7 both ways.
 */
package com.valnonix.wordplayandlearn.lib;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.widget.EditText;

import java.util.Random;

public class ComputerLogic {


    private WordDictnory wordDictnory;
    public ComputerLogic(Context context, WordDictnory wordDictionary) {
        wordDictnory = wordDictionary;
    }

    /**
     * loc.x holds the row and loc.y the column; IsError true means no move was found and the other
     * fields carry no move.
     */
    public static class Move{

        public Point loc;
        public char chr;
        public boolean IsError;
    }


    public Move play_com_chance(EditText[][] board, Context context) {
        Move movecm = getBestLocaWithCharForIntermedeat(board);

        if (movecm.IsError){
            // no move found by search: try random free cells
            for (int i = 0; i<64;i++) {
                Random r = new Random();
                // Row and column each run 0 to 7; draws can repeat, so the 64 tries may miss a
                // free cell and the method can still end with an error.
                int i1 = (r.nextInt(8));
                int i2 = (r.nextInt(8));
                Log.e("a","AI failed. Giving Char on random basis->try : "+i);
                if (board[i1][i2].getText().toString().isEmpty() && board[i1][i2].isEnabled()) {
                    // 65 is 'A', so nextInt(26) from 0 to 25 maps to 'A'..'Z'; for example 3 gives
                    // 'D'.
                    char letter = (char) (r.nextInt(26) + 65);
                    Log.e("a", "Char found by random (on AI Failure): " + String.valueOf(letter));
                    movecm.loc = new Point(i1, i2);
                    movecm.chr = letter;
                    movecm.IsError = false;
                    return movecm;
                }

            }
            // Reached after 64 misses; loc is still the empty Point from the search, so callers
            // must check IsError.
            movecm.IsError=true;


        }else{
            Log.e("a","Char found by logic: "+String.valueOf(movecm.chr));
        }


        return movecm;

    }

    /**
     * Scans rows top to bottom and columns left to right and returns the first hit, so the
     * topmost, then leftmost, cell wins, with the earliest letter of the alphabet.
     */
    private Move getBestLocaWithCharForIntermedeat(EditText[][] board) {

        //search if any virtual word will come by any character
        Move mvc=new Move();

        mvc.loc=new Point();
        mvc.IsError=true;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // inner cells are skipped when both horizontal neighbours are still open
                if (col >= 1 && col <= 6){
                        if (board[row][col - 1].isEnabled() && board[row][col + 1].isEnabled()) {
                            continue;
                        }
                }
                if (board[row][col].isEnabled()){
                    if (board[row][col].getText().length()>0){
                        //filld
                        continue;
                    }

                    Log.e("a","Searching for location: "+row+","+col);
                    for(char i=65;i<=90;i++) {

                        if (checkforwordVirtually(row, col, i, board)) {
                            Log.e("a","Found with :"+i +", when Searching for location: "+row+","+col);
                            mvc.loc.x = row;
                            mvc.loc.y = col;
                            mvc.chr = i;
                            mvc.IsError = false;
                            return mvc;
                        }

                    }
                }
            }
        }

        return mvc;

    }

    //search for best location (having blank field with one end filled with character  ) and
    //the word formation without selected character is n>=1
    private Move getBestLocationWithCharForBeginner(EditText[][] board){

        // Looks for a disabled, filled cell whose right neighbour is enabled and empty, and asks
        // searchBestCharFromNextForBeginner for a letter in that neighbour; the first success is
        // returned.
        Move mvc=new Move();
        mvc.loc=new Point();
        mvc.IsError=true;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (!board[row][col].isEnabled()) {
                    if (board[row][col].getText().length()>0) {
                        if (col+1<8 && board[row][col+1].isEnabled()  ){
                            if( board[row][col+1].getText().length()>0) continue; //filled..

                            //looking for any selected char now
                            mvc=searchBestCharFromNextForBeginner(board, row, col);
                            if (!mvc.IsError) return mvc;
                        }
                    }
                }
            }
        }

        // When every try failed, this is the error Move of the last search, or the initial one if
        // no search ran.
        return mvc;
    }

    /**
     * Builds candidate words across the empty cell at col+1. Example: cells 1 to 3 hold C, A, T
     * and are disabled, cell 4 is empty, cell 5 holds S and cell 6 is enabled. Then z ends at 1
     * and w at 5, and the letters tried form "CAT?S", then "T?S" without the left part.
     */
    private Move searchBestCharFromNextForBeginner(EditText[][] board, int row, int col){

        Move mvc=new Move();
        mvc.loc=new Point();
        mvc.IsError=true;

        // looking for rightmost alone filled char
        int w=col+2; //start w
        while (w<8 && !board[row][w].isEnabled()) w++; //move forward

        int z=col; //end z
        while (z>0 && z<8 && !board[row][z].isEnabled()) z--; //move backward

        // After these steps w is the last disabled cell right of the gap (col+1 when there is
        // none) and z the first cell of the run that ends at col.
        w=w-1;
        z=z+1;

        Log.e("a","in search, w is :"+w);
        Log.e("a", "in search, z is :" + z);
        Log.e("a","in search, j is :"+col);

        for (int l=z;l<8 && l<col;l++) { //from "z" till j

            //first making the backword
            String tmps = "";
            for (int l2 = z; l2 < 8 && l2<col; l2++) {
                tmps = tmps + board[row][l2].getText().toString();
            }

            for (char i = 65; i <= 90; i++) {
                //first with backword;

                String tmps2 = tmps+board[row][col].getText().toString() + i;
                //adding from right side
                for (int f = col + 2; f < 8 && f <= w; f++) {
                    tmps2 = tmps2 + board[row][f].getText().toString();
                }
                Log.e("a", "searching word with backword :" + tmps2);
                if (tmps2.length() > 1) {
                    if (wordDictnory.contains(tmps2)) {
                        mvc.IsError = false;
                        mvc.chr = i;
                        mvc.loc.set(row, col + 1);
                        return mvc;
                    }
                }
            }
        }

        //remaining is without backword
        for (char i = 65; i <= 90; i++) {
            String tmps2 = board[row][col].getText().toString() + i;
            //adding from right side
            for (int f = col + 2; f < 8 && f <= w; f++) {
                tmps2 = tmps2 + board[row][f].getText().toString();
            }
            if (tmps2.length() > 1) {
                Log.e("a", "searching word :" + tmps2);
                if (wordDictnory.contains(tmps2)) {
                    mvc.IsError = false;
                    mvc.chr = i;
                    mvc.loc.set(row, col + 1);
                    return mvc;
                }
            }
        }
        return mvc;

    }



    /**
     * For each r and each span c1..c2 it builds the text of row r and of column r, putting newc at
     * (row, col) and stopping at the first empty cell. Example: row 2 holds C, A in cells 3 and 4
     * and 'T' goes to (2,5); span 3..5 gives "CAT" and span 4..5 gives "AT". A run may therefore
     * start inside a longer line of letters, and spans with c1 > c2 give empty text.
     */
    private boolean checkforwordVirtually(int row, int col, char newc, EditText[][] board) {

        String horizontal,vertical;
        // Only a run that holds the new letter counts: a word already on the board is no new word.
        boolean horizontalHasNew,verticalHasNew;
        for (int r = 0; r < 8; r++) {
            for (int c1 = 0; c1 < 8; c1++) {
                for (int c2 = 0; c2 < 8; c2++) {
                    horizontal="";
                    horizontalHasNew=false;
                    for (int c = c1; c <= c2; c++) {

                        if (r == row && c == col) {
                            horizontal = horizontal + newc;
                            horizontalHasNew=true;
                        }else {

                            if(board[r][c].getText().toString().isEmpty()){break;}
                            horizontal = horizontal + board[r][c].getText().toString();

                        }
                    }
                    if (horizontalHasNew && horizontal.length() > 1) {
                        Log.d("a", "checking for horizontal possibility:" + horizontal);
                        if (wordDictnory.contains(horizontal)) {
                            return true;
                        }
                    }

                    vertical="";
                    verticalHasNew=false;
                    // Here r is the column and c1..c2 the row span, so the new letter is placed
                    // only when r equals col.
                    for (int rw = c1; rw <= c2; rw++) {
                        // rw is changing row min to max
                        if (r == col && rw == row) {
                            vertical = vertical + newc;
                            verticalHasNew=true;
                        }else{
                            if(board[rw][r].getText().toString().isEmpty()){break;}
                            vertical = vertical + board[rw][r].getText().toString();
                        }
                    }

                    if (verticalHasNew && vertical.length() > 1) {
                        Log.d("A", "chekcing for vertical possiblity: "+ vertical);
                        if (wordDictnory.contains(vertical)) {
                            return true;
                        }
                    }


                }
            }
        }

        return false;

    }
}
