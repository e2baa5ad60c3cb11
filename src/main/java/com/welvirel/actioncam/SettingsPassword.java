/*
 * Lets the user set a new camera password after typing it twice, with an option to show it in
 * plain text. The confirm button checks the entries in turn and sends the password to the camera
 * through CameraProperties only when all checks pass. On success it sets a result with "result"
 * true and returns to CameraInfoListActivity; home and back set "result" false and finish.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lannotix.sbcapp.SdkApi.CameraProperties;

import java.text.NumberFormat;
import java.text.ParsePosition;

public class SettingsPassword extends Activity {
	
	EditText ed_new_pas ;
	EditText ed_confirm_pas;
	CheckBox show_pass;
	CameraProperties cameraProperties;
	
	public SettingsPassword(){
		super();
		cameraProperties = CameraProperties.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_password);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_bar_settings_password);
		 
        ed_new_pas = (EditText) findViewById(R.id.ed_new_pas);
        ed_confirm_pas = (EditText) findViewById(R.id.ed_confirm_pas);
        show_pass = (CheckBox) findViewById(R.id.show_pass);
        
        show_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showPassword(isChecked);
			}
		});
        Button confirm_btn = (Button) findViewById(R.id.confirm_pass_done);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order (match, length 8 to 10, digits only, camera accepts),
				// and the first that fails shows its own toast and stops.
				if(ed_new_pas.getText().toString().equals(ed_confirm_pas.getText().toString())){
					// Inclusive bounds: 7 characters fail, 8 and 10 pass, 11 fail.
					if(ed_new_pas.getText().toString().length()>=8 && ed_new_pas.getText().toString().length()<=10){
						if(isNumeric(ed_new_pas.getText().toString())){
							// A false return from the camera keeps the screen open with a
							// try-again message.
							if(cameraProperties.setCameraPassword(ed_new_pas.getText().toString())){
								Toast.makeText(getApplicationContext(), getString(R.string.pass_changed_seccusful), Toast.LENGTH_LONG).show();
								SettingsPassword.this.setResult(SettingsActivity.RESULT_CODE_CHANGE_PASS, resultData(true));
								
								Intent intent = new Intent(getApplicationContext(),CameraInfoListActivity.class);
								// CLEAR_TOP brings back an existing CameraInfoListActivity and
								// closes the activities above it in the task, this one included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else {
								Toast.makeText(getApplicationContext(), getString(R.string.pass_tryagain), Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.pass_not_numeric), Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.pass_lengthwrong), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.pass_notmach), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Packs the outcome as a boolean extra named "result" for the caller.
	 */
	private Intent resultData(boolean passwordChanged) {
		Intent data = new Intent();
		data.putExtra("result", passwordChanged);
		return data;
	}

	protected void showPassword(boolean isChecked) {
		if(isChecked){
			// A null transformation shows the typed characters as plain text.
			ed_confirm_pas.setTransformationMethod(null);
			ed_new_pas.setTransformationMethod(null);
		} else{
		    ed_new_pas.setTransformationMethod(new PasswordTransformationMethod());
		    ed_confirm_pas.setTransformationMethod(new PasswordTransformationMethod());
			
		}
	}
	/**
	 * Parses from index 0 with the default-locale NumberFormat and is true only when parsing used
	 * up the whole string: "12345678" reaches index 8 and passes, "1234abcd" stops at 4 and fails.
	 */
	public static boolean isNumeric(String str)  
	{  
	  NumberFormat formatter = NumberFormat.getInstance();  
	  ParsePosition pos = new ParsePosition(0);  
	  formatter.parse(str, pos);  
	  return str.length() == pos.getIndex();  
	}  
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	// Leaving without saving reports false, so the caller can tell no change was made.
        	SettingsPassword.this.setResult(SettingsActivity.RESULT_CODE_CHANGE_PASS, resultData(false));
        	finish();
            break;
        default:
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		SettingsPassword.this.setResult(SettingsActivity.RESULT_CODE_CHANGE_PASS, resultData(false));
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ActionCamApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActionCamApplication.activityPaused();
	}
}
