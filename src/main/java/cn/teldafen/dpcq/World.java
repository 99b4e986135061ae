/*
 * Loads game data tables, scene layouts and sprite resources from bundled ".hy" files, and keeps
 * game progress in record stores. Each file loader opens a resource path on the shared stream dis
 * with creatDis, reads tables into static fields through Tools.read, and closes the stream with
 * closeDis; read errors are swallowed and leave the field as it was. Scene setup uses worldIndex,
 * set by createWorld, to choose the map file read by loadWorld and the per-scene fight data file.
 * loadWorld fills the parallel arrays pathName, xy and property, then builds Play.mySprite and
 * Play.fightSprite from them. saveRMS_data and loadRMS_data share one fixed field order in record
 * 1 of a save slot, and a small overview record tracks which slots hold a save.
 */
package cn.teldafen.dpcq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;
import javax.microedition.rms.RecordStore;

public final class World {

	/**
	 * Single stream used by every loader: creatDis replaces it and closeDis closes it and sets it
	 * to null, so loaders must not run nested or the inner one would replace the outer one's
	 * stream.
	 */
	private DataInputStream dis;

	/**
	 * Index of the current scene; it picks the "d/s<index>.hy" fight file, is the first short of a
	 * save record and is copied into the slot overview by setRMS_loader.
	 */
	public static short worldIndex;

	/**
	 * initScene is read from "s/arg.hy" in init or taken from a save; initX and initY are applied
	 * to the hero sprite in loadSprite, overriding the position stored in the map file.
	 */
	public static int initScene,initX,initY,initAction;

	/**
	 * Record store names: two save slots, the slot overview read by loadRMS_loader, and the store
	 * holding Sms.smsRms; each keeps its content in record 1.
	 */
	public static final String rmsLoad1="dpcq_1";
	public static final String rmsLoad2="dpcq_2";
	public static final String rmsLoadLv="dpcq_lv";
	public static final String rmsSms="dpcq_s";

	private static RecordStore rs;

	public static int rmsId=0;

	public static short enemyMinLv,enemyMaxLv;

	public static byte musicId;

	public static String sceneName,sceneName1;

	/**
	 * Starts with 500 entries; loadRMS_data replaces it with an array of the length stored in the
	 * save.
	 */
	public static int []taskInfo;

	/**
	 * Parallel arrays indexed by sprite slot, filled by loadWorld: resource number, map position,
	 * and raw property bytes, where byte 1 holds the Data.IS_* flags and bytes 10-11 and 12-13
	 * form two-byte values.
	 */
	private short []pathName;
	private short [][]xy;
	private byte [][]property;

	public static boolean []isBoxOpen;

	public static S_Effect effect;

	public static Image []numImg=new Image[7];
	/**
	 * Slot 0 is loaded from "u/shuzi"; the other slots are built from slot 0 by loadNumberEff.
	 */
	public static S_Effect_Large []numberEff=new S_Effect_Large[5];

	public static boolean []worldMapUnlocked=new boolean[10];

	public static byte curRmsIndex=-1;

	/**
	 * One row per save slot: {1 if the slot was written, worldIndex, hero level}. saveRMS_loader
	 * and loadRMS_loader move it as six shorts, row by row.
	 */
	public static short [][]rmsLoaderInfo
	={
		new short[3],new short[3]
	};

	/**
	 * Slot index, 0 or 1, chosen by saveRMS from the store name and passed to setRMS_loader.
	 */
	private byte saveId=0;

	public static S_Effect_Large ui;

	/**
	 * Construction runs init, so every new instance resets taskInfo and isBoxOpen to fresh
	 * 500-entry arrays and rereads initScene.
	 */
	private World(){

		this.init();
	}

	private void closeDis()throws IOException{

		dis.close();
		dis=null;
	}

