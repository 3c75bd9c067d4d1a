/*
 * Reply carrying one ForecastRating object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.ForecastRating;

public class ForecastRatingResponse extends Response {
    public ForecastRating info;
}
