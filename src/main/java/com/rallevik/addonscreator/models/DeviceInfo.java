/*
 * Serializable holder of five public string fields, with no behaviour of its own.
 */
package com.rallevik.addonscreator.models;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String device_id;
    public String device_name;
    public String os_version;
    public String app_version;
    public String regid;
}
