/*
 * Static item catalogue tables, loaded from the packed data files, plus the formulas built on them
 * for price, colour, upgrade cost, stat growth and loot drops. ITEM_LIST[catalogue][index] holds
 * five header slots (picture, level, price, quality, property count), followed by property id
 * pairs from slot 5. Catalogue slots 1 to 4 come from the file, and slot 0 is a one-element
 * placeholder. loadItemInfo must run before any lookup, since every getter indexes ITEM_LIST
 * directly. Money (7) has no row, so callers test for ITEM_MONEY before touching the tables.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

public final class Item
{	

	//道具名
	public static short ITEM_NAME[][][];
	//道具属性
	//ITEM_PIC,ITEM_LV,ITEM_PRICE,ITEM_QUALITY,ITEM_PRO_NUM,其他属性
	public static short ITEM_LIST[][][];
	//参数不使用
	public static final byte ITEM_NONE =0;
	//武器
	public static final byte ITEM_WEAPON	=1;
	//材料
	public static final byte ITEM_MATERIAL	=2;
	public static final byte MONEY_PIC_ID				=23;
	//药水
	public static final byte ITEM_MEDICINE	=3;
	//其他物品
	public static final byte ITEM_OTHER	=4;
	//金钱
	public static final byte ITEM_MONEY	=7;
	
	public static final byte ITEM_SKILL	=8;
	//  ItemList位置
	//物品图片
	public static final byte ITEM_PIC							=0;
	//物品等级
	public static final byte ITEM_LV							=1;
	//物品价格
	public static final byte ITEM_PRICE							=2;
	//物品品质
	public static final byte ITEM_QUALITY						=3;
	//物品有几个属性
	public static final byte ITEM_PRO_NUM						=4;
	//--------------------------------------------------------
	
	public static final byte SP_CR					=0;
	public static final byte ANTI_ICE				=12;
	public static final byte ANTI_THUNDER			=14;
	public static final byte ANTI_FIRE				=13;
	public static final byte ANTI_WIND			=15;
	public static final byte ITEM_CREATE_HOLE_TIME				=6;
	public final static byte ITEM_STRENGTHEN_TIME				=3;
	public static final byte ICE_EFFECT				=3;
	public static final byte AGI				=10;
	public static final byte STR				=8;
	public static final byte SOUL				=9;
	public static final byte FIRE_EFFECT			=4;
	public static final byte JOUK					=1;
	public static final byte CRIT						=2;
	
	
	
	public static final byte HP					        =16;
	
	public static final byte DEF						=11;
	public static final byte THUNDER_EFFECT			=5;
	public final static byte ITEM_D_FIRE						=9;
	public static final byte WIND_EFFECT						=6;
	public final static byte HP_MX							=7;
	
	public static final byte GET_ITEM_EFFECT		=24;
	public static byte WEAPON_EFFECT[][];

	
	public static byte smsEquipList[][][];

	
	/**
	 * The quality value picks an entry of ITEM_COLOR, so it must lie in 0..4.
	 */
	public static  int getItemColor(int catalogue,int index)
	{
		return ITEM_COLOR[ITEM_LIST[catalogue][index][Item.ITEM_QUALITY]];
	}
	/**
	 * Example: quality 1 at lv 3 gives (1+1)*200 + 2*2*120 = 880.
	 */
	public static int getItemCreateHoleCost(int catalogue,int index,int lv)
	{
		return (ITEM_LIST[catalogue][index][ITEM_QUALITY]+1)*200+(lv-1)*(lv-1)*120;
	}
	/**
	 * Despite its name, catalogue is compared with property ids here. HP_MX, AGI, STR, SOUL and
	 * DEF grow by (index*lv)>>2, so index 20 at lv 3 gives 20+15 = 35. Every other id adds lv*3,
	 * giving 29.
	 */
	public static  int getItemIncrease(int catalogue,int index,int lv)
	{
		int value=0;
		switch(catalogue)
		{
			default:
			value=index+(lv*3);
			break;
			case HP_MX:
			case AGI:
			case STR:
			case SOUL:
			case DEF:
			value=index+(index*lv>>2);
			break;
		}
		return value;
	}
		public static final int ITEM_COLOR[]=
		{
				0x63b873,0xe6a323,
				0xeb583e,0xffa502,
				0
		};
		/**
		 * Selling returns a quarter of the buying price, since both scale the same stored price
		 * (by 20 and by 5).
		 */
		public static int getItemPrice_buy(int catalogue,int index)
		{
			return ITEM_LIST[catalogue][index][Item.ITEM_PRICE]*20;
		}
		public static  int getItemPrice_sell(int catalogue,int index)
		{
			return ITEM_LIST[catalogue][index][ITEM_PRICE]*5;
		}
		/**
		 * Scans the property pairs from slot 5 in steps of two and returns the pair number, not
		 * the array slot. It returns -1 when the id is absent.
		 */
		public static int getItemProIndex(int catalogue,int index,int proId)
		{
			for(int i=0;i<ITEM_LIST[catalogue][index][ITEM_PRO_NUM];i++)
			{
				if(ITEM_LIST[catalogue][index][5+i*2]==proId)
				{
					return i;
				}
			}
			return -1;
		}
		/**
		 * Example: quality 2, item level 10, lv 2 gives 3*800 + 150 + 800 = 3350.
		 */
		public static int getItemStrengthenCost(int catalogue,int index,int lv)
		{
			return (ITEM_LIST[catalogue][index][ITEM_QUALITY]+1)*800+ITEM_LIST[catalogue][index][ITEM_LV]*15+lv*lv*lv*100;
		}
		public static int getItemStrengthenIncrease(int increaseBase,int lv)
		{
			// Integer division rounds down: base 25 at lv 3 gives 7.
			return increaseBase*lv/10;
		}
		/**
		 * Slots 0 to 4 hold catalogue, index, count, a zero and the property count. The remaining
		 * slots stay zero. Money gets exactly five slots and skips ITEM_LIST, which has no row 7.
		 */
		public static short[] getNewItemInfo(int catalogue,int index,int num)
		{
			short message[]=new short[catalogue==ITEM_MONEY?5:ITEM_LIST[catalogue][index][ITEM_PRO_NUM]+5];
			message[0]=(short)catalogue;
			message[1]=(short)index;
			message[2]=(short)num;
			message[3]=0;
			message[4]=catalogue==ITEM_MONEY?0:ITEM_LIST[catalogue][index][Item.ITEM_PRO_NUM];
			return message;
		}
		/**
		 * Each loot entry is {catalogue, index, base count, chance per 1000}. An entry drops when
		 * the 0..999 roll is under its chance.
		 */
		public static void getPrise(int priseType,S_MySprite s)
		{
			for(int i=0;i<World.priseList[priseType].length;i++)
			{
				int number=Tools.getRandom(0,999);
				if(number<World.priseList[priseType][i][3])
				{
					int r=Tools.getRandom(10,20);
					int a=Tools.getRandom(0,359);
					// Money has no ITEM_LIST row, so it uses the fixed money picture.
					int picID=World.priseList[priseType][i][0]!=ITEM_MONEY?ITEM_LIST[World.priseList[priseType][i][0]][World.priseList[priseType][i][1]][ITEM_PIC]:MONEY_PIC_ID;
					S_Bullet bullet=S_BulletManager.getInstance().getFreeBullet();
		            // The icon spawns at a random angle and a radius of 10 to 20 around the
		            // sprite. The >>10 shift scales the Tools.cos/sin result down to that radius.
		            bullet.init(Menu_Role.itemPic, picID, S_Bullet.A_NONE, 0, 0, s.px+(Tools.cos(a)*r>>10), 
		            		s.py+(Tools.sin(a)*r>>10), (i<<2)+14, 0);
					bullet.setDefSprite(HeroControl.hero);
					bullet.setHurtInfo(S_Bullet.B_PRISE, -1, S_Bullet.M_MOVE_TO_FS_IN_TIME,0,0);
					// Because number < chance, the count lies from the base up to just under twice
					// the base. Example: base 4, chance 500, roll 250 gives 4*250/500 + 4 = 6.
					int num=World.priseList[priseType][i][2]*number/World.priseList[priseType][i][3]+World.priseList[priseType][i][2];
					// The item goes to the hero at once. The bullet only carries the same
					// arguments for its flying pickup icon.
					HeroControl.getInstance().addItem(getNewItemInfo(World.priseList[priseType][i][0],World.priseList[priseType][i][1],num));
					bullet.setItemArg(World.priseList[priseType][i][0],World.priseList[priseType][i][1],num);
				}
			}
		}
		/**
		 * Spawns two effect bullets near the sprite, both moving with M_MOVE_TO_GET_HP. The second
		 * uses an angle of 150..359 and adds the 0..9 roll to its fifth-from-last argument.
		 */
		public static void getPriseH(int priseType,S_MySprite s)
		{
			int number=Tools.getRandom(0,9);
			int r=Tools.getRandom(10,20);
			int a=Tools.getRandom(0,359);
			S_Bullet bullet=S_BulletManager.getInstance().getFreeBullet();
            bullet.init(Menu_Role.itemPic, 0, S_Bullet.A_NONE, 0, 0, s.px+(Tools.cos(a)*r>>10), 
            		s.py+(Tools.sin(a)*r>>10), 30, 200);
			bullet.setHurtInfo(S_Bullet.B_EFFECT, -1, S_Bullet.M_MOVE_TO_GET_HP,0,0);
			a=Tools.getRandom(150,359);
			bullet=S_BulletManager.getInstance().getFreeBullet();
            bullet.init(Menu_Role.itemPic, 0, S_Bullet.A_NONE, 0, 0, s.px+(Tools.cos(a)*r>>10), 
            		s.py+(Tools.sin(a)*r>>10), 30+number, 200);
			bullet.setHurtInfo(S_Bullet.B_EFFECT, -1, S_Bullet.M_MOVE_TO_GET_HP,0,0);
		}
		/**
		 * Always reads weapon row 0. For each i from 0 to the equip level in heroEquip[0][3], it
		 * adds i*10 percent of the base. Base 50 at level 2 gives 50+0+5+10 = 65.
		 */
		public static int getWeaponPro(int proID)
		{
			int value=ITEM_LIST[ITEM_WEAPON][0][proID];
			for(int i=0;i<HeroControl.heroEquip[0][3]+1;i++)
			{
				value+=ITEM_LIST[ITEM_WEAPON][0][proID]*(i*10)/100;
			}
			return value;
		}

	public static void loadItemInfo() 
	{
		try 
		{
			// The stream must yield, for catalogues 1 to 4 in order, a name table and then a
			// property table. Changing this order breaks every later read.
			DataInputStream in=new DataInputStream(Util.getInputStream("d/i.hy"));				
			ITEM_LIST=new short[5][][];
			ITEM_NAME=new short[5][][];
			ITEM_NAME[ITEM_NONE]=new short[][] {new short[1]};
			ITEM_LIST[ITEM_NONE]=new short[][] {new short[1]};
			for (int i = 1; i < 5; i++) 
			{
				ITEM_NAME[i]=Tools.read(in, ITEM_NAME[i]);
				ITEM_LIST[i] = Tools.read(in, ITEM_LIST[i]);
			}
			in.close();
		} catch (IOException e) {}
	}
	public static void loadSmsEquipList() 
	{
		// Loads only on the first call, so later calls reuse the table already read.
		if(smsEquipList==null)
		{
			DataInputStream in=new DataInputStream(Util.getInputStream("d/es.hy"));
			try {
				smsEquipList = Tools.read(in, smsEquipList);
				in.close();
			} catch (IOException e) {}
		}
	}
}
