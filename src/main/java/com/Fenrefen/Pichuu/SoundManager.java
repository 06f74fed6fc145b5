/*
 * Plays the game's audio: short effects preloaded into a SoundPool, and one music track at a time
 * through a freshly created MediaPlayer. Callers use a single id space, where 0 to 7 index
 * music_res for playMusic and 8 to 21 name effects, which playSound and stopSound shift down by
 * musicTotal. Volumes and the two on/off switches are shared state read at play time, and the
 * switches also pause or resume the current music. The stream id of each effect's latest play is
 * kept so that it can later be stopped or re-volumed.
 */
package com.Fenrefen.Pichuu;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	Context mContext;
	SoundPool mSoundPool; 
	HashMap<Integer, Integer> mSoundPoolMap; //holds the sounds in format <1-based effect index, SoundPool sound id>
	int musicTotal = 8;
	int soundTotal = 22;
	/**
	 * Latest stream id per effect, indexed by effect id minus musicTotal; with effect ids 8 to 21,
	 * only slots 0 to 13 are written.
	 */
	int[] streamID = new int[soundTotal];
	/**
	 * Order must match the SOUND_MUSIC constants, since playMusic uses those constants as indexes
	 * into this array.
	 */
	static String[] music_res = { "music_menu","music_level_page",
		"music_theme_tropical","music_theme_desert","music_theme_air", "music_game_over",
		"music_level_finish","music_game_end"
		};
	
	static int SOUND_MUSIC_MENU = 0;
	
	static int SOUND_MUSIC_LEVEL_PAGE = 1;
	
	static int SOUND_MUSIC_THEME_TROPICAL = 2;
	static int SOUND_MUSIC_THEME_DESERT = 3;
	static int SOUND_MUSIC_THEME_AIR = 4;
	
	
	static int SOUND_MUSIC_GAME_OVER = 5;
	
	static int SOUND_MUSIC_LEVEL_FINISH = 6;
	
	static int SOUND_MUSIC_GAME_END = 7;
	
	
	static int SOUND_FX_SELECT = 8;
	static int SOUND_FX_CANCEL = 9;
	static int SOUND_FX_PAUSE = 10;
	
	static int SOUND_FX_PICHUU_LOOK = 11;
	static int SOUND_FX_PICHUU_DIE = 12;
	static int SOUND_FX_PICHUU_HAPPY = 13;
	static int SOUND_FX_PICHUU_RUN = 14;

	static int SOUND_FX_MINI_HIT = 15;
	static int SOUND_FX_MINI_BREAK = 16;
	static int SOUND_FX_MINI_SUPER = 17;
	static int SOUND_FX_MINI_M0_FALL = 18;
	static int SOUND_FX_MINI_FALL = 19;
	static int SOUND_FX_MINI_ZOOM = 20;
	static int SOUND_FX_POINT = 21;

	MediaPlayer mp;
	MediaPlayer mpLoop;


	float soundVolume; //current sound volume
	float musicVolume;
	boolean musicSwitch;
	boolean soundSwitch;
	boolean pauseLoop;

	public SoundManager(Context theContext)
	{
		mContext = theContext;
		
		mSoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();

		// Keys 1 to 14 follow the SOUND_FX constants in order, so effect id 8 maps to key 1 and
		// effect id 21 maps to key 14.
		mSoundPoolMap.put(1,		this.mSoundPool.load(mContext, R.raw.fx_select, 1));
		mSoundPoolMap.put(2,		this.mSoundPool.load(mContext, R.raw.fx_cancel, 1));
		mSoundPoolMap.put(3,		this.mSoundPool.load(mContext, R.raw.fx_pause, 1));
		
		mSoundPoolMap.put(4,			this.mSoundPool.load(mContext, R.raw.fx_pichuu_look, 1));
		mSoundPoolMap.put(5,			this.mSoundPool.load(mContext, R.raw.fx_pichuu_die, 1));
		mSoundPoolMap.put(6,		this.mSoundPool.load(mContext, R.raw.fx_pichuu_happy, 1));
		mSoundPoolMap.put(7,			this.mSoundPool.load(mContext, R.raw.fx_pichuu_run, 1));
		
		mSoundPoolMap.put(8,			this.mSoundPool.load(mContext, R.raw.fx_mini_hit, 1));
		mSoundPoolMap.put(9,			this.mSoundPool.load(mContext, R.raw.fx_mini_break, 1));
		mSoundPoolMap.put(10,			this.mSoundPool.load(mContext, R.raw.fx_mini_super, 1));
		mSoundPoolMap.put(11,		this.mSoundPool.load(mContext, R.raw.fx_mini_m0_fall, 1));
		mSoundPoolMap.put(12,			this.mSoundPool.load(mContext, R.raw.fx_mini_fall, 1));
		mSoundPoolMap.put(13,			this.mSoundPool.load(mContext, R.raw.fx_mini_zoom, 1));
		mSoundPoolMap.put(14,				this.mSoundPool.load(mContext, R.raw.fx_point, 1));

		soundVolume = 1.0f;
		musicVolume = 1.0f;
		musicSwitch = true;
		soundSwitch = true;
		pauseLoop = false;
	}

	public void playSound(int soundID)
	{
		// Volume is squared, so 0.5 plays at 0.25. For SOUND_FX_POINT (21), the stream id goes to
		// slot 13 and the pool key is 14.
		float volume = soundVolume * soundVolume;
		if(soundSwitch)
			streamID[soundID-musicTotal] = this.mSoundPool.play(this.mSoundPoolMap.get(soundID - musicTotal + 1), volume, volume, 1, 0, 1f);
	}

	public void stopSound(int soundID)
	{
		this.mSoundPool.stop(streamID[soundID-musicTotal]);

	}

	public void playMusic(int res,boolean loop) {
		// The current track is stopped and released first, so the previous track is freed even
		// when music is switched off.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		if (musicSwitch) {
			// The track is looked up by name among this package's raw resources.
			// MediaPlayer.create returns null if the track cannot be prepared, and the next check
			// skips that case.
			mp = MediaPlayer.create(mContext,
					mContext.getResources().getIdentifier(music_res[res], "raw", "com.Fenrefen.Pichuu"));
			if (mp != null) {
				mp.setLooping(loop);
				mp.setVolume(musicVolume, musicVolume);
				mp.start();
			}

		}
	}
	
	public void stopMusic() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
	
	public void pauseOnMusic() {
		if (mp != null)	mp.pause();
		if (mpLoop != null)	mpLoop.pause();
		
	}
	
	public void pauseOffMusic() {
		if (mp != null && musicSwitch)	mp.start();
		if (mpLoop != null && musicSwitch)	mpLoop.start();
	}
	
	public void stopAllSound() {
		// Effect ids from musicTotal to soundTotal minus 1 map onto stream slots 0 to 13.
		for (int i = musicTotal;i < soundTotal;i++) stopSound(i);
	}
	
	public void setSoundVolume(float val)
	{
		this.soundVolume = val;
		// The raw value, not its square, is applied to the latest stream of each effect; the new
		// value is squared only for later plays.
		for(int i = 0;i<soundTotal - musicTotal;i++)
			this.mSoundPool.setVolume(streamID[i], this.soundVolume, this.soundVolume);
	}
	
	public void setMusicVolume(float val)
	{
		this.musicVolume = val;
		if(mp != null) mp.setVolume(this.musicVolume, this.musicVolume);  
	}
	
	public void setSoundSwitch(boolean val) {
		this.soundSwitch = val;
	}

	public void setMusicSwitch(boolean val) {
		this.musicSwitch = val;
		
		if (mp != null) 
		{
			if (musicSwitch) {
				mp.start();
			} else {
				mp.pause();
			}
		}
		if (mpLoop != null) 
		{
			if (musicSwitch) {
				mpLoop.start();
			} else {
				mpLoop.pause();
			}
		}
		
	}
	
	//check if the music player is playing; release it once it has stopped
	public boolean isPlayingMusic() 
	{
		// mp must be non-null here. Once the track has ended, the player is released and cleared,
		// so the next playMusic finds nothing to stop.
		boolean res = mp.isPlaying();
		if(!res)
		{
			mp.release();
			mp = null;
		}
		return res;
	} 
	

}
