/*
 * Invisible sprite: setState always hides it, and its paint and update methods do nothing.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;

public final class S_Trigger extends S_MySprite
{
    public S_Trigger()
    {
    }
    
    
    public void paint(Graphics g)
    {
        
    }
    
    
    public void update()
    {
        
    }
    
    public void  setState(byte[] bb)
    {
    	isHide=true;
    }
    public void frameUpdate()
    {
        
    }
}
