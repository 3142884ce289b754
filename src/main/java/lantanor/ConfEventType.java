/*
 * Lists the conference event kinds: voice-request states, operations on voice, audio/video, shared
 * documents, the user list and exit, media player and recorder start/stop, and transport or
 * network events. No explicit values are given, so each constant's ordinal follows declaration
 * order, and inserting or reordering constants shifts the ordinals of those after it.
 */
package lantanor;

public enum ConfEventType
{
  Const_VoiceStop,
  Const_VoiceAccept,
  Const_VoiceRefuse_0,
  Const_VoiceRefuse_10,
  Const_VoiceApplying,
  Const_VoiceMuteStatus,
  Const_VoiceAutoStatus,
  Const_OperVoice,
  Const_OperAV,
  Const_OperExitConf,
  Const_OperShareDocDisplay,
  Const_OperConfRTStatus,
  Const_OperConfTime,
  Const_OperShowToast,
  Const_OperUpdateUserList,
  Const_OperRemoteVideoBackground,
  Const_OperChairVoiceApplyOper,
  Const_OperChairDataCtrlOper,
  Const_OperChangeCamera,
  Const_StartVideoPlayer,
  Const_StopVideoPlayer,
  Const_StartAudioPlayer,
  Const_StopAudioPlayer,
  Const_StartAudioRecord,
  Const_StopAudioRecord,
  Const_ConfExitComplete,
  Const_OperShareDocCreate,
  Const_OperShareDocEnd,
  Const_OperSharedDocDrawLable,
  Const_OperSharedDocUpdate,
  Const_OperSharedDocDownload,
  Const_OperSharedDocChange,
  Const_CreateAudioUdpTrans,
  Const_OnNetError,
  Const_SharedDocDrawLable,
  Const_CloseDocWindow,
  Const_ConfVideo,
  Const_SendVideoH323,
  Const_CancelSendVideoH323,
  Const_ReflashChatWin,
  Const_CreateTransport,
  Const_ReportTransStatus,
  Const_VideoRevolve,
  Const_ShareDocCustomToast,
  Const_UpdateDevMMID;
  
  private ConfEventType() {}
}