	/**
	 * Searches backward from slot i-1 for the nearest enemy or boss whose bytes 12-13 equal those
	 * of slot i, and loads that sprite's AI id and array into slot i. It relies on earlier slots
	 * being filled, which loadWorld's ascending order ensures; with no match, slot i keeps its own
	 * AI.
	 */
	private void copyEnemyAI(int i){

		for(int k=i-1;k>=0;k--){

			if(((property[k][1]&Data.IS_ENEMY)!=0||(property[k][1]&Data.IS_BOSS)!=0)&&
					Tools.getDoubleByte(property[i][12],property[i][13])==Tools.getDoubleByte(property[k][12],property[k][13])){

				((S_Enemy)Play.mySprite[i]).loadAIscript(((S_Enemy)Play.mySprite[k]).getAIid(),((S_Enemy)Play.mySprite[k]).getAIarray());
				break;
			}
		}
	}

	private void creatDis(String url){

		dis=new DataInputStream(Util.getInputStream(url));
	}

	/**
	 * Only records the index; loadSceneFightData builds its file name from it, so this has to run
	 * before loadMainData for the new scene.
	 */
	public void createWorld(int worldIndex){

		this.worldIndex=(short)worldIndex;
	}

	/**
	 * Reads the map file "w/<index>.hy" and builds the scene's sprites; freeWorld releases what
	 * this creates.
	 */
	public void createWorld1(int worldIndex){

		this.loadWorld(worldIndex);
	}

	public void createWorld2(int worldIndex){

		Script.getInstance().loadScript(worldIndex);
	}

	/**
	 * Creates the instance lazily on first use; newWorld instead always replaces it, which also
	 * resets the task and box tables through init.
	 */
	public static World getInstance(){

		if(world==null)world=new World();

		return world;
	}

	public static World newWorld(){

		world=new World();

		return world;
	}

	public void free(){

		taskInfo=null;
		isBoxOpen=null;
	}

	public void freeSceneFightData(){

		priseList=null;
	}

	/**
	 * Frees the first mySprite_len sprites, then drops the sprite arrays, sort arrays and map
	 * tables so the next loadWorld starts empty; Script is freed as well.
	 */
	public void freeWorld(){

		if(Play.mySprite!=null){

			for(int i=0;i<Play.mySprite_len;i++){

				if(Play.mySprite[i]!=null){

					Play.mySprite[i].free();
					Play.mySprite[i]=null;
				}
			}
		}

		Menu_Role.taskTile=null;
		Play.mySprite=null;
		Play.fightSprite=null;
		Play.getInstance().spriteSort=null;
		Play.getInstance().spriteSort_vs=null;
		Play.fightSprite_vs=null;
		pathName=null;
		xy=null;
		property=null;

		Script.getInstance().free();
	}

	/**
	 * Reads one byte from "s/arg.hy" as the start scene; on a read error initScene keeps its
	 * previous value.
	 */
	public void init(){

		taskInfo=new int[500];
		isBoxOpen=new boolean[500];

		this.creatDis("s/arg.hy");
		try{

			initScene=dis.readByte();

			this.closeDis();
		}
		catch(IOException e){

		}
	}

	private static World world;

	public static byte [][][]shopList;

	private void loadShopList(){

		this.creatDis("d/shop.hy");

		try{

			shopList=Tools.read(dis,shopList);

			this.closeDis();
		}
		catch(IOException e){

		}
	}

	public static short [][]taskName;
	public static short [][]taskMsg;

	private void loadTaskMsg(){

		this.creatDis("s/t.hy");

		try{

			taskName=Tools.read(dis,taskName);
			taskMsg=Tools.read(dis,taskMsg);

			this.closeDis();
		}
		catch(IOException e){

		}
	}

	public static S_Effect face;
	public void loadFace(){

		if(face==null)face=S_Effect.loadEffect("n/face");
	}

	public static short [][]worldName;

	public void loadWorldName(){

		this.creatDis("w/wn.hy");

		try{

			worldName=Tools.read(dis,worldName);

			this.closeDis();
		}
		catch(Exception e){

		}
	}

	public static short [][]worldMapInfo;

	private void loadWorldMapInfo(){

		this.creatDis("s/wm.hy");

		try{

			worldMapInfo=Tools.read(dis,worldMapInfo);

			this.closeDis();
		}
		catch(Exception e){

		}
	}

	public static short [][][]priseList;

