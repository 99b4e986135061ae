/*
 * NPC sprite whose setState reads a task index from bb[13]. The first time an NPC has an index
 * above zero, it loads the shared marker effect into Menu_Role.taskTile. paint draws the body and
 * then the marker, showing frame 0, 1 or 2 according to World.taskInfo.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class S_Npc extends S_MySprite {

    public S_Npc(Image imgs, byte[][] regions, byte[][][] frames, byte[][] actions,
            short[][] collisionBoxes) {
        super(imgs, regions, frames, actions, collisionBoxes);
    }

    public void setState(byte[] bb) {
        taskIndex = bb[13];
        if (taskIndex > 0 && Menu_Role.taskTile == null) {
            Menu_Role.taskTile = S_Effect_Large.loadEffect_large("u/biaozhi");
        }
    }

    @Override
    public void update() {
    }

    public void drawTaskTip(Graphics g) {
        if (taskIndex > 0) {
            // Other taskInfo values draw no marker; the marker is placed at the NPC's screen
            // position.
            switch (World.taskInfo[taskIndex]) {
                case 0:
                    Menu_Role.taskTile.paintXY(g, px - Play.viewX, py - Play.viewY, 0);
                    break;

                case 1:
                    Menu_Role.taskTile.paintXY(g, px - Play.viewX, py - Play.viewY, 1);
                    break;
                case 2:
                    Menu_Role.taskTile.paintXY(g, px - Play.viewX, py - Play.viewY, 2);
                    break;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        drawTaskTip(g);
    }
}
