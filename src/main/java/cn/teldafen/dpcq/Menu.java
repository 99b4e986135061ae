/*
 * Runs the title menu screen. init builds the entry list once from the two Sms addresses, loads
 * its images and returns to the main page. update turns key presses into page changes, render
 * draws a scrolling four-row list with an animated highlight under the current sub-page, and
 * pointerPressedNoKeyBoard turns taps into key codes. menuState picks the page, menuState1 and
 * point track the save-slot dialog and page scrolling, and the highlighted entry is
 * menuIndex[menuStart + menuPoint]. Action entries such as exit or the link pages are entered
 * through stateChange and carried out by the next update, which first returns to the main page.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu implements Screen {
	Image img[] = new Image[3];
	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static Menu menu;
	/**
	 * State ids double as indexes into WORD_INFO and as label offsets into the strip image
	 * Logo.img4.
	 */
	public static final byte STATE_MAIN = 0;
	public static final byte STATE_START = 1;
	public static final byte STATE_OPTION = 2;
	public static final byte STATE_HELP = 3;
	public static final byte STATE_ABOUT = 4;
	public static final byte STATE_EXIT = 5;
	public static final byte STATE_CP = 6;
	public static final byte STATE_SP = 7;
	public static final byte STATE_QQGAME = 8;
	public static final byte STATE_QQPOINT = 9;
	public static final byte STATE_RECOMMEND = 10;
	public static final byte STATE_SOHUGAME = 11;
	public static final byte STATE_MOREFUN = 12;
	/**
	 * Lines for the about page, scrolled one string at a time by point; with 26 strings, point
	 * stops at 21.
	 */
	public static  String[] About = { "<游戏", "名称>", "斗破苍穹", "版本：", "7.2", "","<客服","电话>","010-","55501234", "<客服", "邮箱>", "cs@mail","co.example", "", "<QQ群>","100000000","本游戏版权归示例", 
		"科技所有，游戏中","的文字、图片等内","容均为游戏版权所","有者的个人态度或","立场，炫彩公司（","中国电信）对此不",	"承担任何法律责任","。" };
	/**
	 * Static, so only the first init builds it and it lasts for the process; every layout has six
	 * or seven entries, which the four-row render and the menuIndex.length - 4 scroll limit rely
	 * on.
	 */
	private static byte menuIndex[];
	private  byte menuState;
	private  byte menuState1;
	/**
	 * Index of the first of the four visible entries, kept in 0..menuIndex.length - 4.
	 */
	private  byte menuStart;
	/**
	 * One-shot request read by render on non-main pages: when set, the list is drawn once more and
	 * the flag is cleared.
	 */
	public boolean isFreshBg=false;
	private Menu() {

	}

	public static Menu getInstance() {
		if (menu == null) {
			menu = new Menu();
		}
		return menu;
	}

	@Override
	public void free() {
		// Dropping the shared images makes the next init load them again.
		Logo.img3 = null;
		Logo.img4 = null;
		Logo.img5 = null;
		darkImgData = null;
	}

	@Override
	public void init() {
		if (menuIndex == null) {
			// CP appears only when both addresses are non-empty; the slot after START is MOREFUN
			// when url_wap2 is empty and SP otherwise.
			if (Sms.url_wap.equals("")) {
					if (Sms.url_wap2.equals("")) {
						menuIndex = new byte[] { STATE_START, STATE_MOREFUN,
								STATE_OPTION, STATE_HELP, STATE_ABOUT,
								STATE_EXIT };
					} else {
						menuIndex = new byte[] { STATE_START, STATE_SP,
								STATE_OPTION, STATE_HELP, STATE_ABOUT,
								STATE_EXIT };
					}
				} else {
					if (Sms.url_wap2.equals("")) {
						menuIndex = new byte[] { STATE_START, STATE_MOREFUN,
								STATE_OPTION, STATE_HELP, STATE_ABOUT,
								STATE_EXIT };
					} else {
						menuIndex = new byte[] { STATE_START, STATE_CP,STATE_SP,
								STATE_OPTION, STATE_HELP, STATE_ABOUT,
								STATE_EXIT };
					}
				}
		}
		
		// Images are loaded only when absent, so repeated init calls reuse them until free clears
		// them.
		if (Logo.img3 == null) {
			Logo.img3 = Tools.createImage("l/cv");
		}
		
		if (Logo.img4 == null) {
			Logo.img4 = Tools.createImage("l/menu");
		}
		if (Logo.img5 == null) {
			Logo.img5 = Tools.createImage("l/bn");
		}
		// 640*360/64 gives 3600 entries, all set to the same value.
		darkImgData = new int[640*360/64];
		for (int i = 0; i < darkImgData.length; i++) {
			darkImgData[i] = 0x99000033;
		}
		 
		Menu_Role.isDraw = true;
		World.getInstance().loadWorldName();
		World.getInstance().loadRMS(World.rmsLoadLv);
		// One-shot flag: when set, this init keeps the current page instead of resetting to the
		// main page.
		if (isSpecialInit) {
			isSpecialInit=false;
		}else{
			stateChange(Menu.STATE_MAIN);
		}

	}

	/**
	 * Indexed by state id; render uses only each row's length, as label width in 40-pixel units,
	 * to place the highlight markers.
	 */
	public final static short[][] WORD_INFO = {
			new short[] { },
			new short[] { 114, 115,25, 26 },
			new short[] { 64, 65 },
			new short[] { 101, 102 },
			new short[] { 169, 170 },
			new short[] {103, 67},
			new short[] { 138,139,137,109},
			new short[] { 140, 12,108,109},
			new short[] { 134,134,25,26,27,141},
			new short[] { 128, 129,142,143},
			new short[] { 144,145,146,147},
			new short[] { 148,149,25,26,27,141},
			new short[] { 150,151,144,145},
			new short[] { 134,134,137,109 },
			new short[] { 150,151,144,145 }

	};
	private final static byte[] WORD_TYPE = new byte[14];
	

	

	@Override
	public  int pointerPressedNoKeyBoard(int x, int y) {
		// Stays 0 when no hot area is hit.
		int key = 0;
		switch (menuState) {
		case STATE_MAIN:
			if (GameMain.inRect(x, y, 447, 60, 160, 244)) { 
				// Each row is 61 pixels tall, so a tap at y = 130 gives (130 - 60) / 61 = 1.
				byte index = (byte) ((y - 60) / 61);
				// The first tap on a row selects it and a second tap on the same row fires it.
				if (menuPoint == index) {
					key = Data.KEY_FIRE;
				} else {
					menuPoint = index;
				}
			}else if (GameMain.inRect(x, y, 499, 0, 55, 55)) {
				key = Data.KEY_UP;
			}else if (GameMain.inRect(x, y, 499, 305, 55, 55)) {
				key = Data.KEY_DOWN;
			}
			break;
		case STATE_START:
			if (GameMain.inRect(x, y, 370, 256, 38, 28)) {
				key = Data.KEY_RIGHT_SOFT;
			} else if (GameMain.inRect(x, y, 232, 256, 38, 28)) {
				key = Data.KEY_LEFT_SOFT;
			}else{
				switch (menuState1) {
				case 0:
					if (GameMain.inRect(x, y, 245, 130, 150, 130)) {
						// Two 65-pixel rows: y = 200 gives 70 / 65 = 1, the second option.
						byte index = (byte) ((y - 130) / 65);
						if (point == index) {
							key = Data.KEY_FIRE;
						} else {
							point = index;
						}
					}
					break;
				case 1:
					if (GameMain.inRect(x, y, 270, 138, 100, 96)) {
						byte index = (byte) ((y - 138) / 48);
						if (point == index) {
							key = Data.KEY_FIRE;
						} else {
							point = index;
						}
					}
					break;
				case 2:
					if (GameMain.inRect(x, y, 295, 164, 50, 46)) {
						byte index = (byte) ((y - 164) / 23);
						if (point == index) {
							key = Data.KEY_FIRE;
						} else {
							point = index;
						}
					}
					break;
				}
				
			}
			
			break;
		case STATE_OPTION:
			if (GameMain.inRect(x, y, 370, 246, 38, 38)) {
				key = Data.KEY_RIGHT_SOFT;
			} else if (GameMain.inRect(x, y, 232, 135, 88, 88)) {
				key = Data.KEY_LEFT;
			} else if (GameMain.inRect(x, y, 320, 135, 88, 88)) {
				key = Data.KEY_RIGHT;
			}
			break;
		case STATE_HELP:
			if (GameMain.inRect(x, y, 370, 254, 38, 30)) {
				key = Data.KEY_RIGHT_SOFT;
			} else if (GameMain.inRect(x, y, 387, 112, 43, 69)) {
				key = Data.KEY_UP;
			} else if (GameMain.inRect(x, y, 387, 181, 43, 69)) {
				key = Data.KEY_DOWN;
			}
			break;

		case STATE_ABOUT:
			if (GameMain.inRect(x, y, 370, 254, 38, 30)) {
				key = Data.KEY_RIGHT_SOFT;
			} else if (GameMain.inRect(x, y, 387, 112, 43, 69)) {
				key = Data.KEY_UP;
			} else if (GameMain.inRect(x, y, 387, 181, 43, 69)) {
				key = Data.KEY_DOWN;
			}
			break;
		case STATE_EXIT:
			if (GameMain.inRect(x, y, 232, 246, 38, 38)) {
				key = Data.KEY_LEFT_SOFT;
			} else if (GameMain.inRect(x, y, 370, 246, 38, 38)) {
				key = Data.KEY_RIGHT_SOFT;
			}
			break;

		}
		return key;
	}

	@Override
	public  void render(Graphics g) {

		// Anchor 3 is HCENTER | VCENTER, so the background is centred on the 640x360 screen.
		if (Logo.img3 != null) {
			Draw.drawImage_screen(g, Logo.img3, 0,320,180,3);
		}

		// the main menu is always redrawn, other states only when a refresh is requested
		boolean drawMenu = true;
		switch (menuState) {
		case STATE_MAIN:
			break;
		default:
			if (isFreshBg) {
				isFreshBg=false;
			}else {
				drawMenu = false;
			}
			break;
		}

		if (drawMenu) {
			// Clears to black and repaints the background before drawing the list.
			Draw.fillRect(g, 0, 0, 0, 640,360);

			if (Logo.img3 != null) {
				Draw.drawImage_screen(g, Logo.img3, 0, 320,180,3);
			}

			// imgIndex cycles 0..9, and imgIndex / 2 gives five highlight frames, each shown for
			// two redraws.
			imgIndex++;

			if (imgIndex >= 10) {
				imgIndex = 0;
			}

			// The left marker is a 19-pixel clip just left of the label. For START (4 words),
			// 40*4/2 = 80, so the clip starts at 527 - 80 - 19 = 428, and shifting the strip left
			// by frame*19 shows one frame.
			g.setClip(527 - 40 * WORD_INFO[menuIndex[menuPoint + menuStart]].length
					/ 2 - 19, 0, 19, 360);
			g.drawImage(
					Logo.img5,
					527
							- 40
							* WORD_INFO[menuIndex[menuPoint + menuStart]].length / 2
							- 19 - imgIndex / 2 * 19, menuPoint * 68 + 70,
					Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 640, 360);

			// The right marker mirrors the left one at 527 + 80 = 607 for a 4-word label.
			g.setClip(
					40 * WORD_INFO[menuIndex[menuPoint + menuStart]].length / 2
							+ 527, 0, 19, 360);
			g.drawImage(
					Logo.img5,
					40 * WORD_INFO[menuIndex[menuPoint + menuStart]].length / 2
							+ 527 - imgIndex / 2 * 19, menuPoint * 68 + 70,
					Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 640, 360);

			// Draws four rows, each clipped to a 39-pixel band 68 pixels apart, showing one label
			// from the strip.
			for (int i = 0; i < 4; i++) {
				g.setClip(0, 60 + i * 68, 640,39);
				if (menuIndex[menuStart + i] == STATE_MOREFUN) {
					// The strip is moved up by id*39, plus 2 more per id above 5. For START (id 1)
					// in row 0, its top lands at 100 - 39 = 61 inside the 60..98 clip. MOREFUN is
					// drawn 5 pixels lower.
					g.drawImage(Logo.img4, 527, 100 + 5 + 68 * (i) - menuIndex[menuStart + i]*39-(menuIndex[menuStart + i]>=5?(menuIndex[menuStart + i]-5)*2:0),
							Graphics.TOP | Graphics.HCENTER);
				}else{
					g.drawImage(Logo.img4, 527, 100 + 68 * (i) - menuIndex[menuStart + i]*39-(menuIndex[menuStart + i]>=5?(menuIndex[menuStart + i]-5)*2:0),
						Graphics.TOP | Graphics.HCENTER);
				}
				
				g.setClip(0, 0, 640, 360);

			}
			GameMain.getInstance().drawPointerUpDown(g);
		}
		// Sub-pages are drawn over the list on every frame, even when the list itself is skipped.
		switch (menuState) {
		case STATE_START:
			Menu_Role.getInstance().drawRMS(g,menuState1,point);
			break;
		case STATE_OPTION:
			Menu_Role.getInstance().drawSound(g);

			break;
		case STATE_HELP:
			Menu_Role.getInstance().drawHelp(g,point);
			break;
		case STATE_ABOUT:
			Menu_Role.getInstance().drawAbout(g,point);
			break;
		}
	}
	
	@Override
	public void stateChange(int state) {
		Menu_Role.isDraw=true;
		menuState = (byte) state;
		menuState1 = 0;
		point=0;
	}

	@Override
	public void update() {
		// Any key press forces a redraw.
		if (GameMain.key!=0) {
			Menu_Role.isDraw = true;
		}
		switch (menuState) {
		case STATE_MAIN:
			 if (!GameMain.isPlaySound) {
				 GameMain.isPlaySound = true;
			 }
			if (GameMain.isKeyPressed(Data.KEY_UP)
					|| GameMain.isKeyPressed(Data.KEY_LEFT)) {
				// Keys move the four-row window, not menuPoint, which only taps change. With 6
				// entries, menuStart ranges 0..2.
				menuStart = --menuStart >= 0 ? menuStart : 0;
			} else if (GameMain.isKeyPressed(Data.KEY_DOWN)
					|| GameMain.isKeyPressed(Data.KEY_RIGHT)) {
				menuStart = ++menuStart >= menuIndex.length - 4 ? (byte) (menuIndex.length - 4)
						: menuStart;
			} else if (GameMain.isKeyPressed(Data.KEY_FIRE)
					|| GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)) {
				// EXIT, CP, SP, QQGAME, SOHUGAME and MOREFUN act on the next update and return to
				// the main page.
				stateChange( menuIndex[menuPoint + menuStart]);
			}
			break;
		case STATE_START:
			switch (menuState1) {
			case 0:
				if (GameMain.isKeyPressed(Data.KEY_UP)) {
					point = 0;
				} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
					point = 1;
				}else if (GameMain.isKeyPressed(4112)) {
					World.curRmsIndex = (byte) point;
					// A slot whose first info byte is 0 counts as empty and starts a new game at
					// once.
					if (World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {
						World.getInstance().init();
						HeroControl.newHeroControl();
						GameMain.getInstance().stateChange(Play.getInstance());
						Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
					} else {
						// An occupied slot opens the second step with the first option
						// highlighted.
						point = 0;
						menuState1 = 1;
					}
					
				}else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					 stateChange(Menu.STATE_MAIN);
				}
				
				break;
			case 1:
				if (GameMain.isKeyPressed(Data.KEY_UP)) {
					point = 0;
				} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
					point = 1;
				}else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					menuState1 = 0;
					// Going back returns to the slot list with the chosen slot highlighted again.
					point=World.curRmsIndex;
				}else if (GameMain.isKeyPressed(4112)) {
					// Option 0 loads the slot and enters play; option 1 opens the confirm step
					// with its second option highlighted.
					switch (point) {
					case 0:
						switch (World.curRmsIndex) {
						case 0:
							World.getInstance().loadRMS(World.rmsLoad1);
							break;
						case 1:
							World.getInstance().loadRMS(World.rmsLoad2);
							break;
						// Any slot index other than 0 or 1 enters play without loading a record.
						default:
							break;
						}
						GameMain.getInstance().stateChange(Play.getInstance());
						Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
						break;

					case 1:
						menuState1 = 2;
						point = 1;
						break;
					}
				}
				break;
			case 2:
				if (GameMain.isKeyPressed(Data.KEY_UP)) {
					point = 0;
				} else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
					point = 1;
				}else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
					point = 0;
					menuState1=1;
				}else if (GameMain.isKeyPressed(4112)) {
					switch (point) {
					case 0:
						// Marks the slot empty and saves the summary, then returns to the slot
						// list on that slot.
						World.rmsLoaderInfo[World.curRmsIndex][0] = 0;
						World.getInstance().saveRMS(World.rmsLoadLv);
						point=World.curRmsIndex;
						menuState1=0;
						break;

					case 1:
						menuState1 = 1;
						point = 1;
						break;
					}
				}
				break;
			}
			break;
		case STATE_OPTION:
			// Leaves on key 12304; every other key goes to the sound settings.
			if (GameMain.isKeyPressed(12304)) {
				stateChange(Menu.STATE_MAIN);
			}
			Menu_Role.getInstance().keySound();
			break;
		case STATE_HELP:
			if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// point stays within 0..HELP1.length-5; with 12 help lines it stops at 7, and with
				// 5 or fewer it stays 0.
				point = ++point > Menu_Role.getInstance().HELP1.length-5?(Menu_Role.getInstance().HELP1.length-5>0?(byte) (Menu_Role.getInstance().HELP1.length-5):0):point;
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point = --point >= 0 ? point : 0;
			}else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				stateChange(Menu.STATE_MAIN);
			}
			break;

		case STATE_ABOUT:
			if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
				// With 26 about strings, point stops at 26 - 5 = 21.
				point = ++point > About.length-5?(About.length-5>0?(byte) (About.length-5):0):point;
			} else if (GameMain.isKeyPressed(Data.KEY_UP)) {
				point = --point >= 0 ? point : 0;
			}else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
				stateChange(Menu.STATE_MAIN);
			}
			
			break;
		// Action pages return to the main page before acting, so they run only once.
		case STATE_EXIT:
			stateChange(Menu.STATE_MAIN);
			GameMain.getInstance().quit();
			break;
		case STATE_CP:
			stateChange(Menu.STATE_MAIN);
			// The CP entry opens url_wap. SP and the two pages after it all open url_wap2, and
			// only when the address is non-null and non-empty.
			if (Sms.url_wap!=null&&!Sms.url_wap.equals("")) {
				GameMain.getInstance().platformRequest(Sms.url_wap);
			}
			break;
		case STATE_SP:
			stateChange(Menu.STATE_MAIN);
			if (Sms.url_wap2!=null&&!Sms.url_wap2.equals("")) {
				GameMain.getInstance().platformRequest(Sms.url_wap2);
			}
			break;
		case STATE_QQGAME:
			stateChange(Menu.STATE_MAIN);
			if (Sms.url_wap2!=null&&!Sms.url_wap2.equals("")) {
				GameMain.getInstance().platformRequest(Sms.url_wap2);
			}
			break;

		case STATE_SOHUGAME:
			stateChange(Menu.STATE_MAIN);
			if (Sms.url_wap2!=null&&!Sms.url_wap2.equals("")) {
				GameMain.getInstance().platformRequest(Sms.url_wap2);
			}
			break;
		case STATE_MOREFUN:
			stateChange(Menu.STATE_MAIN);
			// Opens the page for more games through the shared Midlet instance.
			Midlet.s_midlet.moreGame();
			break;

		}

	}

	private int[] darkImgData;
	/**
	 * Row index on the save-slot steps and scroll offset on the help and about pages; stateChange
	 * resets it to 0.
	 */
	private int point ;
	/**
	 * Highlighted row among the four visible ones, set by taps.
	 */
	private byte menuPoint;
	private byte menuPoint1;
	int imgIndex;
	public static boolean isSpecialInit=false;
}