	/**
	 * Reads the level range and prize table for the scene at worldIndex; unlike the other tables
	 * this is reloaded on every loadMainData because it depends on the current scene.
	 */
	public void loadSceneFightData(){

		this.creatDis("d/s"+worldIndex+".hy");

		try{

			enemyMinLv=dis.readShort();
			enemyMaxLv=dis.readShort();

			priseList=Tools.read(dis,priseList);

			this.closeDis();
		}
		catch(Exception e){

		}
	}

	public static String []npcName;

	private void loadNpcName(String mapIndex){

		this.creatDis("s/"+mapIndex+".hy");

		try{

			npcName=Tools.read(dis,npcName);

			this.closeDis();
		}
		catch(Exception e){

		}
	}

	public static byte [][]enemyActionInfo;

	public static String []enemyName;
	public static short [][]enemyList;

	private void loadEnemy(){
		this.creatDis("d/enemy.hy");
		try{
			enemyName=Tools.read(dis,enemyName);
			enemyList=Tools.read(dis,enemyList);
			enemyActionInfo=Tools.read(dis,enemyActionInfo);

			closeDis();
		}catch(IOException e){

		}
	}

	public static short [][]buffList;
	
	private void loadBuffList(){
		
		this.creatDis("d/bf.hy");
		
		try {
			
			buffList=Tools.read(dis,buffList);
			
			this.closeDis();
		} catch (IOException e) {
			
		}
	}
	
	public static String []heroName;
	public static short [][]heroList;
	public static short [][]heroActionInfo;

	private void loadHero(){

		this.creatDis("d/hero.hy");

		try{

			heroName=Tools.read(dis,heroName);
			heroList=Tools.read(dis,heroList);
			heroActionInfo=Tools.read(dis,heroActionInfo);

			this.closeDis();
		}
		catch(IOException e){

		}
	}

	/**
	 * Only slot 0 reads the resource; slots 1-4 are constructed from slot 0, and slots already
	 * present are kept.
	 */
	public void loadNumberEff(){

		if(numberEff[0]==null)numberEff[0]=S_Effect_Large.loadEffect_large("u/shuzi");

		for(byte b=1;b<numberEff.length;b++){

			if(numberEff[b]==null)numberEff[b]=new S_Effect_Large(numberEff[0]);
		}
	}

	public void loadStateUI(){

		if(ui==null)ui=S_Effect_Large.loadEffect_large("u/ui");
	}

	/**
	 * Loads images "u/n0" to "u/n6" into empty slots only, so repeated calls cost nothing.
	 */
	public void loadNumImg(){

		for(byte b=0;b<numImg.length;b++){

			if(numImg[b]==null)numImg[b]=Tools.createImage("u/n"+b);
		}
	}

	public static short [][]difFireInfo;

	public static short [][]heroSkillList;
	public static short [][]heroSkillInfo;
	public static short [][]heroSkillName;

	public static short [][]bubbleFontStr;

	public static short [][]makeMedicineInfo;

	/**
	 * Returns at once when the table is already loaded; on failure it stays null and the next call
	 * retries.
	 */
	public void loadBubbleFontList(){

		if(bubbleFontStr!=null)return;

		this.creatDis("d/bfont.hy");

		try{

			bubbleFontStr=Tools.read(dis,bubbleFontStr);

			this.closeDis();
		}
		catch(IOException e){

			System.out.println("bfont  \ufffd\ufffd\ufffd\ufffd");
		}
	}

	/**
	 * The file is reread if either of its two tables is missing; the fire levels are reset to 0 on
	 * every call, loaded or not.
	 */
	public void loadDifFireInfo(){

		if(difFireInfo==null||HeroControl.difFire==null){

			this.creatDis("d/df.hy");

			try{

				difFireInfo=Tools.read(dis,difFireInfo);

				HeroControl.difFire=Tools.read(dis,HeroControl.difFire);

				this.closeDis();
			}
			catch(IOException e){

				System.out.println("difFireInfo  \ufffd\ufffd\ufffd\ufffd");
			}
		}

		// reset all fire levels
		for(byte b=0;b<HeroControl.difFireLv.length;b++){

			HeroControl.difFireLv[b]=0;
		}
	}

