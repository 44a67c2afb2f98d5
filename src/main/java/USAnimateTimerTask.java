import java.util.TimerTask;

public class USAnimateTimerTask extends TimerTask {

	private USAnimationCanvas canvas;
	int keyCode;
	boolean repeatKey = false;

	public USAnimateTimerTask( USAnimationCanvas cv ){

		canvas = cv;
	}

	public final void run(){

		canvas.repaint();
		// While repeatKey is set, every tick replays the stored key code as a fresh key press.
		if( repeatKey )
			canvas.keyPressed( keyCode );
	}
}
