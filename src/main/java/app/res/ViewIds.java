package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class ViewIds {
    public static int progress_bar = R.id.progress_bar;
    public static int ad_container = R.id.ad_container;
    public static int empty_view = R.id.empty_view;
    public static int delete_layout = R.id.delete_layout;
    public static int recycler_view = R.id.recycler_view;
    public static int back_button = R.id.back_button;
    public static int delete_icon = R.id.delete_icon;
    public static int dialog_no = R.id.btNo;
    public static int dialog_yes = R.id.btYes;
    public static int thumbnail = R.id.thumbnail;
    public static int card = R.id.card;
    public static int check_mark = R.id.check_mark;
    public static int editButton = R.id.editButton;
    public static int creationsButton = R.id.creationsButton;
    public static int moreAppsButton = R.id.moreAppsButton;
    public static int rateButton = R.id.rateButton;
    public static int loadingLayout = R.id.loadingLayout;
    public static int progressBar = R.id.progressBar;
    public static int album_header = R.id.album_header;
    public static int album_title = R.id.album_title;
    public static int album_toggle = R.id.album_toggle;
    public static int close_button = R.id.close_button;
    public static int done_button = R.id.done_button;
    public static int album_panel = R.id.album_panel;
    public static int album_list = R.id.album_list;
    public static int permission_banner = R.id.permission_banner;
    public static int pick_gallery_card = R.id.pick_gallery_card;
    public static int settings_card = R.id.settings_card;
    public static int picker_fragment = R.id.picker_fragment;
    public static int selection_layout = R.id.selection_layout;
    public static int clear_button = R.id.clear_button;
    public static int selected_count = R.id.selected_count;
    public static int selected_list = R.id.selected_list;
    public static int album_thumbnail = R.id.album_thumbnail;
    public static int album_count = R.id.album_count;

    /**
     * As in DrawableIds, the name is the hex form of the value. The upper half here is 0x7f09, so
     * each value is 0x7f090000 = 2131296256 plus the low half. For example, id_7f090002 is
     * 2131296256 + 2 = 2131296258.
     */
    public static int id_7f090002 = 2131296258;
    /**
     * These are mutable, non-final statics, so any code that reads them sees their current
     * run-time value. They cannot appear as switch case labels.
     */
    public static int id_7f090004 = 2131296260;
    public static int id_7f090006 = 2131296262;
    /**
     * The low half skips from 0x06 to 0x3e. Entries are sparse and ascending, and each appears
     * once.
     */
    public static int id_7f09003e = 2131296318;
    public static int id_7f09003f = 2131296319;
    public static int id_7f090040 = 2131296320;
    public static int id_7f090042 = 2131296322;
    public static int id_7f090043 = 2131296323;
    public static int id_7f090045 = 2131296325;
    public static int id_7f090046 = 2131296326;
    public static int id_7f090047 = 2131296327;
    public static int id_7f090049 = 2131296329;
    public static int id_7f09004e = 2131296334;
    public static int id_7f09004f = 2131296335;
    public static int id_7f090057 = 2131296343;
    public static int id_7f09005c = 2131296348;
    public static int id_7f09005d = 2131296349;
    public static int id_7f09005e = 2131296350;
    public static int id_7f09005f = 2131296351;
    public static int id_7f090060 = 2131296352;
    public static int id_7f090061 = 2131296353;
    public static int id_7f090062 = 2131296354;
    public static int id_7f090063 = 2131296355;
    public static int id_7f090064 = 2131296356;
    public static int id_7f090065 = 2131296357;
    public static int id_7f090066 = 2131296358;
    public static int id_7f090067 = 2131296359;
    public static int id_7f09006a = 2131296362;
    public static int id_7f09006b = 2131296363;
    public static int id_7f09006c = 2131296364;
    public static int id_7f09006d = 2131296365;
    public static int id_7f09006e = 2131296366;
    public static int id_7f09006f = 2131296367;
    public static int id_7f090070 = 2131296368;
    public static int id_7f090072 = 2131296370;
    public static int id_7f090073 = 2131296371;
    public static int id_7f090074 = 2131296372;
    public static int id_7f090078 = 2131296376;
    public static int id_7f090079 = 2131296377;
    public static int id_7f09007a = 2131296378;
    public static int id_7f09007d = 2131296381;
    public static int id_7f09007e = 2131296382;
    public static int id_7f09007f = 2131296383;
    public static int id_7f090081 = 2131296385;
    public static int id_7f090082 = 2131296386;
    public static int id_7f090089 = 2131296393;
    public static int id_7f09008a = 2131296394;
    public static int id_7f09008b = 2131296395;
    public static int id_7f09008e = 2131296398;
    public static int id_7f090094 = 2131296404;
    public static int id_7f090096 = 2131296406;
    public static int id_7f09009c = 2131296412;
    public static int id_7f0900a2 = 2131296418;
    public static int id_7f0900a4 = 2131296420;
    public static int id_7f0900a5 = 2131296421;
    public static int id_7f0900a6 = 2131296422;
    public static int id_7f0900a8 = 2131296424;
    public static int id_7f0900ae = 2131296430;
    public static int id_7f0900af = 2131296431;
    public static int id_7f0900b0 = 2131296432;
    public static int id_7f0900b4 = 2131296436;
    public static int id_7f0900b5 = 2131296437;
    public static int id_7f0900b7 = 2131296439;
    public static int id_7f0900b8 = 2131296440;
    public static int id_7f0900b9 = 2131296441;
    public static int id_7f0900ba = 2131296442;
    public static int id_7f0900bc = 2131296444;
    public static int id_7f0900c7 = 2131296455;
    public static int id_7f0900c8 = 2131296456;
    public static int id_7f0900c9 = 2131296457;
    public static int id_7f0900ca = 2131296458;
    public static int id_7f0900cb = 2131296459;
    public static int id_7f0900cc = 2131296460;
    public static int id_7f0900d5 = 2131296469;
    public static int id_7f0900d9 = 2131296473;
    public static int id_7f0900da = 2131296474;
    public static int id_7f0900db = 2131296475;
    public static int id_7f0900e8 = 2131296488;
    public static int id_7f0900e9 = 2131296489;
    public static int id_7f0900ed = 2131296493;
    public static int id_7f0900f3 = 2131296499;
    public static int id_7f0900f4 = 2131296500;
    public static int id_7f0900f5 = 2131296501;
    public static int id_7f0900f7 = 2131296503;
    public static int id_7f0900f9 = 2131296505;
    public static int id_7f0900fb = 2131296507;
    public static int id_7f0900fc = 2131296508;
    public static int id_7f0900ff = 2131296511;
    /**
     * Carrying past 0xff works like any increment: 0x7f090100 = 2131296256 + 256 = 2131296512, one
     * more than 0x7f0900ff = 2131296511.
     */
    public static int id_7f090100 = 2131296512;
    public static int id_7f090101 = 2131296513;
    public static int id_7f090105 = 2131296517;
    public static int id_7f090106 = 2131296518;
    public static int id_7f09010a = 2131296522;
    public static int id_7f09010d = 2131296525;
    public static int id_7f090110 = 2131296528;
    public static int id_7f090113 = 2131296531;
    public static int id_7f090115 = 2131296533;
    public static int id_7f09011b = 2131296539;
    public static int id_7f090121 = 2131296545;
    public static int id_7f090122 = 2131296546;
    public static int id_7f090123 = 2131296547;
    public static int id_7f090124 = 2131296548;
    public static int id_7f090125 = 2131296549;
    public static int id_7f090126 = 2131296550;
    public static int id_7f090127 = 2131296551;
    public static int id_7f090128 = 2131296552;
    public static int id_7f090129 = 2131296553;
    public static int id_7f09012a = 2131296554;
    public static int id_7f09012b = 2131296555;
    public static int id_7f09012c = 2131296556;
    public static int id_7f09012d = 2131296557;
    public static int id_7f09012e = 2131296558;
    public static int id_7f09012f = 2131296559;
    public static int id_7f090131 = 2131296561;
    public static int id_7f090132 = 2131296562;
    public static int id_7f090133 = 2131296563;
    public static int id_7f090135 = 2131296565;
    public static int id_7f090138 = 2131296568;
    public static int id_7f09013c = 2131296572;
    public static int id_7f09013e = 2131296574;
    public static int id_7f09013f = 2131296575;
    public static int id_7f090141 = 2131296577;
    public static int id_7f090145 = 2131296581;
    public static int id_7f09014a = 2131296586;
    public static int id_7f09014b = 2131296587;
    public static int id_7f090155 = 2131296597;
    public static int id_7f090161 = 2131296609;
    public static int id_7f090162 = 2131296610;
    public static int id_7f090163 = 2131296611;
    public static int id_7f090168 = 2131296616;
    public static int id_7f090169 = 2131296617;
    public static int id_7f09016c = 2131296620;
    public static int id_7f09016d = 2131296621;
    public static int id_7f09016e = 2131296622;
    public static int id_7f09016f = 2131296623;
    public static int id_7f090175 = 2131296629;
    public static int id_7f090178 = 2131296632;
    public static int id_7f090180 = 2131296640;
    public static int id_7f090181 = 2131296641;
    public static int id_7f090183 = 2131296643;
    public static int id_7f090187 = 2131296647;
    public static int id_7f09018b = 2131296651;
    public static int id_7f09018e = 2131296654;
    public static int id_7f09018f = 2131296655;
    public static int id_7f090191 = 2131296657;
    public static int id_7f090192 = 2131296658;
    public static int id_7f090193 = 2131296659;
    public static int id_7f090194 = 2131296660;
    public static int id_7f090195 = 2131296661;
    public static int id_7f090198 = 2131296664;
    public static int id_7f09019a = 2131296666;
    public static int id_7f09019b = 2131296667;
    public static int id_7f09019c = 2131296668;
    public static int id_7f09019d = 2131296669;
    public static int id_7f09019e = 2131296670;
    public static int id_7f09019f = 2131296671;
    public static int id_7f0901a0 = 2131296672;
    public static int id_7f0901a1 = 2131296673;
    public static int id_7f0901a2 = 2131296674;
    public static int id_7f0901a3 = 2131296675;
    public static int id_7f0901a8 = 2131296680;
    public static int id_7f0901aa = 2131296682;
    public static int id_7f0901ab = 2131296683;
    public static int id_7f0901ad = 2131296685;
    public static int id_7f0901ae = 2131296686;
    public static int id_7f0901af = 2131296687;
    public static int id_7f0901b0 = 2131296688;
    public static int id_7f0901b1 = 2131296689;
    public static int id_7f0901ba = 2131296698;
    public static int id_7f0901c5 = 2131296709;
    public static int id_7f0901c6 = 2131296710;
    public static int id_7f0901c7 = 2131296711;
    public static int id_7f0901c8 = 2131296712;
    public static int id_7f0901c9 = 2131296713;
    public static int id_7f0901cb = 2131296715;
    public static int id_7f0901ce = 2131296718;
    public static int id_7f0901d1 = 2131296721;
    public static int id_7f0901d3 = 2131296723;
    public static int id_7f0901d5 = 2131296725;
    public static int id_7f0901d6 = 2131296726;
    public static int id_7f0901d9 = 2131296729;
    public static int id_7f0901da = 2131296730;
    public static int id_7f0901de = 2131296734;
    public static int id_7f0901e1 = 2131296737;
    public static int id_7f0901e2 = 2131296738;
    public static int id_7f0901e3 = 2131296739;
    public static int id_7f0901e4 = 2131296740;
    public static int id_7f0901e6 = 2131296742;
    public static int id_7f0901e7 = 2131296743;
    public static int id_7f0901ec = 2131296748;
    public static int id_7f0901ed = 2131296749;
    public static int id_7f0901ef = 2131296751;
    public static int id_7f0901f0 = 2131296752;
    public static int id_7f0901f5 = 2131296757;
    public static int id_7f090202 = 2131296770;
    public static int id_7f090203 = 2131296771;
    public static int id_7f090204 = 2131296772;
    public static int id_7f09020c = 2131296780;
    public static int id_7f09020d = 2131296781;
    public static int id_7f09021b = 2131296795;
    public static int id_7f09021c = 2131296796;
    public static int id_7f09022b = 2131296811;
    public static int id_7f09022c = 2131296812;
    public static int id_7f09022d = 2131296813;
    public static int id_7f090232 = 2131296818;
    public static int id_7f090233 = 2131296819;
    public static int id_7f090236 = 2131296822;
    public static int id_7f09023b = 2131296827;
    public static int id_7f09023e = 2131296830;
    public static int id_7f09023f = 2131296831;
    public static int id_7f090240 = 2131296832;
    public static int id_7f090241 = 2131296833;
    public static int id_7f090246 = 2131296838;
    public static int id_7f09024a = 2131296842;
    public static int id_7f090250 = 2131296848;
    public static int id_7f090252 = 2131296850;
    public static int id_7f090253 = 2131296851;
    public static int id_7f090254 = 2131296852;
    public static int id_7f090255 = 2131296853;
    public static int id_7f09025b = 2131296859;
    public static int id_7f09025d = 2131296861;
    public static int id_7f09025e = 2131296862;
    public static int id_7f09025f = 2131296863;
    public static int id_7f090260 = 2131296864;
    public static int id_7f090263 = 2131296867;
    public static int id_7f090266 = 2131296870;
    public static int id_7f09026e = 2131296878;
    public static int id_7f09026f = 2131296879;
    public static int id_7f090273 = 2131296883;
    /**
     * The highest entry, 0x278 = 632, gives 2131296256 + 632 = 2131296888. All values here lie in
     * 0x7f090000 to 0x7f09ffff, a range separate from every other id class.
     */
    public static int id_7f090278 = 2131296888;

}