	/**
	 * Loads the skill tables once, then rebuilds HeroControl.heroSkillLv from the current level:
	 * an entry is 1 when heroSkillList[b][1] is at most HeroControl.lv. Example: lv 10 with
	 * required levels 1, 5 and 12 gives 1, 1, 0.
	 */
	public void loadHeroSkill(){

		if(heroSkillName==null||heroSkillInfo==null||heroSkillList==null){

			this.creatDis("d/hs.hy");

			try{

				heroSkillName=Tools.read(dis,heroSkillName);

				heroSkillInfo=Tools.read(dis,heroSkillInfo);

				heroSkillList=Tools.read(dis,heroSkillList);

				this.closeDis();
			}
			catch(IOException e){

			}
		}

		// One more entry than the skill list; the new array drops earlier skill levels.
		HeroControl.heroSkillLv=new byte[heroSkillList.length+1];

		// unlock every skill whose required level has been reached
		for(byte b=0;b<heroSkillList.length;b++){

			if(heroSkillList[b][1]<=HeroControl.lv){

				HeroControl.heroSkillLv[b]=1;
			}
		}

		// Entry 4 is cleared even when its level requirement is met, so it stays locked after
		// every call.
		HeroControl.heroSkillLv[4]=0;
	}

	/**
	 * Each shared table is loaded only while still null, so later calls only reread the per-scene
	 * fight data.
	 */
	public void loadMainData(){

		if(World.worldMapInfo==null)this.loadWorldMapInfo();
		if(World.buffList==null)this.loadBuffList();
		if(World.heroList==null)this.loadHero();
		if(World.enemyList==null)this.loadEnemy();
		if(Item.ITEM_LIST==null)Item.loadItemInfo();
		if(World.taskMsg==null)this.loadTaskMsg();
		if(World.npcName==null)this.loadNpcName("n");
		if(World.shopList==null)this.loadShopList();
		this.loadSceneFightData();
	}

	/**
	 * Reads the medicine table and formulas, then clears the fire levels on every call, like
	 * loadDifFireInfo.
	 */
	public void loadMakeMedicineInfo(){

		if(makeMedicineInfo==null||HeroControl.difFire==null){

			this.creatDis("d/mmi.hy");

			try{

				makeMedicineInfo=Tools.read(dis,makeMedicineInfo);

				HeroControl.makeMedicineFormula=Tools.read(dis,HeroControl.makeMedicineFormula);

				this.closeDis();
			}
			catch(IOException e){

				System.out.println("makeMedicineInfo  \ufffd\ufffd\ufffd\ufffd");
			}
		}

		for(byte b=0;b<HeroControl.difFireLv.length;b++){

			HeroControl.difFireLv[b]=0;
		}
	}

	public void loadEffect(){

		if(effect==null)effect=S_Effect.loadEffect("n/effect");
	}

	/**
	 * Opens or creates the named store and returns false when it has no records, record 1 is empty
	 * or any exception occurs. The overview store goes to loadRMS_loader, any other name to
	 * loadRMS_data; the store is closed in finally.
	 */
	public boolean loadRMS(String s){

		boolean loaded=false;

		try{

			rs=RecordStore.openRecordStore(s,true);

			if(rs.getNumRecords()<1)return loaded;

			int i=rs.getRecordSize(1);

			if(i==0)return loaded;

			byte []buff=rs.getRecord(1);

			ByteArrayInputStream bais=new ByteArrayInputStream(buff);

			DataInputStream input=new DataInputStream(bais);

			if(s.equals(rmsLoadLv)){

				this.loadRMS_loader(input);
			}
			else{

				this.loadRMS_data(input);
			}

			input.close();

		}catch(Exception e){

			return loaded;
		}finally{

			if(rs!=null)rs.closeRecordStore();
			rs=null;
		}

		return true;
	}

