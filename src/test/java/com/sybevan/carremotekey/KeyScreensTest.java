/*
 * Checks the brand list and the eight key screens under Robolectric with native graphics, so the
 * screens get real image pixels and touches land at real coordinates. Most tests are driven by the
 * SCREENS table. Each row gives a screen, its key view, its normal and pressed pictures, and the
 * sound expected for each band. AppTestSupport.touch hits the middle of one of four horizontal
 * bands of the key view. SoundPool and MediaPlayer objects are read from the activities' private
 * fields by name through reflection, so renaming those fields breaks these tests.
 */
package com.sybevan.carremotekey;

import static com.sybevan.carremotekey.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sybevan.carremotekey.Activity.AudiActivity;
import com.sybevan.carremotekey.Activity.Bmw;
import com.sybevan.carremotekey.Activity.Ford;
import com.sybevan.carremotekey.Activity.Honda;
import com.sybevan.carremotekey.Activity.MainActivity;
import com.sybevan.carremotekey.Activity.Mercedes;
import com.sybevan.carremotekey.Activity.Renault;
import com.sybevan.carremotekey.Activity.Toyota;
import com.sybevan.carremotekey.Activity.Vw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 13 and 14: the brand list and the key screens, whose areas image has four bands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyScreensTest {
    /**
     * Band indices for touch: band 0 is the top quarter of the key view and band 3 the bottom
     * quarter.
     */
    private static final int RED = 0;
    private static final int GREEN = 3;
    /** A SoundPool's player state (PlayerBase.mState) once released. */
    private static final int RELEASED = 0;
    /**
     * Every sound a key screen can play; each band's check expects all of these silent except the
     * one expected for that band.
     */
    private static final int[] SOUNDS = {R.raw.abrir, R.raw.bootthree, R.raw.boottwo, R.raw.cerrar,
            R.raw.maletero, R.raw.onebeep, R.raw.onebeeper, R.raw.twobeeper};

    /** Screen, key view, normal and pressed pictures, and the sounds of red, blue and yellow (0: none). */
    private static final Object[][] SCREENS = {
            {AudiActivity.class, R.id.audi_image, R.drawable.audi, R.drawable.audi1, new int[]{R.raw.onebeep, R.raw.cerrar, R.raw.maletero}},
            {Bmw.class, R.id.bmw_image, R.drawable.bmw, R.drawable.bmw1, new int[]{R.raw.twobeeper, R.raw.cerrar, R.raw.maletero}},
            {Vw.class, R.id.image, R.drawable.vw, R.drawable.vw1, new int[]{R.raw.abrir, R.raw.cerrar, R.raw.maletero}},
            {Toyota.class, R.id.toyota_image, R.drawable.toyota, R.drawable.toyota1, new int[]{R.raw.abrir, R.raw.cerrar, 0}},
            {Mercedes.class, R.id.mercedes_image, R.drawable.mercedes, R.drawable.mercedes1, new int[]{R.raw.bootthree, R.raw.cerrar, R.raw.maletero}},
            {Ford.class, R.id.ford_image, R.drawable.ford, R.drawable.ford1, new int[]{R.raw.onebeeper, R.raw.cerrar, R.raw.maletero}},
            {Renault.class, R.id.renault_image, R.drawable.renault, R.drawable.renault1, new int[]{R.raw.abrir, R.raw.cerrar, 0}},
            {Honda.class, R.id.honda_image, R.drawable.honda, R.drawable.honda1, new int[]{R.raw.boottwo, R.raw.cerrar, R.raw.maletero}},
    };

    @Test
    public void brandListOpensEachBrandsKeyScreen() {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Same order as the first column of SCREENS, so button i must open the class in row i.
        int[] buttons = {R.id.btn_audi, R.id.btn_bmw, R.id.btn_vw, R.id.btn_toyota, R.id.btn_mercedes, R.id.btn_ford,
                R.id.btn_renault, R.id.btn_honda};
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            // nextStarted takes the started intent off the queue, so each click is checked against
            // its own intent.
            assertEquals(((Class<?>) SCREENS[i][0]).getName(), nextStarted(list));
        }
    }

    @Test
    public void pressShowsThePressedPictureAndReleasePlaysTheAreaSoundOnceLoaded() {
        AudiActivity audi = Robolectric.buildActivity(AudiActivity.class).setup().get();
        ImageView key = audi.findViewById(R.id.audi_image);
        // Private field read by name; its shadow records which resources were loaded and played.
        SoundPool sounds = ReflectionHelpers.getField(audi, "soundPool");
        touch(key, MotionEvent.ACTION_DOWN, RED);
        assertEquals(R.drawable.audi1, shadowOf(key.getDrawable()).getCreatedFromResId());
        // Releasing before any load is reported must restore the normal picture but play nothing:
        // a sound plays only after a load completes.
        touch(key, MotionEvent.ACTION_UP, RED);
        assertEquals(R.drawable.audi, shadowOf(key.getDrawable()).getCreatedFromResId());
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.onebeep));

        // Reports onebeep as loaded successfully, after which the same release plays it.
        shadowOf(sounds).notifyResourceLoaded(R.raw.onebeep, true);
        touch(key, MotionEvent.ACTION_UP, RED);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.onebeep));

        audi.findViewById(R.id.back).performClick();
        assertTrue(audi.isFinishing());
    }

    @Test
    public void eachKeyScreenPlaysItsOwnSoundPerColour() {
        for (Object[] screen : SCREENS) {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            ImageView key = activity.findViewById((Integer) screen[1]);
            SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
            // Only cerrar is reported loaded, yet each band's own sound is expected to play, so a
            // single completed load is enough here.
            shadowOf(sounds).notifyResourceLoaded(R.raw.cerrar, true);
            int[] expected = (int[]) screen[4];
            // Only the first three bands, red, blue and yellow, are checked; green, band 3,
            // belongs to the alarm test.
            for (int band = 0; band < expected.length; band++) {
                // Clears the record so each band sees only its own plays.
                shadowOf(sounds).clearPlayed();
                touch(key, MotionEvent.ACTION_DOWN, band);
                assertEquals(screen[3], shadowOf(key.getDrawable()).getCreatedFromResId());
                touch(key, MotionEvent.ACTION_UP, band);
                assertEquals(screen[2], shadowOf(key.getDrawable()).getCreatedFromResId());
                for (int sound : SOUNDS) {
                    // For Toyota and Renault the yellow entry is 0, which matches no resource, so
                    // every comparison is false and that band must play nothing.
                    assertEquals(screen[0] + " band " + band, sound == expected[band], shadowOf(sounds).wasResourcePlayed(sound));
                }
            }
        }
    }

    @Test
    public void leavingAKeyScreenReleasesItsSounds() {
        for (Object[] screen : SCREENS) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
            SoundPool sounds = ReflectionHelpers.getField(controller.get(), "soundPool");
            // Runs the full teardown; afterwards each screen's pool must be released.
            controller.pause().stop().destroy();
            // mState is an internal field of the platform's player base class, so this check
            // depends on that field's name.
            assertEquals(screen[0].toString(), RELEASED, (int) ReflectionHelpers.getField(sounds, "mState"));
        }
    }

    @Test
    public void greenStartsTheAlarmOnPressAndPausesItOnReleaseOnMercedesAndFord() {
        // Registers media info for the alarm's resource URI; the shadow player needs it to accept
        // that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.sybevan.carremotekey/" + R.raw.alarma),
                new ShadowMediaPlayer.MediaInfo());
        for (Class<? extends Activity> screen : new Class[]{Mercedes.class, Ford.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            ImageView key = controller.get().findViewById(screen == Ford.class ? R.id.ford_image : R.id.mercedes_image);
            MediaPlayer alarm = ReflectionHelpers.getField(controller.get(), "alarmPlayer");
            // Pressing green starts the alarm; releasing on green is expected to pause it, not
            // stop it.
            touch(key, MotionEvent.ACTION_DOWN, GREEN);
            assertTrue(alarm.isPlaying());
            touch(key, MotionEvent.ACTION_UP, GREEN);
            assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(alarm).getState());

            touch(key, MotionEvent.ACTION_DOWN, GREEN);
            // Releasing over another band, or a cancelled gesture, must also leave the alarm not
            // playing.
            touch(key, MotionEvent.ACTION_UP, RED);
            assertFalse("released off green", alarm.isPlaying());
            touch(key, MotionEvent.ACTION_DOWN, GREEN);
            touch(key, MotionEvent.ACTION_CANCEL, GREEN);
            assertFalse("gesture cancelled", alarm.isPlaying());

            touch(key, MotionEvent.ACTION_DOWN, GREEN);
            // Destroying the screen while the alarm plays must move the player to END, that is
            // released.
            controller.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        }
    }
}
