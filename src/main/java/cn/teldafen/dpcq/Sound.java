/*
 * Plays one looping MIDI track, chosen by index and loaded from "u/<index>m.mid", at a volume set
 * by soundLevel from 0 (off) to SOUND_MAX. Only one Player exists at a time. While it is open, a
 * new request just records the index and reapplies the volume, so switching tracks needs the old
 * player stopped first. Exceptions from the media API are caught and ignored.
 */
package cn.teldafen.dpcq;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound
{
	public static final byte	SOUND_OFF		= 0;
	public static final byte	SOUND_MENU		= 1;
	public static final byte	SOUND_MAX		= 8;
	public static byte			soundLevel		= SOUND_OFF;
	private static Player		s_currentSound	= null;
	public static byte			nCurrentSoundIndex	= SOUND_MENU;

	private static void SetMusicVolume(int volumn) {
		try {
			if (s_currentSound != null) {
				// getControl returns null when the player has no such control, hence the check;
				// level 4 of 8 becomes 4 * 100 / 8 = 50.
				VolumeControl volC = (VolumeControl) s_currentSound.getControl("VolumeControl");
				if (volC != null) {
					// Levels 0 to SOUND_MAX become the control's 0 to 100.
					volC.setLevel(volumn * 100 / SOUND_MAX);
					volC.setMute(false);
				}
			}
		} catch (Exception e) {
		}

	}

	public static void setSound(byte nIndex)
	{
		playSound(nIndex);
	}

	public static void hideSoundNotify()
	{
		if (soundLevel != SOUND_OFF)
		{
			stopSound();
		}
	}

	private static void playSound(byte soundType)
	{
		// The index is recorded even when sound is off; in that case any open player is closed
		// instead of starting one.
		nCurrentSoundIndex = soundType;
		if (soundLevel == Sound.SOUND_OFF)
		{
			Sound.stopSound();
			return;
		}
		if (s_currentSound != null)
		{

			Sound.SetMusicVolume(Sound.soundLevel);
			return;
		}
		try
		{
			s_currentSound = Manager.createPlayer("u/" + nCurrentSoundIndex + "m" + ".mid", "audio/midi");
			SetMusicVolume(Sound.soundLevel);
			// -1 loops the track without end; a started player takes no loop count.
			s_currentSound.setLoopCount(-1);
			s_currentSound.start();
		} catch (Exception ex)
		{
		}

	}

	/**
	 * A running player's volume is zeroed before stopping; the reference is cleared only if stop
	 * and close do not throw.
	 */
	private static void stopSound()
	{
		if (s_currentSound != null)
		{
			try
			{
				if (s_currentSound.getState() == Player.STARTED)
				{
					SetMusicVolume(SOUND_OFF);
				}
				s_currentSound.stop();
				s_currentSound.close();
				s_currentSound = null;
			} catch (Exception e)
			{
			}

		}

	}
}
