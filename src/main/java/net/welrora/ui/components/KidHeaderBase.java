/*
 * Shows a header bar with a carousel of section buttons: one enlarged, tilted selected icon and a
 * row of smaller unselected ones, plus an animated title for the current filter. nextItem and
 * prevItem rotate the buttons one step with scene2d actions, and setSelectedIcon jumps to a button
 * without animating. transitionTimeCounter, counted down in act, stops a step from starting while
 * another runs; a blocked request is queued as doNextOnFinish or doPrevOnFinish, and multi-step
 * moves are driven by onAutoMove and autoMovesLeft. Taps, pans and flings reach the class through
 * the GestureListener methods, and every step reports the newly selected id to the
 * SelectionListener and rebuilds the title through changeFilterTitle.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.HashMap;

import net.welrora.os.mobile.android.common.configuration.Configuration;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.CroppedGroup;

/**
 * The class is its own GestureListener, so the detector from getGestureDetector sends every
 * gesture straight to the methods at the end of the class.
 */
public abstract class KidHeaderBase extends CroppedGroup implements GestureDetector.GestureListener{
	
	/**
	 * Parent of the title groups; it is removed and re-added after each change so that it is drawn
	 * above the icons.
	 */
	protected Group titlePlaceHolder = new Group();
	protected Button deleteButton;
	protected Image bg;
	protected Image bgGradient;
	protected Image bottomLine;
	protected Image titleBack;
	protected KbLabel titleLabel;
	/**
	 * The outgoing title, kept only while it animates out; the next title change removes it from
	 * titlePlaceHolder.
	 */
	protected Group prevTitle;
	protected Group currentTitle;
	/**
	 * Receives movingTo after every step; nextItem, prevItem and setSelectedIcon with
	 * informListeners call it without a null check, so it must not be null.
	 */
	protected SelectionListener listener;
	protected abstract String getAssetsPrefix();
	protected abstract String[] getDeleteableFilters();
	/**
	 * The constructor replaces this default with the result of getDeleteableFilters.
	 */
	protected String[] deleteableFilter = new String[]{"videos","audios","photos"};
	/**
	 * When true, changeFilterTitle moves deleteButton into the current title group, but only for
	 * filters listed in deleteableFilter.
	 */
	protected boolean deleteButtonInTitle = false;
	/**
	 * These abstract hooks are called from the constructor, so an override runs before the
	 * subclass's own field initializers have run.
	 */
	protected abstract ArrayList<KidSectionHeaderButton> getButtons();
	protected abstract HashMap<String,String> getFilterTitles();
	protected abstract void createButtons();
	protected abstract void createBackground();
	protected abstract void buttonsCreated();
	protected abstract void setLayoutValues();
	
	
	/*Valores de posición*/
	protected Vector2 selectedIconPosition = new Vector2(20,-50);
	/**
	 * Unselected icon i is placed at x = 365 + 180*i, y = 50, so with three of them they sit at x
	 * = 365, 545 and 725.
	 */
	protected Vector2 firstUnselectedIconPosition = new Vector2(365,50);
	protected float unselectedIconsDistance = 180;
	protected float selectedIconScale = 1;
	protected float unselectedIconScale = 0.5f;
	protected float selectedIconRotation = 15;
	protected float unselectedIconRotation = 0;
	/**
	 * Header height used by updateLayout; the constructor sizes the group with big_barHeigth
	 * instead.
	 */
	protected float barHeigth = 230;
	protected float bottomLineScaleY = 0.33f;
	
	/*TITLE POSITION*/
	protected Vector2 titlePos = new Vector2(0,0);
	/**
	 * Horizontal offset at which a new title starts before sliding to 0, and to which the old
	 * title slides out: +300 going forward, -300 going back.
	 */
	protected float titleAnimWidthNext	= 300;
	protected float titleAnimWidthPrev	= 300;

	
	
	
	public static interface SelectionListener{
		
		/**
		 * id is the new selected button's id, goingForward is true only from nextItem, and
		 * transitionTime is the length of the animation that is starting.
		 */
		void movingTo(String id,boolean goingForward,float transitionTime);
		void deleteFiles();
	}
	
	protected String assetsPrefix;
	protected HashMap<String,String> filterTitles;
	
	/**
	 * The order matters: setLayoutValues runs before the size is set, filterTitles must be loaded
	 * before any title is built, and the menu buttons are added before createButtons and
	 * buttonsCreated run.
	 */
	public KidHeaderBase(float width,SelectionListener listener){
		super();
		this.listener		= listener;
		this.assetsPrefix	= getAssetsPrefix();
		this.deleteableFilter = getDeleteableFilters();
		
		this.setLayoutValues();
		// The big_ fields are initialized before this line runs, so the height is 230 unless
		// setLayoutValues changed big_barHeigth.
		this.setSize(width,big_barHeigth );
		
		this.filterTitles 		= getFilterTitles();
		createBackground();
		// Places the buttons from getButtons; no filter is selected yet, because that happens on
		// the first act.
		createMenuButtons();
		createButtons();
		
		buttonsCreated();
	}

