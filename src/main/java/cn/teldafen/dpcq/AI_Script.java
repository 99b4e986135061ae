/*
 * Interprets a per-sprite bytecode AI in which each row of scriptArray is one command, with byte 0
 * as the opcode and the rest as operands, and scriptIndex points at the current row. Each update()
 * first lets cmdHandler run instant commands back to back while runScript is set, then lets
 * scriptUpdate advance a waiting command (delay, timed move, action script) by one frame while
 * runScriptUpdate is set. runScript() moves to the next row, runScriptUpdate() parks on the
 * current one, and stopScript() clears both. Conditional jumps either find rows marked s_stateSign
 * or go to a stored index. The scratch array arg is shared by all commands, so its slots only mean
 * something while the command that wrote them is current.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

/**
 * 控制战斗精灵A.I的脚本 <li>脚本格式:脚本命令+参数1+参数2+......</li> <li>
 * params 参数，每个命令都有自己需要的参数</li>
 * 
 */
public final class AI_Script {

	/**
	 * Opcodes sit in byte 0 of each script row; two-byte operands are combined with
	 * Tools.getDoubleByte.
	 */
	public static final byte s_delay = 28; // 延时脚本
	private static final byte s_stateSign = 23; // 状态脚本标记
	public static final byte s_runActionScript = 31; //执行动作脚本
	public static final byte s_runSceneScript = 33; //执行场景脚本

	public static final byte s_move = 20; // 移动脚本
	public static final byte s_setAction = 21;// 设定精灵的动作
	public static final byte s_setDirection = 27; // 设置方向
	public static final byte s_setPosition = 22;// 设定精灵的位置
	
	public static final byte s_setVisible = 34; // 设置精灵的隐藏或者显示
	public static final byte s_pause = 32;

	public static final byte s_getPrise = 35; // 怪物死亡时，给玩家发送奖励
	public static final byte s_setTaskInfo = 36; // 修改任务或者全局变量
	public static final byte s_addHp = 37; // 按百分比回复hp

	public static final byte s_stateChange = 24;// 状态切换脚本
	
	
	public static final byte s_checkMap = 39;
	
	
	
	public static final byte s_setArg = 40;
	public static final byte s_setGoalXY = 41;
	public static final byte s_callPet = 42;
	public static final byte s_transformOver = 43;
	public static final byte s_remove = 44;
	public static final byte s_setBubbleFont = 45;
	public static final byte s_setTeam = 46;
	public static final byte s_setFire = 47;
	public static final byte s_setNoDrawHp = 48;
	public static final byte s_setScreenEffect = 49;
	public static final byte s_setHeroInfo = 50;
	/**
	 * Static, so it is shared by every AI_Script and holds the result of whichever
	 * checkStateChange ran last, in any instance.
	 */
	public static boolean isStateChange = false;
	/** 脚本队列 */
	private byte[][] scriptArray; // 当前脚本队列
	/**
	 * The row now executing or waiting; it only changes through runScript() or a state change.
	 */
	private int scriptIndex = 0; // 脚本索引
	/**
	 * True while the current row is a waiting command that scriptUpdate must tick each frame.
	 */
	private boolean runScriptUpdate = false; // 脚本循环运行
	/**
	 * True while cmdHandler should keep executing rows in the same frame; the helpers below never
	 * leave both flags set.
	 */
	private boolean runScript = false; // 脚本运行命令控制
	private ActionScript as; // 动作脚本
	private S_FightSprite ai_Sprite;
	/** 脚本运行时用的临时参数 */
	private int[] arg = new int[10];
	
	/**
	 * Script-visible variables, written by s_setArg through setArg and tested by condition 9 of
	 * s_stateChange; indices run from 0 to 4.
	 */
	public short[] ai_arg = new short[5];
	
	/**
	 * Target point set by s_setGoalXY and used by move type 5, position reference 4 and condition
	 * 11.
	 */
	private int goalX , goalY;

	/**
	 * Uses an already parsed command table; like the other constructor it leaves both run flags
	 * false, so nothing executes until run() or AI_stateChange.
	 */
	public AI_Script(S_FightSprite fightSprite, byte[][] scriptArray) {
		this.scriptArray = scriptArray;
		this.ai_Sprite = fightSprite;
		as = new ActionScript(ai_Sprite);
	}