	/**
	 * Must read fields in exactly the order saveRMS_data writes them; a mismatch shifts every
	 * later value. A read error stops reading part way and keeps the fields read so far.
	 */
	public void loadRMS_data(DataInputStream stream){

		HeroControl.getInstance();

		try{

			// The saved scene becomes both the start scene and the current worldIndex.
			initScene=worldIndex=stream.readShort();

			initX=stream.readShort();
			initY=stream.readShort();
			initAction=stream.readShort();

			// The task table is length-prefixed, so saves may hold any number of entries.
			taskInfo=new int[stream.readInt()];

			for(int k=0;k<taskInfo.length;k++){
				
				taskInfo[k]=stream.readInt();
			}

			isBoxOpen=Tools.read(stream,isBoxOpen);

			HeroControl.exp=stream.readInt();
			HeroControl.lv=stream.readShort();

			HeroControl.hero.hp=stream.readInt();

			HeroControl.sp=stream.readInt();

			HeroControl.shortcutInfo=Tools.read(stream,HeroControl.shortcutInfo);

			HeroControl.heroDFireLearnInfo=stream.readInt();

			HeroControl.heroSkillLv=Tools.read(stream,HeroControl.heroSkillLv);
			HeroControl.difFireLv=Tools.read(stream,HeroControl.difFireLv);

			HeroControl.money=stream.readInt();

			for(int k=0;k<HeroControl.currHeroIndex.length;k++){

				HeroControl.currHeroIndex[k]=stream.readInt();
			}

			HeroControl.heroEquip=Tools.read(stream,HeroControl.heroEquip);
			HeroControl.itemBag=Tools.read(stream,HeroControl.itemBag);
			HeroControl.petInfo=Tools.read(stream,HeroControl.petInfo);

			World.worldMapUnlocked=Tools.read(stream,World.worldMapUnlocked);
			Play.worldMapTip=Tools.read(stream,Play.worldMapTip);

			HeroControl.makeExp=stream.readInt();

			Play.isNight=stream.readBoolean();
			Play.reduceHp=stream.readBoolean();
			HeroControl.isCanNoFLY=stream.readBoolean();
			Play.timeCount[0]=stream.readInt();
			Play.timeCount[1]=stream.readInt();
			
			// Only read: the scene load that follows every load resets the fire form (S_Hero.loadHeroCell).
			HeroControl.isEquipFire=stream.readBoolean();

			// The 17 count matches the write loop in saveRMS_data.
			for(int k=0;k<17;k++){
				HeroControl.hero.statusInfo[1][k]=stream.readInt();
			}

		}catch(IOException e){

		}

		// Runs after reading ends, including after a read error, so the weapon effect matches
		// whatever equipment was restored.
		if(HeroControl.hero!=null)HeroControl.hero.checkWeaponEffect();
	}

	/**
	 * Fills the 2x3 overview table in row order, matching saveRMS_loader; a short record leaves
	 * the remaining entries unchanged.
	 */
	public void loadRMS_loader(DataInputStream stream){

		try{

			for(byte b=0;b<rmsLoaderInfo.length;b++){

				for(byte b1=0;b1<rmsLoaderInfo[b].length;b1++){

					rmsLoaderInfo[b][b1]=stream.readShort();
				}
			}
		}catch(IOException e){

		}
	}

	/**
	 * Copies record 1 of the SMS store into Sms.smsRms; false when the store is empty or record 1
	 * has no bytes.
	 */
	public static boolean loadRMS_sms(){

		boolean loaded=false;

		try{

			rs=RecordStore.openRecordStore(rmsSms,true);

			if(rs.getNumRecords()<1)return loaded;

			if(rs.getRecordSize(1)==0)return loaded;

			Sms.smsRms=rs.getRecord(1);

			rs.closeRecordStore();

		}catch(Exception e){

			return loaded;
		}finally{

			rs.closeRecordStore();
		}

		return true;
	}

	/**
	 * For a slot name, serializes the game state and marks that slot in rmsLoaderInfo; for the
	 * overview name, serializes the overview. It then calls itself once with the overview name, so
	 * a slot save reports true only when both records were written.
	 */
	public boolean saveRMS(String s){

		boolean saved=false;

		try{

			rs=RecordStore.openRecordStore(s,true);

			boolean isNew=rs.getNumRecords()<1;

			byte []data;

			if(s.equals(rmsLoad1)){

				saveId=0;
				data=this.saveRMS_data();
				this.setRMS_loader(saveId);
			}
			else if(s.equals(rmsLoad2)){

				saveId=1;
				data=this.saveRMS_data();
				this.setRMS_loader(saveId);
			}
			else{

				data=this.saveRMS_loader();
			}

			// An empty store gets its first record through addRecord, which takes id 1 as a
			// store's first record, the id later overwritten here and read by loadRMS.
			if(isNew){

				rs.addRecord(data,0,data.length);
			}
			else{

				rs.setRecord(1,data,0,data.length);
			}

			rs.closeRecordStore();
			// Cleared after closing so the finally block does not close the store a second time.
			rs=null;

		}catch(Exception e){

			return saved;
		}finally{

			if(rs!=null)rs.closeRecordStore();
		}

		// a save slot also refreshes the slot overview record
		if(s.equals(rmsLoadLv)||this.saveRMS(rmsLoadLv))saved=true;

		return saved;
	}

