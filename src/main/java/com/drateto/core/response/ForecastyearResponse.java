/*
 * Reply carrying one Forecastyear object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.Forecastyear;

public class ForecastyearResponse extends Response {
    public Forecastyear info;
}
