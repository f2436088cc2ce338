package net.welrora.os.mobile.android.presentation.components.lists.circular;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;

import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.IFiniteParallaxTarget;

public class HalfCircleList extends Group implements IFiniteParallaxTarget {
    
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
    
    /** Angulo final del drag */
    private double dragEndAngle = 0;
    
    /** Angulo actual del contenido */
    private double currentAngle = 0;
    
    /** Angulo entre cada item */
    private double itemsAngle;
    
    /** Angulo absoluto del inicio */
    private double absoluteAngle = 0;
    
    /** Angulo absoluto en el ultimo movimiento */
    private double absoluteAngleOnDragStart = 0;
    
    /** Velocidad tangencial en el ultimo cambio de angulo */
    private float angularDelta = 0;
    
    /** Porcentaje actual de scrll en X */
    private float currentScrollPercent = 0.5f;
    
    /** Velocidad tangencial en el dragUp */
    private float flingV = 0;
    
    /** Guarda las ultimas velocidades angulares */
    private float[] prevFlingV = new float[3];
    
    /** Tiempo de "flingueo"*/
    private float flingTimer = 0;
    
    /** Tiempo total de flingueo */
    private float flingTime = 1f;
    
    /** Velocidad angular del ultimo acto */
    private float currentAngularV = 0;
    
    /**
     * Constructor
     * 
     * @param r Radio de la lista
     */
    public HalfCircleList(float r, double itemsAngle) {
        
        this.setRadius(r);
        
        this.itemsAngle = itemsAngle;
        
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
    }
    
    /**
     * Genera el area de drag and drop
     */
    private void createDragArea() {
        
        // creamos el grupo de drag
        this.dragArea = new Group();
        // Unlike CircularList, the drag area only covers the circle's bounding square, two radii
        // on each side.
        this.dragArea.setBounds(-r, -r, r * 2, r * 2);
        this.addActor(dragArea);
        
        // listeners
        this.addListener(new InputListener() {
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onDrag = true;
                dragStartAngle = Math.toDegrees(Math.atan2(x, y));
                dragEndAngle = dragStartAngle;
                absoluteAngleOnDragStart = absoluteAngle;
                return true;
            }
            
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                double a = Math.toDegrees(Math.atan2(x, y));
                while (a - dragEndAngle > 180) a -= 360;
                while (a - dragEndAngle < -180) a += 360;
                dragEndAngle = a;
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onDrag = false;
                flingTimer = flingTime;
                absoluteAngleOnDragStart = absoluteAngle;
                // Reset de los valores del drag
                dragStartAngle = 0;
                dragEndAngle = 0;
                // Promedio de las ultimas velocidades
                flingV = (flingV + prevFlingV[0] + prevFlingV[1] + prevFlingV[2]) / 4;
            }
        });
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        
        double prevAngle = absoluteAngle;
        
        // On drag or Fling
        if (onDrag) {
            absoluteAngle = absoluteAngleOnDragStart + dragEndAngle - dragStartAngle;
        } else {
            if (flingTimer > 0) {
                flingTimer -= delta;
                if (flingTimer < 0) {
                    flingTimer = 0;
                }
                float flingLerpF = flingTimer / flingTime;
                // The fade is squared, so speed drops off faster than linearly: halfway through
                // the fling, speed is a quarter of flingV.
                absoluteAngle += (flingV * flingLerpF * flingLerpF) * delta;
            }
        }
        
        // Velocidad angular
        angularDelta = (float) (absoluteAngle - prevAngle);
        
        // Cambio de angulo
        this.currentAngle += angularDelta;
        // If delta is zero, this division gives infinity or NaN, and that value then feeds into
        // flingV while dragging.
        currentAngularV = angularDelta / delta;
        
        // Guardamos las ultimas velocidades
        if (onDrag) {
            prevFlingV[2] = prevFlingV[1];
            prevFlingV[1] = prevFlingV[0];
            // The history shifts before flingV is overwritten, so prevFlingV keeps the three
            // frames before the current one.
            prevFlingV[0] = flingV;
            flingV = currentAngularV;
        }
        
        float angularPercentDelta = angularDelta / 360;

        // Cambio de porcentaje de scroll
        float multiplicador;
        if (angularDelta > 0) {
            // Each step is scaled by the square of the distance left to the bound it moves toward.
            // The scroll percent therefore approaches 0 or 1 asymptotically.
            multiplicador = 1 - currentScrollPercent;
        } else {
            multiplicador = currentScrollPercent;
        }
        currentScrollPercent += angularPercentDelta * multiplicador * multiplicador;
        
        // Revision del area libre en el angulo
        float ang = cleanAngle((float) currentAngle);
        // This is the arc left empty after placing items: 8 items at 30 degrees leave 120 degrees.
        // A negative value, when items overflow 360, makes the test below always false.
        float areaLibre = (float) (360 - (itemsAngle * items.size()));
        // When the start angle falls inside the empty arc centred on 270 degrees, the list skips
        // the whole gap in the direction of motion. This keeps items from resting in the gap.
        if (ang > 270 - areaLibre / 2 && ang < 270 + areaLibre / 2) {
            if (angularDelta > 0) {
                currentAngle += areaLibre;
            } else {
                currentAngle -= areaLibre;
            }
        }
        
        // Actualizar posiciones
        updateItemsPositions();
    }

    public float getAngularSpeed() {
        return currentAngularV;
    }
    
    /**
     * Actualizar todas las posiciones de los items
     */
    private void updateItemsPositions() {
        float currentItemAngle = (float) currentAngle;
        for (int i = 0 ; i < items.size() ; i++) {
            Actor item = items.get(i);
            // The first item sits one spacing past currentAngle, not at it.
            currentItemAngle += itemsAngle;
            currentItemAngle = cleanAngle(currentItemAngle);
            // Revision de espacios libres
            float areaLibre = (float) (360 - (itemsAngle * items.size()));
            if (currentItemAngle > 270 - areaLibre / 2 && currentItemAngle < 270 + areaLibre / 2) {
                // Items landing in the empty arc are pushed past it. The result can exceed 360,
                // which is harmless for sin and cos.
                currentItemAngle += areaLibre;
            }
            setItemPosition(item, currentItemAngle);
        }
    }
    
    /**
     * Obtener y establecer la posicion de un item
     */
    private void setItemPosition(Actor item, float angle) {
        float x = - ((float) (r * Math.cos(Math.toRadians(angle))));
        float y = ((float) (r * Math.sin(Math.toRadians(angle))));
        item.setPosition(x - item.getWidth() / 2, y - item.getWidth() / 2);
        // Tomar opciones para rotar si el item esta preparado para hacerlo
        if (item instanceof ICircularListItem) {
            ((ICircularListItem)item).setCurrentAngle(angle);
        }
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
    
    /**
     * Resetear la posicion del scroll
     */
    public void resetScrollPosition(){
        currentScrollPercent = 0.5f;
    }

    @Override
    public float getScrollPercentY() {
        return 0;
    }
    
    /**
     * Para todos los movimientos
     */
    public void stopMovement() {
        flingV = 0;
        flingTimer = 0;
    }
}
