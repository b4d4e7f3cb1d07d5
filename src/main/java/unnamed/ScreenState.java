/*
 * Reports the value 1 to a callback from a timer thread, first after one period and then every
 * period milliseconds, until stop cancels the timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class ScreenState {
	private Timer timer=null;
	private IntCallback callback;
	private int period;
	public ScreenState(IntCallback callback,int period){
		this.callback=callback;this.period=period;
	}
  public final void start(){
    timer=new Timer();
    timer.schedule(new TimerTask() {
      public final void run(){
        callback.onResult(1);
      }
    },period,period);
  }
  public final void stop(){
    try{timer.cancel();timer=null;}catch(Exception e){}
  }
}
