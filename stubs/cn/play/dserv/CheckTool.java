// Stand-in for the exit confirmation SDK, which can't be had here: a plain confirm dialog.
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;

public class CheckTool {

	/** Exit calls cb.exit(); Cancel, back or a touch outside call cb.cancel(). */
	public static void exit(Activity a, ExitCallBack cb) {
		new AlertDialog.Builder(a).setTitle("Exit").setMessage("Exit?")
				.setPositiveButton("Exit", (d, w) -> cb.exit())
				.setNegativeButton("Cancel", (d, w) -> cb.cancel())
				.setOnCancelListener(d -> cb.cancel()).show();
	}
}
