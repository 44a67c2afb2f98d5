import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for animation, score display and collision detection.
 */
public class USAnimationCanvas extends Canvas implements CommandListener  // create a class which extends the midlet canvas class
{
	// reference to the MIDlet which created the canvas
    private Urban_Skater midlet ;          
	
	private Random random ;          // generates random obstacle positions and falling directions
	
	private Command       cmClose ;  // command for closing to the previous view

	private Command       cmStart ;
	
	// variables for images
	Image bck = null ;  
	Image user = null ;  
	Image userStill = null ;
   Image userLeft = null ;
   Image userRight = null ;
	Image userMoving = null ;
	Image userHurt1left = null ;
	Image userHurt1right = null ;
	Image userHurt2left = null ;
	Image userHurt2right = null ;
	Image cone = null ;
	Image cone2 = null ;
	Image coneS = null ;
	Image coneM = null ;
	Image coneL = null ;
	Image trolleyS = null ;
	Image trolleyM = null ;
	Image trolleyL = null ;
	Image trolley = null ;
	Image bin = null ;
	Image binS = null ;
	Image binM = null ;
	Image binL = null ;
	Image rampL = null ;
	Image rampM = null ;
	Image rampS = null ;
	Image ramp = null ;
	Image skierJumpingImg1 = null ;
	Image skierJumpingImg2 = null ;
	
   private Timer timer ;                   // Timer object

	private Timer m_scheduler;
	
   private USAnimateTimerTask timerTask ;        // TimerTask object

   private int width ;           // canvas width
   private int height ;          // canvas height
	private int heightDiff;
	int keyTest;
	
	/*
	 * the position variables are used to position each image
	 * width X and Y showing the position of each object.  As they get closer
	 * they increase in size.
	 */
	int bckgrndX, bckgrndY,
	position1X, position1Y,
	actualSizeX, actualSizeY ;
	//actual canvas size position
	int startClipX = 0, xSize = 0 ; 
	int startClipY = 0, ySize = 0 ;
	int upperY, lowerY, rightX, leftX ;
	// the user speed
	int userSpeed = 0 ;
	// the user speed in string format
	String stringSpeed = "0" ;
	// the image positions
	int cone1X, cone1Y, cone2X, cone2Y, trolley1X, 
	trolley1Y, bin1X, bin1Y;
	/**
	 * Starting with only pole1 shown begins the obstacle chain. Each later obstacle is switched on
	 * by the one before it turning large.
	 */
	boolean displayPole1 = true,  // needed to initialise the first pole icon
		displayPole2 = false, displayTrolley = false,
		displayBin = false;
	// the clear distances for collision detection
	int  collDistX, collDistY, pointDistX, pointDistY ;
	boolean skierHurt = false ;
	int theScore = 0 ;
	String stringTheScore = "0" ;
	boolean changeDisplay = false ;
	int scorePosX, scorePosY ;
	boolean goneThrough1 = false, goneThrough2 = false ;
	int theLife = 100 ;
	String stringTheLife = "100" ;
	boolean lifeChangeDisplay = false ;
	/**
	 * fallingDirection is 0 for a fall to the left and 1 for a fall to the right.
	 */
	int hurtCycle = 0, fallingDirection;
	boolean gameFinished = false ;
	boolean displayRamp = false ;
	int counterRamp = 0, ramp1X, ramp1Y ;
	boolean skierJumping = false ;
	int jumpCycle = 0 ;
	boolean alreadyJumped = false, displayPoints = false ;
	Font theFont ;
	
	// the y position at which a different icon is shown
	// images change at different times and for clip
	// file need to be independent
	int smallFromY, mediumFromY, largeFromY, 
		recycleY, respawnY, maxBackgroundX, minBackgroundX ;
		
