/*
 * Gives a sprite combat state: a team, hp, a level, 24 timed buff slots and two rows of stats that
 * getInfo sums and adjusts through addBuffEffect. setBuff and the setBuffFromBuffList variants
 * fill buff slots, buffUpdate counts them down and deals the periodic damage of buff 3, and addHp
 * clamps hp and calls checkDie, which either opens a relive prompt or calls the subclass die().
 * Movement goes through walk, which advances in chunks of at most one tile and tests terrain with
 * collidesWithMap and other sprites with collidesWithMapItem. When blocked, walk snaps the sprite
 * back to the obstacle's edge and may let walkRound sidestep. collidesWithMapItem records the
 * sprite it hit in colliSprite, which walk reads right after for that snap.
 */
package cn.teldafen.dpcq;

import javax.microedition.lcdui.Image;

public abstract class S_FightSprite extends S_MySprite{
	// 0x00		待机
	public final static byte AI_INIT				= 0x00;
	/**
	 * state 人物状态&AI状态
	 */
	
	public byte state = AI_INIT;
	/**
	 * 人物阵营
	 */
	public byte team;
	/**
	 * Teams are bit masks compared by checkHostile: HERO and ENEMY share no bit, while NEUTRAL has
	 * both bits set, so it is never hostile to either.
	 */
	public final static byte TEAM_HERO		= 0x01;
	public final static byte TEAM_ENEMY		= 0x02;
	public final static byte TEAM_NEUTRAL	= 0x07;
	
	/** 人物当前生命值 */
	public int hp = 50000;
	/** 人物等级 */
	public int lv;
	/**
	 * 人物buff状态 
	 */
	public short[][] buffState = new short[24][2];
	
	public int fightSpriteId;
	/**
	 * 人物状态信息
	 */
	public int[][] statusInfo = new int[2][17];
	
	/**
	 * 无限游走时的游走范围
	 */
	private boolean isWalkRound		= false;
	/**
	 * Largest sideways offset, in pixels, that walkRound probes.
	 */
	private short walkRoundRange	= 20;
	/**
	 * 游走时的检测步长
	 */
	private static final short cHeight = 6;
	/**
	 * cHeight is the probe step of walkRound; cWidth sets the point where its last probe is pulled
	 * in, so that probe lands at walkRoundRange - 1.
	 */
	private static final short cWidth = 6;
	/**
	 * 速度
	 */
	public int speed = 4;
	/**
	 * 移动时碰撞到的对象
	 */
	public S_MySprite colliSprite;
	
	/**
	 * Absolute speed of the latest walk call; pushOn uses it as the push distance.
	 */
	public int tempSpeed;
	
	public boolean isNoDrawHp;

	public S_FightSprite(){
		isFightSprite = true;
	}
	
	public S_FightSprite(Image image, byte[][] regions,
			byte[][][] frames, byte[][] actions,
			short[][] collisionBoxes) {
		super(image, regions, frames, actions, collisionBoxes);
		isFightSprite = true;
	}

	public abstract void getInfo();
	
	public abstract int getActionId(int actionIndex);

	/**
	 * The subclass maps the index to a concrete action, which is then played once.
	 */
	public void setActionByActionId(int actionIndex) {
		setActionOnce(getActionId(actionIndex));
	}

	/** 根据朝向角和方向数偏移动作编号 */
	public int getActionId(int actionId,int groupCount){
		// groupCount counts direction groups, while this.degree is the facing angle. Four
		// groups give eight 45° sectors. With three groups, angles above 225 up to 315 add
		// nothing.
		switch (groupCount) {
		case 4:
			if (this.degree>22 && this.degree<=67) {
				actionId += 7;
			}else if (this.degree>67 && this.degree<=112) {
				actionId += 1;
			}else if (this.degree>112 && this.degree<=157) {
				actionId += 6;
			}else if (this.degree>157 && this.degree<=202) {
				actionId += 2;
			}else if (this.degree>202 && this.degree<=247) {
				actionId += 4;
			}else if (this.degree>247 && this.degree<=292) {
				actionId += 0;
			}else if (this.degree>292 && this.degree<=337) {
				actionId += 5;
			}else {
				// Reached for degree 22 or below and for degree above 337. For example, 90 falls
				// in the 67–112 sector and adds 1.
				actionId += 3;
			}
			break;
		case 3:
			if (this.degree>45 && this.degree<=135) {
				actionId += 1;
			}else if (this.degree>135 && this.degree<=225) {
				actionId += 2;
			}else if (this.degree<=45||this.degree>315) {
				actionId += 3;
			}
			break;
		// With two groups, the right half (90 or below, or above 270) adds 1, so 180 keeps the
		// base id.
		case 2:
			if (this.degree<=90||this.degree>270) {
				actionId += 1;
			}
			break;
		case 1:
			if (this.degree>=180) {
				actionId += 1;
			}
			break;
		default:
			break;
		}
		return actionId;
	}
	
