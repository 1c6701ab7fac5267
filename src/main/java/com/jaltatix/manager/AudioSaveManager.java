package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Local audio recording of one scene (the default recording or a patrol attachment). While
 * saving, the microphone's PCM frames are written to a WAV file (8 kHz mono 16-bit). When the
 * video recorder is already encoding the microphone at the start, its AAC frames are written
 * instead, as an ADTS .aac file. On stop MainView learns the file path and the end.
 */
public class AudioSaveManager {
    private static final String TAG = AudioSaveManager.class.getSimpleName();
    /** ADTS sampling-frequency index of 8000 Hz. */
    private static final int AdtsFrequencyIndex = 11;
    private MainView mainView;
    private int sceneType;
    private String flag;
    private volatile boolean saving = false;
    private boolean aacMode = false;
    private FileOutputStream outputStream;
    private String filePath;
    private long dataLength;

    public AudioSaveManager(MainView mainView, int sceneType) {
        this.mainView = mainView;
        this.sceneType = sceneType;
        this.flag = "AudioSave" + sceneType;
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Opens a new file in the audio folder and takes the microphone. Returns false when there is
     * no folder or the file cannot be created.
     */
    public synchronized boolean startSave() {
        if (saving) {
            return true;
        }
        String path = Config.getAudioPath(mainView);
        if (path == null) {
            Log.e(TAG, "startSave:no audio path");
            return false;
        }
        aacMode = mainView.getVideoRecoderManager() != null && mainView.getVideoRecoderManager().isHasStartVideoRecord();
        String extension = aacMode ? ".aac" : ".wav";
        String name = mainView.getRecordFileName();
        File file = new File(path, name + extension);
        int i = 1;
        while (file.exists()) {
            file = new File(path, name + "-" + i + extension);
            i++;
        }
        try {
            outputStream = new FileOutputStream(file);
            if (!aacMode) {
                outputStream.write(new byte[44]);
            }
        } catch (IOException e) {
            Log.e(TAG, "startSave:" + e.getMessage());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                outputStream = null;
            }
            return false;
        }
        filePath = file.getAbsolutePath();
        dataLength = 0;
        saving = true;
        Log.i(TAG, "startSave:" + filePath);
        // In AAC mode the microphone still has to run: the recorder's audio encoder is fed from it.
        AudioRecordManager.getInstance(mainView.getService()).StartRecord(flag, 0);
        return true;
    }

    /**
     * Closes the file and reports it. Nothing happens when not saving.
     */
    public void stopSave() {
        String path;
        synchronized (this) {
            if (!saving) {
                return;
            }
            saving = false;
            AudioRecordManager.getInstance(mainView.getService()).StopRecord(flag);
            try {
                outputStream.close();
                if (!aacMode) {
                    writeWavHeader(filePath, dataLength);
                }
            } catch (IOException e) {
                Log.e(TAG, "stopSave:" + e.getMessage());
            }
            outputStream = null;
            path = filePath;
        }
        Log.i(TAG, "stopSave:" + path + ",length:" + dataLength);
        AndroidUtil.RefreshSystemAlbumFile(mainView, path);
        mainView.notifyAudioSaveFilePath(sceneType, path);
        mainView.notifyAudioSaveStop();
    }

    public synchronized void handlePCMData(byte[] data) {
        if (!saving || aacMode || outputStream == null) {
            return;
        }
        try {
            outputStream.write(data);
            dataLength += data.length;
        } catch (IOException e) {
            Log.e(TAG, "handlePCMData:" + e.getMessage());
        }
    }

    /**
     * One raw AAC-LC frame of the recorder's encoder; it is written behind its ADTS header.
     */
    public synchronized void handleAACData(byte[] data) {
        if (!saving || !aacMode || outputStream == null) {
            return;
        }
        try {
            outputStream.write(getAdtsHeader(data.length + 7));
            outputStream.write(data);
            dataLength += data.length;
        } catch (IOException e) {
            Log.e(TAG, "handleAACData:" + e.getMessage());
        }
    }

    private static byte[] getAdtsHeader(int packetLength) {
        int profile = 2; // AAC LC
        int channels = 1;
        byte[] header = new byte[7];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF9;
        header[2] = (byte) (((profile - 1) << 6) + (AdtsFrequencyIndex << 2) + (channels >> 2));
        header[3] = (byte) (((channels & 3) << 6) + (packetLength >> 11));
        header[4] = (byte) ((packetLength & 0x7FF) >> 3);
        header[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        header[6] = (byte) 0xFC;
        return header;
    }

    private static void writeWavHeader(String path, long dataLength) throws IOException {
        int sampleRate = AudioRecordManager.SampleRate;
        int channels = 1;
        int bitsPerSample = 16;
        long byteRate = sampleRate * channels * bitsPerSample / 8;
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        try {
            file.seek(0);
            file.writeBytes("RIFF");
            file.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            file.writeBytes("WAVE");
            file.writeBytes("fmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) channels));
            file.writeInt(Integer.reverseBytes(sampleRate));
            file.writeInt(Integer.reverseBytes((int) byteRate));
            file.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            file.writeShort(Short.reverseBytes((short) bitsPerSample));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes((int) dataLength));
        } finally {
            file.close();
        }
    }
}
