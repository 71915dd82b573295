package com.calsalio.skindetection.model;

import java.io.Serializable;

/** An error property of a device, as the cloud answers; nothing reads its fields. */
public class PropertyBean implements Serializable {
}
