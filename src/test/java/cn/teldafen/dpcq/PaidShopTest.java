package cn.teldafen.dpcq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import android.view.KeyEvent;
import cn.egame.terminal.paysdk.EgamePay;

public class PaidShopTest extends GameTest {

	private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	private static int smsState() {
		return Sms.getInstance().menuState;
	}

	/** Buys the selected grid item: confirm page, billing, its answer, back to the grid. */
	private static void buy(GameDriver d) {
		d.key(FIRE);
		assertEquals(2, smsState());
		d.key(FIRE);
		assertTrue(d.until(() -> smsState() == 1 && !Sms.isSendMessage, 2000));
		d.key(FIRE);
		assertEquals(0, smsState());
	}

	private static int records() throws Exception {
		return RecordStore.openRecordStore("dpcq_s", true).getNumRecords();
	}

	/** Right soft opens the paid shop; unpaid grants nothing; paid fire is kept in "dpcq_s" across a restart. */
	@Test
	public void unpaidGrantsNothingPaidIsRecordedAndReloaded() throws Exception {
		GameDriver d = GameDriver.newGame();
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Play.STATE_RIGHTSOFT_MENU, Play.playState);
		assertEquals(0, smsState());

		// Money (grid 0), answered unpaid as billing does by default.
		int money = HeroControl.money;
		byte[] rms = Sms.smsRms.clone();
		buy(d);
		assertEquals(money, HeroControl.money);
		assertArrayEquals(rms, Sms.smsRms);
		assertEquals(0, records());

		// Fire (grid 1), answered paid.
		d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, Sms.smsIndex);
		EgamePay.answerPaid(true);
		try {
			buy(d);
		} finally {
			EgamePay.answerPaid(false);
		}
		assertEquals(-1, Sms.smsRms[6]);
		assertEquals(money, HeroControl.money);
		d.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(d.until(() -> Play.playState == Play.STATE_SCENE, 2000));

		// The next start reads the record back (GameMain.init -> World.loadRMS_sms).
		Sms.smsRms = new byte[16];
		d = d.restart();
		assertEquals(-1, Sms.smsRms[6]);
		assertEquals(1, records());
	}
}
