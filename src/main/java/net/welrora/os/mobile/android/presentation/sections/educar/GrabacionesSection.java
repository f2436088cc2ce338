/*
 * Lists the child's audio recordings as a content section, with a recorder icon first, and
 * supplies the background, category icon and title used by the base class. The file list is
 * rebuilt from the recordings folder each time the section is shown and whenever AudioHandler
 * reports that a recording has stopped.
 */
package net.welrora.os.mobile.android.presentation.sections.educar;

import com.badlogic.gdx.files.FileHandle;

import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.RecorderIcon;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandlerListener;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.os.mobile.android.presentation.screens.KidScreen;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

public class GrabacionesSection extends EducarContentSectionBase {



    public GrabacionesSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        // Refreshing when recording stops makes a new file appear even while the section stays on
        // screen.
        AudioHandler.addListener(new AudioHandlerListener() {
            @Override
            protected void onStopRecording() {
                refreshFiles();
            }
        });
    }

    @Override
    public BaseIcon[] getFirstIcons() {

        // A single recorder icon, which requires screen to be a KidScreen; any other screen type
        // fails the cast on click.
        BaseIcon[] icons = {

                new RecorderIcon(screen.getImageResolver()) {
                    @Override
                    protected void onClick() {
                        ((KidScreen) screen).navigationBar.audioRecorderBtnClick();
                    }
                },
        };
        return icons;
    }

    @Override
    protected String getBackgroundId() {
        return "category_content/menu/background_microfono";
    }

    @Override
    protected String getCategoryIconId() {
        return "category_content_menu/audio_icon";
    }

    @Override
    protected String getTitle() {
        return "GRABACIONES";
    }

    @Override
    public void show() {
        super.show();
        // Runs after the base show so the list reflects the folder as it is now.
        refreshFiles();
    }

    private void refreshFiles() {
        FileHandle rootFolder = KidContentHandler.getKidRecordingsFolder();
        // Rebuilds the icons from the recordings folder with no page animation.
        createFiles(rootFolder, false, PageAnimation.NONE, null);
    }
}
