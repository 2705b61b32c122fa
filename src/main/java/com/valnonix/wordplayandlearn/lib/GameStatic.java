/*
 * Binds an 8-by-8 grid of EditText cells from the activity's layout, whose IDs run from Txt11 to
 * Txt88: the first digit is the row and the second is the column. hideshowGameBox applies one
 * visibility value to all 64 cells. InitLizeGameBox first makes every cell visible through that
 * method, then fills a caller-supplied array so that gamebox[r][c] holds the view Txt(r+1)(c+1).
 */
package com.valnonix.wordplayandlearn.lib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.valnonix.wordplayandlearn.R;

/**
 * Holds no state: both methods look the views up on the activity passed to each call, so they must
 * run after that activity's content view, containing all 64 cells, has been set.
 */
public class GameStatic {

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to every cell,
	 * row by row. Because of the explicit EditText casts, a view with one of these IDs that is not
	 * an EditText throws ClassCastException, and an ID absent from the layout yields null and then
	 * a NullPointerException.
	 */
	public static void hideshowGameBox(Activity act,int visi){

		((EditText) act.findViewById(R.id.Txt11)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt12)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt13)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt14)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt15)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt16)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt17)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt18)).setVisibility(visi);
		
		((EditText) act.findViewById(R.id.Txt21)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt22)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt23)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt24)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt25)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt26)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt27)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt28)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt31)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt32)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt33)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt34)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt35)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt36)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt37)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt38)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt41)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt42)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt43)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt44)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt45)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt46)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt47)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt48)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt51)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt52)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt53)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt54)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt55)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt56)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt57)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt58)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt61)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt62)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt63)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt64)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt65)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt66)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt67)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt68)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt71)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt72)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt73)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt74)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt75)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt76)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt77)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt78)).setVisibility(visi);
		
		
		((EditText) act.findViewById(R.id.Txt81)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt82)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt83)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt84)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt85)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt86)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt87)).setVisibility(visi);
		((EditText) act.findViewById(R.id.Txt88)).setVisibility(visi);
	}
	
	
	/**
	 * Fills the caller's array in place and returns nothing, so gamebox must already be allocated
	 * with at least 8 rows of at least 8 columns. A smaller array, or a null row, throws partway
	 * through and leaves the earlier rows filled.
	 */
	public static void InitLizeGameBox(EditText[][] gamebox,Activity acti){
		
		// Showing every cell first means a board hidden by an earlier call with View.GONE or
		// View.INVISIBLE is visible again once the array is rebuilt.
		hideshowGameBox(acti,View.VISIBLE);

		// Array indices are zero-based while the ID digits start at 1, so row 0 maps to the Txt1x
		// IDs. The generic findViewById is inferred as EditText from the array's element type, so
		// no cast is written.
		gamebox[0][0]=acti.findViewById(R.id.Txt11);
		gamebox[0][1]=acti.findViewById(R.id.Txt12);
		gamebox[0][2]=acti.findViewById(R.id.Txt13);
		gamebox[0][3]=acti.findViewById(R.id.Txt14);
		gamebox[0][4]=acti.findViewById(R.id.Txt15);
		gamebox[0][5]=acti.findViewById(R.id.Txt16);
		gamebox[0][6]=acti.findViewById(R.id.Txt17);
		gamebox[0][7]=acti.findViewById(R.id.Txt18);
		
		// Example of the mapping: gamebox[1][3] is Txt24, the second row and fourth column.
		gamebox[1][0]=acti.findViewById(R.id.Txt21);
		gamebox[1][1]=acti.findViewById(R.id.Txt22);
		gamebox[1][2]=acti.findViewById(R.id.Txt23);
		gamebox[1][3]=acti.findViewById(R.id.Txt24);
		gamebox[1][4]=acti.findViewById(R.id.Txt25);
		gamebox[1][5]=acti.findViewById(R.id.Txt26);
		gamebox[1][6]=acti.findViewById(R.id.Txt27);
		gamebox[1][7]=acti.findViewById(R.id.Txt28);
		
		gamebox[2][0]=acti.findViewById(R.id.Txt31);
		gamebox[2][1]=acti.findViewById(R.id.Txt32);
		gamebox[2][2]=acti.findViewById(R.id.Txt33);
		gamebox[2][3]=acti.findViewById(R.id.Txt34);
		gamebox[2][4]=acti.findViewById(R.id.Txt35);
		gamebox[2][5]=acti.findViewById(R.id.Txt36);
		gamebox[2][6]=acti.findViewById(R.id.Txt37);
		gamebox[2][7]=acti.findViewById(R.id.Txt38);
		
		// The remaining rows follow the same rule; for instance, gamebox[3][7] is Txt48 and
		// gamebox[6][0] is Txt71.
		gamebox[3][0]=acti.findViewById(R.id.Txt41);
		gamebox[3][1]=acti.findViewById(R.id.Txt42);
		gamebox[3][2]=acti.findViewById(R.id.Txt43);
		gamebox[3][3]=acti.findViewById(R.id.Txt44);
		gamebox[3][4]=acti.findViewById(R.id.Txt45);
		gamebox[3][5]=acti.findViewById(R.id.Txt46);
		gamebox[3][6]=acti.findViewById(R.id.Txt47);
		gamebox[3][7]=acti.findViewById(R.id.Txt48);

		gamebox[4][0]=acti.findViewById(R.id.Txt51);
		gamebox[4][1]=acti.findViewById(R.id.Txt52);
		gamebox[4][2]=acti.findViewById(R.id.Txt53);
		gamebox[4][3]=acti.findViewById(R.id.Txt54);
		gamebox[4][4]=acti.findViewById(R.id.Txt55);
		gamebox[4][5]=acti.findViewById(R.id.Txt56);
		gamebox[4][6]=acti.findViewById(R.id.Txt57);
		gamebox[4][7]=acti.findViewById(R.id.Txt58);
		
		gamebox[5][0]=acti.findViewById(R.id.Txt61);
		gamebox[5][1]=acti.findViewById(R.id.Txt62);
		gamebox[5][2]=acti.findViewById(R.id.Txt63);
		gamebox[5][3]=acti.findViewById(R.id.Txt64);
		gamebox[5][4]=acti.findViewById(R.id.Txt65);
		gamebox[5][5]=acti.findViewById(R.id.Txt66);
		gamebox[5][6]=acti.findViewById(R.id.Txt67);
		gamebox[5][7]=acti.findViewById(R.id.Txt68);
		
		gamebox[6][0]=acti.findViewById(R.id.Txt71);
		gamebox[6][1]=acti.findViewById(R.id.Txt72);
		gamebox[6][2]=acti.findViewById(R.id.Txt73);
		gamebox[6][3]=acti.findViewById(R.id.Txt74);
		gamebox[6][4]=acti.findViewById(R.id.Txt75);
		gamebox[6][5]=acti.findViewById(R.id.Txt76);
		gamebox[6][6]=acti.findViewById(R.id.Txt77);
		gamebox[6][7]=acti.findViewById(R.id.Txt78);
		
		// The last row ends at gamebox[7][7] = Txt88, the bottom-right cell, which completes all
		// 64 entries.
		gamebox[7][0]=acti.findViewById(R.id.Txt81);
		gamebox[7][1]=acti.findViewById(R.id.Txt82);
		gamebox[7][2]=acti.findViewById(R.id.Txt83);
		gamebox[7][3]=acti.findViewById(R.id.Txt84);
		gamebox[7][4]=acti.findViewById(R.id.Txt85);
		gamebox[7][5]=acti.findViewById(R.id.Txt86);
		gamebox[7][6]=acti.findViewById(R.id.Txt87);
		gamebox[7][7]=acti.findViewById(R.id.Txt88);
	}
	
}
