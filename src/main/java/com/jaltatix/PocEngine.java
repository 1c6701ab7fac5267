/*
 * Bridges Java and the native "poc" library, and works in both directions. The native methods pass
 * commands and queries down to the library: login, group entry, push-to-talk, messages, files,
 * video and patrol. The static non-native methods mostly log an event and hand it to the
 * PocService held in one static field, and some only log or do nothing. The constructor must run
 * before any of those static methods that reach the service, since each of them dereferences that
 * field. Group and member queries take integer indexes, while commands take long ids.
 */
package com.jaltatix;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class PocEngine
{
	/**
	 * Static, so every static callback shares it; it stays null until an engine is constructed,
	 * and each later construction replaces it for all callbacks.
	 */
	private static PocService service;
	private static final String TAG = "PocEngine";

    static {
		// these version types run without the native poc library
		if(Config.VersionType!=Config.Version_sinan && Config.VersionType!=Config.VERSION_Normal_Fast && Config.VersionType!=Config.VERSION_yl_fast){
			// The check runs once, during class initialization, so it is done before any native
			// method of this class can be called; for the three excluded version types nothing is
			// loaded here.
			AndroidUtil.loadLibrary("poc");
		}
	}

	public PocEngine(PocService service){
		// Assigned to the static field rather than to an instance field, so the latest engine's
		// service receives all events.
		PocEngine.service = service;
	}

	/**
	 * The static natives can be invoked without an engine instance, unlike most of the commands
	 * below.
	 */
	public static native void OutNeedDataNotify(int something);

	public native void UserUploadMsg(int type,String content);

	public static native void GetAudioData(byte[] data,int len);

	public native int EncodeTTS(String text, int encdec, byte[] data);

	public native void SetAttributes(int strId, int permitVoiceCall, int permitFileService, int delayTimeToRequestPtt);

	public native void RefreshChat();

	public native String GetGroupUserName(int groupIndex,int userIndex);
	
	public native void SetAutoPatrol(int CanPatrol);
	
    public native void PatrolStatus(int status, int eventid);

    public native int SetAudioFormat(int streamType);

	public native int Init();
	
	public native int Destroy();
	
	public native int Login();

	public native int CancelLogin();

	public native int Logout();
	
	public native int TaskRun();

	public native void BillExpireTime();
	
	public native int GetCurrentState();
	
	public native int TaskCancel();
	
	public native int StartPTT();
	
	public native int LeaveGroup();
	
	public native int EndPTT();
	
	public native int EnterGroup(long groupId);
	
	public native int SendUserMsg(long userID, String data);

	public native int SendUserMsgEx(long userID, long index, String data);

	public native int SendGroupMsg(long groupID, String data);

	public native int SendGroupMsgEx(long groupID, long index, String data);
	
	public native int SendGroupData(long groupID, byte[] data);
	
	public native int SendUserData(long userID, byte[] data);
	
	public native int PullUsersToGroup(long[] users);
	
	public native int DisJoinUser(long[] users);
	
	public native int ForceUserExit(long[] users);
	
	public native int InviteTmpGroup(long[] users);
	
	public native int SingleStartPTT(long[] users);
	
	public native int SetHeartTime(int time);
	
	public native void SetHeartbeatMode(int mode);
	
	public native int BuildVideoSeiMsg(int type, byte[] data, byte[] datax);

	public static native void RecordData(byte[] data,int size);

	public native void SetSpkAddGroupName();

	public native void SetAudioAdaptive(int isAudioAdaptive);
	
	public native void SetGps(float latitude,float longitude);
	
	public native int AddMonitorGroup(long id);
	
	public native int RemoveMonitorGroup(long id);
	
	public native int GetPrivilege();	   //获取权限
	
	public native int ReceiveUart(String data);

	public native int SendCmd();
	
	public native String GetUrl();

	public native int SetUrl(String url);

	public native long GetID();

	public native String GetPwd();

	public native String GetSelfName();

	public native String GetAccount();

	public native String GetIp();

	/**
	 * Group and member queries use positions rather than ids: GroupCount and GroupUserCount give
	 * counts, and the getters take a group index and, where needed, a member index.
	 */
	public native int GroupCount();

	public native String GetGroupName(int i);

	public native int GroupUserCount(int i);

	public native long GetGroupUserId(int groupIndex,int userIndex);

	public native int GetGroupUserStatus(int groupIndex,int userIndex);

	public native int GetGroupUserPrivilege(int groupIndex,int userIndex);

	public native long GetGroupId(int i);

	public native int GroupIsTmpGroup(int i);

	public native int HasTmpGroup();

    public native int GetGroupUserType(int groupIndex, int userIndex);

    public native int GroupIsMonitor(int i);

    public native long GetActiveGroupId();

    public native String GetActiveGroupName();

    public native int SendChat(long chatType,String content,int msgType,int idx);
    
    public native int SetLanguage(int language);

	public native int SetLogType(int logType);
	
	public native int SetParamEncode(String key, String value,String pwd);

	public native int SetParam(String key, String value,String pwd);

	public native void SetFilePath(String filePath);

	public native void SetImageServer(String imageServer);
	
	public native void SetVideoServer(String server);
	
	public native int SetTTSStatus(int onOff);

	public native int TTSAvailable();

	/**
	 * A Java char is an unsigned 16-bit value, so callers pass a small number cast to char; the
	 * same holds for SetTimeZone.
	 */
	public native void SetVoiceCallFec(char size);

    public native void SendVideoControlData(byte[] data,int size,long userId);

    public native void SetLocation(String location);

    public native int GetGpsInterval();
	public native void SendVideoControlDataAck(byte[] data,int size,long userId);

    public native void SetDeviceIMEI(String IMEI);

    public native void SetDeviceICCID(String ICCID);

    public native void SetTimeZone(char timeZone);
	public native void SendFile(long userId,String path,int type);

	public native void VoiceCallInvite(long userId);

	public native void VoiceCallAccept(int isAccept);

	public native void VoiceCallEnd();

	public native void SendVideoData(byte[] data,int size);

	public native void InviteVideo(long userId,int attribute);

	public native void ReplyVideo(long userId,int iReply);

	public native void EndVideo(long userId);

	public native int GetVideoModeById(long userId);

	public native void PunchCard(String info,int status);

	public native void Patrol(String info,int type);

	public native void NotifyPhotoToGroup(long groupId);

	public native void NotifyPhotoToUser(long userId);

	public native void SendPhotoToUser(long userId,String data,byte[] serverName,int id,long groupId,long chatId);

	public native void DownLowPhoto(String path,String fileName,long userId,long chatId);

	public native void PatrolEvent(String info, int eventId);

	public native void PatrolAlarmCancel(String info);

	/**
	 * Java allows this overload by parameter type, and under JNI the two overloads need distinct
	 * native symbols that carry the argument signature.
	 */
	public native void PatrolAlarmCancel(int eventId);

	public native void StartVadPTT();

	public native void EndVadPTT();

	public native int SetPttTimeLimit(int second);

	public native void SetDownFilePath(String fileRecFilePath);

	public native void ConnectFileServeAck(long userId);

	public native int GetVideoSeiMsg(int type,byte[] data,byte[] dst);

	/**
	 * Like the other forwarding callbacks, this dereferences the static service, so it throws
	 * NullPointerException if no PocEngine has been constructed yet.
	 */
	public static void TaskRunReturn()
	{
		Log.e(TAG, "TaskRunReturn");
		service.taskRunReturn();
	}

	public static void PlaySound(int res)
	{
		Log.e(TAG, "PlaySound:"+res);
		service.playSound(res);
	}
	
	public static void ShowUserListView()
	{
		Log.e(TAG, "ShowUserListView");
		service.showUserListView();
	}

	public static void ShowLogoutView()
	{
		Log.e(TAG, "ShowLogoutView");
		service.showLogoutView();
	}

	public static void ShowLoginView(String error, int isRetracted)
	{
		Log.e(TAG, "ShowLoginView:"+error+","+isRetracted);
		// The service takes the flag before the message, so the order is swapped when forwarding;
		// passing them in callback order would not compile with these types.
		service.showLoginView(isRetracted, error);
	}
	
	public static void ShowLoginingView()
	{
		Log.e(TAG, "ShowLoginingView");
		service.showLoginingView();
	}
	
	public static void UpdateUserList()
	{
		Log.e(TAG, "UpdateUserList");
		service.updateUserList();
	}
	
	public static void SetTalker(long groupID, long userID, String userName, boolean priorityUser)
	{
		Log.e(TAG, "SetTalker:"+groupID+","+userID+","+userName);
		service.setTalker(groupID,userID,userName,priorityUser);
	}
	
	public static void SetInfo(String info, int type)
	{
		Log.e(TAG, "SetInfo:"+info+","+type);
		// Only the type reaches the service; the info text shows up only in the log.
		service.setInfo(type);
	}
	
	public static void UpdateGroup()
	{
		Log.e(TAG, "UpdateGroup");
		service.updateGroup();
	}
	
	public static void UpdateName(String name)
	{
		Log.e(TAG, "UpdateName:"+name);
		service.updateName(name);
	}

	public static void UpdateMonitor(long groupID, int status)
	{
		Log.e(TAG, "UpdateMonitor:"+groupID+","+status);
		service.updateMonitor(groupID, status);
	}

	public static void NotifyMsg(String info, long userId, String userName)
	{
		Log.e(TAG, "NotifyMsg:"+userId+","+info);
		// This overload has no message index, so it forwards 0L in its place, whereas the
		// four-argument overload below passes its own index.
		service.notifyMsg(info, userId, 0L, userName);
	}

	public static void NotifyData(byte[] data, long userId, String userName)
	{
		// The log line reads data.length, so a null array throws here before the service is
		// called; the byte-array callbacks below share this behaviour.
		Log.e(TAG, "NotifyData:"+data.length+","+userId+","+userName);
		service.notifyData(data, userId, userName);
	}

	public static void SendUart(String uart) {
		Log.i(TAG, "SendUart:"+uart);
		service.sendUart(uart);
	}

	public static void NotifyRecordDataCompress(byte[] compress, int tag) {
		Log.e(TAG, "NotifyRecordDataCompress:"+compress.length+",format："+tag);
		service.notifyRecordDataCompress(compress, tag);
	}

	public static void NotifyPlayDataCompress(byte[] data,int tag) {
		Log.i(TAG, "NotifyPlayDataCompress:data:"+data.length+",format："+tag);
		service.notifyPlayDataCompress(data,tag);
	}

	//申请临时组回调
	public static void HandleInviteTmpGroup(int res,String name,int code)
	{
		// The result code is dropped when forwarding and appears only in the log, which is written
		// after the service call returns.
		service.HandleInviteTmpGroup(name,code);
		Log.i(TAG, "HandleInviteTmpGroup:"+res+":"+name+":"+code);
	}

	//组内成员回调
	public static void HandlePullUsersToGroup(int res,String name,int code){
		// The pull, disjoin and force-exit callbacks all route to the same ControlProtection
		// handler with unchanged arguments, so the service cannot tell them apart by method.
		service.ControlProtection(res,name,code);
		Log.i(TAG, "HandlePullUsersToGroup:"+res+":"+name+":"+code);
	}

	//退出组内成员人员回调
	public static void HandleDisJoinUser(int res,String name,int code){
		service.ControlProtection(res,name,code);
		Log.i(TAG, "HandleDisJoinUser:"+res+":"+name+":"+code);
	}

	//申请进入某组回调
	public static void HandleEnterGroup(long groupId,int code){
		Log.i(TAG, "HandleEnterGroup:"+code);
		service.handleEnterGroup(groupId,code);
	}

	//退出组
	public static void HandleLeaveGroup(long userId,int PTTState)
	{
		// Only logs; nothing is forwarded to the service for a group leave.
		Log.i(TAG, "HandleLeaveGroup:"+PTTState);
	}

	public static void HandleStartPTT(int res)
	{
		Log.i(TAG, "HandleStartPTT:"+res);

	}

	public static void HandleForceUserExit(int res,String name,int code){
		service.ControlProtection(res,name,code);
		Log.i(TAG, "HandleForceUserExit:"+res+":"+name+":"+code);
	}

	public static void TTSStop(){
		Log.i(TAG, "TTSStop");
		// The class's own tag string is passed as the argument, not any value from the caller.
		service.ttsStop(TAG);
	}
	public static void TTSSpk(String spk) {
		Log.i(TAG, "TTSSpk:"+spk);
		// The spoken text is forwarded with the flag fixed to true.
		service.voice(spk,true);
	}

	public static void HandleSendPhotoToUser(int res,long userId){
		Log.e(TAG, "HandleSendPhotoToUser:"+res+",id:"+userId);
	}

	public static void HandleDownLowPhoto(int isSuccess,long id){
		Log.d(TAG, "HandleDownLowPhoto code:"+isSuccess+" id:"+id);
	}

	/**
	 * @param userName 发送照片的用户Name
	 * @param path 接收图片路径
	 */
	public static void NotifyUnAcceptPhoto(String userName,String path){
		Log.d(TAG, "NotifyUnAcceptPhoto:"+userName);
		service.notifyUnAcceptPhoto(userName,path);
	}

	public static void HandlePunchCard(int status,String info){
		Log.e(TAG, "HandlePunchCard code:"+status);
		service.handlePushCard(info,status);
	}

	public static void HandleSendCmdTime(int nextTime){
		// Forwarded without logging, as are the privilege and bill-expiry callbacks.
		service.handleSendCmdTime(nextTime);
	}

	public static void UpdatePrivilege(long privilege){
		service.updatePrivilege(privilege);
	}

	/**
	 * 接收单人文件
	 */
	public static void NotifyRecFile(long userId,String path,int id){
		Log.i(TAG, "NotifyRecFile:userId:"+userId+",fileName:"+path );
		service.notifyRecFile(userId,path,id);
	}

	/**
	 *	接收组文件
	 * @param userId  userId
	 * @param groupId  groupId
	 * @param path  path
	 * @param id 文件Id
	 */
	public static void NotifyRecGroupFile(long userId, long groupId, String path, int id){
		Log.i(TAG, "NotifyRecGroupFile:userId:"+userId+",fileName:"+path );
		service.notifyRecGroupFile(userId,groupId,path,id);
	}

	public static void NotifyRecPhoto(long userId,String fileName,byte[] data){
		Log.i(TAG, "NotifyRecPhoto:userId:"+userId+",fileName:"+fileName );
		service.notifyRecPhoto(userId,fileName,data);
	}

	/**
	 *	接收组照片
	 * @param userId  userId
	 * @param groupId  groupId
	 * @param userName  userName
	 * @param data  data
	 */
	public static void NotifyRecGroupPhoto(long userId,long groupId,String userName,byte[] data){
		Log.i(TAG, "NotifyRecGroupPhoto:userId:"+userId+",userName:"+userName +",groupid:"+groupId);
		service.notifyRecGroupPhoto(userId,groupId,userName,data);
	}

	public static void StartRecord() {
         service.startRecord();
	}

	public static void StopRecord() {
		service.stopRecord();
	}
	public static void OpenRecord() {
		// Only logs, while the matching OpenPlay below forwards to the service.
		Log.e(TAG, "OpenRecord");
	}
	public static void OpenPlay() {
		service.openPlay();
	}
	public static void StartPlay() {
		Log.i(TAG, "StartPlay");
		service.startPlay();
	}
	public static void StopPlay() {
		Log.i(TAG, "StopPlay");
		service.stopPlay();
	}
	public static void PlayData(int size) {
		Log.i(TAG, "PlayData:length:"+size);
		// Only a length arrives here, with no buffer, so the service must obtain the audio bytes
		// by some other means.
		service.playData(size);
	}
	public static void HandlePatrol(int res,String str)
	{
		Log.i(TAG, "HandlePatrol,code:"+res+",info:"+str);
		service.handlePatrol(res,str);
	}

	public static void NotifyPointInfo(final String pointInfo)
	{
		Log.e(TAG, "NotifyPointInfo："+pointInfo);
		service.notifyPointInfo(pointInfo);
	}
	public static void NotifyEventInfo(final String eventInfo)
	{
        // Logs under the method name instead of TAG, and the event text is not forwarded.
        Log.i("NotifyEventInfo", eventInfo);
	}
	public static void NotifyFileProgressBar(final String fileName, int n)
	{
	    Log.i("NotifyFileProgressBar", fileName+","+n);
		service.notifyFileProgressBar(fileName,n);
	}
	public static void HandlePatrolEvent(int error, String eventInfo)
	{
		Log.i(TAG, "HandlePatrolEvent,code:"+error+",data:"+eventInfo);
		service.handlePatrolEvent(error, eventInfo);
	}
	public static void HandlePatrolList(String patrolList)
	{
		Log.i(TAG, "HandlePatrolList,info:"+patrolList);

		service.handlePatrolList(patrolList);
	}
	public static void NotifyTimeToPatrol(String info)
	{
		Log.e(TAG, "NotifyTimeToPatrol："+info);
		service.notifyTimeToPatrol(info);
	}

	public static void NotifyMsg(String content, long userId, long index, String name)
	{
		Log.e(TAG, "NotifyMsg："+name+","+content);
		service.notifyMsg(content,userId,index,name);
	}

	public static void HandleBillExpireTime(String time){
		service.handleBillExpireTime(time);
	}
	public static void HandleUsleep(long time){
		Log.e(TAG, "HandleUsleep："+time);
		// Integer division truncates before sleeping: 2500 becomes 2 and any value below 1000
		// becomes 0, so no delay is asked for.
		CommonUtil.sleep(time/1000);
	}

	public static void NotifyMsgAck(long userID, long receipt, int status)
	{
		Log.e(TAG, "NotifyMsgAck："+userID+",msgId:"+receipt+",extend:"+status);
		service.notifyMsgAck(userID,receipt, status);
	}

	public static void NotifyChat(int myChatID, long chatID, long cmd, long userId, int ifTalk, String chatInfo)
	{
		Log.e(TAG, "NotifyChat："+cmd+","+chatInfo);
		service.notifyChat(myChatID,chatID,cmd,userId,ifTalk,chatInfo);
	}

	public static void HandleSendChat(int res)
	{
		Log.i(TAG, "HandleSendChat:"+res);
		service.handleSendChat(res);
	}
	//请求xx用户进行语音回调
	public static void HandleVoiceCallStart(int res)
	{
		Log.i(TAG, "HandleVoiceCallStart:"+res);
		service.handleVoiceCallStart(res);
	}


    //别人呼叫你回调
	public static void NotifyVoiceCallStart(long userId)
	{
		Log.i(TAG, "NotifyVoiceCallStart:"+userId);
		service.notifyVoiceCallStart(userId);
	}

	//结束语音呼叫回调
	public static void NotifyVoiceCallEnd(int res)
	{
		Log.i(TAG, "NotifyVoiceCallEnd:"+res);
		service.notifyVoiceCallEnd(res);
	}

	public static void HandleSendFile(int result)
	{
		Log.i(TAG, "HandleSendFile:"+result);
		service.handleSendFile(result);
	}

	public static void UpdateVideoPrivilege(long userId,int server)
	{
		Log.i(TAG, "UpdateVideoPrivilege:"+userId+",limitTime:"+server);

		service.updateVideoPrivilege(userId,server);
	}

	/**
	 * 请求文件服务器回调
	 */
	public static void NotifyConnectFileServe(long startTime){
		Log.i(TAG, "NotifyConnectFileServe:"+startTime);
		service.notifyConnectFileServe(startTime);
	}

	//普通模式下邀请视频回调
	public static void NotifyInviteVideo(long userId,String userName,int iMode){
		Log.i(TAG, "NotifyInviteVideo:"+userId+","+userName+","+iMode);
		service.notifyInviteVideo(userId,userName,iMode);
	}

	//普通模式下开始视频回调
	public static void NotifyVideoStart(long userId,int iMode){
		Log.i(TAG, "NotifyVideoStart:"+userId+","+iMode);
		service.notifyVideoStart(userId,iMode);
	}


	//结束视频回调通知
	public static void NotifyVideoEnd(long userId)
	{
		Log.i(TAG, "NotifyVideoEnd:"+userId);
		// The second argument is always true from this path.
		service.notifyVideoEnd(userId,true);
	}
	public static void NotifyReceiveVideoData(long userId ,byte[] buffer)
	{
		Log.i(TAG, "NotifyReceiveVideoData:"+userId+","+buffer.length);
		service.notifyReceiveVideoData(userId ,buffer);

	}

	/**
	 * 视频回调回复超时
	 */
	public static void NotifyVideoDataTimeOut(long userId){
		Log.i(TAG, "NotifyVideoDataTimeOut:" + userId);
		service.notifyVideoDataTimeOut(userId);
	}

	public static void NotifyVideoControl(long userId ,byte[] buffer)
	{
		Log.i(TAG, "NotifyVideoControl:"+userId+","+buffer.length);
		service.notifyVideoControl(userId ,buffer);
	}

	public static void NotifyVideoControlAck(long userId ,byte[] buffer){
		Log.i(TAG, "NotifyVideoControlAck:"+userId+","+buffer.length);
		service.notifyVideoControlAck(userId ,buffer);
	}

	public static void NotifyReceiveFecVideoData(long userId,byte[] buffer,char errorRate)
	{
		// The char is cast to int in the log so the error rate prints as a number rather than as a
		// character; the service receives the raw char.
		Log.i(TAG, "NotifyReceiveFecVideoData:"+userId+","+buffer.length+","+(int)errorRate);
		service.notifyReceiveFecVideoData(userId ,buffer,errorRate);
	}

	/**
	 * 视频未收到包通知
	 */
	public static void NotifyVideoLostPak(long userId)
	{
		Log.e(TAG, "NotifyVideoLostPak："+userId);
		service.notifyVideoLostPak(userId);
	}

	public static void HandleInviteVideo(long userId,int res,int code){
		Log.i(TAG, "HandleInviteVideo:"+userId+","+res+","+code);
		service.handleInviteVideo(userId,res,code);
	}

	public static void HandleReplyVideo(long userId,char code,int res){
		Log.i(TAG, "HandleReplyVideo:"+userId+","+code+","+res);
		// Here the char code is concatenated directly, so it is logged as a character, not as a
		// number.
		service.handleReplyVideo(userId,code,res);
	}


	public static void HandleSendVideoControl(long rate,int error,int userID){
		Log.i(TAG, "HandleSendVideoControl:"+rate+","+error+","+userID);
		service.handleSendVideoControl(rate,error,userID);
	}

	public static void HandleEndVideo(long userId,int code)
	{
		Log.i(TAG, "HandleEndVideo:"+userId+","+code);
		service.handleEndVideo(userId,code);
	}

	public static void NotifyPassageLocation(long userId, String info){
	}
	public static void HandleUpLoadVideo(int humbug){
        Log.e(TAG, "HandleUpLoadVideo："+humbug);

	}
	public static void NotifyGpsPatrolPoint(String info)
	{
		Log.e(TAG, "NotifyGpsPatrolPoint："+info);
		service.notifyGpsPatrolPoint(info);
	}

	public static void NotifyAheadTimeToPatrol(String patrolList, int ahead)
	{
		Log.e(TAG, "NotifyAheadTimeToPatrol："+patrolList);
		service.notifyAheadTimeToPatrol(patrolList, ahead);
	}
	/**
	 * These bodies are empty: the calls are accepted, their arguments are dropped and nothing
	 * reaches the service; NotifyPassageLocation and TTSSpkNote behave the same way.
	 */
	public static void HandleCalFee(int humbug1, int humbug2, int humbug3, char humbug4)
	{
	}
	public static void CancelNote(long humbug1, char humbug2, String humbug3, String humbug4, String humbug5)
	{
	}
	public static void CancelNote(long humbug1, char humbug2, String humbug3, String humbug4)
	{
	}
	public static void HandleNoteDetail(long humbug1, char humbug2, String humbug3, int humbug4, int humbug5)
	{
	}
	public static void HandleNoteVoice(long humbug1,int humbug2)
	{
	}
	public static void HandleNoteVoiceLength(long humbug1)
	{
	}
	public static void HandleReportNote(long humbug1,char humbug2)
	{
	}
	public static void IncomeNote(long humbug1,int humbug2)
	{
	}
	public static void NotifyPendingNote(long humbug1,char humbug2)
	{
	}
	public static void NotifyPlayVoice(long humbug1,char humbug2)
	{
	}
	public static void SetSpeakerInfo(long groupID, long userID, String userName, int status)
	{
		// The log text reads SetTalker, and the status value is only logged, because
		// setGroupTalker receives just group, user and name.
		Log.i(TAG, "SetTalker:"+groupID+","+userID+","+userName+","+status);
		service.setGroupTalker(groupID,userID,userName);
	}
	public static void TTSSpkNote(long humbug1, String humbug2) 
	{
	}

	public static void UpdatePrivilegeEx(long id)
	{
		Log.e(TAG, "UpdatePrivilegeEx："+id);
		// Unlike UpdatePrivilege, this variant logs the id before forwarding it.
		service.UpdatePrivilegeEx(id);

	}
}