	/**
	* Public constructor
	*/
	public USAnimationCanvas(Urban_Skater midlet)   
	{
		this.midlet = midlet ;        // save reference to the MIDlet
     
		// get its height and width
		width  = getWidth() ;                
		height = getHeight() ;
		
		// random generator for obstacle positions
		random = new Random() ;

     // add a command to close
     cmClose = new Command( "Close", Command.SCREEN, 1);    
     addCommand(cmClose);         

		// listen to the commands
     this.setCommandListener(this);

		// initialise the images
   	initialiseItems() ;

     // create a new timer
     timer= new Timer();  

     // create a new timer task
     timerTask = new USAnimateTimerTask(this);
		
     // start the timer animation
		timer.schedule(timerTask, 0, 100);
	
	}

/**
 * method to position items on the canvas
 */
	protected void showNotify()
	{
		// set the font for writing the score
		theFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		// need to do a height different incase of smaller displays
		// like on pdas
		if (height < 100)
		{
  			// This centres a 100-pixel-tall layout on a shorter screen. For example, height 80
  			// gives heightDiff 10.
  			heightDiff = 100 - height;
  			heightDiff /= 2;
		}
		else
  			heightDiff = 0;

		// do this to allow for smaller viewing areas than the image sizes
			actualSizeX = (width - 100) / 2 ;
			// This centres a 100-pixel clip window. Width 176 gives actualSizeX 38, startClipX 38
			// and xSize 100. Width 80 gives -10, so startClipX goes off-screen to the left and
			// xSize is still 100.
			startClipX = 0 + actualSizeX ;
			xSize = width - (actualSizeX * 2) ;

			// do this to allow for smaller viewing areas than the image sizes
			actualSizeY = (height - 100) / 2 ;
			// Height 80 gives actualSizeY -10, startClipY -10 and ySize 100.
			startClipY = 0 + actualSizeY ;
			ySize = height - (actualSizeY * 2);

			// initilaise the image positions
			bckgrndX = width / 2 ;
			bckgrndY = height / 2 - heightDiff ;
			
			position1X = startClipX + 49;
			position1Y = startClipY + 85 - heightDiff ;
		
			upperY = startClipY ;
			lowerY = startClipY + ySize ;
			
			// coordinates for the clip file
			leftX = startClipX ;
			rightX = startClipX + xSize ;

			// set the image positions
			cone1X = leftX + 48 ;
			cone1Y = upperY + 45 - heightDiff;
			cone2X = leftX + 48;
			cone2Y = upperY + 45 - heightDiff;
			trolley1X = leftX + 48;
			trolley1Y = upperY + 45 - heightDiff ;
			bin1X = leftX + 48 ;
			bin1Y = upperY + 45 - heightDiff ;
			ramp1X = bin1X + 50 ;
			ramp1Y = upperY + 45 - heightDiff ;
			// heightDiff is added here, not subtracted. With height 80, upperY -10 plus heightDiff
			// 10 puts the score at y 0, the top edge.
			scorePosY = upperY + heightDiff;
			scorePosX = leftX + 5 ;
			smallFromY = upperY + 40 - heightDiff;
			mediumFromY = upperY + 50 - heightDiff;
			largeFromY = upperY + 60 - heightDiff;
			recycleY = upperY + 110 - heightDiff ;
			respawnY = upperY + 45 - heightDiff ;
			
			// these define when the canvas should scroll
			maxBackgroundX = leftX + 67 ;   // (from right)
			minBackgroundX = leftX + 32 ;		// (from left)

	}
	
