/*
 * Shows a clock label and a Spanish weekday-and-date label. Both are rebuilt from the system
 * calendar at construction and then about once per second from act().
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.GregorianCalendar;

import net.welrora.os.mobile.android.presentation.assets.Assets;

/**
 * Group component that contains a Time label and a Date label
 */
public class CategoryBgClock  extends Group {
	private KbLabel clock;
	private KbLabel date;
	/**
	 * Seconds between refreshes; updateTimer accumulates frame deltas toward this value.
	 */
	private float updateTime = 1f;
	private float updateTimer = 0f;

	public CategoryBgClock() {

		clock = new KbLabel("00", new Label.LabelStyle(Assets.getFont("gotham-rounded-medium-clock", 35), Color.WHITE));
		date = new KbLabel(" ", new Label.LabelStyle(Assets.getFont("gotham-rounded-medium", 13), Color.WHITE));
		addActor(clock);
		addActor(date);
		// The date label sits 15 units below the clock label's y position.
		date.setPosition(0, clock.getY() - 15);
        update();
	}
    @Override
    public void act(float delta) {
    	super.act(delta);
   		updateTimer += delta;
    		// The check is strictly greater and the timer resets to zero, so the remainder is
    		// dropped. With 0.016 s frames the refresh comes on the 63rd frame, since 62 frames
    		// give 0.992 and 63 give 1.008.
    		if (updateTimer > updateTime) {
    			updateTimer =0;
    			update();
    		}
    }
    public void update(){
    	GregorianCalendar calendar = new GregorianCalendar();

    	int hhInt = calendar.get(GregorianCalendar.HOUR_OF_DAY);
    	int mmInt = calendar.get(GregorianCalendar.MINUTE);
    	int dayOfWeekInt = calendar.get(GregorianCalendar.DAY_OF_WEEK);
    	
    	
    	// Values below 10 are zero-padded: hour 7 and minute 5 give "07:05", while 14 and 30 give
    	// "14:30".
    	String hhStr = (hhInt> 9 ? "" : "0") + hhInt;
    	String mmStr = (mmInt> 9 ? "" : "0") + mmInt;

    	clock.setText(hhStr + ":" + mmStr);
    	date.setText(getDayString(dayOfWeekInt) + " " + getDateString(calendar));
    }

    /**
     * Maps Calendar day-of-week constants to Spanish names; any other value gives an empty string.
     */
    private String getDayString(int day){
        switch (day){
            case GregorianCalendar.MONDAY:
                return "Lunes";
            case GregorianCalendar.TUESDAY:
                return "Martes";
            case GregorianCalendar.WEDNESDAY:
                return "Miércoles";
            case GregorianCalendar.THURSDAY:
                return "Jueves";
            case GregorianCalendar.FRIDAY:
                return "Viernes";
            case GregorianCalendar.SATURDAY:
                return "Sábado";
            case GregorianCalendar.SUNDAY:
                return "Domingo";
            default:
                return "";
        }
    }
    private String getMonthString(int month){
        switch (month){
            case GregorianCalendar.JANUARY:
                return "enero";
            case GregorianCalendar.FEBRUARY:
                return "febrero";
            case GregorianCalendar.MARCH:
                return "marzo";
            case GregorianCalendar.APRIL:
                return "abril";
            case GregorianCalendar.MAY:
                return "mayo";
            case GregorianCalendar.JUNE:
                return "junio";
            case GregorianCalendar.JULY:
                return "julio";
            case GregorianCalendar.AUGUST:
                return "agosto";
            case GregorianCalendar.SEPTEMBER:
                return "setiembre";
            case GregorianCalendar.OCTOBER:
                return "octubre";
            case GregorianCalendar.NOVEMBER:
                return "noviembre";
            case GregorianCalendar.DECEMBER:
                return "diciembre";
            default:
                return "";
        }
    }

    /**
     * Builds strings such as "3 de marzo" for March 3. The day of month is not padded, and the
     * zero-based MONTH value matches the month constants used in getMonthString.
     */
    private String getDateString(GregorianCalendar date){
        String dateStr = "";
        dateStr += date.get(GregorianCalendar.DAY_OF_MONTH);
        dateStr += " de ";
        dateStr += getMonthString(date.get(GregorianCalendar.MONTH));

        return dateStr;
    }
}
