/*
 * Shows the elapsed time as HH:MM:SS in a TextView, adding one second per tick. start schedules
 * the first tick a second later, each tick reposts itself while running is true, and stop clears
 * the flag and the pending tick.
 */
package com.pelvitra.android.hardwarecall.activity;

import android.os.Handler;
import android.widget.TextView;

public class RecoderTimer {
	
	/**
	 * The counters are never reset, so calling start again on the same object continues from the
	 * shown time.
	 */
	private int hour=0;
	private int minute=0;
	private int second=0;
	
	private boolean running=false;
	
	/**
	 * The Handler is bound to the looper of the thread that builds the timer, so the ticks and
	 * setText run on that thread.
	 */
	private Handler handler = new Handler();
	
	private TextView textView;
	
	public RecoderTimer(TextView tv){
	       this.textView = tv;
	   }

	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			if(running){
				
				// Reposts before updating so the tick continues; stop() removes the pending tick,
				// so a start() soon after runs only one.
				handler.postDelayed(this, 1000);
				second=second+1;
				// For example, second 59 plus one gives 60, which moves one to minute and leaves
				// second at 0.
				if(second >= 60){
					minute+=1;
					second = second%60;
				}
				if(minute>=60){
					hour+=1;
					minute = minute%60;
				}
				textView.setText(format(hour)+":"+format(minute)+":"+format(second));
			}
		}
	};
	
	private String format(int time){
		String myTime = time+"";
		// Pads single digits, so 7 becomes "07". Values of 100 or more show all their digits.
		if(myTime.length()==1){
			myTime="0"+myTime;
		}
		return myTime;
		
	}
	
	public void start(){
		running = true;
		handler.postDelayed(task, 1000);
	}
	
	public void stop(){
		running=false;
		handler.removeCallbacks(task);
	}
	

}
