/*
 * Picks the DeviceHandler implementation that matches the running hardware and build, and hands it
 * out through getDeviceHandler. The choice is made from the constructor by testing Build.BOARD,
 * Build.MODEL, Config.VersionType and several Config predicates in one if-else chain, where the
 * first true condition wins and branch order decides every overlap. Once a handler is assigned,
 * later calls to InitDeviceHandler keep it. When no condition matches, the field stays null and
 * getDeviceHandler returns null, so callers must cope with a device that has no handler.
 */
package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.device.handler.AoYouM5;
import com.jaltatix.device.handler.B04;
import com.jaltatix.device.handler.B5;
import com.jaltatix.device.handler.BaoJie;
import com.jaltatix.device.handler.CtyonGT;
import com.jaltatix.device.handler.D03;
import com.jaltatix.device.handler.DJ010;
import com.jaltatix.device.handler.DJ015;
import com.jaltatix.device.handler.DJ035;
import com.jaltatix.device.handler.DJ081;
import com.jaltatix.device.handler.DJ083;
import com.jaltatix.device.handler.DJ089G;
import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.device.handler.E690;
import com.jaltatix.device.handler.FireControl;
import com.jaltatix.device.handler.Freeme3288T;
import com.jaltatix.device.handler.G715;
import com.jaltatix.device.handler.G720A;
import com.jaltatix.device.handler.G750;
import com.jaltatix.device.handler.GaoDaE320;
import com.jaltatix.device.handler.InricoTvz805;
import com.jaltatix.device.handler.JJCCN96;
import com.jaltatix.device.handler.LB01;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.device.handler.MPT320;
import com.jaltatix.device.handler.NFT10;
import com.jaltatix.device.handler.OuBiao;
import com.jaltatix.device.handler.S3711;
import com.jaltatix.device.handler.S962A;
import com.jaltatix.device.handler.SDJWF3;
import com.jaltatix.device.handler.T3801;
import com.jaltatix.device.handler.T5;
import com.jaltatix.device.handler.T522A;
import com.jaltatix.device.handler.T60;
import com.jaltatix.device.handler.T780;
import com.jaltatix.device.handler.T910;
import com.jaltatix.device.handler.TDM6;
import com.jaltatix.device.handler.TalkpodNoScreenDevice;
import com.jaltatix.device.handler.TalkpodTouchScreenDevice;
import com.jaltatix.device.handler.Tid;
import com.jaltatix.device.handler.UnionHelmet;
import com.jaltatix.device.handler.V920;
import com.jaltatix.device.handler.WLTQ6000;
import com.jaltatix.device.handler.XiaTuoK770;
import com.jaltatix.device.handler.ZfyB350;
import com.jaltatix.device.handler.ZfyBITI8A1;
import com.jaltatix.device.handler.ZfyBitexing;
import com.jaltatix.device.handler.ZfyDSJA1;
import com.jaltatix.device.handler.ZfyDsjP2;
import com.jaltatix.device.handler.ZfyDsjP3;
import com.jaltatix.device.handler.ZfyEC520;
import com.jaltatix.device.handler.ZfyG7;
import com.jaltatix.device.handler.ZfyHIKN1A1;
import com.jaltatix.device.handler.ZfyHuadean;
import com.jaltatix.device.handler.ZfyJ1Plus;
import com.jaltatix.device.handler.ZfyJWm9;
import com.jaltatix.device.handler.ZfyKLXM9;
import com.jaltatix.device.handler.ZfyM520;
import com.jaltatix.device.handler.ZfyMcm9;
import com.jaltatix.device.handler.ZfyN280;
import com.jaltatix.device.handler.ZfyS8;
import com.jaltatix.device.handler.ZfySDJWF2;
import com.jaltatix.device.handler.ZfyT11;
import com.jaltatix.device.handler.ZfyT20;
import com.jaltatix.device.handler.ZfyT6H;
import com.jaltatix.device.handler.ZfyTianlongshiji;
import com.jaltatix.device.handler.ZfyV5A1;
import com.jaltatix.device.handler.ZfyVT980;
import com.jaltatix.device.handler.ZfyX300;
import com.jaltatix.device.handler.ZfyZ20;
import com.jaltatix.device.handler.Ziver;
import com.jaltatix.util.Log;

