/*
 * Turns a share bean into a Weibo SDK media object, fills in its image, and sends it through the
 * SDK share call. The outcome goes to the bean's own listener. Image loading finishes before
 * sending: each share method builds its object, then starts the request from inside the image
 * callback, or at once when a bitmap or no image is involved. startWeiboRequest wraps the object
 * with a time-based transaction id, startALL_ONLINE adds app credentials and any stored token, and
 * startWeiboSharePage maps the SDK result to success, failure or cancel. The activity given to the
 * constructor serves each resource lookup, token read and write, image load and SDK send.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds Weibo share requests for text, image, web page, music and video beans, loading any image
 * first and then handing a SendMultiMessageToWeiboRequest to the given IWeiboShareAPI.
 */
public class SinaWeibo {

	/**
	 * Edge length in pixels of the square thumbnails made from a supplied bitmap or a local file;
	 * a 1080x1920 photo ends as 120x120, so the aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 120;

	/**
	 * Activity used for resources, token storage, image loading and as the context of the SDK
	 * send.
	 */
	private Activity mContext;

	public SinaWeibo(Activity context) {
		this.mContext = context;
	}

	/**
	 * Text shares need no image, so the request goes out at once; the bean's title and description
	 * become the text object's title and body.
	 */
	public void shareTextToSina(CommonShareBaseBean textShareBean, IWeiboShareAPI mWeiboShareAPI) {
		TextObject textObj = new TextObject();
		textObj.title = textShareBean.getTitle();
		textObj.text = textShareBean.getDescription();
		startWeiboRequest(textObj, textShareBean, mWeiboShareAPI);

	}

