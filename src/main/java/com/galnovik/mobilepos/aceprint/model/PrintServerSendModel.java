/*
 * Builds the request that hands print content to an outside print service. The constructor fills
 * almost everything at creation: the printer name saved in the "localPrint" preferences, device
 * type 3 (a local printer), the given print type and content, an empty scheme, and the store name
 * read from the app license. storeId is left null until setStoreId is called. Building one needs
 * MyApp.getInstance() to return a live instance, because the preferences are read through it.
 */
package com.galnovik.mobilepos.aceprint.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.LicenseCheck;

// 第三方调用 打印内容模型
public class PrintServerSendModel {
    int  device_type;
    // devices 名称 保存在本地 中 localPrint
    String  devices;
    // printContent JsonArray字符串
    String printContent;
    // printType 打印类型
    int printType;
    // scheme 是 	第三方标识,没有就传空 空
    String scheme;

    String storeId;

    String store_name;



    /**
     * printContent is stored exactly as passed, expected to be a JSON array string as the field
     * comment says. Nothing here parses or checks it.
     */
    public PrintServerSendModel(int printType,String printContent){
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences("localPrint", Context.MODE_PRIVATE);
        // When no printer name has been saved under PRINT_LOCAL_PRINT_NAME, "InnerPrinter" is used
        // instead.
        String deviceName =sp.getString("PRINT_LOCAL_PRINT_NAME","InnerPrinter");
        // 本地打印机
        this.device_type= 3;
        this.devices=deviceName;
        this.printContent=printContent;
        this.printType=printType;
        // 暂时为空
        this.scheme ="";
        if (null != MyApp.getSysConfig()) {
            MyApp.getSysConfig().getThridognid();
        }

        // Any exception thrown while reading the license is swallowed and leaves store_name null,
        // so the object is still built and can still be sent.
        try {
            this.store_name =new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnname();
        }catch (Exception ee){
        }

    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}
