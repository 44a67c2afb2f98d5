/*
 * JUnit tests that boot the MIDlet in MicroEmulator's headless mode before each test and drive it
 * through the display access object, as commands, key presses and releases, and hand-driven paints
 * of the game canvas. Results are read straight from the canvas's fields, from pixels of an
 * off-screen frame, and from the record store. Every action that touches the canvas goes through
 * onDispatcher, so it runs on the emulator's event thread after queued events and the test waits
 * for it before asserting. Most game tests call start() and then freeze(), so frames advance only
 * when paint() is called and counts such as cone1Y stay exact.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

/**
 * Drives the MIDlet in MicroEmulator's headless phone, pressing what a player presses.
 */
public class UrbanSkaterTest {

	private Urban_Skater midlet;
	private DisplayAccess access;
	private Form form;
	private USAnimationCanvas canvas;
	/**
	 * Graphics of the off-screen frame image; start() makes both again for each new canvas, and
	 * gameOverDrawn reads pixels back from frame.
	 */
	private Graphics g;
	private Image frame;

	@Before
	public void launch() throws Exception {

		System.setProperty( "java.awt.headless", "true" );
		// The score test expects no record stores at launch, which the in-memory store option
		// gives.
		Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "Urban_Skater" } );
		midlet = (Urban_Skater) MIDletBridge.getCurrentMIDlet();
		access = MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess();
		// The form appears asynchronously, so waitFor polls for it for up to five seconds.
		form = (Form) waitFor( Form.class );
	}

	@Test
	public void launchShowsTheMainForm() {

		assertEquals( "Urban_Skater", form.getTitle() );
		assertEquals( 2, form.size() );
		assertTrue( form.get( 0 ) instanceof ImageItem );
		assertEquals( "Urban Skater. (Version 1.0) © Sample Studio", ((StringItem) form.get( 1 )).getText() );
		assertNotNull( command( "Start" ) );
		assertNotNull( command( "Exit" ) );
	}

	@Test
	public void startOpensTheGameAndCreatesTheScoreStore() throws Exception {

		// listRecordStores returns null when no store exists yet.
		assertNull( RecordStore.listRecordStores() );
		start();

		// Pressing Start creates three records, each holding the int 1.
		assertArrayEquals( new int[] { 1, 1, 1 }, storedScores() );

		assertEquals( 1, form.size() );
		assertEquals( "www.gamepublisher.example presents Urban Skater. (Version 1.0) © Sample Studio",
			((StringItem) form.get( 0 )).getText() );
	}

	@Test
	public void steeringAndSpeed() throws Exception {

		start();
		freeze();
		key( Canvas.UP );
		assertEquals( 1, canvas.userSpeed );

		// the first pole comes nearer each frame, small, then medium, then large
		int y = canvas.cone1Y;
		// After these five frames y is the start value plus 5; the next five frames add 10, two
		// per frame, ending with coneL shown.
		for( int i = 0; i < 5; i++ ){

			paint( 1 );
			assertEquals( ++y, canvas.cone1Y );
		}
		assertSame( canvas.coneM, canvas.cone );
		paint( 5 );
		assertEquals( y + 10, canvas.cone1Y );
		assertSame( canvas.coneL, canvas.cone );

		// From the start position one RIGHT moves the background by -1 and the cone by -4, so the
		// two LEFTs that follow end at +1 and +4.
		int bckX = canvas.bckgrndX, coneX = canvas.cone1X;
		key( Canvas.RIGHT );
		assertEquals( bckX - 1, canvas.bckgrndX );
		assertEquals( coneX - 4, canvas.cone1X );
		key( Canvas.LEFT );
		key( Canvas.LEFT );
		assertEquals( bckX + 1, canvas.bckgrndX );
		assertEquals( coneX + 4, canvas.cone1X );

		// no steering while hurt
		canvas.skierHurt = true;
		key( Canvas.RIGHT );
		assertEquals( bckX + 1, canvas.bckgrndX );
		canvas.skierHurt = false;

		// Speed starts at 1, so the second DOWN shows that it stays at 0 and does not go below it.
		key( Canvas.DOWN );
		key( Canvas.DOWN );
		assertEquals( 0, canvas.userSpeed );
		assertSame( canvas.userStill, canvas.user );
		y = canvas.cone1Y;
		paint( 1 );
		assertEquals( y, canvas.cone1Y );

		// no steering while still
		key( Canvas.LEFT );
		assertEquals( bckX + 1, canvas.bckgrndX );
		assertEquals( coneX + 4, canvas.cone1X );

		// obstacles that pass come back inside the play window
		for( int i = 0; i < 10; i++ ){

			// Placing every obstacle one past recycleY makes the next frame recycle them; ten
			// rounds sample the new x values, which must lie in [leftX, rightX).
			canvas.cone1Y = canvas.cone2Y = canvas.trolley1Y = canvas.bin1Y = canvas.recycleY + 1;
			paint( 1 );
			int[] xs = { canvas.cone1X, canvas.cone2X, canvas.trolley1X, canvas.bin1X };
			for( int j = 0; j < xs.length; j++ )
				assertTrue( xs[j] >= canvas.leftX && xs[j] < canvas.rightX );
		}
	}

	@Test
	public void heldKeyRepeatsThroughTheTimerTask() throws Exception {

		start();
		// keep the trolley and the car away from the skater while the timer animates
		onDispatcher( new Runnable() { public void run() { canvas.trolley1X = canvas.bin1X = 0; } } );
		key( Canvas.UP );

		// The key is held without a release, so any further movement comes from the canvas timer
		// repeating it; the loop polls for up to five seconds until the background has moved three
		// steps.
		int code = canvas.getKeyCode( Canvas.LEFT ), bckX = canvas.bckgrndX;
		access.keyPressed( code );
		long deadline = System.currentTimeMillis() + 5000;
		while( canvas.bckgrndX < bckX + 3 && System.currentTimeMillis() < deadline )
			Thread.sleep( 10 );
		access.keyReleased( code );
		onDispatcher( null );
		assertTrue( canvas.bckgrndX >= bckX + 3 );

		bckX = canvas.bckgrndX;
		// With the key released, the position must not change over 300 ms, showing the repeat
		// stopped.
		Thread.sleep( 300 );
		assertEquals( bckX, canvas.bckgrndX );
	}

	@Test
	public void hitsEndTheGame() throws Exception {

		start();
		freeze();
		// Each hit costs 25 life, 75, 50, 25, then 0. The frame after a hit lifts position1Y by 15
		// with a hurt image, and the next restores it with speed 0; the fourth hit ends the game
		// instead.
		for( int hit = 1; hit <= 4; hit++ ){

			assertFalse( gameOverDrawn() );
			// the first two hits are trolleys, the last two cars
			if( hit <= 2 ){

				// A large trolley at the skater's own position makes the next paint count a
				// collision.
				canvas.trolley = canvas.trolleyL;
				canvas.trolley1X = canvas.position1X;
				canvas.trolley1Y = canvas.position1Y;
			}
			else {

				canvas.trolley = canvas.trolleyS;
				canvas.bin = canvas.binL;
				canvas.bin1X = canvas.position1X;
				canvas.bin1Y = canvas.position1Y;
			}
			int y = canvas.position1Y;
			paint( 1 );
			assertEquals( 100 - 25 * hit, canvas.theLife );
			assertTrue( canvas.skierHurt );
			paint( 1 );
			assertEquals( y - 15, canvas.position1Y );
			assertTrue( canvas.user == canvas.userHurt1left || canvas.user == canvas.userHurt1right );
			if( hit < 4 ){

				paint( 1 );
				assertFalse( canvas.skierHurt );
				assertEquals( y, canvas.position1Y );
				assertEquals( 0, canvas.userSpeed );
			}
		}
		assertTrue( canvas.gameFinished );
		assertTrue( gameOverDrawn() );
	}

	@Test
	public void polesAndJumpsGivePoints() throws Exception {

		start();
		freeze();
		// The extra frame checks that the same pole is not scored twice.
		passPole();
		paint( 1 );
		assertEquals( 10, canvas.theScore );

		// A ramp at the skater starts a jump; five frames lift y by 10 with no score, and the
		// landing frame adds 50, so 10 becomes 60.
		canvas.displayRamp = true;
		canvas.ramp = canvas.rampL;
		canvas.ramp1X = canvas.position1X;
		canvas.ramp1Y = canvas.position1Y;
		int y = canvas.position1Y;
		paint( 1 );
		assertTrue( canvas.skierJumping );
		paint( 5 );
		assertEquals( 10, canvas.theScore );
		assertEquals( y - 10, canvas.position1Y );
		paint( 1 );
		assertEquals( 60, canvas.theScore );
		assertEquals( y, canvas.position1Y );
		assertFalse( canvas.skierJumping );
	}

	@Test
	public void closeStoresTheScoreAndKeepsTheBest() throws Exception {

		start();
		passPole();
		// First game: present 10, last 1 from the initial records, best 10; the second game passes
		// no pole, so present is 0 and best stays 10.
		assertEquals( "Present_Score.10 Last_Score.1 Best_Score.10", close() );
		start();
		assertEquals( "Present_Score.0 Last_Score.10 Best_Score.10", close() );
		assertArrayEquals( new int[] { 0, 0, 10 }, storedScores() );
	}

	@Test
	public void startAgainResetsTheGame() throws Exception {

		start();
		passPole();
		// Life and speed are changed before closing so the checks below show that a new start
		// resets them.
		canvas.theLife = 50;
		key( Canvas.UP );
		close();
		start();
		assertEquals( 100, canvas.theLife );
		assertEquals( 0, canvas.theScore );
		assertEquals( 0, canvas.userSpeed );
		assertSame( canvas.userStill, canvas.user );

		// the timer animates the new game
		key( Canvas.UP );
		int y = canvas.cone1Y;
		long deadline = System.currentTimeMillis() + 5000;
		while( canvas.cone1Y == y && System.currentTimeMillis() < deadline )
			Thread.sleep( 10 );
		assertTrue( canvas.cone1Y > y );
	}

	@Test
	public void exitLeavesTheMIDlet() throws Exception {

		access.commandAction( command( "Exit" ), form );
		// After Exit the bridge's current MIDlet is no longer this instance.
		assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
	}

	private void start() throws Exception {

		// Start is taken from whatever screen is shown; draining the queue afterwards lets the
		// canvas finish any pending events before the frame is built.
		access.commandAction( command( "Start" ), access.getCurrent() );
		canvas = (USAnimationCanvas) waitFor( USAnimationCanvas.class );
		onDispatcher( null );
		frame = Image.createImage( canvas.getWidth(), canvas.getHeight() );
		g = frame.getGraphics();
	}

	/**
	 * gameOver() swaps the 100 ms timer for a single tick 10 s away, so frames run only when the
	 * test paints them.
	 */
	private void freeze() throws Exception {

		onDispatcher( new Runnable() { public void run() { canvas.gameOver(); } } );
	}

	private void passPole() throws Exception {

		// Runs on the event thread because some callers skip freeze() while the timer is still
		// painting.
		onDispatcher( new Runnable() { public void run() {

			canvas.cone = canvas.coneL;
			canvas.cone1X = canvas.position1X;
			canvas.cone1Y = canvas.position1Y;
			canvas.paint( g );
		} } );
		assertEquals( 10, canvas.theScore );
	}

	/** Closes the game and returns the Score alert's text, leaving the main form shown. */
	private String close() throws Exception {

		// The Alert's only command, found with a null label, dismisses it and returns to the form.
		access.commandAction( command( "Close" ), canvas );
		Alert alert = (Alert) waitFor( Alert.class );
		String text = alert.getString();
		access.commandAction( command( null ), alert );
		waitFor( Form.class );
		return text;
	}

	private void key( int gameAction ) throws Exception {

		// Press and release come back to back; the drain waits until both are handled.
		access.keyPressed( canvas.getKeyCode( gameAction ) );
		access.keyReleased( canvas.getKeyCode( gameAction ) );
		onDispatcher( null );
	}

	private void paint( final int frames ) throws Exception {

		onDispatcher( new Runnable() { public void run() {

			for( int i = 0; i < frames; i++ )
				canvas.paint( g );
		} } );
	}

	/** Whether the last frame holds black text where "Game Over !" is drawn. */
	private boolean gameOverDrawn() throws Exception {

		onDispatcher( null );
		// Scans a 40 by 12 pixel block offset (20, 40) from the score position; the mask ignores
		// alpha, so any pixel with RGB 0 counts as black.
		int[] rgb = new int[40 * 12];
		frame.getRGB( rgb, 0, 40, canvas.scorePosX + 20, canvas.scorePosY + 40, 40, 12 );
		for( int i = 0; i < rgb.length; i++ )
			if( (rgb[i] & 0xFFFFFF) == 0 )
				return true;
		return false;
	}

	/** The present, last and best scores as the record store holds them. */
	private int[] storedScores() throws Exception {

		// Opened with false, so no store is created here; ids are read as 1 to n, and each
		// record's first four bytes are read as a big-endian int.
		RecordStore rs = RecordStore.openRecordStore( Urban_Skater.REC_STORE, false );
		int[] scores = new int[rs.getNumRecords()];
		for( int id = 1; id <= scores.length; id++ )
			scores[id - 1] = new DataInputStream( new ByteArrayInputStream( rs.getRecord( id ) ) ).readInt();
		rs.closeRecordStore();
		return scores;
	}

	/** Runs r on the emulator's event thread after the events already queued. */
	private void onDispatcher( final Runnable r ) throws Exception {

		// callSerially queues the task behind pending events; the five-second await fails the test
		// if the event thread stalls.
		final CountDownLatch done = new CountDownLatch( 1 );
		access.getDisplay().callSerially( new Runnable() { public void run() {

			if( r != null )
				r.run();
			done.countDown();
		} } );
		assertTrue( done.await( 5, TimeUnit.SECONDS ) );
	}

	private Displayable waitFor( Class type ) throws Exception {

		long deadline = System.currentTimeMillis() + 5000;
		// Polls every 5 ms; after the deadline cast throws if another type is shown, or returns
		// null if no screen is set.
		while( !type.isInstance( access.getCurrent() ) && System.currentTimeMillis() < deadline )
			Thread.sleep( 5 );
		return (Displayable) type.cast( access.getCurrent() );
	}

	/** The current screen's command with this label, or its only command for null. */
	private Command command( String label ) {

		// Returns the first command whose label matches, so null yields the first command listed.
		Vector commands = access.getCurrentUI().getCommandsUI();
		for( int i = 0; i < commands.size(); i++ ){

			Command c = ((CommandUI) commands.elementAt( i )).getCommand();
			if( label == null || label.equals( c.getLabel() ) )
				return c;
		}
		return null;
	}
}