	/**
	 * Selects the saved filter without animation on the first frame, then counts down the running
	 * transition and, once it has ended, runs a single queued next or previous step or continues
	 * an auto-move.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Done here rather than in the constructor, so that subclass setup and getButton are
		// complete before a filter is looked up.
		if (!this.initialized){
			this.moveTo(this.getCurrentFilter(),0);
			this.initialized	= true;
		}
		
		// The counter keeps falling below zero while idle; only the sign is tested, both here and
		// in nextItem and prevItem.
		this.transitionTimeCounter-=delta;
		
		// Both flags are cleared before the step runs, so each queued request runs exactly once.
		if (this.transitionTimeCounter<=0 && this.doNextOnFinish){
			this.doPrevOnFinish		= false;
			this.doNextOnFinish		= false;
			nextItem();
		}else if (this.transitionTimeCounter<=0 && this.doPrevOnFinish){
			this.doPrevOnFinish		= false;
			this.doNextOnFinish		= false;
			prevItem();
		}else if (this.transitionTimeCounter<=0 && this.onAutoMove){
			// Worked run for moveToIcon on index 1: autoMovesLeft starts at 2 and the first step
			// runs at once; when that step ends it drops to 1, the second step runs and auto-move
			// ends. Index i therefore gives i+1 steps.
			this.autoMovesLeft--;
			if (this.autoMovesLeft>0)
				nextItem();
			// Ending here also resets transitionTime to transitionTimeBase (0.175), replacing the
			// shorter time moveToIcon set for the auto steps.
			if (this.autoMovesLeft<=1){
				this.onAutoMove			= false;
				this.transitionTime	= this.transitionTimeBase;
			}
		}	
	}
	
	
	
	
	private void createMenuButtons(){
		ArrayList<KidSectionHeaderButton> btns = getButtons();
		setButtons(btns);
	}
	
	
	/**
	 * Replaces the carousel: the first button becomes the selected icon and the rest, in list
	 * order, become the unselected row; an empty list leaves both fields null, and the rotation
	 * and gesture methods then do nothing.
	 */
	public void setButtons(ArrayList<KidSectionHeaderButton> btns){
		/*Borro los botones que ya estaban creados*/
		if (this.selectedIcon!=null)
			this.selectedIcon.remove();
		if (this.unselectedIcons!=null){
			for (KidSectionHeaderButton btn:this.unselectedIcons)
				btn.remove();
		}
		/*---------*/
		
		if (btns.size()<1){
			// Null rather than empty arrays; moveTo, nextItem, prevItem and tap all test
			// unselectedIcons for null first.
			this.selectedIcon			= null;
			this.unselectedIcons		= null;
			return;
		}
		
		
		
		// With buttons [A, B, C, D], A is selected and the row is [B, C, D].
		this.selectedIcon		= btns.get(0);
		
		this.unselectedIcons	= new KidSectionHeaderButton[btns.size()-1];
		for (int i=0;i<unselectedIcons.length;i++){
			this.unselectedIcons[i]		= btns.get(i+1);
		}
		
		addActor(this.selectedIcon );
		this.selectedIcon.setPosition((int) this.selectedIconPosition.x, (int) this.selectedIconPosition.y);
		this.selectedIcon.setScale(this.selectedIconScale);
		this.selectedIcon.setRotation(this.selectedIconRotation);
		this.selectedIcon.showSeleced(0);
		if (this.bgGradient!=null)
			this.bgGradient.setColor(this.selectedIcon.getBackgroundColor() );
		
		for (int i=0;i<this.unselectedIcons.length ;i++){
			addActor(this.unselectedIcons[i]);
			// Positions are cast to int so that icons land on whole pixels.
			this.unselectedIcons[i].setPosition((int) (this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*i), (int) this.firstUnselectedIconPosition.y);
			this.unselectedIcons[i].setScale(this.unselectedIconScale);
			this.unselectedIcons[i].setRotation(this.unselectedIconRotation	);
			this.unselectedIcons[i].hideSelected(0);
		}
		
		// Re-adding moves bottomLine above the icons just added, because Group.addActor detaches
		// an actor from its current parent before appending it.
		if (this.bottomLine !=null)
			addActor(this.bottomLine );
		
		// Brings the title back to the top of the draw order after the icons were re-added.
		removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );	
	}
	
	
	
	
	public void moveTo(String filter){
		moveTo(filter, this.transitionTime);
	}
	/**
	 * A duration of 0 or less snaps to the button through setSelectedIcon without telling the
	 * listener; a positive duration animates through the same step-by-step rotation that a tap
	 * uses.
	 */
	public void moveTo(String filter,float transitionTime){
		if (filter==null || this.unselectedIcons==null)
			return;
		
		if (transitionTime>0)
			moveToIcon(getButton(filter),transitionTime);
		else
			setSelectedIcon(getButton(filter),false);
		
	}
	/**
	 * Devuelve el botón del encabezado que corresponde al filtro indicado.
	 */
	public abstract KidSectionHeaderButton getButton(String filter);
	
	
	/**
	 * Set by the first act call once the saved filter has been applied.
	 */
	protected boolean initialized			= false;
	
	protected KidSectionHeaderButton selectedIcon		= null;
	protected KidSectionHeaderButton[] unselectedIcons	= null;
	/**
	 * The step time restored after an auto-move ends.
	 */
	protected float transitionTimeBase					= 0.175f;
	/**
	 * The per-step time for tapped icons, which can take several steps in a row.
	 */
	protected float transitionTimeAuto					= 0.1f;
	protected float transitionTime						= 0.2f;
	/**
	 * A faded copy of the icon that just left, kept so that the next step can remove it; at most
	 * one exists at a time.
	 */
	protected KidSectionHeaderButton iconOut			= null;
	
	
	/**
	 * Rotates the carousel instantly until btn is selected and places every icon at its resting
	 * pose without actions; the listener is told only when informListeners is set, and always with
	 * goingForward false.
	 */
	protected void setSelectedIcon(KidSectionHeaderButton btn,boolean informListeners){
		if (btn==null)
			return;
		if (btn.equals(this.selectedIcon) )
			return;
		if (this.unselectedIcons==null)
			return;
		
		// The index of btn in the row; the loop below rotates modIndex+1 times.
		int modIndex	= 0;
		for (int i = 0;i<this.unselectedIcons.length;i++){
			if (this.unselectedIcons[i].equals(btn))
				modIndex	= i;
		}
		
		
		// Example: for [A | B, C, D] and btn C (index 1) it rotates twice, giving [B | C, D, A]
		// and then [C | D, A, B].
		for (int i = 0;i<modIndex+1;i++){
			if (this.unselectedIcons.length<=0)
				break;
			//mover el icono actual al final de la lista de no seleccioandos
			KidSectionHeaderButton tempIcon	= this.selectedIcon;
			//establecer como actual el primero de los no seleccionados
			this.selectedIcon				= this.unselectedIcons[0];
			//desplazar los no seleccionados
			for (int k = 0;k<this.unselectedIcons.length-1;k++)
				this.unselectedIcons[k]			= this.unselectedIcons[k+1];
			//Colocar el icono actual como ultimo de la lsita de no seleccionados
			this.unselectedIcons[this.unselectedIcons.length-1]	= tempIcon;
			
		}
		this.selectedIcon.setPosition((int) this.selectedIconPosition.x, (int) this.selectedIconPosition.y);
		this.selectedIcon.setScale(this.selectedIconScale);
		this.selectedIcon.setRotation(this.selectedIconRotation);
		this.selectedIcon.showSeleced(0);
		if (this.bgGradient!=null)
			this.bgGradient.setColor(this.selectedIcon.getBackgroundColor() );
		for (int i=0;i<this.unselectedIcons.length ;i++){
			addActor(this.unselectedIcons[i]);
			this.unselectedIcons[i].setPosition((int) (this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*i), (int) this.firstUnselectedIconPosition.y);
			this.unselectedIcons[i].setScale(this.unselectedIconScale);
			this.unselectedIcons[i].setRotation(this.unselectedIconRotation	);
			this.unselectedIcons[i].hideSelected(0);
		}
		
		
		// The duration passed here is the current transitionTime, even though nothing is animated.
		if (informListeners)
			listener.movingTo(this.selectedIcon.getId(),false,this.transitionTime);
		
		if (this.deleteButton!=null)
			this.deleteButton.setVisible(false);
		this.changeFilterTitle(this.selectedIcon.getId(),false,this.transitionTime);
		
		if (this.bottomLine !=null)
			addActor(this.bottomLine );
		
		removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );
	}
	
	private void moveToIcon(KidSectionHeaderButton btn){
		moveToIcon(btn, this.transitionTimeAuto);
	}
	/**
	 * Looks up btn in the row and starts an auto-move of i+1 forward steps at the given duration;
	 * if btn is not in the row, nothing happens.
	 */
	private void moveToIcon(KidSectionHeaderButton btn,float transitionTime){
		for (int i = 0;i<this.unselectedIcons.length;i++){
			if (this.unselectedIcons[i].equals(btn) ){
				
				// Stored so that the follow-up steps, which act starts through nextItem(), use the
				// same time.
				this.transitionTime	= transitionTime;
				this.nextItemMultipleTimes(i+1);
			}
		}
	}
	private void nextItemMultipleTimes(int nItems){
		nextItemMultipleTimes(nItems,this.transitionTime);
	}
	/**
	 * Arms the auto-move counter and clears any queued single step before starting the first step
	 * directly.
	 */
	private void nextItemMultipleTimes(int nItems,float transitionTime){
		this.onAutoMove		= true;
		autoMovesLeft		= nItems;
		doNextOnFinish		= false;
		doPrevOnFinish		= false;
		nextItem(transitionTime);
	}
	
	public void nextItem(){
		nextItem(this.transitionTime);
	}
	/**
	 * Rotates forward one step with animation: the first unselected icon becomes selected and the
	 * old selected icon goes to the end of the row. If a transition is still running, the request
	 * is only queued and act replays it once the counter reaches zero.
	 */
	public void nextItem(float transitionTime){
		if (this.unselectedIcons==null )
			return;
		if (this.unselectedIcons.length<1)
			return;
		
		// A later request replaces an earlier one, so only one step is ever pending.
		if (this.transitionTimeCounter>0){
			this.doNextOnFinish		= true;
			this.doPrevOnFinish		= false;
			return;
		}
		// From here on a new step is under way and further requests are blocked for transitionTime
		// seconds.
		this.transitionTimeCounter		= transitionTime;
		
		
		
		
		
		// Drops the copy left by the previous step, in case it is still fading.
		if (this.iconOut!=null){
			this.removeActor(this.iconOut);
			this.iconOut	= null;
		}
		
		
		//mover el icono actual al final de la lista de no seleccioandos
		KidSectionHeaderButton tempIcon	= this.selectedIcon;
		//establecer como actual el primero de los no seleccionados
		this.selectedIcon				= this.unselectedIcons[0];
		//desplazar los no seleccionados
		for (int i = 0;i<this.unselectedIcons.length-1;i++)
			this.unselectedIcons[i]			= this.unselectedIcons[i+1];
		//Colocar el icono actual como ultimo de la lsita de no seleccionados
		this.unselectedIcons[this.unselectedIcons.length-1]	= tempIcon;
		
		
		
		// copia del icono saliente, que se desvanece
		try{
			// The copy takes over the exit animation at the old selected pose, so the real button
			// can jump to the end of the row.
			this.iconOut			= tempIcon.clone();
		}catch(CloneNotSupportedException e){}
		this.iconOut.setScale(tempIcon.getScaleX(), tempIcon.getScaleY() );
		this.iconOut.setPosition((int) tempIcon.getX(), (int) tempIcon.getY());
		this.iconOut.setRotation(tempIcon.getRotation() );
		// The copy slides off to x = -300 while it shrinks, straightens and fades out.
		this.iconOut.addAction(Actions.moveTo(-300, this.firstUnselectedIconPosition.y,transitionTime));
		this.iconOut.addAction(Actions.scaleTo(this.unselectedIconScale,this.unselectedIconScale,transitionTime));
		this.iconOut.addAction(Actions.rotateTo(this.unselectedIconRotation,transitionTime));
		
		this.iconOut.addAction(Actions.alpha(0,transitionTime));
		
		this.iconOut.showSeleced(0);
		this.iconOut.hideSelected(transitionTime );
		
		addActor(this.iconOut);
		
		// colocar el icono actual al final como icono sin seleccionar, y sin seleccionar la imagen seleccionada
		tempIcon.setScale(this.unselectedIconScale);
		tempIcon.setPosition((int) (this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*this.unselectedIcons.length), (int) this.firstUnselectedIconPosition.y);
		tempIcon.setRotation(this.unselectedIconRotation	);
		// Hacemos desaparecer la imagen seleccionada del actual
		this.selectedIcon.hideSelected(0);
		
		
		//hacemos una animacion para el actual a la nueva posisicon
		this.selectedIcon.addAction(Actions.moveTo(this.selectedIconPosition.x, this.selectedIconPosition.y,transitionTime));
		this.selectedIcon.addAction(Actions.scaleTo(this.selectedIconScale,this.selectedIconScale,transitionTime));
		this.selectedIcon.addAction(Actions.rotateTo(this.selectedIconRotation,transitionTime));
		this.selectedIcon.showSeleced(transitionTime);
		if (this.bgGradient!=null)
			this.bgGradient.addAction(Actions.color(this.selectedIcon.getBackgroundColor(),transitionTime));
		
		
		
		
		//hacemos una animacion para los no seleccionados a la nueva posisicon
		for (int i=0;i<this.unselectedIcons.length ;i++){
			this.unselectedIcons[i].addAction(Actions.moveTo(this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*i, this.firstUnselectedIconPosition.y,transitionTime));
			this.unselectedIcons[i].addAction(Actions.scaleTo(this.unselectedIconScale,this.unselectedIconScale,transitionTime));
			this.unselectedIcons[i].addAction(Actions.rotateTo(this.unselectedIconRotation,transitionTime));
			this.unselectedIcons[i].hideSelected(0);
			// Only the newly appended last icon fades in from transparent; the others just move
			// one slot to the left.
			if (i==this.unselectedIcons.length-1){
				this.unselectedIcons[i].getColor().a		= 0;
				this.unselectedIcons[i].addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(1,transitionTime)));
			}
		}
		
		
		// Reported before the title changes, with goingForward true.
		listener.movingTo(this.selectedIcon.getId(),true,transitionTime);
		
		
		if (this.deleteButton!=null)
			this.deleteButton.setVisible(false);
		changeFilterTitle(this.selectedIcon.getId(),true,transitionTime);
		
		if (this.bottomLine !=null)
			addActor(this.bottomLine );
		
		// Re-added last so that the title is drawn above the copy and the moved icons.
		removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );
		
		
	}
	
	
	public void prevItem(){
		prevItem(this.transitionTime);
	}
	
	/**
	 * Mirror of nextItem: the last unselected icon becomes selected and the old selected icon
	 * moves to the front of the row, reported with goingForward false.
	 */
	public void prevItem(float transitionTime){
		if (this.unselectedIcons==null )
			return;
		if (this.unselectedIcons.length<1)
			return;
		
		
		// A queued prevItem replaces any queued nextItem.
		if (this.transitionTimeCounter>0){
			this.doPrevOnFinish		= true;
			this.doNextOnFinish		= false;
			return;
		}
		this.transitionTimeCounter		= transitionTime;
		
		
		
		
		
		if (this.iconOut!=null){
			this.removeActor(this.iconOut);
			this.iconOut	= null;
		}
		
		
		//mover el icono actual al principio de la lista de no seleccionados
		KidSectionHeaderButton tempIcon					= this.selectedIcon;
		//establecer como actual el ultimo de los no seleccionados
		this.selectedIcon								= this.unselectedIcons[this.unselectedIcons.length-1];
		//desplazar los no seleccionados
		for (int i = this.unselectedIcons.length-1;i>0;i--)
			this.unselectedIcons[i]			= this.unselectedIcons[i-1];
		//Colocar el icono actual como primero de la lista de no seleccionados
		this.unselectedIcons[0]				= tempIcon;
		
		
		
		// copia del nuevo seleccionado, que se desvanece al final de la lista
		try{
			
			// The copy is made at the new selected icon's current pose in the last slot, and it
			// slides one slot further right as it fades.
			this.iconOut			= this.selectedIcon.clone();
		}catch(CloneNotSupportedException e){}
		this.iconOut.setScale(this.selectedIcon.getScaleX(), this.selectedIcon.getScaleY() );
		this.iconOut.setPosition((int) this.selectedIcon.getX(), (int) this.selectedIcon.getY());
		this.iconOut.setRotation(this.selectedIcon.getRotation() );
		// With three unselected icons the copy moves from x = 725 to 905.
		this.iconOut.addAction(Actions.moveTo(this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*this.unselectedIcons.length, this.firstUnselectedIconPosition.y,transitionTime));
		this.iconOut.addAction(Actions.scaleTo(this.unselectedIconScale,this.unselectedIconScale,transitionTime));
		this.iconOut.addAction(Actions.rotateTo(this.unselectedIconRotation,transitionTime));
		this.iconOut.addAction(Actions.alpha(0,transitionTime));
		addActor(this.iconOut);
		
		// colocara el nuevo seleccionado
		this.selectedIcon.setPosition(-300, (int) this.firstUnselectedIconPosition.y);
		// The new selected icon starts invisible at x = -300, the same place nextItem sends its
		// copy, and fades in as it moves to the selected pose.
		this.selectedIcon.getColor().a		= 0;
		this.selectedIcon.addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(1,transitionTime)));
		
		
		//hacemos una animacion para el actual a la nueva posisicon
		this.selectedIcon.addAction(Actions.moveTo(this.selectedIconPosition.x, this.selectedIconPosition.y,transitionTime));
		this.selectedIcon.addAction(Actions.scaleTo(this.selectedIconScale,this.selectedIconScale,transitionTime));
		this.selectedIcon.addAction(Actions.rotateTo(this.selectedIconRotation,transitionTime));
		this.selectedIcon.showSeleced(transitionTime);
		if (this.bgGradient!=null)
			this.bgGradient.addAction(Actions.color(this.selectedIcon.getBackgroundColor(),transitionTime));
		
		
		
		
		//hacemos una animacion para los no seleccionados a la nueva posisicon
		for (int i=0;i<this.unselectedIcons.length ;i++){
			// Each icon moves one slot to the right; the old selected icon goes to slot 0.
			this.unselectedIcons[i].addAction(Actions.moveTo(this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*i, this.firstUnselectedIconPosition.y,transitionTime));
			this.unselectedIcons[i].addAction(Actions.scaleTo(this.unselectedIconScale,this.unselectedIconScale,transitionTime));
			this.unselectedIcons[i].addAction(Actions.rotateTo(this.unselectedIconRotation,transitionTime));
			this.unselectedIcons[i].hideSelected(transitionTime);
		}
		
		
		this.listener.movingTo(this.selectedIcon.getId(),false,transitionTime);
		
		
		if (this.deleteButton!=null)
			this.deleteButton.setVisible(false);
		changeFilterTitle(this.selectedIcon.getId(),false,transitionTime);
		
		if (this.bottomLine !=null)
			addActor(this.bottomLine );
		
		removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );
	}
	
	
	public void setDeleteBtnVisible(boolean visible){
		if (this.deleteButton!=null)
			this.deleteButton.setVisible(visible);
	}
	
	
	/**
	 * Time left in the running transition; greater than zero means a step is still in progress.
	 */
	protected float transitionTimeCounter		= 0;
	protected boolean doNextOnFinish			= false;
	protected boolean doPrevOnFinish			= false;
	protected float startPan					= 0;
	protected boolean readingPan				= false;
	/**
	 * Copied once when the object is built, so it stays 180 even if unselectedIconsDistance
	 * changes later.
	 */
	protected float minSwipe					= unselectedIconsDistance;
	/**
	 * Set when a pan has already stepped the carousel, so that the fling ending the same gesture
	 * does not step again.
	 */
	protected boolean moveByPan				= false;
	protected boolean onAutoMove				= false;
	protected int autoMovesLeft				= 0;
	
	/**
	 * Loads the filter from Configuration under "kid_contents_filter", defaulting to "profile",
	 * when none is cached, then keeps returning the cached value.
	 */
	public String getCurrentFilter(){
		if (this._currentFilter==null||this._currentFilter.equals("")){
			this._currentFilter	= Configuration.load("kid_contents_filter", "profile");
		}
		return this._currentFilter;
	}
	/**
	 * Replaces the cached value only when one is already cached and it differs; if nothing is
	 * cached yet, the call has no effect and the next getCurrentFilter loads from Configuration.
	 */
	public void setCurrentFilter(String currentFilter){
		if (this._currentFilter!=null && this._currentFilter.equals(currentFilter)==false){
			this._currentFilter	= currentFilter;
			
		}
		
	}
	protected String _currentFilter	= null;
	

	/**
	 * Builds a fresh title group for the filter and animates it in from the side while the
	 * previous title shrinks, fades and slides the opposite way. Only two title groups are kept,
	 * and the one before them is dropped here.
	 */
	public void changeFilterTitle(String filter,boolean goingForward, float transitionTime){
		if (prevTitle!=null)
			titlePlaceHolder.removeActor(prevTitle );
		
		// The group that was current becomes the one that animates out.
		prevTitle	= currentTitle;
		currentTitle	= new Group();
		
		titleBack	= Assets.getImage("kid_mode/menu/option_title_background");
		currentTitle.addActor(titleBack );
		titleLabel	= new KbLabel(filterTitles.get(filter),
				new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5411764705882353f, 0.3686274509803922f, 0, 1)));
		currentTitle.addActor(titleLabel );
		titleLabel.setPosition(18,20 );
		// The background stretches to the label width plus 45, so a label 120 wide gives a
		// background 165 wide.
		titleBack.addAction(Actions.sizeTo(titleLabel.getPrefWidth()+45, titleBack.getHeight(),transitionTime));
		this.titlePlaceHolder.addAction(
				Actions.moveTo(titlePos.x+105, titlePos.y+-10, transitionTime)
			);
		// Forward moves bring the new title in from the right at +300, backward moves from the
		// left at -300.
		if (goingForward)
			currentTitle.setPosition(
					titleAnimWidthNext+titlePos.x,titlePos.y);
		else
			currentTitle.setPosition(
					-titleAnimWidthPrev+titlePos.x,titlePos.y);
		// Zero-duration actions apply on the next act, so the new title starts transparent and
		// tiny before it grows.
		currentTitle.addAction(Actions.alpha(0,0));
		currentTitle.addAction(Actions.scaleTo(0.1f, 0.1f,0));
		currentTitle.setScale(0);
		
		
		
		titlePlaceHolder.addActor(currentTitle);
		
		
		// The old title leaves toward the side the new one did not come from.
		if (prevTitle!=null){
			prevTitle.addAction(Actions.alpha(0,transitionTime));
			prevTitle.addAction(Actions.scaleTo(0.1f, 0.1f,transitionTime));
			if (goingForward)
				prevTitle.addAction(Actions.moveTo(-titleAnimWidthNext,0,transitionTime));
			else
				prevTitle.addAction(Actions.moveTo(titleAnimWidthPrev,0,transitionTime));
		}
		
		
		if (this.currentTitle!=null){
			currentTitle.addAction(Actions.alpha(1,transitionTime));
			currentTitle.addAction(Actions.moveTo(0,0,transitionTime));
			currentTitle.addAction(Actions.scaleTo(1, 1,transitionTime));
			// The delete button is always detached and hidden first, and it is shown again, with
			// its earlier visibility, only inside a title whose filter is deleteable, placed just
			// right of the label.
			if (deleteButton!=null && this.deleteButtonInTitle ){
				deleteButton.remove();
				boolean btnVisible	= deleteButton.isVisible();
				deleteButton.setVisible(false);
				for (String f:this.deleteableFilter)
					if (f.equals(filter)){
						currentTitle.addActor(deleteButton );
						deleteButton.setPosition(titleLabel.getPrefWidth()+45,8 );
						deleteButton.setVisible(btnVisible);
					}
			}
		}
		removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );
		
	}
	
	/**
	 * Applies the big preset; the preset Vector2 objects are assigned by reference, so changing
	 * selectedIconPosition in place would also change the preset.
	 */
	protected void setValuesToBig(){
		this.selectedIconPosition				= big_selectedIconPosition;
		this.firstUnselectedIconPosition		= big_firstUnselectedIconPosition;
		this.unselectedIconsDistance			= big_unselectedIconsDistance;
		this.selectedIconScale					= big_selectedIconScale;
		this.unselectedIconScale				= big_unselectedIconScale;
		this.selectedIconRotation				= big_selectedIconRotation;
		this.unselectedIconRotation				= big_unselectedIconRotation;
		this.barHeigth							= big_barHeigth;
		this.bottomLineScaleY					= big_bottomLineScaleY;
	}
	
	/**
	 * Applies the small preset, a shorter bar with smaller icons spaced closer together, with the
	 * same by-reference Vector2 assignment.
	 */
	protected void setValuesToSmall(){
		this.selectedIconPosition				= small_selectedIconPosition;
		this.firstUnselectedIconPosition		= small_firstUnselectedIconPosition;
		this.unselectedIconsDistance			= small_unselectedIconsDistance;
		this.selectedIconScale					= small_selectedIconScale;
		this.unselectedIconScale				= small_unselectedIconScale;
		this.selectedIconRotation				= small_selectedIconRotation;
		this.unselectedIconRotation				= small_unselectedIconRotation;
		this.barHeigth							= small_barHeigth;
		this.bottomLineScaleY					= small_bottomLineScaleY;
	}
	
	/**
	 * Animates every icon, the bar height, the backgrounds and the title to the current layout
	 * values. It needs selectedIcon, unselectedIcons and bottomLine to be non-null, and applies
	 * the bottomLine scale without a duration.
	 */
	private void updateLayout(){
		this.selectedIcon.addAction(Actions.moveTo(this.selectedIconPosition.x, this.selectedIconPosition.y,transitionTime));
		this.selectedIcon.addAction(Actions.scaleTo(this.selectedIconScale,this.selectedIconScale,transitionTime));
		this.selectedIcon.addAction(Actions.rotateTo(this.selectedIconRotation,transitionTime));
		
		for (int i=0;i<this.unselectedIcons.length ;i++){
			this.unselectedIcons[i].addAction(Actions.moveTo(this.firstUnselectedIconPosition.x+this.unselectedIconsDistance*i, this.firstUnselectedIconPosition.y,transitionTime));
			this.unselectedIcons[i].addAction(Actions.scaleTo(this.unselectedIconScale,this.unselectedIconScale,transitionTime));
			this.unselectedIcons[i].addAction(Actions.rotateTo(this.unselectedIconRotation,transitionTime));
			this.unselectedIcons[i].hideSelected(0);
		}		
		// Only the vertical scale of the line changes; the horizontal scale is kept.
		this.bottomLine.addAction(Actions.scaleTo(this.bottomLine.getScaleX(), this.bottomLineScaleY) );
		this.addAction(Actions.sizeTo(this.getWidth(), this.barHeigth,transitionTime));
		
		// The backgrounds are moved so that their top edge stays at the new bar height.
		if (this.bg!=null)
			this.bg.addAction(Actions.moveTo(0, this.barHeigth -this.bg.getHeight(),transitionTime) );
		if (this.bgGradient!=null)
			this.bgGradient.addAction(Actions.moveTo(0, this.barHeigth -this.bgGradient.getHeight(),transitionTime) );
		
		
		// Any exception from the title part, such as before any title exists, is swallowed so that
		// the rest of the layout still applies.
		try{
			this.titleBack.addAction(Actions.sizeTo(this.titleLabel.getPrefWidth()+45, this.titleBack.getHeight(),transitionTime));
			this.titlePlaceHolder.addAction(
				Actions.moveTo(this.titlePos.x+105, this.titlePos.y+-10, transitionTime)
			);
		}catch(Exception e){}
		
		
		// For a deleteable current filter, the delete button is moved into the current title and
		// animated to the right of the label.
		for (String f:this.deleteableFilter)
			if (f.equals(getCurrentFilter())){
				currentTitle.addActor(this.deleteButton );
				this.deleteButton.addAction(Actions.moveTo(this.titleLabel.getPrefWidth()+45,8, transitionTime));
			}
		
		this.removeActor(this.titlePlaceHolder );
		this.addActor(this.titlePlaceHolder );
	}
	
	/*Posiciones series*/
	protected Vector2 big_selectedIconPosition				= new Vector2(20,-50);
	/**
	 * The big preset holds the same values as the default layout fields above.
	 */
	protected Vector2 big_firstUnselectedIconPosition		= new Vector2(365,50);
	protected float big_unselectedIconsDistance				= 180;
	protected float big_selectedIconScale					= 1;
	protected float big_unselectedIconScale					= 0.5f;
	protected float big_selectedIconRotation				= 15;
	protected float big_unselectedIconRotation				= 0;
	protected float big_barHeigth							= 230;
	protected float big_bottomLineScaleY					= 0.33f;
	/*Fin Posiciones series*/
	
	/*Posiciones pelis*/
	protected Vector2 small_selectedIconPosition			= new Vector2(275,0);
	/**
	 * In the small preset unselected icon i sits at x = 586 + 105*i, so the first three are at
	 * 586, 691 and 796.
	 */
	protected Vector2 small_firstUnselectedIconPosition		= new Vector2(586,10);
	protected float small_unselectedIconsDistance			= 105;
	protected float small_selectedIconScale					= 0.3f;
	protected float small_unselectedIconScale				= 0.25f;
	protected float small_selectedIconRotation				= 0;
	protected float small_unselectedIconRotation			= 0;
	protected float small_barHeigth							= 82;
	protected float small_bottomLineScaleY					= 1;
	/*Fin posiciones pelis*/
	
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// Ignored during an auto-move; otherwise a leftward fling (negative velocityX) steps
		// forward and a rightward one steps back, unless a pan already stepped in this gesture.
		if (this.onAutoMove)
			return false;
		if (!this.moveByPan){
			if (velocityX<0)
				nextItem();
			else if (velocityX>0)
				prevItem();
		}
		this.readingPan				= false;
		return false;
	}
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Pans are also ignored during an auto-move, so that a tap-driven run is not disturbed.
		if (this.onAutoMove)
			return false;
		// The first pan event of a gesture only records the anchor x.
		if (!this.readingPan){
			this.readingPan				= true;
			this.startPan				= x;
			
		}else{
			// Example: anchor 600 and x = 410 gives 190 > 180, so the carousel steps forward and
			// the anchor moves to 410; each further 180 px of drag steps again.
			if (this.startPan - x >this.minSwipe){
				nextItem();
				this.startPan			= x;
				this.moveByPan			= true;
			}else if (this.startPan - x <-this.minSwipe){
				this.prevItem();
				this.startPan			= x;
				this.moveByPan			= true;
			}
		}
		
		
		// Returning false leaves the gesture unconsumed, so other input processors can still
		// handle it.
		return false;
	}
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		// The anchor is released here. moveByPan is kept until the next touchDown so that a fling
		// ending this same gesture does not step again.
		this.readingPan				= false;
		return false;
	}
	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
	@Override
	public boolean tap(float x, float y, int count, int button) {
		// Looks for an unselected icon under the touch and starts an auto-move to it; touches on
		// the selected icon fall through.
		if (this.unselectedIcons==null )
			return false;
		if (this.unselectedIcons.length<1)
			return false;
		
		for (int i=0;i<this.unselectedIcons.length;i++){
			// The hit box is the icon's size times unselectedIconScale, measured from its
			// position, so a 200-wide icon at x = 365 with scale 0.5 is hit for 365 < x < 465.
			if (x>this.unselectedIcons[i].getX() && x<this.unselectedIcons[i].getX()+this.unselectedIcons[i].getWidth()*this.unselectedIconScale &&
					y>this.unselectedIcons[i].getY() && y<this.unselectedIcons[i].getY()+this.unselectedIcons[i].getHeight()*this.unselectedIconScale){				
				moveToIcon(this.unselectedIcons[i]);
				return false;
			}
		}
		return false;
	}
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Each new touch clears moveByPan, so a plain fling can step again.
		this.moveByPan				= false;
		return false;
	}
	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}
	
	/**
	 * Rebuilds the title for the selected icon with no animation and brings bottomLine to the top;
	 * any exception, such as with no buttons set, is ignored.
	 */
	public void onShow(){
		try{
			this.changeFilterTitle(this.selectedIcon.getId(), false, 0);
			if (this.bottomLine !=null)
				this.addActor(this.bottomLine );
			
		}catch(Exception e){
		}
		
	}
	
	private GestureDetector headerGestureDetector	= null;
	/**
	 * Created on first use and reused afterward; it only receives input once the caller registers
	 * it as an input processor.
	 */
	public GestureDetector getGestureDetector(){
		if (headerGestureDetector==null)
			headerGestureDetector = new GestureDetector(this);
		return headerGestureDetector;
	}

	
}
