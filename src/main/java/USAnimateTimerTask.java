import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class USAnimateTimerTask extends TimerTask {

	private USAnimationCanvas canvas;
	int m_gameAction;
	boolean repeatKey = false;

	public USAnimateTimerTask( USAnimationCanvas cv ){

		canvas = cv;
	}

	public final void run(){

		((Canvas) canvas).repaint();
		// While repeatKey is set, every tick replays the stored game action as a fresh key press.
		if( repeatKey )
			canvas.keyPressed( m_gameAction );
	}
}
