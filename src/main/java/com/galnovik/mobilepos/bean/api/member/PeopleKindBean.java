/*
 * Describes one kind of diner, with ids, a display name, a sort order, three integer join flags
 * and a head count, and can be sent between Android components as a Parcelable. writeToParcel, the
 * Parcel constructor and readFromParcel each handle the same eight fields in the same order: three
 * strings, then five ints. Any change to one of them must be made in all three. Otherwise values
 * shift into the wrong fields on reading.
 */
package com.galnovik.mobilepos.bean.api.member;

import android.os.Parcel;
import android.os.Parcelable;

public class PeopleKindBean implements Parcelable {
    String uuId;
    String crowdId;
    String peopleName;
    int order;
    int isJoinAverageAnalyse;
    int isJoinTea;
    int isJoinAutoLoadDish;

    /**
     * The head count starts at 0 for a bean built with the no-arg constructor, and it is carried
     * through the parcel like the other fields.
     */
    int peopleCount = 0;


    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIsJoinAverageAnalyse() {
        return isJoinAverageAnalyse;
    }

    public void setIsJoinAverageAnalyse(int isJoinAverageAnalyse) {
        this.isJoinAverageAnalyse = isJoinAverageAnalyse;
    }

    public int getIsJoinTea() {
        return isJoinTea;
    }

    public void setIsJoinTea(int isJoinTea) {
        this.isJoinTea = isJoinTea;
    }

    public int getIsJoinAutoLoadDish() {
        return isJoinAutoLoadDish;
    }

    public void setIsJoinAutoLoadDish(int isJoinAutoLoadDish) {
        this.isJoinAutoLoadDish = isJoinAutoLoadDish;
    }


    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }


    public PeopleKindBean() {
    }


    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is uuId, crowdId, peopleName, order, the three join flags, then
        // peopleCount; both readers depend on exactly this sequence.
        dest.writeString(this.uuId);
        dest.writeString(this.crowdId);
        dest.writeString(this.peopleName);
        dest.writeInt(this.order);
        dest.writeInt(this.isJoinAverageAnalyse);
        dest.writeInt(this.isJoinTea);
        dest.writeInt(this.isJoinAutoLoadDish);
        dest.writeInt(this.peopleCount);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel, overwriting all eight
     * fields from the parcel's current read position.
     */
    public void readFromParcel(Parcel source) {
        this.uuId = source.readString();
        this.crowdId = source.readString();
        this.peopleName = source.readString();
        this.order = source.readInt();
        this.isJoinAverageAnalyse = source.readInt();
        this.isJoinTea = source.readInt();
        this.isJoinAutoLoadDish = source.readInt();
        this.peopleCount = source.readInt();
    }

    /**
     * Used by CREATOR; it reads the same eight values in the same order as readFromParcel, so the
     * two must be kept in step.
     */
    protected PeopleKindBean(Parcel in) {
        this.uuId = in.readString();
        this.crowdId = in.readString();
        this.peopleName = in.readString();
        this.order = in.readInt();
        this.isJoinAverageAnalyse = in.readInt();
        this.isJoinTea = in.readInt();
        this.isJoinAutoLoadDish = in.readInt();
        this.peopleCount = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when it unmarshals the type, so it must not
     * be renamed or made non-static.
     */
    public static final Parcelable.Creator<PeopleKindBean> CREATOR = new Parcelable.Creator<PeopleKindBean>() {
        @Override
        public PeopleKindBean createFromParcel(Parcel source) {
            return new PeopleKindBean(source);
        }

        @Override
        public PeopleKindBean[] newArray(int size) {
            return new PeopleKindBean[size];
        }
    };
}
