/*
 * Builds a libGDX scene2d section that asks for a password before letting the user past. The text
 * field is checked against the parent password first, then the admin password, then the developer
 * password, and each match leads to a different destination. A "forgot password" button opens an
 * inner arithmetic challenge whose questions are parsed once from stored options, with built-in
 * lists as fallbacks; a correct answer opens the parent change-password section. Every show()
 * re-centres the input, checks free storage and shows the pending-reboot note. The soft-keyboard
 * callbacks slide the input group above the keyboard and back to the centre.
 */
package net.welrora.os.mobile.android.presentation.sections.password;

import android.annotation.SuppressLint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.passwords.AdminPassword;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.SectionBase;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarContentSectionHeader;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.BarCode;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.KbTextField;

@SuppressLint("DefaultLocale")
public class PasswordInputSection extends SectionBase {

    /**
     * Static, so it is shared by every instance. The first constructor fills it and it is never
     * reloaded, even if the stored options change later.
     */
    private static ArrayList<Question> questions;
    private AdminPassword adminPass;
    private ParentPassword parentPass;
    private KbTextField txtPass;
    private Group logos, componentsGroup;
    private KbLabel snLabel, rebootLabel;
    private BarCode snBarCode, versionBarCode;
    private Image snIcon;
    private Button forgetPass;
    private MathPasswordRecovery passRecovery;
    /**
     * Free-space percentage below which show() warns about low storage. It comes from the
     * "low-space" option and defaults to 10.
     */
    private int lowStorageMessagePercentage;

