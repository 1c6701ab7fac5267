package com.jaltatix.entity;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.lang.reflect.Field;

/**
 * Maps country indices to the country list for this build. Each index is a position in that list,
 * and a static block may renumber every index when the class loads.
 */
public class CountryNormal implements Country{
    private static CountryNormal instance = null;
    private static final String TAG = CountryNormal.class.getSimpleName();

    private static int China_dx = 0;
    private static int China_yd = 1;
    private static int China_lt = 2;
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

    private static int Custom1 = 123;
    private static int Custom2 = 124;
    private static int Custom3 = 125;

    // With English-only URLs the three China entries are dropped, so every index shifts down by 3
    static {

        if(Config.OnlyEnUrls()){
            // getDeclaredFields also returns TAG and instance. The "int" type check below skips
            // them, because only primitive int fields report their type as "int".
            Field[] fields = CountryNormal.class.getDeclaredFields();
            for (int i=0; i < fields.length; i++){
                Log.i(TAG, "field name:" + fields[i].getName());
                // The fields are private, so they must be made accessible before they can be read
                // or written through reflection.
                fields[i].setAccessible(true);
                String fieldType = (fields[i].getGenericType()).toString();
                Log.i(TAG, "field type:" + fieldType);

                if(fieldType.equals("int")){
                    try {
                        int value = fields[i].getInt(null);
                        Log.i(TAG, "field value:" + value);

                        // This works only because the fields are not final. If a field were made
                        // static final, setInt would throw and the catch would only log it,
                        // leaving that field unshifted while the others move.
                        fields[i].setInt(null, value - 3);

                        Log.i(TAG, "field new value:" + fields[i].getInt(null));
                    } catch (Exception e) {
                        // A failure is only logged, and the loop carries on with the remaining
                        // fields.
                        Log.i(TAG, "Exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls. The
     * field indices are already fixed by the static block before this runs.
     */
    public static CountryNormal getInstance(){
        if(instance == null){
            instance = new CountryNormal();
        }
        return instance;
    }

    @Override
    public boolean isChina(int country){
        return country == China_dx || country == China_lt || country == China_yd;
    }

    @Override
    public int getDefaultCountry(){
        if(Config.VersionType == 80){
            return China_yd;
        }
        else if(Config.IsRedPTTVersion()){
            return ElSalvador;
        }
        else if(Config.VersionType == 157){
            return Mali;
        }
        else if(Config.isToooairVersion()){
            return Australia;
        }
        else if(Config.VersionType == 180){
            return SouthAfrica;
        }
        else if(Config.VersionType == 50){
            return Guatemala;
        }
        else if(Config.VersionType == 210){
            return Thailand;
        }
        else if(Config.VersionType == 74){
            return Thailand;
        }
        else if(Config.VersionType == 212){
            return Bahamas;
        }
        else if(Config.VersionType == 216){
            return SouthAfrica;
        }
        else if(Config.VersionType == 224){
            return Honduras;
        }
        else if(Config.VersionType == 229){
            return Spain;
        }
        else if(Config.VersionType == 230){
            return France;
        }
        else if(Config.VersionType == 179){
            return Sweden;
        }
        else if(Config.VersionType == 241){
            return Canada;
        }
        else if(Config.VersionType == 249){
            return Chile;
        }
        else if(Config.VersionType == 251){
            return Spain;
        }
        else if(Config.VersionType == 247){
            return Brazil;
        }
        else if(Config.VersionType == 256){
            return Finland;
        }
        else if(Config.VersionType == 260){
            return Hungary;
        }
        else if(Config.VersionType == 267){
            return CostaRica;
        }
        else if(Config.VersionType == 271){
            return UnitedKingdom;
        }
        else if(Config.VersionType == 277){
            return Australia;
        }
        else if(Config.VersionType == 232){
            return Spain;
        }
        else if(Config.VersionType == 281){
            return Canada;
        }
        else if(Config.VersionType == 26){
            return SriLanka;
        }
        else if(Config.VersionType == 286){
            return Ghana;
        }
        else if(Config.VersionType == 287){
            return Australia;
        }
        else if(Config.VersionType == 107){
            return Bahamas;
        }
        else if(Config.VersionType == 115){
            return Mexico;
        }
        else if(Config.VersionType == 301){
            return Peru;
        }
        else if(Config.VersionType == 306){
            return Chile;
        }
        else if(Config.VersionType == 313){
            return Norway;
        }
        else if(Config.VersionType == 314 || Config.VersionType == 438){
            return Portugal;
        }
        else if(Config.VersionType == 315){
            return Italy;
        }
        else if(Config.VersionType == 299){
            return Philippines;
        }
        else if(Config.VersionType == 320){
            return Canada;
        }
        else if(Config.VersionType == 327){
            return UnitedKingdom;
        }
        else if(Config.VersionType == 331){
            return Canada;
        }
        else if(Config.VersionType == 332 || Config.ChildVersionType == 332){
            return NewZealand;
        }
        else if(Config.VersionType == 336){
            return Chile;
        }
        else if(Config.VersionType == 345){
            return Chile;
        }
        else if(Config.VersionType == 344 || Config.ChildVersionType == 344){
            return Dominica;
        }
        else if(Config.VersionType == 346){
            return Morocco;
        }
        else if(Config.VersionType == 347){
            return Mexico;
        }
        else if(Config.VersionType == 358){
            return Thailand;
        }
        else if(Config.VersionType == 369){
            return Philippines;
        }
        else if(Config.VersionType == 116){
            return Argentina;
        }
        else if(Config.VersionType == 20 || Config.ChildVersionType == 20){
            return Mexico;
        }
        else if(Config.VersionType == 376){
            return Italy;
        }
        else if(Config.VersionType == 377){
            return Argentina;
        }
        else if(Config.VersionType == 382){
            return Malay;
        }
        else if(Config.VersionType == 384){
            return Mexico;
        }
        else if(Config.VersionType == 67){
            return HongKong;
        }
        else if(Config.VersionType == 99){
            return Belgium;
        }
        else if(Config.VersionType == 386){
            return Colombia;
        }
        else if(Config.VersionType == 392){
            return Sweden;
        }
        else if(Config.VersionType == 393){
            return Mali;
        }
        else if(Config.VersionType == 395){
            return SouthAfrica;
        }
        else if(Config.VersionType == 399){
            return IvoryCoast;
        }
        else if(Config.VersionType == 197){
            return Chile;
        }
        else if(Config.VersionType == 389 || Config.VersionType == 388){
            return Poland;
        }
        else if(Config.VersionType == 407){
            return Mexico;
        }
        else if(Config.VersionType == 408){
            return Malay;
        }
        else if(Config.VersionType == 412){
            return Russia;
        }
        else if(Config.VersionType == 416){
            return Mexico;
        }
        else if(Config.VersionType == 419){
            return Thailand;
        }
        else if(Config.VersionType == 422){
            return CostaRica;
        }
        else if(Config.VersionType == 424){
            return Philippines;
        }
        else if(Config.IsVersionType(427)){
            return CzechRepublic;
        }
        else if(Config.VersionType == 433){
            return Mexico;
        }
        else if(Config.VersionType == 434){
            return France;
        }
        else if(Config.VersionType == 435){
            return Honduras;
        }
        else if(Config.VersionType == 445){
            return Netherlands;
        }
        else if(Config.IsVersionType(447)){
            return CostaRica;
        }
        else if(Config.IsVersionType(451)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(452)){
            return UnitedKingdom;
        }
        else if(Config.IsVersionType(453)){
            return Chile;
        }
        else if(Config.IsVersionType(456)){
            return Ecuador;
        }
        else if(Config.IsVersionType(457)){
            return Brazil;
        }
        else if(Config.IsVersionType(458)){
            return Ecuador;
        }
        else if(Config.IsVersionType(462)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(466)){
            return Thailand;
        }
        else if(Config.IsVersionType(467)){
            return ElSalvador;
        }
        else if(Config.IsVersionType(468)){
            return Malay;
        }
        else if(Config.IsVersionType(470)){
            return Brazil;
        }
        else if(Config.IsVersionType(471)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(475)){
            return Ecuador;
        }
        else if(Config.IsVersionType(476)){
            return France;
        }
        else if(Config.IsVersionType(478)){
            return UnitedStates;
        }
        else if(Config.IsVersionType(14)){
            return Spain;
        }
        else if(Config.IsVersionType(508)){
            return Indonesia;
        }
        else if(Config.IsVersionType(510)){
            return Netherlands;
        }
        else if(Config.IsVersionType(511)){
            return Indonesia;
        }
        else if(Config.IsVersionType(513)){
            return UnitedKingdom;
        }
        else if(AndroidUtil.isCNLanguage() && !Config.OnlyEnUrls()){

            // Version 84 reaches this branch only if no earlier check matched and the language is
            // Chinese.
            if(Config.VersionType == 84){
                return China_yd;
            }

            return China_dx;
        }
        else if(AndroidUtil.isHKLanguage()){
            return HongKong;
        }
        else if(AndroidUtil.isTWLanguage()){
            return TaiWan;
        }

        return UnitedStates;
    }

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

    public int getDominican(){
        return Dominica;
    }

    public int getGuatemala(){
        return Guatemala;
    }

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
        return country == getCustom1() || country == getCustom2() || country == getCustom3();
    }
}