	// initialise items for the animation
	public void initialiseItems() 
	{
		// load the images
		try
		{
			userHurt1left = Image.createImage( "/hurtSmall1_left.png" ) ;
			userHurt1right = Image.createImage( "/hurtSmall1_right.png" ) ;
			userHurt2right = Image.createImage( "/smallHurt2_right.png" ) ;
			userHurt2left = Image.createImage( "/smallHurt2_left.png" ) ;

			bck = Image.createImage( "/bck.png" ) ;
			userStill = Image.createImage( "/skier_standing.png" ) ;
			userLeft = Image.createImage( "/new_Left.png" ) ;
			userRight = Image.createImage( "/new_Right.png" ) ;
			userMoving = Image.createImage( "/new_Straight.png" ) ;
			coneS = Image.createImage( "/newer_pole_small.png" ) ;
			coneM = Image.createImage( "/newer_pole_medium.png" ) ;
			coneL = Image.createImage( "/newer_pole_large.png" ) ;
			trolleyS = Image.createImage( "/new_trolley_small.png" ) ;
			trolleyM = Image.createImage( "/new_trolley_medium.png" ) ;
			trolleyL = Image.createImage( "/new_trolley_large.png" ) ;
			binS = Image.createImage( "/new_car_small.png" ) ;
			binM = Image.createImage( "/new_car_medium.png" ) ;
			binL = Image.createImage( "/new_car_large.png" ) ;
			rampL = Image.createImage( "/new_Ramp.png" ) ;
			rampM = Image.createImage( "/new_Ramp_middle.png" ) ;
			rampS = Image.createImage( "/new_Ramp_small.png" ) ;
			skierJumpingImg1 = Image.createImage( "/new_Spin_Left.png" ) ;
			skierJumpingImg2 = Image.createImage( "/new_Spin_Right.png" ) ;
			
		}
		catch( Exception e )
		{ 
			// A failed load stops the sequence there, and every image after it stays null.
			System.out.println( "error with image load: " + e) ; }
			
			// set the starting images
			user = userStill ;
			cone = coneS ;
			cone2 = coneS ;
	   	trolley = trolleyS ;
  			bin = binS ;
			ramp = rampS ;
	}

/**
 * method to paint the screen 
 */
    public void paint(Graphics g)  
     {
		// clear the screen first
		g.setColor(0x000000) ;
		g.fillRect(0,  0, width, height);
		
		// The whole screen is cleared to black first, so anything outside this 100 by 100 window
		// stays black.
		g.setClip(startClipX, startClipY, xSize,ySize) ;
					
		g.drawImage( bck,bckgrndX,bckgrndY, Graphics.HCENTER | Graphics.VCENTER);

		// DISPLAY THE CONES AND COLLISION 
		if(displayPole1)
		{
			// Obstacles only advance while userSpeed is 1, and larger stages advance faster (1, 2,
			// then 4 per tick). The single & evaluates both sides but gives the same result as &&.
			if(userSpeed == 1 & cone == coneS)
  				cone1Y++ ;
			else if(userSpeed == 1 & cone == coneM)
  				cone1Y += 2 ;
			else if(userSpeed == 1 & cone == coneL)
   			cone1Y += 4 ;

			// determine which image to display depending on height
			if(cone1Y >= smallFromY & cone1Y < mediumFromY &
				cone != coneS)
  				cone = coneS ;
			else if(cone1Y >= mediumFromY & cone1Y < largeFromY
				& cone != coneM)
  				cone = coneM ;
			else if(cone1Y >= largeFromY
				& cone != coneL)
			{
  				// The != coneL guard makes this fire only on the tick the cone first turns large.
  				// The chain runs pole1, trolley, pole2, bin, then pole1 again.
  				cone = coneL ;
				// initiate the next trolley
  				displayTrolley= true ;
			}
		}

		// DISPLAY THE TROLLEY AND DETECT COLLISION
		if(displayTrolley)
		{
			if(userSpeed == 1 & trolley == trolleyS)
  				trolley1Y++ ;
			else if(userSpeed == 1 & trolley == trolleyM)
  				trolley1Y += 2 ;
			else if(userSpeed == 1 & trolley == trolleyL)
   			trolley1Y += 4 ;

			// choose the image depending on height
			if(trolley1Y >= smallFromY & trolley1Y < mediumFromY &
				trolley != trolleyS)
  				trolley = trolleyS ;
			else if(trolley1Y >= mediumFromY & trolley1Y < largeFromY
				& trolley != trolleyM)
  				trolley = trolleyM ;
			else if(trolley1Y >= largeFromY
				& trolley != trolleyL)
			{
  				trolley = trolleyL ;

				// get the next pole
	  			displayPole2= true ;
			}
		}

		// DISPLAY NEXT CONE AND DETECT COLLISION
		if(displayPole2)
		{
			if(userSpeed == 1 & cone2 == coneS)
  				cone2Y++ ;
			else if(userSpeed == 1 & cone2 == coneM)
  				cone2Y += 2 ;
			else if(userSpeed == 1 & cone2 == coneL)
   			cone2Y += 4 ;

			// choose the image depending on height
			if(cone2Y >= smallFromY & cone2Y < mediumFromY &
				cone2 != coneS)
  				cone2 = coneS ;
			else if(cone2Y >= mediumFromY & cone2Y < largeFromY
				& cone2 != coneM)
  				cone2 = coneM ;
			else if(cone2Y >= largeFromY
				& cone2 != coneL)
			{
  				cone2 = coneL ;

				// get the next bin
  				displayBin = true ;
				
				// get the next ramp (only after a certain amount of poles
				if(counterRamp >= 3)
				{
					displayRamp = true ;
					
					// make the ramp adjacent to the bin
					if(bin1X >= leftX + 50)
		  				ramp1X = bin1X - 50 ;
					else if(bin1X < leftX + 50)
		  				ramp1X = bin1X + 50 ;
				}
			}
		}

		// DISPLAY THE BIN AND DETECT COLLISION
		if(displayBin)
		{
			if(userSpeed == 1 & bin == binS)
  				bin1Y++ ;
			else if(userSpeed == 1 & bin == binM)
  				bin1Y += 2 ;
			else if(userSpeed == 1 & bin == binL)
   			bin1Y += 4 ;

			// choose the image depending on height
			if(bin1Y >= smallFromY & bin1Y < mediumFromY &
				bin != binS)
  				bin = binS ;
			else if(bin1Y >= mediumFromY & bin1Y < largeFromY
				& bin != binM)
  				bin = binM ;
			else if(bin1Y >= largeFromY
				& bin != binL)
			{
  				bin  = binL ;

				// get the next pole
	  			displayPole1= true ;
			}
		}

		
		// DISPLAY THE RAMP
		if(displayRamp)
		{
			if(userSpeed == 1 & ramp == rampS)
  				ramp1Y++ ;
			else if(userSpeed == 1 & ramp == rampM)
  				ramp1Y += 2 ;
			else if(userSpeed == 1 & ramp == rampL)
   			ramp1Y += 4 ;

			// choose the image depending on height
			if(ramp1Y >= smallFromY & ramp1Y < mediumFromY &
				ramp != rampS)
  				ramp = rampS ;
			else if(ramp1Y >= mediumFromY & ramp1Y < largeFromY
				& ramp != rampM)
  				ramp = rampM ;
			else if(ramp1Y >= largeFromY
				& ramp != rampL)
			{
  				ramp  = rampL ;
			}
		}
			
		// DISPLAY NEXT OBSTACLE
		if(cone1Y > recycleY)   // if cone has got to highest position
		{
			// a random number between 0 and 23
			// then multiplied by 4
			// gives a distance between 0 and 92 from the left of the clip window
			cone1X = leftX + (random.nextInt() >>> 1) % 24  * 4 ;
			cone1Y = respawnY ;
			cone = coneS ;
			displayPole1 = false ;
			goneThrough1 = false ;
		}

		if(cone2Y > recycleY)   
		{
			// Same sign-clearing trick; % 25 * 4 gives 0 to 96 in steps of 4.
			cone2X = leftX + (random.nextInt() >>> 1) % 25  * 4 ;
			cone2Y = respawnY  ;

			// reset the image and type of obstacle
			cone2 = coneS ;
			// take out the pole from the screen
			displayPole2 = false ;
			goneThrough2 = false ;
		}

		// for trolley signs
		if(trolley1Y > recycleY) 
		{
			// % 18 * 4 gives 0 to 68 in steps of 4, a narrower spread than the cones.
			trolley1X = leftX + (random.nextInt() >>> 1) % 18  * 4;
			trolley1Y = respawnY ;

			// reset the image and the pole
			trolley = trolleyS ;
			displayTrolley = false ;
		}

		// for bins
		if(bin1Y > recycleY) 
		{
			bin1X = leftX + (random.nextInt() >>> 1) % 18  * 4;
			bin1Y = respawnY ;

			// make the bin small again
			bin = binS ;
			displayBin = false ;
	
			// increase the counter for the ramp
			counterRamp++ ;
		}
		
		// for ramps
		if(ramp1Y > recycleY) // if ramp has got to highest position
		{
			ramp1Y = respawnY ;

			// reset the image and type of obstacle
			ramp = rampS ;

			// take out the ramp from the screen
			displayRamp = false ;

			// start the counter for getting the next ramp
			counterRamp = 0 ;
		}
		

		// SKIER GETTING HURT AND FALLING DETECTION/// /////////////////////
		if(skierHurt == false & skierJumping == false)
		{
			// This is an else-if chain, so at most one obstacle is tested per tick, with the
			// trolley first. While skierHurt is set, no further hit is tested until the two-frame
			// fall ends.
			if (trolley == trolleyL)
  			{
  				collDistX = Math.abs(position1X - trolley1X) ;
  				collDistY = Math.abs(position1Y - trolley1Y) ;

  				if(collDistX < 15 & collDistY < 7)
  				{
  					skierHurt = true ;

					// get a random direction (0 left, and 1 right)
					fallingDirection = ( (random.nextInt() >>> 1) % 2) ;

  					lifeChangeDisplay = true ;
  					// Each hit costs 25, so four hits take life from 100 to exactly 0 and end the
  					// game.
  					theLife -= 25 ;
  				}
			}
  			else if (bin == binL)
  			{
  				collDistX = Math.abs(position1X - bin1X) ;
  				collDistY = Math.abs(position1Y - bin1Y) ;

  				if(collDistX < 20 & collDistY < 7)
  				{
  					skierHurt = true ;

					// get a random direction (0 left, and 1 right)
					fallingDirection = ( (random.nextInt() >>> 1) % 2) ;

  					lifeChangeDisplay = true ;
  					theLife -= 25 ;
  				}
  			}
  			else if ((cone == coneL) & (!goneThrough1))
  			{
  				pointDistX = Math.abs(position1X - cone1X) ;
  				pointDistY = Math.abs(position1Y - cone1Y) ;

				// if the skier passes through the large cone
				if(pointDistX < 10 &  pointDistY < 2)
				{
					theScore += 10 ;
					changeDisplay = true ;
					
					// stops him getting points again for going through same cone
					// note 'goneThrough1' resets when the next cone starts
					goneThrough1 = true ;
				}
  			}
  			else if ((cone2 == coneL) &  (!goneThrough2))
  			{
  				pointDistX = Math.abs(position1X - cone2X) ;
  				pointDistY = Math.abs(position1Y - cone2Y) ;

				// if the skier passes through the large cone
				if(pointDistX < 10 &  pointDistY < 2)
				{
					theScore+= 10 ;
					changeDisplay = true ;
					goneThrough2 = true ;

				}
			} 

			// if skier has a chance to jump
			if(ramp == rampL & (!alreadyJumped))
  			{
  				collDistX = Math.abs(position1X - ramp1X) ;
  				collDistY = Math.abs(position1Y - ramp1Y) ;

  				// The ramp uses the same tight vertical window as the cones, so a jump starts only
  				// on the one tick the ramp lines up with the skier.
  				if(collDistX < 15 &  collDistY < 2)
  				{
  					skierJumping = true ;
  					alreadyJumped = true ;
  				}
			}

		}
		// if skier is hurt
		else if(skierHurt == true & skierJumping == false)
		{
  			// The fall takes two frames. The skier is raised 15, then lowered 15, so position1Y
  			// ends where it began, and speed drops to 0.
  			if(hurtCycle == 0)
  			{
				if(fallingDirection == 0)
  					user = userHurt1left ;
				else if(fallingDirection == 1)
  					user = userHurt1right ;

  				hurtCycle = 1 ;
  				position1Y -= 15 ;
  			}
  			else if(hurtCycle == 1)
  			{
				if(fallingDirection == 0)
  					user = userHurt2left ;
				else if(fallingDirection == 1)
  					user = userHurt2right ;

  				hurtCycle = 0 ;
  				skierHurt = false ;
  				userSpeed = 0 ;
  				position1Y += 15 ;
  			}
			
			// see what direction the skier is falling and move canvas objects
			// in that direction
			if(fallingDirection == 0)  //(if to left then move to right)
			{
				// move the background in the appropriate direction and
				//  the poles etc
				if (bckgrndX >= maxBackgroundX)
	  				bckgrndX = maxBackgroundX ;
				else
					bckgrndX++ ;

				// move the poles etc
				if(displayPole1)
				{
					// the cones are shifted differently as they are
					// at different sizes
					if(cone == coneM)
  					cone1X += 12 ;
					else if(cone == coneL)
  					cone1X += 20 ;
				}
	
				if(displayPole2)
				{
					if(cone2 == coneM)
  					cone2X += 12 ;
					else if(cone2 == coneL)
  					cone2X += 20 ;
				}

				// Large trolleys, bins and ramps also move 4 further down here, on top of their 4
				// per tick advance, so they leave sooner while the skier falls. Small ones are not
				// shifted sideways.
				if(displayTrolley)
				{
					if(trolley == trolleyM)
  					trolley1X += 12 ;
					else if(trolley == trolleyL)
					{
  					trolley1X += 20 ;
					trolley1Y += 4 ;
					}
				}

				if(displayBin)
				{
					if(bin == binM)
  					bin1X += 12 ;
					else if(bin == binL)
					{
  					bin1X += 20 ;
					bin1Y += 4 ;
					}
				}
				
				if(displayRamp)
				{
					if(ramp == rampM)
  					ramp1X += 12 ;
					else if(ramp == rampL)
					{
  					ramp1X += 20 ;
					ramp1Y += 4 ;
					}
				}
				
			}
			// if to the right then move to left
  			else if(fallingDirection == 1)
  			{
				// move the background in the appropriate direction and
				//  the poles etc
				if(bckgrndX <= minBackgroundX)
		  				bckgrndX = minBackgroundX ;
				else
					bckgrndX-- ;
					
				// move the poles etc
				if(displayPole1)
				{
					if(cone == coneM)
  					cone1X -= 12 ;
					else if(cone == coneL)
  					cone1X -= 20 ;
				}
	
				if(displayPole2)
				{
					if(cone2 == coneM)
  					cone2X -= 12 ;
					else if(cone2 == coneL)
  					cone2X -= 20 ;
				}

				if(displayTrolley)
				{
					if(trolley == trolleyM)
  					trolley1X -= 12 ;
					else if(trolley == trolleyL)
					{
  					trolley1X -= 20 ;
					trolley1Y += 4 ;
					}
				}

				if(displayBin)
				{
					if(bin == binM)
  					bin1X -= 12 ;
					else if(bin == binL)
					{
  					bin1X -= 20 ;
					bin1Y += 4 ;
					}
				}
				
				if(displayRamp)
				{
					if(ramp == rampM)
  					ramp1X -= 12 ;
					else if(ramp == rampL)
					{
  					ramp1X -= 20 ;
					ramp1Y += 4 ;
					}
				}


			}
			
			// work out if the game is over
			if(theLife <= 0)
			{
  				// gameOver runs from inside paint, so the frame still finishes and draws the "Game
  				// Over !" text below.
  				gameFinished = true ;
  				gameOver() ;
			}
  		}
		// if skier is jumping
		else if(skierJumping == true)
		{
			// A jump takes six frames: up 10 three times, then down 10 three times, so the net
			// change in position1Y is zero. The 50 points are added only on the last frame.
			if(jumpCycle == 0)
			{
  				position1Y -= 10 ;
  				jumpCycle = 1 ;
			}
			else if(jumpCycle == 1)
			{
				// mark the jump points as shown
				displayPoints = true ;
  				user = skierJumpingImg1 ;
  				position1Y -= 10 ;
  				jumpCycle = 2 ;
			}
			else if(jumpCycle == 2)
			{
  				position1Y -= 10 ;
  				user = skierJumpingImg2 ;
				jumpCycle = 3 ;
			}
			else if(jumpCycle == 3)
			{
  				user = skierJumpingImg1 ;
  				position1Y += 10 ;
				jumpCycle = 4 ;
			}
			else if(jumpCycle == 4)
			{
  				user = skierJumpingImg2 ;
  				position1Y += 10 ;
  				jumpCycle = 5 ;
			}
			else if(jumpCycle == 5)
			{
  				user = userMoving ;
  				position1Y += 10 ;
  				jumpCycle = 0 ;
  				skierJumping = false ;
				alreadyJumped = false ;

				// add the points for the jump
				theScore += 50 ;
				changeDisplay = true ;
				displayPoints = false ;
			}
			
		}


		// DRAW THE SCREEN IMAGES
		// draw the obstacles etc
		if(displayBin)
  		   	g.drawImage( bin, bin1X,bin1Y,
				Graphics.HCENTER | Graphics.VCENTER);
			
		if(displayPole2)
  		   	g.drawImage( cone2, cone2X,cone2Y,
				Graphics.HCENTER | Graphics.VCENTER);
			
		if(displayTrolley)
  		   	g.drawImage( trolley, trolley1X, trolley1Y,
   			Graphics.HCENTER | Graphics.VCENTER);
			
		if(displayPole1)
  		   	g.drawImage( cone, cone1X, cone1Y,
   			Graphics.HCENTER | Graphics.VCENTER);
			
		if(displayRamp)
  		   	g.drawImage( ramp, ramp1X, ramp1Y,
				Graphics.HCENTER | Graphics.VCENTER);

		// draw the skier
 		g.drawImage( user,position1X,position1Y,
    		Graphics.HCENTER | Graphics.VCENTER);

		// remember to turn the colour to black for the score
		g.setColor(0x000000) ;
		
		// update the score text
		if(changeDisplay)
		{
  			// The strings are rebuilt only when a value changed, not on every frame.
  			stringTheScore = Integer.toString(theScore)  ;
			changeDisplay = false ;
		}
		
		// display the life remaining
		if(lifeChangeDisplay)
		{
  			stringTheLife = Integer.toString(theLife)  ;
			lifeChangeDisplay = false ;
		}

		// draw next item (life remaining and etc)
		g.setFont(theFont) ;
		g.drawString("L : "+ stringTheLife + "% " 
		+ "  Pts "+ stringTheScore, scorePosX, scorePosY,
		Graphics.TOP | Graphics.LEFT);

		
		if(gameFinished)
		{
			g.drawString("Game Over !", scorePosX + 20, scorePosY + 40,
			Graphics.TOP | Graphics.LEFT);
		}
      }