	/**
	 * A bean bitmap with no URL is shrunk to 120x120 and sent immediately; a URL, when present,
	 * wins over any bitmap. Throws NullPointerException when both are missing.
	 */
	public void sharePicToSina(final CommonShareImage image, final IWeiboShareAPI mWeiboShareAPI) {
		final ImageObject imageObject = new ImageObject();

		String imgUrl = image.getImgUrl();
		Bitmap bm = image.getBm();

		if (TextUtils.isEmpty(imgUrl) && bm == null) {
			throw new NullPointerException("the imgUrl  and bitmap  cannot be null");
		}


		if (bm != null && TextUtils.isEmpty(imgUrl)) {
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
			imageObject.setImageObject(bitmap);
			// The caller's bitmap is recycled after scaling, so the bean's bitmap can't be drawn
			// or shared again.
			bm.recycle();
			startWeiboRequest(imageObject, image, mWeiboShareAPI);
		} else if (!TextUtils.isEmpty(imgUrl)) {

			if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
				ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
					@Override
					public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {

						Log.e("SinaWeibo", "加载图片成功===" + bm.getWidth() * bm.getHeight());
						imageObject.setImageObject(bm);

						startWeiboRequest(imageObject, image, mWeiboShareAPI);
					}

					@Override
					public void loadImageFailure() {
						// A failed download still shares, with the bundled launcher icon as the
						// picture, instead of reporting failure.
						Log.e("SinaWeibo", "加载图片失败===");
						Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
						imageObject.setImageObject(bitmap);

						startWeiboRequest(imageObject, image, mWeiboShareAPI);
					}
				});


			} else {
				// getLocalBitmap sees an ImageObject, so the file is decoded at full size and
				// already stored in imageObject before this callback; a missing file falls back to
				// the launcher icon as above.
				getLocalBitmap(imgUrl, imageObject, new ILoadNetImage() {
					@Override
					public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {
						imageObject.setImageObject(bm);

						startWeiboRequest(imageObject, image, mWeiboShareAPI);
					}

					@Override
					public void loadImageFailure() {
						Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
						imageObject.setImageObject(bitmap);

						startWeiboRequest(imageObject, image, mWeiboShareAPI);
					}
				});
			}
		}
	}


	/**
	 * Unlike the picture share, a failed image load ends the share with a failure report rather
	 * than a placeholder image.
	 */
	public void shareWebpageToSina(final CommonShareWebpage webpage, final IWeiboShareAPI weiboShareAPI) {

		getWebpageObject(webpage, new ILoadNetImage() {
			@Override
			public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {
				// The object handed back is the WebpageObject built by getWebpageObject, already
				// holding thumbnail, page URL and default text.
				startWeiboRequest(musicObject, webpage, weiboShareAPI);

			}

			@Override
			public void loadImageFailure() {
				webpage.getUiListener().onShareFialure(webpage.getSharePlatform(), "loadImageFailure , please check imgUrl !");
			}
		});

	}


	/**
	 * Shares a music card once its thumbnail is ready; a failed image load is reported to the
	 * bean's listener and nothing is sent.
	 */
	public void shareMusicToSina(final CommonShareMusic shareMusic, final IWeiboShareAPI weiboShareAPI) {
		getMusiceObject(shareMusic, new ILoadNetImage() {
			@Override
			public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {
				if (musicObject != null) {
					Log.e("shareMusic", "获取图片成功，准备唤起微博分享界面");
					startWeiboRequest(musicObject, shareMusic, weiboShareAPI);
				}
			}

			@Override
			public void loadImageFailure() {
				shareMusic.getUiListener().onShareFialure(shareMusic.getSharePlatform(), "loadImageFailure , please check imgUrl !");
			}
		});


	}


	/**
	 * Sends at once with the bundled share_launcher drawable as the thumbnail; the bean's image
	 * URL and bitmap are not read.
	 */
	public void shareVideoToSina(CommonShareVideo video, IWeiboShareAPI weiboShareAPI) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = video.getTitle();
		videoObject.description = video.getDescription();

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_launcher);
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			byte[] byteArray = baos.toByteArray();
			System.out.println("kkkkkkk    size  " + byteArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		videoObject.setThumbImage(bitmap);

		videoObject.actionUrl = video.getTargetUrl();
		videoObject.dataUrl = video.getVideoUrl();
		videoObject.dataHdUrl = video.getVideoUrl();
		// Duration is fixed at 10 for every video, and both data URLs take the same video URL.
		videoObject.duration = 10;
		videoObject.defaultText = video.getDescription();

		startWeiboRequest(videoObject, video, weiboShareAPI);
	}

	/**
	 * Takes the thumbnail from the bean through the same bitmap, download or file path as web and
	 * music shares, and fills the remaining fields only after the image arrives.
	 */
	public void shareVideoToSina2(final CommonShareVideo video, final IWeiboShareAPI weiboShareAPI) {
		final VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = video.getTitle();
		videoObject.description = video.getDescription();

		setThumbImageToObject(video, videoObject, new ILoadNetImage() {
			@Override
			public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {
				// For a local file getLocalBitmap makes a 120x120 thumbnail but stores it in no
				// branch for a VideoObject, so this line is what attaches it.
				videoObject.setThumbImage(bm);

				videoObject.actionUrl = video.getTargetUrl();
				videoObject.dataUrl = video.getVideoUrl();
				videoObject.dataHdUrl = video.getVideoUrl();
				videoObject.duration = 10;
				videoObject.defaultText = video.getDescription();

				// The videoObject filled in just above is the one sent.
				startWeiboRequest(videoObject, video, weiboShareAPI);
			}

			@Override
			public void loadImageFailure() {
				video.getUiListener().onShareFialure(video.getSharePlatform(), "loadImageFailure , please check imgUrl !");
			}
		});

	}


	/**
	 * Gathers what the send call needs besides the request: an AuthInfo from the delegate's Sina
	 * app key, redirect URL and scope, and the stored access token, or an empty string when none
	 * has been saved.
	 */
	private void startALL_ONLINE(CommonSharePlatform sharePlatform, IWeiboShareAPI weiboShareAPI, SendMultiMessageToWeiboRequest request, ICommonShareListener uiListener) {
		HetThirdDelegate commonShareManager = HetThirdDelegate.getInstance();
		AuthInfo authInfo = new AuthInfo(mContext, commonShareManager.getSinaAppKey(), commonShareManager.getSinaRedirectUrl(), commonShareManager.SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		startWeiboSharePage(weiboShareAPI, request, authInfo, token, uiListener, sharePlatform);

	}


	/**
	 * Routes the SDK's three outcomes to the bean listener with the given platform: an exception
	 * passes its message as the failure text, while completion and cancel pass localized result
	 * strings.
	 */
	private void startWeiboSharePage(IWeiboShareAPI weiboShareAPI, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, final ICommonShareListener uiListener, final CommonSharePlatform sharePlatform) {
		weiboShareAPI.sendRequest(mContext, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				uiListener.onShareFialure(sharePlatform, e.getMessage());
			}

			@Override
			public void onComplete(Bundle bundle) {
				// A successful result stores the returned token and reports the share as done.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
				uiListener.onShareSuccess(sharePlatform, mContext.getResources().getString(R.string.share_result_success));

			}

			@Override
			public void onCancel() {
				uiListener.onShareCancel(sharePlatform, mContext.getResources().getString(
						R.string.share_result_cancel));

			}
		});
	}

	/**
	 * Sends any ready media object; each request gets the current time in milliseconds as its
	 * transaction id, and the bean supplies the platform and listener for the result.
	 */
	public void startWeiboRequest(BaseMediaObject mediaObjectObject, CommonShareBaseBean bean, IWeiboShareAPI mWeiboShareAPI) {

		WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();
		mWeiboMessage.mediaObject = mediaObjectObject;


		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = mWeiboMessage;

		startALL_ONLINE(bean.getSharePlatform(), mWeiboShareAPI, request, bean.getUiListener());
	}


	/**
	 * 设置图片
	 *
	 */
	private void setThumbImage(String imgUrl, final BaseMediaObject musicObject) {
		// Fills the object's image itself, with no callback to the caller: MusicObject and
		// WebpageObject get a thumbnail, ImageObject its main image, other types nothing. An empty
		// URL leaves the object unchanged.
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
			ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
				@Override
				public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {

					Log.e("SinaWeibo", "加载图片成功===" + bm.getWidth() * bm.getHeight());
					if (musicObject instanceof MusicObject) {
						musicObject.setThumbImage(bm);
					} else if (musicObject instanceof ImageObject) {
						((ImageObject) musicObject).setImageObject(bm);
					} else if (musicObject instanceof WebpageObject) {
						musicObject.setThumbImage(bm);
					}
				}

				@Override
				public void loadImageFailure() {
					// Download failure falls back to the launcher icon, so the object still
					// carries an image.
					Log.e("SinaWeibo", "加载图片失败===");
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
					if (musicObject instanceof MusicObject) {
						musicObject.setThumbImage(bitmap);
					} else if (musicObject instanceof ImageObject) {
						((ImageObject) musicObject).setImageObject(bitmap);
					} else if (musicObject instanceof WebpageObject) {
						musicObject.setThumbImage(bitmap);
					}

				}
			});


		} else {
			// The local branch passes an empty listener, relying on getLocalBitmap to store the
			// decoded file in the object; a missing file leaves it without an image.
			getLocalBitmap(imgUrl, musicObject, new ILoadNetImage() {
				@Override
				public void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject) {

				}

				@Override
				public void loadImageFailure() {

				}
			});
		}
	}


	/**
	 * 设置图片
	 *
	 */
	private void setThumbImage(String imgUrl, final BaseMediaObject musicObject, ILoadNetImage loadNetImage) {
		// Hands loading to the caller's listener, which must attach the bitmap itself after a
		// download; an empty URL returns without calling the listener at all.
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
			ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, loadNetImage);
		} else {
			getLocalBitmap(imgUrl, musicObject, loadNetImage);
		}
	}

	/**
	 * 从本地加载bitmap
	 *
	 */
	private void getLocalBitmap(String imgUrl, BaseMediaObject mediaObject, ILoadNetImage iLoadNetImage) {
		// An ImageObject gets the full-size image, other objects a THUMB_SIZE thumbnail; null is
		// returned for a missing or unreadable file and is reported as a failure.
		BitmapFactory.Options options = new BitmapFactory.Options();
		boolean isThumb = !(mediaObject instanceof ImageObject);
		if (isThumb) {
			// First pass reads only the size, so the sample size is picked before pixels are
			// allocated; 1080x1920 gives 1080 / 120 = 9, while a short side under 120 px gives 0,
			// which max lifts to 1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgUrl, options);
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imgUrl, options);
		if (bitmap != null && isThumb) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			// createScaledBitmap can return the same bitmap when it is already 120x120, and
			// recycling it then would destroy the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		if (bitmap != null) {
			// Objects of other types, such as VideoObject, are not filled here; only the listener
			// receives the bitmap.
			if (mediaObject instanceof MusicObject) {
				mediaObject.setThumbImage(bitmap);
			} else if (mediaObject instanceof ImageObject) {
				((ImageObject) mediaObject).setImageObject(bitmap);
			} else if (mediaObject instanceof WebpageObject) {
				mediaObject.setThumbImage(bitmap);
			}
			iLoadNetImage.loadImageSuccess(bitmap, mediaObject);
		} else {
			iLoadNetImage.loadImageFailure();
		}
	}

	/**
	 * 封装音乐
	 */
	private MusicObject getMusiceObject(final CommonShareMusic shareMusic, final ILoadNetImage iLoadNetImage) {
		// The object is returned at once, possibly before its image has loaded; the share itself
		// proceeds only through the listener.
		final MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.title = shareMusic.getTitle();
		musicObject.description = shareMusic.getDescription();

		setThumbImageToObject(shareMusic, musicObject, new ILoadNetImage() {
			@Override
			public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject1) {
				// A null bitmap calls neither listener method, so no share starts and no failure
				// is reported.
				if (bm != null) {
					musicObject.setThumbImage(bm);
					musicObject.actionUrl = shareMusic.getTargetUrl();
					musicObject.dataUrl = shareMusic.getMusicDataUrl();
					musicObject.dataHdUrl = shareMusic.getMusicDataUrl();
					// Every music share gets duration 10, an empty default text, and the same URL
					// for normal and HD data.
					musicObject.duration = 10;
					musicObject.defaultText = "";
					if (iLoadNetImage != null) {
						iLoadNetImage.loadImageSuccess(bm, musicObject);
					}
				}
			}

			@Override
			public void loadImageFailure() {
				if (iLoadNetImage != null) {
					iLoadNetImage.loadImageFailure();
				}
			}
		});

		return musicObject;
	}


	/**
	 * 封装网页
	 */
	private WebpageObject getWebpageObject(final CommonShareWebpage webpage, final ILoadNetImage loadNetImage) {
		final WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = webpage.getTitle();
		mediaObject.description = webpage.getDescription();


		setThumbImageToObject(webpage, mediaObject, new ILoadNetImage() {
			@Override
			public void loadImageSuccess(Bitmap bm, BaseMediaObject musicObject) {
				// A null or recycled bitmap runs neither listener method, so the web share neither
				// starts nor reports.
				if (bm != null && !bm.isRecycled()) {
					mediaObject.setThumbImage(bm);
					mediaObject.actionUrl = webpage.getWebpageUrl();
					mediaObject.defaultText = webpage.getDescription();
					if (loadNetImage != null) {
						loadNetImage.loadImageSuccess(bm, mediaObject);
					}

				}
			}

			@Override
			public void loadImageFailure() {
				if (loadNetImage != null) {
					loadNetImage.loadImageFailure();
				}
			}
		});

		return mediaObject;
	}


	/**
	 * Used by web, music and second video shares: a bean bitmap with no URL becomes a 120x120
	 * thumbnail reported synchronously, with the original recycled; otherwise the URL is loaded.
	 * Both missing throws NullPointerException.
	 */
	private void setThumbImageToObject(CommonShareBaseBean shareBaseBean, final BaseMediaObject baseMediaObject, ILoadNetImage loadNetImage) {
		String imgUrl = shareBaseBean.getImgUrl();
		Bitmap bm = shareBaseBean.getBm();

		if (TextUtils.isEmpty(imgUrl) && bm == null) {
			throw new NullPointerException("the imgUrl  and bitmap  cannot be null");
		}


		if (bm != null && TextUtils.isEmpty(imgUrl)) {
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
			baseMediaObject.setThumbImage(bitmap);
			bm.recycle();
			if (loadNetImage != null) {
				loadNetImage.loadImageSuccess(bitmap, baseMediaObject);

			}
		} else {
			setThumbImage(imgUrl, baseMediaObject, loadNetImage);
		}
	}

}
