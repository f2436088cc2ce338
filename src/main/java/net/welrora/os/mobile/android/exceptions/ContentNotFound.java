package net.welrora.os.mobile.android.exceptions;

/**
 * Excepción que se arroja cuando no se encuentra el contenido que debería ser encontrado.
 */
public class ContentNotFound extends WelroraException {

	/**
	 * Constructor por default.
	 */
	public ContentNotFound(){
		super();
	}
	/**
	 * Constructor con un mensaje.
	 * @param message
	 */
	public ContentNotFound(String message){
		super(message);
	}


	/**
	 * Fixed serial version; changing it makes previously serialized instances of this exception
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 6953056143566148911L;

}
