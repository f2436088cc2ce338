/*
 * Builds a text input from a background actor, an inner TextField inset 15 units on each side, and
 * an optional placeholder label that act shows only while the text is empty. The convenience
 * constructors chain down to the three-argument one, supplying a default font, a black colour or
 * the default cursor. As the field's TextFieldListener, it passes every typed character to
 * onKeyTyped, and a newline or tab also calls onEnter or onTab, which subclasses can override.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class KbTextField extends Group implements TextField.TextFieldListener {

    public static final char BACKSPACE      = 8;
    public static final char TAB            = '\t';
    public static final char ENTER_DESKTOP  = '\r';
    public static final char ENTER_ANDROID  = '\n';
    public static final char DELETE         = 127;
    public static final char BULLET         = 149;

    /**
     * bg is protected so subclasses can reach it; the four-argument constructor can swap it out.
     * label stays null until setMessageText runs.
     */
    protected Actor bg = null;
    private KbLabel label = null;
	private TextField textField = null;

    public KbTextField (BitmapFont font, Color fontColor, SpriteDrawable cursor) {

	    bg = Assets.getImage("common/textfield_background");
		this.addActor(bg);
	    // The group takes the background's size, and the text field's bounds below are derived
	    // from it.
	    this.setSize(bg.getWidth(), bg.getHeight());

		TextField.TextFieldStyle txtStyle = new TextField.TextFieldStyle();
	    txtStyle.font = font;
	    txtStyle.fontColor = fontColor;
	    txtStyle.cursor = cursor;

	    textField = new TextField("", txtStyle);
	    textField.setTextFieldListener(this);
	    // Keeps a 15-unit margin on each side: a 300-wide background gives a 270-wide field from x
	    // = 15 to x = 285.
	    textField.setBounds(15, 0, bg.getWidth() - 30, bg.getHeight());
	    this.addActor(textField);
	    
	    textField.addListener(new FocusListener(){
			@Override
			public boolean handle(Event event) {
				if (event.toString().equals("touchDown")) {
					textField.setText("");
				}	
				return false;
			}
	    });

    }

    public KbTextField(Color fontColor) {
    	this(Assets.getFont("dosis-regular", 25), fontColor);
    }

    public KbTextField(BitmapFont font, Color fontColor) {
    	this(font, fontColor, Assets.getSpriteDrawable("common/textfield_cursor"));
    }

    public KbTextField() {
		this(Color.BLACK);			
	}
    
	public TextField getTextField() {

        return textField;

    }
	
	/**
	 * Builds the default background first, then replaces it. Index 0 keeps the new background
	 * behind the field, and the size and field bounds are recomputed for it. A null background
	 * keeps the default.
	 */
	public KbTextField(BitmapFont font, Color fontColor, SpriteDrawable cursor, Actor background) {

		this(font, fontColor, cursor);

        if (background != null) {
            bg.remove();
            bg = background;
            this.addActorAt(0, bg);
            this.setSize(bg.getWidth(), bg.getHeight());
            textField.setBounds(15, 0, bg.getWidth() - 30, bg.getHeight());
        }

    }

	public void setMaxLength(int maxLength) {
		textField.setMaxLength(maxLength);
	}

	public void setMessageText(String messageText) {
		setMessageText(messageText, Assets.getFont("dosis-regular", 25), Color.GRAY);
	}	
	
	public void setMessageText(String messageText, BitmapFont font, Color fontColor) {

		// Removes any earlier placeholder so repeated calls leave only one label.
		if (label != null)
			this.removeActor(label);
		
		label = new KbLabel(messageText, new Label.LabelStyle(font, fontColor));
		// Inserting right after bg puts the placeholder above the background but below the text
		// field.
		this.addActorAfter(bg, label);
		label.setPosition((getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2);
		label.setMaxWidth(this.getWidth() - 10);

	}
	
	public void setMessageTextAlign (int align) {
		
		if (label == null) return;
		
		// Values other than center, right or left leave the label where it is. With right, the
		// label ends 10 units from the right edge.
		if (align == Align.center) 
			label.setPosition((getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2);	
		else if (align == Align.right) 
			label.setPosition(getWidth() - label.getWidth() - 10, (getHeight() - label.getHeight()) / 2);	
		else if (align == Align.left) 
			label.setPosition(25, (getHeight() - label.getHeight()) / 2);	
	
	}	
	
	public void act(float deltaTime) {
		   super.act(deltaTime);

		   // Checked every frame, so the placeholder reappears as soon as the text is cleared by
		   // any means.
		   if (label != null)  
			label.setVisible(textField.getText().equals(""));
	    
	 }	
	
	public void clear() {
		
		textField.setText("");
		
	}	

	/**
	 * The field must already be on a stage, because getStage() is dereferenced here.
	 */
	public void setFocus() {
		
		this.getStage().setKeyboardFocus(textField);
		textField.getOnscreenKeyboard().show(true);
			
	}
	
	public String getText() {

        return textField.getText();

    }

    public void setText(String text) {

        textField.setText(text);

    }

    /**
     * Masks characters with '*'.
     */
    public void setPasswordMode (boolean passwordMode) {

        textField.setPasswordMode(passwordMode);
        char bullet = "*".charAt(0);
        textField.setPasswordCharacter(bullet);

    }

    /**
     * Every character reaches onKeyTyped first. Only '\n' triggers onEnter, so a '\r' reaches
     * onKeyTyped alone.
     */
    @Override
    public void keyTyped(TextField textField, char character) {

        onKeyTyped(character);

        if (character == ENTER_ANDROID)
        {
            onEnter();
        }
        else if (character == TAB)
        {
            onTab();
        }

    }

    protected void onKeyTyped(char character) {}
    protected void onEnter() {}
    protected void onTab() {}

    /**
     * Tints whichever background is current, including one passed to the four-argument
     * constructor.
     */
    public void setBgColor(Color color) {

        bg.setColor(color);

    }

}
