// Stand-in for the egame billing SDK, which can't be had here. Every purchase is answered
// unpaid; only a test's own call to answerPaid(true) makes it answer paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class EgamePay {

	/** Gets the answer to one purchase. */
	public interface PayListener {
		void payEnd(boolean paid);
	}

	private static volatile boolean paid;

	/** For tests only: the answer that later purchases get. */
	public static void answerPaid(boolean b) {
		paid = b;
	}

	public static void init(Activity a) {
	}

	/** Asks billing for purchase id and answers at once. */
	public static void pay(Activity a, int id, PayListener l) {
		l.payEnd(paid);
	}
}
