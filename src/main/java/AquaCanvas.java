/*
 * Runs a small fish-eating arcade game on a Nokia full-screen canvas. A thread started by the
 * constructor requests a repaint every frameDelay milliseconds, and paint, under a lock on this
 * canvas, both advances the game one step and draws it. In play mode it applies key-driven motion
 * and growth, then drawScene updates and draws scenery, bubbles, fish, items and the player. In
 * menu mode the screen field picks the loading sequence, menus, level title, game over or
 * level-complete view, while keyPressed and keyReleased only set the flags and indexes the next
 * paint reads. Images are cut from packed resources by fixed byte ranges, loadLevel resets play
 * state, and options with the best score and the saved level with score go to two record stores
 * that each save rewrites whole.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas and game in one class: every field is shared by paint, drawScene, the update methods,
 * keyPressed and hideNotify, and most fields are declared beside the methods that use them but
 * first given values in the constructor.
 */
public final class AquaCanvas extends FullCanvas implements Runnable{

	
	/**
	 * Parent MIDlet, kept so the main menu's quit key can call its quit method.
	 */
	private static AquaLifeX midlet;
	/**
	 * Graphics of the mutable image that loadLevel puts in uiImages[5]; drawScene(backBuffer)
	 * freezes the current scene into that image, which the menus then draw as their background. It
	 * stays null until a loadLevel call finds imagesReload set.
	 */
	private Graphics backBuffer; 
	private Thread thread;
	/**
	 * running keeps the loop in run going. needsRepaint is true while a screen wipe plays, and
	 * drawTransition clears it once the wipe has opened again. canContinue enables the Continue
	 * row of the main menu; when it is false, uiImages[4] is drawn over that row.
	 */
	private boolean running, needsRepaint, canContinue;
	/**
	 * Read by the frame thread in run: while it is true, no repaints are requested. It is set
	 * before the reload that follows the level-complete slideshow and cleared at the end of
	 * loadLevel.
	 */
	private volatile boolean paused;
	/**
	 * Chance rolls use Math.abs(random.nextInt() % n), which gives 0 to n-1, each about equally
	 * likely; for example a test for 1 with n 20 is a one-in-twenty chance.
	 */
	private Random random;
	
	
	/**
	 * Layout is built for a 128 by 128 screen: tile counts, text positions and the wipe grid all
	 * assume these values.
	 */
	private int screenW = 128, screenH = 128;
	/**
	 * Every image is anchored at its top-left corner, so each x and y here is a sprite's top-left
	 * pixel, which the overlap tests also rely on.
	 */
	private static final int ANCHOR = Graphics.TOP|Graphics.LEFT;
	/**
	 * Milliseconds slept between repaint requests: 200 during the logo sequence, then 50 from
	 * loading step 16 on, about 5 and 20 frames a second if paint time is ignored.
	 */
	private long frameDelay = 200;
	/**
	 * mode 0 is play and 1 is menus. screen picks the menu view: 0 main, 1 options, 2 controls, 3
	 * help, 4 about, 5 level title, 7 loading, 8 game over, 9 level complete, 11 best score.
	 * bgFrame steps 0 to 3 and picks the animated near-row image.
	 */
	private int mode , screen, level, maxLevel, lives, bgFrame;
	
	//menu images
	private static Image[] uiImages = new Image[6];//0 - cursor, 1 - font, 2-check, 3-no check, 4-continue, 5-background
	//logo images
	private Image[] logoImages = new Image[10];// 10 logo images
	/**
	 * digitImages[i] shows digit i; the drawing code finds i by matching characters against
	 * digitChars.
	 */
	private static Image[] digitImages = new Image[10];//digits
	
	/**
	 * Besides the listed ones, drawing also uses 2 for the score bonus item, 3 to 5 for the
	 * passing sprite, and 6, 19 and 20 for the item-layer scenery in backSprites.
	 */
	private static Image[] itemImages = new Image[28];//items 
	//0-shield, 1-life, 7-10 bubble frames, 12-14 and 21-23 splash frames, 15-17 and 24-26 dead fish, 27-shield blink
	private static Image[] sceneryImages = new Image[8];//scenery sprites
	//0-3 animated row, 4 back row, 5-7 decorations
	private static Image[] enemyImages = new Image[10];//enemy fish
	//pairs of both directions, from small to big
	
	private static Image[] playerImages = new Image[26];//player
	
