/*
 * A serializable record for one container, holding its address, position, product and type details
 * as public mutable fields with no logic.
 */
package com.ixvinex.android.bircustomerapp.objects;

import java.io.Serializable;

public class ContainerObject implements Serializable {
    public String TagId;
    public String Road;
    public String Zipcode;
    public String ContainerId;
    /**
     * Latitude and longitude are kept as strings, so callers must parse them before any numeric
     * use.
     */
    public String Lat;
    public String Long;
    public String LastReg;
    public String LastMessageType;
    /**
     * A boxed Integer, so it can be null, unlike the primitive flag below.
     */
    public Integer MailId;
    public String RoadNo;
    public String ProductTypeId;
    public String City;
    public String Letter;
    public String Firstname;
    public String ContainerTypeId;
    public String ContainerType;
    public String Product;
    public String ContainerCommentar;
    public String ContainerCommentTypeId;
    public String Distance;
    public String PropertyNo;
    public String FreeText;
    public String AddressComment;
    /**
     * Starts false on each new instance.
     */
    public boolean isSelected = false;
    public String nextPickup;

}
