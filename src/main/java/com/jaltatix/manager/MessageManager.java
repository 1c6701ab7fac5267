/*
 * Records the local account's messages in the message database and drives the send, receive and
 * alert paths around those rows. Outgoing files enter through compressAndSendPicture, which stores
 * a row and hands the file on. Upload results come back through HandleSendFile, which moves the
 * row's state and resends once before marking it failed. Incoming pictures follow the same pattern
 * through downloadPicture and HandleDownLowPhoto, and incoming text goes through NotifyMsg, which
 * picks between SOS alarm, call alarm, spoken text or a short tone. Most work is posted to the
 * service's handler, often 500 ms later, and ends by pushing the row to the main view when one
 * exists.
 */
package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Message;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.PictureCompressUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageManager {
	private static final String TAG = MessageManager.class.getSimpleName();
	private static MessageManager instance;
	private PocService service;

	/**
	 * Reused for every tone request, so playVoice can remove the pending one from the handler by
	 * identity before scheduling it again.
	 */
	private PlayVoiceCallBack playVoiceCallBack = new PlayVoiceCallBack();
	/**
	 * Replaced on each playMessage call; only the latest instance can be removed from the handler,
	 * which is how a newer message cancels an older pending announcement.
	 */
	private PlayMessageCallBack playMessageCallBack;
	/**
	 * Created on the first looping call alarm and then reused, so the pending 30 s stop can be
	 * removed and rescheduled.
	 */
	private StopCallAlarmCallback stopCallAlarmCallback;
	/**
	 * Keyed by the sending user's id. A value with a null dialog is a placeholder stored when no
	 * dialog could be shown; its presence still stops NotifyMsg from alerting again for that
	 * sender.
	 */
	private HashMap<Long, MyAlertDialog> sosAlertDialogHashMap = new HashMap<Long, MyAlertDialog>();

	private MessageManager(PocService service){
		this.service = service;
	}
	
	/**
	 * Builds the single instance on the first call; later calls return that same instance and
	 * ignore whatever service they pass.
	 */
	public static MessageManager getInstance(PocService service){
		if(instance == null){
			instance = new MessageManager(service);
		}
		return instance;
	}

	/**
	 * Re-queues a stored outgoing file row. Rows in state 0 or 5 are refused; any other row is put
	 * in state 6 and saved through updateMessage before the file is queued. If the file at its uri
	 * is gone, nothing is queued and the row stays in state 6. An other-id of 1 sends the file to
	 * the upload thread, and any other value sends it to the send-message manager by row id.
	 */
	public void retrySendFile(int sqlId){
		try {
			MyMessage temp = service.getDataBaseManager().getMessage(sqlId);
			if(temp == null){
				Log.e("retrySendFile","no message");
				return;
			}
			if(temp.getState() == 0 ||
					temp.getState() == 5){
				Log.e("retrySendFile","state:"+temp.getState());
				return;
			}

			temp.setState(6);
			updateMessage(temp);

			File file = new File(temp.getUriString());
			if(file.exists()){
				if(temp.getOtherId() == 1){
					service.getFileUploadThread().addFile(file, sqlId,false);
				}
				else{
					service.getSendMessageManager().addSendMsgId(sqlId);
				}
			}
		} catch (Exception e) {
			Log.e("retrySendFile",e.getMessage());
		}
	}

	/**
	 * Cancels a queued outgoing row, which must be in state 6, the state that retrySendFile and
	 * compressAndSendPicture give to non-image files. The row is deleted and the list refreshed
	 * only when the owning queue reports success; if the queue returns false, the row is kept as
	 * is.
	 */
	public void cancelSendFile(long sqlId){
		try {
			MyMessage temp = service.getDataBaseManager().getMessage(sqlId);
			if(temp == null){
				Log.e("cancelSendFile","no message");
				return;
			}
			if(temp.getState() != 6){
				Log.e("cancelSendFile","state:"+temp.getState());
				return;
			}
			boolean result = false;
			if(temp.getOtherId() == 1){
				result = service.getFileUploadThread().cancelSendFile(sqlId);
			}
			else{
				result = service.getSendMessageManager().cancelSendMsgId(sqlId);
			}
			if(result){
				service.getDataBaseManager().deleteMessage(sqlId);
				if(service.getMainView() != null){
					service.getMainView().updateMessageList(temp, false);
				}
			}
		} catch (Exception e) {
			Log.e("cancelSendFile",e.getMessage());
		}
	}

	/**
	 * Queues the file on the upload thread under the given row id and passes sendAsFile straight
	 * through.
	 */
	public void sendFile(final File file,long id,boolean sendAsFile){
		service.getFileUploadThread().addFile(file, id,sendAsFile);
	}

	/**
	 * Posts both the database write and the list refresh to the service handler, so they run in
	 * handler order; the row is not yet written when this returns.
	 */
	public void updateMessage(final MyMessage message) {
		service.getHandler().post(new Runnable() {
			@Override
			public void run() {
				service.getDataBaseManager().updateMessage(message);
				if(service.getMainView() != null){
					service.getMainView().updateMessageList(message, false);
				}
			}
		});
	}

	/**
	 * Type 1 bumps the group counter and any other type bumps the per-user counter; the
	 * account-wide total is bumped in both cases. Each counter is a SharedPreferences integer that
	 * is read and rewritten, starting from 0 when absent.
	 */
	public void updateUnreadMessageNumber(int type, long otherId){
		if(type==1){
			updateUnreadGroupMessageNumber(otherId);
		}
		else{
			updateUnreadUserMessageNumber(otherId);
		}
		updateUnreadTotalMessageNumber();
	}

	/**
	 * Stored under message_user_<id>; for example, a stored 2 for user 15 becomes 3 under
	 * message_user_15.
	 */
	public void updateUnreadUserMessageNumber(long userId){
		int unRead = AndroidUtil.loadSharedPreferences(service,
				"message_user_"+userId, 0);
		AndroidUtil.saveSharedPreferences(service,
				"message_user_"+userId, unRead+1);
	}

	public void updateUnreadGroupMessageNumber(long groupId){
		int unRead = AndroidUtil.loadSharedPreferences(service,
				"message_group_"+groupId, 0);
		AndroidUtil.saveSharedPreferences(service,
				"message_group_"+groupId, unRead+1);
	}

	/**
	 * The total is keyed by the local account id as message_<id>, so each account keeps its own
	 * total.
	 */
	public void updateUnreadTotalMessageNumber(){
		int unRead = AndroidUtil.loadSharedPreferences(service,
				"message_"+service.getId(), 0);
		AndroidUtil.saveSharedPreferences(service,
				"message_"+service.getId(), unRead+1);
	}

	/**
	 * Handles a picture whose bytes arrive with the notice. The row is stored first to get its id,
	 * then the bytes are written into the receive folder. HandleDownLowPhoto is then called with
	 * code 0, so 500 ms later the row gets state 0, the saved path and the real file size. The
	 * data field holds picture id 0, which is only read back on a download retry.
	 */
	public void NotifyPhotoMsg(final long userId, final long groupid, final String url, final byte[] data){
		service.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("NotifyPhotoMsg", "userId:"+userId+",groupid :"+groupid+",url :"+url+",data :"+data.length);
					// Keeps the text after the last slash, so " /p/a.jpg " trims and yields a.jpg.
					// With no slash, lastIndexOf gives -1, the index becomes 0 and the whole
					// string is kept.
					String tempUrl = url.trim();
					String fileName = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
					Log.d("NotifyPhotoMsg", "fileName:"+fileName);

					MyMessage message = new MyMessage();
					message.setOtherId(userId);
					message.setMyId(service.getId());
					message.setData(ByteUtil.longToBytes(0));
					// Ids -1 and 4294967295 are both shown under the localized system name instead
					// of a user name.
					if(userId != -1 && userId != 4294967295L){
						message.setOtherName(service.getUserName(userId));
					}
					else{
						message.setOtherName(service.getString(com.jaltatix.R.string.system));
					}
					message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
							Calendar.getInstance()));
					// A sender id of 0 gives row type 1 and every other id gives type 0; the other
					// Notify methods use the same rule.
					if (userId == 0) {
						message.setType(1);
					} else {
						message.setType(0);
					}
					message.setGroupId(groupid);
					message.setMessage(null);
					message.setContentType(3);
					message.setGroupName(service.GetGroupName(service.getGroupIdx(groupid)));
					message.setSize(data.length);

					long sqlId = service.getDataBaseManager().addMessage(message);

					String savePicDir = "";
					// Group pictures (group id above 0) go to the type 1 receive folder;
					// everything else uses type 0.
					if(groupid > 0){
						savePicDir = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), userId, 1, groupid).getAbsolutePath();
					}
					else{
						savePicDir = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), userId, 0, groupid).getAbsolutePath();
					}
					String path = savePicDir+"/"+fileName;
					CommonUtil.writeFile(path, data, false);
					HandleDownLowPhoto(0, sqlId, fileName, path);

					// Only a sender id above 0 triggers the delayed notification tone.
					if (userId > 0) {
						playVoice();
					}
					if (service.getMainView() != null) {
						service.getMainView().UI_NotifyMsg(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Uploads a stored outgoing picture and reports through HandleSendFile with the same row id: 1
	 * on success, or -1 on failure, which may start one resend. On success the receiver is then
	 * notified, as a user for send type 0 and as a group for any other type, so RecvId must be the
	 * matching user or group id. On the S3711 model the result is also spoken.
	 */
	public void uploadPicture(final long sqlId,long myId,final long RecvId,String FileName,File file,final int sendType,String remark){
		Log.e("SendPhotoToUser", "sqlId:"+sqlId+",id:"+service.getId()+",RecvId:"
				+RecvId+",FileName:"+FileName+",file:"+file+",remark:"+remark);
		AppAction.getInstance(service).uploadPicture(myId, RecvId, FileName, file, sendType, sqlId,remark, new ActionCallbackListener<String>() {
			public void onSuccess(String data) {
				Log.e("uploadPicture", "onSuccess:" + data);
				HandleSendFile(1,sqlId);
				if (Build.MODEL.equals("S3711")) {
					service.voice(
							service.getString(com.jaltatix.R.string.UploadSuccess), false);
				}
				if(sendType == 0){
					service.NotifyPhotoToUser(RecvId);
				}
				else{
					service.NotifyPhotoToGroup(RecvId);
				}
			}

			public void onFailure(String errorEvent) {
				Log.e("uploadPicture", "onFailure:" + errorEvent);
				HandleSendFile(-1,sqlId);
				if (Build.MODEL.equals("S3711")) {
					service.voice(
							service.getString(com.jaltatix.R.string.UploadFailed), false);
				}
			}
		});
	}

	/**
	 * Downloads a picture by server id and saves it under Name in the receive folder, type 1 when
	 * the group id is above 0. Both outcomes go to HandleDownLowPhoto: code 0 with the saved path,
	 * or code -1 with no path.
	 */
	public void downloadPicture(final long sqlId,long picId,final long otherId,final String Name,String remark,final long groupId){
		Log.e("downloadPicture", ",id:"+service.getId()+",picId:"+picId+",FileName:"+Name);
		AppAction.getInstance(service).downloadPicture(service.getId(), picId, Name,remark, new ActionCallbackListener<byte[]>() {
			@Override
			public void onSuccess(byte[] data) {
				int type = 0;
				if (groupId > 0) {
					type = 1;
				}
				String savePicDir = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), otherId, type, groupId).getPath();
				String tempFilename = savePicDir+"/"+Name;
				CommonUtil.writeFile(tempFilename, data, false);

				HandleDownLowPhoto(0,sqlId,Name,tempFilename);
			}
			@Override
			public void onFailure(String errorEvent) {
				HandleDownLowPhoto(-1,sqlId,Name,null);
			}
		});
	}

	/**
	 * Runs 500 ms later on the handler and applies a download result to the stored row, looked up
	 * fresh by id. Code 0 sets state 0, records the path and the real size when the file exists,
	 * and asks the system album to index it. Any other code retries once: a row in state 1 goes to
	 * 3 and the download restarts, using the picture id decoded from the row's data bytes and the
	 * remark kept in its message field. A row already in 3 goes to 4, and rows in other states are
	 * saved unchanged.
	 */
	public void HandleDownLowPhoto(final int code,final long sqlId,final String fileName,final String filePath){
		service.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "HandleDownLowPhoto  code"+code+" sqlId:"+sqlId);
					MyMessage message = service.getDataBaseManager().getMessage(sqlId);
					// A row that no longer exists ends the callback with nothing saved or shown.
					if(message == null){
						Log.e(TAG, "HandleDownLowPhoto message"+message);
						return;
					}
					if (code == 0) {
						message.setState(0);
						message.setUriString(filePath);
						File downLoadFile = new File(filePath);
						if(downLoadFile.exists()){
							message.setSize(downLoadFile.length());
						}
						AndroidUtil.RefreshSystemAlbumFile(service, filePath);
					} else {
						if(message.getState() == 1){
							message.setState(3);
							long picId = ByteUtil.bytes2Long(message.getData());
							downloadPicture(sqlId,picId,message.getOtherId(),fileName,message.getMessage(),message.getGroupId());
						}
						else if(message.getState() == 3){
							message.setState(4);
						}
					}
					service.getDataBaseManager().updateMessage(message);

					if (service.getMainView() != null) {
						service.getMainView().updateMessageList(message, false);
					}
				} catch (Exception e) {
					Log.e(TAG, "HandleDownLowPhoto"+e.getMessage());
				}
			}
		}, 500);
	}

	/**
	 * Replays pictures and texts that were not received earlier, from a newline-separated listing
	 * parsed by getPictureList. Entries sent by this account are skipped. MsgType 0 entries go
	 * through the picture-id NotifyPhotoMsg, which stores and downloads them. MsgType 1 entries go
	 * through NotifyMsg with a null time, so they are stamped with the current time. The entry's
	 * RecvId is used as the group id, and any parse error aborts the whole batch because the try
	 * wraps the loop.
	 */
	public void NotifyUnAcceptPhoto(final String url,final String data){
		service.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Message> list = getPictureList(url,data);
					Log.d("NotifyUnAcceptPhoto", "size:"+list.size());
					for (Message message:list) {
						if(message.getUserId() == service.getId()){
							continue;
						}
						if(message.getMsgType() == 0){
							NotifyPhotoMsg(message.getId(), message.getUserId(), message.getUrl(), message.getFileName(), message.getRecvId());
						}
						else if(message.getMsgType() == 1){
							NotifyMsg(message.getText(), message.getUserId(), service.getUserName(message.getUserId()),
									message.getRecvId(),null);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "NotifyUnAcceptPhoto:" + e.getMessage());
				}
			}
		}, 500);
	}

	/**
	 * Stores an incoming picture notice and starts its download. The server picture id is kept as
	 * bytes in the data field, where HandleDownLowPhoto reads it back for a retry. The url is kept
	 * in the message field and passed as the download remark.
	 */
	public void NotifyPhotoMsg(final long picId,final long otherId,final String url,final String fileName,final long groupId){
		service.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("NotifyPhotoMsg", "picId:"+picId+",fileName :"+fileName+",url :"+url);

					MyMessage message = new MyMessage();
					message.setOtherId(otherId);
					message.setMyId(service.getId());
					message.setData(ByteUtil.longToBytes(picId));
					if(otherId != -1 && otherId != 4294967295L){
						message.setOtherName(service.getUserName(otherId));
					}
					else{
						message.setOtherName(service.getString(com.jaltatix.R.string.system));
					}
					message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
							Calendar.getInstance()));
					if (otherId == 0) {
						message.setType(1);
					} else {
						message.setType(0);
					}
					message.setGroupId(groupId);
					message.setMessage(url);
					message.setContentType(3);
					message.setGroupName(service.GetGroupName(service.getGroupIdx(groupId)));
					long sqlId = service.getDataBaseManager().addMessage(message);
					
					downloadPicture(sqlId,picId,otherId,fileName,url,message.getGroupId());
					if (otherId > 0) {
						playVoice();
						// With no main view open, the unread counters are bumped here: the group
						// counter when the row has a group, otherwise the sender's counter, and
						// the account total in both cases.
						if (service.getMainView() == null) {
							if (message.getGroupId() > 0) {
								int unRead = AndroidUtil.loadSharedPreferences(
										service,
										"message_group_" + message.getGroupId(),
										0);
								AndroidUtil.saveSharedPreferences(
										service,
										"message_group_" + message
												.getGroupId(), unRead + 1);
							} else {
								int unRead = AndroidUtil
										.loadSharedPreferences(
												service,
												"message_user_"
														+ message.getOtherId(),
												0);
								AndroidUtil.saveSharedPreferences(
										service,
										"message_user_"
												+ message.getOtherId(),
										unRead + 1);
							}
							int unRead = AndroidUtil
									.loadSharedPreferences(
											service,
											"message_"
													+ service.getId(),
											0);
							AndroidUtil.saveSharedPreferences(service,
									"message_" + service.getId(),
									unRead + 1);
						}
					}

					if (service.getMainView() != null) {
						service.getMainView().UI_NotifyMsg(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Posts the upload to the handler and drops it with no log if the file is gone. Send type 0
	 * addresses the upload to the user id, and any other type to the group id.
	 */
	public void sendPhoto(final Message picture){
		service.getHandler().post(new Runnable() {
			@Override
			public void run() {
				File file = new File(picture.getUrl());
				if(file.exists()){
					if(picture.getSendType() == 0){
						uploadPicture(picture.getSqlId(),service.getId(), picture.getUserId(), picture.getFileName(), file,picture.getSendType(),picture.getRemark());
					}
					else{
						uploadPicture(picture.getSqlId(),service.getId(), picture.getGroupId(), picture.getFileName(), file,picture.getSendType(),picture.getRemark());
					}
				}
			}
		});
	}

	/**
	 * Returns an empty list when either argument is null; otherwise returns one parsed entry per
	 * newline-separated line, in order.
	 */
	public ArrayList<Message> getPictureList(String url,String data){
		ArrayList<Message> list = new ArrayList<Message>();
		if(url == null || data == null){
			return list;
		}
		
		String[] tempData=data.split("\n");
		for (int i = 0; i < tempData.length; i++) {
			Message message=parseMessage(url,tempData[i]);
			list.add(message);
		}
		return list;
	} 

	/**
	 * Parses one line of comma-separated Key:Value pairs. For example,
	 * Id:9,SenderId:7,Path:/p/a.jpg,MsgType:0,SendType:1,RecvId:3 gives id 9, sender 7, file name
	 * a.jpg, url as base plus /p/a.jpg, and receiver 3. Unknown keys are ignored.
	 */
	public Message parseMessage(String url,String messageString) {
		Message message = new Message();
		String[] params = messageString.split(",");
		for(int j=0;j<params.length;j++){
			// The limit of 2 keeps everything after the first colon as the value, so values may
			// contain colons. A pair with no colon yields a one-element array, so a known key
			// without a value throws an index exception to the caller.
			String[] paramsTemp=params[j].split(":", 2);
			if(paramsTemp[0].equals("Id")){
				message.setId(Long.parseLong(paramsTemp[1]));
			}else if(paramsTemp[0].equals("SenderId")){
			    message.setUserId(Long.parseLong(paramsTemp[1]));
			}else if(paramsTemp[0].equals("Path")){
				message.setUrl(paramsTemp[1]);
			}else if(paramsTemp[0].equals("UploadTime")){
				message.setUploadTime(paramsTemp[1]);
			}else if(paramsTemp[0].equals("Size")){
				message.setSize(Integer.valueOf(paramsTemp[1]));
			}else if(paramsTemp[0].equals("SendType")){
				message.setSendType(Integer.valueOf(paramsTemp[1]));
			}else if(paramsTemp[0].equals("MsgType")){
				message.setMsgType(Integer.valueOf(paramsTemp[1]));
			}else if(paramsTemp[0].equals("RecvId")){
				message.setRecvId(Integer.valueOf(paramsTemp[1]));
			}
		}

		// For pictures, the Path value supplies the file name (its last slash-separated segment)
		// and, once the base url is prefixed, the download url. For text, the same Path value
		// becomes the message text.
		if(message.getMsgType() == 0){
			String[] tempName = message.getUrl().split("/");
			message.setFileName(tempName[tempName.length-1]);
			message.setUrl(url+message.getUrl());
		}
		else if(message.getMsgType() == 1){
			message.setText(message.getUrl());
		}

		// Send type 0 is a user-to-user entry, so its receiver is cleared to 0;
		// NotifyUnAcceptPhoto uses the receiver as the group id.
		if(message.getSendType() == 0){
			message.setRecvId(0);
		}
		return message;
	}

	/**
	 * Works like retrySendFile but for picture rows. States 0 and 5 are refused. When the file
	 * still exists, the row is set to 1 and the upload restarted for its group, or for its other
	 * id when the group id is 0. The row is saved and shown directly on the calling thread rather
	 * than posted; with a missing file, nothing changes.
	 */
	public void retrySendPhoto(final int sqlId){
		try {
			MyMessage temp = service.getDataBaseManager().getMessage(sqlId);
			if(temp == null){
				Log.e("retrySendPhoto","no message");
				return;
			}
			if(temp.getState() == 0 ||
					temp.getState() == 5){
				Log.e("retrySendPhoto","state:"+temp.getState());
				return;
			}
			File file = new File(temp.getUriString());
			if(file.exists()){
				temp.setState(1);
				if(temp.getGroupId() != 0){
					SendPhotoGroup(temp.getGroupId(), file, sqlId);
				}
				else{
					SendPhotoUser(temp.getOtherId(), file, sqlId,"");
				}

				service.getDataBaseManager().updateMessage(temp);
				if (service.getMainView() != null) {
					service.getMainView().updateMessageList(temp, false);
				}
			}
		} catch (Exception e) {
			Log.e("retrySendPhoto",e.getMessage());
		}
	}

	/**
	 * Runs 500 ms later and moves a stored outgoing row by result code. Codes 0 and 1 set state 0.
	 * Codes -1 and -3 retry once: a row in 1 or 6 goes to 3 and its file, if still present, is
	 * sent again, while a row already in 3 goes to 4. Code -2 fails the row at once with state 4
	 * and prompt 4. Any other code saves the row unchanged.
	 */
	public void HandleSendFile(final int code,final long id){
		service.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("HandleSendFile","code:"+code);
					MyMessage message = service.getDataBaseManager().getMessage(id);
					Log.e("HandleSendFile","message:"+message);
					if(message == null){
						Log.e("HandleSendFile","message is null");
						return;
					}
					if(code == 1){
						message.setState(0);
					}
					else if(code == 0){
						message.setState(0);
					}
					else if(code == -1
							|| code == -3){
						if(message.getState() == 1
								|| message.getState() == 6){
							Log.e("HandleSendFile","timeout");
							message.setState(3);
							File file = new File(message.getUriString());
							if(file.exists()){
								Log.e("HandleSendFile","resend");
								// Images are resent through SendPhotoGroup or SendPhotoUser.
								// Videos are resent through the service's realSendFile with target
								// type 1 for a group or 0 for a user. Any other file stays in
								// state 3 without a resend.
								if(MediaFile.isImageFileType(file.getAbsolutePath())){
									if(message.getGroupId() != 0){
										Log.e("HandleSendFile","SendPhotoGroup");
										SendPhotoGroup(message.getGroupId(), file, id);
									}
									else{
										Log.e("HandleSendFile","SendPhotoUser");
										SendPhotoUser(message.getOtherId(), file, id,"");
									}
								}
								else if(MediaFile.isVideoFileType(file.getAbsolutePath())){
									if(message.getGroupId() != 0){
										service.realSendFile(file.getAbsolutePath(),
												message.getGroupId(), 1);
									}
									else{
										service.realSendFile(file.getAbsolutePath(),
												message.getOtherId(), 0);
									}
								}
							}
							else{
								// With the file gone there is nothing to resend, so the row fails
								// at once with prompt 4.
								Log.e("HandleSendFile","not exist");
								message.setState(4);
								service.playVoice(4);
							}
						}
						else if(message.getState() == 3){
							Log.e("HandleSendFile","failed");
							message.setState(4);
							// The spoken failure is skipped when forced upload is enabled.
							if(!Config.EnableForceUpload()){
								service.voice(
										service.getString(com.jaltatix.R.string.UploadFailed), true);
							}
						}
					}
					else if(code == -2){
						message.setState(4);
						service.playVoice(4);
					}
					service.getDataBaseManager().updateMessage(message);

					if (service.getMainView() != null) {
						service.getMainView().updateMessageList(message, false);
					}
				} catch (Exception e) {
					Log.e(TAG, "HandleSendFile: "+e.getMessage());
				}
			}
		}, 500);
	}

	/**
	 * Wraps a picture for a user upload and passes it to sendPhoto, which posts the upload back to
	 * the handler; the worker thread only does the size check. Files larger than Integer.MAX_VALUE
	 * bytes are dropped with a log and the row is left as it is. Group id -1 and send type 0 make
	 * sendPhoto target the user.
	 */
	public void SendPhotoUser(final long UserId, final  File file,final long sqlid,final String remark) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (file.length() > 2147483647L) {
						Log.e("SendPhotoUser", "fileSize too long");
						return;
					}

					Log.e("SendPhotoUser", ",id:" + sqlid + "file:" + file.toString());

					Message message = new Message();
					message.setSqlId(sqlid);
					message.setUrl(file.toString());
					message.setFileName(file.getName());
					message.setRemark(remark);
					message.setUserId(UserId);
					message.setGroupId(-1);
					message.setSendType(0);
					Log.i(TAG, "picture:" + message.getFileName());
					sendPhoto(message);
				} catch (Exception e) {
					Log.e("SendPhotoUser", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Group counterpart of SendPhotoUser: user id -1 and send type 1 make sendPhoto target the
	 * group id, and no remark is set.
	 */
	public void SendPhotoGroup(final long GroupId,final File file,final long sqlid) {
		Log.e(TAG, "SendPhotoGroup start");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long fileSize = file.length();
					Log.e(TAG, "SendPhotoGroup fileSize:"+fileSize);
					if(fileSize > 2147483647L){
						Log.e("SendPhotoGroup", "fileSize too long");
						return;
					}
					
					Log.e("SendPhotoGroup", ",id:" + sqlid + "file:" + file.toString());
					Message message = new Message();
					message.setSqlId(sqlid);
					message.setUrl(file.toString());
					message.setFileName(file.getName());
					message.setUserId(-1);
					message.setGroupId(GroupId);
					message.setSendType(1);
					Log.e("SendPhotoGroup", "sendPhoto");
					sendPhoto(message);
				} catch (Exception e) {
					Log.e("SendPhotoGroup", e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * Starts sending a local file to a user or group. The stored row gets content type 3 for
	 * images, 4 for video and 5 otherwise, and state 1 for images or 6 for other files. The row is
	 * then handed to the service's sendFile with its row id. No row is stored when the target
	 * cannot be resolved.
	 */
	public void compressAndSendPicture(final File realFile,final long sourceId,final int sourceType,boolean playPrompt){
		Log.i("PocService", "compressAndSendPicture:"+realFile.length()  + " path:"+realFile+" size:"+AndroidUtil.formatFileSize(realFile.length()));
		if (realFile != null && realFile.exists()) {
			File file = realFile;

			if (file.getName().contains(" ")) {
				// Removes spaces from the file name only, keeping the folder, so /d/my pic.jpg
				// becomes /d/mypic.jpg. If the rename fails, the old file is used.
				String path = file.getParent()+"/"+ file.getName().replace(" ", "");
				Log.i(TAG, "sendFile:newPath" + path);
				if (file.renameTo(new File(path))) {
					file = new File(path);
				}
			}

			int contentType = -1;
			if (MediaFile.isImageFileType(file.getAbsolutePath())) {
				contentType = 3;
			} else if (MediaFile.isVideoFileType(file.getAbsolutePath())) {
				contentType = 4;
			}else{
				contentType = 5;
			}
			SimpleDateFormat sTimeFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			
			final MyMessage message = new MyMessage();
			message.setMyId(service.getId());
			message.setTime(sTimeFormat.format(System.currentTimeMillis()));
			message.setType(1);
			message.setContentType(contentType);
			message.setUriString(file.getPath());
			message.setSize(file.length());
			Log.i(TAG, "sendFile:Size:"+file.length());
			if (MediaFile.isImageFileType(file.getAbsolutePath())) {
				message.setState(1);
			} else {
				message.setState(6);
			}

			boolean hasSendMessage = true;
			MessageTag messageTag = new MessageTag(sourceId, sourceType);
			// A tag of type 1 names a group; a group whose index is below the service's first real
			// group index is not sent to.
			if (messageTag.getType() == 1) {
				int groupIdx = service.getGroupIdx(messageTag.getId());
				if (groupIdx < service.getFirstRealGroupIdx()) {
					hasSendMessage = false;
				} else {
					message.setGroupId(messageTag.getId());
					message.setOtherId(0);
					message.setGroupName(service.GetGroupName(groupIdx));
				}
			} else {
				// On the T570 model, a user id of 1 is accepted without a user lookup and without
				// a name.
				if(Build.MODEL.equals("T570")
						&& messageTag.getId() == 1){
					message.setOtherId(messageTag.getId());
					message.setGroupId(0);
				}
				else{
					// Other user ids must resolve to a known user, whose name is stored on the
					// row.
					User bean = service.getUser(sourceId);
					if (bean == null) {
						hasSendMessage = false;
					} else {
						message.setGroupId(0);
						message.setOtherId(sourceId);
						message.setOtherName(bean.getName());
					}
				}
			}

			Log.i(TAG, "sendFile:hasSendMessage:"+hasSendMessage);
			if(hasSendMessage){
				if(playPrompt){
					service.playVoice(5);
				}
				// The row id returned here is what the upload path and HandleSendFile later use to
				// find the row.
				final long sqlid = service.getDataBaseManager().addMessage(message);
				service.checkNetWork(true);
				if (service.getMainView() != null) {
					service.getMainView().updateMessageByMessageTag(messageTag, true);
				}

				// files over 2 MB are compressed before sending
				long fileSize = file.length()/1024;
				// Size is in whole KB by integer division, so 2,098,175 bytes gives 2048 and is
				// sent as is, while 3,145,728 bytes gives 3072 and is compressed.
				if(fileSize > 2048){
					// The compressed copy is written to the app picture folder under the original
					// name plus the temp suffix, and that copy is what gets sent.
					final String outPath = Config.getPicturePath(service)+"/"+file.getName()+Constant.Suffix_SendTmp_Picture;
					final String sourcePath = file.getAbsolutePath();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.i("compressAndSendPicture", "compressByQuality begin");
								PictureCompressUtil.compressByQuality(sourcePath, outPath,1024,
										false);
								Log.i("compressAndSendPicture", "compressByQuality end");
								// Compression runs on a worker thread and sending is posted back
								// to the handler. If no output file appears, nothing is sent and
								// the row keeps its state.
								service.getHandler().post(new Runnable() {
									@Override
									public void run() {
										File newSendFile = new File(outPath);
										if(newSendFile.exists()){
											Log.i("compressAndSendPicture", "out size:"+ AndroidUtil.formatFileSize(newSendFile.length()));
											service.sendFile(new File(outPath), messageTag, sqlid);
											AndroidUtil.RefreshSystemAlbumFile(service, outPath);
										}
									}
								});
							} catch (IOException e) {
								Log.i("compressAndSendPicture", "IOException:" + e.getMessage());
								// A compression IOException fails the row at once through code -2;
								// a permission-denied cause also shows a toast.
								HandleSendFile(-2, sqlid);
								if(AndroidUtil.checkPermissionDeniedException(service, e)){
									service.ShowToast(service.getString(com.jaltatix.R.string.noPrivilege));
								}
							}
						}
					}).start();
				}
				else{
					service.sendFile(file, messageTag, sqlid);
					AndroidUtil.RefreshSystemAlbumFile(service, file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Stores and announces an incoming text. The literal JTKD:ALARM is passed to the service and
	 * never stored. Other texts get a row with content type 1 and state 0, stamped with the given
	 * time or, when null, the current time. For senders above 0, the text then selects SOS alarm,
	 * call alarm, the silent PrivateCallAlarm, or a normal message. A prohibited call alarm and
	 * PrivateCallAlarm both return before UI_NotifyMsg, so the view is not told about those rows.
	 */
	public void NotifyMsg(final String message, final long otherId, final String otherName ,final long groupId, final String time) {
		service.getHandler().post(new Runnable() {
			public void run() {
				boolean MessageBroadcast = AndroidUtil.loadSharedPreferences(service, "MessageBroadcast",
						Constant.getDefaultMessageBroadcast());
				if(message.equals("JTKD:ALARM")){
					service.receiveJTKDAlarm(otherName);
					return;
				}

				MyMessage msg = new MyMessage();
				msg.setOtherId(otherId);
				msg.setMyId(service.getId());
				if(otherId != -1 && otherId != 4294967295L){
					msg.setOtherName(otherName);
				}
				else{
					msg.setOtherName(service.getString(com.jaltatix.R.string.system));
				}
				if(time == null){
					msg.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
							Calendar.getInstance()));
				}
				else{
					msg.setTime(time);
				}
				if (otherId == 0) {
					msg.setType(1);
				} else {
					msg.setType(0);
				}
				msg.setGroupId(groupId);
				msg.setData(null);
				msg.setMessage(message);
				msg.setGroupName(service.GetGroupName(service.getGroupIdx(groupId)));
				msg.setContentType(1);
				msg.setState(0);
				service.getDataBaseManager().addMessage(msg);

				if (otherId > 0) {
					// Matches on the upper-cased text, so texts starting with sos or Sos count
					// too.
					if (msg.getMessage().toUpperCase().startsWith("SOS")) {
						AndroidUtil.ScreenOn(service);
						AndroidUtil.sendBroadcast(service,"com.dfl.receive.on");

						// Each sender id is recorded only once in the service's SOS list.
						if(!service.getSOSUserIds().contains(otherId)){
							service.getSOSUserIds().add(otherId);
						}
						String sosMessage = getSOSMssage(otherId);
						Log.i(TAG, "sosAlertDialogHashMap:"+sosAlertDialogHashMap.size());
						// Sound and dialog are skipped when the sender is unknown (no SOS text) or
						// already has an entry in the dialog map, which covers a repeated SOS
						// while the earlier one is still tracked.
						if(sosMessage != null && sosAlertDialogHashMap.get(otherId) == null){
							service.removeSameTextPlayTTSCallback(AndroidUtil.getZhName(service, sosMessage));
							service.voice(AndroidUtil.getZhName(service, sosMessage), false, false);
							// The sound depends on version type and device model. One model plays
							// the alarm once and sets the service's SOS flag; the other branches
							// loop a sound under the LoopVoice_SOS key.
							if(Config.VersionType == Config.VERSION_Sepura){
								service.getSoundPlayManager().loopPlay(
										SoundPlayManager.Voice_sepura_sos,
										"LoopVoice_SOS", true);
							}
							else if(Build.MODEL.equals("T3801")){
								service.getSoundPlayManager().play(
										SoundPlayManager.Voice_Alarm, 4);
								service.setSOSStatus(true);
							}
							else if(Config.IsVersionType(Config.Version_CommzPTTPro)){
								service.getSoundPlayManager().loopPlay(
										SoundPlayManager.Voice_CpPro_sos,
										"LoopVoice_SOS", true);
							}
							else{
								service.getSoundPlayManager().loopPlay(
										SoundPlayManager.Voice_Alarm,
										"LoopVoice_SOS", true);
							}
							String tmp = sosMessage + ","
									+ service.getString(com.jaltatix.R.string.Time) + ":" + msg.getTime();
							if (service.getMainView() != null) {
								showSOSDialog(tmp, otherId);
							} else {
								// Without a main view, the dialog is retried through HandlerPost,
								// first after 3000 ms; its callback cancels the retries once the
								// view exists and has initialised.
								HandlerPost handler = new HandlerPost(service.getHandler(), 3000, 5);
								handler.setHandlerCallBack(new ShowSOSDialogHandlerCallBack(handler, tmp, otherId));
								handler.postDelayed(3000);
							}
						}
						else{
							Log.i(TAG, "sosAlertDialog already exist");
						}

						// The main activity is started for every SOS, even when no new dialog was
						// shown.
						AndroidUtil.startMainActivity(service, service.getPackageName());
					}
					else if (msg.getMessage().equals(service.getString(com.jaltatix.R.string.CallAlarmContent))) {
						// With alert dialogs prohibited, the method ends here, after the row is
						// stored but before any sound or view update.
						if (Config.isProhibitAlertDialog()) {
							return;
						}
						AndroidUtil.startMainActivity(service.getApplicationContext(), service.getPackageName());
						AndroidUtil.sendBroadcast(service,"com.dfl.receive.on");
						// One version line loops its alert and schedules the stop 30000 ms later.
						// Any pending stop is removed first, so back-to-back alarms keep ringing
						// until 30 s after the last one. Other versions play the call alarm tone
						// once.
						if(Config.isNextelVersion()){
							service.getSoundPlayManager().loopPlay(SoundPlayManager.Voice_nextel_alert,
									"LoopVoice_CallAlarm");
							service.getHandler().removeCallbacks(stopCallAlarmCallback);
							if(stopCallAlarmCallback == null){
								stopCallAlarmCallback = new StopCallAlarmCallback();
							}
							service.getHandler().postDelayed(stopCallAlarmCallback, 30000);
						}
						else{
							service.getSoundPlayManager().play(SoundPlayManager.Voice_Call_Alarm, 1);
						}

						String tmp = msg.getOtherName() + ":"+ service.getString(com.jaltatix.R.string.CallAlarmContent)
								+ service.getString(com.jaltatix.R.string.Time)+ ":" + msg.getTime();
						if (service.getMainView() != null) {
							showCallAlarmDialog(tmp);
						} else {
							HandlerPost handler = new HandlerPost(service.getHandler(), 3000, 5);
							handler.setHandlerCallBack(new ShowCallAlarmDialogHandlerCallBack(handler, tmp));
							handler.postDelayed(3000);
						}
					} 
					else if(msg.getMessage().equals("PrivateCallAlarm")){
						return;
					}
					else {
						// While someone is speaking (speaker id above 0), only the tone is played,
						// never speech; otherwise the MessageBroadcast preference chooses between
						// speech and tone.
						if (service.getSpeakerId() > 0) {
							playVoice();
						} else {
							if(MessageBroadcast){
								String tmp = String.format(service.getString(com.jaltatix.R.string.ReceiveUserMessage), msg.getOtherName());
								// Texts that AndroidUtil counts as special are announced by sender
								// only, without their content.
								if (!AndroidUtil.isSpecialMessage(message)) {
									tmp += ":"+ message;
								}
								playMessage(tmp);
							}
							else{
								playVoice();
							}
						}
					}
				}

				if (service.getMainView() != null) {
					service.getMainView().UI_NotifyMsg(msg);
				}
			}
		});
	}

	/**
	 * Builds the spoken SOS text from the sender's name, or returns null when the user is unknown.
	 * A fixed set of version types uses the SendAlarm wording instead of sendSOSToYou.
	 */
	protected String getSOSMssage(long otherId){
		User user = service.getUser(otherId);
		if(user != null){
			String userName = user.getName();
			String sosMessage = String.format(
					service.getString(com.jaltatix.R.string.sendSOSToYou), userName);
			if (Config.VersionType == Config.VERSION_zfy_fl
					|| Config.VersionType == Config.VERSION_fl_spddt
					|| Config.VersionType == Config.Version_fl_spddt_bukongqiu
					|| Config.VersionType == Config.Version_fl_spddt_notautostart
					|| Config.VersionType == Config.VERSION_puxing_fl
					|| Config.VersionType == Config.VERSION_TYT98_FL
					|| Config.VersionType == Config.VERSION_zfy_klx_M9_fl) {
				sosMessage = String.format(
						service.getString(com.jaltatix.R.string.SendAlarm), userName);
			}
			return sosMessage;
		}
		return null;
	}
	
	/**
	 * Debounces announcements: each call removes the pending one and schedules its own 1000 ms
	 * later, so a burst of messages speaks only the last.
	 */
	protected void playMessage(String msg) {
		service.getHandler().removeCallbacks(playMessageCallBack);
		playMessageCallBack = new PlayMessageCallBack(msg);
		service.getHandler().postDelayed(playMessageCallBack,1000);
	}
	
	/**
	 * Debounces the notification tone to one play 2000 ms after the last request; one version type
	 * never plays it.
	 */
	protected void playVoice() {
		Log.i(TAG, "playVoice");
		if (Config.VersionType == Config.VERSION_Datang_Prison) {
			return;
		}
		service.getHandler().removeCallbacks(playVoiceCallBack);
		service.getHandler().postDelayed(playVoiceCallBack,2000);
	}

	/**
	 * Only content type 2 is handled; other types are dropped without a row. The row takes the
	 * currently active group, not a group passed in. It keeps the path as its uri, the imei in its
	 * message field and the code format, and is marked state 0.
	 */
	public void NotifyData(final byte[] data, final long otherId,
                           final String otherName, final int contentType, final String path, final String imei, final int codeFormat) {

		service.getHandler().post(new Runnable() {
			public void run() {

				Log.i(TAG,"NotifyData,id:"+otherId+",name:"+otherName);
				Log.i(TAG,"NotifyData,ActiveGroupId:"+service.GetActiveGroupId());
				if(contentType == 2){
					MyMessage msg = new MyMessage();
					msg.setMyId(service.getId());
					msg.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
							Calendar.getInstance()));
					if (otherId == 0) {
						msg.setType(1);
					} else {
						msg.setType(0);
					}
					msg.setData(data);
					msg.setGroupId(service.GetActiveGroupId());
					msg.setGroupName(service.GetActiveGroupName());
					msg.setOtherId(otherId);
					msg.setOtherName(otherName);
					msg.setContentType(2);
					msg.setUriString(path);
					msg.setMessage(imei);
					msg.setFormat(codeFormat);
					msg.setState(0);
					service.getDataBaseManager().addMessage(msg);

					if (service.getMainView() != null) {
						service.getMainView().UI_NotifyData(msg);
					}
				}
			}
		});
	}

	/**
	 * Stores an already saved incoming file as a finished row, state 0. It gets content type 4 for
	 * video paths and 5 for everything else, with its size read from the file when it exists.
	 */
	public void NotifyFileMsg(final long userId, final long groupid, final String path) {
		service.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("NotifyFileMsg", "userId:" + userId + ",groupid :" + groupid+",path :"+path);
					MyMessage message = new MyMessage();
					message.setOtherId(userId);
					message.setMyId(service.getId());
					if (userId != -1 && userId != 4294967295L) {
						message.setOtherName(service.getUserName(userId));
					} else {
						message.setOtherName(service.getString(com.jaltatix.R.string.system));
					}
					message.setTime(CommonUtil.getTimeString(
							"yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
					if (userId == 0) {
						message.setType(1);
					} else {
						message.setType(0);
					}
					message.setGroupId(groupid);
					message.setMessage(null);
					message.setGroupName(service.GetGroupName(service
							.getGroupIdx(groupid)));
					message.setState(0);
					message.setUriString(path);
					File file = new File(path);
					if(file.exists()){
						message.setSize(file.length());
					}
					if(MediaFile.isVideoFileType(path)){
						message.setContentType(4);
					}
					else{
						message.setContentType(5);
					}

					service.getDataBaseManager().addMessage(message);

					if (userId > 0) {
						playVoice();
					}

					if (service.getMainView() != null) {
						service.getMainView().UI_NotifyMsg(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Dismisses and removes only entries whose dialog is showing; placeholders and hidden dialogs
	 * stay in the map. Removal goes through the iterator, since removing through the map while
	 * iterating would throw ConcurrentModificationException.
	 */
	public void dismissShowingSOSAlertDialog(){
		Log.i(TAG, "dismissShowingSOSAlertDialog:begin size:"+sosAlertDialogHashMap.size());
		Iterator<Map.Entry<Long, MyAlertDialog>> it = sosAlertDialogHashMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, MyAlertDialog> entry = it.next();
			if(entry.getValue().getAlertDialog() != null && entry.getValue().getAlertDialog().isShowing()){
				Log.e(TAG, "dismissShowingSOSAlertDialog:"+entry.getValue());
				AndroidUtil.dismissMyAlertDialog(entry.getValue());
				it.remove();
			}
		}
		service.updateSpecialView(null);
		Log.i(TAG, "dismissShowingSOSAlertDialog:end size:"+sosAlertDialogHashMap.size());
	}

	/**
	 * Drops placeholder entries, those stored with no dialog, and leaves real dialogs alone.
	 */
	public void removeAllEmptySOSAlertDialog(){
		Log.i(TAG, "removeAllEmptySOSAlertDialog:begin size:"+sosAlertDialogHashMap.size());
		Iterator<Map.Entry<Long, MyAlertDialog>> it = sosAlertDialogHashMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, MyAlertDialog> entry = it.next();
			if(entry.getValue().getAlertDialog() == null){
				it.remove();
			}
		}
		service.updateSpecialView(null);
		Log.i(TAG, "removeAllEmptySOSAlertDialog:end size:"+sosAlertDialogHashMap.size());
	}

	/**
	 * Dismisses every showing dialog, then empties the map so a later SOS from any sender alerts
	 * again.
	 */
	public void removeAllSOSAlertDialog(){
		Log.i(TAG, "removeAllSOSAlertDialog:begin size:"+sosAlertDialogHashMap.size());
		for(Map.Entry<Long, MyAlertDialog> entry : sosAlertDialogHashMap.entrySet()) {
			if(entry.getValue().getAlertDialog() != null && entry.getValue().getAlertDialog().isShowing()){
				AndroidUtil.dismissMyAlertDialog(entry.getValue());
			}
		}
		sosAlertDialogHashMap.clear();
		service.updateSpecialView(null);
		Log.i(TAG, "removeAllSOSAlertDialog:end size:"+sosAlertDialogHashMap.size());
	}

	/**
	 * Rebuilds each tracked sender's SOS text in its getZhName form, the same form NotifyMsg
	 * speaks, and reports whether any equals the given text.
	 */
	public boolean containsSOSMessage(String message){
		Log.i(TAG, "containsSOSMessage:"+message);
		Iterator<Map.Entry<Long, MyAlertDialog>> it = sosAlertDialogHashMap.entrySet().iterator();
		boolean contains = false;
		while (it.hasNext()) {
			Map.Entry<Long, MyAlertDialog> entry = it.next();
			String sosMessage = AndroidUtil.getZhName(service, getSOSMssage(entry.getKey()));
			if(sosMessage != null && sosMessage.equals(message)){
				contains = true;
				break;
			}
		}
		Log.i(TAG, "containsSOSMessage:"+contains);
		return contains;
	}

	/**
	 * Returns the SOS text for one tracked sender, or null when the map is empty or that user is
	 * unknown. HashMap iteration order is unspecified, so which sender comes first is not fixed.
	 */
	public String getFirstSOSMessage(){
		Log.i(TAG, "getFirstSOSMessage");
		Iterator<Map.Entry<Long, MyAlertDialog>> it = sosAlertDialogHashMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, MyAlertDialog> entry = it.next();
			return getSOSMssage(entry.getKey());
		}
		return null;
	}

	/**
	 * Full-screen alert is switched off unless the config enables it for the call alarm type.
	 * Closing the dialog runs CallAlarmAlertDialogCallBack, which stops the looped call alarm.
	 */
	public void showCallAlarmDialog(String info){
		boolean disableFullAlert = !Config.enableFullAlert(service, Constant.AlertDialogType_CallAlarm);
		
		AndroidUtil.alert(service.getMainView(), service.getString(com.jaltatix.R.string.callAlarm), info,
				service.getResources().getColor(com.jaltatix.R.color.info), new CallAlarmAlertDialogCallBack(),
				null, true, disableFullAlert, Constant.AlertDialogType_CallAlarm);
	}
	
	/**
	 * Shows the SOS dialog and records it under the sender id. When AndroidUtil.alert returns
	 * null, a placeholder with no dialog is stored instead, so the sender still counts as alerted;
	 * removeAllEmptySOSAlertDialog drops such entries. On ST devices the dialog is dismissed after
	 * 3000 ms, but its map entry is not removed there.
	 */
	public void showSOSDialog(String info, final long otherId){
		boolean disableFullAlert = !Config.enableFullAlert(service, Constant.AlertDialogType_SOS);

		final MyAlertDialog alertDialog = AndroidUtil.alert(service.getMainView(), "SOS", info,
				service.getResources().getColor(com.jaltatix.R.color.danger),
				new SOSAlertDialogCallBack(otherId), null, true, disableFullAlert, Constant.AlertDialogType_SOS);
		if(Constant.isSTDevice()){
			service.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AndroidUtil.dismissMyAlertDialog(alertDialog);
				}
			}, 3000);
		}
		if(alertDialog == null){
			sosAlertDialogHashMap.put(otherId, new MyAlertDialog(null, null, null));
		}
		else{
			sosAlertDialogHashMap.put(otherId, alertDialog);
		}
		service.updateSpecialView(null);
	}
	
	/**
	 * Stops the looped call alarm; NotifyMsg schedules it 30000 ms after the latest call alarm on
	 * the version line that loops.
	 */
	class StopCallAlarmCallback implements Runnable{
		@Override
		public void run() {
			service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_nextel_alert,
					"LoopVoice_CallAlarm");
		}
	}

	/**
	 * HandlerPost callback for a pending SOS dialog. Each run checks for an initialised main view
	 * and, once one exists, cancels further runs and shows the dialog.
	 */
	class ShowSOSDialogHandlerCallBack implements HandlerPost.HandlerCallBack{
		private HandlerPost handlerPost;
		private String info;
		private long otherId;

		public ShowSOSDialogHandlerCallBack(HandlerPost handlerPost, String info, long otherId){
			this.handlerPost = handlerPost;
			this.info = info;
			this.otherId = otherId;
		}

		@Override
		public void run() {
			if (service.getMainView() != null && service.getMainView().hasInit()) {
				handlerPost.cancel();
				showSOSDialog(info, otherId);
			}
		}

		@Override
		public void onEnd() {
		}
	}

	/**
	 * HandlerPost callback for a pending call alarm dialog. It shows the dialog and cancels
	 * further runs once the main view exists and has initialised.
	 */
	class ShowCallAlarmDialogHandlerCallBack implements HandlerPost.HandlerCallBack{
		private HandlerPost handlerPost;
		private String info;

		public ShowCallAlarmDialogHandlerCallBack(HandlerPost handlerPost, String info){
			this.handlerPost = handlerPost;
			this.info = info;
		}

		@Override
		public void run() {
			if (service.getMainView() != null && service.getMainView().hasInit()) {
				handlerPost.cancel();
				showCallAlarmDialog(info);
			}
		}

		@Override
		public void onEnd() {
		}
	}

	/**
	 * Dialog callback that stops the looped call alarm when the call alarm dialog reports back.
	 */
	class CallAlarmAlertDialogCallBack implements AndroidUtil.AlertCallBack{
		@Override
		public void Callback() {
			service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_nextel_alert, "LoopVoice_CallAlarm");
		}
	}

	/**
	 * Dialog callback for one sender: stops the SOS loop and drops that sender's map entry, so a
	 * later SOS from them alerts again.
	 */
	class SOSAlertDialogCallBack implements AndroidUtil.AlertCallBack{
		private long userId;

		public SOSAlertDialogCallBack(long userId){
			this.userId = userId;
		}

		@Override
		public void Callback() {
			service.stopSOSLoopPlay();
			sosAlertDialogHashMap.remove(userId);
			Log.i(TAG, "SOSAlertDialogCallBack:size:"+sosAlertDialogHashMap.size());
			service.updateSpecialView(null);
		}
	}

	/**
	 * Delayed tone task that plays prompt 5, except on one version type, which skips it.
	 */
	class PlayVoiceCallBack implements Runnable{
		@Override
		public void run() {
			if (Config.VersionType == Config.VERSION_Undercover) {
				return;
			}
			service.playVoice(5);
		}
	}

	/**
	 * Delayed speech task. On one version type the text is spoken through TTSSpeak only when the
	 * VoiceBroadcast preference is on; every other version passes it to voice.
	 */
	class PlayMessageCallBack implements Runnable{
		private String message;

		public PlayMessageCallBack(String message){
			this.message = message;
		}

		@Override
		public void run() {
			if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
				boolean VoiceBroadcast = AndroidUtil.loadSharedPreferences(
						service, "VoiceBroadcast",
						Constant.getDefaultVoiceBroadcast());
				if(VoiceBroadcast){
					service.TTSSpeak(message, true, true,false);
				}
			} else {
				service.voice(message, true, true);
			}
		}
	}
}
