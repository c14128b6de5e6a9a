package by.brironor.Audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseIntArray;

import by.brironor.thimbles.R;

public class Sound {	
	private SparseIntArray sounds = new SparseIntArray();
	
	private MediaPlayer mediaPlayer;
	private Context context;
	
	public Sound(Context context) {
		this.context = context;
		
		//Put GameId, and resId to the SparseIntArray
		sounds.put(11, R.raw.bgm_trn);
		sounds.put(12, R.raw.bgm_bar);
		sounds.put(13, R.raw.bgm_air);
		sounds.put(14, R.raw.bgm_mth);
	}
	
	/**
	 * Plays only when isSound is true; each call releases the player held in the field and creates
	 * a new one in its place.
	 */
	public void play(Integer GameId, boolean looping, boolean isSound) {
		if (isSound) {
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(context, sounds.get(GameId));
		mediaPlayer.setLooping(looping);
        mediaPlayer.start();
		}
    }

    /**
     * Stops only the latest player; does nothing before the first play.
     */
    public void stop() {
    	if(mediaPlayer != null ){
    		mediaPlayer.setLooping(false);
    		mediaPlayer.stop();}
    }
}
