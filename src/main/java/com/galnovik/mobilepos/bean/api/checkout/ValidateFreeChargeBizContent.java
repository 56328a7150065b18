/*
 * Request body with one package-private double price, which is 0.0 until set.
 */
package com.galnovik.mobilepos.bean.api.checkout;

public class ValidateFreeChargeBizContent
{
    double price;

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }
}
