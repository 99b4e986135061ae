package cn.teldafen.dpcq;

import javax.microedition.lcdui.Graphics;

import cn.egame.terminal.paysdk.EgamePay;

/**
 * Paid shop. A purchase id is an index into smsRms, the purchase record that World keeps in the
 * store "dpcq_s"; an entry below 0 means bought. Id 2 (money) and 3 (relive) are used up at
 * once; any other id is a lasting purchase (1 exp x2, 6 fire slot 3, 7 formula row 0).
 * menuState: 0 the 2x2 grid, 2 the confirm page, 1 billing, then its answer. Billing only sets
 * payResult; keySmsShop applies it on the game thread.
 */
public final class Sms {

	public static byte[] smsArrayMoney = { 2 }, smsArrayFire = { 6 }, smsArrayFormula = { 7 },
			smsArrayOne = { 1 }, smsArrayRelive = { 3 }, smsArrayShop = { 2, 6, 7, 1 };
	public static byte[] smsRms = new byte[16];
	public static String url_wap = "", url_wap2 = "";
	public static int logo_color = 0;
	public static int smsIndex;
	// Keeps GameMain from pausing while billing answers.
	public static volatile boolean isSendMessage;

	private static Sms sms;
	public int menuState;
	private byte[] list;
	private int mode, payId;
	// 0 no answer yet, 1 paid, 2 not paid
	private volatile int payResult;

	public static Sms getInstance() {
		if (sms == null)
			sms = new Sms();
		return sms;
	}

	public static void config() {
	}

	public static boolean smsCode() {
		return false;
	}

	public static boolean isPaySmsScene() {
		return true;
	}

	/** Mode 0 opens on the grid, mode 2 on the confirm page of the list's first item. */
	public void setSmsShop(byte[] l, int m) {
		list = l;
		mode = menuState = m;
		smsIndex = 0;
	}

	public int getCurSmsInfo() {
		return list[smsIndex];
	}

	/** Returns false once the shop has closed. */
	public boolean keySmsShop() {
		switch (menuState) {
		case 0:
			if (GameMain.isKeyPressed(4112)) {
				menuState = 2;
				return true;
			}
			if (!GameMain.isKeyPressed(8192)) {
				// The grid index is row * 2 + col.
				int i = smsIndex;
				if (GameMain.isKeyPressed(1)) {
					i |= 1;
				} else if (GameMain.isKeyPressed(2)) {
					i &= 2;
				} else if (GameMain.isKeyPressed(4)) {
					i |= 2;
				} else if (GameMain.isKeyPressed(8)) {
					i &= 1;
				}
				if (i < list.length) {
					smsIndex = i;
				}
				return true;
			}
			break;
		case 2:
			if (GameMain.isKeyPressed(4112)) {
				menuState = 1;
				payResult = 0;
				payId = getCurSmsInfo();
				isSendMessage = true;
				EgamePay.pay(Midlet.midlet, payId, p -> payResult = p ? 1 : 2);
				return true;
			}
			if (!GameMain.isKeyPressed(8192)) {
				return true;
			}
			break;
		default:
			if (isSendMessage) {
				int r = payResult;
				if (r == 1) {
					switch (payId) {
					case 2:
						HeroControl.getInstance().addMoney(10000);
						break;
					case 3:
						// As the relive item in Play state 3.
						HeroControl.hero.getInfo();
						HeroControl.addSp(HeroControl.SP_MX);
						HeroControl.hero.setBuff(0, 0, 125);
						HeroControl.hero.addHp(99999);
						break;
					default:
						smsRms[payId] = -1;
						World.getInstance().saveRMS_sms();
					}
				}
				isSendMessage = r == 0;
				return true;
			}
			if (!GameMain.isKeyPressed(12304)) {
				return true;
			}
		}
		// Backing out of the confirm page or the answer returns to the grid it came from.
		if (mode == 0 && menuState != 0) {
			menuState = 0;
			return true;
		}
		Menu_Role.noKeyboard = false;
		return false;
	}

	public void drawSmsShop(Graphics g) {
		Menu_Role m = Menu_Role.getInstance();
		if (menuState == 0) {
			m.drawSmsMenu(g, list.length, smsIndex);
			return;
		}
		m.drawMenuBG(g, 232, 76, 176, 208, menuState == 2);
		// The item's grid icon, if it has one.
		for (int i = 0; i < 4; i++) {
			if (smsArrayShop[i] == getCurSmsInfo()) {
				Menu_Role.s_shop.drawFrame(g, i, 320, 151);
				Menu_Role.s_shop.drawFrame(g, 8 + i, 320, 166);
			}
		}
		// The answer as the yes (paid) or no icon.
		if (menuState == 1 && !isSendMessage) {
			Menu_Role.uiTile.drawFrame(g, payResult == 1 ? 25 : 26, 320, 240);
		}
	}
}
