/*
 * Draws a scrolling bar meter of microphone amplitude for the recorder panel and can replay it
 * during playback. Every 0.075 s while recording, the clipped amplitude is pushed onto the front
 * of levels and appended to levelsHistory; during playback that history is fed back the same way.
 * Otherwise the bars collapse to flat over endTime seconds.
 */
package net.welrora.os.mobile.android.presentation.components.audio;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;

public class RecorderAudioVisualization extends Group
{
	private static final int MAX_AMP = 25000;
	private static final float UPDATE_TIME = 0.075f;

	private float updateTimer = 0;
	float endTime = 1;
	float endTimer = 0;
	private int[] levels = null;	
	private Image[] bars = null;
	
	private ArrayList<Integer> levelsHistory = new ArrayList<Integer>();
	private int numberOfBars = 100;
	private float barWidth = 10;
	private boolean onPlay = false;
	private int currentPlayingIndex = 0;

	public RecorderAudioVisualization(float width, float heigth)
	{	
		setSize(width, heigth);

		Image image = Assets.getImage("audio/REC/REC_wave");
		barWidth = image.getWidth();
		// One bar for each image width that fits: a 500-wide group with a 5-wide wave image gets
		// 100 bars.
		numberOfBars = (int)(width/barWidth);
		
		levels = new int[numberOfBars];

		bars = new Image[numberOfBars];
		float cx = 0; 
		for( int n=0; n<bars.length; n++)
		{		
			bars[n] = Assets.getImage("audio/REC/REC_wave");
			cx += barWidth;
			bars[n].setPosition(cx,getHeight()/2);
			bars[n].setSize(barWidth,1);
			addActor(bars[n]);
		}	
	}

	@Override
	public void act(float delta)
	{
		if (AudioHandler.isRecording())
		{
			updateTimer += delta;
			if (updateTimer > UPDATE_TIME)
			{
				updateTimer = 0;
				int amp = AudioHandler.getRecordingMaxAmplitude();
				if (amp > MAX_AMP) amp = MAX_AMP;
		
				int[] newLevels = new int[numberOfBars];
				// The newest sample goes to index 0 and each older one moves one slot right; the
				// oldest drops off the end.
				newLevels[0] = amp;
				for( int n=0; n<levels.length-1; n++)
				{					
					newLevels[n+1] = levels[n];
				}				

				levels = newLevels;			
				levelsHistory.add(amp); // store the data for replays
				
				for( int n=0; n<bars.length; n++)
				{					
					// Height scales with amplitude and is centred vertically: at height 60, an
					// amplitude of 12500 gives a 30-high bar at y = 15, and 0 is clamped to 1.
					bars[n].setHeight( getHeight()*(((float)levels[n])/MAX_AMP) );
					
					if( bars[n].getHeight()<1) bars[n].setHeight(1);
					
					bars[n].setY((getHeight()-bars[n].getHeight())/2);
				}	
				
			}
			endTimer=0;
		}
		else if(onPlay)
		{			
			// update the ui				
			updateTimer += delta;
			if (updateTimer > UPDATE_TIME)
			{
				updateTimer = 0;
				
				// Wraps to the start when the history runs out, so playback longer than the
				// recording loops the meter; an empty history feeds zeros.
				if( currentPlayingIndex>=levelsHistory.size()) currentPlayingIndex = 0;
				int amp = levelsHistory.isEmpty() ? 0 : levelsHistory.get(currentPlayingIndex);
											
				int[] newLevels = new int[numberOfBars];
				newLevels[0] = amp;
				for( int n=0; n<levels.length-1; n++)
				{					
					newLevels[n+1] = levels[n];
				}				

				levels = newLevels;
					
				for( int n=0; n<bars.length; n++)
				{					
					bars[n].setHeight( getHeight()*(((float)levels[n])/MAX_AMP) );
					if( bars[n].getHeight()<1) bars[n].setHeight(1);					
					bars[n].setY((getHeight()-bars[n].getHeight())/2);
				}
				currentPlayingIndex++;
			}			
		}
		else if( endTimer<endTime)
		{
			endTimer+=delta;
			for( int n=0; n<bars.length; n++)
			{					
				// Each frame scales the current height by 1 - endTimer/endTime, so every bar
				// reaches the 1-pixel floor once endTimer reaches endTime.
				bars[n].setHeight(bars[n].getHeight()*(1-(endTimer/endTime)));
				if( bars[n].getHeight()<1) bars[n].setHeight(1);					
				bars[n].setY((getHeight()-bars[n].getHeight())/2);
			}				
			for( int n=0; n<levels.length; n++)
			{					
				// Zeroes the levels so the next recording or playback scrolls in from a flat line.
				levels[n] = 0;
			}	
		}
	}
	
	public void onStartRecording()
	{		
		levelsHistory.clear();	
	}

	public void onStopRecording()
	{
	}
	
	public void onPlayRecording()
	{		
		onPlay=true;
		currentPlayingIndex = 0;
	}
	
	public void onStopPlaying()
	{
		onPlay=false;
		currentPlayingIndex = 0;
		endTimer = 0;
	}
	
}
