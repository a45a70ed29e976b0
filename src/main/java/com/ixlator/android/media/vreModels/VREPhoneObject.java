/*
 * Holds one phone number with a numeric type code and a type-name string. The constructor turns
 * the code into a name taken from app string resources, and getType maps that name back to a
 * DeviceType by comparing it with those resources. equals and hashCode work through getType, so
 * they too need the app context from AcNlpServiceConnection. getTypeByLangugae turns the
 * DeviceType into a separate label for display.
 */
package com.ixlator.android.media.vreModels;

import android.content.Context;

import com.ixlator.android.media.R;
import com.ixlator.android.media.service.AcNlpServiceConnection;

public class VREPhoneObject {

    /**
     * Of these codes, only HOME, MOBILE and WORK get their own names; CUSTOM, OTHER, MAIN and any
     * other value get the "other" name.
     */
    public static final int PHONE_TYPE_CUSTOM = 0;
    public static final int PHONE_TYPE_HOME = 1;
    public static final int PHONE_TYPE_MOBILE = 2;
    public static final int PHONE_TYPE_WORK = 3;
    public static final int PHONE_TYPE_OTHER = 7;
    public static final int PHONE_TYPE_MAIN = 12;
    /**
     * The numeric code appears only in toString; equality and hashing use the DeviceType derived
     * from phoneType.
     */
    private int type;
    private String phoneType;
    private String number;

    /* Constructors */

    public VREPhoneObject() {
    }

    /**
     * The type name is fixed here from the code and is not updated later; setPhoneType can replace
     * it with any string.
     */
    public VREPhoneObject(int type, String number) {
        this.type = type;
        this.phoneType = getTypeName(type);
        this.number = number;
    }

    private String getTypeName(int typeId) {
        // Needs the app context held by AcNlpServiceConnection to exist whenever a phone object is
        // built with a code.
        Context context = AcNlpServiceConnection.getInstance().getAppContext();
        String typeName;
        switch (typeId) {
            case PHONE_TYPE_MOBILE:
                typeName = context.getString(R.string.phone_type_name_mobile);
                break;
            case PHONE_TYPE_WORK:
                typeName = context.getString(R.string.phone_type_name_work);
                break;
            case PHONE_TYPE_HOME:
                typeName = context.getString(R.string.phone_type_name_home);
                break;
            default:
                typeName = context.getString(R.string.phone_type_name_other);
                break;
        }
        return typeName;
    }
    /* Methods */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VREPhoneObject that = (VREPhoneObject) o;

        // Compares DeviceType values, so two phones whose names map to the same DeviceType pass
        // this check even if their codes differ.
        if (getType() != that.getType()) return false;
        if (getPhoneType() != null ? !getPhoneType().equals(that.getPhoneType()) : that.getPhoneType() != null)
            return false;
        return !(getNumber() != null ? !getNumber().equals(that.getNumber()) : that.getNumber() != null);

    }

    public String getNumber() {
        return number;
    }

    public String getPhoneType() {
        return phoneType;
    }

    /**
     * Lower-cases the stored name with the default locale and compares it with the resource
     * strings, so a match needs the resource text in lower case. For example, "Mobile" matches a
     * resource "mobile". Both the extension and the work names map to WORK; a null phoneType
     * throws a NullPointerException.
     */
    public DeviceType getType() {
        Context context = AcNlpServiceConnection.getInstance().getAppContext();
        if (phoneType.toLowerCase().equals(context.getString(R.string.phone_type_name_extension)) || phoneType.toLowerCase().equals(context.getString(R.string.phone_type_name_work)))
            return DeviceType.WORK;
        else if (phoneType.toLowerCase().equals(context.getString(R.string.phone_type_name_mobile)))
            return DeviceType.MOBILE;
        else if (phoneType.toLowerCase().equals(context.getString(R.string.phone_type_name_home)))
            return DeviceType.HOME;
        else
            return DeviceType.NONE;
    }

    /**
     * Uses a second set of resource strings for a user-facing label; NONE and anything else get
     * the "other" label.
     */
    public String getTypeByLangugae() {
        String typeName;
        switch (getType()) {
            case MOBILE:
                typeName = AcNlpServiceConnection.getInstance().getAppContext().getString(R.string.phone_type_mobile);
                break;
            case HOME:
                typeName = AcNlpServiceConnection.getInstance().getAppContext().getString(R.string.phone_type_home);
                break;
            case WORK:
                typeName = AcNlpServiceConnection.getInstance().getAppContext().getString(R.string.phone_type_work);
                break;
            default:
                typeName = AcNlpServiceConnection.getInstance().getAppContext().getString(R.string.phone_type_other);
                break;
        }
        return typeName;
    }

    @Override
    public int hashCode() {
        // Starts from the DeviceType ordinal, in step with equals, which also compares getType.
        int result = getType().ordinal();
        result = 31 * result + (getPhoneType() != null ? getPhoneType().hashCode() : 0);
        result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
        return result;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * Prints the stored numeric code and name as they are, without resolving the type through the
     * app context.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VREPhoneObject{");
        sb.append("type=").append(type);
        sb.append(", phoneType='").append(phoneType).append('\'');
        sb.append(", number='").append(number).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public enum DeviceType {
        MOBILE,
        WORK,
        HOME,
        NONE
    }
}
