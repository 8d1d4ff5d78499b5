/*
 * Turns the summary row into a torch switch. Each click toggles the shared FlashManager and then
 * redraws the status line from its state. The super constructor loads stored config under an empty
 * prefix and writes a status line, which updateDisplay then overwrites.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

class FlashLightController extends ConfigItemSummary implements View.OnClickListener {

	FlashManager mFlashManager = null;
	FlashLightController(Context context){
		super(context,"Error","",false,false);
	}
		
	        
	FlashLightController(Context context, FlashManager flashManager){
		super(context, context.getString(R.string.Flashlight), "", false, false);
		mFlashManager = flashManager;
		setOnClickListener(this);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.BLACK);
		updateDisplay();
	}

	@Override
	public void update(){
		// No stored config to reload; the display is refreshed on click
	}
	
	private void updateDisplay(){
		
		if ( mFlashManager.isOn() ){
			mConfigInfo.setText(mContext.getString(R.string.CameraLightOn));
			mConfigInfo.setTextColor(Color.WHITE);
		}else{
			mConfigInfo.setText(mContext.getString(R.string.CameraLightOff));
			mConfigInfo.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * isOn() is read after toggling, so the line shows Off when the camera could not be opened.
	 */
	public void onClick(View v) {
		toggleFlashLight();
		updateDisplay();
	}
	
	private void toggleFlashLight(){
		if ( mFlashManager.isOn() )
			mFlashManager.off();
		else
			mFlashManager.on();
	}
}