	// stop the animation and schedule a single delayed timer task
	public void gameOver() 
	{

   	// A cancelled java.util.Timer or TimerTask cannot be scheduled again, so fresh ones are made.
   	// This one runs once after 10 seconds instead of every 100 ms.
   	timerTask.cancel();
   	timer.cancel();	  

		// create a new timer
     	timer= new Timer();  
		
		// create a new timer task
     	timerTask = new USAnimateTimerTask(this);
		
     	// schedule the timer task
		timer.schedule(timerTask, 10000);
		
	}

	// reinitialise the make the score zero again etc before the
	// user can run the game again
	public void reStartSA()
	{
  		// start the timer for the canvas
   	// create a new timer
     	timer= new Timer();  

     	// create a new timer task
     	timerTask = new USAnimateTimerTask(this);
		
     	// start the timer animation
		timer.schedule(timerTask, 0, 100);
		
  		// Positions are not reset here. showNotify sets them each time the canvas is shown.
  		userSpeed = 0 ;
		stringSpeed = "0" ;
		displayPole1 = true ;
		displayPole2 = false ;
		displayTrolley = false ;
		displayBin = false ;
		skierHurt = false ;
		theScore = 0 ;
		stringTheScore= "0" ;
		changeDisplay = false ;
		goneThrough1 = false ;
		goneThrough2 = false ;
		theLife = 100 ;
		stringTheLife = "100" ;
		lifeChangeDisplay = false ;
		hurtCycle = 0 ;
		gameFinished = false ;
		displayRamp = false ;
		counterRamp = 0 ;
		skierJumping = false ;
		jumpCycle = 0 ;
		alreadyJumped = false ;
		ramp  = rampS ;
		user = userStill ;
		cone = coneS ;
		cone2 = coneS ;
	   	trolley = trolleyS ;
  		bin = binS ;
		displayPoints = false ;		

	}
	
