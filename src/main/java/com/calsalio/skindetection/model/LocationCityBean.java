package com.calsalio.skindetection.model;

import java.io.Serializable;

/** The city of a place name, as the location lookup answers; nothing reads its fields. */
public class LocationCityBean implements Serializable {
}
