/*
 * Runs scripted event rows loaded from a resource file. Each row is a byte array whose first byte
 * is an opcode, and eventIndex points at the current row. update() calls CmdHandler over and over
 * while runScript is set. A handler usually either calls runScript() to step to the next row in
 * the same frame, or calls runScriptUpdate() to park on its row so that scriptUpdate ticks it once
 * per frame until it is done. Per-command progress lives in the shared arg array, and multiMode
 * copies several parked commands' arg into slots that multiUpdate ticks side by side. The check
 * and sign entry points pick a starting row and need loadScript to have filled eventArray first.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

public final class Script {

	/**
	 * Set to true by the gotoScene command; nothing in this class clears it.
	 */
	public static boolean isSceneScript = false;
	private static Script script;

	/**
	 * Opcodes matched against byte 0 of each event row. CmdHandler dispatches on them, and
	 * scriptUpdate ticks the ones that park.
	 */
	public static final byte cameraMove = 0x1;
	public static final byte spriteMove = 0x2;
	public static final byte setSprite = 0x3;
	public static final byte setHero = 0x4;
	public static final byte setItem = 0x5;
	public static final byte setScreenEffect = 0x6;
	public static final byte checkInfo = 0x7;
	public static final byte openMenu = 0x8;
	public static final byte multiMode = 0x9;
	public static final byte scriptInit = 0xa;
	public static final byte scriptDelay = 0xb;

	public static final byte scriptPause = 0xc;
	public static final byte gotoScene = 0xd;
	public static final byte gotoScript = 0xe;
	public static final byte runSceneAI = 0xf;
	public static final byte changeScene = 0x10;
	public static final byte gameOver = 0x11;
	public static final byte openDialog = 0x12;
	public static final byte openTrigger = 0x13;
	public static final byte inputDialog = 0x14;
	private static final byte npcFaceToNpc = 0x15;
	private static final byte cleanBullet = 0x16;

	private static final byte saveRms = 0x17;

	public static final byte sign = 0x18;
	public static final byte lookForSign = 0x19;
	public static final byte setTaskState = 0x1A;
	public static final byte setQQpoint = 0x1B;
	private static final byte setWorldMap = 0x1C;
	/**
	 * Block opcodes: byte 1 of an if, else, endif, switch, case, break, endSwitch or default row
	 * is a block id, and a jump only lands on a row with the same id, which lets blocks nest.
	 */
	public static final byte s_if = 0x1D;
	public static final byte s_else = 0x1E;
	public static final byte s_endif = 0x1F;
	public static final byte s_switch = 0x20;
	public static final byte s_case = 0x21;
	public static final byte s_break = 0x22;
	public static final byte s_endSwitch = 0x23;
	public static final byte s_default = 0x24;
	public static final byte setKeyFunction = 0x25;
	public static final byte closeKeyFunction = 0x26;
	private static final byte win = 0x27;
	private static final byte loadPlayerInfo = 0x28;

	private static final byte setWorldMap_tip = 0x29;
	private static final byte setWorldMap_IsNight = 0x2A;

	private Script() {

	}

	public static Script getInstance() {
		if (script == null) {
			script = new Script();
		}
		return script;
	}

	/**
	 * True while the current row is parked; scriptUpdate does nothing unless it is set.
	 */
	private boolean runScriptUpdate = false;
	/**
	 * True while multiMode slots are being ticked by multiUpdate.
	 */
	private boolean runMultiUpdate = false;
	/**
	 * Keeps update() calling CmdHandler in the same frame; it is cleared when a command parks or
	 * the script stops.
	 */
	public boolean runScript = true;
	/**
	 * Set only for the length of a multiUpdate tick. It turns runScript, runScript(int),
	 * runScriptUpdate and stopScript into no-ops, so a slot's tick cannot move the main script.
	 */
	private boolean runMultiScript = false;
	/**
	 * 0 makes the script wait for every slot to finish; 1 lets the script go on while the slots
	 * run.
	 */
	private byte multiUpdateType = 0;
	/**
	 * Event rows from the e resource; row layouts differ per opcode, and byte 0 is always the
	 * opcode.
	 */
	private byte eventArray[][];
	/**
	 * Text table from the d resource; rows hold a two-byte index into it.
	 */
	private String dialogStr[];
	/**
	 * Row being run. runScript() increments it before the next CmdHandler call, so code that wants
	 * row i to run next sets it to i - 1.
	 */
	private int eventIndex;

	/**
	 * Scratch state of the parked command. arg[0] is a frame or step counter for most commands and
	 * arg[1] is usually a sub-type. multiMode copies all 11 entries per slot, so the slot width
	 * has to match this length.
	 */
	private int arg[] = new int[11];

	/**
	 * Up to 20 parked commands of a multiMode block, each holding a copy of arg. A slot with
	 * arg[0] of 0 counts as free.
	 */
	private int timeModeArg[][];
	/**
	 * Opcode of each slot, written into the current row while that slot is ticked.
	 */
	private byte timeModeCmd[];
	/**
	 * One past the last slot that was busy when the block was set up; multiUpdate scans only this
	 * far.
	 */
	private int timeModeIndex;
	/**
	 * Messages queued by addExp as pairs {kind, value}: kind 0 is the experience change and kind 1
	 * a new level.
	 */
	private int addExp[][];
	private World world = World.getInstance();
	/**
	 * Set when a screen-effect row finds the map already hidden; the next runScript() makes the
	 * map visible again.
	 */
	public boolean isNextRun;

	/**
	 * Five slots, each holding the sprite indexes of a group moving together; a slot is null while
	 * it is free.
	 */
	private int[][] argEnemy = new int[5][];

	/**
	 * Whether the left (0) or right (1) soft key label is shown and active.
	 */
	private boolean[] isKeyFunction = new boolean[2];

	/**
	 * Label and target sign row for each soft key, set by setKeyFunction.
	 */
	private String[] KF_str = new String[2];
	private byte[] KF_sign = new byte[2];
	/**
	 * Ends the immediate-run loop of a multiMode block once its marker has started the slots;
	 * multiUpdate clears it when every slot is done.
	 */
	boolean isOverMulti = false;

	/**
	 * Applies an experience change, turns overflow into level-ups, and parks the row as setHero
	 * sub-type 2 so scriptUpdate shows one message per dialog.
	 */
	private void addExp(int addExp) {
		// Room for the change row plus nine level-up rows.
		this.addExp = new int[10][2];
		arg[1] = 2;
		arg[2] = 0;
		HeroControl.exp += addExp;
		// A loss can never take experience below zero.
		if (HeroControl.exp < 0) {
			HeroControl.exp = 0;
		}
		this.addExp[arg[2]][0] = 0;
		this.addExp[arg[2]][1] = addExp;
		arg[2]++;

		// Levels up while experience covers the current threshold. For example, 90 exp plus 250
		// with thresholds of 100 and then 150 gives 240 and then 90, so two level-up rows are
		// added and arg[2] ends at 3.
		while (true) {
			int expMax = HeroControl.getExpMax();

			if (HeroControl.exp >= expMax) {
				HeroControl.exp -= expMax;
				HeroControl.lvUp(1);
				this.addExp[arg[2]][0] = 1;
				this.addExp[arg[2]][1] = HeroControl.lv;
			} else {
				break;
			}
			arg[2]++;
		}
		// arg[0] is the cursor over the queued messages, and arg[2] is their count.
		arg[0] = 0;
		runScriptUpdate();
	}

	/**
	 * Type 0 aims at a map point and type 2 at a sprite whose type and id arrive in x and y. Type
	 * 1 pans by a fixed x and y per frame, and type 3 hands the move to Play.setViewPoint.
	 */
	private void cameraMove(int type, int x, int y, int frames) {
		switch (type) {
		case 0x0:
		case 0x2:
			if (type == 0x2) {
				arg[4] = getNpcIndex(x, y);
				x = Play.mySprite[arg[4]].px;
			
				y = Play.mySprite[arg[4]].py;
				
			}
			// A zero frame count snaps the view so the point is centred on the 640 by 360 screen.
			// For example, point (1000, 500) gives view (680, 320), which a map 1200 wide then
			// clamps to x 560.
			if (frames == 0) {
				Play.viewX = x - (640 >> 1);
				Play.viewY = y - (360 >> 1);
				// Clamps to the map edges. When the map is narrower than the screen, a positive
				// value is left unchanged here, whereas the per-frame clamp in scriptUpdate pins
				// it to 0.
				Play.viewX = Play.viewX < 0 ? 0
						: (Play.viewX > Map.getInstance().mapWidth - 640 && Map
								.getInstance().mapWidth - 640 >= 0) ? Map
								.getInstance().mapWidth - 640 : Play.viewX;
				Play.viewY = Play.viewY < 0 ? 0
						: (Play.viewY > Map.getInstance().mapHeight - 360 && Map
								.getInstance().mapHeight - 360 >= 0) ? Map
								.getInstance().mapHeight - 360 : Play.viewY;
				runScript();
			} else {

				// A glide keeps the target top-left in arg[2] and arg[3]; scriptUpdate recomputes
				// the step each frame.
				arg[1] = type;
				arg[2] = x - (640 >> 1);
				arg[3] = y - (360 >> 1);
				arg[0] = frames;
				runScriptUpdate();
			}
			break;
		// arg[5] and arg[6] are used as the per-frame step unchanged, for arg[0] frames.
		case 0x1:
			arg[1] = type;
			arg[5] = x;
			arg[6] = y;
			arg[0] = frames;
			runScriptUpdate();
			break;
		// scriptUpdate ends this type on its first tick.
		case 0x3:
			arg[1] = type;
			Play.setViewPoint(x, y, frames == 0);
			runScriptUpdate();
			break;
		}
	}

	/**
	 * The first condition that holds decides the outcome. With targetScene != -1, the script jumps
	 * ahead by 2*i rows, so row eventIndex + 2i + 1 runs next. With no match and a target scene,
	 * the spawn data is stored and the screen darkens. The changeScene update then waits for the
	 * fade to finish.
	 */
	private void changeScene(byte _initScene, byte targetScene, short condition[][],
			int initX, int initY, byte initAction) {

		for (int i = 0; i < condition.length; i++) {
			if (World.taskInfo[condition[i][0]] != condition[i][1]) {
				continue;
			}
			// When there is no target scene, a matching condition stops the script and returns to
			// scene state instead of jumping.
			if (targetScene != -1) {
				this.eventIndex += (i * 2);
				runScript();
			} else {
				pauseScript();
			}
			return;
		}
		
		// With no target scene and no match, the script just goes on with the next row.
		if (targetScene == -1) {
			runScript();
		} else {
			World.initX = initX;
			World.initY = initY;
			World.initAction = initAction;
			World.initScene = targetScene;

			Play.getInstance().setEffect((byte) -1, 0);
			screenDark(-1);
			if (HeroControl.hero != null) {
				HeroControl.hero.cleanBuff();
			}

		}

	}

	/**
	 * Hides the soft key; keyKeyFunction ignores the slot while its flag is false.
	 */
	private void closeKeyFunction(byte index) {
		isKeyFunction[index] = false;
		KF_str[index] = null;
	}

	/**
	 * Finds the first sprite of a type and id in Play.mySprite. For the hero type the id is
	 * ignored. When nothing matches it returns 0, so callers then act on sprite 0.
	 */
	private int getNpcIndex(int spriteType, int spriteId) {
		switch (spriteType) {
		case S_MySprite.T_HERO:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType) {
					return i;
				}
			}
			break;
		default:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType
						&& Play.mySprite[i].spriteId == spriteId) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Collects every sprite matching type and id in two passes, first counting and then filling.
	 * Each match is made visible and, unless action is -1, given that action once. The index
	 * argument is replaced, not filled.
	 */
	private int[] getNpcIndex(int spriteType, int spriteId, int[] index,
			int action) {
		int num = 0;
		for (int i = 0; i < Play.mySprite_len; i++) {
			if (Play.mySprite[i].spriteType == spriteType
					&& Play.mySprite[i].spriteId == spriteId) {
				num++;
			}
		}
		System.out.println(" index : " + num);
		index = new int[num];

		num = 0;
		for (int i = 0; i < Play.mySprite_len; i++) {
			if (Play.mySprite[i].spriteType == spriteType
					&& Play.mySprite[i].spriteId == spriteId) {
				index[num++] = i;
				Play.mySprite[i].setVisible(true);
				if (action != -1) {
					Play.mySprite[i].setActionOnce(action);
				}
				if (num == index.length) {
					break;
				}
			}

		}
		return index;
	}

	/**
	 * Grants a reward and parks as setItem sub-type 0, which waits for the dialog to close.
	 */
	private void getPrise(int type, int id, int num) {
		arg[1] = 0;
		// Money is counted in hundreds: num 5 adds 500 and shows 500.
		if (type == Item.ITEM_MONEY) {
			HeroControl.getInstance().addMoney(num * 100);

			Dialog.getInstance().setDialog("获得金钱:".toCharArray(),
					(num * 100 + "").toCharArray());
		} else if (type == Item.ITEM_SKILL) {
			Dialog.getInstance().setDialog("习得技能".toCharArray(),
					World.heroSkillName[id], 0xff0000);
		} else if (type == 0x9) {
			HeroControl.heroDFireLearnInfo++;
		} else {

			// Item names sit at even positions of each type's name list, so id 3 reads entry 6.
			HeroControl.getInstance().addItem(Item.getNewItemInfo(type, id, num));
			Dialog.getInstance()
					.setDialog("获得".toCharArray(), Item.ITEM_NAME[type][id << 1],
							("x" + num).toCharArray(),
							Item.getItemColor(type, id));
		}

		runScriptUpdate();
	}

	/**
	 * Shows one dialog line spoken by the given sprite. Hero and system speakers only wait for the
	 * dialog, while other speakers also start face animation 8 through setMultiFace.
	 */
	private void inputDialog(byte spriteType, byte spriteId, byte action, byte dir,
			String _str) {
		byte index = Dialog.getInstance().checkDialog(spriteType, spriteId, action,
				dir);
		Dialog.getInstance().setDialog(index, _str.toCharArray(),
				S_MySprite.getSpriteName(spriteType, spriteId));
		if (spriteType == S_MySprite.T_HERO
				|| spriteType == S_MySprite.T_SYSTEM) {
			runScriptUpdate();
		} else {
			setMultiFace(spriteType, spriteId, (byte) 8);
		}
	}

	/**
	 * Reads the text table from s/<name>.hy; an IOException is ignored, so dialogStr keeps
	 * whatever value the read left it with.
	 */
	private void loadDialog(String name) {

		DataInputStream d;
		try {
			d = new DataInputStream(Util.getInputStream("s/" + name + ".hy"));
			dialogStr = Tools.read(d, dialogStr);
			d.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Resets eventIndex to -1 so the first runScript() lands on row 0, then reads the event rows
	 * from s/<name>.hy.
	 */
	private void loadEvent(String name) {
		eventIndex = -1;
		DataInputStream d;
		try {
			d = new DataInputStream(Util.getInputStream("s/" + name + ".hy"));
			eventArray = Tools.read(d, eventArray);
			d.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Ticks every active multiMode slot once per frame. scriptUpdate dispatches on the current
	 * row's opcode and reads arg, so both are swapped to the slot's values for each tick and
	 * restored afterwards.
	 */
	private void multiUpdate() {
		if (runMultiUpdate) {
			runMultiScript = true;
			boolean isFinish = true;
			boolean _runScriptUpdate = runScriptUpdate;
			byte _type = eventArray[eventIndex][0];
			int _arg[] = arg;
			// A slot stays active while its arg[0] is positive, so each slot ends only when its
			// own countdown reaches zero.
			for (int i = 0; i < timeModeIndex; i++) {
				if (timeModeArg[i][0] > 0) {
					eventArray[eventIndex][0] = timeModeCmd[i];
					// arg now aliases the slot array, so every decrement scriptUpdate makes is
					// kept in the slot.
					arg = timeModeArg[i];
					runScriptUpdate = true;
					scriptUpdate();
					isFinish = false;
				}
			}
			eventArray[eventIndex][0] = _type;
			arg = _arg;
			// runMultiScript stays true during the ticks, which keeps the runScript() calls inside
			// scriptUpdate from advancing the main script.
			runScriptUpdate = false;
			runMultiScript = false;
			// Once every slot is done, the slot arrays are dropped, and a blocking block (type 0)
			// lets the script resume.
			if (isFinish) {
				timeModeArg = null;
				timeModeCmd = null;
				runMultiUpdate = false;
				isOverMulti=false;
				switch (this.multiUpdateType) {
				case 0:
					runScript = true;
					break;
				case 1:

					break;
				}
			}
			// In parallel mode (type 1) the main script may have parked a row of its own, so its
			// flag is restored for scriptUpdate to tick after this.
			if (multiUpdateType == 1) {
				runScriptUpdate = _runScriptUpdate;
			}
		}
	}

	/**
	 * Hands control back to the scene and stops the interpreter.
	 */
	private void pauseScript() {
		Play.getInstance().stateChange(Play.STATE_SCENE);
		stopScript();
	}

	/**
	 * Starts the first openDialog row for the sprite whose conditions all hold. Row layout: [1]
	 * type, [2] id, [3] count, then count triples (two-byte task index, expected value) from byte
	 * 4.
	 */
	public void checkDialog(int spriteType, int spriteId) {
		for (int i = 0; i < eventArray.length; i++) {
			if (eventArray[i][0] == openDialog
					&& eventArray[i][1] == spriteType
					&& eventArray[i][2] == spriteId) {
				boolean isChecked = true;
				for (int j = 0; j < eventArray[i][3]; j++) {
					if (World.taskInfo[Tools.getDoubleByte(
							eventArray[i][j * 3 + 4], eventArray[i][j * 3 + 5])] != eventArray[i][j * 3 + 6]) {
						isChecked = false;
						break;
					}
				}
				if (isChecked) {
					// runScript() steps over the header, so the row after it runs first.
					eventIndex = i;
					Play.getInstance().stateChange(Play.STATE_SCRIPT);
					runScript();
					return;
				}
			}
		}
		// No matching dialog returns to the scene.
		pauseScript();
	}

	/**
	 * Starts at the changeScene row for a scene. eventIndex is set one before it so that
	 * runScript() lands on that row.
	 */
	public void checkScene(byte sceneIndex) {
		for (int i = 0; i < eventArray.length; i++) {
			if (eventArray[i][0] == changeScene
					&& eventArray[i][1] == sceneIndex) {
				eventIndex = i - 1;
				HeroControl.hero.setActionByActionId(1);
				GameMain.key = 0;
				Play.getInstance().stateChange(Play.STATE_SCRIPT);
				runScript();

				break;
			}
		}
	}

	/**
	 * Picks the first scriptInit row whose conditions hold (count in [1], triples from byte 2) and
	 * arms the script on the row after it, without changing the play state.
	 */
	public void checkSceneInit() {
		for (int i = 0; i < eventArray.length; i++) {
			if (eventArray[i][0] == Script.scriptInit) {

				boolean isChecked = true;
				for (int j = 0; j < eventArray[i][1]; j++) {
					if (World.taskInfo[Tools.getDoubleByte(
							eventArray[i][j * 3 + 2], eventArray[i][j * 3 + 3])] != eventArray[i][j * 3 + 4]) {
						isChecked = false;
						break;
					}
				}
				if (isChecked) {
					eventIndex = i;
					runScriptUpdate = false;
					runScript = true;
					eventIndex++;

					return;
				}

			}
		}
		// When no init row matches, the script is stopped and play goes to scene state.
		pauseScript();
	}

	/**
	 * Runs the first openTrigger row for an index whose conditions hold (count in [2], triples
	 * from byte 3). Unlike the other checks it does nothing on no match.
	 */
	public void checkTrigger(int index) {
		for (int i = 0; i < eventArray.length; i++) {
			if (eventArray[i][0] == openTrigger && eventArray[i][1] == index) {
				boolean isChecked = true;
				for (int j = 0; j < eventArray[i][2]; j++) {
					if (World.taskInfo[Tools.getDoubleByte(
							eventArray[i][j * 3 + 3], eventArray[i][j * 3 + 4])] != eventArray[i][j * 3 + 5]) {
						isChecked = false;
						break;
					}
				}
				if (isChecked) {
					eventIndex = i;
					Play.getInstance().stateChange(Play.STATE_SCRIPT);
					runScript();
					break;
				}

			}
		}
	}

	/**
	 * Runs the row at eventIndex. Each case decides through runScript, runScriptUpdate or a stop
	 * whether update() goes on in this frame.
	 */
	private void CmdHandler() {
		switch (eventArray[eventIndex][0]) {
		case Script.cameraMove:
			int camera_time;
			// Row: [1] type, [2..3] x, [4..5] y, [6..7] frames.
			camera_time = Tools.getDoubleByte(eventArray[eventIndex][6],
					eventArray[eventIndex][7]);
			cameraMove(eventArray[eventIndex][1], Tools.getDoubleByte(
					eventArray[eventIndex][2], eventArray[eventIndex][3]),
					Tools.getDoubleByte(eventArray[eventIndex][4],
							eventArray[eventIndex][5]), camera_time);
			break;
		case Script.spriteMove:
			// Row: [1] move type, [2] sprite type, [3] id, [4..5] gx, [6..7] gy, [8..9] frames,
			// [10] action, [11] screen cell or camera flag.
			int pNum = eventArray[eventIndex][11];
			int sprite_time = Tools.getDoubleByte(eventArray[eventIndex][8],
					eventArray[eventIndex][9]);
			spriteMove(eventArray[eventIndex][1], eventArray[eventIndex][2],
					eventArray[eventIndex][3], Tools.getDoubleByte(
							eventArray[eventIndex][4],
							eventArray[eventIndex][5]), Tools.getDoubleByte(
							eventArray[eventIndex][6],
							eventArray[eventIndex][7]), sprite_time,
					eventArray[eventIndex][10],
					pNum);
			break;
		case Script.setSprite:
			setSprite(eventArray[eventIndex][1], eventArray[eventIndex][2],
					eventArray[eventIndex][3], eventArray[eventIndex][4]);
			break;
		case Script.setHero:
			// Sub-types: 0 sets the level and resets experience, 1 turns the hero, 2 adds
			// experience, 3 calls lvUp(0) without changing the level.
			switch (eventArray[eventIndex][1]) {
			case 0x0:
				HeroControl.lv = eventArray[eventIndex][2];
				HeroControl.lvUp(0);
				HeroControl.exp = 0;
				break;
			case 0x1:
				arg[1] = 1;
				HeroControl.getInstance().turnBack(eventArray[eventIndex][2]);
				break;
			case 0x2:
				// Three bytes form an unsigned 24-bit amount: 0x00, 0x01, 0x2C gives 300.
				addExp(((eventArray[eventIndex][2] & 0xff) << 16)
						| ((eventArray[eventIndex][3] & 0xff) << 8)
						| (eventArray[eventIndex][4] & 0xff));
				break;
			case 0x3:
				HeroControl.lvUp(0);
				break;
			}
			// addExp has parked the row to show its messages.
			if (!HeroControl.isTransIng && eventArray[eventIndex][1] != 0x2) {
				runScript();
			} else {
				runScriptUpdate();
			}
			break;
		case Script.setItem:
			short[] newItemInfo;
			// Sub-types: 0 grants a reward, 1 removes items, 2 sets a shortcut, a hero flag or an
			// equipped item.
			switch (eventArray[this.eventIndex][1]) {
			case 0:
				this.getPrise(eventArray[eventIndex][2],
						eventArray[eventIndex][3], Tools.getDoubleByte(
								eventArray[eventIndex][4],
								eventArray[eventIndex][5]));

				break;
			case 1:
				HeroControl.getInstance().deleteNormalItem(
						eventArray[eventIndex][2], eventArray[eventIndex][3],
						Tools.getDoubleByte(eventArray[eventIndex][4],
								eventArray[eventIndex][5]));
				runScript();
				break;
			case 2:
				switch (eventArray[this.eventIndex][2]) {
				case Item.ITEM_SKILL:
					HeroControl.getInstance().setShortcut(
							eventArray[this.eventIndex][4],
							eventArray[this.eventIndex][2],
							eventArray[this.eventIndex][3]);
					break;
				// Type 10 is not an item: byte 3 selects a hero flag and byte 4 holds its value.
				case 10:
					switch (eventArray[this.eventIndex][3]) {
					case 0x0:
						HeroControl.currHeroIndex[1] = eventArray[this.eventIndex][4];
						break;
					case 0x1:
						HeroControl.isCanNoChange = eventArray[this.eventIndex][4] == 1;
						break;
					case 0x2:
						if (eventArray[this.eventIndex][4] == -1) {
							HeroControl.isCanSp = false;
						} else {
							HeroControl.isCanSp = true;
							HeroControl.addSp(1000);
						}
						break;
					case 0x3:
						HeroControl.isCanNoFLY = eventArray[eventIndex][4] == 1;

						System.out.println("  isCanNoFLY : "
								+ HeroControl.isCanNoFLY);

						break;
					}
					break;
				// Other types add one item and equip it at once.
				default:
					newItemInfo = Item.getNewItemInfo(
							eventArray[this.eventIndex][2],
							eventArray[this.eventIndex][3], 1);
					HeroControl.getInstance().addItem(newItemInfo);
					HeroControl.getInstance().takeOnEquip(newItemInfo);

					break;
				}

				runScript();
				break;
			}
			break;
		case Script.setScreenEffect:
			// Sub-types 0 and 1 park (fade, shake); the rest take effect at once and continue.
			switch (eventArray[eventIndex][1]) {
			case 0x0:
				arg[1] = 0;
				// A fade parks until GameMain reports the screen is no longer dark.
				screenDark(eventArray[eventIndex][2]);
				runScriptUpdate();
				break;
			case 0x1:
				arg[1] = 1;
				arg[0] = Tools.getDoubleByte(eventArray[eventIndex][2],
						eventArray[eventIndex][3]);
				Play.getInstance().shakeTime = arg[0];
				runScriptUpdate();
				break;
			case 0x2:
				Play.getInstance().setEffect(eventArray[eventIndex][2], -1);
				runScript();
				break;
			case 0x3:
				// Bytes 2 to 4 form a 24-bit colour: 0xFF, 0x80, 0x00 gives 0xFF8000.
				arg[1] = ((eventArray[eventIndex][2] & 0xff) << 16)
						| ((eventArray[eventIndex][3] & 0xff) << 8)
						| (eventArray[eventIndex][4] & 0xff);
				Play.getInstance().screenColor = arg[1];
				runScript();
				break;
			case 0x4:
				arg[1] = ((eventArray[eventIndex][2] & 0xff) << 16)
						| ((eventArray[eventIndex][3] & 0xff) << 8)
						| (eventArray[eventIndex][4] & 0xff);
				Play.getInstance().coverColor = arg[1];
				Play.isCover = true;
				runScript();
				break;
			case -0x3:
				// The negative sub-types undo 3 and 4.
				Play.getInstance().screenColor = 0xffffffff;
				runScript();
				break;
			case -0x4:
				Play.isCover = false;
				runScript();
				break;
			// Hides the map when it is shown. Otherwise isNextRun is set, and because runScript()
			// has already run, the map only reappears at the following runScript().
			case 0x5:
				runScript();
				if (Map.getInstance().isVisible) {
					Map.getInstance().isVisible = false;
				} else {
					this.isNextRun = true;
				}
				break;
			case 0x6:

				Play.getInstance().setAlphaRect(eventArray[eventIndex][2]);
				runScript();

				break;
			}
			break;
		case Script.checkInfo:
			int first, second, check;
			// Writes a result into the task slot named by bytes 2 and 3, then continues.
			switch (eventArray[eventIndex][1]) {
			case 0:
				first = World.taskInfo[Tools.getDoubleByte(
						eventArray[eventIndex][4], eventArray[eventIndex][5])];
				second = World.taskInfo[Tools.getDoubleByte(
						eventArray[eventIndex][6], eventArray[eventIndex][7])];
				check = first - second;
				arg[2] = check;
				arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2],
						eventArray[eventIndex][3]);
				// Compares two task values: -1 when the first is smaller, 0 when it is larger, 1
				// when they are equal. For example, 3 and 5 store -1.
				if (check < 0) {// less than
					World.taskInfo[arg[3]] =-1;
				} else if (check > 0) {
					World.taskInfo[arg[3]] = 0;
				} else {
					World.taskInfo[arg[3]] = 1;
				}
				break;
			case 0x1:
				check = eventArray[eventIndex][4];
				// Stores 1 when the Sms entry at byte 4 is negative, else 0.
				if (Sms.smsRms[check] < 0) {
					World.taskInfo[Tools.getDoubleByte(
							eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
				} else {
					World.taskInfo[Tools.getDoubleByte(
							eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;
				}
				break;
			case 0x2:
				if (HeroControl.getInstance().checkItem(
						eventArray[eventIndex][4], eventArray[eventIndex][5],
						Tools.getDoubleByte(eventArray[eventIndex][6],
								eventArray[eventIndex][7]))) {
					World.taskInfo[Tools.getDoubleByte(
							eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
				} else {
					World.taskInfo[Tools.getDoubleByte(
							eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;

				}
				break;
			}
			runScript();
			break;
		case Script.openMenu:
			// Every menu sub-type parks; scriptUpdate waits on the menu selected by arg[1].
			arg[1] = eventArray[eventIndex][1];
			switch (arg[1]) {
			case 0x0:
				// The prompt's index is in bytes 4 and 5 and the options follow it. A prompt at 12
				// with 3 options uses dialogStr 13 to 15.
				arg[2] = Tools.getDoubleByte(eventArray[eventIndex][4],
						eventArray[eventIndex][5]);
				arg[3] = eventArray[eventIndex][6];
				String op[] = new String[arg[3]];
				for (int i = 0; i < arg[3]; i++) {
					op[i] = this.dialogStr[arg[2] + 1 + i];
				}
				Play.getInstance().setChooseMenu(dialogStr[arg[2]], op);
				break;
			case 0x1:
				Play.isSmsShop = true;
				Sms.getInstance().setSmsShop(
						new byte[] { eventArray[eventIndex][2] }, 2);
				break;
			case 0x2:
				Menu_Role.getInstance().setShop(eventArray[eventIndex][2],
						eventArray[eventIndex][3]);
				break;
			case 0x3:
				Menu_Role.getInstance().setTitles(eventArray[eventIndex][2],
						eventArray[eventIndex][3]);
				break;
			case 0x4:
				Menu_Role.getInstance().updateWorldMap();
				break;
			case 0x5:

				// A value of 1 toggles the script menu flag; other values open the role menu on
				// page value + 1.
				if (eventArray[eventIndex][2] == 1) {
					if (Play.scriptMenuIndex == 1) {
						Play.scriptMenuIndex = 0;
						Play.isScriptMenu = false;
					} else {
						Play.scriptMenuIndex = 1;
						Play.isScriptMenu = true;
					}

				} else {
					Menu_Role.getInstance().setMenu();
					Menu_Role.getInstance().point0 = eventArray[eventIndex][2];
					Menu_Role.getInstance().menuUpdate(
							eventArray[eventIndex][2] + 1);
					Menu_Role.getInstance().menuStateChange(
							eventArray[eventIndex][2] + 1);
					Play.isScriptMenu = true;
				}
				break;
			case 0x6:
				Menu_Role.getInstance().setView(eventArray[eventIndex][2],
						eventArray[eventIndex][3]);
				break;
			case 0x7:

				Play.getInstance().setChooseBox();
				break;
			case 0x8:
				Play.getInstance().setTimeCount(
						Tools.getDoubleByte(eventArray[eventIndex][2],
								eventArray[eventIndex][3]),
						eventArray[eventIndex][4]);
			}
			runScriptUpdate();
			break;
		case Script.multiMode:
			// Type 0 opens a block, types 1 and 2 end it in blocking or parallel mode, and type 3
			// drops the slots.
			switch (eventArray[eventIndex][1]) {
			case 0:
				// Slots are kept across blocks while still allocated and are dropped when a block
				// finishes.
				if (timeModeArg == null) {
					timeModeArg = new int[20][11];
					timeModeCmd = new byte[20];
				}
				// run the following commands at once until the multi mode end marker
				int cmdIndex = eventIndex + 1;
				while (!isOverMulti) {
					// Runs each following row at once, stopping at a multiMode marker of type 1 or
					// 2; other multiMode rows are handled by nested calls.
					if (eventArray[cmdIndex][0] != multiMode || 
							(eventArray[cmdIndex][1] != 1 && eventArray[cmdIndex][1] != 2)) {						
						// eventIndex points at the row being run so its handler reads the right
						// bytes; the loop then goes on by cmdIndex, not by eventIndex.
						this.eventIndex = cmdIndex;
						CmdHandler();
						// A row that parked has its arg copied into the first slot whose counter
						// is 0.
						if (runScriptUpdate) {
							for (byte i = 0; i < timeModeArg.length; i++) {
								if (timeModeArg[i][0] == 0) {
									timeModeCmd[i] = eventArray[eventIndex][0];
									for (byte j = 0; j < 11; j++) {
										timeModeArg[i][j] = arg[j];
									}
									break;
								}
							}
						}
					}else{
						break;
					}
					cmdIndex++;
				}
				// Finds the highest busy slot so multiUpdate can stop scanning there.
				for (byte i = (byte) (timeModeArg.length - 1); i >= 0; i--) {
					if (timeModeArg[i][0] != 0) {
						timeModeIndex = i + 1;
						break;
					}
				}
				// Moves to the marker row, which runs next and starts the slots.
				eventIndex = cmdIndex - 1;
				runScript();
				break;
			case 1:
			case 2:
				// Marker type 1 becomes mode 0 (wait) and type 2 becomes mode 1 (run alongside).
				multiUpdateType = (byte) (eventArray[this.eventIndex][1] - 1);
				runMultiUpdate();
				break;
			case 3:
				timeModeArg = null;
				timeModeCmd = null;

				this.runMultiUpdate = false;
				runScript();
			}

			break;
		case Script.scriptDelay:
			// Two-byte frame count; 0 and 1 both finish on the first tick.
			scriptDelay(Tools.getDoubleByte(eventArray[eventIndex][1],
					eventArray[eventIndex][2]));
			break;
		case Script.scriptPause:
			pauseScript();
			break;
		// Returns to scene state but keeps the script running from the sign row named in byte 1.
		case Script.gotoScene:
			Play.getInstance().stateChange(Play.STATE_SCENE);
			this.runScriptSign(eventArray[eventIndex][1]);
			isSceneScript = true;
			break;
		case Script.gotoScript:
			Play.getInstance().stateChange(Play.STATE_SCRIPT);
			this.runScriptSign(eventArray[eventIndex][1]);
			break;
		case Script.runSceneAI:
			Play.getInstance().stateChange(Play.STATE_SCENE);
			HeroControl.getInstance().runSceneAI(eventArray[eventIndex][1]);
			runScript();
			break;
		case Script.changeScene:
			// Row: [1] initial scene, [2] target scene or -1, [3] n conditions, n triples from
			// byte 4, then x, y (two bytes each) and an action byte. With n = 2, x is at 10, y at
			// 12 and the action at 14.
			short[][] condition = new short[eventArray[eventIndex][3]][2];

			for (int i = 0; i < eventArray[eventIndex][3]; i++) {
				condition[i][0] = (short) Tools.getDoubleByte(
						eventArray[eventIndex][4 + i * 3],
						eventArray[eventIndex][5 + i * 3]);
				condition[i][1] = eventArray[eventIndex][6 + i * 3];
			}
			changeScene(
					eventArray[eventIndex][1],
					eventArray[eventIndex][2],
					condition,
					Tools.getDoubleByte(
							eventArray[eventIndex][4
									+ eventArray[eventIndex][3] * 3], eventArray[eventIndex][5
									+ eventArray[eventIndex][3] * 3]),
					Tools.getDoubleByte(
							eventArray[eventIndex][6
									+ eventArray[eventIndex][3] * 3], eventArray[eventIndex][7
									+ eventArray[eventIndex][3] * 3]),
					eventArray[eventIndex][8 + eventArray[eventIndex][3] * 3]);
			break;
		case Script.gameOver:
			// Switches the game to the menu and stops the script.
			GameMain.getInstance().stateChange(Menu.getInstance());
			stopScript();
			break;
		case Script.inputDialog:
			// Row: [1] speaker type, [2] id, [3] action, [4] direction, [5..6] dialogStr index.
			inputDialog(eventArray[eventIndex][1], eventArray[eventIndex][2],
					eventArray[eventIndex][3], eventArray[eventIndex][4],
					dialogStr[Tools
							.getDoubleByte(eventArray[eventIndex][5], eventArray[eventIndex][6])]);

			break;
		case Script.npcFaceToNpc:
			// Turns the first sprite toward the second by the angle of their offset, then plays
			// the action for the resulting direction.
			arg[1] = getNpcIndex(
					eventArray[eventIndex][1],
					Tools.getDoubleByte(eventArray[eventIndex][2],
							eventArray[eventIndex][3]));
			arg[2] = getNpcIndex(
					eventArray[eventIndex][4],
					Tools.getDoubleByte(eventArray[eventIndex][5],
							eventArray[eventIndex][6]));

			Play.mySprite[arg[1]].setDegree(Tools.getSimpleDegree(
					Play.mySprite[arg[2]].px - Play.mySprite[arg[1]].px,
					Play.mySprite[arg[2]].py - Play.mySprite[arg[1]].py));
			Play.mySprite[arg[1]].checkWalkDirection();
			Play.mySprite[arg[1]].setActionOnce(Play.mySprite[arg[1]].direction);
			runScript();
			break;
		case Script.cleanBullet:

			S_BulletManager.getInstance().cleanBullet();
			runScript();
			break;
		case Script.saveRms:
			// Saves to whichever record curRmsIndex selects.
			World.getInstance().saveRMS(
					World.curRmsIndex == 0 ? World.rmsLoad1 : World.rmsLoad2);
			runScript();
			break;
		case Script.sign:
			runScript();
			break;
		case Script.lookForSign:
			// Looks for the sign row with id byte 1: byte 2 of 0 searches forward, 1 backward
			// (which allows loops) and 2 from the start. runScript() then steps past it, and with
			// no match the script simply goes on.
			switch (eventArray[eventIndex][2]) {
			case 0:
				for (int i = eventIndex + 1; i < eventArray.length; i++) {
					if (eventArray[i][0] == Script.sign
							&& eventArray[i][1] == eventArray[eventIndex][1]) {
						eventIndex = i;
						break;
					}
				}
				break;
			case 1:
				if (eventIndex > 0) {
					for (int i = eventIndex - 1; i >= 0; i--) {
						if (eventArray[i][0] == Script.sign
								&& eventArray[i][1] == eventArray[eventIndex][1]) {
							eventIndex = i;
							
							break;
						}
					}
				}
				break;
			case 2:
				for (int i = 0; i < eventArray.length; i++) {
					if (eventArray[i][0] == Script.sign
							&& eventArray[i][1] == eventArray[eventIndex][1]) {
						eventIndex = i;
						break;
					}
				}
				break;
			}
			runScript();
			break;
		case Script.setTaskState:
			this.setTaskState(Tools.getDoubleByte(eventArray[eventIndex][1],
					eventArray[eventIndex][2]), eventArray[eventIndex][3],
					eventArray[eventIndex][4]);
			break;
		case Script.setQQpoint:
			runScript();
			break;
		case Script.setWorldMap:
			World.worldMapUnlocked[eventArray[eventIndex][1]] = true;
			runScript();
			break;
		case Script.s_if:
			// Row: [1] block id, [2] condition count, triples from byte 3. When every condition
			// holds, the body after this row runs.
			boolean pass = true;
			for (int i = 0; i < eventArray[eventIndex][2]; i++) {
				if (World.taskInfo[Tools.getDoubleByte(
						eventArray[eventIndex][3 + i * 3],
						eventArray[eventIndex][4 + i * 3])] != eventArray[eventIndex][5 + i * 3]) {
					pass = false;
					break;
				}
			}
			if (!pass) {
				// On failure it jumps to the first else or endif with this id. Landing on an else
				// and then stepping past it runs the else body.
				for (int i = eventIndex; i < eventArray.length; i++) {
					if (eventArray[i][0] == Script.s_else
							|| eventArray[i][0] == Script.s_endif) {
						if (eventArray[i][1] == eventArray[eventIndex][1]) {
							eventIndex = i;
							break;
						}
					}
				}
			}
			this.runScript();
			break;
		case Script.s_else:
			// An else row is reached only by finishing the if body, so it skips to the matching
			// endif.
			for (int i = eventIndex; i < eventArray.length; i++) {
				if (eventArray[i][0] == Script.s_endif) {
					if (eventArray[i][1] == eventArray[eventIndex][1]) {
						eventIndex = i;
						break;
					}
				}
			}
			runScript();
			break;
		case Script.s_endif:
			this.runScript();
			break;
		case Script.s_switch:
			// Row: [1] block id, [2..3] task index. arg[0] records whether a case matched.
			arg[0] = 0;// flag
			int offset = this.eventIndex;
			arg[1] = Tools.getDoubleByte(eventArray[eventIndex][2],
					eventArray[eventIndex][3]);

			for (int i = offset + 1; i < eventArray.length; i++) {
				if (eventArray[i][0] == Script.s_case
						&& eventArray[i][1] == eventArray[offset][1]) {
					if (eventArray[i][2] == World.taskInfo[arg[1]]) {
						arg[0] = 1;
						this.eventIndex = i;
						break;
					}
				}
			}

			// With no case and no default the script goes on after the switch row, so its case
			// bodies run in order.
			if (arg[0] == 0) {
				for (int i = offset + 1; i < eventArray.length; i++) {
					if (eventArray[i][0] == Script.s_default
							&& eventArray[i][1] == eventArray[offset][1]) {
						this.eventIndex = i;
						break;
					}
				}
			}
			this.runScript();
			break;
		case Script.s_case:
			this.runScript();
			break;
		case Script.s_break:
			// Case bodies fall through the later case and default rows, which only continue, until
			// a break jumps to the matching endSwitch.
			for (int i = eventIndex + 1; i < eventArray.length; i++) {
				if (eventArray[i][0] == Script.s_endSwitch
						&& eventArray[i][1] == eventArray[eventIndex][1]) {
					this.eventIndex = i;
					this.runScript();
					break;
				}
			}
			break;
		case Script.s_endSwitch:
			this.runScript();
			break;
		case Script.s_default:
			this.runScript();
			break;
		case Script.setKeyFunction:
			// Row: [1..2] label index, [3] key slot, [4] target sign.
			setKeyFunction(eventArray[eventIndex][3],
					dialogStr[Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2])],
					eventArray[eventIndex][4]);
			this.runScript();
			break;
		case Script.closeKeyFunction:
			closeKeyFunction(eventArray[eventIndex][1]);
			this.runScript();
			break;
		case Script.setWorldMap_tip:
			this.runScript();
			break;
		case Script.setWorldMap_IsNight:
			// Byte 1 selects the flag and byte 2 its on or off value.
			switch (eventArray[eventIndex][1]) {
			case 0:
				Play.isNight = eventArray[eventIndex][2] != 0;
				break;
			case 1:
				Play.reduceHp = eventArray[eventIndex][2] != 0;
				break;
			}
			this.runScript();
			break;
		}
	}

	/**
	 * Each label is drawn twice, white and then red one pixel up and left, along the bottom
	 * corners of the 640 by 360 screen.
	 */
	public void drawKeyFunction(Graphics g) {
		if (isKeyFunction[0]) {
			Draw.drawString(g, KF_str[0], 5, 355, Graphics.BASELINE | Graphics.LEFT, 0xffffff);
			Draw.drawString(g, KF_str[0], 4, 354, Graphics.BASELINE | Graphics.LEFT, 0xC10308);
		}
		if (isKeyFunction[1]) {
			Draw.drawString(g, KF_str[1], 635, 355, Graphics.BASELINE | Graphics.RIGHT, 0xffffff);
			Draw.drawString(g, KF_str[1], 634, 354, Graphics.BASELINE | Graphics.RIGHT, 0xC10308);
		}
	}

	/**
	 * Drops the loaded rows; loadScript must run again before any check or sign call.
	 */
	public void free() {
		this.dialogStr = null;
		this.eventArray = null;
		this.isNextRun = false;
	}

	/**
	 * A soft key press jumps the script to the sign stored for that key.
	 */
	public void keyKeyFunction(){
		if(isKeyFunction[0]&&GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)){
			this.runScriptSign(KF_sign[0]);
		}
		if(isKeyFunction[1]&&GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)){
			this.runScriptSign(KF_sign[1]);
		}
	}
	/**
	 * Index 3 loads s/d3.hy and s/e3.hy.
	 */
	public void loadScript(int index) {
		loadDialog("d" + index);
		loadEvent("e" + index);
	}

	/**
	 * Steps to the next row and lets update() keep going in this frame.
	 */
	public void runScript() {
		if (!this.runMultiScript) {
			runScriptUpdate = false;
			runScript = true;
			eventIndex++;
			if (isNextRun) {
				Map.getInstance().isVisible = true;
				isNextRun = false;
			}
		}
	}

	/**
	 * Jumps so that the given row itself runs next, and switches play to script state.
	 */
	public void runScript(int _eventIndex) {
		if (!this.runMultiScript) {
			eventIndex = _eventIndex;
			Play.getInstance().stateChange(Play.STATE_SCRIPT);
			runScriptUpdate = false;
			runScript = true;
		}
	}

	/**
	 * Jumps past the first sign row with this id; with no match the script just advances one row.
	 */
	public void runScriptSign(int signIndex) {
		for (int i = 0; i < eventArray.length; i++) {
			if (eventArray[i][0] == sign && eventArray[i][1] == signIndex) {
				eventIndex = i;
				break;
			}
		}
		runScript();
	}

	/**
	 * Stops the interpreter and records the time on HeroControl.
	 */
	public void stopScript() {
		if (!this.runMultiScript) {
			runScript = false;
			runScriptUpdate = false;
			HeroControl.getInstance().startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Starts the slots and steps past the marker. Mode 0 stops the script until multiUpdate
	 * finishes; mode 1 keeps it running.
	 */
	private void runMultiUpdate(){
		this.runMultiUpdate=true;
		this.eventIndex++;
		isOverMulti=true;
		switch (this.multiUpdateType) {
			case 0:
			
				this.runScript=false;
				break;
			case 1:
				
				this.runScript=true;
				break;
		}
	}
	/**
	 * Parks on the current row; update() stops calling CmdHandler and scriptUpdate ticks the row
	 * each frame.
	 */
	private void runScriptUpdate() {
		if (!this.runMultiScript) {
			runScriptUpdate = true;
			runScript = false;
		}
	}

	/**
	 * A fade that parks until GameMain reports the screen is no longer dark.
	 */
	private void screenDark(int direction) {
		GameMain.getInstance().setScreenDark(direction);
		runScriptUpdate();
	}

	private void scriptDelay(int time) {
		arg[0] = time;
		runScriptUpdate();
	}

	/**
	 * Ticks the parked row once per frame and calls runScript() when it is done. Inside
	 * multiUpdate those calls are ignored and arg is a slot.
	 */
	private void scriptUpdate() {
		if (runScriptUpdate) {
			switch (eventArray[eventIndex][0]) {
			case cameraMove:
				// A type 3 camera move has already been placed, so it ends on its first tick.
				if (arg[1] == 0x3) {
					runScript();
					break;
				}
				switch (arg[1]) {
				case 0x0:
					// The step is the remaining distance over the remaining frames, so the view
					// lands exactly on the last frame: 100 over 3 frames steps 33, 33, 34.
					arg[5] = (arg[2] - Play.viewX) / arg[0];
					arg[6] = (arg[3] - Play.viewY) / arg[0];

					break;
				case 0x2:
					arg[5] = (Play.mySprite[arg[4]].px
							- (640 >> 1) - Play.viewX)
							/ arg[0];
					arg[6] = (Play.mySprite[arg[4]].py
							- (360 >> 1) - Play.viewY)
							/ arg[0];

					break;
				}
				Play.viewX += arg[5];
				Play.viewY += arg[6];
				// Pins the view inside the map, and to 0 when the map is smaller than the screen.
				Play.viewX = Play.viewX < 0 ? 0
						: (Play.viewX > Map.getInstance().mapWidth - 640) ? (Map
								.getInstance().mapWidth - 640) > 0 ? Map
								.getInstance().mapWidth - 640 : 0 : Play.viewX;
				Play.viewY = Play.viewY < 0 ? 0
						: (Play.viewY > Map.getInstance().mapHeight - 360) ? (Map
								.getInstance().mapHeight - 360) > 0 ? Map
								.getInstance().mapHeight - 360 : 0
								: Play.viewY;
				arg[0]--;
				if (arg[0] <= 0) {
					runScript();
				}
				break;
			case spriteMove:
				// Per-frame steps: type 0 heads to a point, 1 moves by gx and gy each frame, 2
				// heads to another sprite, and 3 and 4 to a screen-relative point. For groups the
				// first sprite of the slot is the reference.
				switch (arg[1]) {
				case 0x0:
					if (arg[10] == S_MySprite.T_ENEMY) {
						arg[6] = (arg[3] - Play.mySprite[argEnemy[arg[2]][0]].px)
								/ arg[0];
						arg[7] = (arg[4] - Play.mySprite[argEnemy[arg[2]][0]].py)
								/ arg[0];
					} else {
						arg[6] = (arg[3] - Play.mySprite[arg[2]].px) / arg[0];
						arg[7] = (arg[4] - Play.mySprite[arg[2]].py) / arg[0];
					}
					break;
				case 0x1:
					arg[6] = arg[3];
					arg[7] = arg[4];
					break;
				case 0x2:
					if (arg[10] == S_MySprite.T_ENEMY) {
						arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[argEnemy[arg[2]][0]].px)
								/ arg[0];
						arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[argEnemy[arg[2]][0]].py)
								/ arg[0];
					} else {
						arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[arg[2]].px)
								/ arg[0];
						arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[arg[2]].py)
								/ arg[0];
					}
					break;
				case 0x3:
				case 0x4:
					// The target is offset by the current view each tick, so it follows a moving
					// camera.
					if (arg[10] == S_MySprite.T_ENEMY) {
						arg[6] = (Play.viewX + arg[8] - Play.mySprite[argEnemy[arg[2]][0]].px)
								/ arg[0];
						arg[7] = (Play.viewY + arg[9] - Play.mySprite[argEnemy[arg[2]][0]].py)
								/ arg[0];
					} else {
						arg[6] = (Play.viewX + arg[8] - Play.mySprite[arg[2]].px)
								/ arg[0];
						arg[7] = (Play.viewY + arg[9] - Play.mySprite[arg[2]].py)
								/ arg[0];
					}
					break;
				}
				// Single sprites move directly. A group moves each member by the same step, which
				// keeps the formation.
				switch (arg[10]) {
				case S_MySprite.T_BUILDDING:
				case S_MySprite.T_NPC:
				case S_MySprite.T_HERO:
				case S_MySprite.T_BOSS:
					Play.mySprite[arg[2]].move(arg[6], arg[7]);
					// The camera follows the sprite unless the move is type 3 or a nonzero screen
					// cell or camera flag was given.
					if (arg[1] != 3 && arg[5] == 0) {
						Play.viewPointUpdate(Play.mySprite[arg[2]].px,
								Play.mySprite[arg[2]].py);
					}
					break;
				default:
					if (arg[0] == 0) {
						Play.mySprite[arg[2]].move(arg[6], arg[7]);
						if (arg[1] != 3 && arg[5] == 0) {
							Play.viewPointUpdate(Play.mySprite[arg[2]].px,
									Play.mySprite[arg[2]].py);
						}
					} else {
						if (argEnemy[arg[2]] != null) {
							for (int i = 0; i < argEnemy[arg[2]].length; i++) {
								Play.mySprite[argEnemy[arg[2]][i]].move(arg[6],
										arg[7]);
							}
							if (argEnemy[arg[2]].length == 1 && arg[1] != 3
									&& arg[5] == 0) {
								Play.viewPointUpdate(
										Play.mySprite[argEnemy[arg[2]][0]].px,
										Play.mySprite[argEnemy[arg[2]][0]].py);

							}
						}
					}
				}
				arg[0]--;
				if (arg[0] <= 0) {
					// A group move frees only its own argEnemy slot, so a parallel group keeps moving.
					if (arg[10] != S_MySprite.T_BUILDDING && arg[10] != S_MySprite.T_NPC && arg[10] != S_MySprite.T_HERO && arg[10] != S_MySprite.T_BOSS) {
						argEnemy[arg[2]] = null;
					}
					runScript();
				}
				break;
			case setSprite:
				arg[0]--;
				if (arg[0] <= 0) {
					runScript();
				}
				break;
			case setHero:
				// Sub-type 1 keeps the turn going each tick; sub-type 2 shows the experience
				// messages.
				switch (arg[1]) {
				case 0x0:

					break;
				case 0x1:
					HeroControl.getInstance().turnBacking();
					break;
				case 0x2:
					// One message per closed dialog. A gain and two level-ups make three dialogs,
					// and the script continues on the tick after the last one closes.
					if (!Play.isDrawDialog) {
						if (arg[0] < arg[2]) {
							switch (addExp[arg[0]][0]) {
							case 0:
								Dialog.getInstance().setDialog(
										World.heroName[HeroControl.currHeroIndex[0]]
												.toCharArray(),
										addExp[arg[0]][1] < 0 ? ("失去经验:" + (-addExp[arg[0]][1]))
												.toCharArray()
												: ("获得经验:" + addExp[arg[0]][1])
														.toCharArray());
								break;
							case 1:
								Dialog.getInstance()
										.setDialog(
												World.heroName[HeroControl.currHeroIndex[0]]
														.toCharArray(),
												("升级到:" + addExp[arg[0]][1] + "级！")
														.toCharArray());
								break;
							}
							arg[0]++;
						} else {
							addExp = null;
							runScript();
						}
					}
					break;
				}
				break;
			case setItem:
				switch (arg[1]) {
				case 0x0:
					if (!Play.isDrawDialog) {
						runScript();
					}
					break;
				}
				break;
			case setScreenEffect:
				switch (arg[1]) {
				case 0x0:
					if (!GameMain.getInstance().isScreenDark) {
						runScript();
					}
					break;
				case 0x1:
					arg[0]--;
					if (arg[0] <= 0) {
						runScript();
					}
					break;
				}
				break;
			case openMenu:
				switch (arg[1]) {
				case 0x0:
					// keyChooseMenu returns a negative value until an option is picked; the pick
					// is stored in the task slot from bytes 2 and 3.
					int index = Play.getInstance().keyChooseMenu();
					if (index >= 0) {
						World.taskInfo[Tools.getDoubleByte(
								eventArray[eventIndex][2], eventArray[eventIndex][3])] = index;
						runScript();
					}
					break;
				case 0x1:
					if (!Sms.getInstance().keySmsShop()) {
						Play.isSmsShop = false;
						runScript();
					}
					break;
				case 0x2:
					if (!Play.isOpenShop) {
						runScript();
					} else {
						Menu_Role.getInstance().keyShop();
					}
					break;
				case 0x3:
					if (Menu_Role.isDrawTitles) {
						Play.freshBg();
						Menu_Role.getInstance().keyTitles();
					} else {
						// Runs the following rows in this same frame instead of waiting for the
						// next update().
						runScript();
						this.update();
					}
					break;
				case 0x4:
					if (Play.isWorldmap) {
						// When a map entry is picked the scene starts loading, and the row stays
						// parked.
						if (Menu_Role.getInstance().keyWorldMap() != -1) {
							Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);

						}
					} else {
						runScript();
						this.update();
					}
					break;
				case 0x5:
					if (Play.scriptMenuIndex == 1) {
						runScript();
						this.update();
					} else {
						if (Menu_Role.getInstance().menuState == Menu_Role.MENU_MAIN) {
							runScript();
							this.update();
							Play.isScriptMenu = false;
						} else {
							Menu_Role.getInstance().update();
						}
					}
					break;
				case 0x6:
					if (!Menu_Role.getInstance().keyView()) {
						runScript();
						this.update();
						Play.isOpenView = false;
					}
					break;
				case 0x7:

					// Stores the chosen box and a value from Tools.getRandom(0, 4) in two task
					// slots.
					int index_box = Play.getInstance().keyChooseBox();
					if (index_box != -1) {
						World.taskInfo[Tools.getDoubleByte(
								eventArray[eventIndex][2], eventArray[eventIndex][3])] = index_box;
						World.taskInfo[Tools.getDoubleByte(
								eventArray[eventIndex][4], eventArray[eventIndex][5])] = Tools
								.getRandom(0, 4);
						runScript();

					}
					break;
				case 0x8:
					runScript();
					break;
				}
				break;
			case scriptDelay:
				arg[0]--;
				if (arg[0] <= 0) {
					runScript();
				}
				break;
			case changeScene:
				// After the fade from changeScene, the scene starts loading and the script stops
				// at row 0.
				if (!GameMain.getInstance().isScreenDark) {
					HeroControl.getInstance().isKeyAction=false;
					Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
					GameMain.getInstance().isDrawScreenDark = false;
					eventIndex = 0;
					this.stopScript();
				}
				break;
			case inputDialog:
				// While face action 8 plays, its last frame switches to action 10; the row ends
				// when the dialog closes and the face is then hidden.
				if (Play.isDrawFace) {
					if (World.face.curA == 8) {
						if (World.face.isLastFrame()) {
							World.face.curA = 10;
							World.face.frameIndex = 0;
						}
						World.face.nextAction();
					}
				}
				if (!Play.isDrawDialog) {
					Play.isDrawFace = false;
					runScript();
				}
				break;
			}
		}
	}

	/**
	 * Index 0 is the left soft key and 1 the right.
	 */
	private void setKeyFunction(byte index, String _str, byte _sign) {
		isKeyFunction[index] = true;
		KF_str[index] = _str;
		KF_sign[index] = _sign;
	}

	/**
	 * Parks for the length of a face action. A face of 4 frames gives ((4 + 1) << 1) + 1 = 11
	 * ticks.
	 */
	private void setMultiFace(byte spriteType, byte spriteId, byte faceIndex) {
		world.loadFace();
		arg[0] = (((World.face.A[faceIndex].length + 1) << 1) + 1);
		arg[1] = getNpcIndex(spriteType, spriteId);
		Play.mySprite[arg[1]].setFace(faceIndex, 0);
		runScriptUpdate();
	}

	/**
	 * Applies a change to every sprite of a type, or only one id when spriteId is not -1. Actions:
	 * 0 action, 1 visibility, 2 face, 3 draw priority, 4 state, 5 fight direction.
	 */
	private void setSprite(int action, int spriteType, int spriteId, int value) {
		switch (action) {
		case 0:// setAction
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType
						&& (spriteId == -1 || Play.mySprite[i].spriteId == spriteId)) {

					Play.mySprite[i].setActionOnce(value);

				}
			}
			break;
		case 1:// visible
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType
						&& (spriteId == -1 || Play.mySprite[i].spriteId == spriteId)) {
					Play.mySprite[i].setVisible(value == 1);
				}
			}
			break;
		// Only the first match gets a face, and the row parks for the face's tick count as in
		// setMultiFace.
		case 2:// face
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType
						&& (spriteId == -1 || Play.mySprite[i].spriteId == spriteId)) {
					world.loadFace();
					arg[0] = (((World.face.A[value].length + 1) << 1) + 1);
					arg[1] = getNpcIndex(spriteType, Play.mySprite[i].spriteId);
					Play.mySprite[i].setFace(value, 0);
					runScriptUpdate();
					return;

				}
			}
			break;
		case 3:// pri
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i].spriteType == spriteType
						&& (spriteId == -1 || Play.mySprite[i].spriteId == spriteId)) {
					Play.mySprite[i].pri = (byte) value;
				}
			}
			break;
		case 4:// state
		case 5:// direction_fight
			// Actions 4 and 5 act on the fight sprite list, not on Play.mySprite.
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if (Play.fightSprite[i].spriteType == spriteType
						&& (spriteId == -1 || Play.fightSprite[i].spriteId == spriteId)) {
					switch (action) {
					case 4:
						Play.fightSprite[i].state = (byte) value;
						break;
					case 5:
						// value holds the same byte 4 and is mapped to degrees: right 0, down 90,
						// left 180, up 270.
						switch (eventArray[eventIndex][4]) {
						case S_MySprite.D_UP:
							arg[1] = 270;
							break;
						case S_MySprite.D_DOWN:
							arg[1] = 90;
							break;
						case S_MySprite.D_LEFT:
							arg[1] = 180;
							break;
						case S_MySprite.D_RIGHT:
							arg[1] = 0;
							break;
						}
						Play.fightSprite[i].direction = (byte) value;
						Play.fightSprite[i].setDegree(arg[1]);
						break;
					}
				}
			}
			break;
		}
		runScript();
	}

	/**
	 * Method 0 sets, 1 adds, -1 subtracts; any other method leaves the value unchanged and still
	 * continues.
	 */
	private void setTaskState(int index, byte method, byte value) {
		switch (method) {
		case 0:
			World.taskInfo[index] = value;
			break;
		case 1:
			World.taskInfo[index] += value;
			break;
		case -1:
			World.taskInfo[index] -= value;
			break;
		}
		runScript();
	}

	/**
	 * Types 3, 5, 6 and 8 move one sprite. Other types with a nonzero time move every matching
	 * sprite as a group held in a free argEnemy slot, and arg[2] then holds the slot number, not a
	 * sprite index. frames is the move time, and 0 places the sprite at once.
	 */
	private void spriteMove(int _type, int spriteType, int spriteId, int gx,
			int gy, int frames, int action, int pNum) {
		// arg[10] keeps the sprite type so scriptUpdate can tell single moves from group moves.
		arg[10] = spriteType;
		switch (spriteType) {
		case S_MySprite.T_BUILDDING:
		case S_MySprite.T_NPC:
		case S_MySprite.T_HERO:
		case S_MySprite.T_BOSS:
			arg[2] = getNpcIndex(spriteType, spriteId);
			Play.mySprite[arg[2]].setVisible(true);
			if (action != -1) {
				Play.mySprite[arg[2]].setActionOnce(action);
			}
			break;
		default:
			if (frames == 0) {
				arg[2] = getNpcIndex(spriteType, spriteId);
				Play.mySprite[arg[2]].setVisible(true);
				if (action != -1) {
					Play.mySprite[arg[2]].setActionOnce(action);
				}
			} else {
				for (int i = 0; i < argEnemy.length; i++) {
					if (argEnemy[i] == null) {
						argEnemy[i] = getNpcIndex(spriteType, spriteId,
								argEnemy[i], action);
						arg[2] = i;// argEnemy slot

						break;
					}
				}
			}
			break;
		}

		// Zero frames places the sprite at once; type 1 then leaves it where it is.
		if (frames == 0) {
			switch (_type) {
			case 0x0:
				Play.mySprite[arg[2]].setPosition(gx, gy);
				break;
			case 0x2:
				arg[3] = getNpcIndex(gx, gy);
				Play.mySprite[arg[2]].setPosition(Play.mySprite[arg[3]].px,
						Play.mySprite[arg[3]].py);
				break;
			case 0x3:

				// Cells are 320 by 180 in three columns, so cell 4 is column 1, row 1, and places
				// the sprite at (320 + gx, 180 + gy) from the view corner.
				Play.mySprite[arg[2]].setPosition(pNum % 3 * 320 + gx
						+ Play.viewX, pNum / 3 * 180 + gy + Play.viewY);
				break;
			case 0x4:

				Play.mySprite[arg[2]].setPosition(gx + 320 + Play.viewX, gy
						+ 180 + Play.viewY);
				break;
			}
			// The camera follows the placed sprite unless it was placed by screen cell or a
			// nonzero cell or flag was given.
			if (_type != 3 && pNum == 0) {
				Play.viewPointUpdate(Play.mySprite[arg[2]].px,
						Play.mySprite[arg[2]].py);
			}
			runScript();
		} else {
			// A glide keeps frames, type, target and flag in arg; type 2 resolves the target
			// sprite once, and types 3 and 4 keep view-relative offsets.
			arg[0] = frames;
			arg[1] = _type;
			arg[3] = gx;
			arg[4] = gy;
			arg[5] = pNum;
			switch (_type) {
			case 0x2:
				arg[8] = getNpcIndex(gx, gy);
				break;
			case 0x3:
				arg[8] = pNum % 3 * 320 + gx;
				arg[9] = pNum / 3 * 180 + gy;
				break;
			case 0x4:
				arg[8] = gx + 320;
				arg[9] = gy + 180;
				break;
			}
			runScriptUpdate();
		}

	}

	/**
	 * Runs rows until one parks or stops, then ticks multiMode slots, then ticks the parked row;
	 * call it once per frame.
	 */
	public void update() {
		while (runScript) {
			CmdHandler();
		}
		multiUpdate();
		scriptUpdate();
	}
}
