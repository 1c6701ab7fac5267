/*
 * Defines a UVC camera API: pixel-format codes, control ids with name lookup, an IR-cut/LED status
 * holder, a frame callback, and methods for preview, MP4 recording, pre-recording and pictures,
 * with UvcCameraHaiSi as a subclass. Every query returns a fixed value (false, 0, -1, an empty
 * string or null), and every setter, lifecycle method and run have empty bodies. As a result,
 * status checks such as isOpen, isPreviewing and isRecordingMp4 read false whatever was called
 * before. The native getProperty is the only member whose result comes from outside the class.
 */
package com.camera.haisi;

import android.util.Size;
import android.view.SurfaceView;

import com.fenretro.video.Mp4RecordCallback;
import com.fenretro.video.Mp4RecorderWithPreRec;

import java.util.ArrayList;

public class UvcCamera implements Runnable {
	
	/**
	 * Plain ordinals 0 to 3, not V4L2 fourcc codes, so they cannot be compared directly with
	 * driver format values.
	 */
	public static final int V4L2_PIX_FMT_YUYV = 0;
	public static final int V4L2_PIX_FMT_MJPEG = 1;
	public static final int V4L2_PIX_FMT_H264 = 2;
	public static final int V4L2_PIX_FMT_H265 = 3;
	
	/**
	 * A non-static inner class, so an instance can only be created through an existing UvcCamera,
	 * as outer.new SupportFmtSize().
	 */
	public class SupportFmtSize {
	}

	public static class CtrlParam {
		
		public CtrlParam(UvcCamera camera, int index) {
		}
		
		public void initValues(String name, int minimum, int maximum, int step, int defaultValue, int type, int id, int value) {
		}

		public String getName() {
			return "";
		}
		public int getType() {

			return 0;
		}
		public int getId() {

			return 0;
		}
		public int getValue() {
			return 0;
		}

		public int getMinimum() {

			return 0;
		}
		public int getMaximum() {

			return 0;
		}
		public int getStep() {

			return 0;
		}
		public int getDefaultValue() {

			return 0;
		}
		public void setValue(int value) {

		}
		@Override
		public String toString() {
			return "";
		}
	}

	public static class CtrlParamItem {
	}
	
	public static String getSDKVersion() {
		return "";
	}
	
	public static class CtrlParamItems {

		/**
		 * The ids fall in two ranges, 0x009809xx and 0x009A09xx. The hex value, not the listing
		 * order, identifies a control; for example, CTRL_SATURATION (...902) sorts before CTRL_HUE
		 * (...903).
		 */
		public static final int CTRL_BRIGHTNESS 			= 0x00980900;
		public static final int CTRL_CONTRAST 				= 0x00980901;
		public static final int CTRL_HUE 					= 0x00980903;
		public static final int CTRL_SATURATION 			= 0x00980902;
		public static final int CTRL_SHARPNESS 				= 0x0098091B;
		public static final int CTRL_GAMMA_ID 				= 0x00980910;
		public static final int CTRL_WHITE_BALANCE_TEMP 	= 0x0098091A;
		public static final int CTRL_BACKLIGHT_COMPENSATION 	= 0x0098091C;
		public static final int CTRL_POWER_LINE_FREQUENCY 	= 0x00980918;
		/**
		 * Equals CTRL_SHARPNESS, 0x0098091B, with only the hex letter case differing, so the two
		 * cannot be told apart at run time and one switch cannot use both as case labels.
		 */
		public static final int CTRL_FENRETRO_CUST_DEV_CONTROL 	= 0x0098091b;

		public static final int CTRL_EXPOSURE_ABSOLUTE 		= 0x009A0902;
		public static final int CTRL_EXPOSURE_AUTO 			= 0x009A0901;
		public static final int CTRL_EXPOSURE_AUTO_PRIORITY 	= 0x009A0903;
		