public class DeviceHandlerManager
{

    /**
     * Passed to every handler constructor; taken from the first getInstance call.
     */
    private PocService service;
    private static final String TAG = DeviceHandlerManager.class.getSimpleName();
    private static DeviceHandlerManager instance;
    /**
     * Assigned at most once by InitDeviceHandler, and null while no branch has matched.
     */
    private DeviceHandler deviceHandler;


    private DeviceHandlerManager(PocService service)
    {
        this.service = service;
        // Selection runs here, so the handler is already chosen when getInstance first returns.
        InitDeviceHandler();
    }

    /**
     * Lazily creates the single instance; later calls return it and ignore the service argument.
     */
    public static DeviceHandlerManager getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new DeviceHandlerManager(service);
        }
        return instance;
    }

    public void InitDeviceHandler()
    {
        // Once a handler exists, calls do nothing even if Build or Config values would now pick
        // another class. While none has matched, each call repeats the whole chain and logs again.
        if (deviceHandler == null)
        {
            Log.e(TAG, "InitDeviceHandler");
            // Board checks for DJ015 and DJ035 come before any version-type test, so on those
            // boards the Tid and BaoJie version types never take effect.
            if (Build.BOARD.equals("DJ015"))
            {
                deviceHandler = new DJ015(service);
            }
            else if (Build.BOARD.equals("DJ035"))
            {
                deviceHandler = new DJ035(service);
            }
            else if (Config.VersionType == Config.VERSION_tid || Config.VersionType == Config.VERSION_TID_Halo)
            {
                // Both tid version types share the Tid handler.
                deviceHandler = new Tid(service);
            }
            else if (Config.VersionType == Config.VERSION_yl_noscreen)
            {
                deviceHandler = new BaoJie(service);
            }
            else if (Build.BOARD.equals("DJ010"))
            {
                // DJ010 is tested by board only after the Tid and BaoJie version types, so a DJ010
                // board built as one of those versions gets that handler instead.
                deviceHandler = new DJ010(service);
            }
            else if (Build.MODEL.equals("D03"))
            {
                deviceHandler = new D03(service);
            }
            else if (Config.VersionType == Config.VERSION_t5)
            {
                deviceHandler = new T5(service);
            }
            else if (Config.VersionType == Config.Version_oubiao || Config.VersionType == Config.Version_oubiao_sound)
            {
                deviceHandler = new OuBiao(service);
            }
            else if (Config.IsTalkpodTouchScreenDevice())
            {
                // The touch-screen predicate is tested before the no-screen one, so a device
                // satisfying both gets the touch-screen handler.
                deviceHandler = new TalkpodTouchScreenDevice(service);
            }
            else if (Config.IsTalkpodNoScreenDevice())
            {
                deviceHandler = new TalkpodNoScreenDevice(service);
            }
            else if (Config.isUnionHelmetDevice())
            {
                deviceHandler = new UnionHelmet(service);
            }
            else if (Build.MODEL.equals("n96") || Build.MODEL.equals("n98"))
            {
                // Model strings are compared with equals, so matching is exact and case-sensitive:
                // n96 matches but N96 does not. JJCCN96 is chosen again further down for the q699
                // models.
                deviceHandler = new JJCCN96(service);
            }
            else if (Build.MODEL.equals("e320"))
            {
                deviceHandler = new GaoDaE320(service);
            }
            else if (Build.MODEL.equals("X300"))
            {
                deviceHandler = new ZfyX300(service);
            }
            else if (Config.VersionType == Config.VERSION_zfy_bitexing)
            {
                deviceHandler = new ZfyBitexing(service);
            }
            else if (Config.VersionType == Config.Version_G715)
            {
                deviceHandler = new G715(service);
            }
            else if (Config.VersionType == Config.VERSION_G720A)
            {
                deviceHandler = new G720A(service);
            } else if (Build.MODEL.equals("B350"))
            {
                // B350 and tvz580 are model tests placed among version-type tests.
                deviceHandler = new ZfyB350(service);
            }else if (Build.MODEL.equals("tvz580"))
            {
                // The model string tvz580 maps to ZfyV5A1.
                deviceHandler = new ZfyV5A1(service);
            }
            else if (Config.IsT522ADevice())
            {
                deviceHandler = new T522A(service);
            }
            else if (Config.VersionType == Config.VERSION_kirisun_T60)
            {
                deviceHandler = new T60(service);
            }
            else if (Config.isTianlongDevice())
            {
                deviceHandler = new ZfyTianlongshiji(service);
            }
            else if (Build.MODEL.equals("MAX11"))
            {
                // Model MAX11 is tested before the Ctyon GT version type, so a MAX11 build of that
                // version type gets MAX11 rather than CtyonGT, provided no earlier branch matches.
                deviceHandler = new MAX11(service);
            }
            else if (Config.VersionType == Config.VERSION_zfy_vt980)
            {
                deviceHandler = new ZfyVT980(service);
            }
            else if (Config.VersionType == Config.Version_G750)
            {
                deviceHandler = new G750(service);
            }
            else if (Config.VersionType == Config.VERSION_Ctyon_GT)
            {
                deviceHandler = new CtyonGT(service);
            }
            else if (Config.VersionType == Config.VERSION_zfy_hda)
            {
                deviceHandler = new ZfyHuadean(service);
            }
            else if (Build.MODEL.equals("MPT320"))
            {
                deviceHandler = new MPT320(service);
            }
            else if (Build.MODEL.equals("T11"))
            {
                deviceHandler = new ZfyT11(service);
            }
            else if (Config.isKlxM9Device())
            {
                deviceHandler = new ZfyKLXM9(service);
            }
            else if (Config.VersionType == Config.VERSION_WLT || Build.MODEL.equals("SC2"))
            {
                // Either the WLT version type or the SC2 model selects WLTQ6000.
                deviceHandler = new WLTQ6000(service);
            }
            else if (Build.MODEL.equals("T3801"))
            {
                deviceHandler = new T3801(service);
            }
            else if (Build.MODEL.equals("DSJ-HIKN1A1"))
            {
                deviceHandler = new ZfyHIKN1A1(service);
            }
            else if (Build.MODEL.equals("e690"))
            {
                deviceHandler = new E690(service);
            }
            else if (Config.VersionType == Config.VERSION_ZIVER)
            {
                deviceHandler = new Ziver(service);
            } else if (Build.MODEL.equals("LB01"))
            {
                // LB01 and M5 are matched on the model string.
                deviceHandler = new LB01(service);
            } else if (Build.MODEL.equals("M5"))
            {
                // The model string M5 maps to AoYouM5.
                deviceHandler = new AoYouM5(service);
            } else if (Build.BOARD.equals("DJ083"))
            {
                // Board DJ083 is checked before the FireControl version type, so a DJ083 board
                // with that version type gets DJ083 unless an earlier branch matched.
                deviceHandler = new DJ083(service);
            } else if (Build.MODEL.equals("dsj_p2"))
            {
                deviceHandler = new ZfyDsjP2(service);
            } else if (Build.MODEL.equals("3288T") && Build.BOARD.equals("Freeme"))
            {
                // Both the model and the board must match here, unlike the single-value checks
                // around it.
                deviceHandler = new Freeme3288T(service);
            } else if (Config.VersionType == Config.VERSION_FireControl)
            {
                deviceHandler = new FireControl(service);
            } else if (Build.MODEL.equals("NFT10"))
            {
                deviceHandler = new NFT10(service);
            } else if (Config.VersionType == Config.Version_B5)
            {
                deviceHandler = new B5(service);
            } else if (Build.BOARD.equals("DJ081"))
            {
                deviceHandler = new DJ081(service);
            } else if (Build.MODEL.equals("LST968"))
            {
                deviceHandler = new S962A(service);
            } else if (Build.MODEL.equals("tvz805"))
            {
                deviceHandler = new InricoTvz805(service);
            } else if (Build.MODEL.equals("DSJ-A1"))
            {
                deviceHandler = new ZfyDSJA1(service);
            } else if (Build.MODEL.equals("T20"))
            {
                deviceHandler = new ZfyT20(service);
            } else if (Build.MODEL.equals("V920") || Build.MODEL.equals("V120") || Config.VersionType == Config.VERSION_V920)
            {
                // Three routes lead to V920: either of two model strings or the V920 version type.
                deviceHandler = new V920(service);
            } else if (Build.MODEL.equals("JJCC_q699") || Build.MODEL.equals("q699"))
            {
                // Second route to JJCCN96, for the two q699 model strings.
                deviceHandler = new JJCCN96(service);
            } else if (Build.MODEL.equals("TD-M6") || Build.MODEL.equals("TD-M6plus") || Build.MODEL.equals("HaloM6") || Build.MODEL.equals("HaloM6Plus") || Config.VersionType == Config.VERSION_TDM6)
            {
                // Four model strings or the TDM6 version type select TDM6. Since the tid version
                // types are tested far earlier, a HaloM6 model built with a tid version type still
                // gets Tid.
                deviceHandler = new TDM6(service);
            }else if (Build.MODEL.equals("SDJW-F3"))
            {
                deviceHandler = new SDJWF3(service);
            }else if (Build.MODEL.equals("N280"))
            {
                deviceHandler = new ZfyN280(service);
            }else if (Build.MODEL.equals("T320") || Build.MODEL.equals("PU1Z"))
            {
                // Models T320 and PU1Z both map to B04.
                deviceHandler = new B04(service);
            }else if(Config.VersionType == Config.VERSION_zfy_jwM9){
                deviceHandler = new ZfyJWm9(service);
            }
            else if(Build.MODEL.equals("T780")){
                deviceHandler = new T780(service);
            }
            else if (Build.MODEL.equals("dsj_p3"))
            {
                deviceHandler = new ZfyDsjP3(service);
            }else if (Config.VersionType== Config.VERSION_zfy_M520)
            {
                deviceHandler = new ZfyM520(service);
            }else if(Config.VersionType ==Config.VERSION_zfy_S8){
                deviceHandler = new ZfyS8(service);
            } else if (Build.MODEL.equals("EC520")|| Build.MODEL.equals("EC520S"))
            {
                // Both EC520 and EC520S select ZfyEC520.
                deviceHandler = new ZfyEC520(service);
            }else if(Config.VERSION_XiaTuo_K770 == Config.VersionType){
                deviceHandler = new XiaTuoK770(service);
            }else if(Config.VERSION_zfy_BITI8A1 == Config.VersionType){
                deviceHandler = new ZfyBITI8A1(service);
            }else if (Build.MODEL.equals("DQSD-F2"))
            {
                deviceHandler = new ZfySDJWF2(service);
            }else if (Build.MODEL.equals("t6h"))
            {
                deviceHandler = new ZfyT6H(service);
            }else if (Config.VersionType == Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6)
            {
                // Both the JYG7 and JYG6 version types use ZfyG7.
                deviceHandler = new ZfyG7(service);
            }else if (Build.MODEL.equals("S3711"))
            {
                deviceHandler = new S3711(service);
            }else if(Config.VersionType == Config.VERSION_zfy_J1Plus){
                deviceHandler = new ZfyJ1Plus(service);
            }else if(Build.BOARD.equals("Z20")){
                deviceHandler = new ZfyZ20(service);
            }else if(Config.IsVersionType(Config.Version_Zfy_MCM9)){
                deviceHandler = new ZfyMcm9(service);
            }else if(Build.MODEL.equals("IP-3588S") || Build.BOARD.equals("DJ089G")){
                deviceHandler = new DJ089G(service);
            }else if(Build.MODEL.equals("T901")){
                deviceHandler = new T910(service);
            }

        }
    }

    /**
     * Returns the handler chosen at construction, or null when no branch matched; no selection is
     * attempted here.
     */
    public DeviceHandler getDeviceHandler()
    {
        return deviceHandler;
    }

}