	/**
	 * Hostile only when the masks share no bit. HERO & ENEMY = 0 is hostile, HERO & HERO = 1 is
	 * not, and a team of 0 is hostile to every team.
	 */
	public static final boolean checkHostile(byte sprite1Team,byte sprite2Team){
		return (sprite1Team & sprite2Team) == 0;
	}
	
	/** 返回相反的方向 */
	public static final byte getNegativeDirection(int direction){
		// D_UP has no case, so it keeps this initial D_DOWN; any unknown value also returns
		// D_DOWN.
		int negative = D_DOWN;
		switch (direction) {
		case D_DOWN:
			negative = D_UP;
			break;
		case D_LEFT:
			negative = D_RIGHT;
			break;
		case D_RIGHT:
			negative = D_LEFT;
			break;
		case D_UP_LEFT:
			negative = D_DOWN_RIGHT;
			break;
		case D_UP_RIGHT:
			negative = D_DOWN_LEFT;
			break;
		case D_DOWN_LEFT:
			negative = D_UP_RIGHT;
			break;
		case D_DOWN_RIGHT:
			negative = D_UP_LEFT;
			break;
		default:
			break;
		}
		return (byte) negative;
	}
	
	/**
	 * Buffs 3–6 are dropped under magic immunity or on a resist roll.
	 */
	public void setBuff(int buffId,int effect,int time){
		switch (buffId) {
		case 3:
		case 4: 
		case 5:
		case 6:
			if (checkMagicImmune()||isAntiBuff(buffId)) {
				return;
			}
			break;
		default:
			break;
		}
		switch (buffId) {
		case 1:
			// Buff 1 is dropped under immunity, and it is not overwritten by a duration that is
			// not longer than the time still left.
			if (checkMagicImmune()||getBuffTime(buffId)>=time) {
				return;
			}
			break;
		// Buff 5 switches to the stay action, adds an effect bullet and recursively applies buff 1
		// with the same values. It then reruns initAI and falls through so that its own slot is
		// stored too.
		case 5:
			setActionByActionId(ACTION_STAY);
			S_BulletManager.getInstance().addEffectBullet(this, 2, time);
			setBuff(1, effect,time);
			initAI();
		default:
			break;
		}
		// Slot layout is [0] remaining ticks and [1] effect value; ints outside the short range
		// wrap on the cast.
		buffState[buffId][0] = (short) time;
		buffState[buffId][1] = (short) effect;
	}
	