		public static final int CTRL_PAN_RELATIVE 			= 0x009A0904;
		public static final int CTRL_PAN_ABSOLUTE 			= 0x009A0908;
		public static final int CTRL_TILT_RELATIVE 			= 0x009A0905;
		public static final int CTRL_TILT_ABSOLUTE 			= 0x009A0909;
		public static final int CTRL_PAN_RESET 				= 0x009A0906;
		public static final int CTRL_TILT_RESET 			= 0x009A0907;
		public static final int CTRL_FOCUS_AUTO 			= 0x009A090C;
		public static final int CTRL_FOCUS_ABSOLUTE 		= 0x009A090A;
		public static final int CTRL_FOCUS_RELATIVE 		= 0x009A090B;
		public static final int CTRL_ZOOM_ABSOLUTE 			= 0x009A090D;
		public static final int CTRL_ZOOM_RELATIVE 			= 0x009A090E;
		public static final int CTRL_ZOOM_CONTINUOUS 		= 0x009A090F;
		public static final int CTRL_PRIVACY 				= 0x009A0910;
		public static final int CTRL_IRIS_ABSOLUTE 			= 0x009A0911;
		public static final int CTRL_IRIS_RELATIVE 			= 0x009A0912;
		public static final int CTRL_AUTO_EXPOSURE_BIAS 	= 0x009A0913;
		public static final int CTRL_AUTO_N_PRESET_WHITE_BALANCE 	= 0x009A0914;

		/**
		 * Returns 0 for every index, a value that matches none of the ids above.
		 */
		public static int getCtrlParamId(int index) {
			int id = 0;
			
			return id;
		}
		
		public static String getCtrlParamName(int id) {
			String name = "";
			
			return name;
		}
		
		/**
		 * Returns null rather than an empty array, so callers must check before reading its length
		 * or iterating; getCtrlParams does the same with its list.
		 */
		public static String[] getCtrlParamNames() {
			String[] ctrlParamNames = null;

			return ctrlParamNames;
		}
		
		public static ArrayList<CtrlParamItem> getCtrlParams() {
			ArrayList<CtrlParamItem> ctrlParams = null;
			
			return ctrlParams;
		}
	}

	/**
	 * A mutable holder passed to setIrcutLedStatus; a new instance starts in automatic mode with
	 * the filter and LED off.
	 */
	public static class IrcutLedStatus {
		public boolean isAuto = true;		//是否自动改变
		public boolean isIrcutOn = false;	//是否开启红外滤光片
		public boolean isLedOn = false;		//是否开启led旋转识别
		
		@Override
		public String toString() {
			return "";
		}
	}


	public ArrayList<Size> getH265SupportFmtSize() {
		return null;
	}
	
	public String[] getH265SupportFmtSizeString() {
		return null;
	}
	
	public void setIrcutLedStatus(IrcutLedStatus irs) {
		
	}
	
	public interface IFrameCallback {
		void onFrame(byte[] frame, int offset, int length);
	}

	/**
	 * Returns false for any size string; the int overload likewise returns false for any width and
	 * height.
	 */
	public boolean setParameterSize(String sizeString) {
		return false;
	}

	public boolean setParameterSize(int width, int height) {
		boolean ret = false;

		return ret;
	}

	public CtrlParam getCtrlParam(int id) {
		return null;
	}

	public void setPixFmt(int pixFmt) {
		
	}
	
	public int getPixFmt() {
		int ret = 0;
		
		return ret;
	}
	
	/**
	 * Returns -1, which is not a valid list index, so a caller must test for it before indexing
	 * the size list.
	 */
	public int getParameterSizeIndex() {
		int idx = -1;
		
		return idx;
	}
	
	public Size getParameterSize() {
		Size sz = null;
		
		return sz;
	}

	public int open(int sourceID) {
		return 0;
	}

	public boolean startPreview(int sourceID, int Id, SurfaceView sv) {
		boolean ret = false;
		
		return ret;
	}

