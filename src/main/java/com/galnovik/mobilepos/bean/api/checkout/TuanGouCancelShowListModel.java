/*
 * Public-field holder pairing an int backType with a list of TuanGouCancelShowModel rows.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class TuanGouCancelShowListModel implements Serializable {
    public int backType;
    public List<TuanGouCancelShowModel> list;
}
