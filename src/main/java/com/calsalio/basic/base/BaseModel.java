package com.calsalio.basic.base;

/**
 * Marker of an MVP model.
 */
public interface BaseModel {
}
