/*
 * Shows a single-choice list for one camera setting, chosen by the "setting_count" extra, and
 * writes the picked value to the camera through the shared CameraProperties instance. onCreate
 * sets the action bar title through ShowTitle and labels up to seven rows from the "data" array.
 * It hides the rows that have no label, then ticks the row for the current value, taken from the
 * "curent" extra or read from the camera. A row click unticks every box, ticks the clicked row,
 * onClick turns the row into a setting value, and the screen closes. The "curMode" extra goes back
 * as the result and is changed only by the time-lapse type choice.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.wificam.app.Data.UIInfo;
import com.lannotix.wificam.app.common.WriteLogToDevice;
import com.lannotix.wificam.customer.type.ICatchMode;

import java.util.HashMap;
import java.util.Map;

public class ChoiseSettings extends Activity implements View.OnClickListener {
/**
 * Rows are matched by index: row N is lay_N, its label is tv_N and its box is cb_N, for N from 0
 * to 6.
 */
private RelativeLayout  lay_0, lay_1,lay_2,lay_3,lay_4,lay_5,lay_6;
private TextView tv_0,tv_1,tv_2,tv_3,tv_4,tv_5,tv_6;
/**
 * Boxes are made non-clickable in onCreate, so only the row click listener changes them.
 */
CheckBox cb_0,cb_1,cb_2,cb_3,cb_4,cb_5,cb_6;
/**
 * Holds the "curent" int for every setting except 6 and 7; for setting 8 it is lowered by one into
 * a row index.
 */
int curentposition =0;
/**
 * Holds the current label string for settings 6 and 7; it is compared with the "data" entries to
 * find the row to tick.
 */
