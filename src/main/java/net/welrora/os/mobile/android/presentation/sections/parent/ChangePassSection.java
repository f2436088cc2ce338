/*
 * Lets the parent set a new password by typing it twice and confirming. The two text fields and
 * the OK, cancel and caption actors live in one group that slides up when the soft keyboard opens
 * and back to its saved y when it closes. OK checks that both entries match and are non-empty
 * before handing the text to ParentPassword. Cancel only clears the fields and hides the keyboard.
 */
package net.welrora.os.mobile.android.presentation.sections.parent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarContentSectionHeader;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;

public class ChangePassSection extends SectionBase {

    /**
     * Everything that must move with the keyboard is in this group; the title and header stay
     * fixed.
     */
    private Group componentsGroup;

    /**
     * Resting y of the group, captured once in the constructor and used as the target when the
     * keyboard closes.
     */
    private float componentsGroupOriginalY;

    private KbTextField txtPass;
    private KbTextField txtPassConfirm;

    public ChangePassSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        clearColor = new Color(0x158A93FF);

        componentsGroup = new Group();
        addActor(componentsGroup);

        Image title = Assets.getImage("parental_mode/content/information/title_pass");
        title.setPosition(10, getHeight() - 10 - title.getHeight());
        addActor(title);

        txtPass = new KbTextField();
        // x is centred and then shifted 150 px left; y uses 1.5 times the height, e.g. height 720
        // and field height 80 give (1080 - 80) / 2 - 70 = 430.
        txtPass.setPosition((int) ((getWidth() - txtPass.getWidth()) / 2 - 150), (int) ((getHeight() * 1.5f - txtPass.getHeight()) / 2 - 70));
        addActor(txtPass);
        txtPass.setMessageText("INGRESA TU NUEVA CONTRASE\u00d1A");

        // The group takes the field's computed position, and the field is then moved into it at
        // (0, 0), so the group's y is the layout anchor for all its children.
        componentsGroup.setPosition(txtPass.getX(), txtPass.getY());
        componentsGroupOriginalY = componentsGroup.getY();

        componentsGroup.addActor(txtPass);
        txtPass.setPosition(0, 0);

        txtPassConfirm = new KbTextField();
        // Stacked below the first field by that field's height plus a 20 px gap, in group
        // coordinates.
        txtPassConfirm.setPosition((int) txtPass.getX(), (int) (txtPass.getY() - txtPass.getHeight() - 20));
        componentsGroup.addActor(txtPassConfirm);
        txtPassConfirm.setMessageText("REPITE TU NUEVA CONTRASE\u00d1A");

        Button btnCancel = new Button(Assets.getSpriteDrawable("common/cancel_button"), Assets.getSpriteDrawable("common/cancel_button_feedback"));
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onCancel();
            }
        });
        componentsGroup.addActor(btnCancel);
        // Placed 60 px right of the confirmation field and raised 60 px, so the buttons sit beside
        // the fields rather than under them.
        btnCancel.setPosition(txtPassConfirm.getX() + txtPassConfirm.getWidth() + 60, txtPassConfirm.getY() + 60);

        Button btnOk = new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback"));
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onOk();
            }
        });
        componentsGroup.addActor(btnOk);
        btnOk.setPosition(btnCancel.getX() + btnCancel.getWidth() + 40, btnCancel.getY());

        KbLabel labelConfirm = new KbLabel("CAMBIA TU CONTRASE\u00d1A", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
        labelConfirm.setAlignment(Align.center);
        labelConfirm.setPosition(btnOk.getX() + 20, btnOk.getY() + btnOk.getHeight() + 10);
        labelConfirm.setSize(btnCancel.getX() + btnCancel.getWidth() - btnOk.getX(), 50);
        componentsGroup.addActor(labelConfirm);

        EducarContentSectionHeader header = new EducarContentSectionHeader(this);
        addActor(header);
        header.setY(header.getY() + 45);
        header.setCategoryTitle("CONTRASE\u00d1A");
        // Removing and re-adding the group puts it last among the section's children, so it is
        // drawn above the header added just before.
        removeActor(componentsGroup);
        addActor(componentsGroup);
    }

    private void onOk() {

        onChangePass();

    }

    private void onCancel() {
        // Clears only the typed text; the stored password is untouched.
        txtPass.setText("");
        txtPassConfirm.setText("");
        KeyboardUtil.setKeyboardVisible(false);
    }

    private void onChangePass() {

        String pass = txtPass.getText();

        String confirmation = txtPassConfirm.getText();

        // Equality is checked before length, so two empty fields pass this check and reach the
        // empty-password message below.
        if (pass.equals(confirmation)) {

            if (pass.length() > 0) {

                try {

                    // Fields are cleared and the toast is shown only if change returns normally;
                    // any exception skips them, leaves the text in place and shows no message.
                    new ParentPassword().change(pass);
                    KeyboardUtil.setKeyboardVisible(false);
                    txtPass.setText("");
                    txtPassConfirm.setText("");
                    screen.showToast("Contrase\u00f1a cambiada con \u00e9xito");

                } catch (Exception ignored) {
                }
            } else {

                // The same value 2 is passed to each error message in this file.
                screen.showErrorMessage("Ingresa una contrase\u00f1a", 2);
            }
        } else {

            screen.showErrorMessage("Las contrase\u00f1as no coinciden ", 2);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        super.onSoftKeyboardOpened(keyboardHeightInPx);
        // Moves the group to y = keyboard height - 50 over 0.2 s; e.g. a 600 px keyboard puts it
        // at y 550, regardless of where it was.
        componentsGroup.addAction(Actions.moveTo(componentsGroup.getX(), keyboardHeightInPx - 50, 0.2f));
    }

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        // Animates back to the y saved in the constructor.
        componentsGroup.addAction(Actions.moveTo(componentsGroup.getX(), componentsGroupOriginalY, 0.2f));
    }
}
