/*
 * Plain holder of device identifiers and build details, all public strings except isEmulator,
 * which starts false.
 */
package net.welrora.os.mobile.android.business.entities;

public class DeviceInformation {

    public String deviceIMEI;
    public String deviceMAC;
    public String deviceSN;
    public String deviceIMSI;
    public String flashSerialNumber;
    public String model;
    public String manufacturer;
    public String product;
    public String brand;
    public String apiLvl;
    public String UDID;
    public String androidID;
    public Boolean isEmulator = false;

}