	/**
     * Method which runs while the canvas is being hidden
     */
	 
    protected void hideNotify()
    {
    }
     
/**
 * Mehtod to perform action on screen for commands
 */
    public void commandAction(Command c, Displayable s)
    {
 
       // The timer is cancelled before the score is handed over, so no further frames change
       // theScore.
       if (c == cmClose)  // if the command is linked to cmClose
       {
          timerTask.cancel() ;
        	timer.cancel() ;
          hideNotify() ;
      	// give the score to the MIDlet through the score method
        midlet.RRScore( theScore);
	 	// set the menul view
     		midlet.RMSScore() ;		 
      }

    }

/**
 * Method to pass repeated keys to the timer task
 *
 */
	protected void keyRepeated(int keyCode) 
  {
  		// This is only used on devices that report repeat events.
  		if(this.hasRepeatEvents())
  		{
    		timerTask.repeatKey = true ;
    		timerTask.keyCode = keyCode ;
  		}
	}

/**
 * Method to change speed or move items on the screen
 */
	protected void keyPressed(int keyCode) 
  	{
  		// get the appropriate method
  		keyTest = getGameAction(keyCode) ;


		 switch ( keyTest ) 
		{
   			//skier goes faster
		   case Canvas.UP:
				// Speed only takes the values 0 and 1, and all movement code tests userSpeed == 1.
				if (userSpeed >= 1)
  					userSpeed = 1 ;
				else
  					userSpeed++ ;

 				user = userMoving ;
	    		break;

   // get later or move object to right depending on direction of skier
   case Canvas.RIGHT:
			// don't move the background if the skier is hurt
			if (skierHurt)
  				break ;
				
			// move the skier to the right if he was using the left image
			// .. i.e when the background moves left, the cones and 
			// background move right.
			if (user != userRight)
  				user = userRight ;

			// Steering moves the scene only while the skier is moving. Nearer, larger obstacles
			// shift further (2, 3, 4), and the ramp is shifted only while shown.
			if (userSpeed == 1)
			{
		  		// screen to follow skier speed
		  		if (bckgrndX <= minBackgroundX)    // don't move the background too far left
		  			bckgrndX = minBackgroundX ;
		  		else
  					bckgrndX-- ;

		  		if(cone == coneS)
 					cone1X -= 2 ;
		  		else if(cone == coneM)
 					cone1X -= 3 ;
		  		else if(cone == coneL)
 					cone1X -= 4 ;

		  		if(cone2 == coneS)
 					cone2X -= 2 ;
		  		else if(cone2 == coneM)
 					cone2X -= 3 ;
		  		else if(cone2 == coneL)
 					cone2X -= 4 ;

		  		if(trolley == trolleyS)
 					trolley1X -= 2 ;
		  		else if(trolley == trolleyM)
 					trolley1X -= 3 ;
		  		else if(trolley == trolleyL)
 					trolley1X -= 4 ;

		  		if(bin == binS)
 					bin1X -= 2 ;
		  		else if(bin == binM)
 					bin1X -= 3 ;
		  		else if(bin == binL)
 					bin1X -= 4 ;
				
				if(displayRamp)
				{
		  			if(ramp == rampS)
 						ramp1X -= 2 ;
		  			else if(ramp == rampM)
 						ramp1X -= 3 ;
		  			else if(ramp == rampL)
 						ramp1X -= 4 ;
				}
			}
			
		break;

   case Canvas.LEFT:
		if (skierHurt)
  			break ;
			
		if (user != userLeft)
  			user = userLeft ;

		if (userSpeed == 1)
		{
			if (bckgrndX >= maxBackgroundX)
				bckgrndX = maxBackgroundX ;
			else
 				bckgrndX++ ;
			if(cone == coneS)
 				cone1X += 2 ;
			else if(cone == coneM)
 				cone1X += 3 ;
			else if(cone == coneL)
 				cone1X += 4 ;

			if(cone2 == coneS)
 				cone2X += 2 ;
			else if(cone2 == coneM)
 				cone2X += 3 ;
			else if(cone2 == coneL)
 				cone2X += 4 ;

			if(trolley == trolleyS)
 				trolley1X += 2 ;
			else if(trolley == trolleyM)
 				trolley1X += 3 ;
			else if(trolley == trolleyL)
 				trolley1X += 4 ;

			if(bin == binS)
 				bin1X += 2 ;
			else if(bin == binM)
 				bin1X += 3 ;
			else if(bin == binL)
 				bin1X += 4 ;

			if(displayRamp)
			{
	 			if(ramp == rampS)
 					ramp1X += 2 ;
	 			else if(ramp == rampM)
 					ramp1X += 3 ;
	 			else if(ramp == rampL)
 					ramp1X += 4 ;
			}
		}
		break;

   case Canvas.DOWN:
	    // skier slows down
	    if(userSpeed <= 0)
	    {
	  		userSpeed = 0 ;
	  		user = userStill ;
	    }
	    else
 			userSpeed-- ;
		 break;

 } // end of switch statement

		// Every key press, handled or not, passes the raw keyCode (not the game action) to the
		// timer task. keyReleased clears repeatKey.
		timerTask.repeatKey = true ;
		timerTask.keyCode = keyCode ;

  	} // end of method
		
	/**
	 * The skier image is set back to match the current speed once steering stops.
	 */
	protected void keyReleased(int keycode)
	{
  		timerTask.repeatKey = false ;

	// skier returns to the still or moving image
	if (userSpeed == 0)
  		user = userStill ;
	else if (userSpeed == 1)
  		user = userMoving ;
	}
 } // end of class
