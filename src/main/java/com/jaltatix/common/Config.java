/*
 * Central set of static feature and device switches: nearly every method returns a flag, a number,
 * a folder path or an audio setting by comparing the build codes VersionType and ChildVersionType
 * with the integer constants declared here and by matching exact Build.MODEL, Build.BOARD or
 * Build.DEVICE strings. The build codes are copied from BuildConfig when the class is initialized,
 * so version checks do not change during a run, while some methods also read saved preferences
 * through AndroidUtil or query the running PocService.Self instance. Many predicates are composed
 * from others (IsPuxingVersion feeds isSimpleViewVersion, which feeds needHideFriend and
 * enableCallAlarm), so editing one group moves every switch built on it. The storage getters pick
 * a folder from device, build and an isDefaultStorage choice, create it and return its path. The
 * only static field written after class initialization is SystemLogType, which SetSystemLogType
 * reloads from preferences.
 */
package com.jaltatix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltatix.BuildConfig;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.device.handler.Freeme3288T;
import com.jaltatix.manager.MySensorManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MemoryUtil;

import java.io.File;

/**
 * Holds the per-build and per-device switches. A build is identified by VersionType and, in some
 * checks, ChildVersionType, compared with the named constants below. A device is identified by
 * exact, case-sensitive matches on Build.MODEL, Build.BOARD or Build.DEVICE.
 */
public class Config {
	/**
	 * Mutable public defaults read by other classes; nothing in this class assigns AudioEncoding,
	 * ChannelConfiguration, ChannelCount or Frequency, so any change to them happens outside it.
	 */
	public static int AudioEncoding = 2;
	public static int ChannelConfiguration = 2;
	public static int ChannelCount = 1;
	public static int Frequency = 8000;
	/**
	 * Starts at 1 and is replaced only by SetSystemLogType, which loads the saved "SystemLogType"
	 * preference; until that call runs, readers see 1.
	 */
	public static int SystemLogType = 1;
	/**
	 * The initializer value is overwritten by the static block below as part of class
	 * initialization, so code that uses Config sees BuildConfig.VersionType rather than this
	 * literal.
	 */
	public static int VersionType = 511;
	/**
	 * Secondary build code; 0 means no child build is set. Checks such as IsVersionType,
	 * isNextelVersion and isToooairVersion test it alongside VersionType, so a child build
	 * inherits some switches of the named parent but not the ones that check VersionType alone.
	 */
	public static int ChildVersionType = 0;
	/**
	 * Read from BuildConfig like the two build codes; no method in this class consults it.
	 */
	public static boolean IsCN = true;
	
	static {
		// Runs after the field initializers above because static initializers execute in textual
		// order, which is what lets the BuildConfig values win over the literals.
		VersionType = BuildConfig.VersionType;
		ChildVersionType = BuildConfig.ChildVersionType;
		IsCN = BuildConfig.IsCN;
	}
	
