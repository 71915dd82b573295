package com.calsalio.basic.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline: images are decoded with down-sampling to their views' size.
 */
public class ImagePipelineConfigUtils {

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
    }
}
