/*
 * Keeps one recording muxer per id in mediaMuxerMap and counts its holders through flags:
 * startMediaMuxer creates a muxer or adds a flag, and stopMediaMuxer finalizes it once no flags
 * remain or when the flag is null. handleRecordData feeds encoded audio and video samples to the
 * muxer for an id, so a start must come before any data is kept. In the default scene it rolls
 * over to a new file when the duration or size limit is passed. Finalizing may rename the file as
 * important, schedules a preview picture, and then either stores a chat message or reports and
 * possibly uploads the file. start, stop, restart and handleRecordData share lockObject.
 */
package com.jaltatix.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyMediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaMuxerManager {
    private static final String TAG = MediaMuxerManager.class.getSimpleName();
    private static MediaMuxerManager instance;
    /**
     * Segment duration limit in seconds, reloaded from preferences on every handleRecordData call;
     * 0 turns off splitting by duration.
     */
    private int VideoSegmentationStorage;
    private MainView mainView;
    /**
     * Holds the muxer most recently built by realStartMediaMuxer; the other methods use local
     * variables of the same name taken from mediaMuxerMap.
     */
    private MyMediaMuxer mediaMuxer;
    /**
     * Scene fixed at construction; handleRecordData uses it to choose between segment rollover and
     * the 60 second patrol cutoff, independent of the per-muxer sceneType passed to
     * startMediaMuxer.
     */
    private int sceneType;

    public MediaMuxerManager(MainView mainView, int sceneType) {
        this.mainView = mainView;
        this.sceneType = sceneType;
    }

    private ArrayList<String> flagArrayList = new ArrayList<>();

    private boolean hasUpload = false;

    private Object lockObject = new Object();

    /**
     * Maps id to its active muxer; having an entry is what isSaving reports as recording.
     */
    private HashMap<Long, MyMediaMuxer> mediaMuxerMap = new HashMap<>();

    /**
     * For an existing id the flag is added only once, and needSaveMessage can only be raised to
     * true, never cleared. notifyMediaMuxerStart is called only for type 0 and only when no muxer
     * was mapped.
     */
    public void startMediaMuxer(long id, String flag, boolean needSaveMessage, int sceneType, int type) {
        synchronized (lockObject) {
            Log.i(TAG, "startMediaMuxer:" + id);
            MyMediaMuxer mediaMuxer = mediaMuxerMap.get(id);
            Log.i(TAG, "mediaMuxer:" + mediaMuxer + ":" + mediaMuxerMap);
            if (mediaMuxer == null) {
                realStartMediaMuxer(id, needSaveMessage, flag, sceneType,type);
                if (type == 0) {
                    mainView.notifyMediaMuxerStart();
                }
            }
            else {
                if (!mediaMuxer.getFlagArrayList().contains(flag)) {
                    mediaMuxer.getFlagArrayList().add(flag);
                }
                if (needSaveMessage) {
                    mediaMuxer.setNeedSaveMessage(true);
                }
            }
        }
    }

    /**
     * Replaces any entry for id with a fresh muxer at a unique path; nothing is mapped when the
     * version does not save or there is no video directory. restartMediaMuxer calls this with a
     * null flag and then swaps in the old flag list.
     */
    public void realStartMediaMuxer(long id, boolean needSaveMessage, String flag, int sceneType, int type) {
        if (Config.VersionType == Config.Version_L243_NotSave) {
            return;
        }
        String filePath = getVideoRecordFilePath();
        if (filePath != null) {
            mediaMuxer = new MyMediaMuxer(mainView, filePath);
            if (needSaveMessage) {
                mediaMuxer.setNeedSaveMessage(true);
            }
            if (!mediaMuxer.getFlagArrayList().contains(flag)) {
                mediaMuxer.getFlagArrayList().add(flag);
                Log.el("StartAudioRecord", mediaMuxer.getFlagArrayList());
            }
            mediaMuxer.setSceneType(sceneType);
            mediaMuxer.setType(type);
            mediaMuxerMap.put(id, mediaMuxer);
        }
    }

    /**
     * Removing a flag stops recording only when it was the last one, e.g. flags [a, b]: stopping a
     * keeps recording, stopping b finalizes; a null flag forces the stop whatever flags remain.
     */
    public void stopMediaMuxer(long id, String flag) {
        synchronized (lockObject) {
            Log.i(TAG, "stopMediaMuxer:" + "id:" + id);
            Log.i(TAG, "stopMediaMuxer:" + "flag:" + flag);
            MyMediaMuxer mediaMuxer = mediaMuxerMap.get(id);
            Log.i(TAG, "mediaMuxer:" + mediaMuxer);
            if (mediaMuxer != null) {
                if (flag != null) {
                    mediaMuxer.getFlagArrayList().remove(flag);
                }
                Log.el(TAG, mediaMuxer.getFlagArrayList());
                if (mediaMuxer.getFlagArrayList().size() == 0 || flag == null) {
                    realStopMediaMuxer(id);
                    // realStopMediaMuxer removes the entry itself only for a non-empty file, so
                    // this removal covers empty, missing or path-less recordings.
                    mediaMuxerMap.remove(id);
                    if (mediaMuxer.getType() == 0) {
                        mainView.notifyMediaMuxerStop();
                    }
                }
            }
        }
    }

    /**
     * Iterates over a copy because realStopMediaMuxer and the loop both remove entries from the
     * live map; unlike stopMediaMuxer it sends no stop notification.
     */
    public void stopAllMediaMuxer() {
        synchronized (lockObject) {
            for (Iterator<Map.Entry<Long, MyMediaMuxer>> it = new HashMap<>(mediaMuxerMap).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, MyMediaMuxer> item = it.next();
                realStopMediaMuxer(item.getKey());
                mediaMuxerMap.remove(item.getKey());
            }
        }
    }

    public int getVideoSegmentationStorage() {
        // The stored preference is converted through Config, using a separate mapping for the
        // S3711 model; the result is compared against seconds of presentation time.
        int VideoSegmentationStorage = AndroidUtil.loadSharedPreferences(mainView, "VideoSegmentationStorage", Constant.getDefaultVideoSegmentationStorage()).intValue();

        if (android.os.Build.MODEL.equals("S3711")) {
            VideoSegmentationStorage = Config.getSpecialVideoSegmentationStorage(VideoSegmentationStorage);
        }
        else
        {
            VideoSegmentationStorage = Config.getVideoSegmentationStorage(VideoSegmentationStorage);
        }
        return VideoSegmentationStorage;
    }

    /**
     * Requires an entry for id, since the muxer's file path is read without a null check. A null
     * path returns before any close.
     */
    public void realStopMediaMuxer(long id) {
        MyMediaMuxer mediaMuxer = mediaMuxerMap.get(id);
        Log.i(TAG, "StopMediaMuxer:" + mediaMuxer);
        Log.e(TAG, "realStopMediaMuxer");

        AndroidUtil.CheckVideoMemory(mainView);

        String finalFilePath = mediaMuxer.getFilePath();
        boolean needSaveMessage = mediaMuxer.isNeedSaveMessage();

        if (finalFilePath == null) {
            return;
        }

        File file = new File(finalFilePath);
        if (file.exists()) {

            if (mainView.getVideoSessionManager().isImportant()) {
                // For example "rec.mp4" becomes "rec" + Suffix_Important + ".mp4"; every ".mp4" in
                // the path is removed before the suffix is added.
                finalFilePath = finalFilePath.replace(".mp4", "") + Constant.Suffix_Important + ".mp4";
                file.renameTo(new File(finalFilePath));
                file = new File(finalFilePath);
            }

            final String filePath = finalFilePath;
            // Uses the renamed path, and getPreviewPicturePath returns null when no file exists
            // there, in which case no preview is scheduled.
            String previewPicturePath = getPreviewPicturePath(filePath);
            boolean important = mainView.getVideoSessionManager().isImportant();
            if (previewPicturePath != null) {
                // The preview is saved one second later on the main handler; the important flag is
                // read now so the scheduled task uses the state at stop time.
                mainView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.savePreviewPicture(mainView, filePath, previewPicturePath, important);
                    }
                }, 1000);
            }
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Log.i(TAG, "file.path:" + file.getAbsolutePath());
            Log.i(TAG, "file.length:" + file.length());

            // A zero-length file is closed without a message, notification or upload.
            if (file.length() > 0) {
                if (needSaveMessage) {
                    MyMessage message = new MyMessage();
                    message.setMyId(mainView.getService().getId());
                    message.setTime(sdf.format(System.currentTimeMillis()));
                    message.setType(1);

                    MessageTag messageTag = null;
                    // Id 3 files into the user's own upload conversation (tag 1, type 1); any
                    // other id goes to conversation tag 2 with type 0, named after that id's user.
                    if (id == 3) {
                        message.setOtherId(1L);
                        message.setOtherName(mainView.getString(R.string.MyUpload));
                        messageTag = new MessageTag(1L, 0);
                    } else {
                        message.setOtherId(2L);
                        message.setType(0);
                        message.setOtherName(mainView.getService().getUserName(id));
                        messageTag = new MessageTag(2L, 0);
                    }
                    message.setData(null);
                    // The stored message is content type 4, with the video path as its URI, the
                    // preview path as its text and the file size.
                    message.setContentType(4);
                    message.setUriString(filePath);
                    message.setMessage(previewPicturePath);
                    message.setSize(file.length());

                    mainView.getService().getDataBaseManager().addMessage(message);
                    mainView.updateMessageByMessageTag(messageTag, true);
                } else {
                    // Only the ZIVER version uploads the file; every version then reports the path
                    // with the muxer's scene type.
                    if (Config.VersionType == Config.VERSION_ZIVER) {
                        ArrayList<File> fileArrayList = new ArrayList<>();
                        fileArrayList.add(new File(filePath));
                        mainView.uploadFiles(fileArrayList, true);
                    }
                    mainView.notifyMediaMuxerFilePath(mediaMuxer.getSceneType(), filePath);
                }
                Log.i(TAG, "closemediaMuxer:" + mediaMuxer);
                mediaMuxerMap.remove(id);
                if (mediaMuxer != null) {
                    mediaMuxer.close();
                }
            }
            else
            {
                if (mediaMuxer != null) {
                    mediaMuxer.close();
                }
            }
        }
    }

    /**
     * Picks the first free name, e.g. with rec.mp4 and rec-1.mp4 present it returns rec-2.mp4;
     * returns null when there is no video directory.
     */
    public String getVideoRecordFilePath() {
        String path = Config.getVideoPath(mainView);
        if (path == null) {
            return null;
        }
        String fileName = mainView.getRecordFileName();
        String filePath = path + "/" + fileName + ".mp4";
        File file = new File(filePath);
        int i = 1;
        // Append a counter until the file name is free
        while (file.exists()) {
            filePath = path + "/" + fileName + "-" + i + ".mp4";
            i++;
            file = new File(filePath);
        }
        return filePath;
    }

    /**
     * The preview keeps the full video file name and adds .png, e.g. rec.mp4 gives rec.mp4.png in
     * the preview directory; null when the video file is absent.
     */
    public String getPreviewPicturePath(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return Config.getPreviewPicturePath(mainView) + "/" + file.getName() + ".png";
        } else {
            return null;
        }
    }

    public MyMediaMuxer getMediaMuxer(long id) {
        return mediaMuxerMap.get(id);
    }

    /**
     * Closes the current segment and opens the next under the same id, carrying over the flag
     * list, needSaveMessage, scene type and type, so later stop calls still balance. No start or
     * stop notification is sent. If no new muxer can be created, the id is left unmapped.
     */
    public void restartMediaMuxer(long id) {
        synchronized (lockObject) {
            MyMediaMuxer mediaMuxer = mediaMuxerMap.get(id);
            if (mediaMuxer != null) {
                ArrayList<String> flagArrayList = mediaMuxer.getFlagArrayList();
                realStopMediaMuxer(id);
                mediaMuxerMap.remove(id);
                realStartMediaMuxer(id, mediaMuxer.isNeedSaveMessage(), null, mediaMuxer.getSceneType(), mediaMuxer.getType());
                MyMediaMuxer newMediaMuxer = mediaMuxerMap.get(id);
                if (newMediaMuxer != null) {
                    newMediaMuxer.setFlagArrayList(flagArrayList);
                }
            }
        }
    }
    /**
     * Handles one encoded sample: it checks the rollover or patrol limits, then adds the track and
     * writes the sample once the muxer is ready and started. Samples for an unmapped id, or with a
     * null format, are dropped.
     */
    public void handleRecordData(long id,MediaFormat mediaFormat,byte[] data,boolean video,boolean isKeyFrame,int videohandleflags)
    {
        synchronized (lockObject) {
            Log.i("handleRecordData", "begin");
            Log.i("handleRecordData", "isVideo:" + video);
            Log.i("handleRecordData", "data:" + data.length);
            MediaCodec.BufferInfo bufferInfo = null;
            MyMediaMuxer mediaMuxer = getMediaMuxer(id);
            if (mediaMuxer != null) {
                long presentationTimeUs = mediaMuxer.getPresentationTimeUs();
                Log.i("handleRecordData", "presentationTimeUs:" + presentationTimeUs);
                Log.i("handleRecordData", "VideoSegmentationStorage:" + VideoSegmentationStorage);
                Log.i("handleRecordData", "FileLength:" + mediaMuxer.getFileLength());
                // The value logged just above is the one from the previous call; it is refreshed
                // here before the checks.
                VideoSegmentationStorage = getVideoSegmentationStorage();
                if (sceneType == VideoSession.SceneType_Default) {
                    Log.i("handleRecordData", "maxSize:" + 2147483648L);
                    // Start a new segment when the duration limit (seconds) or 2 GB file size is exceeded
                    if (presentationTimeUs / 1000000 > VideoSegmentationStorage && VideoSegmentationStorage != 0 || mediaMuxer.getFileLength() > 2147483648L) {
                        restartMediaMuxer(id);
                        Log.i("handleRecordData", "restartMediaMuxer");
                        MyMediaMuxer newMediaMuxer = getMediaMuxer(id);
                        if (newMediaMuxer == null) {
                            // With no muxer after the restart, the sample is dropped.
                            return;
                        }
                        mediaMuxer = newMediaMuxer;
                        presentationTimeUs = mediaMuxer.getPresentationTimeUs();
                    }
                } else if (sceneType == VideoSession.SceneType_Patrol) {
                    // Once a patrol recording reaches 60 seconds, the stop is posted to the main
                    // thread rather than run inside the lock.
                    if (presentationTimeUs / 1000000 >= 60) {
                        mainView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mainView.getVideoSessionManager().stopPatrolVideo();
                            }
                        });
                    }
                }
                Log.i("handleRecordData", "isReady:" + mediaMuxer.isReady());
                if (mediaMuxer.isReady()) {
                    if (mediaFormat != null) {
                        boolean isIFrame = false;

                        if (video) {
                            isIFrame = isKeyFrame;
                            Log.i("handleRawVideoData", "isIFrame:" + isIFrame);
                            Log.i("handleRawVideoData", "getVideoFrameCount:" + mediaMuxer.getVideoFrameCount());
                            // A new file must begin with a key frame, so a non-key first video
                            // sample is dropped and the encoder is asked for an I-frame.
                            if (mediaMuxer.getVideoFrameCount() == 0 && !isIFrame) {
                                mainView.getVideoRecoderManager().requestLocalTypeIFrame();
                                return;
                            }
                            mediaMuxer.addVideoTrack(mediaFormat, videohandleflags);
                            bufferInfo = mediaMuxer.getBufferInfo(data, presentationTimeUs, true, isIFrame);
                        } else {
                            mediaMuxer.addAudioTrack(mediaFormat);
                            bufferInfo = mediaMuxer.getBufferInfo(data, presentationTimeUs, false, isIFrame);
                        }
                        ByteBuffer byteBuffer = mediaMuxer.getByteBuffer(data, bufferInfo);
                        // Samples prepared before the muxer has started are not written.
                        if (mediaMuxer.isStarted()) {
                            mediaMuxer.writeSampleData(byteBuffer, bufferInfo, video);
                        }
                    }
                }
            }
        }
        Log.i("handleRecordData", "end");
    }

    /**
     * Reads the map without lockObject; true while an id has a mapped muxer.
     */
    public boolean isSaving(long id)
    {
        MyMediaMuxer mediaMuxer = mediaMuxerMap.get(id);
        return mediaMuxer != null;
    }
}
