/*
 * Drives the camera torch. on() opens the camera lazily, sets torch mode and starts the preview.
 * pause() turns the flash off but keeps the camera. off() releases the camera.
 */
package com.tortavel.illuminationcontrol;

import android.hardware.Camera;

public class FlashManager {

	private Camera mCamera;
	private boolean mIsOn = false;

	private void init(){
		try{
			if (mCamera == null)
				mCamera = Camera.open();
		}catch(Exception e){
			IlluminationControlActivity.fileLog("FlashManager init - failed to open Camera: " + e.toString());
		}
	}
	
	/**
	 * A failed camera open leaves mCamera null, so this reports off.
	 */
	public boolean isOn(){
		return mIsOn && mCamera!= null;
	}

	public void on() {
		init();
		if ( mCamera != null ){

			mIsOn = true;

			Camera.Parameters param = mCamera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(param);
			mCamera.startPreview();
		}
	}

	public void pause() {
		if (mCamera != null) {
		
			mIsOn = false;
		
			Camera.Parameters param = mCamera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(param);
		}
	}

	/**
	 * After release, the next on() has to open the camera again.
	 */
	public void off() {
		if (mCamera != null) {
			pause();
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