	/**
	 * Build codes follow. They are plain ints compared with ==, the numbering has gaps and is not
	 * in order, and the Version_ and VERSION_ prefixes behave identically; what matters is the
	 * value, so two names with the same number would be indistinguishable in every check.
	 */
	public static final int Version_Normal = 1;
	public static final int Version_FixedAccount = 2;
	public static final int Version_MOTOPLUS = 3;
	public static final int Version_P2Talk = 4;
	public static final int Version_Mega = 5;
	public static final int Version_OpenPoc = 6;
	public static final int Version_iPTT = 7;
	public static final int Version_Neural = 8;
	public static final int Version_GalaxyPTT = 9;
	public static final int Version_Pink = 10;
	public static final int Version_Radio = 11;
	public static final int Version_Xinwh = 12;
	public static final int Version_HaloPTT = 13;
	public static final int Version_GRS = 14;
	public static final int Version_Dispacther = 15;
	public static final int Version_PTT = 16;
	public static final int VERSION_PTToC = 17;
	public static final int VERSION_Xinwei = 18;
	public static final int VERSION_Rongqia = 19;
	public static final int VERSION_RadioTrunk = 20;
	public static final int VERSION_RedPTT = 21;
	public static final int VERSION_KOM = 22;
	public static final int VERSION_UNIVOX = 23;
	public static final int VERSION_LTE = 24;
	public static final int Version_Xinwh2 = 25;
	public static final int Version_Talkee = 26;
	public static final int Version_Toooair = 27;
	public static final int Version_Bdwt = 28;
	public static final int Version_Aero = 29;
	public static final int Version_JTSD = 31;
	public static final int Version_JXT = 32;
	public static final int Version_FORTECOM = 33;
	public static final int Version_YK = 34;
	public static final int Version_Q8A6 = 35;
	public static final int Version_Nuevin = 36;
	public static final int Version_PlanetComms = 37;
	public static final int Version_RadioTone = 38;
	public static final int Version_TomTalk = 39;
	public static final int Version_PTT4U = 40;
	public static final int VERSION_diga = 46;
	public static final int VERSION_Fidanque = 58;
	public static final int VERSION_hltx = 60;
	public static final int VERSION_hh = 56;
	public static final int VERSION_jdld = 62;
	public static final int VERSION_stn = 63;
	public static final int VERSION_yl = 64;
	public static final int VERSION_2900 = 65;
	public static final int VERSION_409 = 67;
	public static final int VERSION_click = 68;
	public static final int VERSION_qpatch = 69;
	public static final int VERSION_puxing_fl = 70;
	public static final int VERSION_cct = 73;
	public static final int VERSION_lg = 80;
	public static final int VERSION_sy = 81;
	public static final int VERSION_dv5 = 83;
	public static final int VERSION_nanfeng = 84;
	public static final int VERSION_SGT = 87;
	public static final int VERSION_cy = 101;
	public static final int VERSION_t298s = 98;
	public static final int VERSION_Syco = 99;
	public static final int VERSION_Kelixun = 95;
	public static final int VERSION_NETWORKS = 94;
	public static final int VERSION_spender = 93;
	public static final int VERSION_ptt_tech = 92;
	public static final int VERSION_paracom = 91;
	public static final int VERSION_shks = 90;
	public static final int VERSION_delta = 89;
	public static final int VERSION_puxing_sos = 88;
	public static final int VERSION_JX = 86;
	public static final int VERSION_nion = 116;
	public static final int VERSION_toooair_nomap = 112;
	public static final int VERSION_hunet = 113;
	public static final int VERSION_rdt = 114;
	public static final int VERSION_idata = 118;
	public static final int VERSION_smart = 120;
	public static final int VERSION_zhxx = 121;
	public static final int VERSION_zfy = 124;
	public static final int VERSION_multiradio = 123;
	public static final int VERSION_h3 = 125;
	public static final int VERSION_global = 127;
	public static final int VERSION_g25_land = 126;
	public static final int VERSION_ecar = 128;
	public static final int VERSION_position = 129;
	public static final int VERSION_h6 = 130;
	public static final int VERSION_t780 = 131;
	public static final int VERSION_huafei2 = 135;
	public static final int VERSION_inrico = 134;
	public static final int VERSION_Innotech = 145;
	public static final int VERSION_zfy_jw = 142;
	public static final int VERSION_zfy_fl = 143;
	public static final int VERSION_OptionTelecom = 144;
	public static final int VERSION_jnyz = 243;
	public static final int VERSION_jnjc = 244;
	public static final int VERSION_normal_custom1 = 246;
	/**
	 * Values from here on are listed by name rather than by number, so finding a free code means
	 * scanning the whole list for the number, not looking at the last entry.
	 */
	public static final int VERSION_AIS = 419;
	public static final int VERSION_Abell = 200;
	public static final int VERSION_CECOM = 225;
	public static final int VERSION_JTKD = 262;
	public static final int VERSION_VeritechConnect = 271;
	public static final int VERSION_Anguxin = 359;
	public static final int VERSION_GDLNG = 417;
	public static final int VERSION_Normal_NoLog = 280;
	public static final int VERSION_365PTT = 327;
	public static final int VERSION_4GTuChuan = 324;
	public static final int VERSION_4PTT = 249;
	public static final int VERSION_ARN = 412;
	public static final int VERSION_Abell_Apoc_Cn = 448;
	public static final int VERSION_Abell_Apoc_En = 269;
	public static final int VERSION_Abell_En = 201;
	public static final int VERSION_Abell_Kom = 202;
	public static final int VERSION_Abell_VIPER = 388;
	public static final int VERSION_AddSecure = 392;
	public static final int VERSION_Africa = 286;
	public static final int VERSION_AlcorMicro = 428;
	public static final int VERSION_AllFleetCom = 360;
	public static final int VERSION_AnzusTechPTT = 384;
	public static final int VERSION_Apoc = 59;
	public static final int VERSION_Bitexing_I8 = 397;
	public static final int VERSION_BlackBGNextel = 469;
	public static final int VERSION_BlueTooth_Custom = 473;
	public static final int VERSION_BluetoothLoudness = 441;
	public static final int VERSION_BuluPTT = 422;
	public static final int VERSION_CPMLink = 468;
	public static final int VERSION_CarStation = 449;
	public static final int VERSION_Chenyida_PR1 = 355;
	public static final int VERSION_Chenyida_PR2 = 400;
	public static final int VERSION_ClearISA = 361;
	public static final int VERSION_CommstarPTT = 462;
	public static final int VERSION_Corrservic = 229;
	public static final int VERSION_CosmosPTT = 282;
	public static final int VERSION_Crelosa = 50;
	public static final int VERSION_CryptoPTT = 416;
	public static final int VERSION_Ctyon_GT = 418;
	public static final int VERSION_DComPTT = 427;
	public static final int VERSION_DTRRADIO = 407;
	public static final int VERSION_DYYJJ = 425;
	public static final int VERSION_Datang_Prison = 372;
	public static final int VERSION_Datang_T31 = 339;
	public static final int VERSION_DiaoDu = 460;
	public static final int VERSION_Diga_TalkGov = 409;
	public static final int VERSION_Digi = 189;
	public static final int VERSION_DongAng = 270;
	public static final int VERSION_Duoduiduo = 298;
	public static final int VERSION_Dynacom = 187;
	public static final int VERSION_EMIN = 337;
	public static final int VERSION_EagleEye = 393;
	public static final int VERSION_FUXICOM = 251;
	public static final int VERSION_Fangzoushi = 343;
	public static final int VERSION_FireControl = 439;
	public static final int VERSION_FleetConnect = 191;
	public static final int VERSION_FleettalkPlus = 296;
	public static final int VERSION_Flyscale = 391;
	public static final int VERSION_FreewayPTT = 331;
	public static final int VERSION_G720A = 436;
	public static final int VERSION_GMPTT = 423;
	public static final int VERSION_GRSPTT = 366;
	public static final int VERSION_GTalk = 395;
	public static final int VERSION_GZ = 306;
	public static final int VERSION_GaBr132 = 345;
	public static final int VERSION_GaoDa = 390;
	public static final int VERSION_GlobalMX = 347;
	public static final int VERSION_GlobalPTT = 478;
	public static final int VERSION_GoPTT = 332;
	public static final int VERSION_GotrackPTT = 433;
	public static final int VERSION_GroupCall = 51;
	public static final int VERSION_GroupCall_LimitVoice = 103;
	public static final int VERSION_GroupNet = 466;
	public static final int VERSION_HSON = 421;
	public static final int VERSION_Hytera = 236;
	public static final int VERSION_ISLAND = 403;
	public static final int VERSION_IneltecPTT = 470;
	public static final int VERSION_Inrico_T192 = 482;
	public static final int VERSION_Inrico_T196 = 184;
	public static final int VERSION_Inrico_T199 = 181;
	public static final int VERSION_Inrico_T199_Gps = 223;
	public static final int VERSION_Inrico_T522A = 234;
	public static final int VERSION_Inrico_T620 = 255;
	public static final int VERSION_Inrico_T620_8k = 307;
	public static final int VERSION_Inrico_T620_Mute = 264;
	public static final int VERSION_InstantCom = 78;
	public static final int VERSION_Intelcom = 75;
	public static final int VERSION_Iradio = 321;
	public static final int VERSION_Jianrui = 396;
	public static final int VERSION_Keda = 357;
	public static final int VERSION_L243_Front = 261;
	public static final int VERSION_L5 = 49;
	public static final int VERSION_LPTT = 203;
	public static final int VERSION_LSmart = 408;
	public static final int VERSION_Lidercom = 314;
	public static final int VERSION_Lidercom_pt = 438;
	public static final int VERSION_Loudest = 484;
	public static final int VERSION_MACM = 353;
	public static final int VERSION_MMRPTT = 320;
	public static final int VERSION_MYKPTT = 456;
	public static final int VERSION_MobileNet54 = 224;
	public static final int VERSION_Mqtt = 440;
	public static final int VERSION_Mqtt_Hytera = 446;
	public static final int VERSION_Mytetra = 222;
	public static final int VERSION_N60 = 309;
	public static final int VERSION_NAVACOM = 231;
	public static final int VERSION_NHDISPATCH = 369;
	public static final int VERSION_NISPSAS = 150;
	public static final int VERSION_NPTT = 153;
	public static final int VERSION_NTXT = 319;
	public static final int VERSION_NeuterPTT = 480;
	public static final int VERSION_Normal_2sheart = 383;
	public static final int VERSION_Normal_CanNotExit = 364;
	public static final int VERSION_Normal_Fast = 272;
	public static final int VERSION_Normal_Home = 254;
	public static final int VERSION_Normal_ShowDealearPassword = 354;
	public static final int VERSION_NotSavePower = 198;
	public static final int VERSION_ORION = 232;
	public static final int VERSION_PKSNPP = 382;
	public static final int VERSION_PTT_Car = 485;
	public static final int VERSION_PTT_zfy = 137;
	public static final int VERSION_PandaPTT = 471;
	public static final int VERSION_Pannon = 260;
	public static final int VERSION_Peak = 52;
	public static final int VERSION_Peak_8K = 240;
	public static final int VERSION_Poc = 394;
	public static final int VERSION_Q8A6_NotTouch = 284;
	public static final int VERSION_Qpatch_H603 = 310;
	public static final int VERSION_RADIOCOM_POC = 467;
	public static final int VERSION_RADIOIP = 457;
	public static final int VERSION_RHTongXin = 483;
	public static final int VERSION_ROHI_PTT = 475;
	public static final int VERSION_ROLTE = 301;
	public static final int VERSION_RedPTT_NoDropLine = 209;
	public static final int VERSION_Roxtone = 256;
	public static final int VERSION_SIWA = 287;
	public static final int VERSION_SKY = 299;
	public static final int VERSION_SORAYA = 399;
	public static final int VERSION_SXYingJi = 481;
	public static final int VERSION_ScanDevice = 297;
	public static final int VERSION_Sepura = 341;
	public static final int VERSION_Serial = 344;
	public static final int VERSION_SimplePTT = 402;
	public static final int VERSION_SmarTalk = 386;
	public static final int VERSION_SunCom = 212;
	public static final int VERSION_T292_HOME = 338;
	public static final int VERSION_T5T8 = 155;
	public static final int VERSION_TDM6 = 472;
	public static final int VERSION_TID_Halo = 312;
	public static final int VERSION_TKLY = 410;
	public static final int VERSION_TRANQPTT = 458;
	public static final int VERSION_TRANSTONE = 230;
	public static final int VERSION_TRIOMASS = 210;
	public static final int VERSION_TYT88 = 325;
	public static final int VERSION_TYT98 = 265;
	public static final int VERSION_TYT98_FL = 387;
	public static final int VERSION_TeamTalk = 313;
	public static final int VERSION_Team_Talk = 346;
	public static final int VERSION_Telesur = 434;
	public static final int VERSION_Teling = 435;
	public static final int VERSION_Thistle = 452;
	public static final int VERSION_TicoPTT = 447;
	public static final int VERSION_TraksatPTT = 476;
	public static final int VERSION_UAV_AEE = 367;
	public static final int VERSION_UAV_PUZHOU = 373;
	public static final int VERSION_Undercover = 370;
	public static final int VERSION_V128 = 47;
	public static final int VERSION_V920 = 450;
	public static final int VERSION_VIPER = 389;
	public static final int VERSION_VOXER = 336;
	public static final int VERSION_VT880 = 406;
	public static final int VERSION_VTLTE = 358;
	public static final int VERSION_VersaNet = 424;
	public static final int VERSION_VoIPRadio = 241;
	public static final int VERSION_Vocalis = 281;
	public static final int VERSION_WLPcom = 315;
	public static final int VERSION_WLT = 420;
	public static final int VERSION_WYZU = 188;
	public static final int VERSION_Wayseg = 453;
	public static final int VERSION_Wirlcomm = 186;
	public static final int VERSION_XiaTuo_K770 = 463;
	public static final int VERSION_YAESU = 451;
	public static final int VERSION_YIXG = 405;
	public static final int VERSION_YJZHPT = 368;
	public static final int VERSION_YouHaoPTT = 477;
	public static final int VERSION_Yudongjianyu = 401;
	public static final int VERSION_ZHGX = 426;
	public static final int VERSION_ZIVER = 342;
	public static final int VERSION_alcon = 247;
	public static final int VERSION_alk = 154;
	public static final int VERSION_anxun = 248;
	public static final int VERSION_anxun_home = 263;
	public static final int VERSION_aoc = 132;
	public static final int VERSION_apache = 194;
	public static final int VERSION_asin = 156;
	public static final int VERSION_backcamera = 110;
	public static final int VERSION_bagscom = 197;
	public static final int VERSION_defender = 109;
	public static final int VERSION_diga_nomap = 322;
	public static final int VERSION_ds = 111;
	public static final int VERSION_dzjq = 161;
	public static final int VERSION_ecotalk = 157;
	public static final int VERSION_emcomptt = 211;
	public static final int VERSION_fangyuan = 182;
	public static final int VERSION_fl_spddt = 293;
	public static final int VERSION_ghl = 149;
	public static final int VERSION_hjy = 61;
	public static final int VERSION_hnlsxx = 147;
	public static final int VERSION_huafei = 48;
	public static final int VERSION_iccid = 97;
	public static final int VERSION_inrico_bright = 196;
	public static final int VERSION_iptalkie = 43;
	public static final int VERSION_izafe = 179;
	public static final int VERSION_jtzf = 159;
	public static final int VERSION_juzhen = 238;
	public static final int VERSION_jzga = 292;
	public static final int VERSION_kirisun_M50 = 214;
	public static final int VERSION_kirisun_T60 = 237;
	public static final int VERSION_ktl = 192;
	public static final int VERSION_l243_BHF_CustomVideo = 213;
	public static final int VERSION_l243_Home = 218;
	public static final int VERSION_lanyingwu = 206;
	public static final int VERSION_lau = 115;
	public static final int VERSION_lrj = 152;
	public static final int VERSION_meineng_noscreen = 253;
	public static final int VERSION_nextel = 44;
	public static final int VERSION_pmr = 57;
	public static final int VERSION_pocradio = 108;
	public static final int VERSION_prs = 55;
	public static final int VERSION_puxing = 45;
	public static final int VERSION_puxing_2sheart = 304;
	public static final int VERSION_puxing_NoSpeechPrompting = 398;
	public static final int VERSION_puxing_en = 77;
	public static final int VERSION_puxing_en2_2sheart = 308;
	public static final int VERSION_puxing_en_2sheart = 303;
	public static final int VERSION_puxing_highvolume = 432;
	public static final int VERSION_puxing_large = 290;
	public static final int VERSION_puxing_nothome = 252;
	public static final int VERSION_puxing_sos_2sheart = 317;
	public static final int VERSION_puxing_speaker = 105;
	public static final int VERSION_puxing_yuandatong = 294;
	public static final int VERSION_qmstar = 227;
	public static final int VERSION_shks_3300 = 106;
	public static final int VERSION_simple_motolora = 250;
	public static final int VERSION_siyabusa_mobile = 216;
	public static final int VERSION_skypoint = 107;
	public static final int VERSION_starcom = 160;
	public static final int VERSION_t5 = 163;
	public static final int VERSION_tid = 151;
	public static final int VERSION_toooair_8k = 228;
	public static final int VERSION_track = 180;
	public static final int VERSION_ubtera = 323;
	public static final int VERSION_wanwei = 185;
	public static final int VERSION_watch = 104;
	public static final int VERSION_watch_position = 437;
	public static final int VERSION_wljqtx = 215;
	public static final int VERSION_xazhdd = 226;
	public static final int VERSION_yjt = 431;
	public static final int VERSION_yl_CircularScreen = 329;
	public static final int VERSION_yl_blackwhite = 158;
	public static final int VERSION_yl_fast = 242;
	public static final int VERSION_yl_noscreen = 148;
	public static final int VERSION_yl_ntxt = 330;
	public static final int VERSION_yl_simple = 82;
	public static final int VERSION_yl_simple_mode = 133;
	public static final int VERSION_yl_tt = 102;
	public static final int VERSION_ytcs = 53;
	public static final int VERSION_ytga = 54;
	public static final int VERSION_ytt = 74;
	public static final int VERSION_ytyj = 136;
	public static final int VERSION_yuandatong = 411;
	public static final int VERSION_yx = 76;
	public static final int VERSION_zcy = 233;
	public static final int VERSION_zfy_BITI8A1 = 464;
	public static final int VERSION_zfy_J1Plus = 479;
	public static final int VERSION_zfy_JYG6 = 474;
	public static final int VERSION_zfy_JYG7 = 465;
	public static final int VERSION_zfy_M520 = 459;
	public static final int VERSION_zfy_N280 = 455;
	public static final int VERSION_zfy_S8 = 461;
	public static final int VERSION_zfy_aqy = 362;
	public static final int VERSION_zfy_bitexing = 219;
	public static final int VERSION_zfy_fangyuan = 245;
	public static final int VERSION_zfy_fangyuan_ptt = 404;
	public static final int VERSION_zfy_gaoxinxing = 430;
	public static final int VERSION_zfy_guangming = 300;
	public static final int VERSION_zfy_haixin = 413;
	public static final int VERSION_zfy_hda = 348;
	public static final int VERSION_zfy_hytera = 162;
	public static final int VERSION_zfy_hytera_HYTV5A1 = 335;
	public static final int VERSION_zfy_jwM9 = 454;
	public static final int VERSION_zfy_jy = 146;
	public static final int VERSION_zfy_klx = 199;
	public static final int VERSION_zfy_klx_M9 = 205;
	public static final int VERSION_zfy_klx_M9_fl = 279;
	public static final int VERSION_zfy_klx_M9_toooair = 217;
	public static final int VERSION_zfy_nothome = 340;
	public static final int VERSION_zfy_ntdz = 363;
	public static final int VERSION_zfy_panjin = 326;
	public static final int VERSION_zfy_tianlong = 239;
	public static final int VERSION_zfy_tianlong_pure = 295;
	public static final int VERSION_zfy_vt980 = 371;
	public static final int VERSION_zfy_yiyun = 380;
	public static final int VERSION_zhgl = 328;
	public static final int VERSION_zhifatong = 381;
	public static final int VERSION_zygg = 122;
	public static final int Version_AiOuDi = 505;
	public static final int Version_ArcadiaPTT = 376;
	public static final int Version_B5 = 443;
	public static final int Version_BDDS = 487;
	public static final int Version_Centroniks = 267;
	public static final int Version_CommzPTTPro = 513;
	public static final int Version_DAVICOMPTT = 377;
	public static final int Version_DJ053 = 499;
	public static final int Version_DSCX = 486;
	public static final int Version_EPPTT = 445;
	public static final int Version_FallDetection = 375;
	public static final int Version_G715 = 374;
	public static final int Version_G750 = 351;
	public static final int Version_Gateway = 356;
	public static final int Version_HaloPTT_Home = 333;
	public static final int Version_IMEI = 488;
	public static final int Version_L243_NotSave = 266;
	public static final int Version_MilsimEast = 277;
	public static final int Version_N9400 = 498;
	/**
	 * Shares its number with the VersionType field initializer, but because the static block
	 * replaces that initializer this constant only takes effect when BuildConfig supplies 511;
	 * isBlackBG tests it through IsVersionType, so a child build of this code also gets the black
	 * background.
	 */
	public static final int Version_NLFPTT = 511;
	public static final int Version_New_4L = 507;
	public static final int Version_Normal_Home_Large = 379;
	public static final int Version_Normal_NOSOS = 138;
	public static final int Version_Normal_NoLogo = 165;
	public static final int Version_Normal_NotEditable = 349;
	public static final int Version_Normal_Small = 167;
	public static final int Version_Normal_en = 164;
	public static final int Version_Puxing_tone = 512;
	public static final int Version_Q168 = 503;
	public static final int Version_QX_4L = 494;
	public static final int Version_RVONWB = 510;
	public static final int Version_RedPTT_car = 175;
	public static final int Version_SARTCOM = 508;
	public static final int Version_SHX3300 = 497;
	public static final int Version_SHX9400 = 496;
	public static final int Version_SIYABUSA = 208;
	public static final int Version_Slient = 442;
	public static final int Version_SwitchMap = 514;
	public static final int Version_T2y = 506;
	public static final int Version_T74v = 502;
	public static final int Version_TE590_FUN = 429;
	public static final int Version_WG01 = 504;
	public static final int Version_X8L = 500;
	public static final int Version_YTCX = 489;
	public static final int Version_YiLian = 501;
	public static final int Version_ZYJQGW = 378;
	public static final int Version_Zfy_MCM9 = 509;
	public static final int Version_alk_home = 173;
	public static final int Version_cd = 139;
	public static final int Version_chunk = 174;
	public static final int Version_fcg = 166;
	public static final int Version_fl_spddt_bukongqiu = 350;
	public static final int Version_fl_spddt_notautostart = 334;
	public static final int Version_hengxin = 492;
	public static final int Version_kks = 172;
	public static final int Version_nayuan = 274;
	public static final int Version_normal_custom1 = 276;
	public static final int Version_normal_noscreen = 278;
	public static final int Version_oubiao = 170;
	public static final int Version_oubiao_sound = 183;
	public static final int Version_puxing_en2 = 169;
	public static final int Version_puxing_g25 = 493;
	public static final int Version_simple = 490;
	public static final int Version_sinan = 268;
	public static final int Version_sw = 178;
	public static final int Version_unipro_normal = 171;
	public static final int Version_unipro_normal_custom1 = 273;
	public static final int Version_wlt = 495;
	public static final int Version_yfobd = 177;
	public static final int Version_yl_Xinli = 491;
	public static final int Version_yl_hdl = 275;
	public static final int Version_yl_huarun = 168;
	public static final int Version_ysf = 176;
	