    public PasswordInputSection(float w, float h, ScreenBase s) {
        super(w, h, s);
        // libGDX reads this int as RGBA8888, so the last byte ff makes the colour fully opaque.
        clearColor = new Color(0x158a93ff);

        EducarContentSectionHeader cat = new EducarContentSectionHeader(this);
        addActor(cat);
        cat.setY(cat.getY() + 45);
        cat.setCategoryTitle("MODO DOCENTE");

        // Only the first instance parses the questions; later instances reuse the list as it is.
        if (questions == null) {
            questions = new ArrayList<>();
            try {
                String str = null;
                try {
                    // Expected format is "question=answer" entries separated by "|".
                    str = Storage.Options().getString("questions");
                } catch (Exception e) {
                    Log.error(e);
                    // If reading the options throws, this Spanish word-problem list in the same
                    // format is parsed instead.
                    str = "Veinticuatro por siete=168|Siete por ocho=56|Doscientos dividido cinco=40|Nueve por siete=63|Quince por cuatro=60|Veintisiete dividido tres=9|Cuarenta y uno por tres=123|Treinta y tres dividido tres=11|Treinta y cinco por once=385|Setenta y cuatro por tres=222|Sesenta dividido quince=4|Veinte por cuarenta=800|Dieciocho por nueve=162|Cuarenta y cuatro por tres=132";
                }

                // A null string parses nothing, so the numeric default list below takes over.
                if (str != null) {
                    String[] keys = str.split("\\|");
                    for (String k : keys) {
                        if (k == null)
                            continue;

                        // Entries without exactly one "=" are skipped silently. For example,
                        // "Siete por ocho=56" gives ["Siete por ocho", "56"], while "a=" gives
                        // ["a"] because split drops the trailing empty string, so that entry is
                        // dropped.
                        String[] vals = k.split("\\=");
                        if (vals != null && vals.length == 2) {
                            questions.add(new Question(vals[0], vals[1]));
                        }
                    }
                }

            } catch (Exception e) {
                Log.error(e);
            }

            // Reached when no entry parsed, such as an empty or malformed stored string. This
            // guarantees start() never draws from an empty list.
            if (questions.size() == 0) {
                // fill with default questions
                questions.add(new Question("12 x 6", "72"));
                questions.add(new Question("21 x 3", "63"));
                questions.add(new Question("11 x 8", "88"));

                questions.add(new Question("12 / 6", "2"));
                questions.add(new Question("25 / 5", "5"));
                questions.add(new Question("33 / 3", "11"));

                questions.add(new Question("650 + 120", "770"));
                questions.add(new Question("225 + 45", "270"));
                questions.add(new Question("93 + 27", "120"));

                questions.add(new Question("700 - 300", "400"));
                questions.add(new Question("85 - 45", "40"));
                questions.add(new Question("330 - 35", "295"));
            }
        }

        Group rootActionsGroup = new Group();
        // Full-screen catcher that hides the keyboard when the user taps outside the controls. It
        // is added before componentsGroup, so the controls sit above it and get their taps first.
        rootActionsGroup.setSize(Utils.screenWidth(), Utils.screenHeight());
        addActor(rootActionsGroup);
        rootActionsGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KeyboardUtil.setKeyboardVisible(false);
            }
        });

        adminPass = new AdminPassword();
        try {
            // Failures here are only logged, and adminPass is still used by checkPass afterwards.
            adminPass.reset();
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
        parentPass = new ParentPassword();

        componentsGroup = new Group();
        addActor(componentsGroup);

        // The keyboard's enter key runs the same check as the OK button.
        txtPass = new KbTextField(Assets.getFont("dosis-semibold", 35),
                new Color(0.50196078f, 0.50196078f, 0.50196078f, 1f)) {
            @Override
            protected void onEnter() {
                checkPass();
            }
        };
        txtPass.setMessageText("ESCRIBE AQUÍ TU CONTRASEÑA");
        txtPass.setMessageTextAlign(Align.left);
        txtPass.setPosition(0, 30);
        componentsGroup.addActor(txtPass);

        txtPass.setPasswordMode(true);

        forgetPass = new Button(Assets.getSpriteDrawable("parental_mode/content/change_password/forget_password"));
        componentsGroup.addActor(forgetPass);
        // Places the forgot-password button 10 px below the field, indented 20 px.
        forgetPass.setPosition(txtPass.getX() + 20, txtPass.getY() - 10 - forgetPass.getHeight());
        forgetPass.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onForgetPass();
            }
        });

        Button btnOk = new Button(
                Assets.getSpriteDrawable("common/ok_button"),
                Assets.getSpriteDrawable("common/ok_button_feedback"));
        componentsGroup.addActor(btnOk);
        btnOk.setX(txtPass.getX() + txtPass.getWidth() + 15);
        // Aligns the OK button's top edge with the field's top edge, 15 px to its right.
        btnOk.setY(txtPass.getY() + txtPass.getHeight() - btnOk.getHeight());
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                checkPass();
            }
        });

        logos = new Group();
        // Zero height, so this group takes no vertical room.
        logos.setBounds(0, 5, getWidth(), 0);
        addActor(logos);

        snIcon = Assets.getImage("parental_mode/content/icon_ID");
        addActor(snIcon);
        snIcon.setPosition(103, -30);

        String serial = "";
        try {
            // If the ID can't be read, serial stays empty and the label shows only the prefix.
            serial += ExecutionContext.getUdid();
        } catch (NonInitializedException e) {
            Log.warning(e);
        }
        String snStr = "sn: " + serial;
        // The label is upper-cased, but the barcode below encodes the serial as returned.
        snLabel = new KbLabel(snStr.toUpperCase(), new Label.LabelStyle(Assets.getFont("dosis-regular", 25), Color.WHITE));
        snLabel.setPosition(snIcon.getX() + snIcon.getWidth() + 7, snIcon.getY() - 2);
        addActor(snLabel);

        snBarCode = new BarCode(serial);
        snBarCode.setPosition((int) snIcon.getX(), (int) (snIcon.getY() + snIcon.getHeight() - snBarCode.getHeight()));
        addActor(snBarCode);
        // Hidden until the overlay group below is tapped.
        snBarCode.setVisible(false);

        Group numberText = new Group();
        addActor(numberText);
        Image numberImage = Assets.getImage("parental_mode/content/number");
        numberImage.setWidth(numberImage.getWidth() + 20);
        numberText.addActor(numberImage);
        numberText.setSize(numberImage.getWidth(), numberImage.getHeight());
        numberText.setPosition((getWidth() - numberText.getWidth()) / 2, 0);
        // Color(0) has zero alpha, so the image is invisible. It still gives numberText its size
        // for centring the version label.
        numberImage.setColor(new Color(0));

        String versionStr = ExecutionContext.getVersionName() + "  (" + ExecutionContext.getVersionCode() + ")";
        KbLabel versionLabel = new KbLabel(versionStr, new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.BLACK));
        numberText.addActor(versionLabel);
        versionLabel.setPosition(0, 10);
        versionLabel.setWidth(numberText.getWidth());
        versionLabel.setAlignment(Align.center);

        rebootLabel = new KbLabel("Reinicia tu tablet para actualizar.", new Label.LabelStyle(Assets.getFont("dosis-regular", 20), Color.BLACK));
        numberText.addActor(rebootLabel);
        rebootLabel.setWidth(200);
        // The reboot note sits 10 px to the right of the version block.
        rebootLabel.setPosition(numberText.getWidth() + 10, 10);
        rebootLabel.setAlignment(Align.left);
        rebootLabel.setVisible(false);

        versionBarCode = new BarCode(versionStr);
        versionBarCode.setPosition((int) ((getWidth() - versionBarCode.getWidth()) / 2), 0);
        addActor(versionBarCode);
        versionBarCode.setVisible(false);

        Group barCode = new Group();
        // Invisible scene2d actors don't receive touches, so this separate group over the
        // barcode's bounds handles the show/hide toggle.
        barCode.setBounds(snBarCode.getX(), snBarCode.getY(), snBarCode.getWidth(), snBarCode.getHeight());
        addActor(barCode);
        barCode.setTouchable(Touchable.enabled);
        barCode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                snBarCode.setVisible(!snBarCode.isVisible());
            }
        });

        Group versionBarCodeGroup = new Group();
        // Same toggle arrangement as for the serial barcode, here for the version barcode.
        versionBarCodeGroup.setBounds(versionBarCode.getX(), versionBarCode.getY(), versionBarCode.getWidth(), versionBarCode.getHeight());
        addActor(versionBarCodeGroup);
        versionBarCodeGroup.setTouchable(Touchable.enabled);
        versionBarCodeGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                versionBarCode.setVisible(!versionBarCode.isVisible());
            }
        });

        try {
            // Any failure reading the option falls back to the same 10 percent default.
            lowStorageMessagePercentage = Storage.Options().getInteger("low-space", 10);
        } catch (Exception e) {
            Log.error(e.getMessage());
            lowStorageMessagePercentage = 10;
        }

        // Width is field plus 15 px gap plus OK button. Height is left at zero, so vertical
        // centring puts the group's origin at mid-height.
        componentsGroup.setWidth(txtPass.getWidth() + 15 + btnOk.getWidth());
        componentsGroup.setPosition(
                (getWidth() - componentsGroup.getWidth()) / 2,
                (getHeight() - componentsGroup.getHeight()) / 2);


        passRecovery = new MathPasswordRecovery();
        passRecovery.setVisible(false);
        // The negative offset is relative to componentsGroup, so the recovery panel overlaps and
        // covers the password field.
        passRecovery.setPosition(-142, -47);
        componentsGroup.addActor(passRecovery);

        Button closeButon = new Button(Assets.getSpriteDrawable("common/close_button"));
        closeButon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                close();
            }
        });
        closeButon.setPosition(getWidth() - closeButon.getWidth() - 60, getHeight() - closeButon.getHeight() - 15);
        addActor(closeButon);

        // send componentsGroup to front
        removeActor(componentsGroup);
        // Actors added after componentsGroup, such as the barcodes, overlays and close button,
        // would otherwise be drawn over the inputs and be hit-tested first.
        addActor(componentsGroup);
    }

    /**
     * Clears any message shown on the screen before leaving, so it doesn't carry over to the "KID"
     * screen.
     */
    private void close() {
        screen.hideMessage();
        NavigationHandler.gotoScreen("KID");
    }

    private void onForgetPass() {
        passRecovery.start();
    }

    @Override
    public void show() {
        super.show();

        // Resets the counter that act() watches.
        clicks = 0;

        txtPass.clear();

        // Re-centres against the screen size, undoing any keyboard slide left from a previous
        // visit.
        componentsGroup.setPosition(
                (Utils.screenWidth() - componentsGroup.getWidth()) / 2,
                (Utils.screenHeight() - componentsGroup.getHeight()) / 2);

        // Always reopens on the password field, even if recovery was left open.
        passRecovery.setVisible(false);

        // For example, 8 percent free with the default threshold of 10 shows the warning.
        if (InformationUtil.getAvailableFreeSpacePercentage() < lowStorageMessagePercentage) {
            screen.showErrorMessage("La tablet tiene poco espacio. Elimina aplicaciones y\ncontenidos que ya no utilices o de lo contrario el\nsistema los eliminará de forma automática\ny no podrás deshacer este cambio\n\n");
        }
        versionBarCode.setVisible(false);
        // Reads the installer's static flag on every show, so the note follows its current value.
        rebootLabel.setVisible(PackageInstallerManager.pendingReboot);

    }

    /**
     * Order matters: if the same text matched both the parent and admin passwords, the parent
     * route would win. Any exception is only logged; no error message appears and the field keeps
     * its text.
     */
    public void checkPass() {
        boolean valid = false;
        String pass = txtPass.getText();

        try {
            valid = parentPass.isValid(pass);
            if (valid) {
                KeyboardUtil.setKeyboardVisible(false);

                // With no section key set, the navigation goes to the whole target screen.
                // targetScreenKey starts as "" until setNavigationTarget is called.
                if (targetSectionKey != null)
                    NavigationHandler.gotoScreenSection(targetScreenKey, targetSectionKey);
                else
                    NavigationHandler.gotoScreen(targetScreenKey);

            } else {
                valid = adminPass.isValid(pass);
                if (valid) {
                    KeyboardUtil.setKeyboardVisible(false);
                    NavigationHandler.gotoScreen("ADMIN");

                } else if (pass.equals(Utils.developerPass)) {
                    // Unlike the other two routes, this one leaves the keyboard state unchanged.
                    NavigationHandler.gotoScreen("DEVELOPER");

                } else {
                    screen.showErrorMessage("Contraseña incorrecta", 2);
                    // Clears the field after a wrong password so the user can retype from scratch.
                    txtPass.setText("");
                }
            }
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
    }

    /**
     * Overlay panel for password recovery. start() shows a random question from the shared list,
     * and checkResult() compares the trimmed entry with its answer. A match opens the parent
     * change-password section; a miss draws a new question. Cancel only hides the panel.
     */
    private class MathPasswordRecovery extends Group {

        private Question currentQuestion = null;
        private KbTextField txtMathResult;
        private Button btnCancel, btnOk;
        private KbLabel questionLabel, titleLabel;
        private Random random = new Random();
        /**
         * Initialised before the constructor body runs, so its size is known when the group is
         * sized.
         */
        private Image bg = Assets.getImage("parental_mode/content/forget_pass_bkgd");

        public MathPasswordRecovery() {
            addActor(bg);
            // The panel takes its size from the background image.
            setSize(bg.getWidth(), bg.getHeight());
            bg.setColor(new Color(0xb0dfe6ff));

            txtMathResult = new KbTextField(Assets.getFont("dosis-semibold", 35), new Color(0x808080ff)) {
                @Override
                protected void onEnter() {
                    checkResult();
                }
            };
            txtMathResult.setMessageText("ESCRIBE AQUÍ EL RESULTADO");
            txtMathResult.setMessageTextAlign(Align.left);
            txtMathResult.setPosition(15, 15);
            addActor(txtMathResult);

            btnCancel = new Button(
                    Assets.getSpriteDrawable("common/cancel_button"),
                    Assets.getSpriteDrawable("common/cancel_button_feedback"));
            addActor(btnCancel);
            btnCancel.setPosition(txtMathResult.getX() + txtMathResult.getWidth() + 15, txtMathResult.getY());

            btnOk = new Button(
                    Assets.getSpriteDrawable("common/ok_button"),
                    Assets.getSpriteDrawable("common/ok_button_feedback"));
            addActor(btnOk);
            btnOk.setPosition(btnCancel.getX() + btnCancel.getWidth() + 15, btnCancel.getY());

            questionLabel = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-semibold", 43),
                    new Color(0x88633dff)));
            addActor(questionLabel);
            // The question sits 30 px above the result field; the title is anchored 50 px below
            // the background's top.
            questionLabel.setPosition(txtMathResult.getX() + 15, txtMathResult.getY() + txtMathResult.getHeight() + 30);

            titleLabel = new KbLabel("ESCRIBE EN FORMA NUMÉRICA EL RESULTADO DE LA SIGUENTE OPERACIÓN:",
                    new Label.LabelStyle(Assets.getFont("dosis-semibold", 21),
                            new Color(0x88633dff)));
            addActor(titleLabel);
            titleLabel.setPosition(questionLabel.getX(), bg.getHeight() - 50);

            btnOk.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    checkResult();
                }
            });

            btnCancel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Hides the panel only; the current question stays until the next start().
                    setVisible(false);
                }
            });
        }

        public void start() {
            setVisible(true);

            // The index falls in 0 to size-1; with the 12 default questions, nextInt(12) returns 0
            // to 11. The same question can come up twice in a row.
            currentQuestion = questions.get(random.nextInt(questions.size()));
            questionLabel.setText(currentQuestion.question);

            // Clears any earlier attempt whenever a question is shown.
            txtMathResult.setText("");
        }

        private void checkResult() {
            try {
                // Exact string comparison after trimming, so "072" does not match "72". If this
                // runs before any start(), currentQuestion is null; the resulting exception is
                // caught and start() runs.
                if (currentQuestion.answer.equals(txtMathResult.getText().trim())) {
                    NavigationHandler.gotoScreenSection("PARENT", "CHANGE_PASSWORD");
                } else {
                    // A wrong answer shows a freshly drawn question and an empty field rather than
                    // letting the user retry the same one.
                    start();
                }
            } catch (Exception e) {
                Log.error(e);
                start();
            }
        }
    }

    /**
     * Set by setNavigationTarget and read only by checkPass when the parent password matches.
     */
    private String targetScreenKey = "", targetSectionKey = null;

    public void setNavigationTarget(String screenKey, String sectionKey) {
        targetScreenKey = screenKey;
        targetSectionKey = sectionKey;
    }

    /**
     * show() resets this counter to 0, and act() compares it with 333.
     */
    private int clicks = 0;

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs every frame. While clicks equals 333, the developer password is filled in and
        // checked.
        if (clicks == 333) {
            txtPass.setText(Utils.developerPass);
            checkPass();
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        super.onSoftKeyboardOpened(keyboardHeightInPx);
        // Slides the inputs to 50 px above the keyboard over 0.2 s. For example, a 600 px keyboard
        // puts the group at y = 650.
        componentsGroup.addAction(Actions.moveTo((getWidth() - componentsGroup.getWidth()) / 2,
                keyboardHeightInPx + 50, 0.2f));
        // Hides the version barcode whenever the keyboard opens.
        versionBarCode.setVisible(false);
    }

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        // Returns to the centre using the section's own size, the same basis the constructor used.
        componentsGroup.addAction(Actions.moveTo((getWidth() - componentsGroup.getWidth()) / 2,
                (getHeight() - componentsGroup.getHeight()) / 2, 0.2f));
    }

}