	/**
	 * Adjusts stat keyIndex for the buffs active on it. Keys 0–6 and 12–15 add a flat value, and
	 * keys 7–11 scale by a percent. Keys 1 and 2 also derive a bonus from stat 10 after its own
	 * buff: with adjusted stat 10 = 180, key 1 gains (180+20)/200 = 1 and key 2 gains (180+30)/100
	 * = 2.
	 */
	public int addBuffEffect(int keyIndex,int initValue){
		switch(keyIndex){
		case 0 :
			if(buffState[23][0] >0)initValue += buffState[23][1];
			break;
		case 1 :
			initValue += (addBuffEffect(10, statusInfo[0][10] + statusInfo[1][10])+20)/200;
			if(buffState[7][0] >0)initValue += buffState[7][1];
			break;
		case 2 :
			initValue += (addBuffEffect(10, statusInfo[0][10] + statusInfo[1][10])+30)/100;
			if(buffState[8][0] >0)initValue += buffState[8][1];
			break;
		case 3 :
			if(buffState[9][0] >0)initValue += buffState[9][1];
			break;
		case 4 :
			if(buffState[10][0] >0)initValue += buffState[10][1];
			break;
		case 5 :
			if(buffState[11][0] > 0)initValue += buffState[11][1];
			break;
		case 6 :
			if(buffState[12][0] > 0)initValue += buffState[12][1];
			break;
		case 7 :
			// Percent scaling: a slot value of 120 turns 50 into 120*50/100 = 60.
			if(buffState[13][0] > 0)initValue = buffState[13][1] * initValue / 100;
			break;
		case 8 :
			if(buffState[14][0] > 0)initValue = buffState[14][1] * initValue / 100;
			if (buffState[6][0] > 0) {
				initValue>>=1;
			}
			break;
		case 9 :
			if(buffState[15][0] > 0)initValue = buffState[15][1] * initValue / 100;
			if (buffState[6][0] > 0) {
				initValue>>=1;
			}
			break;
		case 10 :
			if(buffState[16][0] > 0)initValue = buffState[16][1] * initValue / 100;
			break;
		case 11 :
			if(buffState[17][0] > 0)initValue = buffState[17][1] * initValue / 100;
			if (buffState[4][0] > 0) {
				// Buff 4 reduces stat 11 to four fifths, for example (50<<2)/5 = 40; for stats
				// 12–15 it halves instead.
				initValue = (initValue<<2)/5;
			}
			break;
		case 12 :
			if(buffState[19][0] > 0)initValue += buffState[19][1];
			if (buffState[4][0] > 0) {
				initValue>>=1;
			}
			break;
		case 13 :
			if(buffState[18][0] > 0)initValue += buffState[18][1];
			if (buffState[4][0] > 0) {
				initValue>>=1;
			}
			break;
		case 14 :
			if(buffState[20][0] > 0)initValue += buffState[20][1];
			if (buffState[4][0] > 0) {
				initValue>>=1;
			}
			break;
		case 15 :
			if(buffState[21][0] > 0)initValue += buffState[21][1];
			if (buffState[4][0] > 0) {
				initValue>>=1;
			}
			break;
		default :
			break;
		}
		return initValue;
	}
	/**
	 * 是否抵抗了该buff效果
	 * @param buffId
	 */
	public boolean isAntiBuff(int buffId){
		// Threshold that the roll from Tools.getRandom(0, 99) must fall below to resist: 13 for
		// buff 3, 14 for 4, 12 for 5, 15 for 6. Any other id keeps 0.
		int num = 0;
		switch (buffId) {
		case 3:
			num = 13;
			break;
		case 4:
			num = 14;
			break;
		case 5:
			num = 12;
			break;
		case 6:
			num = 15;
			break;
		default:
			break;
		}
		return Tools.getRandom(0, 99)<num;
	}
	/**
	 * 是否是魔法免疫状态
	 */
	public boolean checkMagicImmune(){
		// An active timer in buff slot 2 means magic immunity.
		return buffState[2][0] > 0;
	}