	public boolean saveRMS_sms(){

		// Starts true and becomes false only when opening or writing the store throws.
		boolean saved=true;

		try{

			rs=RecordStore.openRecordStore(rmsSms,true);

			if(rs.getNumRecords()<1){

				rs.addRecord(Sms.smsRms,0,Sms.smsRms.length);
			}
			else{

				rs.setRecord(1,Sms.smsRms,0,Sms.smsRms.length);
			}

			rs.closeRecordStore();

		}catch(Exception e){

			return false;
		}finally{

			rs.closeRecordStore();
		}

		return saved;
	}

	/**
	 * Serializes the game state in a fixed order that loadRMS_data mirrors; returns null when
	 * writing fails.
	 */
	private byte[] saveRMS_data(){

		byte []data=null;

		ByteArrayOutputStream baos=new ByteArrayOutputStream();

		DataOutputStream dos=new DataOutputStream(baos);

		try{

			dos.writeShort(worldIndex);
			dos.writeShort(HeroControl.hero.px);
			dos.writeShort(HeroControl.hero.py);
			dos.writeShort(HeroControl.hero.curA);

			// Length prefix so loadRMS_data can size the task array before reading it.
			dos.writeInt(taskInfo.length);

			for(int k=0;k<taskInfo.length;k++){

				dos.writeInt(taskInfo[k]);
			}

			Tools.write(dos,isBoxOpen);

			dos.writeInt(HeroControl.exp);
			dos.writeShort(HeroControl.lv);

			dos.writeInt(HeroControl.hero.hp);

			dos.writeInt(HeroControl.sp);

			Tools.write(dos,HeroControl.shortcutInfo);

			dos.writeInt(HeroControl.heroDFireLearnInfo);

			Tools.write(dos,HeroControl.heroSkillLv);
			Tools.write(dos,HeroControl.difFireLv);

			dos.writeInt(HeroControl.money);

			for(int k=0;k<HeroControl.currHeroIndex.length;k++){

				dos.writeInt(HeroControl.currHeroIndex[k]);
			}

			Tools.write(dos,HeroControl.heroEquip);
			Tools.write(dos,HeroControl.itemBag);
			Tools.write(dos,HeroControl.petInfo);

			Tools.write(dos,worldMapUnlocked);
			Tools.write(dos,Play.worldMapTip);

			dos.writeInt(HeroControl.makeExp);

			dos.writeBoolean(Play.isNight);
			dos.writeBoolean(Play.reduceHp);
			dos.writeBoolean(HeroControl.isCanNoFLY);
			dos.writeInt(Play.timeCount[0]);
			dos.writeInt(Play.timeCount[1]);

			dos.writeBoolean(HeroControl.isEquipFire);

			for(int k=0;k<17;k++){
				dos.writeInt(HeroControl.hero.statusInfo[1][k]);
			}

			data=baos.toByteArray();

			dos.close();
			baos.close();

		}catch(IOException e){

		}

		return data;
	}

	/**
	 * Writes the six overview shorts, 12 bytes, row by row.
	 */
	private byte[] saveRMS_loader(){

		byte []data=null;

		ByteArrayOutputStream baos=new ByteArrayOutputStream();

		DataOutputStream dos=new DataOutputStream(baos);

		try{

			for(byte b=0;b<rmsLoaderInfo.length;b++){

				for(byte b1=0;b1<rmsLoaderInfo[b].length;b1++){

					dos.writeShort(rmsLoaderInfo[b][b1]);
				}
			}

			data=baos.toByteArray();

			dos.close();
			baos.close();

		}catch(IOException e){

		}

		return data;
	}