String curentpositionS;

	/**
	 * Selects which setting is edited, 0 to 8 as in ShowTitle's cases; it stays -1 only when there
	 * are no extras, and Bundle.getInt gives 0 for a missing key.
	 */
	int setting_count = -1;
	String[] item_array;
	Bundle input;
	/**
	 * Passed back to the caller on back press and on a time-lapse type choice; it stays 99 if the
	 * extras are missing.
	 */
	int curMode = 99;
	
	/**
	 * Of these states, onClick only ever sets 7 and 8 as curMode.
	 */
	private static final int APP_STATE_STILL_PREVIEW = 1;
	private static final int APP_STATE_STILL_CAPTURE = 2;
	private static final int APP_STATE_VIDEO_PREVIEW = 3; 
	private static final int APP_STATE_VIDEO_CAPTURE = 4;
	private static final int APP_STATE_TIMELAPSE_VIDEO_CAPTURE = 5; 
	private static final int APP_STATE_TIMELAPSE_STILL_CAPTURE = 6; 
	private static final int APP_STATE_TIMELAPSE_PREVIEW_VIDEO = 7; 
	private static final int APP_STATE_TIMELAPSE_PREVIEW_STILL = 8; 
	/**
	 * Every setter call in onClick acts directly on this shared instance.
	 */
	CameraProperties cameraProperties = CameraProperties.getInstance();
	private HashMap<Integer, UIInfo> dateStampMap = new HashMap<Integer, UIInfo>();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, but only the home button closes the screen.
		switch(item.getItemId()) {
		case android.R.id.home: 
							finish();
		}
		return true;
	}
	@Override
	protected void onResume() {
		Log.e("NEW", "onResume Choise Activity:");
		super.onResume();
		// Paired with activityPaused in onPause, so each resume report has a matching pause.
		ActionCamApplication.activityResumed();
		
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		ActionCamApplication.activityPaused();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.chose_settings);

	// Custom display mode is needed for the layout that ShowTitle sets to appear as the title.
	getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		  lay_0 = (RelativeLayout)findViewById(R.id.lay_0);
		  lay_1 = (RelativeLayout)findViewById(R.id.lay_1);
		  lay_2 = (RelativeLayout)findViewById(R.id.lay_2);
		  lay_3 = (RelativeLayout)findViewById(R.id.lay_3);
		  lay_4 = (RelativeLayout)findViewById(R.id.lay_4);
		  lay_5 = (RelativeLayout)findViewById(R.id.lay_5);
		  lay_6 = (RelativeLayout)findViewById(R.id.lay_6);
	      
	      
	   	  tv_0 = (TextView)findViewById(R.id.tv_0);
	   	  tv_1 = (TextView)findViewById(R.id.tv_1);
	   	  tv_2 = (TextView)findViewById(R.id.tv_2);
	   	  tv_3 = (TextView)findViewById(R.id.tv_3);
	   	  tv_4 = (TextView)findViewById(R.id.tv_4);
	   	  tv_5 = (TextView)findViewById(R.id.tv_5);
	   	  tv_6 = (TextView)findViewById(R.id.tv_6);
	      
	      cb_0 = (CheckBox)findViewById(R.id.cb_0);
	      cb_1 = (CheckBox)findViewById(R.id.cb_1);
	      cb_2 = (CheckBox)findViewById(R.id.cb_2);
	      cb_3 = (CheckBox)findViewById(R.id.cb_3);
	      cb_4 = (CheckBox)findViewById(R.id.cb_4);
	      cb_5 = (CheckBox)findViewById(R.id.cb_5);
	      cb_6 = (CheckBox)findViewById(R.id.cb_6);
	      
	      cb_0.setClickable(false);
	      cb_1.setClickable(false);
	      cb_2.setClickable(false);
	      cb_3.setClickable(false);
	      cb_4.setClickable(false);
	      cb_5.setClickable(false);
	      cb_6.setClickable(false);
	      
	      lay_0.setOnClickListener(this);
	      lay_1.setOnClickListener(this);
	      lay_2.setOnClickListener(this);
	      lay_3.setOnClickListener(this);
	      lay_4.setOnClickListener(this);
	      lay_5.setOnClickListener(this);
	      lay_6.setOnClickListener(this);
	      
	   	  // Expected keys are "setting_count", "data", "curent" and "curMode"; "data" must be
	   	  // present whenever extras exist, because its length is read unchecked.
	   	  Bundle extras = getIntent().getExtras();
		  if (extras != null) {
		      setting_count = extras.getInt("setting_count");
		      ShowTitle(setting_count);
		      item_array = extras.getStringArray("data");
		      // Settings 6 and 7 pass the current value as a label string; every other setting
		      // passes an int.
		      if (setting_count==6 || setting_count==7) {
		    	  curentpositionS =extras.getString("curent", null);
		      }
		      else
		    	  curentposition =extras.getInt("curent");
		     
		      curMode = extras.getInt("curMode");
		      // Rows past the array length are hidden, so a length of 4 labels rows 0 to 3 and
		      // hides rows 4 to 6. Lengths outside 2 to 7 leave all seven rows visible, with the
		      // unused rows unlabelled.
		      if (item_array.length==7){
		    	  tv_0.setText(item_array[0]);
		    	  tv_1.setText(item_array[1]);
		    	  tv_2.setText(item_array[2]);
		    	  tv_3.setText(item_array[3]);
		    	  tv_4.setText(item_array[4]);
		    	  tv_5.setText(item_array[5]);
		    	  tv_6.setText(item_array[6]);
		    	 
		      }else 
		    	  if (item_array.length==6){
			    	  tv_0.setText(item_array[0]);
			    	  tv_1.setText(item_array[1]);
			    	  tv_2.setText(item_array[2]);
			    	  tv_3.setText(item_array[3]);
			    	  tv_4.setText(item_array[4]);
			    	  tv_5.setText(item_array[5]);
			    	  lay_6.setVisibility(View.GONE);
			      }
		      else 
			  if (item_array.length==5){
			    	  tv_0.setText(item_array[0]);
			    	  tv_1.setText(item_array[1]);
			    	  tv_2.setText(item_array[2]);
			    	  tv_3.setText(item_array[3]);
			    	  tv_4.setText(item_array[4]);
			    	  lay_5.setVisibility(View.GONE);
			    	  lay_6.setVisibility(View.GONE);
			      }
		      else 
				if (item_array.length==4){
			    	  tv_0.setText(item_array[0]);
			    	  tv_1.setText(item_array[1]);
			    	  tv_2.setText(item_array[2]);
			    	  tv_3.setText(item_array[3]);
			    	  
			    	  lay_4.setVisibility(View.GONE);
			    	  lay_5.setVisibility(View.GONE);
			    	  lay_6.setVisibility(View.GONE);
			      }
		      else 
			    if (item_array.length==3){
			    	  tv_0.setText(item_array[0]);
			    	  tv_1.setText(item_array[1]);
			    	  tv_2.setText(item_array[2]);
			    			    	  
			    	  lay_3.setVisibility(View.GONE);
			    	  lay_4.setVisibility(View.GONE);
			    	  lay_5.setVisibility(View.GONE);
			    	  lay_6.setVisibility(View.GONE);
			      }
			      else if (item_array.length==2){
				    	  tv_0.setText(item_array[0]);
				    	  tv_1.setText(item_array[1]);
				    	  
				    	  lay_2.setVisibility(View.GONE);	
				    	  lay_3.setVisibility(View.GONE);
				    	  lay_4.setVisibility(View.GONE);
				    	  lay_5.setVisibility(View.GONE);
				    	  lay_6.setVisibility(View.GONE);		    	 
			      }
		      // Burst values start at 1, as in onClick where row 0 writes 1, so a current value of
		      // 3 ticks row 2.
		      if(setting_count==8){
		    	  curentposition--;
		      }
		      // Time-lapse type: a value of 1 ticks the still row 1, and any other value ticks row
		      // 0.
		      if(setting_count==5){
			    	  if (curentposition==1) {
			    		  cb_1.setChecked(true);
			    		
			    	  }
			    	  else {
			    		  cb_0.setChecked(true); 
			    		
			    		}
			    	  return;
			      }	     
		      
		      else
			       if(setting_count==3){
				       // Read from the camera rather than the extras; 1 ticks row 0 and any other
				       // value ticks row 1, matching onClick, which writes 1 or 2.
				       if (cameraProperties.getCurrentUpsideDown() == 1) {
				    	   cb_0.setChecked(true);
				       } else {
				    	   cb_1.setChecked(true);
				       }
			       }
			       else
				       if(setting_count==2){
				       // Date stamp values 1 to 3 tick rows 0 to 2; any other value leaves every
				       // box unticked.
				       int currentDateStamp = cameraProperties.getCurrentDateStamp();
				    		switch (currentDateStamp) {
							case 1:{
								cb_0.setChecked(true);
								break;
							}
							case 2:{
								cb_1.setChecked(true);
								break;
							}
							case 3:{
								cb_2.setChecked(true);
								break;
							}
							default:
								break;
							}

			       }
		      else if(setting_count==6){
		    	   // Each row whose label equals the current string is ticked; null labels are
		    	   // skipped, and no match leaves every box unticked.
		    	   int row=0;
		    	   for (String label : item_array) {
		    		   Log.e("NEW", "iterate data "+label);
		    		   if (label!=null && curentpositionS!=null && curentpositionS.equals(label)){
		    			   checkItem(row);
		    		   }
		    		   row++;
		    		   
		    	   }
		    	   
		    	   
		       }
		       else if(setting_count==7){
		    	   // Same label matching as setting 6, with the log written only for rows that are
		    	   // compared.
		    	   int row=0;
		    	   for (String label : item_array) {
		    		   if (label!=null && curentpositionS!=null){
			    		   Log.e("NEW", "iterate data "+label);
			    		  
			    		   if (curentpositionS.equals(label))
			    			   checkItem(row);
		    		   }
		    		   row++;
		    		    
		    	   }
		    	   
		    	   
		       }
		       else if(setting_count==0){
		    	  // white balance values do not follow the order of the list rows
		    	  switch (curentposition){
		    	  // For example, a value of 2 ticks row 2 and a value of 3 ticks row 1, which is
		    	  // the reverse of onClick's mapping for this setting.
		    	  case 1:
		    	  {
		    		  cb_0.setChecked(true);
		    		  break;	    		  
		    	  }
		    	  case 2:
		    	  {
		    		  cb_2.setChecked(true);
		    		  break;
		    	  }
		    	  case 3:
		    	  {
		    		  cb_1.setChecked(true);
		    		  break;
		    	  }
		    	  case 4:
		    	  {
		    		  cb_3.setChecked(true);
		    		  break;
		    	  }
		    	  case 5:
		    	  {
		    		  cb_4.setChecked(true);
		    		  break;
		    	  }
		    	  case 6:
		    	  {
		    		  cb_5.setChecked(true);
		    		  break;
		    	  }
		    	  case 7:
		    	  {
		    		  cb_6.setChecked(true);
		    		  break;
		    	  }
		    	  default:
		    		  break; 
		    	  } 
		    	  
		      }else checkItem(curentposition);
		      
		  }
		  else{
			  // With no extras, every row is hidden and the list is empty.
			  lay_0.setVisibility(View.GONE);
		      lay_1.setVisibility(View.GONE);
		      lay_2.setVisibility(View.GONE);
		      lay_3.setVisibility(View.GONE);
		      lay_4.setVisibility(View.GONE);
		      lay_5.setVisibility(View.GONE);
		      lay_6.setVisibility(View.GONE);
		  }
	}

	/**
	 * Ticks the box for rows 0 to 6 and ignores any other number; it never unticks the other
	 * boxes.
	 */
	private void checkItem(int row) {
		
	      switch (row){
	    	  case 0:
	    	  {
	    		  cb_0.setChecked(true);
	    		  break;
	    	  }
	    	  case 1:
	    	  {
	    		  cb_1.setChecked(true);
	    		  break;
	    	  }
	    	  case 2:
	    	  {
	    		  cb_2.setChecked(true);
	    		  break;
	    	  }
	    	  case 3:
	    	  {
	    		  cb_3.setChecked(true);
	    		  break;
	    	  }
	    	  case 4:
	    	  {
	    		  cb_4.setChecked(true);
	    		  break;
	    	  }
	    	  case 5:
	    	  {
	    		  cb_5.setChecked(true);
	    		  break;
	    	  }
	    	  case 6:
	    	  {
	    		  cb_6.setChecked(true);
	    		  break;
	    	  }
	    	  default:
	    		  break; 
	    	  } 
	}
	/**
	 * Maps a setting number to its action bar title layout; numbers outside 0 to 8 leave the
	 * action bar unchanged.
	 */
	public void ShowTitle(int mode) {
		switch (mode) {
		
		case 0: {
			getActionBar().setCustomView(R.layout.action_bar_settings_white_balanse);
			break;
		}
		case 1: {
			getActionBar().setCustomView(R.layout.action_bar_settings_frequency);
			break;
		}
		case 2: {
			getActionBar().setCustomView(R.layout.action_bar_settings_data_stamp);
			break;
		}
		case 3: {
			getActionBar().setCustomView(R.layout.action_bar_settings_car_mode);
			break;
		}
		case 4: {
			getActionBar().setCustomView(R.layout.action_bar_settings_slow_motion);
			break;
		}
		case 5: {
			getActionBar().setCustomView(R.layout.action_bar_settings_tl_type);
			break;
		}
		case 6: {
			getActionBar().setCustomView(R.layout.action_bar_settings_tl_interval);
			break;
		}
		case 7: {
			getActionBar().setCustomView(R.layout.action_bar_settings_tl_duration);
			break;
		}
		case 8: {
			getActionBar().setCustomView(R.layout.action_bar_settings_cont_shoot);
			break;
		}

		default:
			break;
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Sends curMode back whether or not it changed on this screen.
		setResult(RESULT_OK, new Intent().putExtra("curMode", this.curMode));
		finish();	
		
	}
	
	@Override
	public void onClick(View view) {
		Log.e("NEW", "Choise Activity onClick");
		// Unticking every box first keeps at most one box ticked after the click.
		cb_0.setChecked(false);
		cb_1.setChecked(false);
		cb_2.setChecked(false);
		cb_3.setChecked(false);
		cb_4.setChecked(false);
		cb_5.setChecked(false);
		cb_6.setChecked(false);
		switch(view.getId()){
		case R.id.lay_0:
			cb_0.setChecked(true);
			break;
			
		case R.id.lay_1:
			cb_1.setChecked(true);
			break;
			
		case R.id.lay_2:
			cb_2.setChecked(true);
			break;
			
		case R.id.lay_3:
			cb_3.setChecked(true);
			break;
			
		case R.id.lay_4:
			cb_4.setChecked(true);
			break;
			
		case R.id.lay_5:
			cb_5.setChecked(true);
			break;
			
		case R.id.lay_6:
			cb_6.setChecked(true);
			break;    	
		}
		
		switch(setting_count){
		case 0: {
			
			// White balance order differs from the rows: row 1 writes 3 and row 2 writes 2; rows 5
			// and 6 write nothing.
			switch(view.getId()){
				case R.id.lay_0:
					cameraProperties.setWhiteBalance(1);
					break;
					
				case R.id.lay_1:
					cameraProperties.setWhiteBalance(3);
					break;
					
				case R.id.lay_2:
					cameraProperties.setWhiteBalance(2);
					break;
					
				case R.id.lay_3:
					cameraProperties.setWhiteBalance(4);
					break;
					
				case R.id.lay_4:
					cameraProperties.setWhiteBalance(5);
					break;
					
				default: break;
				
			}
			break;
		}
		// Light frequency: row 0 writes 0 and row 1 writes 1.
		case 1: {
			switch(view.getId()){
			case R.id.lay_0:
				cameraProperties.setLightFrequency(0);
				break;
				
			case R.id.lay_1:	
				cameraProperties.setLightFrequency(1);
				break;
				
				default:
					break;
			}
			
			break;
		}
		case 2: {
			
			switch(view.getId()){
			case R.id.lay_0:
				cameraProperties.setDateStamp(1);
				break;
				
			case R.id.lay_1:	
				cameraProperties.setDateStamp(2);
				break;
				
			case R.id.lay_2:	
				cameraProperties.setDateStamp(3);
				break;
				
				default:
					break;
			}
			
			break;
		}
		
		case 3: {
			
			switch(view.getId()){
			case R.id.lay_0:
				cameraProperties.setUpsideDown(1);
				break;
				
			case R.id.lay_1:	
				cameraProperties.setUpsideDown(2);
				break;
				
				default:
					break;
			}
			
			break;
		}
		case 4: {
			
			switch(view.getId()){
			case R.id.lay_0:
				cameraProperties.setSlowMotion(0);
				break;
				
			case R.id.lay_1:	
				cameraProperties.setSlowMotion(1);
				break;
				
				default:
					break;
			}
			
			break;
		}
		// Row 0 selects the time-lapse video state 7 and stores false, and row 1 selects the still
		// state 8 and stores true. Any other row leaves curMode unchanged and stores false.
		case 5: {
			boolean timeLapseStill=false;
			switch(view.getId()){
			case R.id.lay_0:
				curMode=APP_STATE_TIMELAPSE_PREVIEW_VIDEO;
				timeLapseStill=false;
				break;
				
			case R.id.lay_1:
				curMode=APP_STATE_TIMELAPSE_PREVIEW_STILL;
				timeLapseStill=true;
				break;
				
				default:
					break;
			}
			
			// getPreferences uses a file tied to this activity; commit writes synchronously before
			// the result is set.
			SharedPreferences share_preferences = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor share_editor = share_preferences.edit();   
			share_editor.putBoolean("share_timelapse_type_val",timeLapseStill);
			share_editor.commit();
			setResult(RESULT_OK, new Intent().putExtra("curMode", this.curMode));
			break;
		}
		case 6: {
			switch(view.getId()){
			case R.id.lay_0:{
				// The interval is the label with "s" removed, so "10s" gives 10; a label that is
				// not an integer after stripping makes Integer.valueOf throw
				// NumberFormatException.
				String timeLapseIntervalStr = item_array[0].replace("s","");
		    	cameraProperties.setTimeLapseInterval(Integer.valueOf(timeLapseIntervalStr));
				break;
				}
			case R.id.lay_1:{
				String timeLapseIntervalStr = item_array[1].replace("s","");
		    	cameraProperties.setTimeLapseInterval(Integer.valueOf(timeLapseIntervalStr));
				break;
				}
				
			case R.id.lay_2:{
				String timeLapseIntervalStr = item_array[2].replace("s","");
		    	cameraProperties.setTimeLapseInterval(Integer.valueOf(timeLapseIntervalStr));
				break;
				}
				
			case R.id.lay_3:{
				// Rows 3 and 4 also strip "m", and a stripped "1" becomes 60, so "1m" gives 60.
				String timeLapseIntervalStr = item_array[3].replace("s","");
		    	timeLapseIntervalStr = timeLapseIntervalStr.replace("m","");
		    	if (timeLapseIntervalStr.equals("1")) {
		    		timeLapseIntervalStr = "60";
				}
		    	cameraProperties.setTimeLapseInterval(Integer.valueOf(timeLapseIntervalStr));
				break;
				}
			case R.id.lay_4:{
				String timeLapseIntervalStr = item_array[4].replace("s","");
		    	timeLapseIntervalStr = timeLapseIntervalStr.replace("m","");
		    	if (timeLapseIntervalStr.equals("1")) {
		    		timeLapseIntervalStr = "60";
				}
		    	cameraProperties.setTimeLapseInterval(Integer.valueOf(timeLapseIntervalStr));
				break;
				}
	
				default:
					break;
			}
			break;
		}
		case 7: {
			// Durations by row are 5, 10, 15, 20, 30, 60 and 65535; 65535 is the value that
			// initTimeLapseDuration labels "Unlimited".
			switch(view.getId()){
			case R.id.lay_0: {
				cameraProperties.setTimeLapseDuration(5);
				break;
			}				
			case R.id.lay_1: {
				cameraProperties.setTimeLapseDuration(10);
				break;
			}
			
			case R.id.lay_2: {
				cameraProperties.setTimeLapseDuration(15);
				break;
			}				
			case R.id.lay_3: {
				cameraProperties.setTimeLapseDuration(20);
				break;
			}
			
			case R.id.lay_4: {
				cameraProperties.setTimeLapseDuration(30);
				break;
			}				
			case R.id.lay_5: {
				cameraProperties.setTimeLapseDuration(60);
				break;
			}
			case R.id.lay_6: {
				cameraProperties.setTimeLapseDuration(65535);
				break;
			}
			default:
				break;
			}
			
			break;
		}
		case 8: {
			// The burst value is the row index plus one, the inverse of the decrement in onCreate.
			switch(view.getId()){
				case R.id.lay_0:
					cameraProperties.setCurrentBurst(1);
					break;
					
				case R.id.lay_1:
					cameraProperties.setCurrentBurst(2);
					break;
					
				case R.id.lay_2:
					cameraProperties.setCurrentBurst(3);
					break;
					
				case R.id.lay_3:
					cameraProperties.setCurrentBurst(4);
					break;
					
				case R.id.lay_4:
					cameraProperties.setCurrentBurst(5);
					break;
					
				default:
					break;		
				}
				
			
			break;
		}
		
		default:
			break;
		}
		
		// finish() is requested from a new thread and again after 1500 ms through a Handler on the
		// thread that runs onClick; the progress dialog is shown and dismissed within this same
		// call.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				finish();
				
			}
		}).start();
		
		
		
		final ProgressDialog ringProgressDialog = ProgressDialog.show(ChoiseSettings.this, "", "Processing...");
		ringProgressDialog.setCancelable(false);
		
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();

			}
		}, 1500);
		
		
		ringProgressDialog.dismiss();
	}
	
	/**
	 * Keyed by the raw camera value; filled by initTimeLapseInterval and never cleared, so a
	 * repeated call overwrites the same keys.
	 */
	Map<Integer,String> timelapsIntervalList =new HashMap<Integer,String>();
    /**
     * Returns null when the camera does not support the time-lapse mode. Otherwise it labels each
     * supported duration in timelapsDurationlList and returns that map: 65535 or more gives
     * "Unlimited", 60 or more gives the number plus "h", and anything less gives the number plus
     * "m", so 30 gives "30m".
     */
    public Map<Integer,String> initTimeLapseDuration(){
    	/**
		 * Init the time lapse durations list.
		 * 
		 * @return The time lapse duration list.
		 */
    	WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initTimeLapseDuration");
    	if (!cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE)) {
			return null;
		}
		for (int duration : cameraProperties.getSupportedTimeLapseDurations()) {
			Log.d("tigertiger", "cameraProperty.getSupportedTimeLapseDuration list.get(ii) =" + duration);
			String value = "";
			if (duration >= 65535) {
				value = "Unlimited";
			}
			else{
				if(duration >= 60){
					value = duration + "h";
				}else{
					value = duration + "m";
				}
			}
			timelapsDurationlList.put(duration, value);
		}
		return timelapsDurationlList;
		
    }
    
	Map<Integer,String> timelapsDurationlList =new HashMap<Integer,String>();
    /**
     * Returns null without time-lapse support; otherwise it labels each supported interval with
     * "h" at 60 or more and "m" below, for example 30 gives "30m", and returns
     * timelapsIntervalList.
     */
    public Map<Integer,String> initTimeLapseInterval(){
    	/**
		 * Init the time lapse intervals list.
		 * 
		 * @return The time lapse interval list.
		 */
    	WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initTimeLapseInterval");
    	if (!cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE)) {
			return null;
		}
		for (int interval : cameraProperties.getSupportedTimeLapseIntervals()) {
			Log.d("tigertiger", "cameraProperty.getSupportedTimeLapseIntervals list.get(ii) =" + interval);
			String value = "";
			if (interval >= 60) {
				value = interval + "h";
			}
			else{
				value = interval + "m";
			}
			timelapsIntervalList.put(interval, value);
		}
		return timelapsIntervalList;
		
    }
}