	/**
	 * 无限游走
	 */
	private void walkRound(){
		// Called after walk is blocked. It probes sideways offsets perpendicular to the field
		// direction, first on the positive side and then on the negative side at each distance. It
		// moves toward the first side whose offset spot is free and is also free one speed step
		// forward. A side stops being probed once its offset spot itself collides. The move is
		// capped at speed, and at i = 0 a free forward spot gives a zero move that ends the scan.
		boolean walked1 = true;			//正方向是否可走
		boolean walked2 = true;			//负方向是否可走
		int i = 0;										//游走的偏移距离
		switch (direction) {
		case D_UP:
			for (; i < walkRoundRange; i+=cHeight) {
				if (walked1) {
					if (collidesWithWorld(px+i, py)) {
						walked1 = false;
					}else if (!collidesWithWorld(px+i, py-speed)) {						
						move(i>speed?speed:i, 0);
						break;
					}
				}
				if (walked2) {
					if (collidesWithWorld(px-i, py)) {
						walked2 = false;
					}else if (!collidesWithWorld(px-i, py-speed)) {						
						move(i>speed?-speed:-i, 0);
						break;
					}
				}
				// Pulls the last probe in to the range edge. With range 20 and step 6, i runs 0,
				// 6, 12, 18, is reset to 13, then becomes 19, and 25 ends the loop.
				if (i>walkRoundRange-cWidth-1&&i<walkRoundRange-1) {
					i = walkRoundRange-cWidth-1;
				}
			}
			break;
		case D_DOWN:
			for (; i < walkRoundRange; i+=cHeight) {
				if (walked1) {
					if (collidesWithWorld(px+i, py)) {
						walked1 = false;
					}else if (!collidesWithWorld(px+i, py+speed)) {						
						move(i>speed?speed:i, 0);
						break;
					}
				}
				if (walked2) {
					if (collidesWithWorld(px-i, py)) {
						walked2 = false;
					}else if (!collidesWithWorld(px-i, py+speed)) {						
						move(i>speed?-speed:-i, 0);
						break;
					}
				}
				if (i>walkRoundRange-cWidth-1&&i<walkRoundRange-1) {
					i = walkRoundRange-cWidth-1;
				}
			}
			break;
		case D_LEFT:
			for (; i < walkRoundRange; i+=cHeight) {
				if (walked1) {
					if (collidesWithWorld(px, py+i)) {
						walked1 = false;
					}else if (!collidesWithWorld(px-speed, py+i)) {						
						move(0,i>speed?speed:i);
						break;
					}
				}
				if (walked2) {
					if (collidesWithWorld(px, py-i)) {
						walked2 = false;
					}else if (!collidesWithWorld(px-speed, py-i)) {						
						move(0,i>speed?-speed:-i);
						break;
					}
				}
				 if (i>walkRoundRange-cWidth-1&&i<walkRoundRange-1) {
					i = walkRoundRange-cWidth-1;
				}
			}
			break;
		case D_RIGHT:
			for (; i < walkRoundRange; i+=cHeight) {
				if (walked1) {
					if (collidesWithWorld(px, py+i)) {
						walked1 = false;
					}else if (!collidesWithWorld(px+speed, py+i)) {						
						move(0,i>speed?speed:i);
						break;
					}
				}
				if (walked2) {
					if (collidesWithWorld(px, py-i)) {
						walked2 = false;
					}else if (!collidesWithWorld(px+speed, py-i)) {						
						move(0,i>speed?-speed:-i);
						break;
					}
				}
				if (i>walkRoundRange-cWidth-1&&i<walkRoundRange-1) {
					i = walkRoundRange-cWidth-1;
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call takes one tick off every active slot and clears the slot's value when its time
	 * reaches 0.
	 */
	public void buffUpdate(){
		for(int i = 0;i<buffState.length;i++){
			if(buffState[i][0]>0){
				buffState[i][0]--;
				if(buffState[i][0] == 0)buffState[i][1]=0;
			}
		}
		// Checked after the decrement, so buff 3 deals its value at remaining times 1, 26, 51 and
		// so on, once every 25 calls. At remaining time 1 the value is still there, because it is
		// cleared only at 0. A dead sprite has the timer zeroed instead.
		if (buffState[3][0] % 25 == 1) {
			if (hp>0) {
				Play.getInstance().addHurtNum(10, team==TEAM_HERO?2:0, buffState[3][1], px, py-40, 0, -2);
				addHp(-buffState[3][1]);
			}else {
				buffState[3][0] = 0;
			}
		}
	}
	
	public int getBuffTime(int buffId) {
		return buffState[buffId][0];
	}
	
	public void cleanBuff(){
		for(int i = 0;i<buffState.length;i++){
			buffState[i][0] = 0;
			buffState[i][1] = 0;
		}
	}
	
	/**是否可以被伤害*/
	public boolean checkHurtable(){
		// Must be visible and alive, must not be in state AI_INIT, and must have no active timer
		// in buff slot 0.
		return checkVisible()&&getHp()>0&&state!=AI_INIT&&buffState[0][0]<=0;
	}
	
	/**与某个精灵碰撞 */
	public boolean beAttackedBySprite(S_MySprite sprite){
		// Strict overlap of this sprite's C box with the other sprite's A box, both shifted by
		// their positions; boxes that only touch at an edge do not count.
		return this.getC(C_Top)+py<sprite.getC(A_BOTTOM)+sprite.py && this.getC(C_BOTTOM)+py>sprite.getC(A_Top)+sprite.py
				&& this.getC(C_LEFT)+px<sprite.getC(A_RIGHT)+sprite.px && this.getC(C_RIGHT)+px>sprite.getC(A_LEFT)+sprite.px;
	}
	
	/**检查是否被伤害 */
	public boolean checkHurt(int actColliType,S_FightSprite sprite){
		// Type 2 hits only the attacking sprite itself. Every other type needs hostile teams and a
		// hurtable target. Type 0 then needs box overlap, type 1 always hits, type 3 hits only a
		// hero, and unknown types never hit.
		if(actColliType == 2){
			if(this != sprite)return false;
		}else{
			if (!checkHostile(sprite.team, this.team)) {
				return false;
			}
			if(!checkHurtable())return false;
			switch(actColliType){
				case 0:
					if(!beAttackedBySprite(sprite))return false;
					break;
				case 1:
					break;
				case 3:
					if(spriteType != T_HERO)return false;
					break;
				default:
					return false;
			}
		}
		return true;
	}
	
	/**此精灵是否与某精灵碰撞*/
	public boolean collideWithSprite(S_MySprite sprite){
		return collidesWithSprite(px, py, sprite);
	}
	
	/**
	 * 子类需要覆盖
	 */
	public abstract void die();
	
	/**
	 * 改变HP值
	 * @param hp
	 */
	public void addHp(int hp){
		// The amount is added first; spriteType 6 may undo it below.
		this.hp += hp;
		//特定场景下主角生命低于一成时，生命值不再改变
		switch (spriteType) {
		case 6:
			// In the listed scenes, or when Sms.smsRms[0] is not negative, a hero below 10% of
			// stat 7 has the change reverted. For example, with a max of 1000 and hp at 90, the
			// change is undone. The break then skips the clamp and the death check; otherwise the
			// case falls through to default.
			if(((World.initScene>=58&&World.initScene<=60)||World.initScene==63||Sms.smsRms[0]>=0)&&HeroControl.hero.getHp()<HeroControl.hero.getInfo((byte) 7)*10/100){
				this.hp -= hp;
				break;
			}
		default:
			if(this.hp < 0) this.hp = 0;
			// Stat 7 acts as the hp cap, so hp ends in 0..getInfo(7) before the death check.
			if(this.hp > this.getInfo((byte) 7))this.hp = this.getInfo((byte) 7);
			checkDie();
			break;
		}
	}
	
	/**检测死亡*/
	private void checkDie(){
		// Only while the game is not paused. A hero who holds item 19 of ITEM_MEDICINE gets a
		// relive prompt and the game pauses. Any other sprite has its buffs cleared before die()
		// runs.
		if(Play.playState!=Play.STATE_PAUSE&&getHp() == 0){
			if(spriteType == T_HERO&&HeroControl.getInstance().checkItem(Item.ITEM_MEDICINE, 19, 1)){
				Play.isOpenRelive = true;
				Play.getInstance().setChooseMenu("是否消耗一颗血莲丹满血复活？", new String[]{"是","否"});
				Play.getInstance().stateChange(Play.STATE_PAUSE);
				Play.freshBg();
			}else{
				Play.isOpenRelive = false;
				cleanBuff();
				die();
			}
		}
	}
	
	/**检测在某坐标处是否与其他精灵碰撞*/
	private boolean collidesWithMapItem(int checkPx, int checkPy){
		// Scans the sprites in Play.spriteSort_vs order and stores the first blocker in
		// colliSprite. An enemy with isCheckCol set and pushOn == 1 considers only heroes, tested
		// with the extra argument 6, and is blocked only if pushing that hero fails.
		Play play = Play.getInstance();
		for(int i = 0;i < Play.spriteSort_vs_len;i++){
			if(spriteType==T_ENEMY&&isCheckCol&&pushOn==1){
				switch(Play.mySprite[play.spriteSort_vs[i]].spriteType){
					case T_HERO:
						if ((Play.mySprite[play.spriteSort_vs[i]] != this)) {
							if (collidesWithSprite(checkPx, checkPy, Play.mySprite[play.spriteSort_vs[i]], 6)) {
								if(!pushOn(Play.mySprite[play.spriteSort_vs[i]])){
									colliSprite = Play.mySprite[play.spriteSort_vs[i]];
									return true;
								}
							}
						}
						break;
					default:
						break;
				}
			}else{
				// Buildings and NPCs use the plain box test below, and boxes use it only while
				// unopened. Heroes count only if this sprite has isCheckCol, while enemies and
				// bosses count only if the other sprite has it. Every other type is ignored.
				switch(Play.mySprite[play.spriteSort_vs[i]].spriteType){
					case T_BUILDDING:
					case T_NPC:
						break;
					case T_BOX:
						if (World.isBoxOpen[Play.mySprite[play.spriteSort_vs[i]].spriteId]) {
							continue;
						}
						break;
					case T_HERO:
						if ((Play.mySprite[play.spriteSort_vs[i]] != this) && isCheckCol) {
							if (collidesWithSprite(checkPx, checkPy, Play.mySprite[play.spriteSort_vs[i]])) {
								colliSprite = Play.mySprite[play.spriteSort_vs[i]];
								return true;
							}
						}
						continue;
					case T_ENEMY:
					case T_BOSS:
						if ((Play.mySprite[play.spriteSort_vs[i]] != this)&& Play.mySprite[play.spriteSort_vs[i]].isCheckCol) {
							if (collidesWithSprite(checkPx, checkPy, Play.mySprite[play.spriteSort_vs[i]])) {
								colliSprite = Play.mySprite[play.spriteSort_vs[i]];
								return true;
							}
						}
						continue;
					default :
						continue;
				}
				if (collidesWithSprite(checkPx, checkPy, Play.mySprite[play.spriteSort_vs[i]])) {
					colliSprite = Play.mySprite[play.spriteSort_vs[i]];
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 沿当前方向推动碰到的精灵
	 * @param sprite 被推动的精灵
	 * @return 是否推动成功
	 */
	private boolean pushOn(S_MySprite sprite){
		// Pushes along the field direction by tempSpeed. The pushed sprite must be an
		// S_FightSprite, because its own map and sprite tests are run at the target spot. For any
		// other direction both offsets stay 0, so the result only says whether the sprite's
		// current spot is free.
		int offsetX = 0;
		int offsetY = 0;
		switch (direction) {
		case D_UP:
			offsetY = -tempSpeed;
			break;
		case D_DOWN:
			offsetY = tempSpeed;
			break;
		case D_LEFT:
			offsetX = -tempSpeed;
			break;
		case D_RIGHT:
			offsetX = tempSpeed;
			break;
		default:
			break;
		}
		if (!((S_FightSprite)sprite).collidesWithMap(sprite.px+offsetX, sprite.py+offsetY)
				&& !((S_FightSprite)sprite).collidesWithMapItem(sprite.px+offsetX, sprite.py+offsetY)) {
			switch (direction) {
			case D_UP:
			case D_DOWN:
				sprite.py += offsetY;
				break;
			case D_LEFT:
			case D_RIGHT:
				sprite.px += offsetX;
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}
	/**
	 * 检测物理类障碍物是否能通过的地方
	 * @param checkPx 要检测的x坐标
	 * @param checkPy 要检测的y坐标
	 * @return 是否阻碍
	 */
	public boolean collidesWithMap(int checkPx, int checkPy){
		// Turns the collision box edges into 16-pixel tile indices and checks every tile the box
		// covers. For example, left edge 30 and right edge 47 span tile columns 1 and 2.
		int transform_x0 = (getC(C_LEFT) + checkPx)>>4;
		int transform_x1 = (getC(C_RIGHT) + checkPx)>>4;
		int transform_y0 = (getC(C_Top) + checkPy)>>4;
		int transform_y1 = (getC(C_BOTTOM) + checkPy)>>4;
		for(int i = transform_x0;i <= transform_x1; i++){
			for(int j = transform_y0;j <= transform_y1; j++){
				byte phyInfo = Map.getInstance().getPhyInfo(i, j);
				// Codes -2 and 0 block fully. Codes 1–4 block only when the box crosses the tile's
				// top, left, bottom or right edge, and codes 5–8 combine pairs of those edges.
				// Codes 9–17 block, and for a hero they also trigger Script.checkScene with the
				// code.
				switch(phyInfo){
					case -2:
					case 0:
						return true;
					case 1:
						if(getC(C_Top) + checkPy < (j<<4) )return true;
						break;
					case 2:
						if(getC(C_LEFT) + checkPx < (i<<4))return true;
						break;
					case 3:
						if(getC(C_BOTTOM) + checkPy > ((j + 1)<<4) )return true;
						break;
					case 4:
						if(getC(C_RIGHT) + checkPx > ((i + 1)<<4) )return true;
						break;
					case 5:
						if(getC(C_LEFT) + checkPx < (i<<4) || getC(C_Top) + checkPy < (j<<4) )return true;
						break;
					case 6:
						if(getC(C_LEFT) + checkPx < (i<<4) || getC(C_BOTTOM) + checkPy > ((j + 1)<<4) )return true;
						break;
					case 7:
						if(getC(C_BOTTOM) + checkPy > ((j + 1)<<4) || getC(C_RIGHT) + checkPx > ((i + 1)<<4) )return true;
						break;
					case 8:
						if(getC(C_RIGHT) + checkPx > ((i + 1)<<4) || getC(C_Top) + checkPy < (j<<4) )return true;
						break;
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						switch (spriteType) {
						case T_HERO:
							Script.getInstance().checkScene(phyInfo);
							break;
						default:
							break;
						}
						return true;
					default:
						break;
				}
			}
		}
		return false;
	}
	
	/**
	 * 先检测地形，再检测精灵
	 * @param checkPx
	 * @param checkPy
	 * @return
	 */
	public boolean collidesWithWorld(int checkPx, int checkPy){
		// Short-circuits, so the sprite scan, with its colliSprite update and pushing, runs only
		// when the terrain is free.
		return collidesWithMap(checkPx,checkPy)||collidesWithMapItem(checkPx,checkPy);
	}
	
	/** 设置AI */
	public abstract void initAI();

	/**
	 * Row layout as read here: [0] chance, [1] duration, [2] pair count, then (buff id, value)
	 * pairs from index 3. Buff 3's value is scaled by effect percent, so 40 with effect 150 gives
	 * 60. Buff 22 first turns to face the angle and reruns the AI, then falls through to store.
	 */
	public void setBuffFromBuffList(int index,int effect,int angle) {
		if (Tools.getRandom(0, 99)<World.buffList[index][0]) {
			for (int j = 0; j < World.buffList[index][2]; j++) {
				switch (World.buffList[index][j*2+3]) {
				case 3:
					setBuff(World.buffList[index][j*2+3], World.buffList[index][j*2+4] * effect/100,World.buffList[index][1]);
					break;
				case 22:
					direction = getDegreeDirection(angle);
					initAI();
				default:
					setBuff(World.buffList[index][j*2+3], World.buffList[index][j*2+4],World.buffList[index][1]);
					break;
				}
			}
		}
	}
	
	/**
	 * Same as above, except that buff 22 switches to the stay action instead of turning.
	 */
	public void setBuffFromBuffList(int index,int effect) {
		if (Tools.getRandom(0, 99)<World.buffList[index][0]) {
			for (int j = 0; j < World.buffList[index][2]; j++) {
				switch (World.buffList[index][j*2+3]) {
				case 3:
					setBuff(World.buffList[index][j*2+3], effect * World.buffList[index][j*2+4]/100,World.buffList[index][1]);
					break;
				case 22:
					setActionByActionId(ACTION_STAY);
					initAI();
				default:
					setBuff(World.buffList[index][j*2+3], World.buffList[index][j*2+4],World.buffList[index][1]);
					break;
				}
			}
		}
	}
	
	/**
	 * Applies every listed buff with its unscaled value.
	 */
	public void setBuffFromBuffList(int index) {
		if (Tools.getRandom(0, 99)<World.buffList[index][0]) {
			for (int j = 0; j < World.buffList[index][2]; j++) {
				setBuff(World.buffList[index][j*2+3], World.buffList[index][j*2+4],World.buffList[index][1]);
			}
		}
	}
	
	/**
	 * A negative speed flips the four cardinal directions and uses the magnitude. Diagonal
	 * directions match no case in the move switch, so they do not move. The sprite moves in chunks
	 * of at most Map.tileWidth so that no tile is skipped: with a width of 16, speed 20 moves 16
	 * and then 4. walkRound and pushOn read the field direction, not this parameter.
	 */
	public boolean walk(int offsetType,byte direction,int speed){
		tempSpeed = Math.abs(speed);
		if (speed<0) {
			switch (direction) {
			case D_UP:
				direction = D_DOWN;
				break;
			case D_DOWN:
				direction = D_UP;
				break;
			case D_LEFT:
				direction = D_RIGHT;
				break;
			case D_RIGHT:
				direction = D_LEFT;
				break;
			default:
				break;
			}
			speed = -speed;
		}
		isWalkRound = false;
		while (speed>0) {
			int temp = speed<Map.tileWidth?speed:Map.tileWidth;
			speed-=temp;
			switch (direction) {
			case D_DOWN:
				move(0,temp);
				if (collidesWithMap(px, py)) {
					// Moves back by (bottom % 16) + 1, so the bottom ends one pixel above the
					// blocking tile: a bottom at 35 moves up 4, to 31.
					move(0,-((py+getC(C_BOTTOM))%16)-1);
					isWalkRound = true;
				}
				if (collidesWithMapItem(px, py)) {
					// Aligns this sprite's bottom with the top of the sprite it hit.
					move(0,colliSprite.py+colliSprite.getC(C_Top) - py - getC(C_BOTTOM));
					isWalkRound = true;
				}
				break;
			case D_UP :
				move(0,-temp);
				if (collidesWithMap(px, py)) {
					// Moves down to the next tile boundary: a top at 30 gives 16 - 46 % 16 = 2,
					// reaching 32. The added 16 keeps the remainder non-negative for tops from -16
					// to -1.
					move(0,16-(py+getC(C_Top)+16)%16);
					isWalkRound = true;
				}
				if (collidesWithMapItem(px, py)) {
					move(0, colliSprite.py+colliSprite.getC(C_BOTTOM) - py - getC(C_Top));
					isWalkRound = true;
				}
				break;
			case D_LEFT:
				move(-temp,0);
				if (collidesWithMap(px, py)) {
					move(16-(px+getC(C_LEFT)+16)%16,0);
					isWalkRound = true;
				}
				if (collidesWithMapItem(px, py)) {
					move(colliSprite.px+colliSprite.getC(C_RIGHT) - px - getC(C_LEFT),0);
					isWalkRound = true;
				}
				break;
			case D_RIGHT:
				move(temp,0);
				if (collidesWithMap(px, py)) {
					move(-((px+getC(C_RIGHT))%16)-1,0);
					isWalkRound = true;
				}
				if (collidesWithMapItem(px, py)) {
					move(colliSprite.px+colliSprite.getC(C_LEFT) - px - getC(C_RIGHT),0);
					isWalkRound = true;
				}
				break;
			default:
				break;
			}
			// With offsetType 1, a blocked chunk triggers walkRound and the flag is reset, so a
			// slide still returns false. With any other type, the flag stays set for the rest of
			// the call and is returned.
			switch (offsetType) {
			case 1:
				if (isWalkRound) {
					walkRound();
					isWalkRound = false;
				}
			default:
				break;
			}
		}
		return isWalkRound;
	}
	
	/**返回朝向角对应的四个方向*/
	public byte getDegreeDirection(int degree){
		// 45–134 gives 0, 135–224 gives 3, 225–315 gives 1, and anything else gives 2. For
		// example, 300 gives 1 and 316 gives 2.
		return degree >= 45 && degree <= 315 ? (degree >= 45 && degree < 135 ? (byte) 0 : (degree >= 135 && degree < 225 ? (byte) 3 : (byte) 1)) : (byte) 2;
	}
	
	/**
	 * 获取人物属性
	 * @return 人物的某个属性值
	 */
	public int getInfo(byte index){
		// Sums the two stat rows and applies buffs; the index must lie in 0..16.
		return addBuffEffect(index, statusInfo[0][index] + statusInfo[1][index]);
	}

	public int getHp() {
		return hp;
	}
	
	public int getDistance(S_FightSprite sprite){
		// Manhattan distance between the two positions.
		return Math.abs(px-sprite.px)+Math.abs(py-sprite.py);
	}
	
	/**
	 * 设置阵营
	 * @param team 阵营
	 */
	public void setTeam(byte team) {
		if (this.team != team) {
			this.team = team;
		}
	}

	public void walk() {
		// Walks with sliding enabled, using the field direction and speed.
		walk(1,direction,speed);
	}

	public void setIsNoDrawHp(boolean isNoDrawHp) {
		this.isNoDrawHp = isNoDrawHp;
	}
}
