/*
 * Models the player's hero sprite on top of the shared effect base. It loads four animation cell
 * layers and fills the hero's status array from the World hero table row chosen by heroIndex.
 * Painting wraps the inherited paint with a skill flash before it and a looping fire effect and
 * face after it. Much state is shared through static HeroControl fields: currHeroIndex[0] and [1]
 * pick the normal and alternate forms, isEquipFire marks the alternate form, and sp is clamped and
 * spent here. loadHero must run first, since it allocates the cell slots and sets isLoad.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;

public final class S_Hero extends S_Effect_Union {

   
    /**
     * Each row is color, x offset, y offset, width and height, in the order fillNewRect reads
     * them; each bar is drawn upward from the given baseline because the height is subtracted from
     * y.
     */
    public int[][] rectData;
    //动作相关
    public int heroIndex = 0;
    public int fireFrameIndex;
    /**
     * Counts down by one per paint; setDrawSkillEffect starts it at 6, so the flash is wide for
     * values 6 and 5, medium for 4 and 3, and narrow for 2 and 1.
     */
    public int drawSkillEffectTime;
    public byte numberIndex;
    public S_MySprite triggerSprite,checkSprite;
	public boolean isLoad = false; //主角是否加载完成
    /**
     * cells must be allocated with four slots before loadHeroCell calls setCell with indices 0 to
     * 3.
     */
    public static void loadHero(S_Hero hero,String dataString,int heroIndex) {
        hero.loadData(dataString);
        hero.cells = new S_Cell[4];
        hero.loadHeroCell(heroIndex);
        hero.isLoad = true;
	}
  
    public S_Hero() {
            rectData = new int[][] {{9988344,0,0,1,150},{12617976,1,0,1,150},{14201080,2,0,1,150},{15784184,3,0,2,150},{16316664,5,0,12,150},{15784184,17,0,2,150},{14201080,19,0,1,150},{12617976,20,0,1,150},{9988344,21,0,1,150}};
        state = 1;
    }
    /**
     * Acts only when an alternate form exists (currHeroIndex[1] != -1). This method never sets
     * isEquipFire true (setEquipFire does); with the flag clear it swaps layer 3 to cellChange and
     * reloads stats for the alternate index, and with it set it restores ec, the normal index and
     * clears the flag.
     */
    public void changeFireCell() {
        if(HeroControl.currHeroIndex[1] != -1) {
            if(!HeroControl.isEquipFire) {
                setCell(3, cellChange);
                heroIndex = HeroControl.currHeroIndex[1];
                getInfo();
            }else {//返回
                setCell(3, ec);
                heroIndex = HeroControl.currHeroIndex[0];
                getInfo();
                HeroControl.isEquipFire = false;
            }
        }
    }
    public void setState( byte[] info ) {
        team = TEAM_HERO;
    }

    public void paint(Graphics g) {
        // The flash is a strip through the hero in view coordinates: a vertical strip for up and
        // down, a horizontal 640-wide strip for left and right.
        if(drawSkillEffectTime > 0) {
            g.setColor(16777130);
            switch (direction) {
            case D_UP:
            case D_DOWN:
                // 长时间的闪烁
                if (drawSkillEffectTime > 4) {
                    g.fillRect(px - Play.viewX - 0xf + 5 - 1, 0, 0x1f, 0xf0 + 0x78);
                }
                // 中时间的闪烁
                else if (drawSkillEffectTime > 2) {
                    g.fillRect(px - Play.viewX - 0xc + 5, 0, 0x11, 0xf0 + 0x78);
                }
                // 短时间的闪烁
                else {
                    g.fillRect(px - Play.viewX - 0xa + 5, 0, 6, 0xf0 + 0x78);
                }

                break;
            case D_LEFT:
            case D_RIGHT:
                // 长时间的闪烁
                if (drawSkillEffectTime > 4) {
                    g.fillRect(0, py - Play.viewY - 0x1f - 5, 640, 0x1f);
                }
                // 中时间的闪烁
                else if (drawSkillEffectTime > 2) {
                    g.fillRect(0, py - Play.viewY - 0x18 - 5, 640, 0x11);
                }
                // 短时间的闪烁
                else {
                    g.fillRect(0, py - Play.viewY - 0x13 - 5, 640, 0x6);
                }
                break;
            default:
                break;
            }
            drawSkillEffectTime--;
        }
        super.paint(g);
        // 绘制火属性技能激活的效果
        if (HeroControl.isEquipFire) {
            paint(g, 37, fireFrameIndex, px, py);
            fireFrameIndex++;
            // 播放完后从头播放
            if (fireFrameIndex >= 5) {
                fireFrameIndex = 0;
                // 消耗sp
                if (!HeroControl.isCanSp) {
                    HeroControl.sp -= 2;
                }
                // 如果sp耗尽 则变回普通造型
                if (HeroControl.sp <= 0 && HeroControl.isEquipFire) {
                    HeroControl.sp = 0;
                    changeFireCell();
                }
            }
        }
        drawFace(g);
    }

    public void update() {
        // Buff 0x16 (22) walks the hero opposite to its facing by the amount in its second slot,
        // but not while buff 2 is active.
        if ((buffState[0x16][0] > 0) && buffState[2][0] == 0) {
            walk(1, getNegativeDirection(direction), buffState[0x16][1]);
        }
        buffUpdate();
        // 处理持续扣血的事件
        if (GameMain.timeCount % 25 == 0) {
            if (Play.reduceHp && hp > 0) {
                continueReduceHp(25 * 4 / 5);
            }
            HeroControl.addSp(getInfo((byte) 0));
        }
      
    }
    public void continueReduceHp(int oneLoseHp) {

        if (buffState[0][0] <= 0) {

            addHp(-oneLoseHp);
        }
    }
    public void addHeroInfo(int index, int value) {
        statusInfo[1][index] += value;
    }

    /**
     * Each learned skill adds its base [2] plus its step [3] times (level - 1) to stat 9; base 10,
     * step 3 and level 4 give 10 + 3 * 3 = 19. Skills at level 0 add nothing.
     */
    public void addSkillEffect() {
        for (int i = 0; i < World.heroSkillList.length; i++) {
            if (HeroControl.heroSkillLv[i] > 0) {
                statusInfo[0][9] += (World.heroSkillList[i][2] +
                        World.heroSkillList[i][3] * (HeroControl.heroSkillLv[i] - 1));
            }
        }
    }

    /**
     * Column 5 of the item row holds the number of bonus pairs, and pair l names its target stat
     * at column 6 + 2l. A slot whose type[0] is 0 is treated as empty.
     */
    public void takeOnEquip(short[] type) {
        if (type[0] != 0) {
            for (int l = 0; l < Item.ITEM_LIST[type[0]][type[1]][5]; l++) {
                statusInfo[0][Item.ITEM_LIST[type[0]][type[1]][l * 2 + 6]] += Item.getWeaponPro(l
                        * 2 + 7);
            }
            
        }
    }

    /**
     * Index 16 returns the current hp instead of a statusInfo entry.
     */
    public int getBasicInfo(int a) {
        if (a == 16) {
            return hp;
        } else {
            return statusInfo[0][a];
        }
    }

    /**
     * In a pay scene the tip dialog and pause happen only when the game is not already paused, so
     * repeated calls do not reopen it; otherwise a failure dialog is shown and play switches to
     * game over.
     */
    public void die() {
        if (Sms.isPaySmsScene()) {
            if (Play.playState != Play.STATE_PAUSE) {

                Dialog.getInstance().setDialog(3,
                        "\u5403\u5404\u79cd\u4e39\u836f\uff0c\u8ba9\u4f60\u6740\u654c\u66f4\u52a0\u8f7b\u677e\u7ed9\u529b"
                                .toCharArray());
                Play.isOpenTip = true;

                Play.getInstance().stateChange(Play.STATE_PAUSE);
                Play.freshBg();
            }

        } else {
            Dialog.getInstance().setDialog(1,
                    "\u6311\u6218\u5931\u8d25!".toCharArray());

            Play.getInstance().stateChange(Play.STATE_GAME_OVER);
        }

    }

    /**
     * 读取角色的各个动作图层数据
     * 
     * @param index
     *            当前角色的索引值
     */
    public void loadHeroCell(int index) {
        // Clearing the flag makes every reload start in the normal form; alternate index 3 reuses
        // the cell set "e1".
        HeroControl.isEquipFire = false;
        if (HeroControl.currHeroIndex[1] != -1) {
            if (HeroControl.currHeroIndex[1] == 3) {
                cellChange = S_Cell.loadCell("e1");
            } else {
                cellChange = S_Cell.loadCell("e" + HeroControl.currHeroIndex[1]);
            }
        } else {
            cellChange = null;
        }
        setCell(0, S_Cell.loadCell("h" + index));
        setCell(1, S_Cell.loadCell("s0"));
        setCell(2, S_Cell.loadCell("w0"));
        ec = S_Cell.loadCell("e" + index);
        setCell(3, ec);
    }

    /**
     * Column 0 becomes SP_MX, with sp clamped down to it, and column 2 becomes speed; columns 9 to
     * 13 are scaled by level through Tools.getCurState. Stat 10 then feeds two bonuses: a value of
     * 170 adds (170 + 30) / 100 = 2 to stat 2 and (170 + 20) / 200 = 0 to stat 1. Equipment is
     * applied after the base values so it adds on top of them.
     */
    public void getInfo() {
        HeroControl.SP_MX = World.heroList[heroIndex][0];
        if (HeroControl.sp > HeroControl.SP_MX) {
            HeroControl.sp = HeroControl.SP_MX;
        }
        statusInfo[0][0] = World.heroList[heroIndex][1];
        speed = World.heroList[heroIndex][2];
        statusInfo[0][1] = World.heroList[heroIndex][3];
        statusInfo[0][2] = World.heroList[heroIndex][4];
        statusInfo[0][3] = World.heroList[heroIndex][5];
        statusInfo[0][4] = World.heroList[heroIndex][6];
        statusInfo[0][5] = World.heroList[heroIndex][7];
        statusInfo[0][6] = World.heroList[heroIndex][8];
        statusInfo[0][7] = Tools.getCurState(World.heroList[heroIndex][9], HeroControl.lv);
        statusInfo[0][8] = Tools.getCurState(World.heroList[heroIndex][10], HeroControl.lv);
        statusInfo[0][9] = Tools.getCurState(World.heroList[heroIndex][11], HeroControl.lv);
        statusInfo[0][10] = Tools.getCurState(World.heroList[heroIndex][12], HeroControl.lv);
        statusInfo[0][11] = Tools.getCurState(World.heroList[heroIndex][13], HeroControl.lv);
        statusInfo[0][12] = World.heroList[heroIndex][14];
        statusInfo[0][13] = World.heroList[heroIndex][15];
        statusInfo[0][14] = World.heroList[heroIndex][16];
        statusInfo[0][15] = World.heroList[heroIndex][17];
        statusInfo[0][2] += (statusInfo[0][10] + 30) / 100;
        statusInfo[0][1] += (statusInfo[0][10] + 20) / 200;
        takeOnEquip(HeroControl.heroEquip[0]);
        transformEffect();
        addHp(0);
    }

    public void resetCell() {
        setCell(3, ec);
        if (HeroControl.currHeroIndex[1] != -1) {
            if (HeroControl.currHeroIndex[1] == 3) {
                cellChange = S_Cell.loadCell("e1");
            } else {
                cellChange = S_Cell.loadCell("e" + HeroControl.currHeroIndex[1]);
            }
        }
    }

    public void transformEffect() {
    }

    /**
     * Both results are reset first, so a false return leaves them null; the scan follows
     * spriteSort_vs order and stops at the first trigger, box or NPC hit.
     */
    public boolean checkCollides(int posX, int posY) {

        // 取得场景
        Play scene = Play.getInstance();
        // 初始化相关的碰撞信息
        checkSprite = null;
        triggerSprite = null;
        for (int r = 0; r < Play.spriteSort_vs_len; r++) {
            S_MySprite sprite = Play.mySprite[scene.spriteSort_vs[r]];
            switch (sprite.spriteType) {
            case T_TRIGGER:

                if (collidesWith2(posX, posY, sprite)) {
                    triggerSprite = sprite;
                    return true;
                }
                break;
            case T_BOX:
            case T_NPC:

                if (collidesWith2(posX, posY, sprite)) {
                    checkSprite = sprite;
                    return true;
                }
                break;
            }

        }
        return false;
    }
    public void initAI(){
        HeroControl.getInstance().initAI();
    }

    public void setDrawSkillEffect() {
        drawSkillEffectTime = 6;
    }

    public void checkWeaponEffect() {
    }

    /**
     * Negative states pass through unchanged; otherwise the table holds two values per state, so
     * state 3 reads columns 6 and 7.
     */
    public int getActionId( int moveState ) {
        if (moveState < 0){
            return moveState;
        }
        return getActionId(World.heroActionInfo[heroIndex][moveState << 1],
                World.heroActionInfo[heroIndex][(moveState << 1) + 1]);
    }

    public void setEquipFire() {
        HeroControl.isEquipFire = true;

    }
	public void fillNewRect(Graphics g,int [][] rectData, int x,int y) {//填充矩形
		for (int i = 0; i < rectData.length; i++) {
			g.setColor(rectData[i][0]);
			
			
			g.fillRect(rectData[i][1] + x , rectData[i][2] + y - rectData[i][4], rectData[i][3], rectData[i][4]);
		}
	}
    /**
     * Walks the same bonus pairs, but each bonus comes from getItemStrengthenIncrease using the
     * pair's value and the difFire entry at difFireLv * 3 + 1 for this equipKind.
     */
    public void takeOnEquip(short[] type,int equipKind) {
        if (type[0] != 0) {
            for (int l = 0; l < Item.ITEM_LIST[type[0]][type[1]][5]; l++) {
                statusInfo[0][Item.ITEM_LIST[type[0]][type[1]][2 * l + 6]] += Item.getItemStrengthenIncrease(
                        Item.ITEM_LIST[type[0]][type[1]][l * 2 + 7],
                        HeroControl.difFire[equipKind][HeroControl.difFireLv[equipKind]*3+1]);
            }
            
        }
        
    }
}
