package net.welrora.os.mobile.android.exceptions;

/**
 * Excepción base para el desarrollo de la solución.
 */
public class WelroraException extends Exception {

	/**
	 * Código autogenerado.
	 */
	private static final long serialVersionUID = 438421448426594613L;

	/**
	 * Constructor por default.
	 */
	public WelroraException(){
		super();
	}
	/**
	 * Constructor con el exception interno.
	 * @param inner
	 */
	public WelroraException(Throwable inner){
		// The Throwable constructor is not used, so the message stays null; initCause can only be
		// called once, so a second initCause call throws IllegalStateException.
		super.initCause(inner);
	}

	/**
	 * Constructor con un mensaje.
	 * @param message Mensaje.
	 */
	public WelroraException(String message){
		super(message);
	}
	/**
	 * Constructor con un mensaje y el exception interno.
	 * @param message Mensaje.
	 * @param inner Exception interno.
	 */
	public WelroraException(String message, Throwable inner){
		// The cause is attached separately with initCause after setting the message.
		super(message);
		super.initCause(inner);
	}

}