	//sets up full-canvas
	public AquaCanvas(AquaLifeX parent) {
		// Gives every field a starting value. Most play state is set again by loadLevel, which
		// first runs from the loading screen, so these values matter mainly for the menus and the
		// first frames.
		random = new Random();
		frameDelay = 200;
		midlet = parent;
		// Five ints mirrored to the saved-game store: entry 0 is the level and entry 1 the score;
		// the other three are written as zero.
		scores = new int[5];
		nearDX = worldDX = playerDX = playerDY = farDX = 0;
		// playerImages holds four frames per size: the first pair is shown after a left key and
		// the second after a right key, and in each pair the even index is the normal frame and
		// the odd one the blink frame used while invulnerable. 2 is the smallest size after a
		// right key.
		playerFrame = 2;
		accel = growStage = eatCount = 0;
		// itemImages index of the sinking player; paint picks it from growStage on death.
		deadFrame = 15;
		// Frames of blinking invulnerability after a drop-in; a shield pickup sets 100 instead.
		invulnTimer = 40;
		facingRight = true;
		accelMaxed = false;
		this.inGame = false;
		// The wipe covers the 128-pixel screen with an 8 by 8 grid of 16-pixel cells; the insets
		// 6, 4, 2 and 0 center the 4, 8, 12 and 16 pixel squares of wipe phases 0 to 3.
		wipeCols = 8; wipeRows = 8; wipeInset0 = 6; wipeInset1 = 4; wipeInset2 = 2; wipeInset3 = 0; wipePhase = 0;
		transitionIn = true;
		needsRepaint = true;
		transitionPending = false;
		// The passing sprite moves 3 pixels a frame to the left on top of any scroll.
		passerImg = 3; passerVX = 3; passerTimer = passerFrame = 0; passerVisible = false;
		dropSpeed = 4;
		itemActive = false;
		fishSpawnCount = 0;
		fishX = new int[10];
		fishY = new int[10]; fishW = new int[10]; fishH = new int[10]; fishVX = new int[10]; fishSpeed = new int[10]; fishImgIdx = new int[10]; 
		fishPoints = new int[10]; fishLife = new int[10]; fishMaxY = new int[10]; fishFrame = new int[10];
		// Spawn side per fish slot: a true slot enters beyond the right edge and swims left, a
		// false slot enters left of the screen and swims right. loadLevel then sets slots 3 and 4
		// to false.
		fishFacesRight = new boolean[]{true,true,true,true,true,false,false,false,false,false};
		fishAlive = new boolean[10]; fishEaten = new boolean[10]; fishSpecial = new boolean[10]; fishTurned = new boolean[10];
		// Y of the animated near row and of the far row, 16 pixels apart; loadLevel sets the x
		// positions.
		nearRowX = new int[4]; bgX = new int[4]; nearRowY = 112; bgRowY = 96;
		bgFrame = 0;
		// Each row is {image index, x, y}: fixedSprites indexes sceneryImages and backSprites
		// indexes itemImages.
		fixedSprites = new int[7][3]; backSprites = new int[5][3];
		menuTimer = 0;
		bestScore = 0;
		// Cursor y for the options and main menus; rows are 12 pixels apart from 34 and 22, so y
		// is 34 + 12 * optionsRow or 22 + 12 * menuRow.
		menuCursorY = 34; mainMenuY = 22;
		// Drop-in target: a new or respawned player descends at x 64 until y reaches 64; the
		// shield icon is also drawn at x 64.
		homeX = 64; homeY = 64;
		optionsRow = menuRow = 0;
		// Three bubble slots that rise 3 pixels a frame; each starts on itemImages 7.
		bubbleImg = new int[]{7,7,7}; bubbleY = new int[3]; bubbleX = new int[3];bubbleSpeed = 3; bubbleDir = new int[3];
		bubbleFrame = new int[]{0,0,0}; bubbleActive = new boolean[]{false,false,false};
		maxLevel = 3;
		savedLevel = 1;
		lives = 3; score = 0;
		// Start on the loading screen (7) in menu mode; paint steps it through menuTimer.
		screen = 7;
		mode = 1; //mode=0 in-game, mode=1 menu
		bgOffset = 0; bgWait = 0; bgIndex = 0; firstBg = true; bgChanging = false; this.creditsShown = false;
		paused = false;
		// Saved game: five records of one int each, written by saveScores and read by loadScores.
		this.intStoreName = "rec_ints";//saved game storage
		this.intStore = null;
		// Options: four records, each a boolean flag followed by the best score, in the order
		// music, sound, vibra, blood.
		this.boolStoreName = "rec_bool";//options and best score storage
		this.boolStore = null;
		savedFlags = new boolean[4];
		running = true; canContinue = false;
		levelLoaded = false;
		gameOverSoundPlayed = false;
		movingRight = movingLeft = movingUp = movingDown = false;
		// soundPrompt makes the first main menu visit ask whether to enable sound before the menu
		// list appears. musicPending asks the main menu to start its tune on its next drawn frame.
		soundPrompt = true; musicOn = true; soundEnabled = true; vibraOn = true; musicPending = true;
		levelTitleShown = false; bloodEnabled = false;
		fromMenu = false;
		imagesReload = false;
		// Glyph order in the font strip uiImages[1]: glyph i sits 7 times i pixels from the
		// strip's left edge. Characters not listed here, digits included, are skipped while
		// drawing text.
		fontChars = new char[]{'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',':','.','-','*','#',' '};
		digitChars = new char[]{'0','1','2','3','4','5','6','7','8','9'};
		// Load menu images
		try {		
			// Each .aga resource is read a byte at a time into a buffer, and each image is decoded
			// from a fixed byte range (offset, length) of that buffer, so the numbers must match
			// the file's layout exactly.
			InputStream in = getClass().getResourceAsStream("/logo.aga");
			ByteArrayOutputStream buff = new ByteArrayOutputStream();     
			int b;
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			byte[] data = buff.toByteArray();
			// In /logo.aga the slices are packed end to end: each offset is the previous offset
			// plus its length, as 0 + 360 = 360 and 360 + 119 = 479.
			logoImages[0] = Image.createImage(data,0,360); 
			logoImages[1] = Image.createImage(data,360,119); logoImages[2] = Image.createImage(data,479,120); 
			logoImages[3] = Image.createImage(data,599,119); logoImages[4] = Image.createImage(data,718,112); 
			logoImages[5] = Image.createImage(data,830,116); logoImages[6] = Image.createImage(data,946,119); 
			logoImages[7] = Image.createImage(data,1065,119); logoImages[8] = Image.createImage(data,1184,117); 
			logoImages[9] = Image.createImage(data,1301,132); 
			// Collecting after each file lets the previous buffer be reclaimed before the next one
			// is filled.
			System.gc();
			in = getClass().getResourceAsStream("/num.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			data = buff.toByteArray();
			digitImages[0] = Image.createImage(data,0,145); digitImages[1] = Image.createImage(data,145,145); digitImages[2] = Image.createImage(data,290,145);
			digitImages[3] = Image.createImage(data,435,145); digitImages[4] = Image.createImage(data,580,145); digitImages[5] = Image.createImage(data,725,146);
			digitImages[6] = Image.createImage(data,871,147); digitImages[7] = Image.createImage(data,1018,147); digitImages[8] = Image.createImage(data,1165,149);
			digitImages[9] = Image.createImage(data,1314,146);
			System.gc();
			in = getClass().getResourceAsStream("/m.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			data = buff.toByteArray();
			// These slices start at 90 and run end to end (90 + 174 = 264). uiImages[5] is not
			// filled here; the loading screen sets it at step 14.
			uiImages[0] = Image.createImage(data,90,174); uiImages[1] = Image.createImage(data,264,526); uiImages[2] = Image.createImage(data,790,154);
			uiImages[3] = Image.createImage(data,944,173); uiImages[4] = Image.createImage(data,1117,212);
			System.gc();
			in = getClass().getResourceAsStream("/i.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			data = buff.toByteArray();
			itemImages[0] = Image.createImage(data,90,159); itemImages[1] = Image.createImage(data,249,147); itemImages[2] = Image.createImage(data,396,146);
			itemImages[3] = Image.createImage(data,542,193); itemImages[4] = Image.createImage(data,735,193); itemImages[5] = Image.createImage(data,928,192);
			itemImages[6] = Image.createImage(data,1120,135); itemImages[7] = Image.createImage(data,1255,117); itemImages[8] = Image.createImage(data,1372,121);
			itemImages[9] = Image.createImage(data,1493,126); itemImages[10] = Image.createImage(data,1619,133); itemImages[11] = Image.createImage(data,1752,444);
			itemImages[12] = Image.createImage(data,2196,150); itemImages[13] = Image.createImage(data,2346,157); itemImages[14] = Image.createImage(data,2503,147);
			itemImages[15] = Image.createImage(data,2650,146); itemImages[16] = Image.createImage(data,2796,187); itemImages[17] = Image.createImage(data,2983,229);
			itemImages[18] = Image.createImage(data,3212,226); itemImages[19] = Image.createImage(data,3438,203); itemImages[20] = Image.createImage(data,3641,187);
			itemImages[21] = Image.createImage(data,3828,144); itemImages[22] = Image.createImage(data,3972,148); itemImages[23] = Image.createImage(data,4120,137);
			itemImages[24] = Image.createImage(data,4257,141); itemImages[25] = Image.createImage(data,4398,180); itemImages[26] = Image.createImage(data,4578,215);
			itemImages[27] = Image.createImage(data,4793,159);
			System.gc();
			in = getClass().getResourceAsStream("/h.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			data = buff.toByteArray();
			playerImages[0] = Image.createImage(data,90,144); playerImages[1] = Image.createImage(data,234,144); playerImages[2] = Image.createImage(data,378,144); playerImages[3] = Image.createImage(data,522,144);
			playerImages[4] = Image.createImage(data,666,162); playerImages[5] = Image.createImage(data,828,162); playerImages[6] = Image.createImage(data,990,162);
			playerImages[7] = Image.createImage(data,1152,162); playerImages[8] = Image.createImage(data,1314,182); playerImages[9] = Image.createImage(data,1496,182);
			playerImages[10] = Image.createImage(data,1678,183); playerImages[11] = Image.createImage(data,1861,183); playerImages[12] = Image.createImage(data,2044,215);
			playerImages[13] = Image.createImage(data,2259,215); playerImages[14] = Image.createImage(data,2474,211); playerImages[15] = Image.createImage(data,2685,211);
			playerImages[16] = Image.createImage(data,2896,226); playerImages[17] = Image.createImage(data,3122,226); playerImages[18] = Image.createImage(data,3348,227);
			playerImages[19] = Image.createImage(data,3575,227); playerImages[20] = Image.createImage(data,3802,255); playerImages[21] = Image.createImage(data,4057,255);
			playerImages[22] = Image.createImage(data,4312,250); playerImages[23] = Image.createImage(data,4562,250); playerImages[24] = Image.createImage(data,4812,343);
			playerImages[25] = Image.createImage(data,5155,345);
			System.gc();
		} catch (Exception e) {
			System.out.println("main images");
		}

		try{
			// The frame thread starts before the constructor returns, so repaints of the loading
			// screen begin at once.
			thread = new Thread(this);
			thread.start();
		} catch(Exception e){}
	}

	
	/**
	 * Per-frame horizontal scroll of the three depth layers: near 4, middle 3 and far 2 pixels
	 * while a side key scrolls, zero otherwise. worldDX also carries fish, bubbles, items and the
	 * passing sprite so they keep pace with the middle layer.
	 */
	private int worldDX, nearDX, farDX; 
	/**
	 * X of the four 64-pixel tiles of each row, 64 apart; paint adds the layer's scroll to each.
	 */
	private int[] nearRowX;
	private int[] bgX;
	private int bgRowY, nearRowY;
	private int[][] backSprites, fixedSprites;
	/**
	 * X of the slideshow picture on the level-complete screen while it slides in.
	 */
	private int bgOffset;
	/**
	 * False while the level-complete screen shows the score; the first back key there sets it and
	 * starts the picture slideshow.
	 */
	private boolean creditsShown;
	/**
	 * When it is 2, drawScene skips backSprites 1 and 2; loadLevel sets it to 1.
	 */
	private int sceneryMode;
	// draws background and bottom sprites
	private void drawScene(Graphics g){
		
		// Eight copies of wipeImages[1], 16 pixels apart along the top, are drawn before anything
		// else so every later layer is drawn over them.
		g.drawImage(wipeImages[1], 0,0, ANCHOR);
		g.drawImage(wipeImages[1], 16,0, ANCHOR);
		g.drawImage(wipeImages[1], 32,0, ANCHOR);
		g.drawImage(wipeImages[1], 48,0, ANCHOR);
		g.drawImage(wipeImages[1], 64,0, ANCHOR);
		g.drawImage(wipeImages[1], 80,0, ANCHOR);
		g.drawImage(wipeImages[1], 96,0, ANCHOR);
		g.drawImage(wipeImages[1], 112,0, ANCHOR);
		// The near row's picture advances once per call, so it animates at the frame rate and also
		// takes an extra step whenever drawScene draws into backBuffer.
		switch(bgFrame){
			case 0:
				bgFrame = 1;
				break;
			case 1:
				bgFrame = 2;
				break;
			case 2:
				bgFrame = 3;
				break;
			case 3:
				bgFrame = 0;
				break;
		}
		// A tile is drawn only if part of it can be on screen: the two left tiles when their right
		// edge (x + 64) is past 0, the two right tiles when their left edge is before screenW.
		if(bgX[0] + 64 > 0) g.drawImage(sceneryImages[4], bgX[0] , bgRowY, ANCHOR);
		if(bgX[1] + 64 > 0) g.drawImage(sceneryImages[4], bgX[1] , bgRowY, ANCHOR);
		if(bgX[2] < screenW) g.drawImage(sceneryImages[4], bgX[2] , bgRowY, ANCHOR);
		if(bgX[3] < screenW) g.drawImage(sceneryImages[4], bgX[3] , bgRowY, ANCHOR);

		if(nearRowX[0] + 64 > 0) g.drawImage(sceneryImages[bgFrame], nearRowX[0] , nearRowY, ANCHOR);
		if(nearRowX[1] + 64 > 0) g.drawImage(sceneryImages[bgFrame], nearRowX[1] , nearRowY, ANCHOR);
		if(nearRowX[2] < screenW) g.drawImage(sceneryImages[bgFrame], nearRowX[2] , nearRowY, ANCHOR);
		if(nearRowX[3] < screenW) g.drawImage(sceneryImages[bgFrame], nearRowX[3] , nearRowY, ANCHOR);

		//background sprites
		if(fixedSprites[4][1] + sceneryImages[fixedSprites[4][0]].getWidth() > 0 && fixedSprites[4][1] < screenW)g.drawImage(sceneryImages[fixedSprites[4][0]],fixedSprites[4][1], fixedSprites[4][2], ANCHOR);
		if(fixedSprites[5][1] + sceneryImages[fixedSprites[5][0]].getWidth() > 0 && fixedSprites[5][1] < screenW)g.drawImage(sceneryImages[fixedSprites[5][0]],fixedSprites[5][1], fixedSprites[5][2], ANCHOR);
		if(fixedSprites[6][1] + sceneryImages[fixedSprites[6][0]].getWidth() > 0 && fixedSprites[6][1] < screenW)g.drawImage(sceneryImages[fixedSprites[6][0]],fixedSprites[6][1], fixedSprites[6][2], ANCHOR);
		if(fixedSprites[3][1] + sceneryImages[fixedSprites[3][0]].getWidth() > 0 && fixedSprites[3][1] < screenW)g.drawImage(sceneryImages[fixedSprites[3][0]],fixedSprites[3][1], fixedSprites[3][2], ANCHOR);
		//items sprites
		if(backSprites[0][1] + itemImages[backSprites[0][0]].getWidth() > 0 && backSprites[0][1] < screenW)g.drawImage(itemImages[backSprites[0][0]],backSprites[0][1], backSprites[0][2], ANCHOR);
		if(sceneryMode != 2){
			if(backSprites[1][1] + itemImages[backSprites[1][0]].getWidth() > 0 && backSprites[1][1] < screenW)g.drawImage(itemImages[backSprites[1][0]],backSprites[1][1], backSprites[1][2], ANCHOR);
			if(backSprites[2][1] + itemImages[backSprites[2][0]].getWidth() > 0 && backSprites[2][1] < screenW)g.drawImage(itemImages[backSprites[2][0]],backSprites[2][1], backSprites[2][2], ANCHOR);
		}
		
		// Actors move and draw only in play mode, so a call made after mode turns to 1 draws just
		// scenery. hideNotify and the pause key call it into backBuffer before leaving play, so
		// the actors take one extra step there.
		if(mode == 0){
			//bubbles appearing
			updateBubble(g, 0);
			updateBubble(g, 1);
			updateBubble(g, 2);
			// The level sets how many fish slots are live: 0 to 4 on level 1, 0 to 5 on level 2
			// and 0 to 7 on level 3; other levels update no fish.
			switch(level){
				case 1:
					updateFish(g, 0);
					updateFish(g, 1);
					updateFish(g, 2);
					updateFish(g, 3);
					updateFish(g, 4);
					break;
				case 2:
					updateFish(g, 0);
					updateFish(g, 1);
					updateFish(g, 2);
					updateFish(g, 3);
					updateFish(g, 4);
					updateFish(g, 5);
					break;
				case 3:
					updateFish(g, 0);
					updateFish(g, 1);
					updateFish(g, 2);
					updateFish(g, 3);
					updateFish(g, 4);
					updateFish(g, 5);
					updateFish(g, 6);
					updateFish(g, 7);
					break;
			}
			updateDroppingItem(g);
			//splash animation
			if(splashActive){
				if(bloodEnabled)g.drawImage(itemImages[splashFrame], splashX, splashY, ANCHOR);
				switch(splashFrame){
					case 12:
						splashFrame = 13;
						break;
					case 13:
						splashFrame = 14;
						break;
					case 14:
						splashActive = false;
						break;
					case 21:
						splashFrame = 22;
						break;
					case 22:
						splashFrame = 23;
						break;
					case 23:
						splashActive = false;
						break;
				}
			}
			if(!playerDead) g.drawImage(playerImages[playerFrame], playerX, playerY, ANCHOR);
			else{
				//player dead
				switch(growStage){
					case 1:
						if(facingRight) deadFrame = 15; else deadFrame = 24;
						break;
					case 2:
						if(facingRight) deadFrame = 15; else deadFrame = 24;
						break;
					case 3:
						if(facingRight) deadFrame = 16; else deadFrame = 25;
						break;
					case 4:
						if(facingRight) deadFrame = 16; else deadFrame = 25;
						break;
					case 5:
						if(facingRight) deadFrame = 17; else deadFrame = 26;
						break;
				}

				// The body sinks 3 pixels a frame until its top is within 10 pixels of the bottom;
				// only then is a life used or the game ended.
				if(playerY < screenH - 10){
					playerY += 3;
				}
				else {
					// A death with lives above 0 uses one and restarts; a death with lives at 0
					// ends the game, so three lives give four tries.
					if(lives > 0){
						lives--;
						playerDead = false;
						enteringPlayer = true;
						// The respawn keeps the current size and starts fully above the screen;
						// the drop-in code in paint lowers it 4 pixels a frame to homeY under 40
						// frames of invulnerability.
						playerX = homeX; playerY = -playerH; invulnerable = true; invulnTimer = 40;	
						}
					else {
						// Game over: a beaten best score is saved and the saved game is deleted,
						// so Continue is not offered again; needsRepaint starts the wipe into
						// screen 8.
						mode = 1;
						this.screen = 8;
						canContinue = false;
						if(score > bestScore){
							bestScore = score;
							saveSettings();
						}
						try{
							RecordStore.deleteRecordStore(intStoreName);
						}
						catch(Exception e1){}
						needsRepaint = true;
					}
				}
				g.drawImage(itemImages[deadFrame], playerX, playerY, ANCHOR);
			}
			//sprite passing from the right
			if(!passerVisible){
				// An idle passing sprite gets a one-in-twenty chance every 20 frames, about one
				// start per 400 frames. It enters at the right edge at y 61 to 80.
				if(passerTimer == 20){
					passerTimer = 0;
					if(Math.abs(random.nextInt()%20) == 1){
						passerVisible = true;
						passerY = screenH - 48 - Math.abs(random.nextInt()% 20);
						passerX = screenW;
						passerFrame = 0;
					} 
				}
				passerTimer++;
			}
			else{
				// It drifts left 3 pixels a frame plus the middle-layer scroll and is hidden once
				// x falls below -10; its pictures cycle 5, 4, 3, 4.
				passerX-=passerVX;
				passerX+=worldDX;
				if(passerX < -10){
					passerVisible = false;
				}
				switch(passerFrame){
					case 0:
						passerImg = 5;
						passerFrame = 1;
						break;
					case 1:
						passerImg = 4;
						passerFrame = 2;
						break;
					case 2:
						passerImg = 3;
						passerFrame = 3;
						break;
					case 3:
						passerImg = 4;
						passerFrame = 0;
						break;
					}
				g.drawImage(itemImages[passerImg], passerX, passerY, ANCHOR);
			}
		}
		//front sprites
		if(fixedSprites[0][1] + sceneryImages[fixedSprites[0][0]].getWidth() > 0 && fixedSprites[0][1] < screenW)g.drawImage(sceneryImages[fixedSprites[0][0]], fixedSprites[0][1], fixedSprites[0][2], ANCHOR);
		if(fixedSprites[1][1] + sceneryImages[fixedSprites[1][0]].getWidth() > 0 && fixedSprites[1][1] < screenW)g.drawImage(sceneryImages[fixedSprites[1][0]], fixedSprites[1][1], fixedSprites[1][2], ANCHOR);
		if(fixedSprites[2][1] + sceneryImages[fixedSprites[2][0]].getWidth() > 0 && fixedSprites[2][1] < screenW)g.drawImage(sceneryImages[fixedSprites[2][0]], fixedSprites[2][1], fixedSprites[2][2], ANCHOR);
		if(backSprites[3][1] + itemImages[backSprites[3][0]].getWidth() > 0 && backSprites[3][1] < screenW)g.drawImage(itemImages[backSprites[3][0]], backSprites[3][1], backSprites[3][2], ANCHOR);
		if(backSprites[4][1] + itemImages[backSprites[4][0]].getWidth() > 0 && backSprites[4][1] < screenW)g.drawImage(itemImages[backSprites[4][0]], backSprites[4][1], backSprites[4][2], ANCHOR);
	}
	
	private int passerX, passerY, passerImg, passerVX, passerTimer, passerFrame;
	private boolean passerVisible;
	//dropping items: 0 shield, 1 extra life, 2 score bonus
	private boolean itemActive, shieldActive;
	private int dropSpeed, dropFrame, spawnTimer, spawnInterval, itemX, itemY, itemType, itemW, itemH;
	/**
	 * Spawns, moves, collects and draws the single falling item. No new item is rolled while the
	 * player is dead or invulnerable, which includes every drop-in and shield.
	 */
	private void updateDroppingItem(Graphics g){
		if(!itemActive){
			if(!playerDead && !invulnerable){
				spawnTimer++;
				// Every spawnInterval frames (40 after loadLevel) there is a one-in-ten chance of
				// a drop at x 20 to 107.
				if(spawnTimer == spawnInterval){
					spawnTimer = 0;
					if(Math.abs(random.nextInt() % 10) == 0){
						itemX = 20 + Math.abs(random.nextInt() % (screenW - 40)) ;
						dropSpeed = 4; dropFrame = 0;
						// A coin flip picks the kind. On level 1 a 1 gives a score bonus, and a 0
						// gives an extra life only when lives are 1 or fewer, else a bonus; on
						// levels 2 and 3 a 1 gives a shield instead. On any other level itemType
						// keeps its last value.
						int roll = Math.abs(random.nextInt() % 2);
						switch(level){
						case 1:
							if(roll == 1) itemType = 2;
							else{
								if(lives <= 1) itemType = 1; else itemType = 2;
							}
							break;
						case 2:
							if(roll == 1) itemType = 0;
							else{
								if(lives <= 1) itemType = 1; else itemType = 2;
							}
							break;
						case 3:
							if(roll == 1) itemType = 0;
							else{
								if(lives <= 1) itemType = 1; else itemType = 2;
							}
							break;
						}
						// The item starts just above the top edge and falls 4 pixels a frame.
						itemW = itemImages[itemType].getWidth(); itemH = itemImages[itemType].getHeight(); itemY = -itemH; itemActive = true;
					}
				}
			}
		}
		else{
			// Pickup needs a left or right edge of the item strictly inside the player's
			// horizontal span and a top or bottom edge strictly inside its vertical span; an item
			// whose edges all fall outside or exactly on the player's edges is not taken. A taken
			// item is still moved and drawn this frame.
			if(((itemX > playerX && itemX < playerX + playerW) || (itemX + itemW > playerX && itemX + itemW < playerX + playerW)) && ((itemY > playerY && itemY < playerY + playerH) || (itemY + itemH > playerY && itemY + itemH < playerY + playerH))){
			itemActive = false;
				switch(itemType){
					case 0:
						// The shield reuses invulnerability with a 100-frame timer; paint shows
						// its icon and ends both flags together.
						invulnerable = true; shieldActive = true; invulnTimer = 100;
					break;
					case 1:
						lives++;
						break;
					case 2:
						// The bonus is 50 points per level, for example 100 on level 2, added to
						// any award still counting up. paint counts score up to the target one
						// point per frame.
						scoreTarget += 50 * level;
						break;
				}
			}
			// Past y 112 the item stops and stays until dropFrame reaches 10, so it lies there for
			// eleven frames before it vanishes.
			if(itemY > screenH - 16){
				dropSpeed = 0;
				if(dropFrame == 10) itemActive = false;
				dropFrame++;
			}
			// The item also follows the middle-layer scroll.
			itemY += dropSpeed; itemX+=worldDX;
			g.drawImage(itemImages[itemType], itemX, itemY, ANCHOR);
		}
	}
	
	private int bubbleX[], bubbleY[], bubbleDir[], bubbleFrame[], bubbleImg[], bubbleSpeed;
	private boolean bubbleActive[];
	
	/**
	 * Runs one bubble slot per call: an idle slot has a one-in-fifteen chance each frame to appear
	 * at the bottom (y 112) at a random x.
	 */
	private void updateBubble(Graphics g, int slot) {
		if(!bubbleActive[slot]){
			if(Math.abs(random.nextInt()%15) == 1){
				bubbleActive[slot] = true; bubbleY[slot] = screenH - 16;
				bubbleX[slot] = Math.abs(random.nextInt()%screenW ); 
				bubbleDir[slot] = Math.abs(random.nextInt()%3); bubbleFrame[slot] = 0; bubbleImg[slot] = 7;
			} 
		}
		else{
			// Sideways drift alternates sign: after a positive step the next is 0 to -2, otherwise
			// 0 to 2, so the bubble wobbles as it rises 3 pixels a frame.
			if(bubbleDir[slot] > 0){
				bubbleDir[slot] = Math.abs(random.nextInt()%3);
				bubbleDir[slot] = -bubbleDir[slot];
			}
			else{
				bubbleDir[slot] = Math.abs(random.nextInt()%3);
			}
			bubbleY[slot]-=bubbleSpeed; bubbleX[slot]+=bubbleDir[slot]; bubbleX[slot]+=worldDX;
			// Once above y -10 the slot is freed, but it is still moved and drawn this frame.
			if(bubbleY[slot] < -10){
				bubbleActive[slot] = false;
			}
			// The picture changes at frames 10, 12 and 14 to images 8, 9 and 10 and keeps the last
			// one.
			if(bubbleFrame[slot] < 15){
				switch(bubbleFrame[slot]){
					case 10:
						bubbleImg[slot] = 8;
						break;
					case 12:
						bubbleImg[slot] = 9;
						break;
					case 14:
						bubbleImg[slot] = 10;
						break;
				}
				bubbleFrame[slot]++;
			}
			g.drawImage(itemImages[bubbleImg[slot]], bubbleX[slot], bubbleY[slot], ANCHOR);
		}
	}

	private static Image[] wipeImages = new Image[2]; private boolean transitionPending;
	private int wipePhase, wipeInset0,wipeInset1,wipeInset2,wipeInset3; 
	private int wipeCols, wipeRows; private boolean transitionIn; 
	/**
	 * Draws one frame of the square wipe: each 16-pixel cell shows wipeImages[0] clipped to a
	 * centered square of 4, 8, 12 or 16 pixels by wipePhase. Going in, the phase climbs 0 to 3
	 * over four frames and then transitionPending is set; going out, it falls back over four more
	 * and needsRepaint is cleared, so a full wipe takes eight frames. While transitionPending is
	 * set, callers draw the next background under the squares.
	 */
	private void drawTransition(Graphics g){
		int x,y;
		x=0;y=0;
		for(int i=0;i<wipeRows;i++){
			for(int i2=0;i2<wipeCols;i2++){
				switch(wipePhase){
				case 0:
					g.setClip(x + wipeInset0, y+wipeInset0, 4, 4);
					break;
				case 1:
					g.setClip(x + wipeInset1, y+wipeInset1, 8, 8);
					break;
				case 2:
					g.setClip(x + wipeInset2, y+wipeInset2, 12, 12);
					break;
				case 3:
					g.setClip(x + wipeInset3, y+wipeInset3, 16, 16);
					break;
				}
				// The whole tile is drawn at the cell corner; the clip lets only its centered
				// square show.
				g.drawImage(wipeImages[0], x, y, ANCHOR);
				y+=16;
			}
			x+=16;y=0;
		}
		if (transitionIn) {
			if(wipePhase < 3){
				wipePhase++;
			}
			else{
				transitionIn = false;
				transitionPending = true;
			}
		}
		else{
			if(wipePhase > 0){
				wipePhase--;
			}
			else{
				needsRepaint = false;
				transitionIn = true;
			}
		}
		// The clip is restored so later drawing is not cut to the last cell.
		g.setClip(0,0,screenW,screenH);
	}
	//fish
	private int fishX[], fishY[], fishW[], fishH[], fishVX[], fishSpeed[],fishImgIdx[],fishPoints[],fishMaxY[], fishLife[], fishFrame[];
	private boolean fishAlive[], fishEaten[], fishSpecial[], fishTurned[], fishFacesRight[];
	private int fishSpawnCount;


	/**
	 * Runs one fish slot per frame in three states: a dead slot spawns a new fish at once, a live
	 * fish swims and is tested against the player, and an eaten fish sinks and then frees the
	 * slot.
	 */
	private void updateFish(Graphics g, int slot) {
		if(!fishAlive[slot]){
			int roll = Math.abs(random.nextInt()%5);
			fishSpecial[slot] = false; fishTurned[slot] = false;
			// roll picks the size 0 to 4 (points 0, 1, 2, 4, 6). When it is not below growStage, three
			// such rolls in a row are replaced by a roll of 0 to 2 and the fourth is kept, biasing
			// spawns toward small fish. The counter is shared by all slots.
			if(roll > growStage - 1){// smaller fishes appear
				if(fishSpawnCount < 3){
					roll = Math.abs(random.nextInt() % 3);
					fishSpawnCount++;
				}
				else{
					fishSpawnCount = 0;
				}
			}
			// On level 3 slots 3 to 6 cannot keep the largest size; it is rerolled to 0 to 3.
			if(level == 3 && roll == 4 && slot > 2 && slot < 7) roll = Math.abs(random.nextInt()%4);
			if(fishFacesRight[slot]) {
				// Sizes 0 to 4 give points 0, 1, 2, 4 and 6, an enemyImages index (even for true
				// slots, odd for false) and the itemImages index of the sunken body.
				switch(roll){
				case 0:
					fishImgIdx[slot] = 0; fishPoints[slot] = 0; fishFrame[slot] = 24;	
					roll = Math.abs(random.nextInt()%5); 
					// One smallest fish in five is special and turns back near the player. This
					// roll replaces the size roll, so for these fish the speed rule below follows
					// it rather than the size.
					if(roll == 0) fishSpecial[slot] = true; 
					break;
				case 1:
					fishImgIdx[slot] = 2; fishPoints[slot] = 1; fishFrame[slot] = 24;break;
				case 2:
					fishImgIdx[slot] = 4; fishPoints[slot] = 2; fishFrame[slot] = 25;break;
				case 3:
					fishImgIdx[slot] = 6; fishPoints[slot] = 4; fishFrame[slot] = 25;break;
				case 4:
					fishImgIdx[slot] = 8; fishPoints[slot] = 6;	fishFrame[slot] = 26;break;
				}
			}
			else{
				switch(roll){
				case 0:
					fishImgIdx[slot] = 1; fishPoints[slot] = 0; fishFrame[slot] = 15;
					roll = Math.abs(random.nextInt()%5); 
					if(roll == 0) fishSpecial[slot] = true; 
					break;
				case 1:
					fishImgIdx[slot] = 3; fishPoints[slot] = 1; fishFrame[slot] = 15;break;
				case 2:
					fishImgIdx[slot] = 5; fishPoints[slot] = 2; fishFrame[slot] = 16;break;
				case 3:
					fishImgIdx[slot] = 7; fishPoints[slot] = 4; fishFrame[slot] = 16;break;
				case 4:
					fishImgIdx[slot] = 9; fishPoints[slot] = 6; fishFrame[slot] = 17;break;
				}
			}
			// The hit box size comes from the chosen image.
			fishW[slot] = enemyImages[fishImgIdx[slot]].getWidth(); fishH[slot] = enemyImages[fishImgIdx[slot]].getHeight();
			// Speed is 2 to 4 pixels a frame, or 2 to 3 when roll is 4.
			if(roll<4)fishSpeed[slot] = Math.abs(random.nextInt()%3) + 2; else fishSpeed[slot] = Math.abs(random.nextInt()%2) + 2;
			if(fishFacesRight[slot]){
				// True slots start 0 to 39 pixels past the right edge moving left; false slots
				// start fully left of x 0 by 0 to 39 pixels moving right.
				fishX[slot] = Math.abs(random.nextInt()% 40) + screenW; fishVX[slot] = -fishSpeed[slot];
			}
			else{
				fishX[slot] = 0 - (Math.abs(random.nextInt()% 40) + fishW[slot]);fishVX[slot] = fishSpeed[slot];
			}
			// Swim height is y 2 to 109; fishMaxY, 108 to 123, is how deep the body sinks if the
			// fish is eaten.
			fishY[slot] = Math.abs(random.nextInt()%(screenH - 20)) + 2; fishMaxY[slot] = screenH -5 - Math.abs(random.nextInt()%16);
			// fishLife counts the frames the body rests at that depth; the slot frees when it
			// falls below 0, after eleven frames.
			fishEaten[slot] = false; fishLife[slot] = 10; fishAlive[slot] = true;
		}
		else{
			if(!fishEaten[slot]){
				fishX[slot]+=fishVX[slot]; 
				fishX[slot]+=worldDX;
				// The same edge-inside test as for items, except that y edges may equal the
				// player's edges.
				if(((fishX[slot] > playerX && fishX[slot] < playerX + playerW) || (fishX[slot] + fishW[slot] > playerX && fishX[slot] + fishW[slot] < playerX + playerW)) && ((fishY[slot] >= playerY && fishY[slot] <= playerY + playerH) || (fishY[slot] + fishH[slot] >= playerY && fishY[slot] + fishH[slot] <= playerY + playerH))){

					// The player can eat only fish whose points are below growStage: stage 1 eats
					// only 0-point fish, stage 4 eats points 0 to 2, and a 6-point fish needs
					// stage 7.
					if(growStage > fishPoints[slot]&& !playerDead && !enteringPlayer){
						// At stages 1 and 2 any touch eats. From stage 3 on the player must share
						// the fish's facing flag or have accel above the fish's speed.
						if(growStage<3 || (facingRight && fishFacesRight[slot]) || (!facingRight && !fishFacesRight[slot]) || fishSpeed[slot] < accel){
							eatCount++;
							fishEaten[slot] = true;
							// The award is points plus 10 per level; for example, a 4-point fish
							// on level 2 gives 24, added to the target and counted up by paint.
							scoreTarget += fishPoints[slot] + level * 10;
							//blood splash while eat
							if(!splashActive){
								splashActive = true;
								splashY = playerY;
								if(facingRight){ splashX = playerX + playerW;splashFrame = 12;}else{splashX = playerX - 12;splashFrame = 21;}
							}
						}
					}
					else{
						// A fish the player cannot eat kills unless the player is dead or
						// invulnerable, which also covers the drop-in, and only when the facing
						// flags match or the fish is faster than accel.
						if(!playerDead && !invulnerable){
							if((facingRight && fishFacesRight[slot]) || (!facingRight && !fishFacesRight[slot]) || fishSpeed[slot] > accel){
								// Death zeroes all motion and clears the held-key flags; inGame
								// false makes keyPressed ignore movement until the next drop-in
								// ends.
								playerDead = true; this.inGame = false; accel = playerDY = playerDX = 0; nearDX = 0;
								farDX = 0;worldDX = 0; movingRight = false;movingLeft = false;movingDown = false;movingUp = false;
								// Vibrates for 250 ms when the vibra option is on; any failure is
								// ignored.
								if(vibraOn) try { DeviceControl.startVibra(20, 250);}catch (Exception e) {}
								//blood splash while being eaten
								if(!splashActive){
									splashY = fishY[slot]; 
									// The splash goes at the fish's right edge for a false slot
									// (frames 12 to 14), or 12 pixels left of it for a true slot
									// (21 to 23).
									if(!fishFacesRight[slot]){ splashX = fishX[slot] + fishW[slot]; splashFrame = 12;} else{splashX = fishX[slot] - 12; splashFrame = 21;}
									splashActive = true;
								}
							}
						}	
					}
				}
				//special fish turns around once it has passed the player
				if(fishSpecial[slot]){
					if(fishFacesRight[slot]){
						// A special true-slot fish turns once, when its left edge is 1 to 9 pixels
						// right of the player's right edge and x is below screenW - 30: it takes
						// the false-slot image and body, swims right at 4 pixels a frame and is
						// freed past screenW.
						if(fishX[slot] > playerX + playerW && fishX[slot] < playerX + playerW + 10 && fishX[slot] < screenW - 30 && !fishTurned[slot]){
							fishImgIdx[slot] = 1; fishPoints[slot]=0; fishFrame[slot] = 15;
							fishTurned[slot] = true; fishVX[slot] = 4;
							
						}
						if(fishTurned[slot] && fishX[slot] > screenW){
							fishAlive[slot] = false;
						}
					}
					else{
						// The mirror case for false slots: its right edge must be 1 to 9 pixels
						// left of the player and x above 30; it then swims left at 4 and is freed
						// once fully past x 0.
						if(fishX[slot] + fishW[slot] < playerX && fishX[slot] + fishW[slot] > playerX - 10 && fishX[slot] > 30 && !fishTurned[slot]){
							fishImgIdx[slot] = 0; fishPoints[slot]=0; fishFrame[slot] = 24;
							fishTurned[slot] = true; fishVX[slot] = -4;
						}
						if(fishTurned[slot] && fishX[slot] < -fishW[slot]){
							fishAlive[slot] = false;
						}
					}
				}
				else{
					// Ordinary fish are freed once fully off the side they swim toward.
					if(fishFacesRight[slot]){
						if(fishX[slot] < -fishW[slot]){
							fishAlive[slot] = false;
						}
					}
					else{
						if(fishX[slot] > screenW)fishAlive[slot] = false;
					}
				}
				g.drawImage(enemyImages[fishImgIdx[slot]], fishX[slot], fishY[slot], ANCHOR);
			}
			else{
				// An eaten fish sinks 3 pixels a frame to fishMaxY, drawn as its body image and
				// still carried by the scroll.
				if(fishY[slot] < fishMaxY[slot]){
					fishY[slot]+=3;
				}
				else{
					fishLife[slot]--; 
					if(fishLife[slot] < 0){
						fishAlive[slot] = false;
					}
				}
				fishX[slot]+=worldDX;
				g.drawImage(itemImages[fishFrame[slot]], fishX[slot], fishY[slot], ANCHOR);
			}
		}
	}
	
	/**
	 * Player state. accel, 0 to 4, is the speed ramp of held keys; growStage, 1 to 7, is the size
	 * step and sets what can be eaten; eatCount counts fish since the last growth; invulnTimer
	 * counts blink frames.
	 */
	private int playerX,playerY,playerW,playerH, playerDX, playerDY, playerFrame, accel, growStage, eatCount, deadFrame, invulnTimer;
	/**
	 * inGame allows movement keys; enteringPlayer marks the drop-in from the top; flipFlag
	 * alternates blink frames; finalStage marks the largest size, which has no blink frames.
	 */
	private boolean facingRight, accelMaxed, inGame,enteringPlayer, playerDead, flipFlag, invulnerable, finalStage;
	
	
	/**
	 * Drops the level's scenery and fish images so their memory can be reclaimed on the
	 * level-complete screen; drawScene needs them, so loadLevel must run before the next play or
	 * back-buffer draw.
	 */
	private void releaseSprites(){
		sceneryImages[0] = null; sceneryImages[1] = null; sceneryImages[2] = null; sceneryImages[3] = null; 
		sceneryImages[4] = null; sceneryImages[5] = null; sceneryImages[6] = null; sceneryImages[7] = null;
		enemyImages[0] = null; enemyImages[1] = null; enemyImages[2] = null; enemyImages[3] = null; enemyImages[4] = null;
		enemyImages[5] = null; enemyImages[6] = null; enemyImages[7] = null; enemyImages[8] = null; enemyImages[9] = null;
		System.gc();
	}
	/**
	 * Frees the logo once the loading sequence is past it; logoImages itself becomes null, so the
	 * logo steps of screen 7 cannot run again.
	 */
	private void releaseLogo(){
		logoImages[9] = null; logoImages[8] = null; logoImages[7] = null; logoImages[6] = null; logoImages[5] = null;
		logoImages[4] = null; logoImages[3] = null; logoImages[2] = null; logoImages[1] = null; logoImages[0] = null;
		logoImages = null;
		System.gc();
	}
	
	/**
	 * Each frame advances and draws whatever mode and screen select. Play mode applies key motion,
	 * growth and scrolling before drawScene moves the actors, then checks for the level end and
	 * draws the status icons and score.
	 */
	public final void paint(Graphics g) {
		
		
		synchronized (this) {
			switch (this.mode) {
			case 0:  //in-game 
				if(!playerDead){
					// Each frame a direction is held, accel steps by 1 up to 4; every held
					// direction's block steps it, so two held keys ramp twice as fast. Reaching a
					// screen edge resets the ramp.
					if(movingRight){
						if(!accelMaxed){
							if(accel < 4) accel++; else accelMaxed = true;
						}
						// While the near row's rightmost tile is not fully on screen, moving
						// right scrolls the world with parallax: near layer 4, middle 3 and far 2
						// pixels a frame. The row starts at -64, so each way allows 64 pixels,
						// which is 16 frames at 4.
						if(nearRowX[3] + 64 > screenW){
							nearDX = -4; worldDX = -3; farDX = -2; playerDX = 0;
						}
						else{ nearDX = 0; worldDX = 0; farDX = 0;}
						// Movement stops at the screen edge by dropping speed and ramp to zero
						// rather than by clamping the position.
						if(playerX + playerW < screenW){
							playerDX = accel;
						}
						else{ playerDX = 0; accel = 0; accelMaxed = false;}
					}
					if(movingLeft){
						if(!accelMaxed){
							if(accel < 4) accel++; else accelMaxed = true;
						}
						// Leftward scroll mirrors it and runs while the leftmost near tile is
						// still partly off screen.
						if(nearRowX[0] < 0){
							nearDX = 4; worldDX = 3; farDX = 2; playerDX = 0;
						}
						else{ nearDX = 0; worldDX = 0; farDX = 0;}
						if(playerX > 0){
							playerDX = -accel;
						}
						else{ playerDX = 0; accel = 0; accelMaxed = false;}
					}
					if(movingUp){
						if(!accelMaxed){
							if(accel < 4) accel++; else accelMaxed = true;
						}
						if(playerY > 0){
							playerDY = -accel;
						}
						else{ playerDY = 0; accel = 0; accelMaxed = false;}
					}
					if(movingDown){
						if(!accelMaxed){
							if(accel < 4) accel++; else accelMaxed = true;
						}
						if(playerY + playerH < screenH){
							playerDY = accel;
						}
						else{ playerDY = 0; accel = 0; accelMaxed = false;}
					}
					
					// When eatCount exceeds growThreshold the player moves to the same frame of
					// the next size group, 4 indexes on, the threshold rises by the stage number
					// and growStage goes up. Starting from 4, the six growths need 5, 6, 8, 11, 15
					// and 20 fish.
					if(eatCount > growThreshold){
						eatCount = 0;
						switch(growStage){
							case 1:
								growThreshold++;
								switch(playerFrame){
									case 0:
										playerFrame = 4;
										break;
									case 1:
										playerFrame = 5;
										break;
									case 2:
										playerFrame = 6;
										break;
									case 3:
										playerFrame = 7;
										break;
								}
								break;
							case 2:
								growThreshold+=2;
								switch(playerFrame){
									case 4:
										playerFrame = 8;
										break;
									case 5:
										playerFrame = 9;
										break;
									case 6:
										playerFrame = 10;
										break;
									case 7:
										playerFrame = 11;
										break;
								}
								break;
							case 3:
								growThreshold+=3;
								switch(playerFrame){
									case 8:
										playerFrame = 12;
										break;
									case 9:
										playerFrame = 13;
										break;
									case 10:
										playerFrame = 14;
										break;
									case 11:
										playerFrame = 15;
										break;
								}
								break;
							case 4:
								growThreshold+=4;
								switch(playerFrame){
									case 12:
										playerFrame = 16;
										break;
									case 13:
										playerFrame = 17;
										break;
									case 14:
										playerFrame = 18;
										break;
									case 15:
										playerFrame = 19;
										break;
								}
								break;
							case 5:
								growThreshold+=5;
								switch(playerFrame){
									case 16:
										playerFrame = 20;
										break;
									case 17:
										playerFrame = 21;
										break;
									case 18:
										playerFrame = 22;
										break;
									case 19:
										playerFrame = 23;
										break;
								}
								break;
							// The last growth sets finalStage and maps the four frames onto the
							// two final ones, 24 and 25, which have no blink pair; growStage then
							// becomes 7.
							case 6:
								finalStage = true;
								switch(playerFrame){
									case 20:
										playerFrame = 24;
										break;
									case 21:
										playerFrame = 24;
										break;
									case 22:
										playerFrame = 25;
										break;
									case 23:
										playerFrame = 25;
										break;
								}
								break;
						}
						// The hit box takes the new image's size; the top-left corner stays put.
						playerW = playerImages[playerFrame].getWidth();
						playerH = playerImages[playerFrame].getHeight();
						growStage++;
					}
				}

				//scrolling world
				fixedSprites[0][1]+= nearDX; fixedSprites[1][1]+= nearDX; fixedSprites[2][1]+= nearDX; fixedSprites[3][1]+=worldDX; 
				backSprites[0][1]+=worldDX; backSprites[1][1]+=worldDX; backSprites[2][1]+=worldDX; backSprites[3][1]+=nearDX; 
				backSprites[4][1]+=nearDX; fixedSprites[4][1]+=farDX; fixedSprites[5][1]+=farDX; fixedSprites[6][1]+=farDX; bgX[0]+=farDX; bgX[1]+=farDX; 
				bgX[2]+=farDX; bgX[3]+=farDX; nearRowX[0]+=nearDX; nearRowX[1]+=nearDX; nearRowX[2]+=nearDX; nearRowX[3]+=nearDX;
				
				//blinking while invulnerable
				// The final size has no blink frames, but its timer still runs out.
				if(invulnerable){
						// Invulnerability ends only in the branch that steps the frame back, at
						// its first pass with the timer at or below 0; from 40 that is the 42nd
						// frame, which leaves flipFlag true and the frame on its normal member.
						if(flipFlag){if(!finalStage) playerFrame++; flipFlag = false;} 
						else	{if(!finalStage) playerFrame--; flipFlag = true;
								if(invulnTimer <= 0){ invulnerable = false; shieldActive = false; invulnTimer = 40;}
				 		}
					invulnTimer--;
				}
				//player: appearing from upper border
				if(enteringPlayer){
					// The drop-in moves 4 pixels a frame until y reaches homeY, then keys are
					// taken; from loadLevel's -5 it makes 18 moves and stops at 67.
					if(playerY < homeY){
						playerDY = 4;
					}
					else {
						playerDY = 0;enteringPlayer = false;this.inGame = true;
					}
				}
				//moves player
				playerX+=playerDX;
				playerY+=playerDY;
				drawScene(g);
				//next level
				if(growStage > 6){
					if(!levelEndScoreSet){
						levelEndScore = score + scoreStep;
						levelEndScoreSet = true;
					}
					if(score >= levelEndScore){
						// After the last level no level is added; the saved game is deleted
						// instead. mode is already 1, so drawScene draws only scenery into the
						// menu background.
						if(level < maxLevel){
							mode = 1; this.screen = 9;
							// Moves on to the next level, and saves it with the score when it is
							// beyond the saved one.
							level++;
							if(level > savedLevel){
								scores[0] = level; scores[1] = score; saveScores(scores);
							}
							if(score > bestScore){
								bestScore = score;
								saveSettings();
							}
							drawScene(backBuffer);
							needsRepaint = true;
						}
						else{
							mode = 1; this.screen = 9; if(score > bestScore){bestScore = score; saveSettings();} 
							try{RecordStore.deleteRecordStore(intStoreName);}catch(Exception e){}
							canContinue = false;
							drawScene(backBuffer);
							needsRepaint = true;
						}
					}
				}
				//shield sign
				if(shieldActive && !finalStage){
					if(invulnTimer > 20){
						g.drawImage(itemImages[0], homeX, 2, ANCHOR);
					}
					else{
						if(flipFlag){
							g.drawImage(itemImages[0], homeX, 2, ANCHOR);
						}
						else{
							g.drawImage(itemImages[27], homeX, 2, ANCHOR);
						}
					}
				}
			
				//lives
				switch(lives){
					case 1:
						g.drawImage(itemImages[1], 2, 2, ANCHOR);
						break;
					case 2:
						g.drawImage(itemImages[1],2,2, ANCHOR);
						g.drawImage(itemImages[1], 15, 2, ANCHOR);
						break;
					case 3:
						g.drawImage(itemImages[1],2,2, ANCHOR);
						g.drawImage(itemImages[1], 15, 2, ANCHOR);
						g.drawImage(itemImages[1], 28, 2, ANCHOR);
						break;
				}
				// Awards go to scoreTarget, and the shown score climbs toward it one point per
				// frame.
				if(scoreTarget > score) score++;
				int sp = 0;
				// Pads to five digits, 42 to "00042"; the digit loop reads only the first five
				// characters.
				if(score < 10 ) scoreText = "0000" + score; 
				else{
					if(score < 100 && score> 9) scoreText = "000" + score;
					else{
						if(score >= 100 && score < 1000)scoreText = "00" + score;
						else{
							if(score >= 1000 && score < 10000) scoreText = "0" + score;
							else{
								if(score >= 10000) scoreText = "" + score;
							}
						}
					}			
				}
				// Digits are drawn right to left from x 118, 7 pixels apart: for "00042" the 2 is
				// at 118, the 4 at 111 and the zeros at 104, 97 and 90.
				sp = 118;
				for(int i3 = 4;i3>=0;i3--){
					char ch = scoreText.charAt(i3);
					for(int i4 = 9;i4>=0;i4--){
						if(ch == digitChars[i4]) {
							g.drawImage(digitImages[i4], sp, 2, ANCHOR);
							sp-=7;
						}
					}
				}
				break;
			case 1: // menu
				switch (screen) {
				case 0:// game menu	
					int m = 0;
					// Menu content is drawn only once any wipe has finished; while one runs, the
					// squares are drawn over whatever the screen already shows.
					if (!needsRepaint && !transitionPending) {
						g.drawImage(uiImages[5], 0,0, ANCHOR);
						// The first visit asks about sound; keyPressed answers it with the star or
						// -6 key for yes and the pound or -7 key for no.
						if(soundPrompt){
							String str = "enable sound";
							m = 28;
						    for (int i = 0; i < str.length(); i++) {
						    	char ch = str.charAt(i);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			// Text is drawn by clipping to a 7 by 12 cell at the pen
						    			// and drawing the whole font strip shifted left by 7 times
						    			// the glyph index, so only that glyph shows: 'c' (index 2)
						    			// at pen 28 draws the strip at x 14. The pen advances 6,
						    			// so neighbouring glyphs share a column.
						    			g.setClip(m, 60, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 60, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						    str = "yes*";
						    m = 2;
						    for (int i = 0; i < str.length(); i++) {
						    	char ch = str.charAt(i);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
							str = "no#";
						    m = 107;
						    for (int i = 0; i < str.length(); i++) {
						    	char ch = str.charAt(i);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						}
						else{
							// Menu rows start at y 22 and are 12 pixels apart, matching mainMenuY
							// = 22 + 12 * menuRow.
							int x = 46,y = 22; 
							String[] s = new String[] {  "new game",  "continue",  "options",  "top score",  "controls",  "help",  "about" };
							for(int i6 = 0; i6< s.length; i6++){
								for (int i5 = 0; i5 < s[i6].length(); i5++) {
							    	char ch = s[i6].charAt(i5);
							    	for (int i3 = 0; i3 < fontChars.length; i3++) {
							    		if(ch == fontChars[i3]){
							    			g.setClip(x, y, 7, 12);
							    			g.drawImage(uiImages[1], x - i3 *7, y, ANCHOR);
							    			x+=6;
							    		}
									}
									g.setClip(0,0,screenW,screenH);
								}
								y+=12;
								x=46;
							}
							// When no game can be continued, uiImages[4] covers the Continue row
							// at y 34.
							if(!canContinue) g.drawImage(uiImages[4], 46, 34, ANCHOR);
							g.drawImage(uiImages[0], 22, mainMenuY, ANCHOR);
							String str = "select*";
						    m = 2;
						    for (int i4 = 0; i4 < str.length(); i4++) {
						    	char ch = str.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
							str = "quit#";
						    m = 95;
						    for (int i4 = 0; i4 < str.length(); i4++) {
						    	char ch = str.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
							// The tune starts once per enable: up to 1000 bytes of /m.ott come
							// from a single read call, become a Sound of type 1 and play once.
							// Failures are ignored, and musicPending stays false.
							if(musicOn && musicPending){
								musicPending = false;
								try{
									InputStream in = getClass().getResourceAsStream("/m.ott");
									byte[] b = new byte[1000];
								    in.read(b,0,b.length); in.close();
									music = new Sound(b,1);
									music.init(b,1);
									music.play(1);
								} catch (Exception e) {}
								System.gc();			
							}	
						}
					}
				  // During the second half of a wipe the background is redrawn under the shrinking
				  // squares; one frame after the wipe ends, transitionPending clears and the full
				  // menu appears.
				  if(transitionPending){
					  g.drawImage(uiImages[5], 0,0, ANCHOR);
					  if(!needsRepaint){
						  transitionPending = false;
					  }
				  }
				  if(needsRepaint){
					  drawTransition(g);
				  }		
					break;
				// Option rows start at y 34, 12 apart, with a checked or empty box at x 80 per
				// flag; this screen's back key is handled after keyPressed's screen switch.
				case 1:// OPTIONS menu
					g.drawImage(uiImages[5], 0,0, ANCHOR);
					int xx = 46,yy = 34; 
					String[] s = new String[] {"music",  "sound",  "vibra", "blood"};
					for(int i6 = 0; i6< s.length; i6++){
						for (int i5 = 0; i5 < s[i6].length(); i5++) {
					    	char ch = s[i6].charAt(i5);
					    	for (int i3 = 0; i3 < fontChars.length; i3++) {
					    		if(ch == fontChars[i3]){
					    			g.setClip(xx, yy, 7, 12);
					    			g.drawImage(uiImages[1], xx - i3 *7, yy, ANCHOR);
					    			xx+=6;
					    		}
							}
							g.setClip(0,0,screenW,screenH);
						}
						yy+=12;
						xx = 46;
					}
					if(musicOn) g.drawImage(uiImages[2], 80, 34, ANCHOR); else g.drawImage(uiImages[3], 80, 34, ANCHOR);
					
					if(soundEnabled) g.drawImage(uiImages[2], 80, 46, ANCHOR); else g.drawImage(uiImages[3], 80, 46, ANCHOR);
					
					if(vibraOn) g.drawImage(uiImages[2], 80, 58, ANCHOR); else g.drawImage(uiImages[3], 80, 58, ANCHOR);
					
					if(bloodEnabled) g.drawImage(uiImages[2], 80, 70, ANCHOR); else g.drawImage(uiImages[3], 80, 70, ANCHOR);
					
					g.drawImage(uiImages[0], 22, menuCursorY, ANCHOR);
					String str = "select*";
				    m = 2;
				    for (int i4 = 0; i4 < str.length(); i4++) {
				    	char ch = str.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 115, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
						str = "back#";
					    m = 95;
					    for (int i4 = 0; i4 < str.length(); i4++) {
					    	char ch = str.charAt(i4);
					    	for (int i2 = 0; i2 < fontChars.length; i2++) {
					    		if(ch == fontChars[i2]){
					    			g.setClip(m, 115, 7, 12);
					    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
					    			m+=6;
					    		}
								g.setClip(0,0,screenW,screenH);
							}
					}
					break;
				case 2:// controls menu
					g.drawImage(uiImages[5], 0,0, ANCHOR);
					// The first row starts at x 30 and the key names at x 45, leaving room for the
					// digit images drawn afterwards at x 30.
					int x = 30,y = 30; 
					s = new String[] {"joystick or:",  "- up",  "- down",  "- right",  "- left"};
					for(int i6 = 0; i6< s.length; i6++){
						for (int i5 = 0; i5 < s[i6].length(); i5++) {
					    	char ch = s[i6].charAt(i5);
					    	for (int i3 = 0; i3 < fontChars.length; i3++) {
					    		if(ch == fontChars[i3]){
					    			g.setClip(x, y, 7, 12);
					    			g.drawImage(uiImages[1], x - i3 *7, y, ANCHOR);
					    			x+=6;
					    		}
							}
							g.setClip(0,0,screenW,screenH);
						}
						y+=12;
						x = 45;
					}
					// Digits are matched against digitChars; the leading " " matches none and
					// draws nothing, so the first row keeps only its text.
					s = new String[] {" ","2","8","6","4"};
					int h = 0;
					x = 30;y =30;
					for(int i6 = 0; i6< s.length; i6++){
						for (int i5 = 0; i5 < s[i6].length(); i5++){
							char ch = s[i6].charAt(i5);
							for (h = 0; h < digitChars.length; h++) {
								char c = digitChars[h];
								if(ch == c ){
									if(c != ' ') g.drawImage(digitImages[h],x,y,ANCHOR);
									x+=6;
								}
							}
						}
						y+=12;x = 30;
					}
					str = "back#";
				    m = 95;
				    for (int i4 = 0; i4 < str.length(); i4++) {
				    	char ch = str.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 115, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
					break;
				case 3:// help menu
					g.drawImage(uiImages[5], 0,0, ANCHOR);
					m = 20;
					y = 29;
					s = new String[] {"keep clear of", "fishes that", "bigger than you.",  "eat",  "those",  "that smaller."};
					for(int i6 = 0; i6< s.length; i6++){
						for (int i5 = 0; i5 < s[i6].length(); i5++) {
					    	char ch = s[i6].charAt(i5);
					    	for (int i3 = 0; i3 < fontChars.length; i3++) {
					    		if(ch == fontChars[i3]){
					    			g.setClip(m, y, 7, 12);
					    			g.drawImage(uiImages[1], m - i3 *7, y, ANCHOR);
					    			m+=6;
					    		}
							}
							g.setClip(0,0,screenW,screenH);
						}
						y+=12;
						m = 20;
					}
					str = "back#";
				    m = 95;
				    for (int i4 = 0; i4 < str.length(); i4++) {
				    	char ch = str.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 115, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
					break;
				case 4:// about menu
					g.drawImage(uiImages[5], 0,0, ANCHOR);
					m = 20;
					y = 17;
					s = new String[] {"aqualife x", "version 1.0", "a.lorem", "b.ipsum","c.dolor","d.amet",  "acme int."};
					for(int i6 = 0; i6< s.length; i6++){
						for (int i5 = 0; i5 < s[i6].length(); i5++) {
					    	char ch = s[i6].charAt(i5);
					    	for (int i3 = 0; i3 < fontChars.length; i3++) {
					    		if(ch == fontChars[i3]){
					    			g.setClip(m, y, 7, 12);
					    			g.drawImage(uiImages[1], m - i3 *7, y, ANCHOR);
					    			m+=6;
					    		}
							}
							g.setClip(0,0,screenW,screenH);
						}
						y+=12;
						m = 20;
					}
					// The font has no digits, so digits are drawn as images: four at the end of
					// the last row, and on the second row a 1 at x 63 and a 0 at x 75 on either
					// side of the '.' glyph, which the text loop put at x 68 after skipping both.
					g.drawImage(digitImages[2],82, 89, ANCHOR); g.drawImage(digitImages[0],89, 89, ANCHOR); g.drawImage(digitImages[0],96, 89, ANCHOR); g.drawImage(digitImages[5],103, 89, ANCHOR);
					g.drawImage(digitImages[1],63, 29, ANCHOR); g.drawImage(digitImages[0],75, 29, ANCHOR);
					str = "back#";
				    m = 95;
				    for (int i4 = 0; i4 < str.length(); i4++) {
				    	char ch = str.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 115, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
					break;
				// Level title: the first frame draws it and resets menuTimer, the next frame loads
				// the level, at menuTimer 20 a wipe starts, and when the wipe ends play begins.
				case 5:// level details

					if(!levelTitleShown){
						g.drawImage(uiImages[5], 0,0, ANCHOR);
						String str1 = "level";
					    m = 46;
					    for (int i4 = 0; i4 < str1.length(); i4++) {
					    	char ch = str1.charAt(i4);
					    	for (int i2 = 0; i2 < fontChars.length; i2++) {
					    		if(ch == fontChars[i2]){
					    			g.setClip(m, 60, 7, 12);
					    			g.drawImage(uiImages[1], m - i2 *7, 60, ANCHOR);
					    			m+=6;
					    		}
								g.setClip(0,0,screenW,screenH);
							}
						}
					    // Only levels 1 to 3 have a title digit.
					    switch(level){
					    case 1:
					    	g.drawImage(digitImages[1], 80, 60, ANCHOR);
					    	break;
					    case 2:
					    	g.drawImage(digitImages[2], 80, 60, ANCHOR);
					    	break;
					    case 3:
					    	g.drawImage(digitImages[3], 80, 60, ANCHOR);
					    	break;
					    }
					    menuTimer = 0;
					    levelTitleShown  = true;
					}				
					else{
						// The level loads on the frame after the title is drawn, so the title
						// stays on screen while the images load.
						if(!levelLoaded) loadLevel(level);
					}
					if(menuTimer == 20){
						needsRepaint = true;
					}
					menuTimer++;
				  if(transitionPending){
					  g.drawImage(uiImages[5], 0,0, ANCHOR);
					  if(!needsRepaint){
						  transitionPending = false;
						  // Play begins here, with the main menu set to Continue for when play is
						  // left.
						  mode = 0;
						  this.screen = 0;
						  mainMenuY = 34;
						  menuRow = 1;
					  }
				  }
				  if(needsRepaint){
					  drawTransition(g);
				  }		
					break;
				// Loading sequence at one step per frame of 200 ms: steps 0 to 12 build the logo
				// piece by piece over a filled background, step 14 shows /s.jpg, step 16 switches
				// to 50 ms frames, loads options and saved game, frees the logo and loads level 1,
				// and step 17 opens the main menu. Steps 13 and 15 draw nothing.
				case 7://loading screen
					switch (menuTimer) {
					case 0:
						g.setColor(108,166,209);
						g.fillRect(0, 0, screenW, screenH);
						g.drawImage(logoImages[0], 11, 41, ANCHOR);
						break;
					case 1:
						g.drawImage(logoImages[4], 11, 89, ANCHOR);
						break;
					case 2:
						g.drawImage(logoImages[5], 19, 90, ANCHOR);
						break;
					case 3:
						g.drawImage(logoImages[7], 30, 89, ANCHOR);
						break;
					case 4:
						g.drawImage(logoImages[3], 40, 90, ANCHOR);
						break;
					case 5:
						g.drawImage(logoImages[6], 51, 90, ANCHOR);
						break;
					case 6:
						g.drawImage(logoImages[1], 62, 90, ANCHOR);
						break;
					case 7:
						g.drawImage(logoImages[2], 73, 90, ANCHOR);
						break;
					case 8:
						g.drawImage(logoImages[7], 84, 89, ANCHOR);
						break;
					case 9:
						g.drawImage(logoImages[4], 94, 89, ANCHOR);
						break;
					case 10:
						g.drawImage(logoImages[8], 102, 90, ANCHOR);
						break;
					case 11:
						g.drawImage(logoImages[3], 113, 90, ANCHOR);
						break;
					case 12:
						g.drawImage(logoImages[9], 41, 71, ANCHOR);
						break;
					case 14:
				  		// The picture is shown only briefly: imagesReload makes loadLevel at step
				  		// 16 replace uiImages[5] with the blank back buffer that then holds the
				  		// level scene.
				  		try {uiImages[5] = Image.createImage( "/s.jpg" );
				  			g.drawImage(uiImages[5], 0,0, ANCHOR);
				  		}catch(Exception e){}
				  		imagesReload = true;
						break;
					case 16:
						frameDelay = 50;
						loadSettings();
						loadScores();
						releaseLogo();
						level = 1;
						loadLevel(level);
						break;
					case 17:
						screen = 0;
						break;
					default:
						break;

					}
					menuTimer++;	
					break;
				case 8: //game over
					// Cleared on every frame of this screen, so the next game must load its level
					// again and cannot continue this one.
					levelLoaded = false;canContinue = false;
					if (!needsRepaint && !transitionPending) {
						g.drawImage(uiImages[5], 0,0, ANCHOR);
						String str1 = "game over";
					    m = 35;
					    for (int i4 = 0; i4 < str1.length(); i4++) {
					    	char ch = str1.charAt(i4);
					    	for (int i2 = 0; i2 < fontChars.length; i2++) {
					    		if(ch == fontChars[i2]){
					    			g.setClip(m, 60, 7, 12);
					    			g.drawImage(uiImages[1], m - i2 *7, 60, ANCHOR);
					    			m+=6;
					    		}
								g.setClip(0,0,screenW,screenH);
							}
						}
					    str1 = "menu#";
					    m = 95;
					    for (int i4 = 0; i4 < str1.length(); i4++) {
					    	char ch = str1.charAt(i4);
					    	for (int i2 = 0; i2 < fontChars.length; i2++) {
					    		if(ch == fontChars[i2]){
					    			g.setClip(m, 115, 7, 12);
					    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
					    			m+=6;
					    		}
								g.setClip(0,0,screenW,screenH);
							}
						}
					    // The jingle plays once; loadLevel or turning sound back on re-arms it.
					    if(soundEnabled && !gameOverSoundPlayed){
					    	gameOverSoundPlayed = true;
					    	try{
					    		InputStream in = getClass().getResourceAsStream("/l.ott");
					    		byte[] b = new byte[1000];
					    		in.read(b,0,b.length); in.close();
					    		Sound tune = new Sound(b,1);
					    		tune.init(b,1);
					    		tune.play(1);
					    	} catch (Exception e) {}
					    	System.gc();		
					    }
					}	
				  if(transitionPending){
					  g.drawImage(uiImages[5], 0,0, ANCHOR);
					  if(!needsRepaint){
						  transitionPending = false;
					  }
				  }
				  if(needsRepaint){
					  drawTransition(g);
				  }		
					break;
				case 9: //level complete
					// Level complete clears these flags each frame. It shows a summary with the
					// last padded score, which also releases the level images, then after the
					// first back key a slideshow of four pictures.
					levelLoaded = false; fromMenu = false; canContinue = false;
					if (!needsRepaint && !transitionPending) {
						if(!creditsShown){
							g.drawImage(uiImages[5], 0,0, ANCHOR);
							String str1 = "congratulation";
						    m = 20;
						    for (int i4 = 0; i4 < str1.length(); i4++) {
						    	char ch = str1.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 50, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 50, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						    str1 = "level completed";
						    m = 19;
						    for (int i4 = 0; i4 < str1.length(); i4++) {
						    	char ch = str1.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 62, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 62, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						    str1 = "your score:";
						    m = 31;
						    for (int i4 = 0; i4 < str1.length(); i4++) {
						    	char ch = str1.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 74, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 74, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
							// The score reuses scoreText from the last play frame, right-aligned
							// with its last digit at x 73.
							int spos = 73;
							for(int i3 = 4;i3>=0;i3--){
								char ch = scoreText.charAt(i3);
								for(int i4 = 9;i4>=0;i4--){
									if(ch == digitChars[i4]) {
										g.drawImage(digitImages[i4], spos, 86, ANCHOR);
										spos-=7;
									}
								}
							}
							str1 = "show#";
						    m = 95;
						    for (int i4 = 0; i4 < str1.length(); i4++) {
						    	char ch = str1.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						    if(soundEnabled && !gameOverSoundPlayed){
						    	gameOverSoundPlayed = true;
						    	try{
						    		InputStream in = getClass().getResourceAsStream("/l.ott");
						    		byte[] b = new byte[1000];
						    		in.read(b,0,b.length); in.close();
						    		Sound tune = new Sound(b,1);
						    		tune.init(b,1);
						    		tune.play(1);
						    	} catch (Exception e) {}
						    }
						    // Runs on every summary frame; the level images stay freed until
						    // loadLevel reloads them.
						    releaseSprites();
						}
						else{
							// Slideshow: each picture replaces uiImages[5] and slides in 4 pixels
							// a frame, alternately from right and left; 128 is a multiple of 4, so
							// the offset lands on 0, and then it waits 10 frames, or 50 for
							// /1.jpg, before the next.
							if(!bgChanging){
								uiImages[5] = null;
								System.gc();
								bgChanging = true;
								switch(bgIndex){
								case 0:
									try {uiImages[5] = Image.createImage( "/1.jpg" );}catch(Exception e){}
									bgStep = -4; bgOffset = screenW; bgIndex = 1;
									break;										
								case 1:
									try {uiImages[5] = Image.createImage( "/2.jpg" );}catch(Exception e){}
									bgStep = 4; bgOffset = -screenW;	bgIndex = 2;	
									break;	
								case 2:
									try {uiImages[5] = Image.createImage( "/3.jpg" );}catch(Exception e){}
									bgStep = -4; bgOffset = screenW; bgIndex = 3;
									break;			
								case 3:
									try {uiImages[5] = Image.createImage( "/4.jpg" );}catch(Exception e){}
									bgStep = 4; bgOffset = -screenW; bgIndex = 0;
									break;
								}
								System.gc();
								// Marks uiImages[5] as no longer the back buffer, so loadLevel
								// creates a new one.
								imagesReload = true;
								// The first picture appears at once without sliding, and bgIndex
								// is set so the next one loaded is /2.jpg.
								if(firstBg){
									firstBg = false; bgIndex = 1; bgOffset = 0;
								}
								bgWait = 0;
							}
							else{
								if(bgOffset != 0){
									bgOffset+=bgStep;
								}
								else{
									bgWait++;
									if((bgWait > 10 && bgIndex != 1) || (bgWait > 50 && bgIndex == 1)) bgChanging = false;
								}
								g.drawImage(uiImages[5], bgOffset, 0, ANCHOR);
							}
							String str1 = "menu#";
						    m = 95;
						    for (int i4 = 0; i4 < str1.length(); i4++) {
						    	char ch = str1.charAt(i4);
						    	for (int i2 = 0; i2 < fontChars.length; i2++) {
						    		if(ch == fontChars[i2]){
						    			g.setClip(m, 115, 7, 12);
						    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
						    			m+=6;
						    		}
									g.setClip(0,0,screenW,screenH);
								}
							}
						}
					}	
				  if(transitionPending){
					  g.drawImage(uiImages[5], 0,0, ANCHOR);
					  if(!needsRepaint){
						  transitionPending = false;
					  }
				  }
				  if(needsRepaint){
					  drawTransition(g);
				  }		
					break;
				case 11://high scores
					g.drawImage(uiImages[5], 0,0, ANCHOR);
					// The best score is padded like the play score and drawn right-aligned with
					// its last digit at x 73.
					String str1 = "best score:";
				    m = 31;
				    for (int i4 = 0; i4 < str1.length(); i4++) {
				    	char ch = str1.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 52, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 52, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
				    if(bestScore < 10 ) str1 = "0000" + bestScore; 
					else{
						if(bestScore < 100 && bestScore> 9) str1 = "000" + bestScore;
						else{
							if(bestScore >= 100 && bestScore < 1000)str1 = "00" + bestScore;
							else{
								if(bestScore >= 1000 && bestScore < 10000) str1 = "0" + bestScore;
								else{
									if(bestScore >= 10000) str1 = "" + bestScore;
								}
							}
						}
					}
					int spos = 73;
					for(int i3 = 4;i3>=0;i3--){
						char ch = str1.charAt(i3);
						for(int i4 = 9;i4>=0;i4--){
							if(ch == digitChars[i4]) {
								g.drawImage(digitImages[i4], spos, 64, ANCHOR);
								spos-=7;
							}
						}
					}
					str1 = "back#";
				    m = 95;
				    for (int i4 = 0; i4 < str1.length(); i4++) {
				    	char ch = str1.charAt(i4);
				    	for (int i2 = 0; i2 < fontChars.length; i2++) {
				    		if(ch == fontChars[i2]){
				    			g.setClip(m, 115, 7, 12);
				    			g.drawImage(uiImages[1], m - i2 *7, 115, ANCHOR);
				    			m+=6;
				    		}
							g.setClip(0,0,screenW,screenH);
						}
					}
					break;
				}
				break;
			}
			System.gc();
		}
	}
	
	
	//loads level images and resets the level state
	private void loadLevel(int l){
		// Resets play for a level. If uiImages[5] holds a loaded picture, it becomes a blank
		// mutable 128 by 128 image and backBuffer is taken from it, since only mutable images give
		// a Graphics.
		if(imagesReload){
			uiImages[5] = null;
			System.gc();
			uiImages[5] = Image.createImage(screenW, screenH);
			backBuffer = uiImages[5].getGraphics();
			imagesReload = false;
		}
		// Old level images are dropped and collected first so the old and new sets are not held at
		// once.
		for(int i = 0; i< sceneryImages.length; i++){
			sceneryImages[i] = null;
		}
		for(int i = 0; i< enemyImages.length; i++){
			enemyImages[i] = null;
		}
		System.gc();
		//loads background 
		try {		
			int b;
			// Every level loads the same three files, g1, e1 and t1.
			InputStream in = getClass().getResourceAsStream("/g1.aga");
			ByteArrayOutputStream buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			in.close();
			byte[] data = buff.toByteArray();
			sceneryImages[0] = Image.createImage(data,90,624); sceneryImages[1] = Image.createImage(data,714,619); 
			sceneryImages[2] = Image.createImage(data,1333,619); sceneryImages[3] = Image.createImage(data,1952,613); 
			sceneryImages[4] = Image.createImage(data,2565,396); sceneryImages[5] = Image.createImage(data,2961,326); 
			sceneryImages[6] = Image.createImage(data,3287,267); sceneryImages[7] = Image.createImage(data,3554,357);
			System.gc();
			in = getClass().getResourceAsStream("/e1.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			in.close();
			data = buff.toByteArray();
			enemyImages[0] = Image.createImage(data,90,214); enemyImages[1] = Image.createImage(data,304,216); enemyImages[2] = Image.createImage(data,520,247); 
			enemyImages[3] = Image.createImage(data,767,248); enemyImages[4] = Image.createImage(data,1015,292); enemyImages[5] = Image.createImage(data,1307,288);
			enemyImages[6] = Image.createImage(data,1595,364); enemyImages[7] = Image.createImage(data,1959,369); enemyImages[8] = Image.createImage(data,2328,520);
			enemyImages[9] = Image.createImage(data,2848,518);
			System.gc();

			in = getClass().getResourceAsStream("/t1.aga");
			buff = new ByteArrayOutputStream();     
			while ((b = in.read()) != -1) {
			    buff.write(b);
			}
			in.close();
			data = buff.toByteArray();
			// wipeImages 0 is the wipe tile and 1 the strip drawScene tiles along the top.
			wipeImages[0] = Image.createImage(data,0,120); wipeImages[1] = Image.createImage(data,120,193);
			System.gc();
		} catch (Exception e) {			}
		
		// The first growth needs more than 4 fish; paint raises the threshold at each growth.
		growThreshold = 4;	
		//fixed background sprites
		fixedSprites[0][0] = 7; fixedSprites[0][1] = -30; fixedSprites[0][2] = 60;
		fixedSprites[1][0] = 7; fixedSprites[1][1] = 7; fixedSprites[1][2] = 61;
		fixedSprites[2][0] = 7; fixedSprites[2][1] = 128; fixedSprites[2][2] = 60;
		fixedSprites[3][0] = 5; fixedSprites[3][1] = 85; fixedSprites[3][2] = 106;
		fixedSprites[4][0] = 6; fixedSprites[4][1] = -20; fixedSprites[4][2] = 63;
		fixedSprites[5][0] = 6; fixedSprites[5][1] = 68; fixedSprites[5][2] = 65;
		fixedSprites[6][0] = 6; fixedSprites[6][1] = 130; fixedSprites[6][2] = 64;
		
		//items background sprites
		backSprites[0][0] = 20; backSprites[0][1] = 22; backSprites[0][2] = 106;
		backSprites[1][0] = 20; backSprites[1][1] = 78; backSprites[1][2] = 117;
		backSprites[2][0] = 19; backSprites[2][1] = 51; backSprites[2][2] = 113;
		backSprites[3][0] = 6; backSprites[3][1] = -63; backSprites[3][2] = 0;
		backSprites[4][0] = 6; backSprites[4][1] = 186; backSprites[4][2] = 0;
		// A level ends 100 points after the last growth, a drop is rolled every 40 frames, and
		// sceneryMode 1 draws all item-layer scenery.
		scoreStep = 100; spawnInterval = 40; sceneryMode = 1; 
		// After this, slots 0 to 2 enter from the right and slots 3 to 9 from the left.
		fishFacesRight[3] = fishFacesRight[4] = false;
		// Tiles span -64 to 192, a 64-pixel margin on each side, which is how far paint lets each
		// row scroll.
		nearRowX[0] = -64; nearRowX[1] = 0; nearRowX[2] = 64; nearRowX[3] = 128;
		bgX[0] = -64; bgX[1] = 0; bgX[2] = 64; bgX[3] = 128;
		// Each level starts with the drop-in from y -5 under 40 frames of invulnerability, at the
		// smallest size, with three lives.
		enteringPlayer = true;
		invulnTimer = 40;
		flipFlag = true;
		invulnerable = true;
		this.inGame = false;
		fishAlive[0] = fishAlive[1] = fishAlive[2] = fishAlive[3] = fishAlive[4] = fishAlive[5] = fishAlive[6] = fishAlive[7] = fishAlive[8] = fishAlive[9] = false;
		this.creditsShown = false;
		playerFrame = 2;
		playerX = homeX;
		playerY = -5;
		growStage = 1;
		lives = 3;
		playerW = playerImages[playerFrame].getWidth();
		playerH = playerImages[playerFrame].getHeight();
		facingRight = true;
		playerDead = false;
		splashActive = false;
		finalStage = false;
		// The score carries over, and any award still counting up is dropped by setting the target
		// to the shown score.
		scoreTarget = score;
		itemActive = false;
		levelEndScore = 0;
		levelEndScoreSet = false;
		dropFrame = 0;
		spawnTimer = 0;
		shieldActive = false;
		gameOverSoundPlayed = false;
		// Draws the new scene into the back buffer for the menus; every caller here is in menu
		// mode, so only scenery is drawn.
		drawScene(backBuffer);
		levelLoaded = true;
		// Lets the frame loop resume after the pause set before the reload from the level-complete
		// screen.
		paused = false;

	}

	
	/**
	 * imagesReload is true when uiImages[5] holds a loaded picture instead of the back buffer.
	 * lastGameAction is the game action of the last pressed key.
	 */
	private boolean imagesReload;
    private int lastGameAction;
	private int optionsRow;
	/**
	 * Slideshow state: bgChanging is false when the next picture must be loaded, firstBg shows the
	 * first without sliding, bgIndex picks the next file and bgStep is the slide direction.
	 */
	private boolean bgChanging, firstBg;
	private int bgIndex, bgStep;
	private int bgWait;

	
	/**
	 * When the canvas is hidden during play the game is frozen as if paused: Continue is enabled,
	 * a beaten best score and any progress past the saved level are saved, and the scene is drawn
	 * into the menu background before the switch to menu mode.
	 */
	public final void hideNotify() {
		if (mode == 0) {
			canContinue = true;
			if(score > bestScore){
				bestScore = score;
				saveSettings();
			}
			// Progress is written only when the level is beyond savedLevel, which changes only in
			// loadScores and on New game.
			if(level > savedLevel){
				scores[0] = level; scores[1] = score;
				saveScores(scores);
			}
			drawScene(backBuffer);
			mode = 1;		
		}
	}
	
	/**
	 * Keys only set flags and indexes that the next paint acts on. In play, direction keys set the
	 * held-motion flags once inGame allows them, and the pound or -7 key leaves to the menu with
	 * the same saves as hideNotify.
	 */
	public final void keyPressed(final int keyCode) {
		this.lastGameAction = getGameAction(keyCode);
		switch (mode) {
		case 0:
			if(inGame){
				if (lastGameAction == RIGHT || lastGameAction == KEY_NUM6 || keyCode == KEY_NUM6) {
					// A right key turns a left-facing frame to its right-facing twin two indexes
					// on, keeping the normal or blink member; 24 turns to 25.
					switch(playerFrame){//moving right
						case 0:
							playerFrame = 2;
							break;
						case 1:
							playerFrame = 3;
							break;
						case 4:
							playerFrame = 6;
							break;
						case 5:
							playerFrame = 7;
							break;
						case 8:
							playerFrame = 10;
							break;
						case 9:
							playerFrame = 11;
							break;
						case 12:
							playerFrame = 14;
							break;
						case 13:
							playerFrame = 15;
							break;
						case 16:
							playerFrame = 18;
							break;
						case 17:
							playerFrame = 19;
							break;
						case 20:
							playerFrame = 22;
							break;
						case 21:
							playerFrame = 23;
							break;
						case 24:
							playerFrame = 25;
							break;
						default:
							break;
					}
					movingRight = true;
					facingRight = true;
				}
			
				
				if (lastGameAction == LEFT || lastGameAction == KEY_NUM4 || keyCode == KEY_NUM4) 
				{
					// A left key does the reverse, two indexes back, and 25 turns to 24.
					switch(playerFrame){//moving left
						case 2:
							playerFrame = 0;
							break;
						case 3:
							playerFrame = 1;
							break;
						case 6:
							playerFrame = 4;
							break;
						case 7:
							playerFrame = 5;
							break;
						case 10:
							playerFrame = 8;
							break;
						case 11:
							playerFrame = 9;
							break;
						case 14:
							playerFrame = 12;
							break;
						case 15:
							playerFrame = 13;
							break;
						case 18:
							playerFrame = 16;
							break;
						case 19:
							playerFrame = 17;
							break;
						case 22:
							playerFrame = 20;
							break;
						case 23:
							playerFrame = 21;
							break;
						case 25:
							playerFrame = 24;
							break;
						default:
							break;
					}
					movingLeft = true;
					facingRight = false;						
				}
				
				// Vertical keys set only their flags; facing is unchanged.
				if (lastGameAction == UP || lastGameAction == KEY_NUM2 || keyCode == KEY_NUM2) {
					movingUp = true;
				}
				if (lastGameAction == DOWN || lastGameAction == KEY_NUM8 || keyCode == KEY_NUM8) {
					movingDown = true;
				}
			}
			
			// This check is outside the inGame test, so play can be left during the drop-in or
			// while the body sinks.
			if(keyCode == KEY_POUND || keyCode == -7){
				if(mode == 0){
					canContinue = true;
					drawScene(backBuffer);
					if(score > bestScore){
						bestScore = score;
						saveSettings();
					}
					if(level > savedLevel){
						scores[0] = level; scores[1] = score;
						saveScores(scores);
					}
					mode = 1;
				}		
			}
			break;
		case 1: 
			switch(screen){
			case 0: //main menu
				if(soundPrompt){
					if(keyCode == KEY_STAR || keyCode == -6 ){
						musicOn = true;
						soundEnabled = true;
						soundPrompt = false;
					}
					if(keyCode == KEY_POUND || keyCode == -7){
						musicOn = false;
						soundEnabled = false;
						soundPrompt = false;
					}
				}
				else{
					// Up and down move the cursor between rows 0 and 6; key codes -1 and -2 are
					// taken as well.
					if (keyCode == KEY_NUM2 || keyCode == -1) {
						if(menuRow > 0)	{mainMenuY-=12; menuRow--;}
							
					}
					if (keyCode == KEY_NUM8 || keyCode == -2) {
						if(menuRow < 6) {mainMenuY+=12; menuRow++;}
					}
					if (keyCode == KEY_NUM5 || keyCode == KEY_STAR || keyCode == -6 || keyCode == -5) {
						switch(menuRow){
						// New game deletes the saved game, resets level and score, and goes
						// through the level title, which loads level 1.
						case 0://new game
							screen = 5;
							levelTitleShown = false; levelLoaded = false; canContinue = false; fromMenu = true;
							eatCount = 0;	menuTimer = 0; 
							level = 1; savedLevel = 1; score = 0;
							try {
								RecordStore.deleteRecordStore(intStoreName);
							} catch (Exception e) {}
							scores[0] = level; scores[1] = score; 
							if(music != null) try{music.stop();} catch (Exception e) {}
							break;
						case 1://continue
							if(canContinue){
								// Right after start-up, fromMenu is false, so the saved level and
								// score are loaded through the level title; otherwise play resumes
								// where it stopped.
								if(!fromMenu){
									level = scores[0];
									score = scores[1];
									levelLoaded = false; screen = 5;levelTitleShown = false;
								}
								else{
									mode = 0;
								}
								fromMenu = true;
								if(music != null) try{music.stop();} catch (Exception e) {}
							}
							break;
						case 2:
							screen = 1;
							break;
						case 3:
							screen = 11;//high scores
							break;
						case 4:
							screen = 2;
							break;
						case 5:
							screen = 3;
							break;
						case 6:
							screen = 4;
							break;
						}
					}
					// Quit saves a beaten best score before the MIDlet quits.
					if(keyCode == KEY_POUND || keyCode == -7){
						if(music != null) try{music.stop();} catch (Exception e) {}
						if(score > bestScore){
							bestScore = score;
							saveSettings();
						}
						midlet.quit();
					}
				}
				break;
			case 1://options
				if (keyCode == KEY_NUM2 || keyCode == -1) {
					if(optionsRow > 0)	{menuCursorY-=12; optionsRow--;}
						
				}
				if (keyCode == KEY_NUM8 || keyCode == -2) {
					if(optionsRow < 3) {menuCursorY+=12; optionsRow++;}
				}
				// Select flips the flag under the cursor, and saveSettings then rewrites all four.
				if (keyCode == KEY_NUM5 || keyCode == KEY_STAR || keyCode == -6 || keyCode == -5) {
					switch(optionsRow){
					case 0: 
						if (musicOn) {
							musicOn = false;
							if(music != null) try{music.stop();} catch (Exception e) {}
						} else {
							musicOn = true;
							// Turning music on asks the main menu to start the tune again.
							musicPending = true;
						}
						break;
					case 1:
						if (soundEnabled) {
							soundEnabled = false;
						} else {
							soundEnabled = true;
							// Turning sound on lets the game-over or level jingle play again.
							gameOverSoundPlayed = false;
						}
						break;
					case 2:
						if (vibraOn) {
							vibraOn = false;
						} else {
							vibraOn = true;
						}
						
						break;
					case 3:
						if (bloodEnabled) {
							bloodEnabled = false;
						} else {
							bloodEnabled = true;
						}
						break;
					}
					saveSettings();
				}
				break;
			case 2: //controls
			case 3://help
			case 4://about
			case 11://high scores
				// Back returns to the main menu with the cursor on New game.
				if(keyCode == KEY_POUND || keyCode == -7){
					screen = 0;
					menuRow = 0;
					mainMenuY = 22;
				}
				break;
			case 5://level details
				break;
			case 8://game over
				if(keyCode == KEY_POUND || keyCode == -7){
					screen = 0;
					menuRow = 0;
					mainMenuY = 22;
					canContinue = false;
				}
				break;
			case 9://level complete
				// The first back key starts the slideshow behind a wipe; the second reloads level
				// 1 with repaints held off and returns to the main menu through a wipe.
				if(keyCode == KEY_POUND || keyCode == -7){
					if(creditsShown){
						paused = true;
						loadLevel(1);
						screen = 0;	menuRow = 0;mainMenuY = 22;canContinue = false;
						needsRepaint = true;
					}
					else{
						firstBg = true;
						bgChanging = false;
						bgIndex = 0;
						needsRepaint = true;
						creditsShown = true;
					}
				}
				break;
			}
			// Back for screens 1 to 4 again; options (screen 1) has its back key handled only
			// here.
			if(screen > 0 && screen < 5){
				if(keyCode == KEY_POUND || keyCode == -7){
					screen = 0;
					menuRow = 0;
					mainMenuY = 22;
				}
			}
		break;
		}
		
		
	}

	/**
	 * Releasing any key stops all motion, scroll and ramp, even while another direction key is
	 * still held.
	 */
	public final void keyReleased(final int keyCode) {
		playerDX = playerDY = nearDX = worldDX= farDX = accel = 0;
		accelMaxed = movingRight = movingLeft = movingUp = movingDown = false;
	}

	/**
	 * Each load or save opens its store and closes it again at the end.
	 */
	private RecordStore boolStore, intStore;
	private String boolStoreName, intStoreName;
	private boolean[] savedFlags;
	private int bestScore;
	
	/**
	 * Reads the saved game. The store is created if missing; when it has no records it is deleted
	 * again, Continue is disabled and the cursor starts on New game, otherwise Continue is enabled
	 * and selected.
	 */
	private void loadScores(){
		int records = 0;
		try{
			intStore = RecordStore.openRecordStore(intStoreName, true);
		} catch(Exception e){}
		try{
			records = intStore.getNumRecords(); 
		} catch(Exception e){}
		if(records == 0){
			try {
				intStore.closeRecordStore();
				RecordStore.deleteRecordStore(intStoreName);
			} catch (Exception e) {}
			canContinue = false; savedLevel = 1; 
			mainMenuY = 22; menuRow = 0;
		}
		else{
			canContinue = true;
			mainMenuY = 34; menuRow = 1;
		}
		try{
			// Each record is one int copied into the same 50-byte buffer, and reset sends the
			// stream back to its start, so each readInt reads the new record. Record i goes to
			// scores[i - 1], so a sixth record throws, caught below.
			byte[] record = new byte[50];
			ByteArrayInputStream bais = new ByteArrayInputStream(record);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 1; i <= intStore.getNumRecords(); i++) {
				intStore.getRecord(i, record, 0);
				scores[i-1] = dis.readInt();
				bais.reset();
			}
			// Reached only when the loop finishes; after the empty store was deleted,
			// getNumRecords throws on the closed store and savedLevel stays 1.
			savedLevel = scores[0];
			bais.close();
			dis.close();
		} catch(Exception e){}
		try{
			intStore.closeRecordStore();
		} catch(Exception e){}
	}
	/**
	 * Reads four records in the order saveSettings writes them: record i holds flag i and a copy
	 * of the best score, so bestScore ends as the last record's copy. An empty or new store leaves
	 * the defaults.
	 */
	private void loadSettings(){
		try{
			boolStore = RecordStore.openRecordStore(boolStoreName, true);
		} catch(Exception e){}
		try{
			byte[] record = new byte[50];
			ByteArrayInputStream bais = new ByteArrayInputStream(record);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 1; i <= boolStore.getNumRecords(); i++) {
				boolStore.getRecord(i, record, 0);
				boolean flag = dis.readBoolean();
				bestScore = dis.readInt();
				switch (i){
				case 1:
					if(flag) musicOn = true; else musicOn = false;
					break;
				case 2:
					if(flag) soundEnabled = true; else soundEnabled = false;
					break;
				case 3:
					if(flag) vibraOn = true; else vibraOn = false;
					break;
				case 4:
					if(flag) bloodEnabled = true; else bloodEnabled = false;
					break;
				}
				bais.reset();
			}
			bais.close();
			dis.close();
		} catch(Exception e){}
		try{
			boolStore.closeRecordStore();
		} catch(Exception e){}
	}
	
	/**
	 * Rewrites the options store whole: deleting it first lets the four new records take ids 1 to
	 * 4, which loadSettings maps back to the flags. Each record is a boolean and the best score,
	 * five bytes.
	 */
	private void saveSettings(){
		savedFlags[0] = musicOn;
		savedFlags[1] = soundEnabled;
		savedFlags[2] = vibraOn;
		savedFlags[3] = bloodEnabled;
		try{
			RecordStore.deleteRecordStore(boolStoreName);
		} catch(Exception e){}
		try{
			boolStore = RecordStore.openRecordStore(boolStoreName,true );
		} catch(Exception e){}
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			for(int i = 0; i< savedFlags.length; i++){
				dos.writeBoolean( savedFlags[i] );
				dos.writeInt(bestScore);
				// Each record is taken from the buffer and the buffer reset, so no record carries
				// the bytes of earlier ones.
				dos.flush();
				byte[] record = baos.toByteArray();
				boolStore.addRecord(record, 0, record.length);
				baos.reset();
			}
			baos.close();
			dos.close();
		} catch(Exception e){}
		try{
			boolStore.closeRecordStore();
		} catch(Exception e){}
	}
	/**
	 * Frame loop: requests a full repaint and sleeps frameDelay, and paint then runs on the UI
	 * thread. While paused the loop requests no repaints.
	 */
	public final void run() {
		while (running) {
			if (!paused) {
				try {
					repaint(0,0,screenW,screenH);
					Thread.sleep(frameDelay);	
				} catch (Exception e) {}
			}
		}
	}
	/**
	 * scoreStep is the points needed after the last growth to end a level; growThreshold is the
	 * fish count to exceed for the next growth; scoreTarget is the value the shown score counts up
	 * to.
	 */
	private int scoreStep, growThreshold, scoreTarget;
	/**
	 * levelEndScoreSet fixes levelEndScore once per level.
	 */
	private boolean levelEndScoreSet;
	private boolean levelLoaded;
	private boolean levelTitleShown;
	private boolean gameOverSoundPlayed;
	/**
	 * The last five-digit score string from play, reused by the level-complete summary.
	 */
	private String scoreText;
	private char[] fontChars, digitChars;
	/**
	 * savedLevel is the level of the saved game; progress is saved only past it.
	 */
	private int score, levelEndScore, savedLevel;
	private int menuTimer, mainMenuY, menuCursorY, menuRow, homeX, homeY;
	private boolean movingLeft, movingRight, movingUp, movingDown, soundPrompt, vibraOn, bloodEnabled, fromMenu;
	private boolean splashActive, musicOn, soundEnabled, musicPending;
	private int splashX, splashY, splashFrame;
	/**
	 * Main menu tune, kept so it can be stopped on New game, Continue, quitting or turning music
	 * off.
	 */
	private Sound music;
	  /**
	   * Rewrites the saved game whole: the store is deleted, recreated and given one 4-byte int
	   * record per array entry, ids 1 to 5, matching loadScores.
	   */
	  private void saveScores(int scores[]){
		  try{
			RecordStore.deleteRecordStore(intStoreName);
		  } catch(Exception e){}
		  try{
			intStore = RecordStore.openRecordStore(intStoreName,true );
		  } catch(Exception e){}
		  try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			for(int i = 0; i< scores.length; i++){
				  dos.writeInt(scores[i]);
				  byte[] record = baos.toByteArray();
				  intStore.addRecord(record, 0, record.length);
				  baos.reset();
			}
			baos.close();
			dos.close();
		  } catch(Exception e){}
		  try{
			intStore.closeRecordStore();
		  } catch(Exception e){}
	  }
	  private int scores[];
	 
}
