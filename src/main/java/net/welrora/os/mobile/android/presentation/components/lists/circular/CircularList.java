package net.welrora.os.mobile.android.presentation.components.lists.circular;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;

import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.IFiniteParallaxTarget;

/**
 * Circular list
 */
public class CircularList extends Group implements IFiniteParallaxTarget {
    
    /** Contenido */
    private ArrayList<Actor> items = new ArrayList<Actor>();
    
    /** Radio de la lista */
    private float r = 0;
    
    /** Area de drag and drop */
    private Group dragArea;
    
    /** Flag con el estado del drag */
    private boolean onDrag = false;
    
    /** Angulo de inicio del drag */
    private double dragStartAngle = 0;
    
    /** Tiempo total del drag */
    private float dragTime = 0;
    
    /** Angulo final del drag */
    private double dragEndAngle = 0;
    
    /** Angulo actual en el inicio del drag */
    private double angleOnDragStart = 0;
    
    /** Angulo actual del contenido */
    private double currentAngle = 0;

    /** Angulo entre cada item */
    private double itemsAngle = 30;

    /** Angulo absoluto del inicio */
    private double absoluteAngle = 0;
    
    /** Angulo absoluto en el ultimo movimiento */
    private double absoluteAngleOnDragStart = 0;
    
    /** Velocidad tangencial en el ultimo cambio de angulo */
    private float angularSpeed = 0;
    
    /** Porcentaje actual de scrll en X */
    private float currentScrollPercent = 0.5f;
    
    /** Velocidad tangencial en el dragUp */
    private float flingV = 0;
    
    /** Tiempo de "flingueo"*/
    private float flingTimer = 0;
    
    /** Tiempo total de flingueo */
    private float flingTime = 1.5f;
    
    /**
     * Constructor
     * 
     * @param r Radio de la lista
     */
    public CircularList(float r) {
        
        this.setRadius(r);
        
        // Area de dragAndDrop
        this.createDragArea();
    }
    
    public float getRadius() {
        return r;
    }
    
    public void setRadius(float r) {
        this.r = r;
    }
    
    /**
     * Agregar un item a la lista
     */
    public void addItem(Actor item) {
        
        // Agregar a la lista y al grupo
        this.items.add(item);
        this.addActor(item);
        // Items are spread evenly around the full circle, so each add changes the spacing of all
        // items: four items give 90 degrees apart. This line is never reached with zero items, so
        // there is no division by zero.
        itemsAngle = 360f / items.size();
    }
    
    /**
     * Genera el area de drag and drop
     */
    private void createDragArea() {
        
        // creamos el grupo de drag
        this.dragArea = new Group();
        // The drag area is four times the radius on each side and centred on the origin, so
        // touches well outside the ring of items still reach the group's listener.
        this.dragArea.setBounds(-r * 2, -r * 2, r * 4, r * 4);
        this.addActor(dragArea);
        
        // listeners
        this.addListener(new InputListener() {
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onDrag = true;
                // atan2 takes x first, so the angle is measured from the positive y axis, not the
                // x axis. Only differences between two such angles are used, so the reference
                // direction cancels out.
                dragStartAngle = Math.toDegrees(Math.atan2(x, y));
                dragTime = 0;
                dragEndAngle = dragStartAngle;
                angleOnDragStart = currentAngle;
                absoluteAngleOnDragStart = absoluteAngle;
                return true;
            }
            
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                double a = Math.toDegrees(Math.atan2(x, y));
                // Mantener el angulo continuo respecto al ultimo angulo del drag
                while (a - dragEndAngle > 180) a -= 360;
                while (a - dragEndAngle < -180) a += 360;
                dragEndAngle = a;
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onDrag = false;
                flingTimer = flingTime;
                // Sin tiempo de drag no hay velocidad
                flingV = dragTime > 0 ? (float) ((dragEndAngle - dragStartAngle) / dragTime) : 0;
                angleOnDragStart = currentAngle;
                absoluteAngleOnDragStart = absoluteAngle;
                dragStartAngle = 0;
                dragEndAngle = 0;
            }
        });
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        
        double prevAngle = absoluteAngle;
        
        // On drag or Fling
        if (onDrag) {
            dragTime += delta;
            // The rotation follows the finger's angular travel since touch down. The drag end angle
            // is kept continuous across the atan2 seam at plus or minus 180 degrees, so the list
            // does not jump by 360 degrees.
            currentAngle = angleOnDragStart + dragEndAngle - dragStartAngle;
            absoluteAngle = absoluteAngleOnDragStart + dragEndAngle - dragStartAngle;
            
        } else {
            if (flingTimer > 0) {
                flingTimer -= delta;
                if (flingTimer < 0) {
                    flingTimer = 0;
                }
                // The fling speed fades linearly from full speed to zero over flingTime: with
                // flingTime 1.5 and 0.75 seconds left, the factor is 0.5.
                float flingLerpF = flingTimer / flingTime;
                currentAngle += (flingV * flingLerpF) * delta;
                absoluteAngle += (flingV * flingLerpF) * delta;
            }
        }
        
        // Velocidad tangencial
        angularSpeed = (float) (absoluteAngle - prevAngle);
        
        // Actualizar posiciones
        updateItemsPositions();
    }

    public float getAngularSpeed() {
        return angularSpeed;
    }
    
    /**
     * Actualizar todas las posiciones de los items
     */
    private void updateItemsPositions() {
        // The start angle is brought into 0 to 360 before use, so currentAngle can grow without
        // bound while positions stay the same.
        float startAngle = cleanAngle((float) currentAngle);
        for (int i = 0; i < items.size(); i++) {
            Actor item = items.get(i);
            float currentItemAngle = (float) (startAngle + (itemsAngle * i));
            setItemPosition(item, currentItemAngle);
        }
    }
    
    /**
     * Obtener y establecer la posicion de un item
     */
    private void setItemPosition(Actor item, float angle) {
        item.setVisible(true);
        // The x is negated, so angle 0 puts the item on the left at (-r, 0) and angles increase
        // toward positive y.
        float x = - ((float) (r * Math.cos(Math.toRadians(angle))));
        float y = ((float) (r * Math.sin(Math.toRadians(angle))));
        // The width is used on both axes, so items are centred correctly only when they are
        // square.
        item.setPosition(x - item.getWidth() / 2, y - item.getWidth() / 2);
    }
    
    /**
     * Quitar angulos repetidos en angulos
     * 
     * @param a Angulo
     */
    private float cleanAngle(float a) {
        while (a > 360) a -= 360;
        while (a < 0) a += 360;
        return a;
    }

    @Override
    public float getScrollPercentX() {
        return currentScrollPercent;
    }

    @Override
    public float getScrollPercentY() {
        return 0;
    }
}
