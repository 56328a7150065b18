/*
 * Serializable class with no fields or methods, so every instance carries no data.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class TagListusertagsPageOptions implements Serializable {
}
