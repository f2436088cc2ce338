/*
 * Lets the parent view and edit the stored name and email. The two fields, the buttons and a
 * caption sit in one group that slides with the soft keyboard, like the password section. On show
 * and on cancel, setCurrentData copies the values from Parent.getInfo() into the fields. On OK,
 * saveData drops keyboard focus and writes both values through Parent.setInfo, but only after the
 * email passes the format check.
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

import net.welrora.os.mobile.android.business.components.Parent;
import net.welrora.os.mobile.android.business.entities.ParentInfo;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarContentSectionHeader;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;

public class InformationSection extends SectionBase {

    private Group componentsGroup;

    /**
     * Resting y of the group, recorded in the constructor and restored when the keyboard closes.
     */
    private float componentsGroupOriginalY;

    private KbTextField txtName;
    private KbTextField txtEmail;

    public InformationSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);

        clearColor = new Color(0x158A93FF);

        componentsGroup = new Group();
        addActor(componentsGroup);

        Image title = Assets.getImage("parental_mode/content/information/title");
        title.setPosition(10, getHeight() - 10 - title.getHeight());
        addActor(title);

        txtName = new KbTextField();
        txtName.setMessageText("INGRESA AQU\u00cd TU NOMBRE");
        // Same centring as the password fields but 50 px lower offset; e.g. height 720 and field
        // height 80 give (1080 - 80) / 2 - 50 = 450.
        txtName.setPosition((int) ((getWidth() - txtName.getWidth()) / 2 - 150), (int) ((getHeight() * 1.5f - txtName.getHeight()) / 2 - 50));
        addActor(txtName);
        // Caps the name at 50 characters; the email field below allows 255.
        txtName.setMaxLength(50);

        // The group takes the name field's position and the field moves inside it at (0, 0), so
        // later children are laid out relative to it.
        componentsGroup.setPosition(txtName.getX(), txtName.getY());
        componentsGroupOriginalY = componentsGroup.getY();

        componentsGroup.addActor(txtName);
        txtName.setPosition(0, 0);

        txtEmail = new KbTextField();
        txtEmail.setMessageText("INGRESA AQU\u00cd TU EMAIL");
        txtEmail.setPosition((int) txtName.getX(), (int) (txtName.getY() - txtName.getHeight() - 20));
        componentsGroup.addActor(txtEmail);
        txtEmail.setMaxLength(255);

        Button btnCancel = new Button(Assets.getSpriteDrawable("common/cancel_button"), Assets.getSpriteDrawable("common/cancel_button_feedback"));
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onCancel();
            }
        });
        componentsGroup.addActor(btnCancel);
        // Buttons sit 20 px right of the email field, on its baseline, 20 px apart.
        btnCancel.setPosition(txtEmail.getX() + txtEmail.getWidth() + 20, txtEmail.getY());

        Button btnOk = new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback"));
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onOk();
            }
        });
        componentsGroup.addActor(btnOk);
        btnOk.setPosition(btnCancel.getX() + btnCancel.getWidth() + 20, btnCancel.getY());

        KbLabel labelConfirm = new KbLabel("CAMBIA TUS DATOS", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
        labelConfirm.setAlignment(Align.center);
        labelConfirm.setPosition(btnOk.getX(), btnOk.getY() + btnOk.getHeight() + 10);
        labelConfirm.setSize(btnCancel.getX() + btnCancel.getWidth() - btnOk.getX(), 50);
        componentsGroup.addActor(labelConfirm);

        // Adding the group again moves it to the end of the child list, after the title; the
        // header added next is drawn above it.
        addActor(componentsGroup);

        EducarContentSectionHeader header = new EducarContentSectionHeader(this);
        addActor(header);
        header.setY(header.getY() + 45);
        header.setCategoryTitle("MODO DOCENTE");
    }

    private void onOk() {

        saveData();
    }

    private void onCancel() {
        // Fields are blanked first so that a stored value that is null or empty leaves the field
        // empty instead of keeping the discarded edit.
        txtName.setText("");
        txtEmail.setText("");
        setCurrentData();
        KeyboardUtil.setKeyboardVisible(false);
    }

    @Override
    public void show() {
        super.show();
        // Reloading on each show replaces any unsaved text with the stored values.
        setCurrentData();
    }

    private void setCurrentData() {
        try {
            ParentInfo info = Parent.getInfo();
            // Each field is set only when the stored value is non-null and non-empty; otherwise it
            // keeps its current text.
            if (info.email != null && !info.email.isEmpty()) txtEmail.setText(info.email);

            if (info.name != null && !info.name.isEmpty()) txtName.setText(info.name);
        } catch (Exception e) {
            // A failed load is logged only; the fields keep whatever text they had.
            Log.error("No se ha podido abrir la secci\u00f3n del tutor: Informaci\u00f3n.", e);
        }
    }

    private void saveData() {

        KeyboardUtil.setKeyboardVisible(false);
        // Clearing stage focus along with hiding the keyboard takes focus away from the field that
        // was being edited.
        screen.getStage().setKeyboardFocus(null);

        saveParentData(txtName.getText(), txtEmail.getText());
    }

    private void saveParentData(String name, String email) {
        try {
            // A blank or whitespace-only email skips format validation and is saved unchanged; the
            // name is never validated, so an empty name is stored as given.
            if (email.trim().isEmpty() || Parent.isValidEmail(email)) {
                Parent.setInfo(new ParentInfo(name, email));
                KeyboardUtil.setKeyboardVisible(false);
                screen.showToast("Datos guardados con \u00e9xito");
            } else {
                screen.showErrorMessage("El formato del email es incorrecto", 2);
            }
        } catch (Exception e) {
            // Both a failed save and an invalid email leave the fields as typed, so the user can
            // correct and retry.
            Log.error("No se ha podido guardar la informaci\u00f3n del tutor.", e);
            screen.showErrorMessage("Ocurrio un error al guardar los datos", 2);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        super.onSoftKeyboardOpened(keyboardHeightInPx);
        // Same slide as the password section: y becomes keyboard height - 50 over 0.2 s, e.g. 600
        // px gives 550.
        componentsGroup.addAction(Actions.moveTo(componentsGroup.getX(), keyboardHeightInPx - 50, 0.2f));
    }

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        // Returns the group to its constructor-time y.
        componentsGroup.addAction(Actions.moveTo(componentsGroup.getX(), componentsGroupOriginalY, 0.2f));
    }
}
