/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.galnovik.mobilepos.bean.api.queue;

public class QueueNumbean {

}
