package net.welrora.os.mobile.android.exceptions;

/**
 * Exception que se arroja cuando se invoca a una función aún no implementada.
 *
 */
public class NotImplementedException extends WelroraException {

}
