/*
 * Extends the scene2d Label with constructors that build a style from a skin's named style, font
 * or colour. It also adds a wrapped, fixed-width mode ending in an ellipsis: once setMaxWidth is
 * called, the preferred width reports the set width rather than the text width.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * WelroRaLabel - WelroRaLabel Control
 */

public class KbLabel extends Label {

	/**
	 * Becomes true on the first setMaxWidth call and is never reset, so getPrefWidth switches
	 * permanently to the fixed width.
	 */
	private boolean wrap = false;
	
	public KbLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	public KbLabel(CharSequence text, Skin skin) {
		this(text, skin.get(LabelStyle.class));
	}

	public KbLabel(CharSequence text, Skin skin, String styleName) {
		this(text, skin.get(styleName, LabelStyle.class));
	}

	public KbLabel(CharSequence text, Skin skin, String fontName, Color color) {
		this(text, new LabelStyle(skin.getFont(fontName), color));
	}

	public KbLabel(CharSequence text, Skin skin, String fontName, String colorName) {
		this(text, new LabelStyle(skin.getFont(fontName), skin.getColor(colorName)));
	}
	
	public void setText(CharSequence newText) {

		super.setText(newText);
		
	}
	
	public void setMaxWidth(float maxWidth) {
		// Defaults to the "..." ellipsis.
		setMaxWidth(maxWidth, 1, "...");
	}	
	
	public void setMaxWidth(float maxWidth, int lines, String endCharacters) {
		
		this.wrap = true;
		
		this.setWrap(true);
		this.setWidth(maxWidth);
		this.setEllipsis(endCharacters);

	}	
	
	public int getTextLines() {
		
		return 0;	
		
	}
	
	/**
	 * In wrapped mode, returns the current width so layouts size the label to setMaxWidth's value
	 * rather than to its text.
	 */
	public float getPrefWidth() {
		
		if (wrap)
			return this.getWidth();
		else
			return super.getPrefWidth();
		
	}
	
	public com.badlogic.gdx.utils.StringBuilder getText() {
		
		return super.getText();
		
	}
	
	public void act(float delta) {
		
		super.act(delta);
		
	}
	
}
