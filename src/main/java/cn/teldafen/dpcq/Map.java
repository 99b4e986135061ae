/*
 * Keeps a tile map loaded from m/<mapIndex>.hy in memory and draws it through an off-screen ring
 * buffer slightly larger than the 640x360 screen. Callers set pngIndex, coverPngIndex and
 * mapIndex, call loadMap, then each frame call scroll with the camera offset and paint to copy the
 * buffer onto the screen. scroll redraws the whole buffer after loading or after a large jump, and
 * otherwise only refills the tile columns and rows that come into view. Each cell holds a base and
 * a cover visual byte plus one physics byte, all readable and writable through the get and set
 * methods. When pngIndex is "28m", a background image shows through empty base tiles and is also
 * scrolled vertically in paint.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Map
{
  /**
   * Lazily created by getInstance and shared by every caller.
   */
  private static Map map;
  /**
   * Loaded only when pngIndex is "28m"; while non-null, every base tile first gets the matching
   * 16x16 piece of this image, wrapped with modulo.
   */
  Image backGImg;
  // Ring buffer holding the tiles around the visible part of the map
  private Image carBuffer;
  /**
   * Graphics of carBuffer; all tile drawing goes here, never straight to the screen.
   */
  private Graphics carGra;
  private int carHeight;
  private int carTileCol;
  private int carTileRow;
  private int carWidth;
  /**
   * Map pixel of the buffer's first tile column and row, kept tile-aligned; a map pixel p is
   * always stored at buffer position p mod carWidth (or carHeight).
   */
  private int carX;
  private int carY;
  /**
   * Slack in pixels the camera may move past carX or carY before a new column or row is needed: 2
   * tiles, so 32.
   */
  private int creatHeight;
  private int creatWidth;
  public String coverPngIndex;
  /**
   * Tiles per row in the cover and base sheets, computed in loadMap from the image width.
   */
  private int imageCol_c;
  private int imageCol_m;
  /**
   * Forces the next scroll to redraw the whole buffer; set after loading images or on a large
   * jump.
   */
  private boolean isDrawFullMap = true;
  public boolean isVisible = false;
  /**
   * Vertical positions of the three rows of background copies drawn in paint; someInfoInit
   * restores these starting values.
   */
  public int y1 = -320;
  public int y2 = 0;
  public int y3 = 320;
  public boolean isR = false;
  public boolean isR1;
  private int mapCol;
  public Image mapCoverImage;
  public int mapHeight;
  public byte mapIndex;
  public Image mapImage;
  /**
   * Camera offset from the last scroll call; paint uses it to pick where reading in the buffer
   * starts.
   */
  private int mapOffX;
  private int mapOffY;
  private int mapRow;
  public int mapWidth;
  /**
   * One byte per cell, row-major.
   */
  private byte[] phyMapData;
  public String pngIndex;
  private int scrH;
  private int scrW;
  public static byte tileHeight;
  public static byte tileWidth;
  /**
   * Two bytes per cell, row-major: even index is the base layer, odd index the cover layer.
   */
  private byte[] visualMapData;

  private Map()
  {
    tileWidth = 16;
    tileHeight = 16;
  }

  /**
   * Refills one buffer column with map column col; rows from bufferY down to the buffer's bottom
   * come first, then the remaining rows wrap to y = 0. Example: bufferY 352 and tileCount 3 put
   * rows 0-2 at y 352, 368, 384 and rows 3-24 at y 0 to 336.
   */
  private void copyBufferX(int col, int row, int tileCount, int bufferX, int bufferY)
  {
    int i = 0;
    while (i < tileCount)
    {
      int y = bufferY + tileHeight * i;
      drawMapTile(this.carGra, 0, row + i, col, bufferX, y);
      drawMapTile(this.carGra, 1, row + i, col, bufferX, y);
      i += 1;
    }
    i = tileCount;
    while (i < this.carTileRow)
    {
      int y = (i - tileCount) * tileHeight;
      drawMapTile(this.carGra, 0, row + i, col, bufferX, y);
      drawMapTile(this.carGra, 1, row + i, col, bufferX, y);
      i += 1;
    }
  }

  private void copyBufferY(int col, int row, int tileCount, int bufferX, int bufferY)
  {
    int i = 0;
    while (i < tileCount)
    {
      int x = bufferX + tileWidth * i;
      drawMapTile(this.carGra, 0, row, col + i, x, bufferY);
      drawMapTile(this.carGra, 1, row, col + i, x, bufferY);
      i += 1;
    }
    i = tileCount;
    while (i < this.carTileCol)
    {
      int x = (i - tileCount) * tileWidth;
      drawMapTile(this.carGra, 0, row, col + i, x, bufferY);
      drawMapTile(this.carGra, 1, row, col + i, x, bufferY);
      i += 1;
    }
  }

  /**
   * With 2 extra tiles each way: (640 + 8) / 16 + 2 = 42 columns and (360 + 8) / 16 + 2 = 25 rows,
   * so the buffer is 672x400 pixels and the slack is 32 pixels.
   */
  private void creatCarBuffer(int extraCols, int extraRows)
  {
    this.scrW = 640;
    this.scrH = 360;
    this.carTileCol = ((this.scrW + (tileWidth >> 1)) / tileWidth + extraCols);
    this.carTileRow = ((this.scrH + (tileHeight >> 1)) / tileHeight + extraRows);
    this.carWidth = (this.carTileCol * tileWidth);
    this.carHeight = (this.carTileRow * tileHeight);
    this.creatWidth = (tileWidth * extraCols);
    this.creatHeight = (tileHeight * extraRows);
    this.carBuffer = Image.createImage(this.carWidth, this.carHeight);
    this.carGra = this.carBuffer.getGraphics();
  }

  private void drawMapTile(Graphics graphics, int layer, int row, int col, int x, int y)
  {
    // Cells outside the map leave the buffer untouched, so stale pixels from earlier tiles stay
    // there.
    if ((row < 0) || (row >= this.mapRow) || (col < 0) || (col >= this.mapCol))
      return;
    byte visInfo = getVisInfo(col, row, layer);
    // The low 6 bits are the tile index; the two high bits only choose the flip.
    byte tile = (byte)(visInfo & 0x3F);
    switch (layer)
    {
    case 0:
      if (this.backGImg != null)
        Draw.drawRegion(graphics, this.backGImg, tileWidth * col % this.backGImg.getWidth(), tileHeight * row % this.backGImg.getHeight(), tileWidth, tileHeight, 0, x, y);
      // tile 63 is empty
      if ((tile == 63) && (this.backGImg == null))
      {
        graphics.setColor(0);
        Draw.fillRect(graphics, 0, x, y, tileWidth, tileHeight);
        break;
      }
      if ((tile == 63) && (this.backGImg != null))
        break;
      // Tile n is read from sheet column n % imageCol_m and row n / imageCol_m.
      Draw.drawRegion(graphics, this.mapImage, tileWidth * (tile % this.imageCol_m), tileHeight * (tile / this.imageCol_m), tileWidth, tileHeight, getFlip(visInfo), x, y);
      break;
    case 1:
      if (tile != 63)
      {
        Image image = this.mapCoverImage;
        int srcX = tileWidth * (tile % this.imageCol_c);
        int srcRow = tile / this.imageCol_c;
        Draw.drawRegion(graphics, image, srcX, srcRow * tileHeight, tileWidth, tileHeight, getFlip(visInfo), x, y);
      }
      break;
    default:
      break;
    }
  }

  /**
   * Skips pieces with no area and clamps larger ones to the screen size; paint relies on this for
   * pieces of negative width.
   */
  private void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
  {
    if ((width <= 0) || (height <= 0))
      return;
    if (width > this.scrW)
      width = this.scrW;
    if (height > this.scrH)
      height = this.scrH;
    Draw.drawRegion_screen(graphics, image, srcX, srcY, width, height, transform, x, y);
  }

  private int getBufferCarX()
  {
    return this.carX % this.carWidth;
  }

  private int getBufferCarY()
  {
    return this.carY % this.carHeight;
  }

  // Bit 0x80 and bit 0x40 of the tile info select the mirror transform
  private int getFlip(int info)
  {
    // Both bits give 3, only 0x80 gives 1, only 0x40 gives 2, neither gives 0.
    if ((info & 0x80) != 0)
      return (info & 0x40) != 0 ? 3 : 1;
    return (info & 0x40) != 0 ? 2 : 0;
  }

  private int getIndexBuffLastX()
  {
    // Map column just past the buffer's right edge; it maps to the same buffer slot as carX, so
    // drawing it recycles the leftmost column.
    return (this.carX + this.carWidth) / tileWidth;
  }

  private int getIndexBuffLastY()
  {
    return (this.carY + this.carHeight) / tileHeight;
  }

  private int getIndexCarX()
  {
    return this.carX / tileWidth;
  }

  private int getIndexCarY()
  {
    return this.carY / tileHeight;
  }

  public static Map getInstance()
  {
    if (map == null)
      map = new Map();
    return map;
  }

  private int getRowsToBufferEnd()
  {
    // Whole rows from carY's slot to the buffer's bottom edge; e.g. carY 48 gives (400 - 48) / 16
    // = 22.
    return (this.carHeight - this.carY % this.carHeight) / tileHeight;
  }

  private int getColsToBufferEnd()
  {
    return (this.carWidth - this.carX % this.carWidth) / tileWidth;
  }

  private byte getVisInfo(int col, int row, int layer)
  {
    byte b = 0;
    if ((col < 0) || (row < 0) || (col >= this.mapCol) || (row >= this.mapRow))
      return b;
    switch (layer)
    {
    default:
      return b;
    case 0:
      // Shift binds looser than addition, so this is (row * mapCol + col) * 2.
      b = this.visualMapData[(row * this.mapCol + col << 1)];
      return b;
    case 1:
    }
    b = this.visualMapData[((row * this.mapCol + col << 1) + 1)];
    return b;
  }

  private final void loadMapData(String path)
  {
    try
    {
      DataInputStream stream = new DataInputStream(Util.getInputStream(path));
      // Both sizes are unsigned bytes, so a map has at most 255x255 cells; if reading fails,
      // fields set so far keep their new values.
      this.mapCol = (stream.readByte() & 0xFF);
      this.mapRow = (stream.readByte() & 0xFF);
      tileWidth = 16;
      tileHeight = 16;
      this.mapWidth = (tileWidth * this.mapCol);
      this.mapHeight = (tileHeight * this.mapRow);
      this.visualMapData = new byte[this.mapCol * this.mapRow << 1];
      this.phyMapData = new byte[this.mapCol * this.mapRow];
      stream.readFully(this.visualMapData);
      stream.readFully(this.phyMapData);
      stream.close();
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Fills the whole buffer but leaves isDrawFullMap unchanged, so incremental scrolling afterwards
   * refills only new edges.
   */
  public void blackAll()
  {
    Draw.fillRect(this.carGra, 0, 0, 0, this.carWidth, this.carHeight);
  }

  public void drawFullMap(int mapOffX, int mapOffY)
  {
    // Starts at the tile holding the offset and fills every buffer slot; each tile lands at its
    // map pixel modulo the buffer size, e.g. column 43 at x = 688 % 672 = 16.
    int i = mapOffY / tileHeight;
    int j = mapOffX / tileWidth;
    int k = i + this.carTileRow;
    int n = j + this.carTileCol;
    while (i < k)
    {
      int m = tileHeight * i % this.carHeight;
      int col = j;
      while (col < n)
      {
        int x = tileWidth * col % this.carWidth;
        drawMapTile(this.carGra, 0, i, col, x, m);
        drawMapTile(this.carGra, 1, i, col, x, m);
        col += 1;
      }
      i += 1;
    }
    // Rounds the offset down to a tile boundary, e.g. 700 becomes 688.
    this.carX = (mapOffX / tileWidth * tileWidth);
    this.carY = (mapOffY / tileHeight * tileHeight);
    this.mapOffX = mapOffX;
    this.mapOffY = mapOffY;
  }

  public void free()
  {
    this.visualMapData = null;
    this.phyMapData = null;
    if (this.backGImg != null)
      this.backGImg = null;
    this.mapImage = null;
    this.mapCoverImage = null;
    this.carBuffer = null;
    this.carGra = null;
  }

  /**
   * Leaves the map data and carGra in place; loadMapImg then rebuilds carBuffer since it is null.
   */
  public void freeMapImg()
  {
    this.backGImg = null;
    this.mapImage = null;
    this.mapCoverImage = null;
    this.carBuffer = null;
  }

  /**
   * Returns -2 for any cell outside the map.
   */
  public byte getPhyInfo(int col, int row)
  {
    if ((col < 0) || (row < 0) || (col >= this.mapCol) || (row >= this.mapRow))
      return -2;
    return this.phyMapData[(row * this.mapCol + col)];
  }

  public void loadMap()
  {
    loadMapImg();
    loadMapData("m/" + this.mapIndex + ".hy");
    // Needs mapImage and mapCoverImage, so loadMapImg must run first.
    this.imageCol_m = (this.mapImage.getWidth() / 16);
    this.imageCol_c = (this.mapCoverImage.getWidth() / 16);
  }

  public void loadMapImg()
  {
    if (this.pngIndex.equals("28m"))
      this.backGImg = Tools.createImage("m/0");
    else
      this.backGImg = null;
    this.mapImage = Tools.createImage("m/" + this.pngIndex);
    this.mapCoverImage = Tools.createImage("m/" + this.coverPngIndex);
    // The buffer is created only once and reused across maps until it is freed.
    if (this.carBuffer == null)
      creatCarBuffer(2, 2);
    this.isDrawFullMap = true;
  }

  public void paint(Graphics graphics, int x, int y)
  {
    // The buffer wraps, so the screen is assembled from up to four pieces. Example: mapOffX 1000
    // gives i = 328 and k = 344; the right piece takes buffer x 0-295 and draws it at x + 344.
    int i = this.mapOffX % this.carWidth;
    int j = this.mapOffY % this.carHeight;
    int k = this.carWidth - i;
    int m = this.carHeight - j;
    drawRegion(graphics, this.carBuffer, i, j, k, m, 0, x, y, 0);
    drawRegion(graphics, this.carBuffer, 0, j, this.scrW - k, m, 0, x + k, y, 0);
    drawRegion(graphics, this.carBuffer, i, 0, k, this.scrH - m, 0, x, y + m, 0);
    drawRegion(graphics, this.carBuffer, 0, 0, this.scrW - k, this.scrH - m, 0, x + k, y + m, 0);
    // Each paint moves all three background rows down 10 pixels and puts a row that passes its
    // limit 320 pixels above another row; isR and isR1 record the first such move for y2 and y3.
    if ((this.isVisible) && (this.backGImg != null))
    {
      this.y1 += 10;
      this.y2 += 10;
      this.y3 += 10;
      if (this.y1 >= 640)
        this.y1 = (this.y2 - 320);
      if (!this.isR)
      {
        if (this.y2 >= 640)
        {
          this.y2 = (this.y3 - 320);
          this.isR = true;
        }
      }
      else if (this.y2 >= 640)
        this.y2 = (this.y3 - 320);
      if (!this.isR1)
      {
        if (this.y3 >= 320)
        {
          this.y3 = (this.y1 - 320);
          this.isR1 = true;
        }
      }
      else if (this.y3 >= 640)
        this.y3 = (this.y1 - 320);
      graphics.setClip(0, 0, 640, 360);
      int n = 0;
      while (n < 3)
      {
        graphics.drawImage(this.backGImg, n * 240, this.y1, 0);
        graphics.drawImage(this.backGImg, n * 240, this.y2, 0);
        graphics.drawImage(this.backGImg, n * 240, this.y3, 0);
        n += 1;
      }
    }
  }

  public void scroll(int mapOffX, int mapOffY)
  {
    // Equivalent to |dx| / carWidth + |dy| / carHeight > 1, meaning too little of the buffer would
    // still be valid.
    if (Math.abs(mapOffX - this.mapOffX) * this.carHeight + Math.abs(mapOffY - this.mapOffY) * this.carWidth > this.carHeight * this.carWidth)
      this.isDrawFullMap = true;
    if (this.isDrawFullMap)
    {
      drawFullMap(mapOffX, mapOffY);
      this.isDrawFullMap = false;
    }
    else
    {
      this.mapOffX = mapOffX;
      this.mapOffY = mapOffY;
      // The screen fits while carX <= mapOffX <= carX + 32; past the right limit, each step draws
      // the next map column and moves carX one tile.
      if (mapOffX > this.carX + this.creatWidth)
      {
        while (this.mapOffX > this.carX + this.creatWidth)
        {
          copyBufferX(getIndexBuffLastX(), getIndexCarY(), getRowsToBufferEnd(), getBufferCarX(), getBufferCarY());
          this.carX += tileWidth;
        }
      }
      else if (mapOffX < this.carX)
      {
        // carX moves back before drawing, so the new leftmost column takes the slot the rightmost
        // one had.
        do
        {
          this.carX -= tileWidth;
          copyBufferX(getIndexCarX(), getIndexCarY(), getRowsToBufferEnd(), getBufferCarX(), getBufferCarY());
        }
        while (this.mapOffX < this.carX);
      }
      // Same scheme vertically; the 400-pixel buffer leaves 40 pixels over the 360-pixel screen,
      // more than the 32-pixel slack.
      if (mapOffY > this.carY + this.creatHeight)
      {
        while (this.mapOffY > this.carY + this.creatHeight)
        {
          int lastRow = getIndexBuffLastY();
          copyBufferY(getIndexCarX(), lastRow, getColsToBufferEnd(), getBufferCarX(), getBufferCarY());
          this.carY += tileHeight;
        }
      }
      else if (mapOffY < this.carY)
      {
        do
        {
          this.carY -= tileHeight;
          copyBufferY(getIndexCarX(), getIndexCarY(), getColsToBufferEnd(), getBufferCarX(), getBufferCarY());
        }
        while (this.carY > this.mapOffY);
      }
    }
  }

  public void setPhyInfo(int col, int row, int value)
  {
    if ((col < 0) || (row < 0) || (col >= this.mapCol) || (row >= this.mapRow))
      return;
    this.phyMapData[(row * this.mapCol + col)] = (byte)value;
  }

  public void setVisInfo(int col, int row, int layer, int value)
  {
    if ((col < 0) || (row < 0) || (col >= this.mapCol) || (row >= this.mapRow))
      return;
    switch (layer)
    {
    default:
      return;
    case 0:
      this.visualMapData[(row * this.mapCol + col << 1)] = (byte)value;
      return;
    case 1:
    }
    this.visualMapData[((row * this.mapCol + col << 1) + 1)] = (byte)value;
  }

  /**
   * Resets the background animation to its starting rows and clears both wrap flags.
   */
  public void someInfoInit()
  {
    this.isVisible = false;
    this.isR = false;
    this.y1 = -320;
    this.y2 = 0;
    this.y3 = 320;
    this.isR1 = false;
  }
}
