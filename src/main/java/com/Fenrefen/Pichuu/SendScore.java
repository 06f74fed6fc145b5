/*
 * Activity that asks the player for a name and returns it to its caller. Send or the keyboard's
 * editor action finishes with RESULT_OK and the extras name and score, while Cancel finishes with
 * RESULT_CANCELED and no extras. The score is not entered here; it is copied from the launching
 * intent's score extra.
 */
package com.Fenrefen.Pichuu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SendScore extends Activity {
	
	EditText editTextSendScore;
	Button buttonCancel;
	Button buttonSend;
	InputMethodManager inputMethodManager;
	AlertDialog.Builder builder;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sendscore);
        
        builder = new AlertDialog.Builder(this);
        
        editTextSendScore = findViewById(R.id.editTextScore);
        
        //Set the username maximum length to 13 characters
        InputFilter[] filterArray = new InputFilter[1];
      	filterArray[0] = new InputFilter.LengthFilter(13);
      	editTextSendScore.setFilters(filterArray);
     	        
        buttonCancel = findViewById(R.id.buttonScoreCancel);
        buttonSend = findViewById(R.id.buttonScoreSend);
        
        // Any editor action, whatever its id, triggers a send, and returning true consumes the
        // event.
        editTextSendScore.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) 
		    {
		    	sendScore();
		        return true;
		    }   
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		
        		Intent intent = new Intent();
        		setResult(RESULT_CANCELED,intent);
        		finish();
        	}
        });
        
        buttonSend.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		sendScore();
        	}
        });
	}
	
	public void sendScore() {
		// Input of only whitespace, such as three spaces, trims to empty and only raises the
		// alert, so the activity stays open; the name sent back is the untrimmed text.
		if (editTextSendScore.getText().toString().trim().equals("")) {
			alert("Name Invalid !");
		} else {
			// The keyboard is hidden before finishing so it is dismissed along with this screen.
			inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(editTextSendScore.getWindowToken(), 0);
			 
			// If the launching intent has no score extra, 0 is sent back.
			int score= getIntent().getIntExtra("score", 0);
			Intent intent = new Intent();
			intent.putExtra("name",editTextSendScore.getText().toString());
			intent.putExtra("score",score);
			setResult(RESULT_OK,intent);
			finish();
		}
	} //sendScore()
	
	/* 
	 * Displaying alert message using 
	 * AlertDialog class.
	 */
	void alert(final String message) {
		// The one builder is reused, so each call replaces the previous message before a new
		// dialog is built.
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		AlertDialog ad = builder.create();
		ad.show();
	}
}
