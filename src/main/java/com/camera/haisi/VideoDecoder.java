/*
 * Declares a video decoder built from an H.264/H.265 type or a MIME string plus a frame size. It
 * offers frame input, start/stop, a Surface, picture capture, and a PictureCallback that
 * UvcCamera.takePicture also takes. Its bodies are empty or return null or false, and
 * getDescription returns null.
 */
package com.camera.haisi;

import android.media.MediaCodec;
import android.view.Surface;

public class VideoDecoder {
	public static enum VIDEO_TYPE {
		VIDEO_H264,
		VIDEO_H265;

		public String getDescription() {
			return null;
		}
	}

	public interface PictureCallback {
		public void onPictureTaken(boolean ret, String fileName);
	}

	public VideoDecoder(VIDEO_TYPE videoType, int width, int height){

	}

	public VideoDecoder(String mime, int width, int height) {
	}

	public void onFrame(byte[] packet, int offset, int readSize, int flags) {
	}

	public void startDecode() {
	}

	public void stopDecode() {
	}

	public void setSurface(Surface surface) {
	}
	
	public Surface getSurface() {
		Surface s = null;
		return s;
	}

	public boolean takePicture(String pictureFileName, PictureCallback pictureCallback) {
		boolean ret = false;
		return ret;
	}
	
	public MediaCodec getMediaCodec() {
		MediaCodec mediaCodec = null;
		return mediaCodec;
	}
}
