/*
 * Shows a car key image and reacts to the colour found at the touch point in a separate areas
 * image. Pressing switches to a pressed picture and, on green, starts an alarm clip from a
 * MediaPlayer. Releasing restores the picture, plays a SoundPool sample for red, blue or yellow,
 * and pauses the alarm wherever the finger lifts. onCreate creates the player and loads the
 * samples. SoundLoadListener sets soundLoaded, which guards every pool playback, and onDestroy
 * releases both the pool and the player.
 */
package com.sybevan.carremotekey.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.sybevan.carremotekey.R;

public class Ford extends Activity implements OnTouchListener {
    private SoundPool soundPool;
    private int beepSoundId;
    private int cerrarSoundId;
    private int maleteroSoundId;
    private int alarmaSoundId;
    boolean soundLoaded = false;
    private ImageView backButton;

    private boolean isPlaying = false;

    private MediaPlayer alarmPlayer;

    /**
     * Returns the ARGB colour at (xAt, yAt) in a copy of the view's drawing cache, or 0 if the
     * view is absent or the point lies outside it. Down and up both pass coordinates from the
     * touched image, so the areas view must line up with it.
     */
    public int getPixelColorAt(int id, int xAt, int yAt) {
        ImageView iv = findViewById(id);
        if (iv == null) {
            return 0;
        }
        iv.setDrawingCacheEnabled(true);
        // Copied before the cache is turned off, since turning it off can discard the cached
        // bitmap.
        Bitmap bmp = Bitmap.createBitmap(iv.getDrawingCache());
        if (bmp == null) {
            return 0;
        } else {
            iv.setDrawingCacheEnabled(false);
            // Touches released outside the image have no pixel to read
            if (xAt < 0 || yAt < 0 || xAt >= bmp.getWidth() || yAt >= bmp.getHeight()) {
                return 0;
            }
            return bmp.getPixel(xAt, yAt);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ford);
        // The alarm plays through a MediaPlayer, which can be paused on release. A later start
        // resumes from the paused position, and once the clip has ended, start plays it again from
        // the beginning.
        alarmPlayer = MediaPlayer.create(this, R.raw.alarma);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //up to 10 sounds at once
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        //must set a listener to detect sound load complete
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        //load sounds
        beepSoundId = soundPool.load(this, R.raw.onebeeper, 1);
        // Each id is returned at once, but a sample can be played only after its load completes,
        // which SoundLoadListener reports.
        cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
        maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);
        alarmaSoundId = soundPool.load(this, R.raw.alarma, 1);


        ImageView iv = findViewById(R.id.ford_image);
        if (iv != null) {
            iv.setOnTouchListener(this);
        }

        //Back button click event
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * A single flag for all samples: the first completed load sets it, whatever its sampleId or
     * status.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        final Ford host;

        SoundLoadListener(Ford host) {
            this.host = host;
        }

        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            host.soundLoaded = true;
        }
    }

    /**
     * Down and up return true so the gesture keeps arriving. Other actions return false and leave
     * the image alone, but a cancel still pauses the alarm below.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        boolean retVal = false;
        int image_resource = -1;
        final int action = motionEvent.getAction();
        int xTouch = (int) motionEvent.getX();
        int yTouch = (int) motionEvent.getY();

        ImageView imageView = v.findViewById(R.id.ford_image);
        if (imageView != null) {

            // The tag tracks the drawable currently shown, with the base image assumed when no tag
            // is set.
            Integer iResource = (Integer) imageView.getTag();
            if (iResource == null) {
                iResource = new Integer(R.drawable.ford);
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    retVal = true;

                    //Get color
                    int xyDownColor = getPixelColorAt(R.id.ford_image_areas, xTouch, yTouch);

                    //Play for area
                    ColorMatcher cmDown = new ColorMatcher();
                    // Looping is switched off before each start, so one press plays the clip at
                    // most once through.
                    if (cmDown.isColorWithinTolerance(Color.GREEN, xyDownColor, 25)) {
                        alarmPlayer.setLooping(false);
                        alarmPlayer.start();
                    }

                    // Unlike release, down always switches to the pressed image, whatever the tag
                    // holds.
                    image_resource = R.drawable.ford1;
                    retVal = true;
                    break;
                case MotionEvent.ACTION_UP:

                    retVal = true;

                    //Get color
                    int xyColor = getPixelColorAt(R.id.ford_image_areas, xTouch, yTouch);

                    //Play for area
                    ColorMatcher cm = new ColorMatcher();
                    AudioManager audioManager;
                    float volume, actualVolume, maxVolume;

                    // An else-if chain, so only the first colour that matches is acted on.
                    if (cm.isColorWithinTolerance(Color.RED, xyColor, 25)) {

                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Playback volume is the music level divided by its maximum; level 10 of
                        // 15 plays at about 0.67 per channel.
                        volume = actualVolume / maxVolume;

                        //Play 1 beep
                        if (soundLoaded) {

                            // Priority 1, loop 0 plays once, and rate 1 keeps normal speed.
                            soundPool.play(beepSoundId, volume, volume, 1, 0, 1);

                        }


                    } else if (cm.isColorWithinTolerance(Color.BLUE, xyColor, 25)) {

                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        volume = actualVolume / maxVolume;

                        //Play cerrar sound
                        if (soundLoaded) {

                            soundPool.play(cerrarSoundId, volume, volume, 1, 0, 1);

                        }


                    } else if (cm.isColorWithinTolerance(Color.YELLOW, xyColor, 25)) {

                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        volume = actualVolume / maxVolume;

                        //Play maletero sound
                        if (soundLoaded) {

                            soundPool.play(maleteroSoundId, volume, volume, 1, 0, 1);

                        }


                    } else if (cm.isColorWithinTolerance(Color.GREEN, xyColor, 25)) {
                        // Only reached when the release is on green. A release elsewhere pauses
                        // the alarm below.
                        alarmPlayer.pause();
                    }

                    image_resource = R.drawable.ford;
                    retVal = true;
                    break;
            }
            // Wherever the finger is lifted, or if the gesture is cancelled, the alarm stops sounding.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && alarmPlayer != null && alarmPlayer.isPlaying()) {
                alarmPlayer.pause();
            }
            if (retVal) {
                // Down and up always set a positive drawable. For any other action image_resource
                // stays -1 and the image is untouched.
                if (image_resource > 0) {
                    imageView.setImageResource(image_resource);
                    imageView.setTag(new Integer(image_resource));
                }
            }
        }
        return retVal;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pooled samples; the sound ids are meaningless afterwards.
        soundPool.release();
        // MediaPlayer.create returns null when the player cannot be made.
        if (alarmPlayer != null) {
            alarmPlayer.release();
        }
    }
}