	/**
	 * Picks the audio folder in three tiers: the model string "tvz580" goes under DCIM, fangyuan
	 * builds get a JaltatixAudio folder, every other build gets an Audio folder. With
	 * isDefaultStorage true the base is the shared external storage root (or the app-specific
	 * external files dir for the last tier); with false it comes from AndroidUtil, the removable
	 * SD card path for tvz580 and the chosen save directory otherwise. The folder is created
	 * before returning so callers can write into it at once.
	 */
	public static String getAudioPath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage) {
			if (Build.MODEL.equals("tvz580"))
				path = Environment.getExternalStorageDirectory() + "/DCIM/Audio";
			else if (isFangyuanVersion())
				path = Environment.getExternalStorageDirectory() + "/JaltatixAudio";
			else
				path = context.getExternalFilesDir(null).getAbsolutePath() + "/Audio";
		} else if (Build.MODEL.equals("tvz580")) {
			path = AndroidUtil.getRemovableSdCardPath(context) + "/DCIM/Audio";
		} else if (isFangyuanVersion()) {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/JaltatixAudio";
		} else {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/Audio";
		}
		// Creating the directory here means every caller gets an existing folder; the path is
		// logged at error level, so it shows even when lower log levels are filtered.
		CommonUtil.makeDir(path);
		Log.e("AudioPath", path);
		return path;
	}
	
	/**
	 * The one-argument form always takes the non-default branch, so the folder follows the storage
	 * location chosen through AndroidUtil.getSaveExternalStorageDirectory rather than the
	 * app-specific directory.
	 */
	public static String getAudioPath(Context context) {
		return getAudioPath(context, false);
	}
	
	/**
	 * Same three-tier layout as getAudioPath with Photo, JaltatixPicture and Picture as the folder
	 * names; tvz580 ends up in DCIM/Photo on either storage choice, just on a different base.
	 */
	public static String getPicturePath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage) {
			if (Build.MODEL.equals("tvz580"))
				path = Environment.getExternalStorageDirectory() + "/DCIM/Photo";
			else if (isFangyuanVersion())
				path = Environment.getExternalStorageDirectory() + "/JaltatixPicture";
			else
				path = context.getExternalFilesDir(null).getAbsolutePath() + "/Picture";
		} else if (Build.MODEL.equals("tvz580")) {
			path = AndroidUtil.getRemovableSdCardPath(context) + "/DCIM/Photo";
		} else if (isFangyuanVersion()) {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/JaltatixPicture";
		} else {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/Picture";
		}
		CommonUtil.makeDir(path);
		Log.e("PicturePath", path);
		return path;
	}
	
	/**
	 * Delegates with isDefaultStorage false, matching the other one-argument path getters.
	 */
	public static String getPicturePath(Context context) {
		return getPicturePath(context, false);
	}
	
	/**
	 * Same branching as getAudioPath for general files; a fangyuan build with isDefaultStorage
	 * true resolves to the external root plus "/JaltatixFile", while a plain build resolves to the
	 * app's external files dir plus "/File".
	 */
	public static String getFilePath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage) {
			if (Build.MODEL.equals("tvz580"))
				path = Environment.getExternalStorageDirectory() + "/DCIM/File";
			else if (isFangyuanVersion())
				path = Environment.getExternalStorageDirectory() + "/JaltatixFile";
			else
				path = context.getExternalFilesDir(null).getAbsolutePath() + "/File";
		} else if (Build.MODEL.equals("tvz580")) {
			path = AndroidUtil.getRemovableSdCardPath(context) + "/DCIM/File";
		} else if (isFangyuanVersion()) {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/JaltatixFile";
		} else {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/File";
		}
		CommonUtil.makeDir(path);
		Log.e("FilePath", path);
		return path;
	}
	
	/**
	 * Non-default storage, as in the other overloads.
	 */
	public static String getFilePath(Context context) {
		return getFilePath(context, false);
	}
	
	/**
	 * Video folder, built the same way; the fangyuan check comes after the tvz580 check, so a
	 * fangyuan build running on that model still gets DCIM/Video.
	 */
	public static String getVideoPath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage) {
			if (Build.MODEL.equals("tvz580"))
				path = Environment.getExternalStorageDirectory() + "/DCIM/Video";
			else if (isFangyuanVersion())
				path = Environment.getExternalStorageDirectory() + "/JaltatixVideo";
			else
				path = context.getExternalFilesDir(null).getAbsolutePath() + "/Video";
		} else if (Build.MODEL.equals("tvz580")) {
			path = AndroidUtil.getRemovableSdCardPath(context) + "/DCIM/Video";
		} else if (isFangyuanVersion()) {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/JaltatixVideo";
		} else {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/Video";
		}
		CommonUtil.makeDir(path);
		Log.e("VideoPath", path);
		return path;
	}
	
	/**
	 * Delegates with isDefaultStorage false.
	 */
	public static String getVideoPath(Context context) {
		return getVideoPath(context, false);
	}
	
	/**
	 * On tvz580 both storage choices return the same DCIM/Photo folder that getPicturePath
	 * returns, so previews and pictures share one directory on that model; every other case gets a
	 * separate PreviewPicture folder.
	 */
	public static String getPreviewPicturePath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage) {
			if (Build.MODEL.equals("tvz580"))
				path = Environment.getExternalStorageDirectory() + "/DCIM/Photo";
			else if (isFangyuanVersion())
				path = Environment.getExternalStorageDirectory() + "/JaltatixPreviewPicture";
			else
				path = context.getExternalFilesDir(null).getAbsolutePath() + "/PreviewPicture";
		} else if (Build.MODEL.equals("tvz580")) {
			path = AndroidUtil.getRemovableSdCardPath(context) + "/DCIM/Photo";
		} else if (isFangyuanVersion()) {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/JaltatixPreviewPicture";
		} else {
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/PreviewPicture";
		}
		CommonUtil.makeDir(path);
		Log.e("PreviewPicturePath", path);
		return path;
	}
	
	/**
	 * Non-default storage form.
	 */
	public static String getPreviewPicturePath(Context context) {
		return getPreviewPicturePath(context, false);
	}
	
	/**
	 * Unlike the other path getters there is no model or fangyuan branch: documents always land in
	 * a "/Document" folder, under the app-specific external files dir or the AndroidUtil save
	 * directory.
	 */
	public static String getDocumentPath(Context context, boolean isDefaultStorage) {
		String path;
		if (isDefaultStorage)
			path = context.getExternalFilesDir(null).getAbsolutePath() + "/Document";
		else
			path = AndroidUtil.getSaveExternalStorageDirectory(context) + "/Document";
		CommonUtil.makeDir(path);
		Log.e("DocumentPath", path);
		return path;
	}
	
	/**
	 * Delegates with isDefaultStorage false.
	 */
	public static String getDocumentPath(Context context) {
		return getDocumentPath(context, false);
	}
	
	/**
	 * This set also feeds isSimpleViewVersion(), IsUniproInstall(), canChangeLanguage(),
	 * ForceUsePocTTS(), enableVoiceVolume() and the voice volume chain. Adding or removing a
	 * version changes all of them.
	 */
	public static boolean IsPuxingVersion() {
		// Sixteen codes, matched on VersionType only; a build whose ChildVersionType is one of
		// them is not treated as a Puxing build here.
		return VersionType == VERSION_puxing || VersionType == VERSION_puxing_NoSpeechPrompting || VersionType == VERSION_puxing_highvolume
				|| VersionType == VERSION_puxing_2sheart || VersionType == VERSION_puxing_large || VersionType == VERSION_puxing_yuandatong || VersionType == VERSION_puxing_nothome
				|| VersionType == VERSION_puxing_fl || VersionType == VERSION_puxing_en || VersionType == VERSION_puxing_en_2sheart || VersionType == VERSION_puxing_en2_2sheart || VersionType == VERSION_puxing_sos || VersionType == VERSION_puxing_sos_2sheart || VersionType == VERSION_puxing_speaker || VersionType == Version_puxing_en2 || VersionType == Version_B5;
	}
	
	public static boolean IsLogoLoginViewVersion() {
		// Only the Version_JTSD build uses the logo login view.
		return VersionType == Version_JTSD;
	}
	
	public static boolean CanGetAccountByIMEI() {
		// True for every build except Version_Xinwh2, which is also the build that needLockAccount
		// locks with type 2.
		return VersionType != Version_Xinwh2;
	}
	
	// Moves a dealer password file from one of the older locations to the hidden one
	public static String getLocalDealearPasswordFilePath(Context context) {
		// Target path under Android/data with a leading dot in the name; it is returned whether or
		// not any file was moved or exists there.
		String path = Environment.getExternalStorageDirectory() + "/Android/data/.dp";
		String packagePath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/dp";
		File packageFile = new File(packagePath);
		String dataPath = Environment.getExternalStorageDirectory() + "/Android/data/dp";
		File dataFile = new File(dataPath);
		String rootPath = Environment.getExternalStorageDirectory() + "/dp";
		File rootFile = new File(rootPath);
		// Sources are tried in a fixed order (the package's own data folder, then Android/data/dp,
		// then the storage root); only the first one that exists is renamed, so any later ones
		// stay where they are.
		if (packageFile.exists())
			packageFile.renameTo(new File(path));
		else if (dataFile.exists())
			dataFile.renameTo(new File(path));
		else if (rootFile.exists())
			rootFile.renameTo(new File(path));
		// Callers get the hidden path even when the rename did not happen, so reading from it can
		// find nothing.
		return path;
	}
	
	public static boolean isNextelVersion() {
		// Both build codes are checked for each of the two nextel codes, so a child build of
		// either also counts as nextel for CanRefreshChat and RefreshChatTime.
		return VersionType == VERSION_nextel || ChildVersionType == VERSION_nextel || VersionType == VERSION_BlackBGNextel || ChildVersionType == VERSION_BlackBGNextel;
	}
	
	public static boolean isForceReversePortrait() {
		// Returns false for every build and device.
		return false;
	}
	
	public static boolean isForceLandScape() {
		// Returns false for every build and device.
		return false;
	}
	
	public static boolean isForceSensorLandScape() {
		// Exact, case-sensitive match on the model string "EV751".
		if (Build.MODEL.equals("EV751"))
			return true;
		return false;
	}
	
	public static boolean isForcePortrait() {
		// Matches two board strings only; model strings are not consulted.
		return Build.BOARD.equals("DJ008") || Build.BOARD.equals("DJ016");
	}
	
	public static boolean isTopNavigation() {
		// Top navigation is used by the Digi and ytt builds.
		return VersionType == VERSION_Digi || VersionType == VERSION_ytt;
	}

	public static boolean cannotEditAccountAfterGetAccountByIMEI() {
		// Only the board "DJ036"; the same board also takes part in isQiXiangDevice and
		// needSendVideoHandFreeAfterSendSOS.
		if (Build.BOARD.equals("DJ036"))
			return true;
		return false;
	}

	public static boolean HasNoLeftAndRightBuntton() {
		// Mixes build codes with model and board strings, so a device without these buttons can be
		// described either way; "DJ027" and "DJ029" are also in isQiXiangDevice.
		return VersionType == VERSION_tid || VersionType == VERSION_TID_Halo || Build.MODEL.equals("L5") || Build.MODEL.equals("S10P") || Build.MODEL.equals("VOI") || VersionType == Version_sw || VersionType == VERSION_DongAng || VersionType == VERSION_alk || VersionType == Version_alk_home || Build.MODEL.equals("LTE-880PLUS") || Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029");
	}

	public static boolean autoStartVideoPreview() {
		// Only the VERSION_zfy_jw build starts the video preview on its own.
		return VersionType == VERSION_zfy_jw;
	}

	public static boolean needNotifyVideoMonitorAfterSendSOS() {
        // Board "DJ081" turns on both this and needSendVideoUploadAfterSendSOS; it is also listed
        // in isNoScreenDevice and enableVoiceVolume.
        if (Build.BOARD.equals("DJ081"))
            return true;
        return false;
    }

    public static boolean needSendVideoUploadAfterSendSOS() {
	    // Same single-board test as needNotifyVideoMonitorAfterSendSOS.
	    if (Build.BOARD.equals("DJ081"))
	        return true;
	    return false;
    }

    public static boolean needSendVideoHandFreeAfterSendSOS() {
		// Needs both conditions: a Halo build on the board "DJ036"; either alone returns false.
		return IsHaloPTTVersion() && Build.BOARD.equals("DJ036");
    }
	
	public static boolean IsRedPTTVersion() {
		// ChildVersionType is tested for VERSION_RedPTT only, so a child build of the car or
		// no-drop-line codes does not count.
		return VersionType == VERSION_RedPTT || VersionType == Version_RedPTT_car || VersionType == VERSION_RedPTT_NoDropLine || ChildVersionType == VERSION_RedPTT;
	}

    public static boolean NeedShowResolutionSetting() {
		// Hidden on board "DJ006" and on both UAV builds, including UAV child builds.
		return !Build.BOARD.equals("DJ006") && !isUAVVersion();
    }

    /**
     * Generic match against either build code. Because ChildVersionType is 0 when no child build
     * is set, passing 0 returns true for every such build.
     */
    public static boolean IsVersionType(int type) {
		return VersionType == type || ChildVersionType == type;
	}

    public static boolean showDetailMessageBottomView() {
        // Hidden for the sw build and on board "DJ062".
        return VersionType != Version_sw && !Build.BOARD.equals("DJ062");
    }

    public static boolean needEnlargeTextSize() {
	    // Includes the two PNC models through isHyteraPNCDevices but not "PNC 550".
	    return VersionType == VERSION_kirisun_M50 || isHyteraPNCDevices() || VersionType == VERSION_anxun|| VersionType == VERSION_anxun_home|| VersionType == VERSION_watch;
    }

    public static boolean isQiXiangDevice() {
		// Four board strings; none of the model-based tests is involved.
		return Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029") || Build.BOARD.equals("DJ036") || Build.BOARD.equals("DJ051");
	}

	public static boolean IsHaloPTTVersion() {
		// Child builds count only for Version_HaloPTT itself; the TID and home variants are
		// checked on VersionType alone. This predicate also drives isDefaultFrontCamera.
		return VersionType == Version_HaloPTT || ChildVersionType == Version_HaloPTT || VersionType == VERSION_TID_Halo || VersionType == Version_HaloPTT_Home;
	}

	public static boolean isHyteraDevice() {
		// Broader than isHyteraPNCDevices: it also accepts the model "PNC 550" and the
		// VERSION_Hytera build. Model strings are exact, so "PNC 370" needs the space and "PNC380"
		// must not have one.
		return Build.MODEL.equals("PNC 370") || Build.MODEL.equals("PNC 550") || Build.MODEL.equals("PNC380") || VersionType == VERSION_Hytera;
	}

	public static boolean isHyteraPNCDevices() {
		// Only two models; used by needEnlargeTextSize, isTouchScreenDevice, hideAppName and
		// needShowMapDirectionButton.
		return Build.MODEL.equals("PNC 370") || Build.MODEL.equals("PNC380");
	}

	public static boolean IsPeakPTTVersion() {
		// Both Peak codes; EnableBaiduLocation returns the negation of this.
		return VersionType == VERSION_Peak || VersionType == VERSION_Peak_8K;
	}
	
	public static boolean IsUniproInstall() {
		// Every Puxing build plus the kirisun T60 build.
		return IsPuxingVersion() || VersionType == VERSION_kirisun_T60;
	}

	public static boolean isBlackBG() {
		// The model "i615", the black-background nextel build, and NLFPTT as either build code.
		return Build.MODEL.equals("i615") || VersionType == VERSION_BlackBGNextel || IsVersionType(Version_NLFPTT);
	}

	public static int getBlackBGTextColor() {
		// Yellow for i615 and the black-background nextel build, white otherwise; so an NLFPTT
		// build gets a black background from isBlackBG and white text from here.
		return Build.MODEL.equals("i615") || VersionType == VERSION_BlackBGNextel ? Color.YELLOW : Color.WHITE;
	}

	public static boolean isBlueBG() {
		// Only the IneltecPTT build.
		return VersionType == VERSION_IneltecPTT;
	}

	public static boolean canChangeLanguage(Context context) {
		// The context is not read. Language switching needs the model "T3801" and a build that is
		// neither a zfy nor a Puxing build.
		return !IsZfyVersion() && !IsPuxingVersion() && Build.MODEL.equals("T3801");
	}
	
	public static boolean IsSimplePTTViewVersion() {
		// The SimplePTT code as either build code, plus the watch build.
		return VersionType == VERSION_SimplePTT || VersionType == VERSION_watch || ChildVersionType == VERSION_SimplePTT;
	}
	
	public static boolean isTE390Device() {
		// Substring match for the TELO model, so any model name containing it qualifies; "E550"
		// must match exactly.
		return Build.MODEL.contains("TELO_TE390") || Build.MODEL.equals("E550");
	}

	public static boolean isTE590Device() {
		// Substring match, as in isTE390Device.
		if (Build.MODEL.contains("TELO_TE590"))
			return true;
		return false;
	}

	public static boolean isInricoTvz805Device() {
		// Exact match on "tvz805".
		if (Build.MODEL.equals("tvz805"))
			return true;
		return false;
	}

	public static boolean isUniproDevice() {
		// The system property is read with an empty default, so a device without it falls through
		// to the board test; board "DJ072G" also starts with "DJ072" and so takes the Freeme3288T
		// path in EnableBidirectionalVideoSessionVoice.
		if (AndroidUtil.getProperties("ro.build.product", "").equals("UNIPRO"))
			return true;
		if (Build.BOARD.equals("DJ072G"))
			return true;
		return false;
	}

	public static boolean isT199Device() {
		// Model "T526" is also listed in IsT522ADevice, so that model satisfies both tests and
		// reaches isNoScreenDevice twice over.
		if (Build.MODEL.equals("T199C") || Build.MODEL.equals("T526") || Build.MODEL.equals("SOTEN_XL01A") || VersionType == VERSION_Inrico_T199_Gps || VersionType == VERSION_Inrico_T199)
			return true;
		return false;
	}

	public static boolean isT620Device() {
		// Includes the model "P14-EM30", which isProhibitAlertDialog and enableFullAlert single
		// out.
		return VersionType == VERSION_Inrico_T620 || VersionType == VERSION_Inrico_T620_Mute || VersionType == VERSION_Inrico_T620_8k || Build.MODEL.equals("T620") || Build.MODEL.equals("P14-EM30");
	}
	
	public static boolean isSpecialScreen() {
		// Composed of isT620Device and isTELOTE300Device plus two builds and a board;
		// isNoScreenDevice includes this whole set.
		return isT620Device() || VersionType == VERSION_kirisun_T60 || isTELOTE300Device() || Build.BOARD.equals("DJ050") || VersionType == VERSION_GaoDa;
	}
	
	public static boolean isProhibitAlertDialog() {
		// The model check must come first. "P14-EM30" is a T620 device, so isSpecialScreen would
		// return true for it; the early return keeps alert dialogs allowed on that model.
		if (Build.MODEL.equals("P14-EM30"))
			return false;
		return isSpecialScreen() || isNoScreenDevice();
	}
	
	public static boolean IsT522ADevice() {
		// The two Inrico codes are matched through IsVersionType, so child builds of them count as
		// well as the listed models.
		return Build.MODEL.equals("T522A") || Build.MODEL.equals("E522A") || Build.MODEL.equals("T520") || Build.MODEL.equals("T526") || Build.MODEL.equals("T529A") || Build.MODEL.equals("T640A") || Build.MODEL.equals("tvh30_39t512") || IsVersionType(VERSION_Inrico_T522A) || IsVersionType(VERSION_Inrico_T192);
	}
	
	public static boolean isDefaultFrontCamera() {
		// Front camera becomes the default for board "DJ006", two builds and every Halo build as
		// defined by IsHaloPTTVersion.
		return Build.BOARD.equals("DJ006") || VersionType == VERSION_L243_Front || VersionType == VERSION_4GTuChuan || IsHaloPTTVersion();
	}
	
	public static boolean isDefaultUVCCamera() {
		// True for every build except VERSION_4GTuChuan, which also appears in
		// isDefaultFrontCamera.
		return VersionType != VERSION_4GTuChuan;
	}
	
	public static boolean isT706Device() {
		// Either the Qpatch_H603 build or the lower-case model "h603".
		if (VersionType == VERSION_Qpatch_H603)
			return true;
		if (Build.MODEL.equals("h603") )
			return true;
		return false;
	}

	public static boolean isTELOTE300Device() {
		// Two exact models; the test feeds isSpecialScreen and isNoScreenDevice.
		return Build.MODEL.equals("TELO_TE300") || Build.MODEL.equals("TELO_TE300K");
	}

    public static boolean useZfyPagerView() {
        // Only the "CL200A" model, which is also a Tianlong device.
        if (Build.MODEL.equals("CL200A"))
            return true;
        return false;
    }
	
	public static boolean isBeifengDevice() {
		// Three board strings.
		return Build.BOARD.equals("DJ011") || Build.BOARD.equals("DJ033")|| Build.BOARD.equals("DJ031");
	}
	
	public static boolean isCtyonDevice() {
		// Exact models; "A1" is also in isBoxchipDevices and is excluded by isSupportFlash.
		return Build.MODEL.equals("Ctyon-A3") || Build.MODEL.equals("A1");
	}

	public static boolean isKlxM9Device() {
		// The three klx M9 build codes; IsZfyVersion includes this set.
		return VersionType == VERSION_zfy_klx_M9 || VersionType == VERSION_zfy_klx_M9_toooair || VersionType == VERSION_zfy_klx_M9_fl;
	}

	public static boolean isTalkpodDevice() {
		// Five models; "N50A" is also the only no-screen Talkpod, and the touch-screen list below
		// adds models such as "N59" that are not in this set.
		return Build.MODEL.equals("N50A") || Build.MODEL.equals("N56A") || Build.MODEL.equals("N57A") || Build.MODEL.equals("N58A") || Build.MODEL.equals("N59A");
	}

	public static boolean IsTalkpodNoScreenDevice() {
		if (Build.MODEL.equals("N50A"))
			return true;
		return false;
	}

	public static boolean useICCIDAsAccount() {
		return VersionType == VERSION_iccid;
	}

	public static boolean enableCallAlarm() {
        // Disabled for every simple-view build, which includes every Puxing build, and for the
        // model "QM025".
        return !isSimpleViewVersion() && !Build.MODEL.equals("QM025");
    }

	public static boolean IsTalkpodTouchScreenDevice() {
		// Includes "N59", "S69" and "S69A", which isTalkpodDevice does not list, so those models
		// get touch handling without the Talkpod record and loudness limits.
		return Build.MODEL.equals("N56A") || Build.MODEL.equals("N57A") || Build.MODEL.equals("N58A")
				|| Build.MODEL.equals("N59") || Build.MODEL.equals("N59A") || Build.MODEL.equals("S69") || Build.MODEL.equals("S69A");
	}

	public static boolean needStartMainActivityWhenBootComplete() {
		// True unless the model or one of five builds opts out of launching the main activity at
		// boot.
		return !Build.MODEL.equals("MAX11") && !Build.MODEL.equals("T570") && VersionType != VERSION_XiaTuo_K770 && VersionType != VERSION_watch_position && VersionType != VERSION_lg && VersionType != VERSION_Bitexing_I8 && VersionType != VERSION_YIXG;
	}

	public static boolean needHideFriend() {
		// Order matters: the model "e320" and the simple_motolora build return false before the
		// broader test, and simple_motolora is part of isSimpleViewVersion, so removing its early
		// return would make it hide friends.
		if (Build.MODEL.equals("e320"))
			return false;
		if (VersionType == VERSION_simple_motolora)
			return false;
		if (isSimpleViewVersion() || VersionType == VERSION_lg || VersionType == VERSION_izafe || IsSimplePTTViewVersion() || VersionType == VERSION_Ctyon_GT)
			return true;
		else
			return false;
	}

	public static boolean isYiLianVersion() {
		// Eleven yl codes on VersionType only; several switches test this group, and
		// canNotEditAccount carves yl_huarun back out.
		return VersionType == VERSION_yl || VersionType == VERSION_yl_simple || VersionType == Version_yl_hdl
                || VersionType == VERSION_yl_tt || VersionType == VERSION_yl_simple_mode || VersionType == VERSION_yl_blackwhite || VersionType == Version_yl_huarun|| VersionType == VERSION_yl_fast    || VersionType == VERSION_yl_noscreen   || VersionType == VERSION_yl_CircularScreen || VersionType == VERSION_yl_ntxt;
	}
    
    public static boolean forceUseSpeex() {
        // Seven builds; none is selected by model or board.
        return VersionType == VERSION_iptalkie || VersionType == VERSION_nanfeng || VersionType == Version_SIYABUSA || VersionType == VERSION_toooair_8k || VersionType == VERSION_Peak_8K|| VersionType == VERSION_Inrico_T620_8k|| VersionType == VERSION_bagscom;
    }

	public static boolean canNotEditAccount() {
		// The YiLian group minus yl_huarun, a long list of builds, two models, and
		// Version_Normal_NotEditable as either build code.
		return (isYiLianVersion() && VersionType != Version_yl_huarun)|| VersionType == VERSION_shks || VersionType == VERSION_lg || VersionType == VERSION_h3 || VersionType == VERSION_h6 || VersionType == VERSION_lrj || VersionType == VERSION_alk || VersionType == Version_alk_home || VersionType == VERSION_shks_3300 || VersionType == Version_unipro_normal_custom1 || VersionType == Version_normal_custom1 || VersionType == Version_nayuan|| VersionType ==Version_FixedAccount|| VersionType ==VERSION_huafei|| VersionType ==VERSION_huafei2|| VersionType ==VERSION_nanfeng|| VersionType ==VERSION_Abell || VersionType == VERSION_Abell_Apoc_Cn || VersionType == VERSION_Abell_Kom || Build.MODEL.equals("DATANG T31") || VersionType == Version_Normal_NotEditable || ChildVersionType == Version_Normal_NotEditable || VersionType == VERSION_Flyscale || Build.MODEL.equals("SHX9400") || VersionType == VERSION_Ctyon_GT;
	}

	public static int getAutoExitPrivateCallTime() {
		// Returns 20000 for the lg and yl_noscreen builds and 0 for every other build.
		return VersionType == VERSION_lg || VersionType == VERSION_yl_noscreen ? 20000 : 0;
	}

	public static boolean needShowDealearPasswordEditText() {
        // Two builds show the field; every other build returns false.
        if (VersionType == VERSION_Q8A6_NotTouch)
            return true;
        if (VersionType == VERSION_Normal_ShowDealearPassword)
            return true;
        return false;
    }

	public static boolean isFangyuanVersion() {
		// Two codes; this check changes the folder names in every path getter except
		// getDocumentPath and blocks canChangeStorageLocation.
		return VersionType == VERSION_zfy_fangyuan || VersionType == VERSION_zfy_fangyuan_ptt;
	}

	public static boolean IsZfyVersion() {
        // Build codes, the Tianlong and klx M9 helper sets, two models, and VERSION_jzga as either
        // build code. Many switches (night vision, storage thresholds, D-pad, language) follow
        // this group.
        return VersionType == VERSION_zfy || VersionType == VERSION_zfy_yiyun || VersionType == VERSION_zfy_hda|| VersionType == VERSION_zfy_nothome || isTianlongDevice() || VersionType == VERSION_zfy_bitexing || VersionType == VERSION_PTT_zfy || VersionType == VERSION_zfy_fl|| VersionType == VERSION_zfy_panjin|| VersionType == VERSION_zfy_fangyuan|| VersionType == VERSION_zfy_fangyuan_ptt || VersionType == VERSION_zfy_jy|| VersionType == VERSION_zfy_hytera|| VersionType == VERSION_dzjq|| VersionType == VERSION_zfy_jw|| VersionType == VERSION_zfy_haixin|| VersionType == VERSION_zfy_klx|| isKlxM9Device() || VersionType == VERSION_zfy_hytera_HYTV5A1 || VersionType == VERSION_zfy_guangming|| VersionType == VERSION_zfy_aqy|| VersionType == VERSION_zfy_ntdz|| VersionType == VERSION_zfy_vt980|| VersionType == VERSION_zfy_gaoxinxing|| VersionType == VERSION_zfy_jwM9|| VersionType == VERSION_zfy_N280|| VersionType == VERSION_zfy_M520|| VersionType == VERSION_zfy_S8|| VersionType == VERSION_zfy_BITI8A1|| Build.MODEL.equals("EC520") || Build.MODEL.equals("EC520S") || VersionType == VERSION_zfy_JYG7|| VersionType == VERSION_zfy_JYG6|| VersionType == VERSION_zfy_J1Plus || VersionType == Version_Zfy_MCM9 || IsVersionType(VERSION_jzga);
    }

	public static boolean CanSendSOS() {
		// True for every build except Version_Normal_NOSOS.
		return VersionType != Version_Normal_NOSOS;
	}

	public static boolean isSimpleModeVersion() {
        // Two models and one yl build.
        return Build.MODEL.equals("A780L") || VersionType == VERSION_yl_simple_mode || Build.MODEL.equals("e690");
    }

	public static boolean isTianlongDevice() {
		// Tianlong covers two builds and two models; isTianlongCL200ADevice is a subset of it.
		return VersionType == VERSION_zfy_tianlong || VersionType == VERSION_zfy_tianlong_pure|| Build.MODEL.equals("CL310A") || Build.MODEL.equals("CL200A");
	}

	public static boolean isTianlongCL200ADevice() {
		// The pure Tianlong build or the model "CL200A"; the same model also drives
		// useZfyPagerView and getNightVisionSpinnerShowType.
		if (VersionType == VERSION_zfy_tianlong_pure)
			return true;
		if (Build.MODEL.equals("CL200A"))
			return true;
		return false;
	}

    public static boolean isSimpleViewVersion() {
		// Every Puxing build plus three others; changing IsPuxingVersion changes this set as well.
		return IsPuxingVersion() || VersionType ==VERSION_yl_simple || VersionType == VERSION_simple_motolora || VersionType == VERSION_yl_noscreen;
	}
	
	public static boolean IsUniproNormalVersion() {
		// && binds tighter than ||, so only the isUniproDevice term is excluded for Puxing builds;
		// the two unipro codes and the TYT88 and TYT98 tests apply regardless of Puxing.
		return VersionType == Version_unipro_normal || VersionType == Version_unipro_normal_custom1 || isTYT88Device() || isTYT98Version() || isUniproDevice() && !IsPuxingVersion();
	}
    
    public static boolean ShowCustomButtonSetting(Activity activity) {
        // The activity argument is not read; the check uses board, model, the q6900 product and
        // one build.
        return !Build.BOARD.equals("DJ010") && !Build.MODEL.equals("N33")&& !isSHX6900Devices() && VersionType != VERSION_Ctyon_GT;
    }

	public static boolean ShowLoudnessEnhancerSetting() {
		// Board "DJ016" returns true before the other checks, so it shows the setting even if a
		// later rule would hide it.
		if (Build.BOARD.equals("DJ016")) {
			return true;
		}
		return !isUniproDevice() && !Build.MODEL.equals("N33") && VersionType != VERSION_Anguxin;
	}
    
	public static boolean ShowBluetoothSetting() {
		// True unless one of the listed builds, any YiLian build or board "DJ016" applies.
		return VersionType!=Version_JTSD&& VersionType!=VERSION_huafei && VersionType!=VERSION_huafei2 && VersionType!=VERSION_lg&& !isYiLianVersion() && VersionType!=VERSION_shks && VersionType!=VERSION_h6 && VersionType!=VERSION_h3 && !Build.BOARD.equals("DJ016")&& VersionType!=VERSION_kirisun_M50 && VersionType!=VERSION_shks_3300&& VersionType!=VERSION_DongAng;
	}

	public static boolean ForceUsePocTTS(Context context) {
		// The package check runs first, so if that text-to-speech package is present the method
		// returns false for every build and device.
		if (AndroidUtil.isPackageExist(context, "com.google.android.tts"))
			return false;
		// Also pulls in every Uniprot normal device through IsUniproNormalVersion, which includes
		// the TYT models.
		if (IsPuxingVersion() || Build.BOARD.equals("DJ006") || IsUniproNormalVersion() || VersionType == VERSION_DongAng || VersionType == VERSION_Chenyida_PR1 || Build.BOARD.equals("DJ068"))
			return true;
		if (VersionType == VERSION_tid || VersionType == VERSION_TID_Halo)
			return !AndroidUtil.isPackageExist(context, "com.google.android.tts");
		return false;
	}

	public static boolean isTaskPatrolType(Context context) {
		// Patrol type 0 is the task type; the default comes from Constant when nothing is saved,
		// and setPatrolType writes the same key.
		return AndroidUtil.loadSharedPreferences(context, Constant.PatrolType, Integer.valueOf(Constant.getDefaultPatrolType())).intValue() == 0;
	}

	public static boolean useLanyingwuBlueTooth() {
        return VersionType == VERSION_lanyingwu;
    }

	public static boolean isSHX6900Devices() {

		// Reads the product name through AndroidUtil rather than Build.MODEL or Build.BOARD.
		if (AndroidUtil.getProduct().equals("q6900")) {
			return true;
		}
		return false;
	}

	public static int getMinStartPTTIntervalTime(Context context) {
		// On API levels below 23 the interval is 300 for every build and device, before any device
		// rule is checked.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return 300;
		}
		// Listed devices and builds, and every silent-prompt build, get 0; everything else uses
		// the saved StartPTTIntervalTime preference or its default.
		if (VersionType == VERSION_EMIN || isT620Device() || isTianlongDevice() || Build.MODEL.equals("SHX9400") || Build.MODEL.equals("DATANG T32e") || Build.BOARD.equals("DJ006") || Build.BOARD.equals("MC525") || needSilentPrompt()) {
			return 0;
		} else {
			return AndroidUtil.loadSharedPreferences(context, Constant.StartPTTIntervalTime, Constant.getDefaultStartPTTIntervalTime());
		}
	}

	public static boolean isSupportNightVision() {
        // Exclusions are checked first, then the answer is IsZfyVersion, so a build outside the
        // zfy group never reports night vision support here.
        if (VersionType == VERSION_zfy_fl || VersionType == VERSION_zfy_klx|| isFangyuanVersion() || Build.MODEL.equals("B350") || VersionType == VERSION_zfy_M520 || VersionType ==VERSION_zfy_J1Plus) {
            return false;
        }
        return IsZfyVersion();
    }

	public static boolean isUAVVersion() {
		// Both UAV codes as either build code; NeedShowResolutionSetting hides the resolution
		// setting for them.
		return VersionType == VERSION_UAV_AEE || VersionType == VERSION_UAV_PUZHOU || ChildVersionType == VERSION_UAV_AEE || ChildVersionType == VERSION_UAV_PUZHOU;
	}

	public static boolean isTYT88Device() {
		// The model "m6_h" or the TYT88 build; it affects audio source, record volume and video
		// volume control.
		return Build.MODEL.equals("m6_h") || VersionType == VERSION_TYT88;
	}

	public static boolean isTYT98Version() {
        // Two TYT98 codes; getVoiceStereoVolume gives them 0.1 when no Bluetooth device is
        // connected.
        return VersionType == VERSION_TYT98 || VersionType == VERSION_TYT98_FL;
    }

	public static boolean isTDM6Version() {
        // Four models plus VERSION_TDM6 as either build code.
        return Build.MODEL.equals("TD-M6") || Build.MODEL.equals("TD-M6plus") || Build.MODEL.equals("HaloM6") || Build.MODEL.equals("HaloM6Plus") || IsVersionType(VERSION_TDM6);
    }

	public static boolean isDSJT1Devices() {
		// Exact model "DSJ-T1".
		if (Build.MODEL.equals("DSJ-T1"))
			return true;
		return false;
	}

	public static boolean isXWELLT8Devices() {
		// Exact lower-case model "t8"; it turns on photo taking and picking, turns off touch and
		// flash, and forces the MIC source.
		if (Build.MODEL.equals("t8"))
			return true;
		return false;
	}
	
	public static boolean needLockAccount() {
		// Account locking applies to two builds; getLockAccountType then separates them.
		return VersionType == Version_Xinwh2 || VersionType == VERSION_MACM;
	}

	public static int getLockAccountType() {
		// 2 for Version_Xinwh2 and 1 otherwise, which covers VERSION_MACM when needLockAccount is
		// true.
		return VersionType == Version_Xinwh2 ? 2 : 1;
	}
	
	public static boolean IsSimware() {
		// The WLT build or the model "SC2".
		return VersionType == VERSION_WLT || Build.MODEL.equals("SC2");
	}

	public static boolean needKeedUVCCamera() {
		// Returns true for every build and device.
		return true;
	}

	public static int getDefaultStreamType() {
        // The L5 build plays on the voice-call stream, every other build on the music stream.
        return VersionType == VERSION_L5 ? AudioManager.STREAM_VOICE_CALL :  AudioManager.STREAM_MUSIC;
    }

	public static boolean isDynamicHeartbeat() {
        // Returns false for every build and device.
        return false;
    }

	public static int getCurrentStreamType(Context context) {
	    // The context is not read; the music stream is returned for every build.
	    return AudioManager.STREAM_MUSIC;
    }

	/**
	 * Starts at full volume. Because EnableBluetoothVolumeControl returns false, the Bluetooth
	 * branch does not change it, so the result is 1.0; with that switch on, a connected headset at
	 * level 6 of 15 would give 0.4.
	 */
	public static float getPTTStereoVolume(Context context) {
		float volume = 1.0F;
		Log.i("getPTTStereoVolume", "volume:" + volume);
		if (BluetoothUtil.isBluetoothConnected(context) && EnableBluetoothVolumeControl())
			volume = 1.0F * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
		Log.i("getPTTStereoVolume", "volume:" + volume);
		return volume;
	}

	/**
	 * The branches are checked top to bottom and the first match wins. For example
	 * VERSION_puxing_highvolume gets 0.5 before the general Puxing branch can give 0.07, and a
	 * Puxing build with a nextel child build skips that branch and ends at 0.3 unless a model rule
	 * matches. YiLian builds keep 0.18.
	 */
	public static float getVoiceStereoVolume(Context context) {
		float voiceVolume = 0.18F;
		if (!isYiLianVersion()) {
			if (isTYT98Version())
				voiceVolume = 0.1F;
			else if (VersionType == VERSION_puxing_highvolume)
				voiceVolume = 0.5F;
			else if (VersionType == VERSION_huafei || VersionType == VERSION_huafei2)
				voiceVolume = 0.3F;
			else if (VersionType == VERSION_shks)
				voiceVolume = 0.18F;
			else if (VersionType == VERSION_t5 || VersionType == VERSION_shks_3300)
				voiceVolume = 0.05F;
			else if (VersionType == VERSION_nanfeng || VersionType == VERSION_alk || VersionType == Version_alk_home)
				voiceVolume = 0.07F;
			else if (Build.BOARD.equals("DJ059") || Build.BOARD.equals("DJ062"))
				voiceVolume = 0.05F;
			else if (VersionType == VERSION_Anguxin)
				voiceVolume = 0.01F;
			else if (VersionType == Version_G715 || VersionType == VERSION_G720A)
				voiceVolume = 0.03F;
			else if (Build.BOARD.equals("DJ072G") || Build.MODEL.equals("IP-3588S"))
				voiceVolume = 0.02F;
			else if (Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017"))
				voiceVolume = 0.03F;
			else if (IsPuxingVersion() && ChildVersionType != VERSION_nextel || isUniproDevice() || Build.MODEL.equals("SHX9400") || VersionType == VERSION_Ctyon_GT)
				voiceVolume = 0.07F;
			else if (Build.MODEL.equals("T3801"))
				voiceVolume = 0.03F;
			else if (Build.MODEL.equals("3288T"))
				voiceVolume = 1.0F;
			else
				voiceVolume = 0.3F;
		}
		Log.i("getVoiceStereoVolume", "volume:" + voiceVolume);
		float volume = 1.0F;
		// With Bluetooth connected the per-device level is discarded: the result stays 1.0 unless
		// Bluetooth volume control is on. Only without Bluetooth is the chosen level returned.
		if (BluetoothUtil.isBluetoothConnected(context)) {
			if (EnableBluetoothVolumeControl())
				volume = 1.0F * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
		} else {
			volume = voiceVolume;
		}
		Log.i("getVoiceStereoVolume", "volume:" + volume);
		return volume;
	}

	public static float getSoundPoolVolume(Context context) {
		// The saved prompt volume is on a 0 to 10 scale and is mapped to 0 to 0.5: a stored 6
		// gives 6 / 10 * 0.5 = 0.3, and a stored 10 gives 0.5.
		float volume = AndroidUtil.loadSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume()).intValue() / 10.0F * 0.5F;
		Log.i("getSoundPoolVolume", "volume:" + volume);
		// A connected Bluetooth device overrides the preference with 1.0, so prompts play at full
		// pool volume on a headset.
		if (BluetoothUtil.isBluetoothConnected(context)) {
			volume = 1.0F;
			if (EnableBluetoothVolumeControl())
				volume = 1.0F * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
		}
		Log.i("getSoundPoolVolume", "volume:" + volume);
		return volume;
	}

	public static int getToneVolume(Context context) {
		// Same preference mapped to 0 to 100: a stored 6 gives 60.0.
		float volume = AndroidUtil.loadSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume()).intValue() / 10.0F * 100.0F;
		Log.i("getToneVolume", "volume:" + volume);
		if (BluetoothUtil.isBluetoothConnected(context)) {
			// With Bluetooth connected the value is 100, the full level on the same 0-100 scale.
			volume = 100.0F;
			if (EnableBluetoothVolumeControl())
				volume = 100.0F * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
		}
		Log.i("getToneVolume", "volume:" + volume);
		// The cast truncates, so a Bluetooth-scaled value such as 46.7 becomes 46.
		return (int) volume;
	}

    public static boolean CanSetEmptyAccountPassword() {
        // Only the DongAng build allows an empty password; the same build also turns off
        // EnableEncryptionPassword.
        return VersionType == VERSION_DongAng;
    }
    
    public static boolean showWelcomeView() {
		// Five exclusions hide the welcome view. On the model "e690" it is shown only while
		// PocService.Self is null, that is, before the service instance exists.
		if (!isTianlongCL200ADevice() && VersionType != Version_Normal_NoLogo && VersionType != VERSION_SKY && VersionType != VERSION_YIXG && VersionType != VERSION_FireControl)
			return !Build.MODEL.equals("e690") || PocService.Self == null;
		return false;
	}

	public static boolean needVoiceSelectedItemName() {
		// YiLian builds and four others read out the name of the selected item.
		return isYiLianVersion() || VersionType == VERSION_shks || VersionType == VERSION_DongAng || VersionType == VERSION_alk || VersionType == Version_alk_home;
	}
    
    public static boolean needPlayVoiceWhenCall() {
	    // Returns true for every build and device.
	    return true;
    }
    
    public static boolean needPlayZeroDataWhenUseCommunication() {
	    // Returns false for every build and device.
	    return false;
    }

    public static boolean needShowSetting() {
        return true;
    }

	public static boolean needRegisterAccSensorListener() {
		// Two zfy builds register the accelerometer listener.
		return VersionType == VERSION_zfy_hytera || VersionType == VERSION_zfy_yiyun;
	}

    public static boolean showBrightScreenSettingSimple() {
        return true;
    }

	public static boolean isSupportSensorLight(Context context) {
        // Two zfy builds return false before the list of supported devices, then AndroidUtil's
        // hardware check decides for everything else.
        if (VersionType == VERSION_zfy_bitexing || VersionType == VERSION_zfy_J1Plus) {
            return false;
        }
		if (VersionType == VERSION_zfy_ntdz || VersionType == VERSION_zfy_vt980|| Build.MODEL.equals("LB01") || Build.MODEL.equals("DSJ-HIKN1A1") || isTianlongDevice() || Build.MODEL.equals("N280") || Build.MODEL.equals("EC520") || Build.MODEL.equals("EC520S") || VersionType == VERSION_zfy_S8|| Build.BOARD.equals("Z20")) {
            return true;
        }
        if (AndroidUtil.isSupportSensorLight(context)) {
            return true;
        }
        return false;
    }
    
    /**
     * Fixed models and fangyuan builds return true before any intent is built.
     */
    public static boolean EnableGetPhotoOnMessage(Context context) {
        if (isXWELLT8Devices() || Build.MODEL.equals("T570") || Build.MODEL.equals("VT-T7"))
            return true;
	    if (isFangyuanVersion())
		    return true;
        // The capture intent carries an output Uri for the temporary picture file; if no activity
        // resolves it the method returns true without reading the preference, otherwise the saved
        // EnableGetPhotoOnMessage preference decides.
        Intent tmpIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtil.getUriFromFile(context, AndroidUtil.getTmpPictureFile(context)));
        if (!AndroidUtil.hasActivity(context, tmpIntent))
            return true;
        return AndroidUtil.loadSharedPreferences(context, Constant.EnableGetPhotoOnMessage, Constant.getDefaultEnableGetPhotoOnMessage());
    }
    
    /**
     * Same order as EnableGetPhotoOnMessage: listed models first, then a null pick intent returns
     * true, then the saved preference.
     */
    public static boolean EnablePickPhotoOnMessage(Context context) {
        if (isXWELLT8Devices() || Build.MODEL.equals("T570"))
            return true;
        if (AndroidUtil.getPickPictureIntent(context) == null)
            return true;
        return  AndroidUtil.loadSharedPreferences(context, Constant.EnablePickPhotoOnMessage, Constant.getDefaultEnablePickPhotoOnMessage());
    }

	public static boolean isTouchScreenDevice(Context context) {
		// Builds and models known to lack a touch screen return false; for everything else
		// AndroidUtil decides, so a device missing from the list relies on that runtime check.
		if (VersionType == VERSION_Q8A6_NotTouch|| isSHX6900Devices() || isHyteraPNCDevices() || VersionType == VERSION_alk || VersionType == Version_alk_home || isXWELLT8Devices() || Build.MODEL.equals("T570") || Build.MODEL.equals("E8909+") || Build.MODEL.equals("E8909P") || Build.MODEL.equals("SHX9400") || VersionType == VERSION_Ctyon_GT|| Build.MODEL.equals("e690") || Build.MODEL.equals("M16") || VersionType == VERSION_FireControl)
			return false;
		else
			return AndroidUtil.isSupportTouch(context);
	}

	public static boolean needStartPTTAfterSendSOS() {
		// Toooair builds, three others, iPTT as either build code, and the helmet model.
		return isToooairVersion() || VersionType == VERSION_V920 || VersionType == VERSION_Sepura || VersionType == VERSION_Mytetra || IsVersionType(Version_iPTT) || isUnionHelmetDevice();
	}

	public static boolean isSupportFlash(Context context) {
	    // The exclusion list wins over both later checks, the S8 build (as either build code) then
	    // returns true without asking the system, and only after that the FEATURE_CAMERA_FLASH
	    // system feature decides.
	    if (isXWELLT8Devices() || Build.MODEL.equals("A1") || Build.MODEL.equals("ZW05")|| Build.MODEL.equals("K802") || Build.MODEL.equals("Ctyon-A3+") || VersionType == VERSION_EMIN || Build.MODEL.equals("VT-T7") || VersionType == VERSION_watch) {
		    return false;
	    }
	    if (IsVersionType(VERSION_zfy_S8))
	    	return true;
        boolean supportFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	    Log.i("isSupportFlash", "FEATURE_CAMERA_FLASH:" + supportFlash);
        if (supportFlash) {
		    return true;
	    }
	    return false;
    }

	/**
	 * Returns the sum of the minimum storage and the cache threshold. While the service runs both
	 * come from saved preferences, otherwise from Constant defaults; the zfy group uses its own
	 * keys and defaults. For example stored values 500 and 200 give 700.
	 */
	public static int getMinStoragePrompt() {
		int minStorage, minStorageCache;
		if (PocService.Self != null) {
			if (IsZfyVersion()) {
				minStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "ZFYMinStorage", Constant.getDefaultZFYMinStorage());
				minStorageCache = AndroidUtil.loadSharedPreferences(PocService.Self, "ZFYMinStorageCache", Constant.getDefaultZFYMinStorageCache());
			} else {
				minStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "NormalMinStorage", Constant.getDefaultNormalMinStorage());
				minStorageCache = AndroidUtil.loadSharedPreferences(PocService.Self, "NormalMinStorageCache", Constant.getDefaultNormalMinStorageCache());
			}
		} else {
			if (IsZfyVersion()) {
				minStorage = Constant.getDefaultZFYMinStorage();
				minStorageCache = Constant.getDefaultZFYMinStorageCache();
			} else {
				minStorage = Constant.getDefaultNormalMinStorage();
				minStorageCache = Constant.getDefaultNormalMinStorageCache();
			}
		}

		int MinStoragePrompt = minStorage + minStorageCache;
		Log.i("getMinStoragePrompt", "MinStoragePrompt:" + MinStoragePrompt);
		return MinStoragePrompt;
	}

	/**
	 * Same source and keys as the first half of getMinStoragePrompt, so the prompt threshold
	 * exceeds this value by the cache amount.
	 */
	public static int getMinStorage() {
		int MinStorage;
		if (PocService.Self != null) {
			if (IsZfyVersion()) {
				MinStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "ZFYMinStorage", Constant.getDefaultZFYMinStorage());
			} else {
				MinStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "NormalMinStorage", Constant.getDefaultNormalMinStorage());
			}
		} else {
			if (IsZfyVersion()) {
				MinStorage = Constant.getDefaultZFYMinStorage();
			} else {
				MinStorage = Constant.getDefaultNormalMinStorage();
			}
		}

		Log.i("getMinStorage", "MinStorage:" + MinStorage);
		return MinStorage;
	}
	
	public static int getWaterMarkPosition() {
	    // 1 for the Fangzoushi build and 2 for every other build; the same build also turns off
	    // addWatermarkLocation.
	    return VersionType == VERSION_Fangzoushi ? 1 : 2;
	}

	/**
	 * The context is not read; the answer depends only on AndroidUtil finding the map library.
	 */
	public static boolean enableBaiduMap(Context context){
		boolean result = AndroidUtil.isBaiduMapLibraryExist();
		if (!result) {
			return false;
		}

		return true;
	}
	
	public static boolean enableMapboxMap(Context context){
		// Returns true for every build and device.
		return true;
	}

	public static boolean isUnionHelmetDevice() {
		// Exact model "t01_b_union".
		if (Build.MODEL.equals("t01_b_union"))
			return true;
		return false;
	}

    public static boolean enableVoiceVolume(){
	    // The first term is one group: a Puxing build counts only when its ChildVersionType is not
	    // VERSION_nextel; every later term applies on its own.
	    return IsPuxingVersion() && ChildVersionType != VERSION_nextel  || VersionType == VERSION_huafei || VersionType == VERSION_huafei2 || isT620Device() || Build.BOARD.equals("DJ068") || Build.BOARD.equals("DJ081") || VersionType == VERSION_Iradio|| VersionType == VERSION_GaoDa || VersionType == Version_G715;
	}

	public static boolean isNoScreenDevice() {
		// Also includes everything in isSpecialScreen, so T620 and TE300 devices count as having
		// no screen, which in turn disables exception dialogs and enables looped SOS playback.
		return VersionType == Version_normal_noscreen || isT199Device() || IsT522ADevice() || VersionType == VERSION_ZIVER || Build.BOARD.equals("DJ081") || VersionType == Version_G715 || isUnionHelmetDevice() || isTELOTE300Device() || isSpecialScreen() || Build.MODEL.equals("T3801");
	}
	
	public static boolean needShowExceptionDialog() {
		// The inverse of isNoScreenDevice.
		return !isNoScreenDevice();
	}
	
	public static int getMaxMessageCount(Context context) {
	    int maxMessageCount = AndroidUtil.loadSharedPreferences(context, Constant.MaxMessageCount, Constant.getDefaultMaxMessageCount());
		// Free space in the app's private files directory, converted from bytes to megabytes by
		// integer division.
		long availableMemorySize_FilesDir  = MemoryUtil.getAvailableMemorySize(context.getFilesDir()) / (1024 * 1024);
		Log.i("getMaxMessageCount", "AvailableMemorySize_FilesDir:" + availableMemorySize_FilesDir);
		// Under 100 MB free, or on the listed boards, models and no-screen devices, the saved
		// limit is replaced by 100.
		if (availableMemorySize_FilesDir < 100 || Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029") || VersionType == VERSION_L5 || Build.BOARD.equals("DJ051") || isNoScreenDevice() || Build.MODEL.equals("SHX9400"))
			maxMessageCount = 100;

		// Checked after the low-storage cap, so board "DJ016" gets 300 even with 80 MB free, where
		// the earlier step had set 100.
		if (Build.BOARD.equals("DJ016")) {
			maxMessageCount = 300;
		}
		Log.i("getMaxMessageCount", "Count:" + maxMessageCount);
		return maxMessageCount;
	}
	
	public static boolean hideAppName() {
		return isTianlongCL200ADevice() || isHyteraPNCDevices();
	}

	/**
	 * Exact model strings only; the method is a plain lookup with no build-code terms.
	 */
	public static boolean isBoxchipDevices() {
		return Build.MODEL.equals("S900") || Build.MODEL.equals("S900A") || Build.MODEL.equals("S900B")
				|| Build.MODEL.equals("S900_Plus") || Build.MODEL.equals("S900A_Plus") || Build.MODEL.equals("S900B_Plus")
				|| Build.MODEL.equals("H600") || Build.MODEL.equals("H600A") || Build.MODEL.equals("H600B")
				|| Build.MODEL.equals("I9000A-L") || Build.MODEL.equals("TVX588D") || Build.MODEL.equals("RP820")
				|| Build.MODEL.equals("MCP5") || Build.MODEL.equals("A1") || Build.MODEL.equals("A1Pro")
				|| Build.MODEL.equals("A1Pro-A") || Build.MODEL.equals("A1Pro-C") || Build.MODEL.equals("i800")
				|| Build.MODEL.equals("A3") || Build.MODEL.equals("A3Pro") || Build.MODEL.equals("A3Pro-A")
				|| Build.MODEL.equals("A3Pro-C") || Build.MODEL.equals("M1") || Build.MODEL.equals("M1pro");
	}

	/**
	 * Checks run in order and the first match returns; VERSION_TYT98 gets 50 here but
	 * VERSION_TYT98_FL falls through, and devices matching none of the rules get 10.
	 */
	public static int getMaxRecordVolume() {
		if (VersionType == Version_cd) {
			return 50;
		}
		if (VersionType == VERSION_TYT98) {
			return 50;
		}
		if (isTYT88Device()) {
			return 30;
		}
		if (Build.MODEL.equals("L450")) {
			return 20;
		}
		if (Build.MODEL.equals("RG655") || isTalkpodDevice()) {
			return 30;
		}
		if (isTianlongDevice()) {
			return 50;
		}
		return 10;
	}

	/**
	 * 9 for the cd build, 50 for Talkpod models and 20 otherwise.
	 */
	public static int getMaxLoudnessEnhance() {
		if (VersionType == Version_cd) {
			return 9;
		}
		if (isTalkpodDevice()) {
			return 50;
		}
		return 20;
	}

	public static int getPatrolVersion(MainView view) {
		// Returns 2 unless the build is a Puxing build or VERSION_huafei, which get 1.
		if (!IsPuxingVersion() && VersionType != VERSION_huafei) {
			isTouchScreenDevice(view);
			return 2;
		}
		return 1;
	}

	public static boolean enablePrivateCallAlarm() {
		// Toooair builds plus qpatch as either build code.
		return isToooairVersion() || IsVersionType(VERSION_qpatch);
	}

	public static boolean isToooairVersion() {
		// Four codes on VersionType plus Version_Toooair as a child build.
		return VersionType == VERSION_toooair_nomap || VersionType == VERSION_toooair_8k || VersionType == VERSION_zfy_klx_M9_toooair || VersionType == Version_Toooair || ChildVersionType == Version_Toooair;
	}

	public static boolean needSilentPrompt() {
		// Slient is also honored as a child build; every build here also gets a 0 PTT interval
		// from getMinStartPTTIntervalTime.
		return VersionType == Version_oubiao || VersionType == VERSION_Inrico_T620_Mute || VersionType == Version_Gateway|| VersionType == Version_Slient|| ChildVersionType == Version_Slient;
	}

	public static int getNightVisionSpinnerShowType() {
		// 1 for the model "CL200A" and 0 otherwise.
		if (Build.MODEL.equals("CL200A"))
            return 1;
		return 0;
	}

	public static int getAudioRecordFormat() {
		// The model "tvz580" records AAC; every other device records WAV.
		if (Build.MODEL.equals("tvz580"))
			return Constant.AudioFormat_AAC;
		return Constant.AudioFormat_WAV;
	}

	public static boolean needSetNormalAudioModeWhenStartSco() {
	    // True except on board "DJ010", which also hides the custom button setting.
	    return !Build.BOARD.equals("DJ010");
	}
    
    public static boolean forceUseMICPTTAduioSource() {
	   // CarStation counts as either build code; the other three terms are models and builds.
	   return isXWELLT8Devices() || isTYT88Device() || VersionType == VERSION_DongAng || IsVersionType(VERSION_CarStation);
    }
    
    /**
     * Forced MIC devices return before the preference is read.
     */
    public static int getPTTAudioSource(Context context) {
    	if (forceUseMICPTTAduioSource())
	    	return MediaRecorder.AudioSource.MIC;
        // A stored 0 selects the plain microphone (CAMCORDER on the model "T3801") and any other
        // value selects VOICE_COMMUNICATION; the JTKD build overrides the stored value with 0.
        int audioSource = (int) AndroidUtil.loadSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource(context));
	    if (IsVersionType(VERSION_JTKD))
	    	audioSource = 0;
        return audioSource == 0 ? Build.MODEL.equals("T3801") ? MediaRecorder.AudioSource.CAMCORDER : MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

	public static boolean needLimitPTTTime() {
		boolean result = true;
		// Four exceptions lift the time limit; every other build keeps it.
		if (VersionType == VERSION_yl || VersionType == VERSION_yl_ntxt || VersionType == VERSION_kirisun_M50 || Build.MODEL.equals("SHX9400"))
			result = false;
		Log.i("needLimitPTTTime", "" + result);
		return result;
	}

    public static int getBidirectionalVideoAudioSource(Context context) {
	    // Two cases use the plain microphone; all others use the voice-communication source.
	    return (isXWELLT8Devices() || VersionType == VERSION_Fangzoushi) ? AudioSource.MIC : AudioSource.VOICE_COMMUNICATION;
    }
	
	public static int getOneWayVideoAudioSource(Context context) {
		// Every build records one-way video audio from the microphone.
		return AudioSource.MIC;
	}
	
	public static boolean canControlVideoVolume() {
		// Disabled on the XWELL T8 model and both TYT families.
		return !isXWELLT8Devices() && !isTYT88Device()&& !isTYT98Version();
	}

    public static boolean needSaveVideoMonitorAndFun(){
        // Only fangyuan builds save monitor recordings.
        return isFangyuanVersion() ;
    }

    public static boolean enableMessageFunction(){
        // True for every build except two.
        return VersionType != VERSION_Datang_Prison && VersionType != VERSION_izafe;
    }

    public static boolean enableFullAlert(Context context, String alertType){
        // A null context or type returns false before the type is compared.
        if (context == null || alertType == null)
            return false;
        // Only the SOS and call-alarm types can go full screen, and only on the model "P14-EM30"
        // or a screen AndroidUtil reports as small.
        if (alertType != null &&(alertType.equals(Constant.AlertDialogType_SOS) ||alertType.equals(Constant.AlertDialogType_CallAlarm)))
           return Build.MODEL.equals("P14-EM30") || AndroidUtil.isSmallScreen(context);
        return false;
    }

    public static boolean needShowEnableSleep(){
	    // Hidden on Unipro devices and every YiLian build.
	    return !isUniproDevice() && !isYiLianVersion();
    }

    public static boolean needShowFallAlarm(Context context){
	    // Six builds are excluded first; all others need an accelerometer as reported by
	    // MySensorManager.
	    return VersionType != VERSION_Abell_VIPER && VersionType != VERSION_VIPER && VersionType != VERSION_ZIVER && VersionType != VERSION_watch && VersionType != VERSION_qpatch && VersionType !=VERSION_Qpatch_H603&&MySensorManager.hasSensor(context, Sensor.TYPE_ACCELEROMETER);
    }

    public static int getLowBatteryValue(Context context){
        // Saved LowBatteryValue preference or its Constant default.
        return AndroidUtil.loadSharedPreferences(context, Constant.LowBatteryValue, Constant.getDefaultLowBatteryValue());
    }

    public static boolean enableLoopPlaySOSMessage() {
	    // Equal to isNoScreenDevice; the value is logged before it is returned.
	    boolean result = isNoScreenDevice();
	    Log.i("enableLoopPlaySOSMessage", "" + result);
	    return result;
    }
    /**
     * Two boards and two model spellings.
     */
    public static boolean CanSendMessage() {
	    return Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029")|| Build.MODEL.equals("E8909+") || Build.MODEL.equals("E8909P");
    }

	public static boolean isT292() {
		// One model string or the device name in two letter cases, since equals is case-sensitive.
		return Build.MODEL.equals("T292_HT10") || Build.DEVICE.equals("zrk_t292") || Build.DEVICE.equals("ZRK_T292");
	}

	public static boolean isTianHengDevice() {
		// Reads the system property with an empty default, so a missing property returns false.
		boolean result = AndroidUtil.getProperties("ro.build.customer", "").equals("tianheng");
		Log.i("isTianHengDevice", "" + result);
	    return result;
    }

	public static boolean needShowMapDirectionButton() {
	    // One build, the PNC and q6900 devices, and the Q8A6 not-touch build.
	    return VersionType == Version_Xinwh2 || isHyteraPNCDevices() || isSHX6900Devices() || VersionType == VERSION_Q8A6_NotTouch;
	}

	/**
	 * Levels 1, 2 and 3 give 60, 180 and 300, and any other level gives Integer.MAX_VALUE; for
	 * level 2 this returns 180 where getVideoSegmentationStorage returns 300.
	 */
	public static int getSpecialVideoSegmentationStorage(int sensibilityLevel){
	    if (sensibilityLevel==1)
            return 60;
	    else if (sensibilityLevel == 2)
	        return 180;
	    else if (sensibilityLevel == 3)
	        return 300;
        return Integer.MAX_VALUE;
    }

    /**
     * Levels 1, 2 and 3 give 60, 300 and 600; 0, negative or larger levels fall through to
     * Integer.MAX_VALUE.
     */
    public static int getVideoSegmentationStorage(int sensibilityLevel){
	    if (sensibilityLevel==1)
            return 60;
	    else if (sensibilityLevel == 2)
	        return 300;
	    else if (sensibilityLevel == 3)
	        return 600;
        return Integer.MAX_VALUE;
    }

	public static int getFilterType(Activity activity) {
		// Saved FilterType preference, with a default that Constant derives from the activity.
		return AndroidUtil.loadSharedPreferences(activity, Constant.FilterType, Constant.getDefaultFilterType(activity));
	}
	
	public static boolean canExitApp(Context context){
		// Apps running as the home app cannot exit, and neither can the SHX9400 model.
		return !AndroidUtil.IsHome(context)&& !Build.MODEL.equals("SHX9400");
	}
	
	public static boolean canControlSeekBar(){
		// Seek bars are locked only on the SHX9400 model.
		return !Build.MODEL.equals("SHX9400");
	}
	
	public static boolean canControlScreenOnWhenCalling(){
		// A long list of builds and models that keep screen-on behavior out of the app's control
		// while calling; adding a device means adding another negated term.
		return VersionType != Version_JTSD && VersionType != VERSION_huafei&& VersionType != VERSION_huafei2&&  !isYiLianVersion()&& VersionType != VERSION_shks
				&& VersionType != VERSION_h6 && !Build.MODEL.equals("L243") && VersionType != VERSION_izafe && VersionType != VERSION_anxun_home && VersionType != VERSION_anxun && !isSHX6900Devices() && VersionType != VERSION_Q8A6_NotTouch && !isTianlongDevice() && !Build.MODEL.equals("QM025") && VersionType != VERSION_Iradio && !Build.MODEL.equals("N33") && !Build.MODEL.equals("E8909+") && !Build.MODEL.equals("E8909P")&& !isN60Device() && !isT292() && !Build.MODEL.equals("ZW05") && VersionType != VERSION_L5 && !Build.MODEL.equals("LTE-880PLUS") && VersionType != VERSION_Flyscale && !Build.MODEL.equals("n96") && !Build.MODEL.equals("VT-T7") && !Build.MODEL.equals("MAX11") && !Build.MODEL.equals("X300") && VersionType != VERSION_Ctyon_GT && !Build.MODEL.equals("DSJ-HIKN1A1") && VersionType != VERSION_watch && !Build.MODEL.equals("DSJ-A1");
	}
	
	public static boolean noNeedScreenOnWhenReceiving() {
	    // Only the MAX11 model skips turning the screen on when receiving.
	    return Build.MODEL.equals("MAX11");
	}
	
	public static boolean isN60Device() {
		// Two model spellings.
		return Build.MODEL.equals("N60 00") || Build.MODEL.equals("N60");
	}
	
	/**
	 * The haixin build returns true first, then the HIKN model returns false, then fangyuan builds
	 * are blocked; fangyuan builds are also the ones whose path getters use the Jaltatix folder
	 * names.
	 */
	public static boolean canChangeStorageLocation() {
		if (VersionType == VERSION_zfy_haixin)
			return true;
		if (Build.MODEL.equals("DSJ-HIKN1A1"))
			return false;
		return !isFangyuanVersion();
	}
	
	public static boolean hideMapTitle(){
		// Same two models as isHyteraPNCDevices.
		return Build.MODEL.equals("PNC 370")||Build.MODEL.equals("PNC380");
	}

	public static boolean EnableSleep(Context context) {
		boolean EnableSleep = false;
		// The saved EnableSleep setting is only read when the SavePower preference is on;
		// otherwise the value stays false.
		if (AndroidUtil.loadSharedPreferences(context, "SavePower", Constant.getDefaultSavePower()))
			EnableSleep = AndroidUtil.loadSharedPreferences(context, Constant.EnableSleep, Constant.getDefaultEnableSleep());
		// Reads the state from PocService.Self, so this only works while that instance exists; a
		// state of 0 forces sleep on whatever the preferences say.
		if (PocService.Self.GetCurrentState() == 0)
			EnableSleep = true;
		Log.i("EnableSleep", EnableSleep + "");
		return EnableSleep;
	}

	public static boolean EnableRequestLocationOnce(Context context){
		// Either sleep is enabled by EnableSleep or one of the two Q8A6 builds is running.
		boolean result = EnableSleep(context) || VersionType == Version_Q8A6|| VersionType == VERSION_Q8A6_NotTouch;
		Log.i("EnableRequestLocationOnce", "" + result);
		return result;
	}

	public static boolean enableUVCCamera() {
		// True for every build except VERSION_FireControl.
		return VersionType != VERSION_FireControl;
	}
	
	public static boolean EnableMqtt() {
		// Both Mqtt codes as either build code.
		return VersionType == VERSION_Mqtt || ChildVersionType == VERSION_Mqtt || VersionType == VERSION_Mqtt_Hytera|| ChildVersionType == VERSION_Mqtt_Hytera;
	}
	
	public static boolean EnableForceUpload(){
        // Only the ZIVER build.
        return VersionType == VERSION_ZIVER ;
    }

	public static boolean EnableBidirectionalVideoSessionVoice(){
		// Boards that do not start with "DJ072" always enable session voice; boards with that
		// prefix, including "DJ072G", take the result of Freeme3288T.getMic().
		return !Build.BOARD.startsWith("DJ072") || Freeme3288T.getMic();

	}

	public static boolean EnableBluetoothVolumeControl() {
		// Returns false for every build, which keeps the Bluetooth scaling branches in the four
		// volume getters from running.
		return false;
	}

    public static boolean isBlockDrop() {
        // Only the SHX9400 model.
        if (Build.MODEL.equals("SHX9400"))
            return true;
        return false;
    }

    public static boolean EnableLoudnessEnhancer() {
		// Returns true for every build and device.
		return true;
	}

	public static boolean EnableBuKongQiuControl() {
		// Returns true for every build and device.
		return true;
	}

	public static boolean canGetAccountByICCID() {
		// Returns false for every build and device.
		return false;
	}
	
	public static boolean enableSavePowerLevel() {
		// Two builds show the power-saving level.
		return VersionType == VERSION_kirisun_M50 || VersionType == VERSION_NTXT;
	}
	
	public static boolean forceUseServerDealerPassword() {
		// Returns false for every build and device.
		return false;
	}

	public static int GetSurfaceViewType() {
        // API levels above 20 get type 0 unless the build is VERSION_zfy_M520; older levels and
        // that build get type 1.
        if (Build.VERSION.SDK_INT > 20 && VersionType != VERSION_zfy_M520)
	        return 0;
        return 1;
	}
    
    public static boolean EnableEncryptionPassword() {
        return VersionType != VERSION_DongAng;
    }

    public static void SetSystemLogType(Context context) {
        // The only write to SystemLogType after initialization; until it runs the field keeps 1.
        SystemLogType = AndroidUtil.loadSharedPreferences(context, "SystemLogType", Constant.getDefaultSystemLogType());
    }

	public static boolean EnableBaiduLocation() {
		// The inverse of IsPeakPTTVersion.
		return !IsPeakPTTVersion();
	}

	public static String getStaticIp() {
		// Seven fl builds share the first address; the later checks are separate builds, with jzga
		// also accepted as a child build.
		if (VersionType == VERSION_puxing_fl || VersionType == VERSION_zfy_klx_M9_fl || VersionType == VERSION_zfy_fl || VersionType == VERSION_fl_spddt || VersionType == Version_fl_spddt_bukongqiu || VersionType == Version_fl_spddt_notautostart || VersionType == VERSION_TYT98_FL)
			return "203.0.113.1";
		if (VersionType == Version_fcg)
			return "203.0.113.2";
		if (VersionType == VERSION_jzga || ChildVersionType == VERSION_jzga)
			return "203.0.113.3";
		if (VersionType == VERSION_zfy_panjin)
			return "203.0.113.4";
		// Callers must handle null, which every build outside these groups receives.
		return null;
	}

	public static boolean handleOtherPTTKeyCode() {
		// The result is fixed at false and logged before returning.
		boolean result = false;
		Log.i("handleOtherPTTKeyCode", "" + result);
		return result;
	}

	public static String[] getStaticGpsAddress() {
		// Returns a two-element array of address and port as strings for three groups, and null
		// for all others.
		if (VersionType == VERSION_puxing_yuandatong|| VersionType == VERSION_yuandatong)
			return new String[]{"203.0.113.5", "9667"};
        else if (VersionType == VERSION_GDLNG|| ChildVersionType == VERSION_GDLNG|| VersionType == VERSION_qmstar)
			return new String[]{"203.0.113.6", "9666"};
		return null;
	}
    
    public static boolean OnlyEnUrls() {
        // Four Puxing English builds and Version_Normal_en.
        return VersionType == VERSION_puxing_en || VersionType == VERSION_puxing_en_2sheart || VersionType == Version_puxing_en2 || VersionType == VERSION_puxing_en2_2sheart || VersionType == Version_Normal_en;
    }
    
    public static boolean needShowOpenFileManagerDialog() {
        // Returns false for every build and device.
        return  false;
    }
    
    public static boolean showGroupUserCount() {
	    // Returns true for every build and device.
	    return true;
    }

	public static int getZfyVersionSkinType() {
		// Returns 2 for every build.
		return 2;
	}

	public static boolean addWatermarkLocation() {
	    // True for every build except Fangzoushi.
	    return VersionType != VERSION_Fangzoushi;
    }

    public static boolean noNeedNotifyNotification() {
	    // Three builds, every fangyuan build and Flyscale skip the notification.
	    return VersionType == VERSION_yl_blackwhite || VersionType == VERSION_anxun|| VersionType == VERSION_anxun_home || isFangyuanVersion()|| VersionType == VERSION_Flyscale;
    }

	public static boolean noDpadKey() {
		// The Bitexing I8 build plus the whole zfy group.
		return VersionType == VERSION_Bitexing_I8 || IsZfyVersion();
	}
	
	public static boolean isTM7Device() {
		// Four models plus a device-name match on "TM-7".
		return Build.MODEL.equals("TM-7") || Build.MODEL.equals("TCR-200") || Build.DEVICE.equals("TM-7") || Build.MODEL.equals("TM-7P") || Build.MODEL.equals("TM-7Plus");
	}

	public static void setPatrolType(Context context, int type) {
        // Writes the key that isTaskPatrolType reads, so storing 0 makes that check return true.
        AndroidUtil.saveSharedPreferences(context, Constant.PatrolType, type);
    }

    public static int getSettingShowType() {
        // 1 only for yl_blackwhite; Digi and every other build get 2.
        if (VersionType == VERSION_Digi)
            return 2;
        if (VersionType == VERSION_yl_blackwhite)
            return 1;
        return 2;
    }

	public static boolean UnControllLed() {
		// YiLian builds plus two others.
		return isYiLianVersion() || VersionType == VERSION_shks|| VersionType == VERSION_Mytetra;
	}

	public static boolean isEcarVersion() {
		// Only the ecar build.
		return VersionType == VERSION_ecar;
	}

	public static boolean EnableSetMonitorTime() {
		// Exact model "MEIZU 18".
		if (Build.MODEL.equals("MEIZU 18"))
			return true;
		return false;
	}

	public static boolean CanRefreshChat() {
		// Nextel builds and NeuterPTT can refresh the chat.
		return isNextelVersion() || VersionType == VERSION_NeuterPTT;
	}

	public static int RefreshChatTime() {
		// 45 for nextel builds and 150 for all others, which includes NeuterPTT.
		if (isNextelVersion())
			return 45;
		return 150;
	}

	public static boolean needShowLocationExplain(Activity activity) {
		// Needs a big screen and a build AndroidUtil reports as not debuggable.
		return AndroidUtil.isBigScreen(activity) && !AndroidUtil.isApkInDebug(activity);
	}

	public static int getSimpleLoginViewType() {
		// Returns 0 for every build.
		return 0;
	}

	public static boolean needSetCenterCropScaleType(int value, int upperBound, int lowerBound) {
		// The range is open at the lower bound and closed at the upper one: with bounds 10 and 5,
		// a value of 10 returns true and a value of 5 returns false.
		return value <= upperBound && lowerBound < value;
	}

}
