package cn.teldafen.dpcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

public class RoleMenuShopTest extends GameTest {

	private static final int FIRE = RoleMenuTest.FIRE, BACK = RoleMenuTest.BACK;

	/**
	 * In the role menu's shop a potion is bought, in the bag the upgrade stone is sold, a
	 * potion heals and the skill pill gives a point that the skills page spends; the system page
	 * steps the sound, scrolls the help and exits to the title.
	 */
	@Test
	public void shopBagSkillsAndSystem() {
		GameDriver d = GameDriver.newGame();
		HeroControl hc = HeroControl.getInstance();
		S_Hero hero = HeroControl.hero;
		d.press(KeyEvent.KEYCODE_SOFT_LEFT);
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_SHOP, RoleMenuTest.menuState());

		// Shop list 0, fourth item: the potion, at 1.5 times its price.
		int money = HeroControl.money, price = Item.ITEM_LIST[3][0][2] * 15 / 10;
		d.press(FIRE);
		for (int i = 0; i < 3; i++) {
			d.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		d.press(FIRE);
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(money - price, HeroControl.money);
		assertEquals(4, hc.getItemNum(3, 0));
		RoleMenuTest.closeDialog(d);

		// The bag tab, sorted: the stone first, then the potions and the skill pill.
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		d.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		d.press(FIRE);
		d.press(FIRE);
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(money - price + Item.ITEM_LIST[4][0][2], HeroControl.money);
		assertEquals(0, hc.getItemNum(4, 0));
		RoleMenuTest.closeDialog(d);

		hero.hp = 100;
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(400, hero.hp);
		assertEquals(3, hc.getItemNum(3, 0));
		RoleMenuTest.closeDialog(d);
		d.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		d.press(FIRE);
		d.press(FIRE);
		assertEquals(0, hc.getItemNum(3, 1));
		assertEquals(1, HeroControl.heroSkillLv[4]);
		RoleMenuTest.closeDialog(d);
		d.press(BACK);
		d.press(BACK);

		// Skills page: the point goes to the first skill.
		int skill = HeroControl.heroSkillLv[0];
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		d.press(KeyEvent.KEYCODE_DPAD_UP);
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_SKILL, RoleMenuTest.menuState());
		d.press(FIRE);
		assertEquals(skill + 1, HeroControl.heroSkillLv[0]);
		assertEquals(0, HeroControl.heroSkillLv[4]);
		RoleMenuTest.closeDialog(d);
		d.press(BACK);

		// System page: sound (row 5), help (row 6), exit (row 7).
		for (int i = 0; i < 3; i++) {
			d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		d.press(FIRE);
		assertEquals(Menu_Role.MENU_SYSTEM, RoleMenuTest.menuState());
		d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		d.press(FIRE);
		int level = Sound.soundLevel;
		d.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(level + 1, Sound.soundLevel);
		d.press(BACK);
		d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		d.press(FIRE);
		d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, (int) GameDriver.get(Menu_Role.getInstance(), "point2"));
		d.press(BACK);
		d.press(KeyEvent.KEYCODE_DPAD_DOWN);
		d.press(FIRE);
		d.press(FIRE);
		assertTrue(d.until(() -> GameDriver.screenOf() == Menu.getInstance(), 3000));
	}
}