	/**
	 * Reads the table from resource ai/<scriptId>.hy through loadAI before binding the sprite.
	 */
	public AI_Script(S_FightSprite fightSprite, int scriptId) {
		loadAI(scriptId);
		this.ai_Sprite = fightSprite;
		as = new ActionScript(ai_Sprite);
	}

	/** 跳转到指定标记的状态脚本 */
	public void AI_stateChange(byte scriptId) {
		// Execution starts on the row after the matching sign, because runScript() increments
		// scriptIndex; with no match, index and flags stay as they were.
		for (int i = 0; i < scriptArray.length; i++) {
			// 转向另外的脚本中执行
			if (scriptArray[i][0] == s_stateSign && scriptArray[i][1] == scriptId) {
				scriptIndex = i;
				runScript();
				break;
			}
		}
	}

	/** 状态改变：jumpIndex为-1时跳转到指定标记的状态脚本，否则直接跳转到该索引 */
	public void AI_stateChange(byte state, int jumpIndex) {
		// -1 means search by state sign, the same as the single-argument overload.
		if(jumpIndex == -1){
			for (int i = 0; i < scriptArray.length; i++) {
				// 转向另外的脚本中执行
				if (scriptArray[i][0] == s_stateSign && scriptArray[i][1] == state) {
					scriptIndex = i;
					runScript();
					return;
				}
			}
			return;
		}
		// runScript() adds one, so execution resumes at the command after index jumpIndex, not at
		// jumpIndex itself.
		scriptIndex = jumpIndex;
		runScript();
	}
	
	/** 检查条件，满足则切换状态，否则执行下一条命令 */
	private void checkStateChange(byte stateId, byte checkType, int param, int num, byte goalScriptId, int jumpIndex, int x, int y) {
		// Reset first so the shared flag reflects only this check.
		isStateChange = false;
		switch (stateId) {
		// Unconditional jump: no test, straight to the target state or index.
		case -1:
			AI_stateChange(goalScriptId , jumpIndex);
			return;
		case 0:
			// Conditions 0, 12 and 13 need a target sprite; when none is found the flag stays
			// false and the script falls through to the next row.
			arg[1] = Play.getNearbyEnemyId(ai_Sprite);
			if (arg[1] >= 0) {
				if (compareDistanceWithFightSprite(Play.fightSprite[arg[1]], param) == checkType) {
					isStateChange = true;
				}
			}
			break;
			
		case 1:
			if (compareDistanceWithInit(param) == checkType) {
				isStateChange = true;
			}
			break;
		case 2:
			if (compareHp(param) == checkType) {
				isStateChange = true;
			}
			break;
		case 3:
			if(GameMain.isKeyHold(param)){
				isStateChange = true;
			}
			break;
			
		case 4:
			// Condition 4 compares a World.taskInfo entry with num; condition 9 does the same for
			// an ai_arg slot.
			if(Tools.compare(World.taskInfo[param], num) == checkType){
				isStateChange = true;
			}
			break;
		case 5:
			if(compareDegreeWithHero(param) == checkType){
				isStateChange = true;
			}
			break;
		case 6:
			// Condition 6 ignores checkType and fires whenever collidesWithMap returns true at the
			// current position; condition 8 likewise needs only an exact direction match.
			if (ai_Sprite.collidesWithMap(ai_Sprite.px, ai_Sprite.py)){
				isStateChange = true;
			}
			break;
		case 7:
			if(compareDistanceWithScreen(param) == checkType){
				isStateChange = true;
			}
			break;
		case 8:
			if (ai_Sprite.direction == param){
				isStateChange = true;
			}
			break;
		case 9:
			if(Tools.compare(ai_arg[param], num) == checkType){
				isStateChange = true;
			}
			break;
		case 10:
			if(compareDistanceWithFightSprite(HeroControl.hero,param) == checkType){
				isStateChange = true;
			}
			break;
		case 11:
			if(compareDistanceWithXY(goalX , goalY , param) == checkType){
				isStateChange = true;
			}
			break;
		case 12:
			arg[1] = Play.getBossId();
			if (arg[1] >= 0) {
				if (compareDistanceWithFightSprite(Play.fightSprite[arg[1]], param) == checkType) {
					isStateChange = true;
				}
			}
			break;
		case 13:
			arg[1] = Play.getSpriteId(x, y);
			if(arg[1] >= 0){
				if (compareDistanceWithFightSprite(Play.fightSprite[arg[1]], param) == checkType) {
					isStateChange = true;
				}
			}
			break;
		default:
			break;
		}
		// On success the jump target runs next in the same cmdHandler pass; otherwise the
		// following row does.
		if (isStateChange) {
			AI_stateChange(goalScriptId , jumpIndex);
		}else{
			runScript();
		}
	}
	
