package app.dialog2;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.color.AppActions;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import transformer.EffectFiveTransformer;

@RunWith(RobolectricTestRunner.class)
public class PageEffectDialogTest {

    @Test
    public void chosenEffectIsThePlayPagersTransformer() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        settings.findViewById(R.id.preference_page_effect).performClick();
        Screens.idle();
        View dialog = Screens.dialog(settings, PageEffectDialog.class);
        RecyclerView effects = dialog.findViewById(R.id.shuffle_setting_recycler);

        effects.findViewHolderForAdapterPosition(5).itemView.performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        assertTrue(AppActions.createStrategyFromPrefs() instanceof EffectFiveTransformer);
    }
}
