package net.welrora.os.mobile.android.exceptions;

/**
 * Excepción que se arroja cuando se utiliza una clase no instanciada o creada.
 * 
 */
public class NonInitializedException extends WelroraException {
	/**
	 * Constructor por default.
	 */
	public NonInitializedException(){
		super();
	}
	/**
	 * Constructor con el exception interno.
	 * @param inner
	 */
	public NonInitializedException(Throwable inner){
		// The message stays null and only the cause is set; initCause may be called just once per
		// instance.
		super.initCause(inner);
	}

	/**
	 * Constructor con un mensaje.
	 * @param message Mensaje.
	 */
	public NonInitializedException(String message){
		super(message);
	}
	/**
	 * Constructor con un mensaje y el exception interno.
	 * @param message Mensaje.
	 * @param inner Exception interno.
	 */
	public NonInitializedException(String message, Throwable inner){
		// Same pattern as the base class: the message first, then the cause via initCause.
		super(message);
		super.initCause(inner);
	}
}
