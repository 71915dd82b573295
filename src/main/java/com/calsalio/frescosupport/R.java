package com.calsalio.frescosupport;

public final class R {

    public static final class attr {
        public static final int actualImageScaleType=0x7f0100a4;
        public static final int backgroundImage=0x7f0100a5;
        public static final int fadeDuration=0x7f010099;
        public static final int failureImage=0x7f01009f;
        public static final int failureImageScaleType=0x7f0100a0;
        public static final int overlayImage=0x7f0100a6;
        public static final int placeholderImage=0x7f01009b;
        public static final int placeholderImageScaleType=0x7f01009c;
        public static final int pressedStateOverlayImage=0x7f0100a7;
        public static final int progressBarAutoRotateInterval=0x7f0100a3;
        public static final int progressBarImage=0x7f0100a1;
        public static final int progressBarImageScaleType=0x7f0100a2;
        public static final int retryImage=0x7f01009d;
        public static final int retryImageScaleType=0x7f01009e;
        public static final int roundAsCircle=0x7f0100a8;
        public static final int roundBottomLeft=0x7f0100ad;
        public static final int roundBottomRight=0x7f0100ac;
        public static final int roundTopLeft=0x7f0100aa;
        public static final int roundTopRight=0x7f0100ab;
        public static final int roundWithOverlayColor=0x7f0100ae;
        public static final int roundedCornerRadius=0x7f0100a9;
        public static final int roundingBorderColor=0x7f0100b0;
        public static final int roundingBorderPadding=0x7f0100b1;
        public static final int roundingBorderWidth=0x7f0100af;
        public static final int viewAspectRatio=0x7f01009a;
    }
    public static final class id {
        public static final int fitEnd=0x7f0f005e;
        public static final int center=0x7f0f0047;
        public static final int none=0x7f0f0033;
        public static final int centerInside=0x7f0f005c;
        public static final int focusCrop=0x7f0f0061;
        public static final int fitXY=0x7f0f0060;
        public static final int fitCenter=0x7f0f005d;
        public static final int centerCrop=0x7f0f005b;
        public static final int fitStart=0x7f0f005f;
    }
    public static final class styleable {
        public static final int[] GenericDraweeView = {
            0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c,
            0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0,
            0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4,
            0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8,
            0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
            0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0,
            0x7f0100b1
        };
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_viewAspectRatio = 1;
    }
    public static final class string {
        public static final int app_name=0x7f09003f;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0089;
        public static final int AppBaseTheme=0x7f0b0005;
    }
}
