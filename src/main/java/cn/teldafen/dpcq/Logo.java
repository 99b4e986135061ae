/*
 * Singleton start-up screen driven by logoState, with render, update and pointerPressedNoKeyBoard
 * each switching on the same value. States -1, 0 and 1 each show a splash image for 2000 units of
 * time_count, then drop it and step to the next state. State 2 asks whether to enable music and
 * hands over to the Menu screen. State 3 is a press-any-key title screen that also leads to Menu,
 * but it is only entered through setLogoState or stateChange, because update never steps from 2 to
 * 3.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Logo implements Screen
{
	private static Logo logo;
	public int time_count;
	private static int logoState ;
	public Image img0;
	public Image img1;
	public Image img2;	
	public Image imgHy ;
	public static Image img3 ;
	public static Image img4 ;
	public static Image img5 ;
	private byte time;
	
	private Logo()
	{
		time_count=0;
	}
	public static Logo getInstance()
	{
		if(logo==null)
			logo=new Logo();
		return logo;
	}
	public static void setLogoState(int state) 
	{
		logoState = state;
	}
	public void free()
	{
		img0=null;
		img1=null;
		img2=null;
		imgHy=null;
	}
	/**
	 * A state already past -1 or 0 skips loading that splash. The static img3 to img5 survive
	 * free(), which clears only the instance images.
	 */
	public void init()
	{
		if(logoState<0)
		{
			img0=Tools.createImage("l/l0");
		}
		if(logoState<1)
		{
			img1=Tools.createImage("l/dx");
		}
		img2=Tools.createImage("l/l");
		imgHy=Tools.createImage("l/c");
		img3=Tools.createImage("l/cv");
		img4=Tools.createImage("l/menu");
		img5=Tools.createImage("l/bn");


	}
	/**
	 * On the 640x360 screen, state 2 maps three 50x50 boxes along the bottom edge (left, right,
	 * centre) to the soft keys and fire. State 3 treats any touch as fire.
	 */
	public int pointerPressedNoKeyBoard(int x,int y)
	{
		switch(logoState)
		{
			case 2:
	        if(GameMain.inRect(x, y, 0, 310, 50, 50))
	            return Data.KEY_LEFT_SOFT;
	        else if(GameMain.inRect(x, y, 590, 310, 50, 50))
	            return Data.KEY_RIGHT_SOFT;
	        else if(GameMain.inRect(x, y, 295, 310, 50, 50))
	            return Data.KEY_FIRE;
			break;
			case 3:
			if(GameMain.inRect(x, y, 0, 0, 640,360))
		            return Data.KEY_FIRE;
			break;
		}
		return 0;
	}
	public void render(Graphics g)
	{	
		switch (logoState)
		{
		case -1:
			Draw.fillRect(g, 0xffffff, 0, 0, 640, 360);
			Draw.drawImage_screen(g, img0, 0, 320, 180, 3);
		break;
		case 0:
			Draw.fillRect(g, Sms.logo_color, 0, 0, 640, 360);
			Draw.drawImage_screen(g, img1, 0, 320, 180, 3);
			break;
        case 1:
        	Draw.fillRect(g, 0, 0, 0, 640, 360);
			Draw.drawImage_screen(g, img2, 0, 320, 180, 3);
			Draw.drawImage_screen(g, imgHy, 0, 320, 360, 33);
			break;
        case 2:
        	Draw.fillRect(g, 0, 0, 0, 640, 360);
            Draw.drawString(g, "是否开启音乐",320,180,Graphics.HCENTER|Graphics.BASELINE,0xfada89);
            Draw.drawYorN(g);
            g.drawString("默认否",320,354-Data.FONT_SIZE_H,Graphics.HCENTER|Graphics.TOP);
            break;  
            	
        case 3:
        	g.setColor(0);
        	g.fillRect(0, 0, 640,390);
        	Draw.drawImage_screen(g, img3, 0, 320, 180, 3);
        	// time_count cycles 0..31 in state 3, so the prompt shows for the first 16 frames of
        	// every 32 and blinks.
        	if((time_count>>4)%2==0)
            {
	            Draw.drawThickString(g, "-按任意键继续-", 
	                    320, 356, Graphics.HCENTER|Graphics.BASELINE, 0xff0000, 0xffffff);
	            // The second, colour-0 pass is clipped to a strip at the bottom of the screen, and
	            // the full-screen clip is restored afterwards.
	            g.setClip(0, 360-Data.FONT_SIZE_H_MID-4, 640, Data.FONT_SIZE_H_MID+4);
                Draw.drawString(g, "-按任意键继续-", 
	                    320, 356, Graphics.HCENTER|Graphics.BASELINE, 0);
                g.setClip(0, 0, 640, 360);
            }
        	break;
		}
	}
	public void stateChange(int stateTo)
	{
		logoState = stateTo;
	}
	public void update()
	{
		switch (logoState)
		{
		case -1 :
			// Adding 40 per update reaches 2000 after 50 updates, and the image is released as the
			// state advances.
			time_count+=40;
			if(time_count>=2000)
			{
				time_count=0;
				img0=null;
				logoState++;
			}
			break;
		case 0 :
			time_count+=40;
			if(time_count>=2000)
			{
				time_count=0;
				img1=null;
				logoState++;
			}
			break;
		case 1:
			time_count += 40;
			if (time_count >= 2000)
			{
				time_count=0;
				logoState++;
				img2=null;
				imgHy=null;
			}
			break;
		case 2:
			// Left soft sets sound level 2. The 8192|16 key mask turns sound off, which matches
			// the default-no prompt. Either way, the menu sound is set before switching screens.
			if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
			{
				Sound.soundLevel=2;
				Sound.setSound(Sound.SOUND_MENU);
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			else if(GameMain.isKeyPressed(8192|16))
			{
				Sound.soundLevel=Sound.SOUND_OFF;
				Sound.setSound(Sound.SOUND_MENU);
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			break;
		case 3:
			time_count++;
			time_count=time_count>31?0:time_count;
			// Any key leaves state 3, and the key is cleared first so the menu does not receive
			// the same press.
			if(GameMain.key!=0)
			{
				GameMain.key=0;
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			break;
		}
	}
}
