package com.calsalio.share.listener;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享实现接口，要实现按效果区分分享逻辑
 */
public interface IShareOperate {

    /** 分享文字（无需排版）带链接*/
    void shareText(CommonShareTextOnly shareTextBean, Object object);
    /** 分享图片 图片用本地地址*/
    void sharePic(CommonShareBaseBean shareBaseBean, Object object);
    /** 分享网页图文*/
    void shareWebPage(CommonShareWebpage shareWebpageBean, Object object);
    /** 分享音频*/
    void shareMusic(CommonShareMusic shareBean, Object object);
    /** 分享视频*/
    void shareVideo(CommonShareVideo shareVideo, Object object);
}