	/**
	 * Marks slot i as used and records the scene and hero level written with it.
	 */
	private void setRMS_loader(int i){

		rmsLoaderInfo[i][0]=1;
		rmsLoaderInfo[i][1]=worldIndex;
		rmsLoaderInfo[i][2]=(short)HeroControl.lv;
	}

	/**
	 * Reads the scene header (two names, music, map index and image names), then an unsigned-byte
	 * count of up to 255 sprite entries, each with a resource number, x, y and a length-prefixed
	 * property array. The map is loaded before the entries are read.
	 */
	private void loadWorld(int worldIndex){

		this.creatDis("w/"+worldIndex+".hy");

		try{

			sceneName=dis.readUTF();

			sceneName1=dis.readUTF();

			musicId=dis.readByte();

			Map.getInstance().mapIndex=dis.readByte();

			// The image names append a letter to the byte value; byte 3 gives "3m" and "3c".
			Map.getInstance().pngIndex=dis.readByte()+"m";
			Map.getInstance().coverPngIndex=dis.readByte()+"c";

			Map.getInstance().loadMap();

			pathName=new short[dis.readUnsignedByte()];
			xy=new short[pathName.length][2];
			property=new byte[pathName.length][];

			for(int i=0;i<pathName.length;i++){

				pathName[i]=dis.readShort();

				xy[i][0]=dis.readShort();
				xy[i][1]=dis.readShort();

				property[i]=new byte[dis.readByte()];

				for(int k=0;k<property[i].length;k++){

					property[i][k]=dis.readByte();
				}
			}

			this.closeDis();

		}catch(Exception e){

		}

		// Five spare slots beyond the loaded sprites; mySprite_len counts only the loaded ones.
		Play.mySprite=new S_MySprite[pathName.length+5];
		Play.mySprite_len=pathName.length;
		Play.fightSprite_len=0;
		Play.fightSprite_vs_len=0;

		// First pass creates every sprite and counts the fight sprites so the fight arrays can be
		// sized.
		for(int i=0;i<property.length;i++){

			this.loadSprite(i);

			if(Play.mySprite[i].isFightSprite)Play.fightSprite_len++;
		}

		Play.fightSprite=new S_FightSprite[Play.fightSprite_len+5];
		Play.fightSprite_vs=new short[Play.fightSprite_len+5];

		// The counter is reset and reused as the fill index, and each fight sprite gets its
		// position in Play.fightSprite as fightSpriteId.
		Play.fightSprite_len=0;

		for(short i=0;i<Play.mySprite_len;i++){

			if(Play.mySprite[i].isFightSprite){

				Play.fightSprite[Play.fightSprite_len]=(S_FightSprite)Play.mySprite[i];
				Play.fightSprite[Play.fightSprite_len].fightSpriteId=Play.fightSprite_len;
				Play.fightSprite_len++;}

		}
	}

