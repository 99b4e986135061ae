/*
 * Keeps the player hero's run-time state in static fields (level, experience, sp, money, bag,
 * equipment, shortcut slots, medicine-making experience) and drives the hero each frame through
 * one lazily created instance. update first calls keyAction, which, by controlState, either reads
 * keys to walk, open boxes, talk or fire shortcuts, or steps one of three AI_Script objects until
 * that script reports it is finished and control returns to the player. update then uses medicine
 * automatically, counts down shortcut cooldowns and handles collision triggers. Bag items are
 * short rows of [type, id, count] in itemBag[1], kept sorted by sortBag; addItem and the
 * auto-medicine scan depend on that order. Construction calls init, which loads item data and then
 * the starting stats, bag and shortcuts from d/init.hy.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

public final class HeroControl {
   /**
    * Script id used when skill_ai is created in stateChange; hero AI scripts start at 101, so they
    * never reuse it.
    */
   public static final byte SKILL_AI_ID = 100;
   public static final short TRANSFORM_TIME = 750;
   /**
    * Values of controlState. Each one picks which branch of keyAction runs on a frame.
    */
   public static final byte STATE_PLAYER = 0;
   public static final byte STATE_AI = 1;
   public static final byte STATE_SCRIPT_AI = 2;
   public static final byte STATE_SKILL = 3;
   public static boolean isTransform = false;
   public static byte controlState = STATE_PLAYER;
   
   private static HeroControl hc;
   /**
    * Index i of this array is the shortcutInfo row that key fires. The fifth key maps to row 4,
    * which loadGameInit always fills with skill 4.
    */
   private static final short[] KEY_SHORTCUT = new short[]{Data.KEY_NUM1, Data.KEY_NUM3, Data.KEY_NUM7, Data.KEY_NUM9, Data.KEY_NUM0};
   public static byte[] heroSkillLv = null;
   /**
    * Each row is [item type, item id, cooldown]. The cooldown counts down once per update call and
    * must be 0 before the slot can fire. loadGameInit replaces this with five rows.
    */
   public static short[][] shortcutInfo = new short[4][3];
   public static S_Hero hero;
   /**
    * Holds a single equipment slot, row 0. A row whose first value is 0 means nothing is equipped.
    */
   public static short[][] heroEquip = new short[1][];
   /**
    * Only row 1 is read or written by the methods here. It holds [type, id, count] rows, and a row
    * with type 0 is empty.
    */
   public static short[][][] itemBag = new short[8][1][];
   public static short[][] itemBagAll = new short[1][];
   public static int money = 1000;
   public static int lv;
   public static int exp;
   boolean isRepaint;
   /**
    * [0] is the active hero index and [1] a second index. -1 in [1] means none, and that keeps
    * shortcut slot 4 from firing.
    */
   public static int[] currHeroIndex = new int[]{0, -1};
   public static int sp;
   public static int SP_MX = 200;
   public static int[][] petInfo;
   /**
    * Counts update calls down to the next automatic medicine check.
    */
   private int cd_auto_medicine = 0;
   /**
    * Set when the last automatic check used a medicine, so the out-of-medicine message is shown
    * only once per run-out.
    */
   private boolean isHaveMedicine;
   private int randomTask;
   public AI_Script ai;
   public AI_Script scene_ai;
   public AI_Script skill_ai;
   public boolean isKeyAction = false;
   public static int heroDFireLearnInfo;
   public static boolean isTransIng;
   public static short[][] difFire;
   public static byte[] difFireLv = new byte[5];
   public static boolean isShortcutPressed = false;
   public long startTime = 0L;
   public static boolean isEquipFire;
   public static boolean isCanNoFLY;
   public static boolean isCanNoChange;
   public static boolean isCanSp;
   public static int makeExp;
   public static short[][] makeMedicineFormula;

   
   /**
    * Creates the instance on first use. Creating it runs init, which reloads all the static hero
    * data.
    */
   public static HeroControl getInstance() {
      if (hc == null) {
         hc = new HeroControl();
      }

      return hc;
   }

   /**
    * Always builds a new instance, so init runs again and resets bag, stats and shortcuts from
    * d/init.hy.
    */
   public static HeroControl newHeroControl() {
      hc = new HeroControl();
      return hc;
   }

   private HeroControl() {
      init();
   }

   public void initAI() {
      ai.AI_stateChange((byte)0);
   }

   /**
    * Runs once per frame from update. It may call itself once more, in the same frame, when an AI
    * script finishes, so the player's input for that frame is not lost.
    */
   private void keyAction() {
      AI_Script.isStateChange = false;
      // In scene 62, once 5000 ms have passed since startTime, a roll of 0 to 1 starts a scene
      // script from 0-2, up to 11 one from 3-9, up to 29 one from 10-12. Any higher roll only
      // restarts the timer.
      if (World.initScene == 62 && System.currentTimeMillis() - this.startTime >= 5000L) {
         this.randomTask = Tools.getRandom(0, 99);
         if (this.randomTask <= 1) {
            runSceneScript(Tools.getRandom(0, 2));
         } else if (this.randomTask <= 11) {
            runSceneScript(Tools.getRandom(3, 9));
         } else if (this.randomTask <= 29) {
            runSceneScript(Tools.getRandom(10, 12));
         } else {
            this.startTime = System.currentTimeMillis();
         }
      }
      // While isKeyAction is set, no key handling and no AI stepping happen at all.
      if (!isKeyAction) {
         if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT) && !GameMain.getInstance().isScreenDark) {
            Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
         } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
            Menu_Role.getInstance().initRightsoftMenu();
            Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
            Play.getInstance().stateChange(Play.STATE_RIGHTSOFT_MENU);
         } else if (hero.buffState[1][0] <= 0) {
            controlSwitch:
            switch(controlState) {
               case STATE_PLAYER:
                  if (GameMain.isKeyHold(Data.KEY_UP)) {
                     // A second press of fire while a direction is held hands control to the hero
                     // AI. Otherwise shortcuts are polled, but only for hero indices below 5 and
                     // while no script runs.
                     if (GameMain.isKeyHoldTwo(Data.KEY_FIRE) && !GameMain.isKeyHold(Data.KEY_FIRE)) {
                        AI_Script.isStateChange = true;
                        stateChange(STATE_AI);
                     } else if (currHeroIndex[0] < 5 && !Script.getInstance().runScript) {
                        this.keyShortcut();
                     }

                     hero.setDirection(S_MySprite.D_UP);
                     hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                     hero.walk();
                  } else if (GameMain.isKeyHold(Data.KEY_DOWN)) {
                     if (GameMain.isKeyHoldTwo(Data.KEY_FIRE) && !GameMain.isKeyHold(Data.KEY_FIRE)) {
                        AI_Script.isStateChange = true;
                        stateChange(STATE_AI);
                     } else if (currHeroIndex[0] < 5 && !Script.getInstance().runScript) {
                        this.keyShortcut();
                     }

                     hero.setDirection(S_MySprite.D_DOWN);
                     hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                     hero.walk();
                  } else if (GameMain.isKeyHold(Data.KEY_LEFT)) {
                     if (GameMain.isKeyHoldTwo(Data.KEY_FIRE) && !GameMain.isKeyHold(Data.KEY_FIRE)) {
                        AI_Script.isStateChange = true;
                        stateChange(STATE_AI);
                     } else if (currHeroIndex[0] < 5 && !Script.getInstance().runScript) {
                        this.keyShortcut();
                     }

                     hero.setDirection(S_MySprite.D_LEFT);
                     hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                     hero.walk();
                  } else if (GameMain.isKeyHold(Data.KEY_RIGHT)) {
                     if (GameMain.isKeyHoldTwo(Data.KEY_FIRE) && !GameMain.isKeyHold(Data.KEY_FIRE)) {
                        AI_Script.isStateChange = true;
                        stateChange(STATE_AI);
                     } else if (currHeroIndex[0] < 5 && !Script.getInstance().runScript) {
                        this.keyShortcut();
                     }

                     hero.setDirection(S_MySprite.D_RIGHT);
                     hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                     hero.walk();
                  } else {
                     hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_STAY));
                  }

                  // Fire on a closed box or an NPC handles that object and attacks no one. Fire on
                  // an open box, another sprite or nothing starts the attack AI.
                  if (GameMain.isKeyHold(Data.KEY_FIRE)) {
                     boolean needsAction = true;
                     if (hero.checkSprite != null) {
                        switch(hero.checkSprite.spriteType) {
                           case S_MySprite.T_BOX:
                              needsAction = false;
                              // A charged box leaves the whole control switch, so the shortcut
                              // polling at the end of the player branch is skipped for this frame.
                              // Coin boxes do nothing here because update opens them on contact.
                              if (!World.isBoxOpen[hero.checkSprite.spriteId]) {
                                 S_Box checkSprite = (S_Box)hero.checkSprite;
                                 if (checkSprite.isCharged) {
                                    Play.getInstance().setOpenChargedBox(checkSprite);
                                    break controlSwitch;
                                 }

                                 if (!checkSprite.isCoin) {
                                    Item.getPrise(checkSprite.priseId, checkSprite);
                                    S_BulletManager.getInstance().addEffectBullet(checkSprite, 6);
                                    World.isBoxOpen[checkSprite.spriteId] = true;
                                 }
                              } else {
                                 needsAction = true;
                              }
                              break;
                           case S_MySprite.T_NPC:
                              needsAction = false;
                              Script.getInstance().checkDialog(hero.checkSprite.spriteType, hero.checkSprite.spriteId);
                        }
                     }

                     if (needsAction) {
                        stateChange(STATE_AI);
                     } else {
                        GameMain.isKeyPressed(Data.KEY_FIRE);
                     }
                  } else if (currHeroIndex[0] < 5) {
                     this.keyShortcut();
                  }
                  break;
               // When the AI script ends, control returns to the player and keyAction runs again
               // at once, in the player branch.
               case STATE_AI:
                  GameMain.getInstance().keyFireDelay();
                  if (!ai.update()) {
                     stateChange(STATE_PLAYER);
                     keyAction();
                  }
                  break;
               // The scene script object is freed once it ends, so runSceneAI must build a new one
               // for the next run.
               case STATE_SCRIPT_AI:
                  if (!scene_ai.update()) {
                     stateChange(STATE_PLAYER);
                     freeScriptAI();
                     keyAction();
                  }
                  break;
               // Once the skill script ends, hero.getInfo refreshes the hero's stats before the
               // player regains control.
               case STATE_SKILL:
                  if (!skill_ai.update()) {
                     stateChange(STATE_PLAYER);
                     hero.getInfo();
                     keyAction();
                  }
            }

         }
      }
   }

   /**
    * Reuses an existing hero and rebuilds its weapon effect. Otherwise it creates one, then resets
    * every progress field before reading d/init.hy.
    */
   private void loadGameInit() {
      if (hero == null) {
         hero = new S_Hero();
      } else {
         hero.checkWeaponEffect();
      }

      itemBag = new short[8][1][3];
      // Four pet rows whose first column is set to -1 below.
      petInfo = new int[4][3];
      exp = 0;
      makeExp = 0;
      hero.hp = 30000;
      sp  = 30000;
       
      for(byte i = 0; i < petInfo.length; ++i) {
         petInfo[i][0] = -1;
      }

      heroDFireLearnInfo = -1;
      World.worldMapUnlocked = new boolean[10];
      Play.worldMapTip = new short[5][4];
      DataInputStream stream = new DataInputStream(Util.getInputStream("d/init.hy"));

      try {
         // Stream layout: level, money, then a count of equipment (type, id) pairs. Each pair is
         // written to heroEquip[0], so the last one stays equipped.
         lv = stream.readShort();
         money = stream.readInt();
         int size = stream.readByte();

         int i;
         short itemType;
         short itemId;
         short count;
         for(i = 0; i < size; ++i) {
            itemType = stream.readShort();
            itemId = stream.readShort();
            heroEquip[0] = Item.getNewItemInfo(itemType, itemId, 1);
         }

         // Fills any empty equipment row with four zeros, so heroEquip[0][0] can be read in
         // takeOnEquip without a null check.
         for(i = 0; i < heroEquip.length; ++i) {
            if (heroEquip[i] == null) {
               heroEquip[i] = new short[4];
            }
         }

         // Next a count of bag entries (type, id, count), each merged into the bag through
         // addItem.
         size = stream.readByte();

         for(i = 0; i < size; ++i) {
            itemType = stream.readShort();
            itemId = stream.readShort();
            count = stream.readShort();
            addItem(Item.getNewItemInfo(itemType, itemId, count));
         }

         // Five fresh rows, all cooldowns 0. The file then gives (type, id) for its listed rows.
         shortcutInfo = new short[5][3];
         size = stream.readByte();

         for(i = 0; i < size; ++i) {
            shortcutInfo[i][0] = stream.readShort();
            shortcutInfo[i][1] = stream.readShort();
         }

         shortcutInfo[4][0] = Item.ITEM_SKILL;
         shortcutInfo[4][1] = 4;
         // An IOException is ignored: values read before the failure stay, and the World loads
         // below still run.
         stream.close();
      } catch (IOException e) {
      }

      World.getInstance().loadHeroSkill();
      World.getInstance().loadDifFireInfo();
      World.getInstance().loadBubbleFontList();
      World.getInstance().loadMakeMedicineInfo();
   }

   /**
    * Polls the shortcut keys each frame. The first key found pressed, or pressed a second time,
    * picks the slot; later keys are ignored.
    */
   public void keyShortcut() {
      isShortcutPressed = false;
      byte key = 0;
      int i;
      for(i = 0; i < KEY_SHORTCUT.length; ++i) {
         if (GameMain.isKeyPressed(KEY_SHORTCUT[i]) || GameMain.isKeyPressedTwo(KEY_SHORTCUT[i])) {
            key = (byte)i;
            isShortcutPressed = true;
            break;
         }
      }

      // Slot 4 needs a second hero index, no equipped fire, and isCanNoChange off. No other slot
      // has these conditions. If no key was pressed, isShortcutPressed stays false and nothing runs.
      if ((key != 4 || currHeroIndex[1] != -1 && !isEquipFire) && (key != 4 || !isCanNoChange) && isShortcutPressed ) {
         // Only an idle slot, cooldown 0, can fire.
         if (shortcutInfo[key][2] == 0) {
            switch(shortcutInfo[key][0]) {
            case Item.ITEM_MEDICINE:
               // Uses one medicine only if at least one is in the bag. Column 7 of its item data
               // gives the hp added.
               if (getInstance().checkItem(Item.ITEM_MEDICINE, shortcutInfo[key][1], 1)) {
                  hero.addHp(Item.ITEM_LIST[Item.ITEM_MEDICINE][shortcutInfo[key][1]][7]);
                  getInstance().deleteNormalItem(Item.ITEM_MEDICINE, shortcutInfo[key][1], 1);
                  S_BulletManager.getInstance().addEffectBullet(hero, 4);
                  // When some medicine is left, every medicine slot gets the shared cooldown; no
                  // medicine slot can fire again until it runs out.
                  if (getInstance().getItemNum(Item.ITEM_MEDICINE, shortcutInfo[key][1]) == 0) {
                     shortcutInfo[key][2] = 0;
                  } else {
                     for(i = 0; i < shortcutInfo.length; ++i) {
                        if (shortcutInfo[i][0] == Item.ITEM_MEDICINE) {
                           shortcutInfo[i][2] = Data.CD_USE_MEDICINE;
                        }
                     }
                  }
               }
               break;
            case Item.ITEM_SKILL:
               // While transformed, a skill shortcut only shows message 7.
               if (isTransform) {
                  Play.getInstance().addMessage(new short[]{7});
                  break;
               }
               // Column 4 of the skill entry is its sp cost, and column 6 its cooldown. The
               // cooldown goes to every slot holding the same skill.
               if (sp >= World.heroSkillList[shortcutInfo[key][1]][4]) {
                  for(i = 0; i < shortcutInfo.length; ++i) {
                     if (shortcutInfo[i][0] == Item.ITEM_SKILL && shortcutInfo[i][1] == shortcutInfo[key][1]) {
                        shortcutInfo[i][2] = World.heroSkillList[shortcutInfo[key][1]][6];
                     }
                  }

                  // Slot 4 costs no sp and calls changeFireCell instead. Other slots pay the cost
                  // unless isCanSp is set.
                  if (key != 4) {
                     if (!isCanSp) {
                        sp -= World.heroSkillList[shortcutInfo[key][1]][4];
                     }
                  } else {
                     hero.changeFireCell();
                  }

                  // Adds base column 2 plus (skill level - 1) times column 3. For example, base
                  // 10, step 5 and level 3 add 10 + 2*5 = 20.
                  hero.statusInfo[0][9] += World.heroSkillList[shortcutInfo[key][1]][2] + (heroSkillLv[shortcutInfo[key][1]] - 1) * World.heroSkillList[shortcutInfo[key][1]][3];
                  shortcutInfo[key][2] = World.heroSkillList[shortcutInfo[key][1]][6];
                  // stateChange must come first: it creates skill_ai if none exists yet, and the
                  // next line starts it with the skill's script state from column 0.
                  stateChange(STATE_SKILL);
                  skill_ai.AI_stateChange((byte)World.heroSkillList[shortcutInfo[key][1]][0]);
               } else {
                  Play.getInstance().addMessage(new short[1]);
               }
            }
         } else {
            // A slot still cooling down shows message 1 for skills only; medicine slots stay
            // silent.
            switch(shortcutInfo[key][0]) {
            case Item.ITEM_SKILL:
               Play.getInstance().addMessage(new short[]{1});
            }
         }

      }
   }

   /**
    * Frees the old hero AI before replacing it. The script id is heroIndex + 101, so hero 0 uses
    * script 101.
    */
   public void loadAI(int heroIndex) {
      if (ai != null) {
         ai.free();
         ai = null;
      }

      ai = new AI_Script(hero, heroIndex + 101);
   }

   public void setPet(int i) {
   }

   public S_Hero loadHeroSprite(int index) {
      S_Hero.loadHero(hero, "hero" + index, index);
      return hero;
   }

   /**
    * Putting something in a slot clears its cooldown, so it can fire at once.
    */
   public void setShortcut(int slot, int type, int value) {
      shortcutInfo[slot][0] = (short)type;
      shortcutInfo[slot][1] = (short)value;
      shortcutInfo[slot][2] = 0;
   }

   /**
    * If column 6 is below 20, column 5 gives the number of effect pairs at (6 + 2i, 7 + 2i). For a
    * count of 2, pairs sit at 6/7 and 8/9; effect 16 adds hp and the rest go to addHeroInfo.
    * Otherwise column 6 picks one special effect from 20 to 24.
    */
   public boolean useMedicine(int type, int id) {
      int i;
      if (Item.ITEM_LIST[type][id][6] < 20) {
         for(i = 0; i < Item.ITEM_LIST[type][id][5]; ++i) {
            switch(Item.ITEM_LIST[type][id][(i << 1) + 6]) {
            case 16:
               hero.addHp(Item.ITEM_LIST[type][id][(i << 1) + 7]);
               break;
            default:
               hero.addHeroInfo(Item.ITEM_LIST[type][id][(i << 1) + 6], Item.ITEM_LIST[type][id][(i << 1) + 7]);
            }
         }

         // Items with exactly four effect pairs also get addHeroInfo(7, 30).
         if (Item.ITEM_LIST[type][id][5] == 4) {
            hero.addHeroInfo(7, 30);
         }
      } else {
         switch(Item.ITEM_LIST[type][id][6]) {
         case 20:
            hero.setBuffFromBuffList(63);
            break;
         case 21:
            for(i = 0; i < Play.mySprite.length; ++i) {
               if (Play.mySprite[i] != null && Play.mySprite[i].isFind) {
                  Play.mySprite[i].isFind = false;
               }
            }
            break;
         case 22:
            lvUp(1);
            break;
         case 23:
            ++heroSkillLv[4];
            break;
         case 24:
            lvUp(1);
         }
      }

      // Removes one of the item and returns true whatever deleteNormalItem reports.
      deleteNormalItem(type, id, 1);
      return true;
   }

   /**
    * Money returns the money total. Any other type returns the count of the first bag row with
    * matching type and id, or 0 if there is none.
    */
   public int getItemNum(int type, int id) {
      int num = 0;
      switch(type) {
      case Item.ITEM_MONEY:
         num = money;
         break;
      default:
         for(int i = 0; i < itemBag[1].length; ++i) {
            if (type == itemBag[1][i][0] && id == itemBag[1][i][1]) {
               num = itemBag[1][i][2];
               break;
            }
         }
      }

      return num;
   }

   public boolean checkItem(int type, int id, int num) {
      return num <= getItemNum(type, id);
   }

   /**
    * Money never enters the bag: the else branch is skipped and the amount goes to addMoney. Other
    * items stack onto a matching row, or else fill the last row if it is empty.
    */
   public void addItem(short[] item) {
      byte type = 1;
      if (Item.ITEM_MONEY == item[0]) {
         type = Item.ITEM_MONEY;
      } else {
         for(int i = 0; i < itemBag[type].length; ++i) {
            if (item[0] == itemBag[type][i][0] && item[1] == itemBag[type][i][1]) {
               itemBag[type][i][2] += item[2];
               return;
            }
         }

         // This works only because sortBag keeps empty rows last: an empty last row means a free
         // slot exists.
         if (itemBag[type][itemBag[type].length - 1][0] == 0) {
            itemBag[type][itemBag[type].length - 1] = item;
            sortBag(type);
            return;
         }

         // A full bag grows by five zero rows. For example, a full bag of 1 row becomes 6 rows
         // with the new item at index 1, and sorting then moves it into place.
         short[][] temp = new short[itemBag[type].length + 5][3];
         System.arraycopy(itemBag[type], 0, temp, 0, itemBag[type].length);
         temp[itemBag[type].length] = item;
         itemBag[type] = temp;
         sortBag(type);
         return;
      }

      addMoney(item[2]);
   }

   /**
    * A change that would make money negative is dropped whole. With 50 money, addMoney(-80) leaves
    * 50.
    */
   public void addMoney(int i) {
      int temp = money + i;
      if (temp >= 0) {
         money = temp;
      }
   }

   public void init() {
      Item.loadItemInfo();
      loadGameInit();
   }

   public void freeScriptAI() {
      scene_ai.free();
      scene_ai = null;
   }

   /**
    * Resets scene-level flags and hero indices to {0, -1} and asks Map to reset its own state.
    */
   public void someInfoInit() {
      byte i = 0;

      while(i < currHeroIndex.length) {
         currHeroIndex[i] = 0;
         if (i == 1) {
            currHeroIndex[i] = -1;
         }
         isTransIng = false;
         ++i;
      }

      Map.getInstance().someInfoInit();
      Play.isSetViewPoint = false;
      isEquipFire = false;
      Play.timeCount[0] = 0;
      Play.timeCount[1] = 0;
      Play.isScriptMenu = false;
      Play.scriptMenuIndex = 0;
      isCanNoChange = false;
      hero.isLoad = false;
      isKeyAction = false;
   }

   /**
    * Selection sort of itemBag[1]: higher types first, and lower ids first within a type. Rows of
    * type 0 go after every row with a positive type.
    */
   public void sortBag(int bagType) {
      short[] temp = null;

      int id;
      for(int i = 0; i < itemBag[1].length - 1; ++i) {
         id = i;

         for(int k = i + 1; k < itemBag[1].length; ++k) {
            if (itemBag[1][k][0] > itemBag[1][id][0] || itemBag[1][k][0] == itemBag[1][id][0] && itemBag[1][k][1] < itemBag[1][id][1]) {
               id = k;
            }
         }

         if (id != i) {
            temp = itemBag[1][i];
            itemBag[1][i] = itemBag[1][id];
            itemBag[1][id] = temp;
         }
      }

   }

   /**
    * Money is taken only if there is enough. Bag items come from the first matching row holding at
    * least num; the count is never split across several rows.
    */
   public boolean deleteNormalItem(int type, int id, int num) {
      boolean isEnough = true;
      int i;
      switch(type) {
      case Item.ITEM_MONEY:
         if (money >= num) {
            addMoney(-num);
            return isEnough;
         }
         break;
      default:
         for(i = 0; i < itemBag[1].length; ++i) {
            if (type == itemBag[1][i][0] && id == itemBag[1][i][1] && num <= itemBag[1][i][2]) {
               itemBag[1][i][2] -= num;
               // An emptied row becomes four zeros and is sorted to the end, so the
               // first-empty-row scans still hold.
               if (itemBag[1][i][2] == 0) {
                  itemBag[1][i] = new short[4];
                  sortBag(1);
               }
               return isEnough;
            }
         }
      }

      return false;
   }

   /**
    * equals on arrays compares identity, so only the bag's own row object matches, not a copy with
    * equal values.
    */
   public boolean deleteEquipItem(short[] equip) {
      for(int i = 0; i < itemBag[1].length; ++i) {
         if (itemBag[1][i].equals(equip)) {
            if (itemBag[1][i][2] > 1) {
               itemBag[1][i][2]--;
            } else {
               itemBag[1][i] = new short[4];
               sortBag(1);
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Entering STATE_AI restarts the hero AI at state 0 every time. STATE_SKILL creates skill_ai
    * once and keeps reusing it.
    */
   public void stateChange(byte controlState) {
      HeroControl.controlState = controlState;
      switch(controlState) {
      case STATE_AI:
         initAI();
         break;
      case STATE_SKILL:
         if (skill_ai == null) {
            skill_ai = new AI_Script(hero, SKILL_AI_ID);
         }
      }

   }

   /**
    * Level-ups are taken from the pool until exp is below the next requirement. For example, at
    * level 1 with 250 exp: 250 - 100 = 150 at level 2, where 200 is needed, so it stops.
    */
   public static void addExp(int exp_Add) {
      if (lv < 63) {
         exp += exp_Add;
         if (exp < 0) {
            exp = 0;
         }

         while(true) {
            int expMax = getExpMax();
            if (exp < expMax) {
               return;
            }

            exp -= expMax;
            lvUp(1);
         }
      }
   }

   /**
    * The cap of 24440 is the threshold of medicine-making level 9.
    */
   public static void addMakeExp(int makeExpAdd) {
      makeExp += makeExpAdd;
      if (makeExp > 24440) {
         makeExp = 24440;
      }
   }

   /**
    * Clamps sp to the range 0..SP_MX.
    */
   public static void addSp(int spAdd) {
      sp += spAdd;
      if (sp > SP_MX) {
         sp = SP_MX;
      } else if (sp < 0) {
         sp = 0;
      }

   }

   /**
    * Gains are refused at level 63 or above, but a zero or negative change always applies. Each
    * applied change refreshes hero info, sets hp to getInfo(7) and refills sp up to SP_MX.
    */
   public static void lvUp(int lv_Add) {
      if (lv < 63 || lv_Add <= 0) {
         lv += lv_Add;
         hero.getInfo();
         hero.hp = hero.getInfo((byte)7);
         addSp(SP_MX);
         if (lv_Add > 0) {
            S_BulletManager.getInstance().addEffectBullet(hero, 3);
            Play.getInstance().addMessage(new short[]{3});
         } else if (lv_Add < 0) {
            exp = 0;
         }

      }
   }

   /**
    * lv / 9 is integer division, so the second term is 0 below level 9. For example, level 9 needs
    * 900 + 1*1*2*81 = 1062 and level 18 needs 1800 + 2*2*2*324 = 4392.
    */
   public static int getExpMax() {
      return 100 * lv + lv / 9 * (lv / 9) * 2 * (lv * lv);
   }

   /**
    * Returns the width of the current level's band. Level 1 gives 100 + 100 + 80 = 280, matching
    * the 0 to 280 band. Level 4 gives 2080, matching 2040 to 4120. Level 9 is fixed at 7280.
    */
   public static int getMakeExpMax() {
      int medicineLv = getMakeMedicineLv();
      if (medicineLv >= 9) {
         return 7280;
      }

      return medicineLv * medicineLv * 100 + medicineLv * 100 + 80;
   }

   // Medicine-making level derived from the accumulated make experience
   public static int getMakeMedicineLv() {
      // Thresholds are cumulative totals. For example, makeExp 1000 lies between 960 and 2040,
      // giving level 3.
      if (makeExp < 280) {
         return 1;
      } else if (makeExp < 960) {
         return 2;
      } else if (makeExp < 2040) {
         return 3;
      } else if (makeExp < 4120) {
         return 4;
      } else if (makeExp < 7200) {
         return 5;
      } else if (makeExp < 11480) {
         return 6;
      } else if (makeExp < 17160) {
         return 7;
      } else if (makeExp < 24440) {
         return 8;
      }

      return 9;
   }

   // Make experience needed to reach the current medicine-making level
   public static int getPreLvExp() {
      int preExp;
      // Repeats the lower bounds used by getMakeMedicineLv, so makeExp minus this value is the
      // progress within the current level.
      switch(getMakeMedicineLv()) {
      case 2:
         preExp = 280;
         break;
      case 3:
         preExp = 960;
         break;
      case 4:
         preExp = 2040;
         break;
      case 5:
         preExp = 4120;
         break;
      case 6:
         preExp = 7200;
         break;
      case 7:
         preExp = 11480;
         break;
      case 8:
         preExp = 17160;
         break;
      case 9:
         preExp = 24440;
         break;
      default:
         preExp = 0;
      }

      return preExp;
   }

   /**
    * Money gets message 5 with the amount. Any other item gets message 4 with type, id and count.
    */
   public void getItem_message(int type, int id, int num) {
      switch(type) {
      case Item.ITEM_MONEY:
         Play.getInstance().addMessage(new short[]{5, (short)num});
         break;
      default:
         Play.getInstance().addMessage(new short[]{4, (short)type, (short)id, (short)num});
      }

   }

   /**
    * The scene script is started at state 0 before control switches, so keyAction steps it from
    * the next frame on.
    */
   public void runSceneAI(int aiId) {
      scene_ai = new AI_Script(hero, aiId);
      scene_ai.AI_stateChange((byte)0);
      stateChange(STATE_SCRIPT_AI);
   }

   /**
    * Hands the game to the script state and then starts the script with that sign.
    */
   public void runSceneScript(int scriptSign) {
      Play.getInstance().stateChange(Play.STATE_SCRIPT);
      Script.getInstance().runScriptSign(scriptSign);
   }

   public void takeOnEquip(short[] item) {
      // heroEquip has one slot, row 0. Anything already in it goes back to the bag first.
      if (heroEquip[0][0] != 0) {
         addItem(heroEquip[0]);
      }

      // Copies the item with its count column set to 1, so a stacked bag entry's count does not
      // carry over to the equipped copy.
      short[] newEquip = new short[item.length];

      for(int i = 0; i < item.length; ++i) {
         if (i != 2) {
            newEquip[i] = item[i];
         } else {
            newEquip[i] = 1;
         }
      }

      heroEquip[0] = newEquip;
      // A new weapon rebuilds the weapon effect and reloads the hero AI, unless the hero is
      // transformed.
      switch(heroEquip[0][0]) {
      case Item.ITEM_WEAPON:
         hero.checkWeaponEffect();
         if (!isTransform) {
            loadAI(currHeroIndex[0]);
         }
         break;
      }

      // Must get the bag's own row object, since deleteEquipItem matches by identity; one unit of
      // that stack is removed.
      deleteEquipItem(item);
      hero.getInfo();
   }

   /**
    * Puts the item back in the bag and clears the single equipment slot, then refreshes stats.
    */
   public void takeOffEquip(short[] item) {
      addItem(item);
      heroEquip[0] = new short[4];
      hero.getInfo();
   }

   /**
    * Only records the new hero and shows a dialog; the sprite and AI are reloaded later by
    * turnBacking.
    */
   public void turnBack(int heroIndex) {
      isTransIng = true;
      isRepaint = true;
      currHeroIndex[0] = heroIndex;
      hero.setAction(hero.getActionId(S_MySprite.ACTION_STAY));
      Dialog.getInstance().setDialog(12, "进入飞行状态，方向键控制方向，确定键攻击".toCharArray());
   }

   public void turnBacking() {
      // The first call after turnBack only clears isRepaint. The reload happens on the next call.
      if (isRepaint) {
         isRepaint = false;
      } else if (isTransIng) {
         hero.isLoad = false;
         // The sprite loads before the AI, because the AI is built on the hero; hero info is then
         // refreshed before the AI restarts at state 0.
         loadHeroSprite(currHeroIndex[0]);
         loadAI(currHeroIndex[0]);
         hero.heroIndex = currHeroIndex[0];
         hero.getInfo();
         ai.AI_stateChange((byte)0);
         hero.setAction(hero.getActionId(3));
         isTransIng = false;
         Play.isDrawDialog = false;
         isRepaint = false;
         Script.getInstance().runScript();
      }

   }

   public void update() {
      // Input, or the active AI, runs before the automatic medicine, cooldown and collision steps
      // of the same frame.
      this.keyAction();
      // The check runs once every CD_AUTO_MEDICINE + 1 calls. It acts only below 30% of
      // getInfo(7); for 1000 that is 1000 * 3 / 10 = 300.
      if (this.cd_auto_medicine <= 0) {
         int i;
         short medicineId;
         if (hero.hp < hero.getInfo((byte)7) * 3 / 10) {
            medicineId = -1;
            int value = 300000;

            // Stops at the first empty row, which works because sortBag keeps empty rows last. It
            // picks the type-3 item with [4] == 0 and the smallest value.
            for(i = 0; i < itemBag[1].length && itemBag[1][i][0] != 0; ++i) {
               if (itemBag[1][i][0] == Item.ITEM_MEDICINE && Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][4] == 0 && Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7] < value) {
                  value = Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7];
                  medicineId = itemBag[1][i][1];
               }
            }

            if (medicineId != -1) {
               hero.addHp(value);
               deleteNormalItem(Item.ITEM_MEDICINE, medicineId, 1);
               S_BulletManager.getInstance().addEffectBullet(hero, 4);
               Play.getInstance().addMessage(new short[]{2});
               isHaveMedicine = true;
            } else if (isHaveMedicine) {
               Play.getInstance().addMessage(new short[]{6});
               isHaveMedicine = false;
            }
         }

         this.cd_auto_medicine = Data.CD_AUTO_MEDICINE;
      } else {
         --this.cd_auto_medicine;
      }

      // Each update call lowers every running shortcut cooldown by one, down to 0.
      for(int i = 0; i < shortcutInfo.length; ++i) {
         if (shortcutInfo[i][2] > 0) {
            --shortcutInfo[i][2];
         }
      }

      // While transformed, ai.ai_arg[4] counts down. When it reaches -1, control goes back to the
      // hero AI and the collision checks are skipped for this frame.
      if (isTransform && ai.ai_arg[4] > -1) {
         if (--ai.ai_arg[4] < -1) {
            ai.ai_arg[4] = -1;
         }

         if (ai.ai_arg[4] == -1) {
            stateChange(STATE_AI);
            return;
         }
      }

      // On contact, triggers run their script check, coin boxes open by touch and NPCs show their
      // name tip; boxes and tips are left alone while a tip is up.
      if (hero.checkCollides(hero.px, hero.py)) {
         if (hero.triggerSprite != null) {
            Script.getInstance().checkTrigger(hero.triggerSprite.spriteId);
         }

         if (hero.checkSprite != null) {
            if (hero.checkSprite.spriteType == S_MySprite.T_BOX) {
               if (!Play.isTip) {
                  S_Box checkSprite = (S_Box)hero.checkSprite;
                  if (!checkSprite.isCharged && checkSprite.isCoin && !World.isBoxOpen[checkSprite.spriteId]) {
                     Item.getPrise(checkSprite.priseId, checkSprite);
                     S_BulletManager.getInstance().addEffectBullet(checkSprite, 6);
                     World.isBoxOpen[checkSprite.spriteId] = true;
                  }
               }
            } else if (hero.checkSprite.spriteType == S_MySprite.T_NPC && !Play.isTip) {
               Dialog.getInstance().setTip(World.npcName[hero.checkSprite.spriteId], "", 10, 0);
            }
         }
      }
   }
}
