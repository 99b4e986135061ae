/*
 * Shared constants plus the lifecycle that each game screen implements.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;

public interface Screen {

     byte TILE_BITS = 4;

     /**
      * Tiles are 1 << 4 = 16 pixels.
      */
     byte TILE_WIDTH = 1 << TILE_BITS;
     byte TILE_HEIGHT = 1 << TILE_BITS;

     /**
      * Subtraction binds tighter than the shift, so this is 1 << 3 = 8, half a tile.
      */
     byte TILE_WIDTH_MID = 1 << TILE_BITS - 1;
     byte TILE_HEIGHT_MID = 1 << TILE_BITS - 1;

     /**
      * The display is 640 by 360, with midpoints 320 and 180.
      */
     short SCREEN_WIDTH = 640;
     short SCREEN_HEIGHT = 360;
     
     short SCREEN_WIDTH_MID = SCREEN_WIDTH >> 1;
     short SCREEN_HEIGHT_MID = SCREEN_HEIGHT >> 1;
     
     short SCREEN_HEIGHT_R = SCREEN_HEIGHT;
     
     short SCREEN_HEIGHT_MID_R = SCREEN_HEIGHT_MID;


    public void init();

    public void update();

    public void render(Graphics g);

    public void stateChange(int stateID);

    public int pointerPressedNoKeyBoard(int x, int y);
    
    public void free();
}
