/*
 * Serializable holder for two integer point amounts, a cost and a remainder, set and read through
 * plain getters and setters with no checks or derived values.
 */
package com.calsalio.skindetection.model.integral;

import java.io.Serializable;

public class ExchangeGoodsResultModel implements Serializable
{
    private int pointCost;
    private int pointRest;

    public int getPointCost()
    {
        return pointCost;
    }

    public void setPointCost(int pointCost)
    {
        this.pointCost = pointCost;
    }

    public int getPointRest()
    {
        return pointRest;
    }

    public void setPointRest(int pointRest)
    {
        this.pointRest = pointRest;
    }
}
