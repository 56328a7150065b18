/*
 * Holds one certificate with encrypted_code, expire_time and three nested parts: sku, amount and
 * time_card. It is Parcelable so it can be carried in Android Parcels, and Serializable so it can
 * travel inside TiktokFulfilmentPrepareResult. On the way out, parceling goes through
 * writeToParcel. On the way in, it goes through CREATOR and the Parcel constructor.
 */
package com.galnovik.mobilepos.bean.tiktok;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TiktokFulfilmentPrepareCertificate implements Serializable,Parcelable {
    String encrypted_code;
    long expire_time;
    TiktokFulfilmentPrepareSKU sku;
    TiktokFulfilmentPrepareAmount amount;
    TiktokFulfilmentTimeCard time_card;

    /**
     * Reads encrypted_code, expire_time, sku, amount, then time_card, matching the writes in
     * writeToParcel. Reordering either side gives each field the other's data.
     */
    protected TiktokFulfilmentPrepareCertificate(Parcel in) {
        encrypted_code = in.readString();
        expire_time = in.readLong();
        sku = (TiktokFulfilmentPrepareSKU) in.readSerializable();
        amount = (TiktokFulfilmentPrepareAmount) in.readSerializable();
        time_card = (TiktokFulfilmentTimeCard) in.readSerializable();
    }

    /**
     * Android looks up this required public static CREATOR field when it rebuilds the object.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the given size with every slot null.
     */
    public static final Creator<TiktokFulfilmentPrepareCertificate> CREATOR = new Creator<TiktokFulfilmentPrepareCertificate>() {
        @Override
        public TiktokFulfilmentPrepareCertificate createFromParcel(Parcel in) {
            return new TiktokFulfilmentPrepareCertificate(in);
        }

        @Override
        public TiktokFulfilmentPrepareCertificate[] newArray(int size) {
            return new TiktokFulfilmentPrepareCertificate[size];
        }
    };

    public TiktokFulfilmentPrepareAmount getAmount() {
        return amount;
    }

    public void setAmount(TiktokFulfilmentPrepareAmount amount) {
        this.amount = amount;
    }

    public String getEncrypted_code() {
        return encrypted_code;
    }

    public void setEncrypted_code(String encrypted_code) {
        this.encrypted_code = encrypted_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public TiktokFulfilmentPrepareSKU getSku() {
        return sku;
    }

    public void setSku(TiktokFulfilmentPrepareSKU sku) {
        this.sku = sku;
    }

    /**
     * Returns 0 because the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(encrypted_code);
    parcel.writeLong(expire_time);
    // This works only because TiktokFulfilmentPrepareSKU, TiktokFulfilmentPrepareAmount and
    // TiktokFulfilmentTimeCard implement Serializable. Any field added there must be serializable
    // as well.
    parcel.writeSerializable(sku);
    parcel.writeSerializable(amount);
    parcel.writeSerializable(time_card);
    }

    public TiktokFulfilmentTimeCard getTime_card() {
        return time_card;
    }

    public void setTime_card(TiktokFulfilmentTimeCard time_card) {
        this.time_card = time_card;
    }
}