	/**
	 * Builds the sprite for slot i from its flags: triggers and the hero first, then a copy of an
	 * earlier sprite with the same resource number, and otherwise a sprite read from
	 * "n/<number>.hy". Earlier slots must already be built.
	 */
	private void loadSprite(int i){

		if((property[i][1]&Data.IS_TRIGGER)!=0){// trigger

			Play.mySprite[i]=new S_Trigger();
			Play.mySprite[i].setInfo(xy[i],property[i]);
		}
		else{

			if((property[i][1]&Data.IS_HERO)!=0){// hero

				// Bytes 10-11 choose the hero; the value is stored both on the hero and as the
				// first entry of HeroControl.currHeroIndex.
				HeroControl.hero.heroIndex=HeroControl.currHeroIndex[0]=Tools.getDoubleByte(property[i][10],property[i][11]);

				Play.mySprite[i]=HeroControl.getInstance().loadHeroSprite(HeroControl.currHeroIndex[0]);

				Play.mySprite[i].setInfo(xy[i],property[i]);
				
				Play.mySprite[i].setPosition(initX,initY);
			}
			else{

				Image img=null;

				// reuse an already loaded sprite with the same resource
				for(int k=i-1;k>=0;k--){

					// An earlier sprite with the same resource number is copied instead of reading
					// the file again; enemies and bosses also take over matching AI.
					if(pathName[i]==pathName[k]){

						Play.mySprite[i]=S_MySprite.copy(S_MySprite.checkSpriteType(property[i][1]),Play.mySprite[k]);

						if((property[i][1]&Data.IS_ENEMY)!=0||(property[i][1]&Data.IS_BOSS)!=0){

							this.copyEnemyAI(i);
						}

						Play.mySprite[i].setInfo(xy[i],property[i]);

						return;
					}
				}

				// sprites of the same group share one image
				for(int k=i-1;k>=0;k--){

					// Resource numbers share an image when they agree after division by 10, so 231
					// and 235 both use image "n/23".
					if(pathName[i]/10==pathName[k]/10){

						img=Play.mySprite[k].image;

						break;
					}
				}

				this.creatDis("n/"+pathName[i]+".hy");

				try{

					// Each action record holds four bytes; the count is an unsigned byte.
					byte [][]actionInfo=new byte[dis.readUnsignedByte()][4];

					for(int k=0;k<actionInfo.length;k++){

						dis.readFully(actionInfo[k]);
					}

					byte[][][]frameInfoAction=new byte[dis.readUnsignedByte()][][];

					for(int k=0;k<frameInfoAction.length;k++){

						frameInfoAction[k]=new byte[dis.readUnsignedByte()][4];

						for(int v=0;v<frameInfoAction[k].length;v++){

							dis.readFully(frameInfoAction[k][v]);
						}
					}

					byte [][]modelAction=new byte[dis.readUnsignedByte()][];

					// first half holds repeat counts, second half the values to repeat
					for(short k=0;k<modelAction.length;k++){

						// Example: runLen 4 with bytes 2,3,7,9 gives frameCount 5 and the frames
						// 7,7,9,9,9. With an odd runLen the last byte is read but not used.
						int runLen=dis.readUnsignedByte();

						byte []runBytes=new byte[runLen];

						int frameCount=0;

						for(short v=0;v<runLen;v++){

							runBytes[v]=dis.readByte();

							if(v<(runLen>>1))frameCount+=runBytes[v];
						}

						modelAction[k]=new byte[frameCount];

						for(int v=0,jj=0;v<(runLen>>1);v++){

							for(int m=0;m<runBytes[v];m++){

								modelAction[k][jj++]=runBytes[(runLen>>1)+v];
							}
						}
					}

					// The extra-data count and each row length are signed shorts, unlike the
					// unsigned-byte counts above.
					short [][]moreInfo=new short[dis.readShort()][];

					for(int k=0;k<moreInfo.length;k++){

						moreInfo[k]=new short[dis.readShort()];

						for(int v=0;v<moreInfo[k].length;v++){

							moreInfo[k][v]=dis.readShort();
						}
					}

					this.closeDis();

					// A new image is loaded only when no earlier sprite in the group supplied one.
					if(img==null)img=Tools.createImage("n/"+pathName[i]/10);

					// Flags are tested in this order, so a sprite with several flags becomes the
					// first matching type: box, building, enemy or boss, then NPC.
					if((property[i][1]&Data.IS_BOX)!=0){// box

						Play.mySprite[i]=new S_Box(img,actionInfo,frameInfoAction,modelAction,moreInfo);
					}
					else if((property[i][1]&Data.IS_BUILD)!=0){// building

						Play.mySprite[i]=new S_Building(img,actionInfo,frameInfoAction,modelAction,moreInfo);
					}
					else if((property[i][1]&Data.IS_ENEMY)!=0||(property[i][1]&Data.IS_BOSS)!=0){// enemy

						// Newly built enemies still take the AI of an earlier enemy with the same
						// bytes 12-13.
						Play.mySprite[i]=new S_Enemy(img,actionInfo,frameInfoAction,modelAction,moreInfo);

						this.copyEnemyAI(i);
					}
					else if((property[i][1]&Data.IS_NPC)!=0){// npc

						Play.mySprite[i]=new S_Npc(img,actionInfo,frameInfoAction,modelAction,moreInfo);
					}

					Play.mySprite[i].setInfo(xy[i],property[i]);

				}catch(Exception e){

					// A failure here leaves slot i without a new sprite and only prints the error.
					e.printStackTrace();
				}
			}
		}
	}

}
