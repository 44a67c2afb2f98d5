/*
 * Runs the game's MIDlet: a title form leads to the animation canvas on Start, and three integer
 * scores are kept in a record store. On Start the store is first opened without creating it, and
 * if that open throws, the store is created and seeded with three records. After a game, RRScore
 * stores the turn count and RMSScore reads the records, computes new present, last and best
 * values, writes them back to record ids 1 to 3 and shows them in an alert. The shared US_rs field
 * must be opened before any read or write and closed afterwards.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Urban_Skater extends MIDlet implements CommandListener {

	// We use Display to store and control the elements displayed on the screen.
	private Display display;
	private Form fmMain;
	private Command cmExit;
	private Command cmStart;
	private Command cmBack;
	private USAnimationCanvas canvas;

	private RecordStore US_rs = null;
	static final String REC_STORE = "UrbanSkaterUserScores";
	/**
	 * Receives the values read from the records; record j lands in slot j-1.
	 */
	private int[] scoreArray;
	/**
	 * Values to write back: slot 0 is present, slot 1 is last, slot 2 is best.
	 */
	private int[] TheScore;
	private int bestScore;
	private int lastScore;
	private int presentScore;
	private int Turns;
	private Alert alAlert;
	/**
	 * Starts true, becomes false when a non-creating open throws, and turns true again only after
	 * a successful create.
	 */
	private boolean storeExists = true;

	/**
	 * Counts Start presses; the first swaps the form text, and later ones restart the canvas.
	 */
	int gameCounter = 0;

	public Urban_Skater() {
		
		display = Display.getDisplay( this );
		canvas = new USAnimationCanvas( this );
		fmMain = new Form( "Urban_Skater" );

		cmStart = new Command( "Start", Command.SCREEN, 1 );
		cmExit = new Command( "Exit", Command.EXIT, 1 );

		try {

			Image im = Image.createImage( "/smallLogo2.png" );
			fmMain.append( new ImageItem( null, im, ImageItem.LAYOUT_CENTER, null ) );
		}
		catch( Exception e ){

			System.out.println( "error with image load: " + e );
		}

		fmMain.append( "Urban Skater. (Version 1.0) © Sample Studio" );
		fmMain.addCommand( cmStart );
		fmMain.addCommand( cmExit );
		fmMain.setCommandListener( this );

		scoreArray = new int[3];
		TheScore = new int[3];
	}

	public void startApp() {

		display.setCurrent( fmMain );
	}

	public void CloseApp() {

		display.setCurrent( fmMain );
	}

	public void pauseApp() {
	}

	public void destroyApp( boolean unconditional ) {
	}

	public void commandAction( Command c, Displayable s ){

		if( c == cmExit ){

			destroyApp( false );
			notifyDestroyed();
		}

		else if( c == cmStart ){

			display.setCurrent( canvas );
			canvas.repaint();
			// With create set to false, openRecordStore throws when the store is missing, which
			// leaves storeExists false and triggers the seeding below.
			openRecStore();

			// If the record store does not exist
			if( !storeExists ){

				// Seed one record per slot so that record ids 1 to 3 exist before readStream and
				// writeStream use them.
				for( int i = 0; i < 3; i++ )
					TheScore[i] = 1;

				openRecStoreCreate();
				writeFirstData( TheScore );
				closeRecStore();
			}

			// Else close the record store
			else
				closeRecStore();

			if( gameCounter == 0 ){

				// Delete the higher index first so that index 0 still refers to the first item.
				// Only the text is there when the logo failed to load.
				if( fmMain.size() > 1 )
					fmMain.delete( 1 );
				fmMain.delete( 0 );
				fmMain.append( "www.gamepublisher.example presents Urban Skater. (Version 1.0) © Sample Studio" );
			}

			gameCounter++;
			// The first Start only shows the canvas; from the second on, the canvas is also
			// restarted and notified directly.
			if( gameCounter > 1 ){

				canvas.reStartSA();
				canvas.showNotify();
			}
		}
	}

	public void displayScore(){

		alAlert = new Alert( "Score", "Present_Score." + Turns + " Last_Score." + lastScore + " Best_Score." + TheScore[2], null, null );
		alAlert.setTimeout( Alert.FOREVER );
		// The alert stays until dismissed, after which the display returns to fmMain.
		display.setCurrent( alAlert, fmMain );
	}

	// Methods relating to Rec Store

	public void openRecStoreCreate(){

		try{

			US_rs = RecordStore.openRecordStore( REC_STORE, true );
			storeExists = true;
		}
		catch( Exception e ){

			storeExists = false;
			System.out.println( " there is an error in openRecStoreCreate:  " + e );
		}
	}

	public void writeFirstData( int[] TheScore ) {

		try{

			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			DataOutputStream dStream = new DataOutputStream( bStream );

			for( int i = 0; i < TheScore.length; i++ ){

				dStream.writeInt( TheScore[i] );
				dStream.flush();

				// Each int becomes its own record: the buffer holds just 4 bytes, addRecord
				// assigns the next id, starting at 1 in a new store, and reset clears the buffer
				// for the next value.
				byte[] data_ba = bStream.toByteArray();
				US_rs.addRecord( data_ba, 0, data_ba.length );
				bStream.reset();
			}

			bStream.close();
			dStream.close();
		}
		catch( Exception e ) {

			System.out.println( " there is an error in write streams1:  " + e );
		}
	}

	public void RRScore( int turns ){

		Turns = turns; 
	}

	/**
	 * The order matters: readStream needs the open store, calculateScore needs bestScore from
	 * readStream and writes while the store is still open, and only then is it closed.
	 */
	public void RMSScore(){
		
		openRecStore();
		readStream();
		calculateScore();
		writeScores();
		closeRecStore();	
		displayScore();
	}

	public void openRecStore(){

		try{

			US_rs = RecordStore.openRecordStore( REC_STORE, false );
		}
		catch( Exception e ){

			storeExists = false;
		}
	}

	public void closeRecStore(){

		try{

			US_rs.closeRecordStore();
		}
		catch( Exception e ){

			System.out.println( " there is an error closing  the RMS:  " + e );
		}
	}

	public void writeScores(){

		TheScore[0] = Turns;
	}

	public void writeStream( int[] TheScore ) {

		try{

			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			DataOutputStream dStream = new DataOutputStream( bStream );

			for( int i = 0; i < TheScore.length; i++ ){

				dStream.writeInt( TheScore[i] );
				dStream.flush();

				byte[] data_ba = bStream.toByteArray();
				// Slot i overwrites record i+1, so records 1 to 3 must already exist, as
				// writeFirstData ensures.
				US_rs.setRecord( i + 1, data_ba, 0, data_ba.length );
				bStream.reset();
			}

			bStream.close();
			dStream.close();
		}
		catch( Exception e ){

			System.out.println( " there is an error in write streams:  " + e );
		}
	}

	public void readStream(){

		try{

			// One buffer serves every record: getRecord copies each 4-byte record to its start,
			// and reset rewinds the stream to position 0 so readInt sees the new bytes.
			byte[] data_ba = new byte[50];
			ByteArrayInputStream bStream = new ByteArrayInputStream( data_ba );
			DataInputStream dStream = new DataInputStream( bStream );

			// Record ids start at 1
			for( int j = 1; j <= US_rs.getNumRecords(); j++ ){
				
				US_rs.getRecord( j, data_ba, 0 );
				scoreArray[j-1] = dStream.readInt();
				bStream.reset();
			}

			presentScore = scoreArray[0];
			lastScore = scoreArray[1];
			bestScore = scoreArray[2];
			bStream.close();
			dStream.close();
		}
		catch( Exception e ){

			System.out.println( " there is an error in read streams1:  " + e );
		}
	}

	/**
	 * Present and last both become Turns, and best keeps the larger of Turns and the stored best;
	 * for example, Turns 12 with best 9 gives {12, 12, 12}, while Turns 5 with best 9 gives {5, 5,
	 * 9}.
	 */
	public void calculateScore() {

		presentScore = Turns;
		TheScore[0] = Turns;
		TheScore[1] = Turns;

		if( Turns > bestScore )
			TheScore[2] = Turns;

		else
			TheScore[2] = bestScore;
		
		writeStream( TheScore );
	}
}
