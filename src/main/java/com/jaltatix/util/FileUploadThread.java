/*
 * Uploads files one at a time in the background. addFile queues a file with its database message
 * id, run takes entries and starts each upload through AppAction, and the upload callbacks report
 * back through handleSendFileResult. The canSendNextFile flag gates them: run clears it before
 * each upload, and only result handling or an error path sets it again, so no second upload starts
 * while one is pending. A message moves from state 1 (uploading) to 0 on success, or to 3 and then
 * 4 across a retry and a final failure. Once no non-silent files remain, a delayed callback on the
 * service handler announces the end and the failure count.
 */
package com.jaltatix.util;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FileUploadThread extends Thread {
	private static final String TAG = FileUploadThread.class.getSimpleName();
	private boolean uploading = true;
	private BlockingQueue<SendFile> dataQueue = new LinkedBlockingQueue<SendFile>();
	private PocService service;
	private DataBaseManager dataBaseManager;
	private AppAction appAction;
	/**
	 * Gate for the next upload, written both by the loop and by the upload result handling.
	 */
	private boolean canSendNextFile = true;
	/**
	 * Counts final failures since the last spoken end notice; UploadEndCallback resets it.
	 */
	private int failCount;
	private long lastUploadTime;
	private UploadEndCallback uploadEndCallback = new UploadEndCallback();
	/**
	 * Set after a non-silent upload starts, so the end notice is scheduled once no non-silent
	 * entries remain.
	 */
	private boolean needPostUploadEndCallback = false;

	public FileUploadThread(PocService service) {
		this.service = service;
		this.dataBaseManager = DataBaseManager.getInstance(service);
		this.appAction = AppAction.getInstance(service);
	}

	@Override
	public void run() {
		while (uploading) {
            Log.d("FileUploadThread", "run");
            try {
            	// When the queue is empty and forced upload is enabled, failed messages are
            	// requeued as silent entries; the queue is then non-empty, so the requeue does not
            	// repeat until it drains again.
            	if(dataQueue.size() == 0){
					if(Config.EnableForceUpload())
						retryUploadFailedFaile();//重传上传失败的文件
            	}

            	// The one-second pause runs on every iteration, so at most one upload starts per
            	// second.
            	CommonUtil.sleep(1000);

            	if (canSendNextFile && service.isOnLine()) {
					Log.e(TAG, "lastUploadTime:" + lastUploadTime);
					// Posted 3 s later rather than at once; the next non-silent send removes it,
					// and UploadEndCallback checks the queue again before speaking.
					if (needPostUploadEndCallback && getNotSilentSendFileCount() == 0) {
						needPostUploadEndCallback = false;
						service.getHandler().postDelayed(uploadEndCallback, 3 * 1000);
					}

                    // take blocks while the queue is empty, so once the gate is open the loop
                    // waits here for addFile.
                    SendFile sendFile = dataQueue.take();
                    File file = sendFile.getFile();
                    long sqlid = sendFile.getSqlid();
                    boolean silent = sendFile.isSilent();
                    // An entry whose file is null or gone is dropped without touching the
                    // database, and a missing message also skips its entry; either way the gate
                    // stays open.
                    if (file != null && file.exists()) {
                    	MyMessage msg = dataBaseManager.getMessage(sqlid);
                    	if(msg == null){
                    		Log.e(TAG, "message is null");
                    		continue;
                    	}

                    	msg.setState(1);//上传中
                		service.updateMessage(msg);

						// Closed before the upload starts, so a callback that arrives quickly can
						// reopen it.
						canSendNextFile = false;
                        realSendFile(file, sqlid);
                        Log.e(TAG, "sendFile:"+file.getName());
						lastUploadTime = System.currentTimeMillis();
						if(!silent){
							needPostUploadEndCallback = true;
							service.getHandler().removeCallbacks(uploadEndCallback);
						}
                    }
                }
            }catch (Exception e) {
               Log.e(TAG, "SendFile:"+e.getMessage());
            }
        }
    }

	/**
	 * 重传失败的文件
     */
	private void retryUploadFailedFaile() {
		ArrayList<MyMessage> messageList = dataBaseManager.getFailedUploadMessages(service.getId());
		Log.e(TAG, "retryUploadFailedFaile:"+messageList.size());
		for(MyMessage message : messageList) {
			// The stored URI string is used directly as a file path, and messages whose file is
			// gone are not requeued.
			File file = new File(message.getUriString());
			if (file.exists()) {
				Log.e(TAG, "retryUploadFailedFaile:"+file.getAbsolutePath());
				addFile(file, message.getId(), true);
			}
		}
	}

	private int getNotSilentSendFileCount(){
		int count = 0;
		for(SendFile sendFile : dataQueue){
			if(!sendFile.isSilent())
				count++;
		}
		Log.i(TAG, "getNotSilentSendFileCount:"+count);
		return count;
	}

	public void addFile(File file, long sqlid, boolean silent) {
		SendFile sendFile = new SendFile();
		sendFile.setFile(file);
		sendFile.setSqlid(sqlid);
		sendFile.setSilent(silent);
		dataQueue.offer(sendFile);
		Log.e(TAG, "addFile:"+file.getName());
	}

	/**
	 * Only entries still waiting in the queue can be removed, and at most the first one with a
	 * matching id; the entry run has already taken is not affected.
	 */
	public boolean cancelSendFile(long sqlid) {
		Log.e(TAG, "cancelSendFile:dataQueue:"+dataQueue.size());
		for(SendFile sendFile : dataQueue){
			if(sendFile.getSqlid() == sqlid){
				dataQueue.remove(sendFile);
				Log.e(TAG, "cancelSendFile:sqlid:"+sqlid);
				return true;
			}
		}
		return false;
	}

	public void realSendFile(final File file, final long sqlid){
		try{
			// Files over 0x7fffffff bytes, the largest int, are refused; the catch below reopens
			// the gate while the message stays in state 1.
			if(file.length() > 0X7fffffff){
				Log.e(TAG, "realSendFile:FileSize too long");
				throw new IOException("FileSize too long:"+file.getName());
			}
			appAction.UploadFile(service.getId(), file.getName(), 2, file, sqlid, new ActionCallbackListener<String>() {

				@Override
				public void onSuccess(String result) {
					Log.d(TAG, "realSendFile:"+result);
					handleSendFileResult(1, sqlid);
				}

				@Override
				public void onFailure(String result) {
					Log.d(TAG, "realSendFile:"+result);
					handleSendFileResult(-1, sqlid);
				}
			});
		}
		catch(Exception e){
			// Reopening the gate here keeps the loop from stalling when an upload could not be
			// started.
			canSendNextFile = true;
			Log.d(TAG, "realSendFile:"+e.getMessage());
		}
	}

	/**
	 * 处理文件上传结果
	 * @param resultCode 1成功，-1失败
	 */
	public void handleSendFileResult(int resultCode, long sqlid){
        Log.e(TAG, "HandleSendFileToUser:"+sqlid+",code:"+resultCode);
        try{
        	MyMessage message = dataBaseManager.getMessage(sqlid);

        	if(message == null){
        		Log.e(TAG, "HandleSendFileToUser:No message");
        		throw new Exception("No message");
        	}

			// Success persists state 0 and reopens the gate.
			if(resultCode == 1){//文件发送成功，处理下一个要发送的文件
				message.setState(0);
				canSendNextFile = true;
				Log.e(TAG, "HandleSendFileToUser:STATE_SUCCESS");
			}
			else if(resultCode == -1){

				// A first failure marks the message 3 and retries once with the gate still closed;
				// a failure reported for a message in state 3 becomes final (4) and adds to
				// failCount. If the file has vanished, the first failure is final at once.
				if(message.getState() == 1){//超时，第一次，准备重传

					message.setState(3);

					Log.e(TAG, "HandleSendFileToUser:STATE_TIMEOUT");
					File file = new File(message.getUriString());
					if(file.exists()){
						realSendFile(file, sqlid);
						Log.e(TAG, "HandleSendFileToUser:realSendFile");
					}
					else{
						message.setState(4);
						Log.e(TAG, "HandleSendFileToUser:STATE_FAILURE");
						canSendNextFile = true;
						failCount++;
					}
				}
				else if(message.getState() == 3){
					message.setState(4);//超时，最终失败
					Log.e(TAG, "HandleSendFileToUser:STATE_FAILURE");
					canSendNextFile = true;
					failCount++;
				}
			}

			// Other result codes or states only persist the message as it is.
			service.updateMessage(message);
		}
		catch(Exception e){
			// Any error, including a missing message, reopens the gate so the queue keeps moving.
			canSendNextFile = true;
			Log.e(TAG, "HandleSendFileToUser: "+e.getMessage());
		}
	}

	class SendFile {
		private File file;
		private long sqlid;
		private boolean silent = false;

		public File getFile() {
			return file;
		}
		public void setFile(File file) {
			this.file = file;
		}
		public long getSqlid() {
			return sqlid;
		}
		public void setSqlid(long sqlid) {
			this.sqlid = sqlid;
		}
		public boolean isSilent() {
			return silent;
		}
		public void setSilent(boolean silent) {
			this.silent = silent;
		}
	}

	class UploadEndCallback implements Runnable{

		@Override
		public void run() {
			Log.e(TAG, "dataQueue.size():"+dataQueue.size());
			// Speaks only if the queue is still empty when the delay ends; failCount resets only
			// then, so failures keep adding up across batches until a notice is spoken.
			if(dataQueue.size() == 0){
				service.voice(service.getString(R.string.UploadEnd), false);
				if(failCount > 0){
					service.voice(String.format(service.getString(R.string.FilesFailedUpload), ""+failCount), false);
				}
				failCount = 0;
			}
		}
	}
}
