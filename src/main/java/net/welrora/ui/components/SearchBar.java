/*
 * Defines an abstract search header with a background, a text field, a search button and a close
 * button. Pressing Enter in the field and clicking the search button both pass the field's current
 * text to onSearch, which subclasses must implement. Each typed character goes to onKeyEntry and
 * the close button calls onCloseBtn; both of these do nothing by default.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public abstract class SearchBar extends Group {
	
	public KbTextField textInput;
	public Button searchBtn;
	public Button closeBtn;

	public SearchBar( float width ) {
		
		// Height is fixed at 149 and width comes from the caller; the background is stretched to
		// fill both.
		setSize( width, 149 );
		
		// -- Background
		Image bg = Assets.getImage( "search/search_header" );
		addActor( bg );
		bg.setSize( getWidth(), getHeight() );
		
		// swallows touches so they don't reach the actors below
		bg.addListener( new InputListener(){
			
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
				return true;
			}
			
			

		} );
		
		
		// -- Input text
		textInput = new KbTextField( new Color( 0.13333334f, 0.41568628f, 0.54509807f, 1f ) ){
			
			@Override
			protected void onEnter (){
				
				// Enter and the search button call the same hook, so both ways of searching behave
				// the same.
				SearchBar.this.onSearch( SearchBar.this.textInput.getText() );

			}

			@Override
			protected void onKeyTyped( char characte ) {
				
				// The hook gets the field itself, so a subclass can read or change its text.
				SearchBar.this.onKeyEntry( characte, SearchBar.this.textInput );
				
			}
			
			
		};
		addActor( textInput );
		
		// Centred, then moved 75 px left to make room for the search button to its right; y is 30.
		textInput.setPosition( ( getWidth()-textInput.getWidth() ) / 2 - 75, 30 );
		textInput.setMessageText( "INICIA TU BÚSQUEDA POR TÍTULO" );
		
		searchBtn = new Button ( Assets.getSpriteDrawable( "general", "search/search_button"), Assets.getSpriteDrawable( "general", "search/search_button_feedback") );
		addActor( searchBtn );
		// Placed 10 px right of the field's right edge.
		searchBtn.setPosition( textInput.getX() + textInput.getWidth() + 10, 10 );
		
		searchBtn.addListener( new ClickListener(){
			
			@Override
			public void clicked (InputEvent event, float x, float y) {
				
				onSearch( SearchBar.this.textInput.getText() );

			}
			
			
		} );
		


        // Caps input at 50 characters.
        textInput.setMaxLength( 50 );

        // Close Button ---------------------------------------------------------
        closeBtn                    = new Button ( Assets.getSpriteDrawable( "common/close_button" ));
        closeBtn.addListener        ( new ClickListener(){

            @Override
            public void clicked (InputEvent event, float x, float y) {

                onCloseBtn();

            }

        } );

        // Top-right corner, 60 px in from the right edge and 10 px down from the top.
        closeBtn.setPosition        ( getWidth() - closeBtn.getWidth() - 60, getHeight() - closeBtn.getHeight() - 10 );
        addActor                    ( closeBtn );

		
	}
	
	protected abstract void onSearch( String q );
	
	protected void onKeyEntry (char character, KbTextField textField) {}
	
	protected void onCloseBtn () {}
	
	

}
