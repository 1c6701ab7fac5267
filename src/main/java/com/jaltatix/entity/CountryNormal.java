/*
 * Gives each country, plus three China carrier entries and three user-defined slots, an int
 * position in a country list, and picks the default position for the current build. The positions
 * are mutable static fields. A static initializer lowers all of them by 3 when Config.OnlyEnUrls()
 * is true, so isChina, isUserDefined and every getter return the shifted values once the class has
 * loaded. getDefaultCountry walks a fixed chain of build-type checks from Config, then checks the
 * device language through AndroidUtil, and falls back to UnitedStates. getInstance hands out one
 * shared object, but all state is static, so the result does not depend on which instance is used.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.lang.reflect.Field;

public class CountryNormal implements Country{
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static CountryNormal instance = null;
    private static final String TAG = CountryNormal.class.getSimpleName();

    /**
     * Each field is a position in the country list, counted from 0 with the three China carrier
     * entries first. None is final because the static block below may lower all of them when the
     * class loads, so compare against these fields or the getters rather than the numbers written
     * here.
     */
    private static int China_dx = 0;
    private static int China_yd = 1;
    private static int China_lt = 2;
    /**
     * Afghanistan is the first real country; after the English-only shift it takes position 0,
     * which China_dx holds otherwise.
     */
    private static int Afghanistan = 3;
    private static int Albania = 4;
    private static int Algeria = 5;
    private static int Argentina = 6;
    private static int Armenia = 7;
    private static int Aruba = 8;
    private static int Australia = 9;
    private static int Austria = 10;
    private static int Bahamas = 11;
    private static int Bangladesh = 12;
    private static int Belgium = 13;
    private static int Belize = 14;
    private static int Bolivia = 15;
    private static int Botswana = 16;
    private static int Brazil = 17;
    private static int Bulgaria = 18;
    private static int BurkinaFaso = 19;
    private static int Cambodia = 20;
    private static int Canada = 21;
    private static int CentralAfrica = 22;
    private static int Chile = 23;
    private static int Colombia = 24;
    private static int CostaRica = 25;
    private static int CotedIvoire = 26;
    private static int Croatia = 27;
    private static int Cuba = 28;
    private static int Cyprus = 29;
    private static int CzechRepublic = 30;
    private static int DemocraticRepublicoftheCongo = 31;
    private static int Denmark = 32;
    private static int Dominica = 33;
    private static int Ecuador = 34;
    private static int Egypt = 35;
    private static int ElSalvador = 36;
    private static int Ethiopia = 37;
    private static int FalklandIslands = 38;
    private static int Finland = 39;
    private static int France = 40;
    private static int FrenchGuiana = 41;
    private static int Germany = 42;
    private static int Ghana = 43;
    private static int Greece = 44;
    private static int Greenland = 45;
    private static int Guatemala = 46;
    private static int Guinea = 47;
    private static int Guyana = 48;
    private static int Haiti = 49;
    private static int Honduras = 50;
    private static int HongKong = 51;
    private static int Hungary = 52;
    private static int India = 53;
    private static int Indonesia = 54;
    private static int Iran = 55;
    private static int Ireland = 56;
    private static int Israel = 57;
    private static int Italy = 58;
    private static int IvoryCoast = 59;
    private static int Jamaica = 60;
    private static int Kazakhstan = 61;
    private static int Kenya = 62;
    private static int Kuwait = 63;
    private static int Kyrgyzstan = 64;
    private static int Laos = 65;
    private static int Lebanon = 66;
    private static int Libya = 67;
    private static int Madagascar = 68;
    private static int Malay = 69;
    private static int Maldives = 70;
    private static int Mali = 71;
    private static int Mauritius = 72;
    private static int Mexico = 73;
    private static int Mongolia = 74;
    private static int Morocco = 75;
    private static int Mozambique = 76;
    private static int Myanmar = 77;
    private static int Netherlands = 78;
    private static int NewZealand = 79;
    private static int Nicaragua = 80;
    private static int Nigeria = 81;
    private static int Norway = 82;
    private static int Palestine = 83;
    private static int Panama = 84;
    private static int PapuaNewGuinea = 85;
    private static int Paraguay = 86;
    private static int Peru = 87;
    private static int Philippines = 88;
    private static int Poland = 89;
    private static int Portugal = 90;
    private static int PuertoRico = 91;
    private static int Romania = 92;
    private static int Russia = 93;
    private static int SaudiArabia = 94;
    private static int Slovakia = 95;
    private static int Somalia = 96;
    private static int SouthAfrica = 97;
    private static int SouthKorea = 98;
    private static int Spain = 99;
    private static int SriLanka = 100;
    private static int Sudan = 101;
    private static int Suriname = 102;
    private static int Sweden = 103;
    private static int Switzerland = 104;
    private static int Syria = 105;
    private static int TaiWan = 106;
    private static int Tanzania = 107;
    private static int Thailand = 108;
    private static int Togo = 109;
    private static int Turkey = 110;
    private static int Turkmenistan = 111;
    private static int Uganda = 112;
    private static int Ukraine = 113;
    private static int UnitedArabEmirates = 114;
    private static int UnitedKingdom = 115;
    private static int UnitedStates = 116;
    private static int Uruguay = 117;
    private static int Venezuela = 118;
    private static int Vietnam = 119;
    private static int Xinjiapo = 120;
    private static int Zambia = 121;
    private static int Zimbabwe = 122;

    /**
     * Three user-defined slots after the last country, read through getCustom1 to getCustom3 and
     * matched by isUserDefined; after the shift they become 120, 121 and 122.
     */
    private static int Custom1 = 123;
    private static int Custom2 = 124;
    private static int Custom3 = 125;

    // With English-only URLs the three China entries are dropped, so every index shifts down by 3
    static {

        // The decision is taken once, when the class is first initialized; getDefaultCountry reads
        // OnlyEnUrls again on its own each time it runs.
        if(Config.OnlyEnUrls()){
            // getDeclaredFields also returns instance and TAG, so the loop must filter by type
            // before touching a value.
            Field[] fields = CountryNormal.class.getDeclaredFields();
            for (int i=0; i < fields.length; i++){
                Log.i(TAG, "field name:" + fields[i].getName());
                // The fields are private, so reflective reads and writes need this even from
                // inside the class.
                fields[i].setAccessible(true);
                // A primitive int prints its generic type as "int", while TAG prints "class
                // java.lang.String" and instance prints its class name, so only the position
                // fields pass the test below.
                String fieldType = (fields[i].getGenericType()).toString();
                Log.i(TAG, "field type:" + fieldType);

                if(fieldType.equals("int")){
                    try {
                        // Static fields take null as the target. The field initializers above have
                        // already run, because static initializers execute in source order, so
                        // this reads the values as written, such as China_dx 0 and UnitedStates
                        // 116.
                        int value = fields[i].getInt(null);
                        Log.i(TAG, "field value:" + value);

                        // Worked through: China_dx, China_yd and China_lt become -3, -2 and -1, so
                        // no list position from 0 up matches isChina, while UnitedStates becomes
                        // 113 and Custom3 becomes 122. The block runs once per class
                        // initialization, so the shift is applied a single time.
                        fields[i].setInt(null, value - 3);

                        Log.i(TAG, "field new value:" + fields[i].getInt(null));
                    } catch (Exception e) {
                        // A failed read or write on one field is only logged; the loop moves on to
                        // the next field and leaves that one at its written value.
                        Log.i(TAG, "Exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Creates the object on the first call and reuses it afterwards; the object holds no fields of
     * its own, since all positions are static.
     */
    public static CountryNormal getInstance(){
        if(instance == null){
            instance = new CountryNormal();
        }
        return instance;
    }

    @Override
    public boolean isChina(int country){
        // In English-only mode the three China fields are negative, so any list position from 0 up
        // returns false.
        return country == China_dx || country == China_lt || country == China_yd;
    }

    @Override
    public int getDefaultCountry(){
        // Branches are tried top to bottom and the first match wins, so a build that matches two
        // checks gets the earlier country, and moving a branch can change a build's default. Each
        // return gives the current, possibly shifted, position: ElSalvador, for example, is 36
        // normally and 33 in English-only mode.
        if(Config.VersionType == Config.VERSION_lg){
            return China_yd;
        }
        else if(Config.IsRedPTTVersion()){
            return ElSalvador;
        }
        else if(Config.VersionType == Config.VERSION_ecotalk){
            return Mali;
        }
        else if(Config.isToooairVersion()){
            return Australia;
        }
        else if(Config.VersionType == Config.VERSION_track){
            return SouthAfrica;
        }
        else if(Config.VersionType == Config.VERSION_Crelosa){
            return Guatemala;
        }
        else if(Config.VersionType == Config.VERSION_TRIOMASS){
            return Thailand;
        }
        else if(Config.VersionType == Config.VERSION_ytt){
            return Thailand;
        }
        else if(Config.VersionType == Config.VERSION_SunCom){
            return Bahamas;
        }
        else if(Config.VersionType == Config.VERSION_siyabusa_mobile){
            return SouthAfrica;
        }
        else if(Config.VersionType == Config.VERSION_MobileNet54){
            return Honduras;
        }
        else if(Config.VersionType == Config.VERSION_Corrservic){
            return Spain;
        }
        else if(Config.VersionType == Config.VERSION_TRANSTONE){
            return France;
        }
        else if(Config.VersionType == Config.VERSION_izafe){
            return Sweden;
        }
        else if(Config.VersionType == Config.VERSION_VoIPRadio){
            return Canada;
        }
        else if(Config.VersionType == Config.VERSION_4PTT){
            return Chile;
        }
        else if(Config.VersionType == Config.VERSION_FUXICOM){
            return Spain;
        }
        else if(Config.VersionType == Config.VERSION_alcon){
            return Brazil;
        }
        else if(Config.VersionType == Config.VERSION_Roxtone){
            return Finland;
        }
        else if(Config.VersionType == Config.VERSION_Pannon){
            return Hungary;
        }
        else if(Config.VersionType == Config.Version_Centroniks){
            return CostaRica;
        }
        else if(Config.VersionType == Config.VERSION_VeritechConnect){
            return UnitedKingdom;
        }
        else if(Config.VersionType == Config.Version_MilsimEast){
            return Australia;
        }
        else if(Config.VersionType == Config.VERSION_ORION){
            return Spain;
        }
        else if(Config.VersionType == Config.VERSION_Vocalis){
            return Canada;
        }
        else if(Config.VersionType == Config.Version_Talkee){
            return SriLanka;
        }
        else if(Config.VersionType == Config.VERSION_Africa){
            return Ghana;
        }
        else if(Config.VersionType == Config.VERSION_SIWA){
            return Australia;
        }
        else if(Config.VersionType == Config.VERSION_skypoint){
            return Bahamas;
        }
        else if(Config.VersionType == Config.VERSION_lau){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_ROLTE){
            return Peru;
        }
        else if(Config.VersionType == Config.VERSION_GZ){
            return Chile;
        }
        else if(Config.VersionType == Config.VERSION_TeamTalk){
            return Norway;
        }
        else if(Config.VersionType == Config.VERSION_Lidercom || Config.VersionType == Config.VERSION_Lidercom_pt){
            return Portugal;
        }
        else if(Config.VersionType == Config.VERSION_WLPcom){
            return Italy;
        }
        else if(Config.VersionType == Config.VERSION_SKY){
            return Philippines;
        }
        else if(Config.VersionType == Config.VERSION_MMRPTT){
            return Canada;
        }
        else if(Config.VersionType == Config.VERSION_365PTT){
            return UnitedKingdom;
        }
        else if(Config.VersionType == Config.VERSION_FreewayPTT){
            return Canada;
        }
        else if(Config.VersionType == Config.VERSION_GoPTT || Config.ChildVersionType == Config.VERSION_GoPTT){
            return NewZealand;
        }
        else if(Config.VersionType == Config.VERSION_VOXER){
            return Chile;
        }
        else if(Config.VersionType == Config.VERSION_GaBr132){
            return Chile;
        }
        else if(Config.VersionType == Config.VERSION_Serial || Config.ChildVersionType == Config.VERSION_Serial){
            return Dominica;
        }
        else if(Config.VersionType == Config.VERSION_Team_Talk){
            return Morocco;
        }
        else if(Config.VersionType == Config.VERSION_GlobalMX){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_VTLTE){
            return Thailand;
        }
        else if(Config.VersionType == Config.VERSION_NHDISPATCH){
            return Philippines;
        }
        else if(Config.VersionType == Config.VERSION_nion){
            return Argentina;
        }
        else if(Config.VersionType == Config.VERSION_RadioTrunk || Config.ChildVersionType == Config.VERSION_RadioTrunk){
            return Mexico;
        }
        else if(Config.VersionType == Config.Version_ArcadiaPTT){
            return Italy;
        }
        else if(Config.VersionType == Config.Version_DAVICOMPTT){
            return Argentina;
        }
        else if(Config.VersionType == Config.VERSION_PKSNPP){
            return Malay;
        }
        else if(Config.VersionType == Config.VERSION_AnzusTechPTT){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_409){
            return HongKong;
        }
        else if(Config.VersionType == Config.VERSION_Syco){
            return Belgium;
        }
        else if(Config.VersionType == Config.VERSION_SmarTalk){
            return Colombia;
        }
        else if(Config.VersionType == Config.VERSION_AddSecure){
            return Sweden;
        }
        else if(Config.VersionType == Config.VERSION_EagleEye){
            return Mali;
        }
        else if(Config.VersionType == Config.VERSION_GTalk){
            return SouthAfrica;
        }
        else if(Config.VersionType == Config.VERSION_SORAYA){
            return IvoryCoast;
        }
        else if(Config.VersionType == Config.VERSION_bagscom){
            return Chile;
        }
        else if(Config.VersionType == Config.VERSION_VIPER || Config.VersionType == Config.VERSION_Abell_VIPER){
            return Poland;
        }
        else if(Config.VersionType == Config.VERSION_DTRRADIO){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_LSmart){
            return Malay;
        }
        else if(Config.VersionType == Config.VERSION_ARN){
            return Russia;
        }
        else if(Config.VersionType == Config.VERSION_CryptoPTT){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_AIS){
            return Thailand;
        }
        else if(Config.VersionType == Config.VERSION_BuluPTT){
            return CostaRica;
        }
        else if(Config.VersionType == Config.VERSION_VersaNet){
            return Philippines;
        }
        else if(Config.IsVersionType(Config.VERSION_DComPTT)){
            return CzechRepublic;
        }
        else if(Config.VersionType == Config.VERSION_GotrackPTT){
            return Mexico;
        }
        else if(Config.VersionType == Config.VERSION_Telesur){
            return France;
        }
        else if(Config.VersionType == Config.VERSION_Teling){
            return Honduras;
        }
        else if(Config.VersionType == Config.Version_EPPTT){
            return Netherlands;
        }
        else if(Config.IsVersionType(Config.VERSION_TicoPTT)){
            return CostaRica;
        }
        else if(Config.IsVersionType(Config.VERSION_YAESU)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(Config.VERSION_Thistle)){
            return UnitedKingdom;
        }
        else if(Config.IsVersionType(Config.VERSION_Wayseg)){
            return Chile;
        }
        else if(Config.IsVersionType(Config.VERSION_MYKPTT)){
            return Ecuador;
        }
        else if(Config.IsVersionType(Config.VERSION_RADIOIP)){
            return Brazil;
        }
        else if(Config.IsVersionType(Config.VERSION_TRANQPTT)){
            return Ecuador;
        }
        else if(Config.IsVersionType(Config.VERSION_CommstarPTT)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(Config.VERSION_GroupNet)){
            return Thailand;
        }
        else if(Config.IsVersionType(Config.VERSION_RADIOCOM_POC)){
            return ElSalvador;
        }
        else if(Config.IsVersionType(Config.VERSION_CPMLink)){
            return Malay;
        }
        else if(Config.IsVersionType(Config.VERSION_IneltecPTT)){
            return Brazil;
        }
        else if(Config.IsVersionType(Config.VERSION_PandaPTT)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(Config.VERSION_ROHI_PTT)){
            return Ecuador;
        }
        else if(Config.IsVersionType(Config.VERSION_TraksatPTT)){
            return France;
        }
        else if(Config.IsVersionType(Config.VERSION_GlobalPTT)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(Config.Version_GRS)){
            return Spain;
        }
        else if(Config.IsVersionType(Config.Version_SARTCOM)){
            return Indonesia;
        }
        else if(Config.IsVersionType(Config.Version_RVONWB)){
            return Netherlands;
        }
        else if(Config.IsVersionType(Config.Version_NLFPTT)){
            return Indonesia;
        }
        else if(Config.IsVersionType(Config.Version_CommzPTTPro)){
            return UnitedKingdom;
        }
        else if(AndroidUtil.isCNLanguage() && !Config.OnlyEnUrls()){

            // Reached only on a Chinese-language device with English-only URLs off and no build
            // match above, so the China fields still hold 0 to 2 here. One build gets China_yd (1)
            // and every other build gets China_dx (0).
            if(Config.VersionType == Config.VERSION_nanfeng){
                return China_yd;
            }

            return China_dx;
        }
        else if(AndroidUtil.isHKLanguage()){
            // The Hong Kong and Taiwan checks come after the Chinese one. A device for which
            // isCNLanguage is true reaches them only when English-only mode skips that branch.
            return HongKong;
        }
        else if(AndroidUtil.isTWLanguage()){
            return TaiWan;
        }

        // Fallback for every other case: 116, or 113 in English-only mode.
        return UnitedStates;
    }

    /**
     * These single-country getters let callers compare against a country's position without
     * knowing whether the shift ran. Each one returns its field as it stands after the static
     * block.
     */
    @Override
    public int getSalvador(){
        return ElSalvador;
    }

    @Override
    public int getPanama(){
        return Panama;
    }

    @Override
    public int getThailand(){
        return Thailand;
    }

    @Override
    public int getVietnam(){
        return Vietnam;
    }

    @Override
    public int getMyanmar(){
        return Myanmar;
    }

    @Override
    public int getMexico(){
        return Mexico;
    }

    @Override
    public int getCzechRepublic(){
        return CzechRepublic;
    }

    @Override
    public int getAmerica(){
        return UnitedStates;
    }

    /**
     * Dominica's position: 33, or 30 in English-only mode.
     */
    public int getDominican(){
        return Dominica;
    }

    public int getGuatemala(){
        return Guatemala;
    }

    /**
     * The custom getters return the three slots after the last country: 123 to 125, or 120 to 122
     * once shifted.
     */
    @Override
    public int getCustom1(){
        return Custom1;
    }

    @Override
    public int getCustom2(){
        return Custom2;
    }

    @Override
    public int getCustom3(){
        return Custom3;
    }

    @Override
    public boolean isUserDefined(int country) {
        // Goes through the getters rather than the fields, which yields the same shifted values.
        return country == getCustom1() || country == getCustom2() || country == getCustom3();
    }
}
