package com.calsalio.skindetection.model;

import java.io.Serializable;

/** A page of wash records; the app reads none of its fields. */
public class WashNaviPageBean implements Serializable {
}
