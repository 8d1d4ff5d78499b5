/*
 * Runs a flash blink demo on its own thread, started from the constructor.
 */
package com.tortavel.illuminationcontrol;

import com.tortavel.illuminationcontrol.IlluminationControlActivity.BlinkData;

public class FlashDemo implements Runnable{

	BlinkData mBlinkData;
	
	public FlashDemo(BlinkData blinkData){
		
        mBlinkData = blinkData;

        new Thread(this).start();
	}
	
    /**
     * Example: a 3000 ms demo with 500 ms on and 500 ms off gives 3 blinks. An offTime of 0 gives
     * one steady flash lasting the whole demo. A period longer than the demo gives zero blinks,
     * and only off() runs.
     */
    public void run() {
    	FlashManager flashManager = new FlashManager();
    	int totalDemoTime = IlluminationControlActivity.getTestBlinkTime(mBlinkData);
    	int numBlinks;
		if( mBlinkData.offTime == 0 ){
			mBlinkData.onTime = totalDemoTime;
			numBlinks = 1;
		}
		else{
			numBlinks = totalDemoTime/( mBlinkData.onTime + mBlinkData.offTime );
		}
		
		for( int i = 0; i < numBlinks; i++ ){
			flashManager.on();
			sleep( mBlinkData.onTime );
			flashManager.pause();
			sleep( mBlinkData.offTime );
		}
		
		flashManager.off();
    }
    
	/**
	 * An interrupted sleep returns early and the sequence carries on.
	 */
	void sleep(int t) {
		synchronized (this) {
			try {
				Thread.sleep(t);
			} catch (InterruptedException e) {
			}
		}
	}
}
