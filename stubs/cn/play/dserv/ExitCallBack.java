// Stand-in for the exit confirmation SDK's callback, which can't be had here.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