	public boolean startPreview(SurfaceView sv) {
		boolean ret = false;
		
		return ret;
	}

	/**
	 * 断开又连上之后，继续使用原来的 Surface，直接复位Camera即可
	 * 相当于断开，重连
	 * @return 复位成功或者失败
	 */
	public boolean reOpenAndStartPreview() {
		boolean ret = false;

		return ret;
	}

	public boolean reOpenAndStartPreviewNoClose(SurfaceView sv) {
		
		boolean ret = false;
		
		return ret;
	}
	
	public void setMp4RecEncodeFrame(boolean hasEncodeFrame) {
		
	}
	
	public void setPreviewEncodeFrame(boolean hasEncodeFrame) {
		
	}
	
	public boolean isMp4RecEncodeFrame() {
		boolean ret = false;
		
		return ret;
	}
	
	public boolean isPreviewEncodeFrame() {
		boolean ret = false;
		
		return ret;
	}
	
	/**
	 * Returns null even after setFrameCallback, because the setter stores nothing.
	 */
	public IFrameCallback getFrameCallback() {
		IFrameCallback frameCB = null;
		
		return frameCB;
	}
	
	public void setFrameCallback(IFrameCallback frameCallback) {
		
	}
	
	/**
	 * Returns false without invoking the Mp4RecordCallback.
	 */
	public boolean startRecorderMp4(String fileName, Mp4RecordCallback callback) {

		boolean ret = false;

		return ret;
	}

	/**
	 * The callback type is VideoDecoder.PictureCallback; this method returns false without
	 * invoking it.
	 */
	public boolean takePicture(String picturePath, VideoDecoder.PictureCallback pictureCallback) {
		
		boolean ret = false;

		return ret;
	}
		
	public void stopRecorderMp4() {
		
	}

	/**         
	 * @param preRecordSeconds
	 * 单位秒
	 */
	public boolean startPreRecorderMp4(int preRecordSeconds) {

		// The pre-record length is in seconds, per the javadoc; the result is false for any value,
		// including 0 or a negative one.
		boolean ret = false;

		return ret;
	}

	/**
	 * @param preRecordSeconds
	 * 单位秒
	 * @param previewEncodeFrameCallback
	 */
	public boolean startPreRecorderMp4(int preRecordSeconds, Mp4RecorderWithPreRec.PreviewEncodeFrameCallback previewEncodeFrameCallback) {
				
		boolean ret = false;

		return ret;
	}
	
	public boolean isOpen() {
		boolean ret = false;
	
		return ret;
	}
	
	public boolean isPreviewing() {
		boolean ret = false;
	
		return ret;
	}
	
	public boolean isRecordingMp4() {
		boolean ret = false;
	
		return ret;
	}

	public boolean isPreRecordingMp4() {
		boolean ret = false;
		
		return ret;
	}
	
	public void exitRecorderMp4() {
	
	}
	
	public void stopPreview() {
		
	}

	/**
	 * 关闭摄像头
	 */
	public void close() {
	
	}

	public void setSurfaceView(SurfaceView sv) {
	
	}
	
	public void setSaveOrignaDataToFileEnable(boolean enable) {
		
	}
	
	public boolean isSaveOrignalDataToFileEnable() {
		boolean ret = false;
	
		return ret;
	}
	
	public void setBitRateKb(int bitRateKb) {
		
	}
	
	public void IRCutLightThreshold(int layer0, int layer1) {

	}

	public void setIrcutLedThreshold(int ircutLayerHigh, int ircutLayerLow) {

	}

	/**
	 * A native method: the library defining its JNI symbol must be loaded before the first call,
	 * otherwise the JVM throws UnsatisfiedLinkError.
	 */
	public native String getProperty();

	/**
	 * Because UvcCamera implements Runnable, an instance can be handed to a Thread; run returns
	 * immediately, so such a thread ends at once.
	 */
	@Override
	public void run() {
	
	}
}
