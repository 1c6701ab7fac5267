/*
 * Writes encoded video and audio samples into one MPEG-4 file with MediaMuxer, doing all writes on
 * its own looper thread. The constructor opens the muxer and starts WriteDataThread; addVideoTrack
 * and addAudioTrack each register one track, and the muxer starts only after both exist.
 * writeSampleData posts each sample to that thread, where ActWriteData writes samples in arrival
 * order. close posts a stop message that stops and releases the muxer and quits the looper. The
 * flags isWriting and isStarted and the track indices are set by callers and read on the writer
 * thread.
 */
package com.jaltatix.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MyMediaMuxer{
    private static final String TAG = MyMediaMuxer.class.getSimpleName();
    private MediaMuxer mediaMuxer;
    /**
     * -1 means no track has been added yet; addVideoTrack and startMediaMuxer test for it.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private WriteDataThread writeDataThread;
    private String filePath;
    /**
     * 0 means unset; getPresentationTimeUs fixes it on its first call.
     */
    private long startPts;
    private Context context;
    /**
     * -1 until the first video sample; afterwards the highest presentation time seen, used to drop
     * samples that go back in time.
     */
    private long lastVideoPresentationTime = -1;
    private long lastAudioPresentationTime = -1;
    private int videoFrameCount;
    private int audioFrameCount;
    public static final int Type_Local = 0;
    public static final int Type_Receive = Type_Local + 1;
    private int type;
    private boolean needSaveMessage = false;
    private ArrayList<String> flagArrayList = new ArrayList<>();
    private boolean isStarted = false;
    private boolean isWriting = false;
    private int orientationHint;
    private int sceneType;

    public MyMediaMuxer(Context context,String filePath){
        this.context = context;
        this.filePath = filePath;
        createMediaMuxer();
    }

    /**
     * Below API 18, or when the path is null or opening fails, mediaMuxer stays null, so isReady
     * is false and writes are skipped. The writer thread is started only after the muxer opens.
     */
    public void createMediaMuxer(){
        if(this.filePath == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                File file = new File(this.filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }

                this.mediaMuxer = new MediaMuxer(this.filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                startWriteDataThread();
                Log.e(TAG, "createMediaMuxer:" + this.filePath);
            } catch (IOException e) {
                Log.e(TAG, "createMediaMuxer:" + e.getMessage());
            }
            catch (NoClassDefFoundError e){
                Log.e(TAG, "createMediaMuxer:" + e.getMessage());
            }
        }
    }

    public boolean isReady(){
        return mediaMuxer != null;
    }

    public synchronized void addVideoTrack(MediaFormat format,int orientationHint) {
        try{
            // Only the first call adds a track. The orientation is stored before startMediaMuxer
            // because the hint has to be set before the muxer starts.
            if(mediaMuxer != null && videoTrackIndex == -1){
                videoTrackIndex = mediaMuxer.addTrack(format);
                this.orientationHint = orientationHint;
                startMediaMuxer();
                Log.e(TAG,"addVideoTrack:" + videoTrackIndex);
            }
        }
        catch (Exception e){
            Log.e(TAG,"addVideoTrack:" + e.getMessage());
        }
    }

    public synchronized void addAudioTrack(MediaFormat format) {
        try{
            if(mediaMuxer != null && audioTrackIndex == -1){
                audioTrackIndex = mediaMuxer.addTrack(format);
                startMediaMuxer();
                Log.e(TAG,"addAudioTrack:" + audioTrackIndex);
            }
        }
        catch (Exception e){
            Log.e(TAG,"addAudioTrack:" + e.getMessage());
        }
    }

    /**
     * Both add methods call this, so the muxer starts on whichever track is added second; with
     * only one track it never starts and every sample is skipped.
     */
    public synchronized void startMediaMuxer() {
        try{
            if(mediaMuxer != null && videoTrackIndex != -1 && audioTrackIndex != -1) {
                mediaMuxer.setOrientationHint(orientationHint);
                mediaMuxer.start();
                isStarted = true;
                Log.e(TAG,"startMediaMuxer");
            }
        }
        catch (Exception e){
            Log.e(TAG,"startMediaMuxer:" + e.getMessage());
        }

    }

    public boolean isStarted(){
        return isStarted;
    }

    /**
     * The ByteBuffer and BufferInfo are passed by reference and read later on the writer thread. A
     * sample sent before that thread has created its handler is dropped by writeData.
     */
    public synchronized void writeSampleData(ByteBuffer byteBuffer,MediaCodec.BufferInfo bufferInfo,boolean isVideo) {
        if(mediaMuxer != null) {

            try {

                if (this.writeDataThread != null) {
                    this.writeDataThread.writeData(new MuxerData(byteBuffer, bufferInfo, isVideo));
                }

            }
            catch (Exception e) {
                Log.e(TAG,"writeSampleData:" + e.getMessage());
            }

        }
    }

    /**
     * Returns microseconds since the first call: the first call returns 0 and a call 40 ms later
     * returns about 40000.
     */
    public long getPresentationTimeUs(){
        if(startPts == 0){
            startPts = System.nanoTime()/1000;
        }
        long time = System.nanoTime()/1000 - startPts;
        Log.e(TAG,"getPresentationTimeUs,startPts:" + startPts + ",presentationTimeUs:" + time);
        return time;
    }

    /**
     * isWriting is cleared before the stop message is posted, so write messages still queued ahead
     * of it are skipped by ActWriteData instead of written.
     */
    public synchronized void close() {
        Log.e(TAG,"close,isWriting:" + isWriting);
        if(isWriting){
            isWriting = false;
            if(writeDataThread != null){
                writeDataThread.stopWrite();
            }
        }
    }

    public void startWriteDataThread() {
        Log.e(TAG,"startWriteDataThread,isWriting:" + isWriting);

        // The isWriting flag keeps a second writer thread from being started for the same muxer.
        if (!isWriting) {
            isWriting = true;
            writeDataThread = new WriteDataThread();
            writeDataThread.setPriority(Thread.MAX_PRIORITY);

            writeDataThread.start();
        }
    }

    /**
     * The buffer shares the array: with a 100-byte array, offset 10 and size 50, position is 10,
     * limit 60 and capacity 100.
     */
    public ByteBuffer getByteBuffer(byte[] b,MediaCodec.BufferInfo bufferInfo){
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, bufferInfo.offset, bufferInfo.size);
        Log.i(TAG,"getByteBuffer,capacity:" + byteBuffer.capacity() + ",size:" + bufferInfo.size);
        return byteBuffer;
    }

    /**
     * The info always covers the whole array from offset 0. Only video key frames get the
     * key-frame flag; audio and other video frames get 0.
     */
    public MediaCodec.BufferInfo getBufferInfo(byte[] b,long presentationTimeUs,boolean isVideo,boolean isIFrame){
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.offset = 0;
        bufferInfo.size = b.length;
        if(isVideo) {
            if (isIFrame) {
                Log.i(TAG,"getBufferInfo:IsIFrame");
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            } else {
                Log.i(TAG,"getBufferInfo:other");
                bufferInfo.flags = 0;
            }
        }
        else{
            bufferInfo.flags = 0;
        }
        bufferInfo.presentationTimeUs = presentationTimeUs;
        return bufferInfo;
    }

    /**
     * Holds one sample as the obj of a write message.
     */
    class MuxerData{
        private ByteBuffer byteBuffer;
        private MediaCodec.BufferInfo bufferInfo;
        private boolean isVideo;

        MuxerData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean isVideo){
            this.byteBuffer = byteBuffer;
            this.bufferInfo = bufferInfo;
            this.isVideo = isVideo;
        }
    }

    public class WriteDataThread extends Thread {
        public static final int MSG_STOP_WRITE = 1;
        public static final int MSG_WRITE_DATA = 2;
        public Handler handler;
        /**
         * Set by stopWrite when close arrives before run has created the handler; both sides hold
         * this thread's lock so the stop is not lost.
         */
        private boolean stopRequested = false;

        public void writeData(MuxerData data) {
            Log.d("WriteDataThread","run");
            Log.e(TAG,"writeData");
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_WRITE_DATA);
                message.obj = data;
                handler.sendMessage(message);
            }
        }

        public void stopWrite() {
            Log.e(TAG,"stopWrite");
            synchronized (this) {
                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_STOP_WRITE);
                    handler.sendMessage(message);
                } else {
                    // run() sends the stop message once its handler exists.
                    stopRequested = true;
                }
            }
        }

        public void ActWriteData(Message msg) {
            Log.e(TAG,"ActWriteData");

            MuxerData data = (MuxerData) msg.obj;
            ByteBuffer byteBuffer = data.byteBuffer;
            MediaCodec.BufferInfo bufferInfo = data.bufferInfo;
            boolean isVideo = data.isVideo;
            try {
                // Samples arriving before both tracks have started the muxer, or after close or
                // release, are not written.
                if (mediaMuxer != null && isWriting) {

                    if (!isStarted) {
                        Log.e(TAG, String.format("pumpStream [%s] but muxer is not start.ignore..." ,isVideo ? "video" : "audio"));
                        return;
                    }

                    // Codec config buffers and empty buffers are not written as samples.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.e(TAG,"BUFFER_FLAG_CODEC_CONFIG");
                    } else if (bufferInfo.size != 0) {
                        Log.e(TAG,"ActWriteSampleData:" + (isVideo ? "video" : "audio"));
                        if (isVideo) {
                            Log.e(TAG,"Video presentationTimeUs:" + bufferInfo.presentationTimeUs);
                            // last becomes the maximum of itself and this timestamp, so the check
                            // below passes only when this timestamp is at least the previous
                            // maximum. Example: maximum 1000 and pts 900 keeps 1000 and drops the
                            // sample; pts 1000 is written.
                            if(lastVideoPresentationTime == -1){
                                lastVideoPresentationTime = bufferInfo.presentationTimeUs;
                            }
                            else{
                                if(lastVideoPresentationTime < bufferInfo.presentationTimeUs){
                                    lastVideoPresentationTime = bufferInfo.presentationTimeUs;
                                }
                            }
                            if(lastVideoPresentationTime <= bufferInfo.presentationTimeUs){
                                mediaMuxer.writeSampleData(videoTrackIndex,byteBuffer, bufferInfo);
                                videoFrameCount++;
                                Log.e(TAG,"write video:" + byteBuffer.limit());
                                Log.e(TAG,"videoFrameCount:" + videoFrameCount);
                            }
                            else{
                                Log.e(TAG,"write video error");
                            }

                        } else {
                            Log.e(TAG,"Audio presentationTimeUs:" + bufferInfo.presentationTimeUs);
                            // Same rule as for video, tracked separately so audio and video
                            // timestamps don't affect each other.
                            if(lastAudioPresentationTime == -1){
                                lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                            }
                            else{
                                if(lastAudioPresentationTime < bufferInfo.presentationTimeUs){
                                    lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                                }
                            }
                            if(lastAudioPresentationTime <= bufferInfo.presentationTimeUs) {
                                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                                Log.e(TAG, "write audio:" + byteBuffer.limit());
                                audioFrameCount++;
                                Log.e(TAG,"audioFrameCount:" + audioFrameCount);
                            }
                            else{
                                Log.e(TAG,"write audio error");
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG,"ActWriteSampleData:" + e.getMessage());
            }
        }

        public void ActStopWrite(Message msg) {
            Log.e(TAG,"ActStopWrite");

            if (mediaMuxer != null) {
                // stop is called only on a started muxer, but release always runs, even when the
                // muxer never started.
                if(isStarted){
                    try {
                        mediaMuxer.stop();
                    }
                    catch (Exception e){
                        Log.e(TAG,"ActStopWrite:" + CommonUtil.getStackTrace(e));
                    }
                }

                try {
                    mediaMuxer.release();
                }
                catch (Exception e){
                    Log.e(TAG,"ActStopWrite:" + e.getMessage());
                }

                // Nulling the muxer makes later write messages and writeSampleData calls skip it.
                mediaMuxer = null;
                if(filePath != null && (new File(filePath).exists())){
                    AndroidUtil.RefreshSystemAlbumFile(context,filePath);
                }
            }

            // Quitting the looper lets Looper.loop in run return so the thread ends.
            handler.getLooper().quit();

            writeDataThread = null;
            Log.e(TAG,"ActRelease");

        }

        public void run() {

            // The looper must be prepared before the Handler is created, so the handler binds to
            // this thread and all muxer writes and the stop run here in order.
            Looper.prepare();

            synchronized (this) {
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_STOP_WRITE:
                                ActStopWrite(msg);
                                break;
                            case MSG_WRITE_DATA:
                                ActWriteData(msg);
                                break;
                        }
                    }
                };
                // Delivers a stop that stopWrite recorded while the handler was still null.
                if (stopRequested) {
                    handler.sendMessage(handler.obtainMessage(MSG_STOP_WRITE));
                }
            }

            Looper.loop();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Only the path changes. An already created muxer keeps writing the file it opened, while
     * getFileLength and the album refresh use the new path.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVideoFrameCount() {
        return videoFrameCount;
    }

    public int getAudioFrameCount() {
        return audioFrameCount;
    }

    /**
     * Returns 0 when the file does not exist.
     */
    public long getFileLength(){
        File file=new File(filePath);
        Log.i(TAG,"file.exists():" + file.exists());
        long length = 0;
        if(file.exists()){
            length = file.length();
        }
        Log.i(TAG,"getFileLength:" + length);
        return length;
    }

    public boolean isNeedSaveMessage() {
        return needSaveMessage;
    }

    public void setNeedSaveMessage(boolean needSaveMessage) {
        this.needSaveMessage = needSaveMessage;
    }

    public ArrayList<String> getFlagArrayList() {
        return flagArrayList;
    }

    public void setFlagArrayList(ArrayList<String> flagArrayList) {
        this.flagArrayList = flagArrayList;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