	/** 命令解析器 */
	private void cmdHandler() {
		// Loops until a command parks or stops; every instant command ends with runScript() so the
		// loop moves on instead of re-executing the same row.
		while (runScript) {
			switch (scriptArray[scriptIndex][0]) {
			case s_move:
				// Operands: [1] move type, [2] speed, [3][4] frame count, [5][6] sprite
				// coordinates used by type 13.
				move(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]), scriptArray[scriptIndex][5], scriptArray[scriptIndex][6]);
				break;
			case s_delay:
				// Delay in update frames; scriptUpdate decrements before testing, so 3 ends on the
				// third update counting the one that issued it, and 0 or 1 end on that same
				// update.
				arg[0] = Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2]);
				runScriptUpdate();
				break;

				
			case s_setDirection:
				ai_Sprite.setDirection(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_runActionScript:
				// Starts the action with the two-byte id; scriptUpdate ticks it and advances once
				// as.actionFinish is set.
				as.checkAction(Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2]));
				runScriptUpdate();
				break;
			case s_pause:
				// Halts without advancing; run() resumes at this same row.
				stopScript();
				break;

			case s_setAction:
				ai_Sprite.setActionByActionId(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_setVisible:
				ai_Sprite.setVisible(scriptArray[scriptIndex][1] == 1);
				runScript();
				break;
			case s_setPosition:
				// Offset in polar form: [4][5] angle in degrees (-1 picks a random one), [2][3]
				// radius, [1] reference point, and bytes [6][7] sprite coordinates for reference
				// 6.
				arg[6] = Tools.getDoubleByte(scriptArray[scriptIndex][4], scriptArray[scriptIndex][5]);
				if(arg[6] == -1){
					arg[6] = Tools.getRandom(0, 359);
				}
				arg[7] = Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]);
				// The >>10 divides out the trig scale: a trig value of 1024 gives the full radius,
				// e.g. 1024*50>>10 = 50, and 512 gives 25.
				arg[8] = Tools.cos(arg[6]) * arg[7] >> 10;
				arg[9] = Tools.sin(arg[6]) * arg[7] >> 10;
				switch (scriptArray[scriptIndex][1]) {
				case 0: // 以hero为基准
					ai_Sprite.setPosition(HeroControl.hero.px + arg[8], HeroControl.hero.py + arg[9]);
					break;
				case 1: // 以屏幕中心为基准
					// Reference 1 is the view origin plus 320,180, the same centre
					// compareDistanceWithScreen uses.
					ai_Sprite.setPosition(Play.viewX + 320 + arg[8], Play.viewY + 180 + arg[9]);
					break;
				case 2: // 以初始位置为基准
					// This and the other S_Enemy casts require ai_Sprite to be an S_Enemy.
					ai_Sprite.setPosition(((S_Enemy)ai_Sprite).resetX + arg[8], ((S_Enemy)ai_Sprite).resetY + arg[9]);
					break;
				case 3:
					ai_Sprite.setPosition(ai_Sprite.px + arg[8], ai_Sprite.py + arg[9]);
					break;
				case 4:
					ai_Sprite.setPosition(goalX + arg[8], goalY + arg[9]);
					break;
				case 5:// 以附近的敌人为基准
					arg[1] = Play.getNearbyEnemyId(ai_Sprite);
					// References 5 and 6 leave the sprite where it is when no target exists.
					if (arg[1] >= 0) {
						ai_Sprite.setPosition(Play.fightSprite[arg[1]].px + arg[8], Play.fightSprite[arg[1]].py + arg[9]);
					}
					break;
				case 6:
					arg[1] = Play.getSpriteId(scriptArray[scriptIndex][6],scriptArray[scriptIndex][7]);
					if (arg[1] >= 0) {
						ai_Sprite.setPosition(Play.fightSprite[arg[1]].px + arg[8], Play.fightSprite[arg[1]].py + arg[9]);
					}
					break;
				}
				runScript();
				break;

			case s_stateSign:
				runScript();
				break;
			case s_stateChange:// 检查条件并切换状态
				// Row layout: [1] condition, [2] expected comparison result, [3][4] param, [5][6]
				// num, [7] target state sign; only a 12-byte row carries [8][9] as a jump index,
				// and bytes [8] and [9] are also passed as x, y for condition 13.
				checkStateChange(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]),
						Tools.getDoubleByte(scriptArray[scriptIndex][5], scriptArray[scriptIndex][6]), scriptArray[scriptIndex][7], scriptArray[scriptIndex].length == 12 ? Tools.getDoubleByte(scriptArray[scriptIndex][8], scriptArray[scriptIndex][9]):-1,scriptArray[scriptIndex][8],scriptArray[scriptIndex][9]);
				break;

			case s_getPrise:
				// Example: level 10 and expTimes 1 give 25, which is doubled when currHeroIndex[1]
				// is 3 and doubled again when Sms.smsRms[1] is negative, up to 100.
				int exp = (ai_Sprite.lv * 2 + 5) * ((S_Enemy)ai_Sprite).expTimes
						* (HeroControl.currHeroIndex[1] == 3 ? 2 : 1);
				HeroControl.addExp(((Sms.smsRms[1] < 0) ? 2 : 1) * exp);
				// 给玩家装备或者技能物品
				Item.getPrise(((S_Enemy)ai_Sprite).priseId, ai_Sprite);
				runScript();
				break;

			case s_setTaskInfo:// 修改任务或者全局变量
				// [1][2] taskInfo index, [3] operation (-1 subtract, 0 assign, 1 add), [4] signed
				// byte amount; any other operation leaves the entry unchanged.
				switch(scriptArray[scriptIndex][3]){
				case -1:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])] -= scriptArray[scriptIndex][4];
					break;							
				case 0:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])] = scriptArray[scriptIndex][4];
					break;
				case 1:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])] += scriptArray[scriptIndex][4];
					break;
				}				
				runScript();
				break;
			case s_addHp:
				// Adds [1] percent of getInfo(7), the same value compareHp divides by; e.g. 500
				// and 20 give 100, with the multiply done before the integer division.
				ai_Sprite.addHp(ai_Sprite.getInfo((byte) 7)*scriptArray[scriptIndex][1]/100);
				runScript();
				break;
				
			case s_checkMap:
				ai_Sprite.collidesWithMap(ai_Sprite.px, ai_Sprite.py);
				runScript();
				break;
			case s_setArg:
				// [1] ai_arg slot, [2] operation, [3][4] value.
				setArg(scriptArray[scriptIndex][1],scriptArray[scriptIndex][2],Tools.getDoubleByte(scriptArray[scriptIndex][3],scriptArray[scriptIndex][4]));
				runScript();
				break;
			case s_setGoalXY:
				setGoalXY(Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])
								,Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]));
				runScript();
				break;
			case s_callPet:
				callpet(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_transformOver:
				stopScript();
				break;
			case s_remove:
				// removeSprite also frees the sprite (for an enemy, this script too), so the script
				// only halts here and nothing after this command runs.
				Play.getInstance().removeSprite(ai_Sprite);
				stopScript();
				break;
			case s_setBubbleFont:
				// [1] and [2] are single bytes and [3][4] a two-byte value, passed through as
				// read.
				ai_Sprite.setBubbleFont(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]));
				runScript();
				break;
			case s_setTeam:
				ai_Sprite.setTeam(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_setFire:
				HeroControl.hero.setEquipFire();
				runScript();
				break;
			case s_setNoDrawHp:
				ai_Sprite.setIsNoDrawHp(scriptArray[scriptIndex][1] == 1);
				runScript();
				break;
			case s_setScreenEffect:
				Play.getInstance().setAlphaRect(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_setHeroInfo:
				// [1] selects the hero field and [2] its value; see setHeroInfo.
				setHeroInfo(scriptArray[scriptIndex][1],scriptArray[scriptIndex][2]);
				runScript();
				break;
			case s_runSceneScript:
				// runSceneScript has already advanced the index, so the next update resumes at the
				// following row.
				runSceneScript(scriptArray[scriptIndex][1]);
				// 场景脚本开始后本帧不再继续解析命令
				return;
			}
		}
	}

	/**
	 * Same result as compareDistanceWithXY (-1 inside, 1 outside), measured to the given sprite.
	 */
	private int compareDistanceWithFightSprite(S_FightSprite fightSprite, int num){
		return compareDistanceWithXY(fightSprite.px , fightSprite.py , num);
	}

	/** 计算角色与屏幕距离 */
	private int compareDistanceWithScreen(int distance){
		// Returns -1 when the sprite lies within distance+320 of the screen centre on both axes;
		// e.g. distance 0 accepts offsets up to 319 either way.
		return Math.abs(ai_Sprite.px - Play.viewX - 320) < distance+320 &&
		Math.abs(ai_Sprite.py - Play.viewY - 180) < distance+320 ? -1 : 1; 
	}
	/** 计算角色与初始位置距离 */
	private int compareDistanceWithInit(int distance) {
		return compareDistanceWithXY(((S_Enemy)ai_Sprite).resetX, ((S_Enemy)ai_Sprite).resetY, distance);
	}

	/** 计算角色与Target距离 */
	private int compareDistanceWithXY(int x, int y, int distance) {
		// Returns -1 inside an octagon, where each axis is under distance and their sum is under
		// 1.5 times it. With distance 100, dx=dy=60 sums to 120 < 150 and is inside; dx=90, dy=70
		// sums to 160 and is outside.
		int dx = Math.abs(ai_Sprite.px - x);
		int dy = Math.abs(ai_Sprite.py - y);
		return dx + dy < (distance >> 1) + distance && dx < distance && dy < distance ? -1 : 1;
	}

	/** 与hp值比较 */
	private int compareHp(int data) {
		// Hp as a whole percentage of getInfo(7), e.g. 120 of 400 is 30, then compared with data;
		// a zero divisor throws ArithmeticException.
		return Tools.compare(ai_Sprite.hp * 100 / ai_Sprite.getInfo((byte) 7), data);
	}
	private int compareDegreeWithHero(int data){
		// Angle from the sprite's facing to the hero, with 360 added before the modulo; e.g. hero
		// at 30 while facing 350 gives (360+30-350)%360 = 40.
		return Tools.compare(Math.abs((360 + Tools.getDegree(HeroControl.hero.px - ai_Sprite.px , HeroControl.hero.py - ai_Sprite.py) - ai_Sprite.degree) % 360), data);
	}
	
	/** 设置一些变量 <li>key 参数索引
	 * <li>type 设置的类型
	 * <li>value 设置的值*/
	private void setArg(int key , int type , int value){
		// Types 0, 1 and -1 assign, add or subtract on a short slot, so results wrap past 32767.
		switch(type){
		case 0:
			ai_arg[key] = (short) value;
			break;
		case 1:
			ai_arg[key] += value;
			break;
		case -1:
			ai_arg[key] -= value;
			break;
		case 2:
			// Type 2 stores the straight-line distance to the nearest enemy as dy divided by the
			// sine of the angle, with <<10 matching the trig scale; if dx 30 and dy 40 give a sine
			// near 819, 40960/819 is 50.
			arg[1] = Play.getNearbyEnemyId(ai_Sprite);
			if(arg[1] >= 0){
				arg[4] = Math.abs(ai_Sprite.px - Play.fightSprite[arg[1]].px);
				arg[5] = Math.abs(ai_Sprite.py - Play.fightSprite[arg[1]].py);
				arg[2] = Tools.getDegree(arg[4], arg[5]);
				arg[3] = Tools.sin(arg[2]);
				if(arg[3] > 0){
					ai_arg[key] = (short) ((arg[5] << 10) / arg[3]);
				}else{
					// A zero sine means the enemy is level, so dx alone is the distance.
					ai_arg[key] = (short) arg[4];
				}
			}else{
				// No enemy: stores 30000, near the top of the short range.
				ai_arg[key] = 30000;
			}
			break;

		}
		
	}
	
	private void setGoalXY(int x, int y){
		goalX = x;
		goalY = y;
	}

	private void callpet(int key) {
	}

	/** 移动的方式与参数 */
	private void move(byte type, byte speed, int time, int x, int y) {
		// Types 6 to 11 are types 0 to 5 with pushOn set; e.g. 10 becomes type 4 with pushOn 1,
		// while 12 and 13 fall outside the range and keep pushOn 0.
		if (type > 5 && type <= 11) {
			ai_Sprite.pushOn = 1;
			type -= 6;
		} else {
			ai_Sprite.pushOn = 0;
		}
		// Slots kept for scriptUpdate: arg[0] frames left, arg[1] type, arg[2] speed, and arg[6]
		// the target sprite index for types 1, 12 and 13.
		arg[0] = time; // continueTime
		arg[1] = type; // type
		arg[2] = speed; // speed
		// Type 3 has no case and keeps the current heading.
		switch (arg[1]) {
		case 0:// 随机移动
			ai_Sprite.setDirection((byte)Tools.getRandom(0, 3));
			break;
		case 1:// 攻击附近玩家
			arg[6] = Play.getNearbyEnemyId(ai_Sprite);
			if (arg[6] != -1) {
				ai_Sprite.setDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);
			}else{
				// No target: skip this move and go on to the next row in the same pass.
				runScript();
				return;
			}
			break;
		case 2:// 移动至开始位置
			ai_Sprite.setDegree(((S_Enemy)ai_Sprite).resetX - ai_Sprite.px, ((S_Enemy)ai_Sprite).resetY - ai_Sprite.py);
			break;
		case 4:// 攻击某个玩家
			ai_Sprite.setDegree(HeroControl.hero.px - ai_Sprite.px ,HeroControl.hero.py - ai_Sprite.py);
			break;
		case 5:// 靠近某一特定点
			ai_Sprite.setDegree(goalX - ai_Sprite.px ,goalY - ai_Sprite.py);
			break;
		case 12:// 攻击BOSS
			arg[6] = Play.getBossId();
			if(arg[6] != -1){
				ai_Sprite.setDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);
			}else{
				runScript();
				return;
			}
			break;
		case 13:// 攻击某个精灵
			arg[6] = Play.getSpriteId(x, y);
			if(arg[6] != -1){
				ai_Sprite.setDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);
			}else{
				runScript();
				return;
			}
			break;
		}
		// Each move that isn't skipped starts walking and parks on this row for scriptUpdate.
		ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
		ai_Sprite.checkWalkDirection(); // 根据方向来运行
		runScriptUpdate();
	}

	/** 运行命令 */
	private void runScript() {
		// Advances and keeps cmdHandler looping, so the next row runs in the same frame.
		runScriptUpdate = false;
		runScript = true;
		scriptIndex++;
	}

	/** 运行脚本命令更新 */
	private void runScriptUpdate() {
		// Parks on the current row; cmdHandler's loop ends and scriptUpdate ticks the row.
		runScriptUpdate = true;
		runScript = false;
	}

	/** 脚本更新 */
	private void scriptUpdate() {
		// Rows only get here as s_move, s_delay or s_runActionScript, the only commands that call
		// runScriptUpdate().
		if (runScriptUpdate)
			switch (scriptArray[scriptIndex][0]) {
			case s_move:
				// Types 1 and 4 chase a moving target: within 10 the move ends facing it,
				// otherwise the heading is re-aimed only once it drifts 90 degrees or more.
				switch(arg[1]){
					case 1:
							if(arg[6] != -1){
								if(compareDistanceWithFightSprite(Play.fightSprite[arg[6]] , 10) == -1){
									arg[0] = 0; // 移动完毕
									ai_Sprite.setDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);
									ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
									ai_Sprite.checkWalkDirection(); // 根据方向来运行
									break;
								}else{
									//若方向与当前的方向超过90度，则修改方向
									arg[3] = Tools.getSimpleDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);		
									// Folds the gap into 0..180: target 350 while facing 10 gives
									// 340, folded to 20, so no re-aim.
									arg[4] = Math.abs(arg[3] - ai_Sprite.degree);
									if(arg[4] > 180){
										arg[4] = 360 - arg[4];
									}
									if(arg[4] >= 90){
										ai_Sprite.setDegree(arg[3]);
										ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
										ai_Sprite.checkWalkDirection(); // 根据方向来运行
									}
								}								
							}
						break;
					case 2 :
						// Types 2 and 5 only check arrival within 10; other types run for their
						// full frame count.
						if(compareDistanceWithInit(10) == -1){
							arg[0] = 0; // 移动完毕
						}			
						break;
					case 4 :
						if(compareDistanceWithFightSprite(HeroControl.hero , 10) == -1){
							arg[0] = 0; // 移动完毕
							ai_Sprite.setDegree(HeroControl.hero.px - ai_Sprite.px, HeroControl.hero.py - ai_Sprite.py);
							ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
							ai_Sprite.checkWalkDirection(); // 根据方向来运行
							break;
						}else{
							//若方向与当前的方向超过90度，则修改方向
							arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - ai_Sprite.px, HeroControl.hero.py - ai_Sprite.py);		
							arg[4] = Math.abs(arg[3] - ai_Sprite.degree);
							if(arg[4] > 180){
								arg[4] = 360 - arg[4];
							}
							if(arg[4] >= 90){
								ai_Sprite.setDegree(arg[3]);
								ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
								ai_Sprite.checkWalkDirection(); // 根据方向来运行
							}
						}						
						break;
					case 5:
						if(compareDistanceWithXY(goalX, goalY, 10) == -1){
							arg[0] = 0; // 移动完毕
						}
						break;
				}
				if(arg[0] > 0){
					// When walk returns true, tracking stops (type 0) and the sprite turns 90
					// degrees either way: from heading 90 the formula gives 0 (+270) or 180
					// (+450).
					if(ai_Sprite.walk(0, ai_Sprite.direction,arg[2])){
						arg[1] = 0;
						arg[4] = (ai_Sprite.degree + 270 + 180 * Tools.getRandom(0, 1))%360;
						ai_Sprite.setDegree(arg[4]);
						ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK); // 设置动作
						ai_Sprite.checkWalkDirection(); // 根据方向来运行
					}
					// One frame of walking used; once the count reaches 0 the next update
					// advances.
					arg[0]--;
				}else{
					runScript();
				}
				
				break;
			case s_delay:// 等待时间
				if (--arg[0] <= 0)
					runScript();
				break;
			
				
			case s_runActionScript:// 精灵动作算法
				as.update();
				// Once finished, advance and call update() again so the following rows run this
				// frame instead of waiting one.
				if (as.actionFinish) {
					runScript();
					update();
				}
				break;

			default:
				break;
			}
	}

	private void setHeroInfo(int index,int type){
		// Index 0 sets isKeyAction true only for value 0, index 1 sets the hero action id, and
		// other indices do nothing.
		switch(index){
		case 0:
			HeroControl.getInstance().isKeyAction = (type == 0);
			break;
		case 1:
			HeroControl.hero.setActionByActionId(type);
			break;
		
		}
		
	}
	
	/**
	 * Drops the table, the scratch arrays and the action script; update() must not be called
	 * afterwards.
	 */
	public void free() {
		scriptArray = null;
		arg = null;
		ai_arg = null;
		as.free();
		as = null;
	}

	/** 获取Script的状态 */
	public boolean getRunscript() {
		// True while the script is either running rows or waiting on one.
		return (runScript || runScriptUpdate);
	}
	private void loadAI(int scriptId){
		// File layout: an int row count, then for each row a length byte followed by that many
		// bytes; the byte loop counter fits because a signed length byte is at most 127.
		DataInputStream dis = new DataInputStream(Util.getInputStream("ai/" + scriptId + ".hy"));
		try {
			scriptArray = new byte[dis.readInt()][];
			for( int i = 0; i < scriptArray.length; i++){
				scriptArray[i] = new byte[dis.readByte()];
				for(byte j = 0; j < scriptArray[i].length; j++){
					scriptArray[i][j] = dis.readByte();
				}
			}
			dis.close();
		} catch (IOException e) {
		}
	}
	public byte[][] getScriptArray() {
		return scriptArray;
	}

	/**
	 * Resumes at the current row without advancing, unlike runScript().
	 */
	public void run() {
		runScriptUpdate = false;
		runScript = true;
	}
	public void runSceneScript(int sceneScriptId){
		// Clears the sprite's buffs, switches Play to its script state and starts the scene script
		// at that sign before moving past this row.
		ai_Sprite.cleanBuff();		
		Play.getInstance().stateChange(Play.STATE_SCRIPT);
		Script.getInstance().runScriptSign(sceneScriptId);		
		runScript();
	}
	public void setRunActionScript(int actionScriptId){
		// Starts an action outside the command flow; drive it with updateActionScript.
		as.checkAction(actionScriptId);
	}
	/** 更新 */
	public boolean update() {
		// Instant commands run first so that a wait they park on is ticked in the same frame.
		cmdHandler();
		scriptUpdate();
		return runScript || runScriptUpdate;
	}

	public boolean updateActionScript() {
		// Returns true while the action is still playing.
		as.update();
		return !as.actionFinish;
	}
	private void stopScript() {
		// getRunscript and update report false until run() or a state change.
		runScript = false;
		runScriptUpdate = false;
	}

}
